/*
 * Requests the getConfirmOrderData endpoint for one pid and returns the result as a Response. A
 * NormalGoogsParam is filled with the current user id, a server time, the channel and the version
 * code. It is posted through MyApiUtils.doEncriptPost, and the raw reply is logged, checked by
 * validateMessage and parsed into GetConfirmOrderDataRes.
 */
package com.norrator.ksp.manager.service;

import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.manager.api.MyApiUtils;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.goods.GetConfirmOrderDataRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.param.NormalGoogsParam;
import com.norrator.ksp.manager.user.UserInfoManager;
import com.norrator.ksp.utils.JsonUtil;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.app.DeviceUtils;
import com.norrator.ksp.utils.time.ServiceTimeUtils;

public class GoodsService extends BaseService{
	
	/**
	 * 获取确认订单数据
	 * @param pid 商品ID
	 * @throws BaseException
	 */
	public Response getConfirmOrderData(String pid) throws BaseException {
		NormalGoogsParam params = new NormalGoogsParam();
		params.userid = UserInfoManager.getInstance(BaseApplication.getInstance()).getUserid();
		params.time = ServiceTimeUtils.getServiceTime(BaseApplication.getInstance());
		params.channel = DeviceUtils.getChannel(BaseApplication.getInstance());
		params.versioncode = DeviceUtils.getVersionCode(BaseApplication.getInstance());
		params.pid = pid;
		new MyApiUtils();
		// The raw reply is kept in the inherited jsonData field, so each call on this service
		// instance replaces it.
		jsonData = MyApiUtils.doEncriptPost(params, "http://api.app.example/index.php?s=User/getConfirmOrderData");
		MyLog.error(getClass(), "http://api.app.example/index.php?s=User/getConfirmOrderData----jsonData:"+jsonData);
		Response response = validateMessage(jsonData);
		// A reply that passes validateMessage but that JsonUtil cannot turn into a non-null
		// GetConfirmOrderDataRes is still reported as a failure by clearing isSuccess. When
		// validation itself fails, obj is not filled here.
		if (response.isSuccess) {
			GetConfirmOrderDataRes confirmOrderDataRes = JsonUtil.parseJsonObj(jsonData, GetConfirmOrderDataRes.class);
			if (!Utils.isNull(confirmOrderDataRes)) {
				response.obj = confirmOrderDataRes;
			} else {
				response.isSuccess = false;
			}
		}
		return response;
	}
}
