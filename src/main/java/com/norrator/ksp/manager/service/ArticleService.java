/*
 * Fetches two paged article lists from the app server, and both methods follow the same sequence.
 * Each fills a page parameter with the user id, the server-corrected time, the channel and the
 * version code, and posts it through MyApiUtils. The raw reply is stored in the inherited jsonData
 * field, its flag is checked with validateMessage, and the body is parsed into a typed result. A
 * reply that passes the flag check but parses to null becomes a failure, so obj holds the list
 * whenever isSuccess is true.
 */
package com.norrator.ksp.manager.service;

import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.manager.api.MyApiUtils;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.ad.GetAdArticleListRes;
import com.norrator.ksp.manager.bean.ad.GetBeautyArticleListRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.param.NormalPageParam;
import com.norrator.ksp.manager.user.UserInfoManager;
import com.norrator.ksp.utils.JsonUtil;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.app.DeviceUtils;
import com.norrator.ksp.utils.time.ServiceTimeUtils;

public class ArticleService extends BaseService {

	/**
	 * p is sent unchanged as the page value, and the page size is fixed at 30 through the number
	 * field.
	 */
	public Response getBeautyArticleList(String p)throws BaseException{
		NormalPageParam param=new NormalPageParam();
		param.userid=UserInfoManager.getInstance(BaseApplication.getInstance()).getUserid();
		param.time=ServiceTimeUtils.getServiceTime(BaseApplication.getInstance());
		param.channel=DeviceUtils.getChannel(BaseApplication.getInstance());
		param.versioncode=DeviceUtils.getVersionCode(BaseApplication.getInstance());
		param.p=p;
		param.number="30";
		MyApiUtils myClinet=new MyApiUtils();
		// The reply is kept in the shared jsonData field and read back by the next steps, so two
		// calls running at once on one instance could read each other's body.
		setJsonData(myClinet.doEncriptPost(param, "http://api.appserver.example/index.php?s=User/getBeautyArticleList"));
		MyLog.error(getClass(),"http://api.appserver.example/index.php?s=User/getBeautyArticleList"+"----"+"jsonData:"+getJsonData());
		Response response=validateMessage(getJsonData());
		if(response.isSuccess){
			GetBeautyArticleListRes list=JsonUtil.parseJsonObj(getJsonData(), GetBeautyArticleListRes.class);
			if(!Utils.isNull(list)){
				response.obj=list;
			}else{
				response.isSuccess=false;
			}
		}
		return response;
	}
	/**
	 * Same flow as getBeautyArticleList against the ad-article endpoint, parsed into
	 * GetAdArticleListRes.
	 */
	public Response getAdArticleList(String p)throws BaseException{
		NormalPageParam param=new NormalPageParam();
		param.userid=UserInfoManager.getInstance(BaseApplication.getInstance()).getUserid();
		param.time=ServiceTimeUtils.getServiceTime(BaseApplication.getInstance());
		param.channel=DeviceUtils.getChannel(BaseApplication.getInstance());
		param.versioncode=DeviceUtils.getVersionCode(BaseApplication.getInstance());
		param.p=p;
		param.number="30";
		MyApiUtils myClinet=new MyApiUtils();
		setJsonData(myClinet.doEncriptPost(param, "http://api.appserver.example/index.php?s=User/getAdArticleList"));
		MyLog.error(getClass(),"http://api.appserver.example/index.php?s=User/getAdArticleList"+"----"+"jsonData:"+getJsonData());
		Response response=validateMessage(getJsonData());
		if(response.isSuccess){
			GetAdArticleListRes list=JsonUtil.parseJsonObj(getJsonData(), GetAdArticleListRes.class);
			if(!Utils.isNull(list)){
				response.obj=list;
			}else{
				response.isSuccess=false;
			}
		}
		return response;
	}
}
