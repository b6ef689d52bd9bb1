/*
 * Sends a user suggestion and returns the result as a Response. A SuggestParam holding the user
 * id, a server time and the content is handed to MessageAPI.suggest, which returns the raw JSON.
 * The reply is checked by validateMessage and parsed into a SuggestResult.
 */
package com.norrator.ksp.manager.service;

import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.manager.api.MessageAPI;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.article.SuggestResult;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.param.SuggestParam;
import com.norrator.ksp.manager.user.UserInfoManager;
import com.norrator.ksp.utils.JsonUtil;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.time.ServiceTimeUtils;

public class MessageService extends BaseService {
	
	/**
	 * 提交建议
	 * @param content
	 * @throws BaseException
	 */
	public Response suggest(String content) throws BaseException{
		SuggestParam params = new SuggestParam();
		params.userid = UserInfoManager.getInstance(BaseApplication.getInstance()).getUserid();
		params.time = ServiceTimeUtils.getServiceTime(BaseApplication.getInstance());
		params.content = content;
		// Unlike the MyApiUtils-based services, this request goes through MessageAPI, and no
		// raw-reply log is written here.
		jsonData = new MessageAPI().suggest(params);
		Response response = validateMessage(jsonData);
		if (response.isSuccess) {
			SuggestResult suggestResult = JsonUtil.parseJsonObj(jsonData, SuggestResult.class);
			// A reply that validates but does not parse into a non-null SuggestResult is reported
			// as unsuccessful.
			if (!Utils.isNull(suggestResult)) {
				response.obj = suggestResult;
			} else {
				response.isSuccess = false;
			}
		}
		return response;
	}
}
