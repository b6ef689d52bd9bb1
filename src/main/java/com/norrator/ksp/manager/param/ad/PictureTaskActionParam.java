/*
 * Holds user id, task id, an int type, time, channel and version code; an unset type stays 0,
 * which is outside the codes listed beside it.
 */
package com.norrator.ksp.manager.param.ad;

import com.norrator.ksp.manager.param.base.BaseParam;

/**
 * desc:图片任务的相关动作
 */
public class PictureTaskActionParam extends BaseParam {
    public String userid;
    public String taskid;
    public int type;//1领取 2放弃
    public long time;
    public String channel;
    public int versioncode;

}
