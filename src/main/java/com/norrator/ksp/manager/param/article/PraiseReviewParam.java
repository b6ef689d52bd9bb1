/*
 * Carries user id, article id and review id, all Strings, and nothing else.
 */
package com.norrator.ksp.manager.param.article;

import com.norrator.ksp.manager.param.base.BaseParam;

/**
 * desc:评论点赞
 */
public class PraiseReviewParam extends BaseParam {

    public String userid;
    public String articleid;
    public String reviewid;

}
