/*
 * Matches ActionCollectParam without action: user id, article id and category id, all Strings.
 */
package com.norrator.ksp.manager.param.article;

import com.norrator.ksp.manager.param.base.BaseParam;

/**
 * desc:文章点赞
 */
public class ActionPraiseArticleParam extends BaseParam {

    public String userid;
    public String articleid;
    public String categoryid;
}
