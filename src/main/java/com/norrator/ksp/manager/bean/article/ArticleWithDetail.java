package com.norrator.ksp.manager.bean.article;

import com.norrator.ksp.manager.bean.BaseBean;

public class ArticleWithDetail extends BaseBean {
	
	/**
	 * comments 	Array 	评论组 可参考评论返回数据
focusnews 	Array 	精彩导读 可参考攻略返回数据
praisecount  点赞数 int
reviewcount  评论数 int
ispraise 是否赞过 boolean
iscollect 是否收藏 boolean
	 */
	
	public String content;
	/**
	 * iscollect and both counts are Strings, as in ArticleDetail; parse them before use.
	 */
	public String iscollect;
	public String reviewcount;
	public String praisecount;
	public String articleid;
	public String imageurl;

}
