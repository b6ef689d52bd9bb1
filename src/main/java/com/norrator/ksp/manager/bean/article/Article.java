package com.norrator.ksp.manager.bean.article;

import java.io.Serializable;

/**
 * Serializable. ArticlePush inherits this, so any fields added there must stay serializable too.
 */
public class Article implements Serializable{
	/**
	 * time 	         时间 	 例：12-12 12:22
articleurl 	URL 	 文章地址
title 	         标题 	 标题
articleid 	String 	 id
praisecount 	String 	 点赞次数
reviewcount 	String 	 评论次数
images 	Array 	 图片组
author 	String 	 作者
categoryid 	 String 	id
ispraise 	         boolean值 	 是否点赞过了
iscollect 	         boolean值 	 是否已经收藏
	 */
	
	public String time;
	public String articleurl;
	public String title;
	public String articleid;
	/**
	 * Counts arrive as Strings such as "1"; parse them before incrementing.
	 */
	public String praisecount;
	public String reviewcount;
	public String[] images;
	public String author;
	public String categoryid;
	
	public boolean ispraise;
	public boolean iscollect;
}
