package com.norrator.ksp.manager.bean.ad;

import java.io.Serializable;

public class CheckAppRes implements Serializable {
	
	public int restype;
	/*
	 * 1.restype
	正确结果
	{"flag": "1","msg": "正确","restype": "1"}
	^request_uid^request_md5^request_message^request_code
	暂无
	{"type": "ERROR","msg": "请求本机号码对应的关键字暂无","flag": "2","typename": "恢复数据库"}
	
	
	恢复交管数据
	{"type": "ERROR","msg": "请求本机号码对应的关键字暂无","flag": "2","typename": "恢复交管数据"}
	 * 
	 */
	public String msg;
	
	public int flag;
	
	

}
