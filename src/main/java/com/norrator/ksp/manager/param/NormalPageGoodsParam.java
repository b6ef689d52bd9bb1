/*
 * Declares the fields of NormalPageParam plus pid, all public; p and number are Strings, so
 * numbers must be turned into text before they are assigned.
 */
package com.norrator.ksp.manager.param;

import com.norrator.ksp.manager.param.base.BaseParam;

/**
 * 分页获取普通的商家列表(The  normal page goods param.)
 */
public class NormalPageGoodsParam extends BaseParam {
    public String userid;
    public String p;

    public String number;

    public long time;

    public String pid;
    public String channel;
    public int versioncode;
}
