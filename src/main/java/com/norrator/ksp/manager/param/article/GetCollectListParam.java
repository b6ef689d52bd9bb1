/*
 * Holds p, number and user id as Strings, plus an int type; an unset type of 0 is outside the
 * codes listed beside it.
 */
package com.norrator.ksp.manager.param.article;

import com.norrator.ksp.manager.param.base.BaseParam;

/**
 * desc:获取 收藏，点赞列表
 */
public class GetCollectListParam extends BaseParam {

    public String p;
    public String number;
    public String userid;
    public int type;//1 文章收藏，2 文章点赞,3 文章评论
}
