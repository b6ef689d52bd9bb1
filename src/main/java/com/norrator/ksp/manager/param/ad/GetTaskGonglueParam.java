/*
 * Matches GetUploadPictureParam field for field: user id, task id, roottasktype, time, channel and
 * version code.
 */
package com.norrator.ksp.manager.param.ad;

import com.norrator.ksp.manager.param.base.BaseParam;

/**
 * desc:获取各部分攻略（试玩展示攻略用）
 */
public class GetTaskGonglueParam extends BaseParam {

    public String userid;
    public String taskid;
    public int roottasktype;
    public long time;
    public String channel;
    public int versioncode;

}
