/*
 * Holds the label of one tab in MyincomeActivity's tab grid.
 */
package com.dalrozo.vj.model;

public class TabItem {
	private String name;

	public TabItem(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
