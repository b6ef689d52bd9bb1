/*
 * Loads task center data. A GetTaskCenter param holding the user id, a server time and the
 * caller's p and number strings is posted with doEncriptPost. The raw reply is logged, and a
 * validated reply is parsed into TaskListRes and set as the Response's obj.
 */
package com.norrator.ksp.manager.service;

import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.manager.api.MyApiUtils;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.money.TaskListRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.param.money.GetTaskCenter;
import com.norrator.ksp.manager.user.UserInfoManager;
import com.norrator.ksp.utils.JsonUtil;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.time.ServiceTimeUtils;

/**
 * 任务数据
 *
 */
public class TaskService extends BaseService{
	
	/**
	 * 获取任务中心数据
	 * @param p
	 * @param number
	 * @throws BaseException
	 */
	public Response getTaskCenterData(String p, String number) throws BaseException{
		GetTaskCenter params = new GetTaskCenter();
		params.userid = UserInfoManager.getInstance(BaseApplication.getInstance()).getUserid();
		params.time = ServiceTimeUtils.getServiceTime(BaseApplication.getInstance());
		// p and number are sent exactly as the caller passes them, and neither is checked or
		// converted here.
		params.p = p;
		params.number = number;
		new MyApiUtils();
		jsonData = MyApiUtils.doEncriptPost(params, "http://api.app.example/index.php?s=User/getTaskCenterData");
		MyLog.error(getClass(), "http://api.app.example/index.php?s=User/getTaskCenterData--jsonData:"+jsonData);
		Response response = validateMessage(jsonData);
		if (response.isSuccess) {
			TaskListRes taskListRes = JsonUtil.parseJsonObj(jsonData, TaskListRes.class);
			// Success needs both an accepted validateMessage result and a non-null parse;
			// otherwise isSuccess ends false.
			if (!Utils.isNull(taskListRes)) {
				response.obj = taskListRes;
			} else {
				response.isSuccess = false;
			}
		}
		return response;
	}
	
}
