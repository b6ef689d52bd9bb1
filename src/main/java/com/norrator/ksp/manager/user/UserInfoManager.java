/*
 * Keeps the login credentials (user id, token, secret) and a cached UserInfo in static fields,
 * mirrored to preferences under "userid", "token", "secret" and "userinfo". getInstance creates
 * the single instance on first use and captures the context that every later preference read and
 * write goes through. It also reloads all stored values on each call. The setters write to memory
 * and to preferences together.
 */
package com.norrator.ksp.manager.user;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.manager.bean.user.User;
import com.norrator.ksp.manager.bean.user.UserInfo;
import com.norrator.ksp.manager.exception.VNullPointerException;
import com.norrator.ksp.push.MyTagAliasCallback;
import com.norrator.ksp.utils.JsonUtil;
import com.norrator.ksp.utils.PreferencesUtils;
import com.norrator.ksp.utils.Utils;

/**
 * 用户信息管理
 *
 */
public class UserInfoManager {
	
	private static UserInfoManager mUserInfoManager = null;
	
	/**
	 * Set only by the constructor, so the context passed to the first getInstance call serves all
	 * later calls, and later context arguments are ignored.
	 */
	private static Context mContext = null;
	private static String userid = "";
	private static String token = "";
	private static String secret = "";
	private static UserInfo userInfo;
	public int requestBalance = 0;
	
	private UserInfoManager(Context context) {
		UserInfoManager.mContext = context;
	}
	
	/**
	 * 获取用户信息管理
	 */
	public static UserInfoManager getInstance(Context context) {
        if (null == mUserInfoManager) {
        	mUserInfoManager = new UserInfoManager(context);
        }
        // Runs on every call, not just the first, so the static values are refreshed from
        // preferences each time an instance is requested.
        initUserDate();
        return mUserInfoManager;
    }
	
	/**初始化用户数据*/
	public static void initUserDate(){
		// The current value is the default, so a missing key keeps what is in memory rather than
		// resetting it.
		userid = PreferencesUtils.getString(mContext, "userid",userid);
        token = PreferencesUtils.getString(mContext, "token",token);
        secret = PreferencesUtils.getString(mContext, "secret",secret);
        String userinfosp = PreferencesUtils.getString(mContext, "userinfo", "");
       try {
           // An empty stored string leaves userInfo unchanged, and a VNullPointerException from
           // parsing is printed and also leaves the previous object in place.
           if(!Utils.isNull(userinfosp)){
               UserInfo userInfos = JsonUtil.parseJsonObj(userinfosp, UserInfo.class);
               userInfo = userInfos;
           }
       } catch (VNullPointerException e) {
           e.printStackTrace();
       }
	}
	
	public void setTotalMoney(float totalmoney){
		// Unlike setUserName, this creates a UserInfo when none is cached, so the balance is
		// stored even before profile data has loaded.
		if(userInfo==null){
			userInfo=new UserInfo();
		}
		userInfo.totalmoney=totalmoney;
		PreferencesUtils.putString(mContext, "userinfo", JsonUtil.parseObj2Json(userInfo));
	}
	
	public void setUserName(String username){
		if(userInfo!=null){
			userInfo.username=username;
			PreferencesUtils.putString(mContext, "userinfo", JsonUtil.parseObj2Json(userInfo));
		}
	}
	
	/**设置userid、token和secret*/
	public void setUserData(User user){
		if (user != null) {
            userid = user.userid;
            token = user.token;
            secret = user.secret;
            PreferencesUtils.putString(mContext, "userid", userid);
            PreferencesUtils.putString(mContext, "token", token);
            PreferencesUtils.putString(mContext, "secret", secret);
            // Registers the user id as the push alias; this happens only when a non-null user is
            // given.
            JPushInterface.setAliasAndTags(BaseApplication.getInstance(),userid,null,new MyTagAliasCallback());
		}
	}
	
	/**获取userInfo*/
	public UserInfo getUserInfo(){
		if(Utils.isNull(userInfo)){
			String userinfosp = PreferencesUtils.getString(mContext, "userinfo", "");
			try {
				if(!Utils.isNull(userinfosp)){
					UserInfo userInfos = JsonUtil.parseJsonObj(userinfosp, UserInfo.class);
					userInfo = userInfos;
				}
			} catch (VNullPointerException e) {
				e.printStackTrace();
			}
		}
		return userInfo;
	}
	
	/**设置userInfo*/
	public void setUserInfo(UserInfo userInfo){
		UserInfoManager.userInfo = userInfo;
		PreferencesUtils.putString(mContext, "userinfo", JsonUtil.parseObj2Json(userInfo));
	}
	
	/**清空用户数据*/
	public void clearUserData(){
		// Clears the credentials in memory and in preferences, but the cached userInfo stays until
		// cleraUserInfo is called.
		requestBalance=0;
		userid = "";
        token = "";
        secret = "";
        PreferencesUtils.putString(mContext, "userid", userid);
        PreferencesUtils.putString(mContext, "token", token);
        PreferencesUtils.putString(mContext, "secret", secret);
        BaseApplication.getInstance().cleanToken();
	}
	
	/**清空userInfo*/
	public void cleraUserInfo(){
		userInfo = null;
		PreferencesUtils.putString(mContext, "userinfo", "");
	}
	/**判断用户是否已登录*/
	public boolean isLogin(){
		// Checks only the in-memory token; the preference fallback in getToken is not used here.
		return !Utils.isNull(token);
	}
	/**获取token*/
	public String getToken(){
		if(Utils.isNull(token)){
			token = PreferencesUtils.getString(mContext, "token",token);
		}
		return token;
	}
	
	/**获取secret*/
	public String getSecret(){
		if(Utils.isNull(secret)){
			secret = PreferencesUtils.getString(mContext, "secret",secret);
		}
		return secret;
	}
	
	/**获取用户id*/
	public String getUserid(){
		if(Utils.isNull(userid)){
			userid = PreferencesUtils.getString(mContext, "userid",userid);
		}
		return userid;
	} 
	
	public boolean canRaffle(){
		// Needs a cached userInfo with a balance of at least 0.5: a balance of 0.3 gives false,
		// 0.5 gives true, and no cached userInfo gives false.
		return (userInfo!=null)&&(userInfo.totalmoney!=0)&&(Float.parseFloat(userInfo.totalmoney+"")>=0.5);
	}
}
