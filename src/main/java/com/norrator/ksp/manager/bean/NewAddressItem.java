/*
 * Wraps a single AddressItem in its data field.
 */
package com.norrator.ksp.manager.bean;

public class NewAddressItem {
	
	public AddressItem data;
	
}
