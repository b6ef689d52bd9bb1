/*
 * Response for beauty article lists. Its data carries the shares left, the per-share reward,
 * today's reward and the articles. Each article has a cid, scan, title, images string array, date,
 * author and share info.
 */
package com.norrator.ksp.manager.bean.ad;

import com.norrator.ksp.manager.bean.BaseBean;
import com.norrator.share.CZShareMessageInfo;

import java.io.Serializable;
import java.util.List;

public class GetBeautyArticleListRes extends BaseBean implements Serializable {
	
	public BeautyArticleList data;
	
	public class BeautyArticleList {
		public int leftsharecount;
		public float persharereward;
		public float todaysharereward;
		public List<BeautyArticle> articles;
	}
	 
	public class BeautyArticle {
		public String cid;
		public float scan;
		public String title;
		public String[] images;
		public String date;
		public String author;
		public CZShareMessageInfo shareinfo;
	}

}
