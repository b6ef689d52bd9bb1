/*
 * Has the four fields of NormalParam plus an int type, which stays 0 if the caller leaves it
 * unset.
 */
package com.norrator.ksp.manager.param;

import com.norrator.ksp.manager.param.base.BaseParam;

/**
 * 获取一级分类(The  normal type param.)
 */
public class NormalTypeParam extends BaseParam {
    public String userid;
    public long time;
    public String channel;
    public int versioncode;
    public int type;
}
