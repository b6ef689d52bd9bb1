package com.norrator.ksp.manager.bean.article;

/**
 * Adds only the push date to the inherited Article fields, and stays Serializable through Article.
 */
public class ArticlePush extends Article {
	
	/**
	 * time 	时间
articleurl 	URL 	文章地址
title 	标题 	标题
articleid 	String 	id
praisecount 	String 	点赞次数
reviewcount 	String 	评论次数
images 	Array 	图片组
author 	String 	作者
categoryid 	String 	id
ispraise 	boolean值 	是否点赞过了
iscollect 	boolean值 	是否已经收藏
content 	String 	文章内容
	 */
	

	public String date;
}
