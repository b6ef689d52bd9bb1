/*
 * Reports whether an article is now collected, with iscollect held as a String.
 */
package com.norrator.ksp.manager.bean.article;

import com.norrator.ksp.manager.bean.BaseBean;

public class CollectResult extends BaseBean {
	
	/**
	 * {"action":"OK","returnmsg":"","time":"","iscollect":true}
	 */
	
	public String iscollect;

}
