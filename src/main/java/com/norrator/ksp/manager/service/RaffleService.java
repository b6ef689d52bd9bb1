/*
 * Talks to the raffle endpoints. getRaffleData posts only the user id and server time through
 * doEncriptPost over HTTP. reportPrize and getRaffleResult post a ReportPrizeParam carrying
 * prizetype through doEncriptTokenPost over HTTPS. All three replies are validated and parsed into
 * the same RaffleResultRes, so callers read obj as that type whichever method they called. Each
 * call overwrites the inherited jsonData field.
 */
package com.norrator.ksp.manager.service;

import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.manager.api.MyApiUtils;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.raffle.RaffleResultRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.param.base.BaseUserParam;
import com.norrator.ksp.manager.param.raffle.ReportPrizeParam;
import com.norrator.ksp.manager.user.UserInfoManager;
import com.norrator.ksp.utils.JsonUtil;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.time.ServiceTimeUtils;

/**
 * 抽奖数据
 *
 */
public class RaffleService extends BaseService{

	
	/**
	 * 获取抽奖数据
	 * @throws BaseException
	 */
	public Response getRaffleData() throws BaseException{
		// BaseUserParam carries only the user id and time, and no other fields are set.
		BaseUserParam params = new BaseUserParam();
		params.userid = UserInfoManager.getInstance(BaseApplication.getInstance()).getUserid();
		params.time = ServiceTimeUtils.getServiceTime(BaseApplication.getInstance());
		new MyApiUtils();
		jsonData = MyApiUtils.doEncriptPost(params, "http://api.app.example/index.php?s=User/getRaffleData");
		MyLog.error(getClass(), "http://api.app.example/index.php?s=User/getRaffleData--jsonData:"+jsonData);
		Response response = validateMessage(jsonData);
		if (response.isSuccess) {
			// If validateMessage passes but parsing yields a value that Utils.isNull rejects,
			// isSuccess is set back to false and obj is not filled.
			RaffleResultRes raffleResultRes = JsonUtil.parseJsonObj(jsonData, RaffleResultRes.class);
			if (!Utils.isNull(raffleResultRes)) {
				response.obj = raffleResultRes;
			} else {
				response.isSuccess = false;
			}
		}
		return response;
	}
	
	/**
	 * 上报中奖信息
	 * @throws BaseException
	 */
	public Response reportPrize(String prizetype) throws BaseException{
		ReportPrizeParam params = new ReportPrizeParam();
		params.userid = UserInfoManager.getInstance(BaseApplication.getInstance()).getUserid();
		params.time = ServiceTimeUtils.getServiceTime(BaseApplication.getInstance());
		// prizetype is passed through unchanged, with no check for null or empty here.
		params.prizetype = prizetype;
		new MyApiUtils();
		jsonData = MyApiUtils.doEncriptTokenPost(params, "https://app.example/interface.php?s=Https/reportPrize");
		MyLog.error(getClass(), "https://app.example/interface.php?s=Https/reportPrize--jsonData:"+jsonData);
		Response response = validateMessage(jsonData);
		if (response.isSuccess) {
			RaffleResultRes raffleResultRes = JsonUtil.parseJsonObj(jsonData, RaffleResultRes.class);
			if (!Utils.isNull(raffleResultRes)) {
				response.obj = raffleResultRes;
			} else {
				response.isSuccess = false;
			}
		}
		return response;
	}
	
	/**
	 * 获取返回结果
	 * @throws BaseException
	 */
	public Response getRaffleResult(String prizetype) throws BaseException{
		// This builds the same request as reportPrize, and only the endpoint path tells the server
		// which action is meant.
		ReportPrizeParam params = new ReportPrizeParam();
		params.userid = UserInfoManager.getInstance(BaseApplication.getInstance()).getUserid();
		params.time = ServiceTimeUtils.getServiceTime(BaseApplication.getInstance());
		params.prizetype = prizetype;
		new MyApiUtils();
		jsonData = MyApiUtils.doEncriptTokenPost(params, "https://app.example/interface.php?s=Https/getRaffleResult");
		MyLog.error(getClass(), "https://app.example/interface.php?s=Https/getRaffleResult--jsonData:"+jsonData);
		Response response = validateMessage(jsonData);
		if (response.isSuccess) {
			// This is the same parse-and-fallback step as in the two methods above, again into
			// RaffleResultRes.
			RaffleResultRes raffleResultRes = JsonUtil.parseJsonObj(jsonData, RaffleResultRes.class);
			if (!Utils.isNull(raffleResultRes)) {
				response.obj = raffleResultRes;
			} else {
				response.isSuccess = false;
			}
		}
		return response;
	}
}
