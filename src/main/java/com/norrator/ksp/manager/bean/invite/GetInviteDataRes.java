package com.norrator.ksp.manager.bean.invite;

import com.norrator.ksp.manager.bean.BaseBean;

import java.util.List;

public class GetInviteDataRes extends BaseBean {
	
	/**
	 * 	{"action":"OK","returnmsg":"","time":"","data":{"invitemode":"","sharemessage":"","sharetitle":"","sharimgurl":"","shareurl":"","invitecode":"","introduce":"","tgocodeiconurl":"","invitenumber":8,"invitepeoples":[{"name":"","status":"success"}]}}
	 */
	
	public InviteData data;
	
	public class InviteData{
		/**
		 * invitemode 模式 undone 点进来前往集合页，done 生成图片二维码
sharemessage 分享文案
sharetitle 分享标题
sharimgurl 分享图片
shareurl 分享链接
invitecode 邀请码
introduce 客户端使用方法
tgocodeiconurl 二维码图片
invitenumber 有效家庭成员人数
		 */

		public String invitemode;
		public String sharemessage;
		public String sharetitle;
		/**
		 * Spelled sharimgurl to match the key in the sample response.
		 */
		public String sharimgurl;
		public String shareurl;
		public String invitecode;
		public String introduce;
		public String tgocodeiconurl;
		/**
		 * 8 in the sample while invitepeoples lists one entry, so do not take the list size as
		 * this count.
		 */
		public int invitenumber;
		public List<InvitePeople> invitepeoples;
	}
	
	public class InvitePeople{
		/**
		 * name 被邀请者
status 状态
		 */
		public String name;
		/**
		 * Free text such as "success" in the sample.
		 */
		public String status;
	}
	
                          
}
