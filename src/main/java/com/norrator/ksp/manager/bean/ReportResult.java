/*
 * Response bean that adds one result string to the base status fields.
 */
package com.norrator.ksp.manager.bean;

public class ReportResult extends BaseBean {
	public String result;
}
