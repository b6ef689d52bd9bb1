/*
 * Public-field holder of user id, cid, type, time, channel and version code, with no checks or
 * defaults beyond Java's own.
 */
package com.norrator.ksp.manager.param;

import com.norrator.ksp.manager.param.base.BaseParam;

public class ShareSuccessParam extends BaseParam {

    public String userid;
    public String cid;
    public int type;
    public long time;
    public String channel;
    public int versioncode;
}
