package com.norrator.ksp.manager.bean;

import java.util.List;

public class CategoryList extends BaseBean {
	public List<Category> category;

	public class Category {
//		请求参数   {"categoryid":"0","name":"推荐"}
//		响应参数   
//		[
//		{
//		"categoryid": "0",
//		"name": "推荐"
//		},
//		{
//		"categoryid": "1",
//		"name": "应用" ,
		public int type;
		public String name;
		public String categoryid;
	}
}
