/*
 * Response holder that pairs a User record with a money amount stored as a float.
 */
package com.norrator.ksp.manager.bean.user;

import com.norrator.ksp.manager.bean.BaseBean;

public class BindPhoneRes extends BaseBean {

	public User user; //user数据，如：token,secret,userid（跟登录API的返回一样，须更新本地数据）

	public float money;//获得的现金
}
