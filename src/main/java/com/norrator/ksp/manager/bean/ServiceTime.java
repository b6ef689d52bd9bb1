/*
 * Response bean adding a time value, a token, a secret and an update flag.
 */
package com.norrator.ksp.manager.bean;

public class ServiceTime extends BaseBean {
	public long time;
	public String token;
	public String secret;
	public boolean needupdate;
}
