/*
 * Holds two lists of Citys: a public children field and a private v field reached through getV and
 * setV.
 */
package com.norrator.ksp.manager.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class NewAddress implements Serializable {
	
	public ArrayList<Citys> children;
	
	private ArrayList<Citys> v;

	public ArrayList<Citys> getV() {
		return v;
	}

	public void setV(ArrayList<Citys> v) {
		this.v = v;
	}
}
