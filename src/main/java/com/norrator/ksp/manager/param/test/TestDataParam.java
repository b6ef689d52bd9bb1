/*
 * Carries three String fields, method, secret and content, all null until set.
 */
package com.norrator.ksp.manager.param.test;

import com.norrator.ksp.manager.param.base.BaseParam;

public class TestDataParam extends BaseParam{
    public String method;
    public String secret;
    public String content;
}
