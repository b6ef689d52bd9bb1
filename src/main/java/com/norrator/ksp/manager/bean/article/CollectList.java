/*
 * Carries the user's collected articles as a list of Article read from the collectlist key.
 */
package com.norrator.ksp.manager.bean.article;

import com.norrator.ksp.manager.bean.BaseBean;

import java.util.List;

public class CollectList extends BaseBean {
	
	/**
	 * {"action":"OK","returnmsg":"","time":"","collectlist":[]}
	 */
	
	public List<Article> collectlist;

}
