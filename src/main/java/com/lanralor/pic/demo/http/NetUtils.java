/*
 * Integer codes for network kinds, from disabled (0) to unclassified other (6), plus a mutable
 * static field for the current kind, starting as other.
 */
package com.lanralor.pic.demo.http;

public class NetUtils {
	public static final int TYPE_NET_WORK_DISABLED = 0; 
	public static final int TYPE_MNO_CM = 1; 	//中国移动net类型
	public static final int TYPE_MNO_CU = 2; 	//中国联通
	public static final int TYPE_MNO_CT = 3; 	//中国电信
	public static final int TYPE_CM_CU_WAP = 4; //中国移动、中国联通wap网络
	public static final int TYPE_CT_WAP = 5; 	//中国电信wap网络
	public static final int TYPE_OTHER_NET = 6; //未区分类型的其他net类型
	public static int CURRECT_NET_WORK_TYPE = TYPE_OTHER_NET; 
}
