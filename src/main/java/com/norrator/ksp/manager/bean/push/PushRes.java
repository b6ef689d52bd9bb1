package com.norrator.ksp.manager.bean.push;

public class PushRes {
	
	/**
	 title------------------------标题
content--------------------消息内容
msgtype---------------------消息类型，0 url 1 通知 2 积分 3 公告弹窗
popu--------------------------如果为url,则为url地址；如果为积分，则为积分数
notificationid----------------消息id 收到消息后再发送确认
money-------------------------推送赚到的钱（通知没有积分只是10900这些 id数字可以忽略）
	 */

	
	public String title;
	public String content;
	public float money;
	public int msgtype;
	/**
	 * popu is a String in every case, so a points count must be parsed from it.
	 */
	public String popu;
	public int notificationid;

}
