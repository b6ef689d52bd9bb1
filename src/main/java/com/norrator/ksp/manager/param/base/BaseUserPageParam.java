/*
 * Bundles user id, p, number and time as public fields for subclasses to inherit.
 */
package com.norrator.ksp.manager.param.base;

/**
 * 包含本地登录通行证及分页参数
 */
public class BaseUserPageParam extends BaseParam {

    public String userid;
    public String p;
    public String number;
    public long time;
}
