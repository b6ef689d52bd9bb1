/*
 * Public-field holder of user id, cid, action type, registration date as a String, package name,
 * time and channel; it has no versioncode field.
 */
package com.norrator.ksp.manager.param.ad;

import com.norrator.ksp.manager.param.base.BaseParam;

/**
 * desc:时常打点
 */
public class AdActionParam extends BaseParam {

    public String userid;
    public String cid;
    public int actiontype;
    public String registerdate;
    public String pkname;
    public long time;
    /**
     * ispicturetask is an int flag, not a boolean, and defaults to 0; isfirstreward likewise
     * defaults to 0.
     */
    public int ispicturetask;
    public String channel;
    public int isfirstreward;// 0 否 1 是 （是否需要返回第一次打开游戏的任务奖励）


}
