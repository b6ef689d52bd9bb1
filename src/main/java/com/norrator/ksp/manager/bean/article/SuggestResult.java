package com.norrator.ksp.manager.bean.article;

import com.norrator.ksp.manager.bean.BaseBean;

import java.util.List;

/**
 * Wraps MyMessage items; see MyMessage for the msgtype values 1 and 2.
 */
public class SuggestResult extends BaseBean {
	
	/**
	 * {"action":"OK","returnmsg":"","time":"","messages":[{"msgtype":1,"iconurl":"","username":"","content":"","data":""}]}
msgtype 消息类型 1：积分到账 2.反馈回复
iconurl 头像地址
username 客服名字
content 反馈消息内容
data 消息日期
	 */

	public List<MyMessage> messages;
}
