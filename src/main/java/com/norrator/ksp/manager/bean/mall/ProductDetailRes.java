/*
 * Holds the detail of one product under data, with fields named after the sample keys.
 */
package com.norrator.ksp.manager.bean.mall;

import com.norrator.ksp.manager.bean.BaseBean;

import java.io.Serializable;

public class ProductDetailRes extends BaseBean {

	/**
	 * {"data":{"pid":"","name":"","imageurl":"","money":0.01,"changecount":0,"description":"","producttype":1,"leftcount":0,"notice":""},"action":"","returnmsg":"","time":""}
	 */

	public ProductDetail data;

	/**
	 * As a non-static inner class, each ProductDetail keeps a reference to its enclosing
	 * ProductDetailRes, and Java serialization will try to write that object as well.
	 */
	public class ProductDetail implements Serializable{

		public String pid;
		public String name;
		public String imageurl;
		public float money;
		public int changecount;
		public String description;
		public int producttype;
		public int leftcount;
		public String notice;
	}
}
