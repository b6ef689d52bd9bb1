package com.norrator.ksp.manager.bean.ad;

public class MyTask {
	public String cid;// "cid": "30000",
	public String iconurl;
	public String name;// "name": "魅族APP Store",
	public String desc;// "desc": "赏￥16",
	public String pkname;// "pkname": "",
	public int taskstatus;// "taskstatus": 0,
	public float money;
}
