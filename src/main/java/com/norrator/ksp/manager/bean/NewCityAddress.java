/*
 * Response bean that adds a NewAddress payload to the base status fields.
 */
package com.norrator.ksp.manager.bean;

public class NewCityAddress extends BaseBean{

	public NewAddress data;
	
}
