/*
 * Serializable pair of an ad url and a local path.
 */
package com.norrator.ksp.manager.bean.ad;

import java.io.Serializable;

public class App implements Serializable {
	public String adurl;
	public String localpath;
}
