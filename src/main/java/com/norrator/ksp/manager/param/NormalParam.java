/*
 * Minimal holder of user id, time, channel and version code; many other holders in this package
 * repeat these four fields.
 */
package com.norrator.ksp.manager.param;

import com.norrator.ksp.manager.param.base.BaseParam;

/**
 * 普通的参数(The normal param)
 */
public class NormalParam extends BaseParam {
    public String userid;
    public long time;
    public String channel;
    public int versioncode;
}
