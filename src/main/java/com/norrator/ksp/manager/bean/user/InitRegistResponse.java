/*
 * Response holder that adds only a User record to what BaseBean holds.
 */
package com.norrator.ksp.manager.bean.user;

import com.norrator.ksp.manager.bean.BaseBean;

public class InitRegistResponse extends BaseBean {

	public User user; //user数据，如：token,secret,userid（跟登录API的返回一样，须更新本地数据）
	
}
