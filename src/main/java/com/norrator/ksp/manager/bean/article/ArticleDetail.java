package com.norrator.ksp.manager.bean.article;

import com.norrator.ksp.manager.bean.BaseBean;

public class ArticleDetail extends BaseBean {
	
	/**
	 * praisecount  点赞数 int
reviewcount  评论数 int
ispraise 是否赞过 boolean
iscollect 是否收藏 boolean
	 */
	
	public String iscollect;
	/**
	 * These flags are Strings here, unlike the boolean fields of Article.
	 */
	public String ispraise;
	public String praisecount;
	public String reviewcount;
	
}
