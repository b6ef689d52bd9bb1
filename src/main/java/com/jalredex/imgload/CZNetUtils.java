package com.jalredex.imgload;

public class CZNetUtils {
	public static final int TYPE_NET_WORK_DISABLED = 0;// 未连接
	
	public static final int TYPE_MNO_CM = 1;// 移动 MNO:Mobile Number Operator 手机号运营商
	public static final int TYPE_MNO_CU = 2;// 联通
	public static final int TYPE_MNO_CT = 3;// 电信
	public static final int TYPE_CM_CU_WAP = 4;// 移动联通wap
	public static final int TYPE_CT_WAP = 5;// 电信wap 
	public static final int TYPE_OTHER_NET = 6;// 其他
	/**
	 * Mutable global; it stays TYPE_OTHER_NET until something assigns a detected type.
	 */
	public static  int CURRECT_NET_WORK_TYPE = TYPE_OTHER_NET;
}
