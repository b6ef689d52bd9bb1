/*
 * Public-field holder of user id, pid, time, channel and version code, with no methods.
 */
package com.norrator.ksp.manager.param;

import com.norrator.ksp.manager.param.base.BaseParam;

public class NormalGoogsParam extends BaseParam {
    public String userid;
    public String pid;

    public long time;

    public String channel;
    public int versioncode;
}
