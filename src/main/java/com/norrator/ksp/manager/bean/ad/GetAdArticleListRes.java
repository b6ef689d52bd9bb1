/*
 * Response for ad article lists. Its data holds the remaining share count, today's share reward
 * and the articles. Each article has an icon, title, cid, scan value, left count, status and share
 * info.
 */
package com.norrator.ksp.manager.bean.ad;

import com.norrator.ksp.manager.bean.BaseBean;
import com.norrator.share.CZShareMessageInfo;

import java.io.Serializable;
import java.util.List;

public class GetAdArticleListRes extends BaseBean implements Serializable {
	
	public AdArticleList data;
	
	public class AdArticleList {
		public int leftsharecount;
		public List<AdArticle> articles;
		public float todaysharereward;
	}
	
	 
	public class AdArticle {
		public  String iconurl;
		public String title;
		public String cid;
		public float scan;
		public int leftcount;
		public int status;
		public CZShareMessageInfo shareinfo;
	}

}
