/*
 * Holds user id, article id, action and category id, all Strings; it has no time, channel or
 * versioncode field.
 */
package com.norrator.ksp.manager.param.article;

import com.norrator.ksp.manager.param.base.BaseParam;

/**
 * desc:文章收藏操作
 */
public class ActionCollectParam extends BaseParam {

    public String userid;
    public String articleid;
    public String action;
    public String categoryid;


}
