/*
 * Response bean adding a request type and a remaining time held as a long.
 */
package com.norrator.ksp.manager.bean.ad;

import com.norrator.ksp.manager.bean.BaseBean;

import java.io.Serializable;

public class PictureTaskActionRes extends BaseBean implements Serializable {
	
	public int requesttype;
	public long lefttime;
}
