/*
 * Response holder whose data is a single UserInfo profile.
 */
package com.norrator.ksp.manager.bean.user;

import com.norrator.ksp.manager.bean.BaseBean;

public class UserInfoRes extends BaseBean {

	public UserInfo data;
}
