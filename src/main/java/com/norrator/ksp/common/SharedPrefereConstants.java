/*
 * Holds the string keys under which the app stores and reads its settings and user state, loosely
 * grouped by topic: login, categories, location, notifications and rewards. Each constant is a
 * compile-time String, so the literal is inlined wherever it is used. Because of that, the value
 * text is the real key. Renaming a constant is harmless, but changing its value means anything
 * saved under the old text is no longer read back. All values here are distinct, so no two
 * constants address the same entry.
 */
package com.norrator.ksp.common;

public class SharedPrefereConstants {
	/**
	 * The stored key is the literal value, whose spelling differs from the constant name; keep the
	 * value unchanged even if the name is tidied.
	 */
	public final static String APPLIST_UPDATE_IGNORE = "update_igonre";// 忽略的版本

	public final static String HAS_LOGIN = "has_login";// 记录是否登录

	public final static String TOKEN = "token";// 记录token sp

	public final static String USERID = "userid";// 记录userid sp

	public final static String SECRET = "secret";// 记录秘钥

	/**
	 * Unlike most keys here, the value repeats the constant name in upper case; lookups match case
	 * exactly.
	 */
	public static final String GB_KEY = "GB_KEY";

	public final static String ALL_CATEGORY = "all_category";

	public final static String MY_CATEGORY = "my_category";

	public final static String OTHER_CATEGORY = "other_category";

	public final static String USER = "user";

	public final static String DATE_ADSDK = "date_adsdk";

	public final static String DATE_SIGN = "date_sign";// 签到任务 是否做过

	public final static String DATE_SHARE = "date_share";

	public final static String DATE_TASK = "date_task";// 打开文章任务 是否做过

	/************* 字体大小 ***********/
	public final static String FONT_SIZE = "font_size";

	/************* 登录 ***********/
	public final static String USER_INFO = "userinfo";

	public static final String VERSION_SP = "versionsp";

	public static final String advert_version = "advert_version";

	public static final String areaversion = "areaversion";

	public static final String city = "city";
	public static final String district = "district";
	public static final String street = "street";
	public static final String province = "province";

	/**
	 * These two values begin with an underscore, unlike the neighbouring location keys; the
	 * underscore is part of the key.
	 */
	public static final String longitude = "_longitude";
	public static final String latitude = "_latitude";

	public final static String SEARCH_HISTORY = "search_history";
	public final static String SAVE_CITY = "SAVE_CITY";
	public final static String ADDRESS_VERCODE = "ADDRESS_VERCODE";
	public final static String CITYS_NEW = "CITYS_NEW";
	public final static String SELFCITYS = "SELFCITYS";
	public static final String SP_DATE_GET_CHECK = "sp_date_get_check";

	/**
	 * These keys mix upper and lower case; matching is exact, so changing the case of any value
	 * changes which entry is read.
	 */
	public final static String HAS_REGIST = "HAS_REGIST";// 记录是否注册
	public final static String NOT_FIRST_LOGIN = "NOT_FIRST_LOGIN";// 记录是否第一次登录
	public final static String NOT_FIRSY_GUIDE = "not_first_guide";// 记录是否第一次使用引导界面
																	// sp
	public final static String TIME_STEMP = "TIME_STEMP";// 记录时间戳
	public final static String TIME_GET_ADLIST = "time_get_adlist";// 记录获得广告列表的时间

	// 设置
	public static final String CURRENT_LOCK_SCREEN_AD_INDEX = "current_lock_screen_ad_index";
	public static final String WS_CONTROL_FLOW = "ws_control_flow";// 流量控制
	public static final String WS_SHOW_DOWNLOD_AD_ONLYWIFI = "ws_show_downloadad_onlywifi";// 仅在WIFI情况下，可看推广素材 和可下载应用
	public static final String WS_OPEN_NOTIFICATION = "ws_open_notification";// 是否开启推送
	public static final String WS_OPEN_SCREEN_LOCK = "ws_open_screen_lock";// 是否开启锁屏推送
	public static final String WS_OPEN_SYSTEM_NOTIFICATION = "ws_open_system_notification";// 是否开启系统通知

	// 积分墙设置
	public static final String IS_OPEN_LIMIT_REWARD = "is_open_limit_reward";// 是否进入积分墙的条件
	public static final String ORDERID_LAST_ADSDK_REWARD = "orderid_last_adsdk_reward";
	public static final String SP_USER_TYPE = "sp_user_type";
	public static final String SP_ARTICLE_REWARD_FIRST = "sp_article_reward_first";// 文章领取红包列表
	public static final String SP_ARTICLE_REWARD_SCAN = "sp_article_reward_scan";// 文章领取红包列表
	public static final String APPDETAIL_CID = "appdetail_cid";
	public static final String APPDETAIL_REWARDMONEY = "appdetail_rewordmoney";
	
	public static final String SP_UNLOCK_MONEY = "sp_unlock_money";// 解锁
	public static final String SP_BIND_PHONE = "sp_bind_phone";
	/**
	 * Three keys numbered 0 to 2; their value text says index while the names say height, and only
	 * the value text matters for lookup.
	 */
	public static final String MALL_HEAD_HEIGHT_0 = "mall_head_index_0";
	public static final String MALL_HEAD_HEIGHT_1 = "mall_head_index_1";
	public static final String MALL_HEAD_HEIGHT_2 = "mall_head_index_2";
	public static final String SP_SET_PUSH_USERID_OK = "sp_set_push_userid_ok";
	
	public static final String SP_INTENT_WELLCOME = "sp_intent_wellcome";//进入应用后第一次通知
	public static final String SP_ARTICLE_AD = "sp_articledetail_ad";
	
	public static final String SERVICE_TIME = "service_time";//客户端要上传给服务器的时间
}
