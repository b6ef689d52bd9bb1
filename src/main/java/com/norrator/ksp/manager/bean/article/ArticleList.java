/*
 * Holds an article list response: regular articles, ad articles, and the ids of articles the user
 * has praised or collected, with field names matching the sample JSON keys.
 */
package com.norrator.ksp.manager.bean.article;

import com.norrator.ksp.manager.bean.BaseBean;

import java.util.List;

public class ArticleList extends BaseBean {
	
	public List<Article> articles;
	public List<Article> adarticles;
	
	/**
	 * {"action":"OK","returnmsg":"","time":"","praiseids":[],"collectids":[],"articles":[{"time":"2016-1-1 12:00","articleurl":"","title":"","articleid":"","praisecount":"1","reviewcount":"0","images":[],"author":"","categoryid":"","ispraise":false,"iscollect":false}],"adarticles":[]}
	 */
	
	public List<String> praiseids;
	/**
	 * Ids are strings, like Article.articleid, so matching an article against these lists compares
	 * strings.
	 */
	public List<String> collectids;

}
