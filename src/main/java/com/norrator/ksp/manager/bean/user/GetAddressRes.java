/*
 * Response holder wrapping a single Address made of name, phone number and address text.
 */
package com.norrator.ksp.manager.bean.user;

import com.norrator.ksp.manager.bean.BaseBean;

public class GetAddressRes extends BaseBean {

	public Address data;
	
	public class Address {
		public String name;
		public String phonenumber;
		public String address;
	}
	
}
