/*
 * Models the home screen response: today's and total income, icon URLs for each entry point,
 * whether an invite code has already been entered, and the task list.
 */
package com.norrator.ksp.manager.bean.home;

import com.norrator.ksp.manager.bean.BaseBean;
import com.norrator.ksp.manager.bean.ad.MyTask;

import java.util.List;

public class GetHomeDataRes extends BaseBean {

	/**
	 * {"data":{"todayincome":0.05,"totalincome":2.1,"yiyuaniconurl":"/uploadfile/es/d760f459c049b59aa8ce.png","shoppingiconurl":"/uploadfile/ed/341cb16090564cb83a22.png" ,"taskcentericonurl":"/uploadfile/18/06e870cb721aee880022.png" ,"guidetaskiconurl":"/uploadfile/e4/2ce10eb7a8c56631f939.png","gonglueiconurl":"/uploadfile/42/5a6a266c75cd4b8026c7.png" ,"inviteiconurl":"/uploadfile/9d/4d1fc61da42d8d3a8df1.png" ,"tasklist":[{"adid":"","name":"","type":"App","iconurl":"","introduce":"","money":0.05,"size":"","packagename":"","isfinished":false}],"hasinputinvitecode":true ,"articleiconurl":"/uploadfile/e0/0639b9d4e466bcce074f.png" ,"headiconurl":"/uploadfile/82/55af9813fdbccefa6e94.png"},"action":"","returnmsg":"","time":""}
	 */

	public HomeData data;

	public class HomeData {

		/**
		 * Income amounts are floats, for example 0.05 today and 2.1 in total in the sample.
		 */
		public float todayincome;
		public float totalincome;

		/**
		 * In the sample, icon URLs are paths beginning with /uploadfile/ and carry no scheme or
		 * host.
		 */
		public String yiyuaniconurl;
		public String shoppingiconurl;
		public String taskcentericonurl;
		public String guidetaskiconurl;
		public String gonglueiconurl;
		public String inviteiconurl;
		public String articleiconurl;
		public String headiconurl;

		public boolean hasinputinvitecode;

		/**
		 * Tasks use MyTask, the same element type as TaskListRes.data.
		 */
		public List<MyTask> tasklist;
	}
	
}
