/*
 * Holds only time and user id, which subclasses inherit as public fields.
 */
package com.norrator.ksp.manager.param.base;

/**
 * 只包含本地登录通行证
 */
public class BaseUserParam extends BaseParam{

    public long time;
    public String userid;
}
