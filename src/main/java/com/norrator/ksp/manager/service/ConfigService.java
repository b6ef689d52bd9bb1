/*
 * Handles device registration, account registration, login, password setting, server-time lookup
 * and user-type lookup. Every method fills a parameter bean mostly with device identifiers read
 * through DeviceUtils and posts it with doEncriptPost. The reply is stored in jsonData, its flag
 * is checked with validateMessage, and it is parsed into a typed bean; a null parse turns into a
 * failure. Registration, login and password setting all parse into InitRegistResponse. Every call
 * except getServerTime stamps the request with the server-corrected time from ServiceTimeUtils,
 * and none of them sends a user id.
 */
package com.norrator.ksp.manager.service;

import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.manager.api.MyApiUtils;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.ServiceTime;
import com.norrator.ksp.manager.bean.user.GetUserTypeRes;
import com.norrator.ksp.manager.bean.user.InitRegistResponse;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.param.GetUserTypeParam;
import com.norrator.ksp.manager.param.RegistKSPParam;
import com.norrator.ksp.manager.param.SetPasswardKSPParam;
import com.norrator.ksp.manager.param.config.ConfigParam;
import com.norrator.ksp.manager.param.config.InitRegistParam;
import com.norrator.ksp.utils.JsonUtil;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.app.DeviceUtils;
import com.norrator.ksp.utils.data.HttpDataUtils;
import com.norrator.ksp.utils.time.ServiceTimeUtils;

/**
 * 配置接口
 */

public class ConfigService extends BaseService {

	
	public ConfigService() {
		super();
	}
	/**
	 * 获取服务器时间
	 * @return
	 * @throws BaseException
	 */
	public Response getServerTime()throws BaseException{
		// The only request here without a time field; it carries appkey and appsecret as fixed
		// strings, plus the device ids, model, version name, version code and channel.
		ConfigParam param=new ConfigParam();
		param.appkey="YOUR_APP_KEY";
		param.appsecret="YOUR_APP_SECRET";
		param.imei=DeviceUtils.getImei(BaseApplication.getInstance());
		param.imsi=DeviceUtils.getImsi(BaseApplication.getInstance());
		param.mobile=DeviceUtils.getMoible();
		param.version=DeviceUtils.getVersionName(BaseApplication.getInstance());
		param.versioncode=DeviceUtils.getVersionCode(BaseApplication.getInstance());
		param.channel=DeviceUtils.getChannel(BaseApplication.getInstance());
		

		MyApiUtils myClinet=new MyApiUtils();
		// Posted to the https interface host, as are the registration, login and password calls;
		// only getUserType uses the http User host.
		setJsonData(myClinet.doEncriptPost(param, "https://appserver.example/interface.php?s=Https/getServerTime"));
		MyLog.error(getClass(),"https://appserver.example/interface.php?s=Https/getServerTime"+"--"+"jsonData:"+getJsonData());
		Response response=validateMessage(getJsonData());
		if(response.isSuccess){
			// On success obj is a ServiceTime; a reply that validates but parses to null is
			// reported as a failure.
			ServiceTime list=JsonUtil.parseJsonObj(getJsonData(), ServiceTime.class);
			if(!Utils.isNull(list)){
				response.obj=list;
			}else{
				response.isSuccess=false;
			}
		}

		return response;

		
	}
	/*
	 * 初始化注册接口
	 */
	
	public Response initRegist()throws BaseException{
		// Sends a device profile with no account fields: the device ids, android id, MAC,
		// bluetooth value, model, brand, channel, sp, package name, version code, system version
		// and installed-app list.
		InitRegistParam param=new InitRegistParam();
		param.time=ServiceTimeUtils.getServiceTime(BaseApplication.getInstance());
		param.imei=DeviceUtils.getImei(BaseApplication.getInstance());
		param.imsi=DeviceUtils.getImsi(BaseApplication.getInstance());
		param.androidid=DeviceUtils.getAndroidId(BaseApplication.getInstance());
		param.mac=DeviceUtils.getMac(BaseApplication.getInstance());
		param.bluetooth=DeviceUtils.getBlueTooth();
		// mobile and brand are URL-encoded here and in every other profile-building method of this
		// class, while the remaining identifiers go out raw.
		param.mobile=HttpDataUtils.urlEncode(DeviceUtils.getMoible());
		param.brand=HttpDataUtils.urlEncode(DeviceUtils.getBrand());
		param.channel=DeviceUtils.getChannel(BaseApplication.getInstance());
		param.sp=DeviceUtils.getSp(BaseApplication.getInstance());
		param.pkname=BaseApplication.getInstance().getPackageName();
		// Only this request carries the signing-certificate SHA-1 fingerprint; the register, login
		// and password calls leave it out.
		param.signature= DeviceUtils.getCertificateSHA1Fingerprint(BaseApplication.getInstance());
		param.versioncode=DeviceUtils.getVersionCode(BaseApplication.getInstance());
		param.sysversion=DeviceUtils.getSysVersion();
		param.apps=DeviceUtils.getInstallApps(BaseApplication.getInstance());
		MyApiUtils myClinet=new MyApiUtils();
		setJsonData(myClinet.doEncriptPost(param, "https://appserver.example/interface.php?s=Https/mobile_register"));
		MyLog.error(getClass(),"https://appserver.example/interface.php?s=Https/mobile_register"+"--"+"jsonData:"+getJsonData());
		Response response=validateMessage(getJsonData());
		if(response.isSuccess){
			// Registration, login and password setting all return this same InitRegistResponse
			// type in obj on success.
			InitRegistResponse list=JsonUtil.parseJsonObj(getJsonData(), InitRegistResponse.class);
			if(!Utils.isNull(list)){
				response.obj=list;
			}else{
				response.isSuccess=false;
			}
		}

		return response;
		
	}
	
	/*
	 * 正式的注册接口
	 */
	public Response registKSP(int type,String phone,String password,String registcode,String weixinuid,String name)throws BaseException{
		// The account arguments are copied as given, with no encoding or null checks, and type is
		// passed through as an int.
		RegistKSPParam param=new RegistKSPParam();
		param.type=type;
		param.phone=phone;
		param.password=password;
		param.registcode=registcode;
		param.weixinuid=weixinuid;
		param.name=name;
		param.time=ServiceTimeUtils.getServiceTime(BaseApplication.getInstance());
		param.imei=DeviceUtils.getImei(BaseApplication.getInstance());
		param.imsi=DeviceUtils.getImsi(BaseApplication.getInstance());
		param.androidid=DeviceUtils.getAndroidId(BaseApplication.getInstance());
		param.mac=DeviceUtils.getMac(BaseApplication.getInstance());
		param.bluetooth=DeviceUtils.getBlueTooth();
		param.mobile=HttpDataUtils.urlEncode(DeviceUtils.getMoible());
		param.brand=HttpDataUtils.urlEncode(DeviceUtils.getBrand());
		param.channel=DeviceUtils.getChannel(BaseApplication.getInstance());
		param.sp=DeviceUtils.getSp(BaseApplication.getInstance());
		param.pkname=BaseApplication.getInstance().getPackageName();
		param.versioncode=DeviceUtils.getVersionCode(BaseApplication.getInstance());
		param.sysversion=DeviceUtils.getSysVersion();
		param.apps=DeviceUtils.getInstallApps(BaseApplication.getInstance());
		// channeltype is the one field that only this request adds to the shared device profile.
		param.channeltype=DeviceUtils.getChannelType(BaseApplication.getInstance());
		MyApiUtils myClinet=new MyApiUtils();
		setJsonData(myClinet.doEncriptPost(param, "https://appserver.example/interface.php?s=Https/registKSP"));
		MyLog.error(getClass(),"https://appserver.example/interface.php?s=Https/registKSP"+"--"+"jsonData:"+getJsonData());
		Response response=validateMessage(getJsonData());
		if(response.isSuccess){
			InitRegistResponse list=JsonUtil.parseJsonObj(getJsonData(), InitRegistResponse.class);
			if(!Utils.isNull(list)){
				response.obj=list;
			}else{
				response.isSuccess=false;
			}
		}

		return response;
	}
	/*
	 * 登陆接口
	 */
	public Response loginKSP(int type,String phone,String password,String weixinuid)throws BaseException{
		// Reuses RegistKSPParam and leaves registcode, name and channeltype unset, so they keep
		// whatever defaults the bean has.
		RegistKSPParam param=new RegistKSPParam();
		param.type=type;
		param.phone=phone;
		param.password=password;
		param.weixinuid=weixinuid;
		param.time=ServiceTimeUtils.getServiceTime(BaseApplication.getInstance());
		param.imei=DeviceUtils.getImei(BaseApplication.getInstance());
		param.imsi=DeviceUtils.getImsi(BaseApplication.getInstance());
		param.androidid=DeviceUtils.getAndroidId(BaseApplication.getInstance());
		param.mac=DeviceUtils.getMac(BaseApplication.getInstance());
		param.bluetooth=DeviceUtils.getBlueTooth();
		param.mobile=HttpDataUtils.urlEncode(DeviceUtils.getMoible());
		param.brand=HttpDataUtils.urlEncode(DeviceUtils.getBrand());
		param.channel=DeviceUtils.getChannel(BaseApplication.getInstance());
		param.sp=DeviceUtils.getSp(BaseApplication.getInstance());
		param.pkname=BaseApplication.getInstance().getPackageName();
		param.versioncode=DeviceUtils.getVersionCode(BaseApplication.getInstance());
		param.sysversion=DeviceUtils.getSysVersion();
		param.apps=DeviceUtils.getInstallApps(BaseApplication.getInstance());
		MyApiUtils myClinet=new MyApiUtils();
		// Login gets its result the same way as registration: the flag check, then parsing into
		// InitRegistResponse.
		setJsonData(myClinet.doEncriptPost(param, "https://appserver.example/interface.php?s=Https/loginKSP"));
		MyLog.error(getClass(),"https://appserver.example/interface.php?s=Https/loginKSP"+"--"+"jsonData:"+getJsonData());
		Response response=validateMessage(getJsonData());
		if(response.isSuccess){
			InitRegistResponse list=JsonUtil.parseJsonObj(getJsonData(), InitRegistResponse.class);
			if(!Utils.isNull(list)){
				response.obj=list;
			}else{
				response.isSuccess=false;
			}
		}

		return response;
		
	}
	/*
	 * 密码设置接口
	 */
	public Response setPasswardKSP(String phone,String password)throws BaseException{
		// Sends phone and password together with the same device profile, but no user id or
		// account type.
		SetPasswardKSPParam param=new SetPasswardKSPParam();
		param.phone=phone;
		param.password=password;
		param.time=ServiceTimeUtils.getServiceTime(BaseApplication.getInstance());
		param.imei=DeviceUtils.getImei(BaseApplication.getInstance());
		param.imsi=DeviceUtils.getImsi(BaseApplication.getInstance());
		param.androidid=DeviceUtils.getAndroidId(BaseApplication.getInstance());
		param.mac=DeviceUtils.getMac(BaseApplication.getInstance());
		param.bluetooth=DeviceUtils.getBlueTooth();
		param.mobile=HttpDataUtils.urlEncode(DeviceUtils.getMoible());
		param.brand=HttpDataUtils.urlEncode(DeviceUtils.getBrand());
		param.channel=DeviceUtils.getChannel(BaseApplication.getInstance());
		param.sp=DeviceUtils.getSp(BaseApplication.getInstance());
		param.pkname=BaseApplication.getInstance().getPackageName();
		param.versioncode=DeviceUtils.getVersionCode(BaseApplication.getInstance());
		param.sysversion=DeviceUtils.getSysVersion();
		param.apps=DeviceUtils.getInstallApps(BaseApplication.getInstance());
		MyApiUtils myClinet=new MyApiUtils();
		// A reply with flag 2 or 11 fails here like anywhere else, and BaseService also restarts
		// TimeService or calls isLogin.
		setJsonData(myClinet.doEncriptPost(param, "https://appserver.example/interface.php?s=Https/setPasswardKSP"));
		MyLog.error(getClass(),"https://appserver.example/interface.php?s=Https/setPasswardKSP"+"--"+"jsonData:"+getJsonData());
		Response response=validateMessage(getJsonData());
		if(response.isSuccess){
			InitRegistResponse list=JsonUtil.parseJsonObj(getJsonData(), InitRegistResponse.class);
			if(!Utils.isNull(list)){
				response.obj=list;
			}else{
				response.isSuccess=false;
			}
		}
		return response;
	}
	/*
	 * 获取用户类型
	 */
	public Response getUserType()throws BaseException{
		// Identifies the caller only through the device profile, with no phone, password or user
		// id.
		GetUserTypeParam param=new GetUserTypeParam();
		param.time=ServiceTimeUtils.getServiceTime(BaseApplication.getInstance());
		param.imei=DeviceUtils.getImei(BaseApplication.getInstance());
		param.imsi=DeviceUtils.getImsi(BaseApplication.getInstance());
		param.androidid=DeviceUtils.getAndroidId(BaseApplication.getInstance());
		param.mac=DeviceUtils.getMac(BaseApplication.getInstance());
		param.bluetooth=DeviceUtils.getBlueTooth();
		param.mobile=HttpDataUtils.urlEncode(DeviceUtils.getMoible());
		param.brand=HttpDataUtils.urlEncode(DeviceUtils.getBrand());
		param.channel=DeviceUtils.getChannel(BaseApplication.getInstance());
		param.sp=DeviceUtils.getSp(BaseApplication.getInstance());
		param.pkname=BaseApplication.getInstance().getPackageName();
		param.versioncode=DeviceUtils.getVersionCode(BaseApplication.getInstance());
		param.sysversion=DeviceUtils.getSysVersion();
		param.apps=DeviceUtils.getInstallApps(BaseApplication.getInstance());
		MyApiUtils myClinet=new MyApiUtils();
		setJsonData(myClinet.doEncriptPost(param, "http://api.appserver.example/index.php?s=User/getUserType"));
		MyLog.error(getClass(),"http://api.appserver.example/index.php?s=User/getUserType"+"--"+"jsonData:"+getJsonData());
		Response response=validateMessage(getJsonData());
		if(response.isSuccess){
			// On success obj is a GetUserTypeRes; a null parse clears isSuccess, just as in the
			// other methods here.
			GetUserTypeRes list=JsonUtil.parseJsonObj(getJsonData(), GetUserTypeRes.class);
			if(!Utils.isNull(list)){
				response.obj=list;
			}else{
				response.isSuccess=false;
			}
		}
		return response;
	}
	
	
}
