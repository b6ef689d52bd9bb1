/*
 * Carries only user id and article id, both Strings, and has no time field.
 */
package com.norrator.ksp.manager.param.article;

import com.norrator.ksp.manager.param.base.BaseParam;

/**
 * desc:获取文章详细
 */
public class GetArticleDetailParam extends BaseParam {

    public String userid;
    public String articleid;
}
