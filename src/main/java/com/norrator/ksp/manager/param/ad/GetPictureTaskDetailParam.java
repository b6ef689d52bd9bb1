/*
 * Has the same shape as NormalOrderParam, with taskid in place of orderid: user id, task id, time,
 * channel and version code.
 */
package com.norrator.ksp.manager.param.ad;

import com.norrator.ksp.manager.param.base.BaseParam;

/**
 * desc:获取图片任务的详情数据
 */
public class GetPictureTaskDetailParam extends BaseParam {
    public String userid;
    public String taskid;
    public long time;//时间戳
    public String channel;
    public int versioncode;

}
