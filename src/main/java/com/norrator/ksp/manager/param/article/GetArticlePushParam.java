/*
 * Carries only p and number, both Strings; it has no user id or time.
 */
package com.norrator.ksp.manager.param.article;

import com.norrator.ksp.manager.param.base.BaseParam;

/**
 * desc:获取文章的推荐
 */
public class GetArticlePushParam extends BaseParam {

    public String p;
    public String number;
}
