/*
 * Wraps a list of pushed articles, where each ArticlePush is an Article plus its push date.
 */
package com.norrator.ksp.manager.bean.article;

import com.norrator.ksp.manager.bean.BaseBean;

import java.util.List;

public class ArticlePushList extends BaseBean {
	
	/**
	 * {"action":"OK","returnmsg":"","time":"","articles":[]}
articles 	Article数组
pusharticle的Article数据外加了推送时间date
	 */
	
	public List<ArticlePush> articles;
}
