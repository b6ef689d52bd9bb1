/*
 * Holds user id, p, number, time, channel and version code as public fields; p and number are
 * Strings, not ints.
 */
package com.norrator.ksp.manager.param;

import com.norrator.ksp.manager.param.base.BaseParam;

/**
 * 获取正常分类列表(Get normal page param)
 */
public class NormalPageParam extends BaseParam {

    public String userid;
    public String p;
    public String number;
    public long time;
    public String channel;
    public int versioncode;
}
