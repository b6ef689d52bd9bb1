package com.norrator.ksp.manager.bean.ad;

import java.io.Serializable;

public class MyAd implements Serializable {

	public String cid;// 广告文章类型 ：小于0普通应用 ， 0商品推广 ，30001启动页
	public String adid;
	public int adtype;// 广告类型 1纯图片 2应用 3文章 ,10退出应用后工具推荐，[25, "练习题"], [30, "积分"],
						// [28, "保险"], [31, "省流量"]
	public String title;// 标题
	public String adDescriptive;// 广告描述
	public String pkname;// 包名
	public String downloadtime;// 下载时间
	public float money;// 下载提成

	public String imageurl;

	public int status;// 状态 0：未下载 1：已下载
	public String adurl;
	public String localpath;

	public String author;

	public String articlelogo;// 图文集锦单篇图片
	public int imagetype;// 0无图片，1单张小图片，2单张大图片，3图文集锦--imageurl空，articleimages存放多张图片Url以逗号隔开'

}
