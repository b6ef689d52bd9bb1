/*
 * Response holder pairing the User credentials record with a UserInfo profile.
 */
package com.norrator.ksp.manager.bean.user;

import com.norrator.ksp.manager.bean.BaseBean;

public class LoginResponse extends BaseBean {

	public User user; //user数据，如：token,secret,userid（跟登录API的返回一样，须更新本地数据）

	public UserInfo userinfo;
}
