/*
 * Carries only user id, content text and time; unlike most holders here, it has no channel or
 * versioncode.
 */
package com.norrator.ksp.manager.param;

import com.norrator.ksp.manager.param.base.BaseParam;

/**
 * 意见反馈(the suggest param.)
 */
public class SuggestParam extends BaseParam {
    public String userid;
    public String content;
    public long time;
}
