/*
 * Public-field holder; roottasktype is a plain int, and nothing here checks its range, so callers
 * must supply a valid value.
 */
package com.norrator.ksp.manager.param.ad;

import com.norrator.ksp.manager.param.base.BaseParam;

/**
 * desc:获取上传图片参数
 */
public class GetUploadPictureParam extends BaseParam {

    public String userid;
    public String taskid;
    public int roottasktype;
    public long time;
    public String channel;
    public int versioncode;
}
