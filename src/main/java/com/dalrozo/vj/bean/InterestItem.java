package com.dalrozo.vj.bean;

/**
 * One interest cell of UserInfoActivity's grid; selected marks it as chosen.
 */
public class InterestItem {
	private String id;
	private String name;
	private boolean selected;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
