/*
 * Response bean adding the name of an uploaded log file.
 */
package com.norrator.ksp.manager.bean;

public class UploadFileRes extends BaseBean {
	public String logfilename;

}
