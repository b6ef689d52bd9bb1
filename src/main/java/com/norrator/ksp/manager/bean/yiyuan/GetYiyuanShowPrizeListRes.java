/*
 * Response holder listing YiyuanShowPrizeItem entries, each holding four strings plus an array of
 * image URLs.
 */
package com.norrator.ksp.manager.bean.yiyuan;

import com.norrator.ksp.manager.bean.BaseBean;

import java.util.List;

public class GetYiyuanShowPrizeListRes extends BaseBean {

	public List<YiyuanShowPrizeItem> data;
	
	public class YiyuanShowPrizeItem {
		public String date; //中特时间
		public String name; //用户
		public String term; //期次数
		public String content; //晒单文字
		public String[] images; //晒单图片
	}
}
