package com.norrator.ksp.manager.bean;

import java.io.Serializable;

public class AppItem0907 implements Serializable {
	public String appid; // :时间戳秒数	  
	public String name; // : 应用名
	public String packageName; // : 应用包名（唯一）	  
	public String iconUrl; // : 小图标
	public String largeIcon; // : 大图标
	public String size; // : 文件大小（用户可相信数值）
	public String categoryid; // : 所属栏目 ：0推荐，1游戏，2应用	  
	public String boxLabel; // : 盒子标注
	public String rating; // : -1，通过，显示：暂无评分
	public String tag; // : 盒子标签（无像素单位，整数）
	public String downloadTimes; // : 下载次数（无逗号分隔，整数）
	public String brief; // : 简要描述
	public String description; // : 文件描述
	public String developer; // : 开发者信息
	public String updateInfo; // : 最新信息
	public String priceInfo; // : 应用亮点
	
	public String versionCode; // : 应用版本代码
	public String versionName; // : 应用版本名称
	public String action; //  : 跳转
	public String filename; // : 文件名
	public String isAd;  // : 0不是，1是广告
	public String adcontent; // : 广告链接
	public String adid; // : 广告id
	public String adimage; // : 广告大图
	public String adtag; // : 广告位
	public String adtitle; // : 广告标题     
	public int ispicturetask; // : 是否图片任务
	public String minVersion;
	public String rDownloadUrl; // : 下载连接 
	public String apkMd5; //  : 文件md5值
	public String apkSize; // : 文件大小

}
