/*
 * Response holder giving an int user type flag and a phone string.
 */
package com.norrator.ksp.manager.bean.user;

import com.norrator.ksp.manager.bean.BaseBean;

public class GetUserTypeRes extends BaseBean {

	public int usertype; //0 未绑定 1已绑定
	public String phone;
}
