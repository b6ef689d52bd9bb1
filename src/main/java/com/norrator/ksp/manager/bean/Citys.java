/*
 * Serializable bean for one region entry: a string id and a name, each read and written through
 * its own getter and setter.
 */
package com.norrator.ksp.manager.bean;

import java.io.Serializable;

/**
 * 地区（省/市/区/街道）：编号和名称
 */
public class Citys implements Serializable {

	private String id;

	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
