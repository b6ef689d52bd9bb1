/*
 * Holds user id, category id, p and number as Strings, plus an int type that stays 0 if unset.
 */
package com.norrator.ksp.manager.param.article;

import com.norrator.ksp.manager.param.base.BaseParam;

/**
 * desc:获取文章列表
 */
public class GetArticleListParam extends BaseParam {

    public String userid;
    public String categoryid;
    public String p;
    public String number;
    public int type;//  1 常规  2 游戏推荐
}
