/*
 * Describes one request for BaseExecutor: action selects what the listener's onConnection does,
 * and params holds its arguments, null when none are given.
 */
package com.norrator.ksp.utils.http;

import java.io.Serializable;

/**
 * 异步任务基类<BR>
 * 
 * 
 */
public class BaseTask implements Serializable {

	private static final long	serialVersionUID	= -1821695588127535534L;

	// 任务编号
	public int		action;

	// 参数
	public Object[]	params;


	/**
	 * 构造方法
	 */
	public BaseTask(int action, Object[] params) {
		this.action = action;
		this.params = params;
	}

	public BaseTask(int action) {
		this.action = action;
		params = null;
	}

}
