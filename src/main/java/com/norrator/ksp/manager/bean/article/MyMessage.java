package com.norrator.ksp.manager.bean.article;

/**
 * msgtype is a String, so compare it with "1" or "2" rather than with ints.
 */
public class MyMessage {
	
	/**
	 * msgtype 消息类型 1：积分到账 2.反馈回复 
	 * iconurl 头像地址 
	 * username 客服名字 
	 * content 反馈消息内容 
	 * data 消息日期
	 */

	public String msgtype;
	
	public String iconurl;
	
	public String username;
	
	public String content;
	
	public String data;

}
