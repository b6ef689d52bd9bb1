/*
 * Wraps three calls for goods and orders. Each builds a parameter bean with the user id, the
 * server-corrected time, the channel and the version code, then posts it. The raw reply goes into
 * jsonData, validateMessage checks its flag, and the body is parsed into a typed bean; if the
 * parse yields null, the call reports failure. getGoodsList uses doEncriptPost against the http
 * User host. limitOrder and uploadAddress use doEncriptTokenPost against the https interface host.
 */
package com.norrator.ksp.manager.service;

import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.manager.api.MyApiUtils;
import com.norrator.ksp.manager.bean.BaseBean;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.change.GetGoodsListRes;
import com.norrator.ksp.manager.bean.change.LimiteOrderRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.param.NormalGoogsParam;
import com.norrator.ksp.manager.param.NormalPageParam;
import com.norrator.ksp.manager.param.mall.UploadAddressParam;
import com.norrator.ksp.manager.user.UserInfoManager;
import com.norrator.ksp.utils.JsonUtil;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.app.DeviceUtils;
import com.norrator.ksp.utils.data.HttpDataUtils;
import com.norrator.ksp.utils.time.ServiceTimeUtils;

public class ChangeService extends BaseService {

	/**
	 * p is the page value, and the number field fixes the page size at 30.
	 */
	public Response getGoodsList(String p) throws BaseException {
		NormalPageParam param=new NormalPageParam();
		param.userid=UserInfoManager.getInstance(BaseApplication.getInstance()).getUserid();
		param.time=ServiceTimeUtils.getServiceTime(BaseApplication.getInstance());
		param.channel=DeviceUtils.getChannel(BaseApplication.getInstance());
		param.versioncode=DeviceUtils.getVersionCode(BaseApplication.getInstance());
		param.p=p;
		param.number="30";
		MyApiUtils myClinet=new MyApiUtils();
		// The reply is stored in the shared jsonData field and read again by the following lines,
		// so one instance should not serve two calls at once.
		setJsonData(myClinet.doEncriptPost(param, "http://api.appserver.example/index.php?s=User/getGoodsList"));
		MyLog.error(getClass(),"http://api.appserver.example/index.php?s=User/getGoodsList"+"----"+"jsonData:"+getJsonData());
		Response response=validateMessage(getJsonData());
		if(response.isSuccess){
			GetGoodsListRes list=JsonUtil.parseJsonObj(getJsonData(), GetGoodsListRes.class);
			if(!Utils.isNull(list)){
				response.obj=list;
			}else{
				response.isSuccess=false;
			}
		}
		return response;
	}
	/**
	 * Sends only pid besides the common fields, with no page or count, and on success obj is a
	 * LimiteOrderRes.
	 */
	public Response limitOrder(String pid) throws BaseException{
				NormalGoogsParam param=new NormalGoogsParam();
				param.userid=UserInfoManager.getInstance(BaseApplication.getInstance()).getUserid();
				param.time=ServiceTimeUtils.getServiceTime(BaseApplication.getInstance());
				param.channel=DeviceUtils.getChannel(BaseApplication.getInstance());
				param.versioncode=DeviceUtils.getVersionCode(BaseApplication.getInstance());
				param.pid=pid;

				MyApiUtils myClinet=new MyApiUtils();
				setJsonData(myClinet.doEncriptTokenPost(param, "https://appserver.example/interface.php?s=Https/limitOrder"));
				MyLog.error(getClass(),"https://appserver.example/interface.php?s=Https/limitOrder"+"----"+"jsonData:"+getJsonData());
				Response response=validateMessage(getJsonData());
				if(response.isSuccess){
					LimiteOrderRes list=JsonUtil.parseJsonObj(getJsonData(), LimiteOrderRes.class);
					if(!Utils.isNull(list)){
						response.obj=list;
					}else{
						response.isSuccess=false;
					}
				}
				return response;
	}
	public Response uploadAddress(String orderid, String name , String phonenumber, String address) throws BaseException{
				UploadAddressParam param=new UploadAddressParam();
				param.userid=UserInfoManager.getInstance(BaseApplication.getInstance()).getUserid();
				param.time=ServiceTimeUtils.getServiceTime(BaseApplication.getInstance());
				param.channel=DeviceUtils.getChannel(BaseApplication.getInstance());
				param.versioncode=DeviceUtils.getVersionCode(BaseApplication.getInstance());
				// orderid is set only when Utils.isNull accepts it; otherwise the field keeps
				// whatever default UploadAddressParam gives it.
				if(!Utils.isNull(orderid)){
					param.orderid=orderid;
				}
				param.name=name;
				param.phonenumber=phonenumber;
				// Only the address is URL-encoded, while name and phonenumber go out as passed.
				param.address=HttpDataUtils.urlEncode(address);

				MyApiUtils myClinet=new MyApiUtils();
				setJsonData(myClinet.doEncriptTokenPost(param, "https://appserver.example/interface.php?s=Https/uploadAddress"));
				MyLog.error(getClass(),"https://appserver.example/interface.php?s=Https/uploadAddress"+"----"+"jsonData:"+getJsonData());
				Response response=validateMessage(getJsonData());
				if(response.isSuccess){
					// The reply is parsed into the plain BaseBean, so on success obj is a BaseBean
					// rather than a call-specific result type.
					BaseBean list=JsonUtil.parseJsonObj(getJsonData(), BaseBean.class);
					if(!Utils.isNull(list)){
						response.obj=list;
					}else{
						response.isSuccess=false;
					}
				}
				return response;
	}
	
}
