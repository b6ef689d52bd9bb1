/*
 * Carries user id, sysversioncode and time; it uses sysversioncode rather than versioncode, and it
 * has no channel field.
 */
package com.norrator.ksp.manager.param.ad;

import com.norrator.ksp.manager.param.base.BaseParam;

/**
 * Desc:新手任务获取（获取新用户需要完成的任务步骤）
 */
public class GuideTaskParam extends BaseParam {

    public String userid;
    public int sysversioncode;
    public long time;
}
