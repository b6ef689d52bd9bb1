/*
 * Response holder with a countdown in seconds as a long and a completion flag.
 */
package com.norrator.ksp.manager.bean.user;

import com.norrator.ksp.manager.bean.BaseBean;

public class LimitTimeRes extends BaseBean {

	public long time; //倒计时剩余秒数 溢价结束，为0
	public boolean iscomplete; //账号是否审核通过，如果false,则是溢价活动
}
