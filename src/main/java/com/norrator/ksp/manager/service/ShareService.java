/*
 * Fetches the user's hongbao list. A BaseUserParam holding the current user id and a server time
 * is posted through MyApiUtils.doEncriptPost. The raw reply is logged and stored in the inherited
 * jsonData field. Once validateMessage accepts it, the JSON is parsed into HongbaoListRes and
 * placed in the response's obj.
 */
package com.norrator.ksp.manager.service;

import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.manager.api.MyApiUtils;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.share.HongbaoListRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.param.base.BaseUserParam;
import com.norrator.ksp.manager.user.UserInfoManager;
import com.norrator.ksp.utils.JsonUtil;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.time.ServiceTimeUtils;

/**
 * 分享相关数据
 *
 */
public class ShareService extends BaseService{

	
	/**
	 * 获取红包数据
	 * @throws BaseException
	 */
	public Response getHongbaoList() throws BaseException{
		BaseUserParam params = new BaseUserParam();
		params.userid = UserInfoManager.getInstance(BaseApplication.getInstance()).getUserid();
		params.time = ServiceTimeUtils.getServiceTime(BaseApplication.getInstance());
		new MyApiUtils();
		jsonData = MyApiUtils.doEncriptPost(params, "http://api.app.example/index.php?s=User/getHongbaoList");
		MyLog.error(getClass(), "http://api.app.example/index.php?s=User/getHongbaoList--jsonData:"+jsonData);
		Response response = validateMessage(jsonData);
		if (response.isSuccess) {
			HongbaoListRes hongbaoListRes = JsonUtil.parseJsonObj(jsonData, HongbaoListRes.class);
			// A reply that validates but fails to parse into a non-null HongbaoListRes is reported
			// as unsuccessful, not as a success with an empty obj.
			if (!Utils.isNull(hongbaoListRes)) {
				response.obj = hongbaoListRes;
			} else {
				response.isSuccess = false;
			}
		}
		return response;
	}
	
}
