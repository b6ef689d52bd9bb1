/*
 * Response bean adding a list of app items to the base status fields.
 */
package com.norrator.ksp.manager.bean;

import java.util.List;

public class AppList extends BaseBean {
	public List<AppItem0907> apps;
}
