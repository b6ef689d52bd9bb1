package com.norrator.ksp.manager.bean.invite;

import com.norrator.ksp.manager.bean.BaseBean;

public class GetKuZhuanKeDataRes extends BaseBean {
	
	/**
	 * {"data":{"sharetitle":"kuzhuanke","shareurl":"","sharimgurl":"","sharemessage":"","twocodeurl":"/uploadfile/20/5a90820e7dccdcc9ab2f.jpg" ,"invitecode":"","invitereward":0.4,"totalinvitereward":0.4,"invitecount":1},"action":"","returnmsg":"","time":""}
	 */
	
	public KuZhuanKe data;
	
	public class KuZhuanKe{
		/**
		 * sharetitle 标题
shareurl 分享链接
sharemessage 分享文案
sharimgurl 分享图片
invitecode 邀请码
twocodeurl 二维码
invitereward 当前账号邀请奖励
totalinvitereward 总的邀请奖励
invitecount 总的邀请人数
		 */

		public String sharetitle;
		public String shareurl;
		public String sharemessage;
		public String sharimgurl;

		public String invitecode;
		
		/**
		 * A relative path in the sample, so it needs a host before loading.
		 */
		public String twocodeurl;
		
		/**
		 * Both rewards are floats, 0.4 each in the sample with invitecount 1.
		 */
		public float invitereward;
		public float totalinvitereward;
		
		public int invitecount;

	}
}
