/*
 * Has the fields of NormalPageParam plus an int type; GetTiyanParam declares exactly the same
 * fields in the same order.
 */
package com.norrator.ksp.manager.param.ad;

import com.norrator.ksp.manager.param.base.BaseParam;

/**
 * desc:获取图片广告列表
 */
public class GetPictureTaskListParam extends BaseParam {

    public String userid;
    public String p;
    public String number;
    public long time;
    public int type;
    public String channel;
    public int versioncode;
}
