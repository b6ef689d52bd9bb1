package com.norrator.ksp.manager.bean.article;

import com.norrator.ksp.manager.bean.BaseBean;

import java.util.List;

public class ReviewList extends BaseBean {
	
	/**
	 * {"action":"OK","returnmsg":"","time":"","hots":[],"reviewids":[],"news":[{"username":"","time":"09-13 12:22","usericon":"路径","content":"好好的","userid":"","reviewid":"","praisecount":""}]}
news 	news数组
hots  	hots数组
reviewids  	int值数组
	 */
	public List<Review> news;
	public List<Review> hots;
	/**
	 * Held as Strings; compare them against Review.reviewid, which is also a String.
	 */
	public List<String> reviewids;
	
	/**
	 * Non-static inner class shared by news and hots. time arrives preformatted, such as "03-16
	 * 10:20", with no year.
	 */
	public class Review{
		/**
		 * time 	格式：03-16 10:20
username 	          string
usericon 	string
content 	string
userid 	string
praisecount 	赞的次数
reviewid 	
		 */
		public String time;
		public String username;
		public String usericon;
		public String content;
		public String userid;
		public String praisecount;
		public String reviewid;

	}

}
