package com.norrator.ksp.manager.param.ad;

import com.norrator.ksp.manager.param.base.BaseParam;

/**
 * desc:获取广告列表
 */
public class GetAdListParam extends BaseParam {

    public String userid;
    /**
     * An unset type stays 0, outside the listed codes 1 to 3.
     */
    public int type;//1型 试玩 2型 普通 3图片类型
    public float money;
    public long time;
    public int sp;//1应用宝 2 360助手
    public String channel;
    public int versioncode;

}
