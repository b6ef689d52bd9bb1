/*
 * Single-field holder used as the element type of the upload response's pictures list.
 */
package com.norrator.ksp.manager.bean.ad;

public class Pictures {

	public String img;//任务图片
}
