/*
 * Holds user id, article id, p and number, all Strings, with no time or channel field.
 */
package com.norrator.ksp.manager.param.article;

import com.norrator.ksp.manager.param.base.BaseParam;

/**
 * desc:获取评论列表
 */
public class GetReviewListParam extends BaseParam {

    public String userid;
    public String articleid;
    public String p;
    public String number;

}
