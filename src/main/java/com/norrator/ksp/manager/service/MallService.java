/*
 * Wraps three calls against the mall endpoints. Each method builds its own parameter object
 * holding the current user id, a server time and the call's arguments. It posts that object
 * through MyApiUtils, logs the raw reply and returns a Response whose obj holds the parsed bean.
 * getMallData and getProductDetail use doEncriptPost over HTTP, while order uses
 * doEncriptTokenPost over HTTPS. All three write the raw reply into the inherited jsonData field,
 * which each call overwrites.
 */
package com.norrator.ksp.manager.service;

import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.manager.api.MyApiUtils;
import com.norrator.ksp.manager.bean.BaseBean;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.mall.ProductDetailRes;
import com.norrator.ksp.manager.bean.mall.ProductList;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.param.mall.GetMallDataParam;
import com.norrator.ksp.manager.param.mall.GetProductDetailParam;
import com.norrator.ksp.manager.param.mall.OrderParam;
import com.norrator.ksp.manager.user.UserInfoManager;
import com.norrator.ksp.utils.JsonUtil;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.time.ServiceTimeUtils;

public class MallService extends BaseService{

	/**
	 * 获取商城数据
	 * @param type
	 * @param p
	 * @param number
	 * @throws BaseException 
	 */
	public Response getMallData(int type, String p, String number) throws BaseException {
		GetMallDataParam params = new GetMallDataParam();
		params.userid = UserInfoManager.getInstance(BaseApplication.getInstance()).getUserid();
		params.time = ServiceTimeUtils.getServiceTime(BaseApplication.getInstance());
		params.type = type;
		// p and number go to the server exactly as given, with no check or conversion here.
		params.p = p;
		params.number = number;
		new MyApiUtils();
		jsonData = MyApiUtils.doEncriptPost(params, "http://api.app.example/index.php?s=User/getMallData");
		MyLog.error(getClass(), "http://api.app.example/index.php?s=User/getMallData--jsonData:"+jsonData);
		Response response = validateMessage(jsonData);
		if (response.isSuccess) {
			// The reply is parsed into ProductList. A parse result that Utils.isNull rejects turns
			// the response into a failure even though validateMessage accepted it.
			ProductList productList = JsonUtil.parseJsonObj(jsonData, ProductList.class);
			if (!Utils.isNull(productList)) {
				response.obj = productList;
			} else {
				response.isSuccess = false;
			}
		}
		return response;
	}
	
	/**
	 * 获取商品详情
	 * @param pid
	 * @throws BaseException 
	 */
	public Response getProductDetail(String pid) throws BaseException {
		GetProductDetailParam params = new GetProductDetailParam();
		params.userid = UserInfoManager.getInstance(BaseApplication.getInstance()).getUserid();
		params.time = ServiceTimeUtils.getServiceTime(BaseApplication.getInstance());
		params.pid = pid;
		new MyApiUtils();
		jsonData = MyApiUtils.doEncriptPost(params, "http://api.app.example/index.php?s=User/getProductDetail");
		MyLog.error(getClass(), "http://api.app.example/index.php?s=User/getProductDetail--jsonData:"+jsonData);
		Response response = validateMessage(jsonData);
		if (response.isSuccess) {
			// This is the same check as in getMallData, but the reply becomes a ProductDetailRes.
			ProductDetailRes productDetailRes = JsonUtil.parseJsonObj(jsonData, ProductDetailRes.class);
			if (!Utils.isNull(productDetailRes)) {
				response.obj = productDetailRes;
			} else {
				response.isSuccess = false;
			}
		}
		return response;
	}
	
	/**
	 * 下单
	 * @param pid
	 * @param count
	 * @param message
	 * @param zfbaccount
	 * @throws BaseException 
	 */
	public Response order(String pid, int count, String message, String zfbaccount) throws BaseException{
		OrderParam params = new OrderParam();
		params.userid = UserInfoManager.getInstance(BaseApplication.getInstance()).getUserid();
		params.time = ServiceTimeUtils.getServiceTime(BaseApplication.getInstance());
		params.pid = pid;
		params.count = count;
		params.message = message;
		// zfbaccount is only copied when Utils.isNull does not reject it. For a missing value, the
		// field keeps whatever default OrderParam gives it.
		if (!Utils.isNull(zfbaccount)) {
			params.zfbaccount = zfbaccount;
		}
		new MyApiUtils();
		// Unlike the two read calls above, the order goes through doEncriptTokenPost to an HTTPS
		// endpoint.
		jsonData = MyApiUtils.doEncriptTokenPost(params, "https://app.example/interface.php?s=Https/buy");
		MyLog.error(getClass(), "https://app.example/interface.php?s=Https/buy--jsonData:"+jsonData);
		Response response = validateMessage(jsonData);
		if (response.isSuccess) {
			// Only a generic BaseBean is parsed, so obj carries no order-specific type.
			BaseBean baseBean = JsonUtil.parseJsonObj(jsonData, BaseBean.class);
			if (!Utils.isNull(baseBean)) {
				response.obj = baseBean;
			} else {
				response.isSuccess = false;
			}
		}
		return response;
	}
}
