/*
 * Common type, msg and flag status fields, extended by most response beans.
 */
package com.norrator.ksp.manager.bean;

import java.io.Serializable;

public class BaseBean implements Serializable{
	public String type;//-1表示登录失效
	public String msg;
	public int flag;
}
