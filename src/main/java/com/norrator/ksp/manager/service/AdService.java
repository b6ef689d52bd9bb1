/*
 * Wraps each ad and picture-task server endpoint in one blocking method that builds a parameter
 * bean, sends it through MyApiUtils and returns a Response. Most methods stamp the bean with the
 * user id from UserInfoManager, the server time from ServiceTimeUtils, and channel and version
 * code from DeviceUtils before an encrypted POST. The raw reply goes into the inherited jsonData
 * field and is logged. validateMessage then decides success, and only a successful reply is parsed
 * into the bean type for that endpoint and placed in Response.obj.
 */
package com.norrator.ksp.manager.service;

import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.manager.api.MyApiUtils;
import com.norrator.ksp.manager.bean.BaseBean;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.ad.AdData;
import com.norrator.ksp.manager.bean.ad.CheckAppRes;
import com.norrator.ksp.manager.bean.ad.GetAdSdkNewRes;
import com.norrator.ksp.manager.bean.ad.GetAdSdkRes;
import com.norrator.ksp.manager.bean.ad.GetAdSdkRewardRes;
import com.norrator.ksp.manager.bean.ad.GetCheckAppsRes;
import com.norrator.ksp.manager.bean.ad.GetPictureTaskDetailRes;
import com.norrator.ksp.manager.bean.ad.GetPictureTaskListRes;
import com.norrator.ksp.manager.bean.ad.GetTaskGonglueRes;
import com.norrator.ksp.manager.bean.ad.GetUploadPictureRes;
import com.norrator.ksp.manager.bean.ad.PictureTaskActionRes;
import com.norrator.ksp.manager.bean.ad.RewardRes;
import com.norrator.ksp.manager.bean.home.GetHomeDataRes;
import com.norrator.ksp.manager.bean.money.TaskListRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.param.NormalParam;
import com.norrator.ksp.manager.param.ad.AdActionParam;
import com.norrator.ksp.manager.param.ad.CheckAppParam;
import com.norrator.ksp.manager.param.ad.GetAdListParam;
import com.norrator.ksp.manager.param.ad.GetPictureTaskDetailParam;
import com.norrator.ksp.manager.param.ad.GetPictureTaskListParam;
import com.norrator.ksp.manager.param.ad.GetTaskGonglueParam;
import com.norrator.ksp.manager.param.ad.GetTiyanParam;
import com.norrator.ksp.manager.param.ad.GetUploadPictureParam;
import com.norrator.ksp.manager.param.ad.PictureTaskActionParam;
import com.norrator.ksp.manager.user.UserInfoManager;
import com.norrator.ksp.utils.JsonUtil;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.app.DeviceUtils;
import com.norrator.ksp.utils.time.ServiceTimeUtils;

/**
 * Declares no fields of its own, but every method overwrites the inherited jsonData field, so an
 * instance keeps only the latest raw reply and calls on one instance should not overlap.
 */
public class AdService extends BaseService {

	/**
	 * The money argument is the only caller input; the other fields come from the current user,
	 * server clock and device, and a good reply is returned as AdData in obj.
	 */
	public Response getAdList(float money) throws BaseException {
		GetAdListParam param = new GetAdListParam();
		param.userid = UserInfoManager.getInstance(BaseApplication.getInstance()).getUserid();
		param.time = ServiceTimeUtils.getServiceTime(BaseApplication.getInstance());
		param.channel = DeviceUtils.getChannel(BaseApplication.getInstance());
		param.versioncode = DeviceUtils.getVersionCode(BaseApplication.getInstance());
		param.money = money;

		// The reply is kept in the shared jsonData field rather than a local, so validateMessage
		// and the parser below read the same string that is logged.
		jsonData = new MyApiUtils().doEncriptPost(param, "http://api.adtask.example/index.php?s=User/getAdData");
		MyLog.error(getClass(), "http://api.adtask.example/index.php?s=User/getAdData" + "---jsonData:" + jsonData);
		Response response = validateMessage(jsonData);
		// Parsing happens only after validateMessage reports success; if Utils.isNull rejects the
		// parsed bean, isSuccess is cleared, so a success returned here always carries its bean in
		// obj, and a failure from validateMessage is passed back untouched.
		if (response.isSuccess) {
			AdData list = JsonUtil.parseJsonObj(jsonData, AdData.class);
			if (!Utils.isNull(list)) {
				response.obj = list;
			} else {
				response.isSuccess = false;
			}
		}
		return response;
	}

	/**
	 * Same request fields as getAdList minus money, sent to the getAdSdk endpoint and parsed as
	 * GetAdSdkRes.
	 */
	public Response getAdSdk() throws BaseException {
		GetAdListParam param = new GetAdListParam();
		param.userid = UserInfoManager.getInstance(BaseApplication.getInstance()).getUserid();
		param.time = ServiceTimeUtils.getServiceTime(BaseApplication.getInstance());
		param.channel = DeviceUtils.getChannel(BaseApplication.getInstance());
		param.versioncode = DeviceUtils.getVersionCode(BaseApplication.getInstance());

		jsonData = new MyApiUtils().doEncriptPost(param, "http://api.adtask.example/index.php?s=User/getAdSdk");
		MyLog.error(getClass(), "http://api.adtask.example/index.php?s=User/getAdSdk" + "---jsonData:" + jsonData);
		Response response = validateMessage(jsonData);
		if (response.isSuccess) {
			GetAdSdkRes list = JsonUtil.parseJsonObj(jsonData, GetAdSdkRes.class);
			if (!Utils.isNull(list)) {
				response.obj = list;
			} else {
				response.isSuccess = false;
			}
		}
		return response;
	}

	/**
	 * Extends the getAdSdk request with the caller's type and the DeviceUtils.getSp value, and
	 * parses the reply as GetAdSdkNewRes.
	 */
	public Response getAdSdkNew(int type) throws BaseException {
		GetAdListParam param = new GetAdListParam();
		param.userid = UserInfoManager.getInstance(BaseApplication.getInstance()).getUserid();
		param.time = ServiceTimeUtils.getServiceTime(BaseApplication.getInstance());
		param.channel = DeviceUtils.getChannel(BaseApplication.getInstance());
		param.versioncode = DeviceUtils.getVersionCode(BaseApplication.getInstance());
		param.type = type;
		param.sp = DeviceUtils.getSp(BaseApplication.getInstance());

		jsonData = new MyApiUtils().doEncriptPost(param, "http://api.adtask.example/index.php?s=User/getAdSdkNew");
		MyLog.error(getClass(), "http://api.adtask.example/index.php?s=User/getAdSdk" + "---jsonData:" + jsonData);
		Response response = validateMessage(jsonData);
		if (response.isSuccess) {
			GetAdSdkNewRes list = JsonUtil.parseJsonObj(jsonData, GetAdSdkNewRes.class);
			if (!Utils.isNull(list)) {
				response.obj = list;
			} else {
				response.isSuccess = false;
			}
		}
		return response;
	}

	/**
	 * Takes p, number and type from the caller as they are, with p and number as strings, and
	 * returns the list as TaskListRes.
	 */
	public Response getTiyanData(int type, String p, String number) throws BaseException {
		GetTiyanParam param = new GetTiyanParam();
		param.userid = UserInfoManager.getInstance(BaseApplication.getInstance()).getUserid();
		param.time = ServiceTimeUtils.getServiceTime(BaseApplication.getInstance());
		param.channel = DeviceUtils.getChannel(BaseApplication.getInstance());
		param.versioncode = DeviceUtils.getVersionCode(BaseApplication.getInstance());
		param.p = p;
		param.number = number;
		param.type = type;

		jsonData = new MyApiUtils().doEncriptPost(param, "http://api.adtask.example/index.php?s=User/getTiyanData");
		MyLog.error(getClass(), "http://api.adtask.example/index.php?s=User/getTiyanData" + "---jsonData:" + jsonData);
		Response response = validateMessage(jsonData);
		if (response.isSuccess) {
			TaskListRes list = JsonUtil.parseJsonObj(jsonData, TaskListRes.class);
			if (!Utils.isNull(list)) {
				response.obj = list;
			} else {
				response.isSuccess = false;
			}
		}
		return response;
	}

	/**
	 * Reports an action on an item identified by cid and pkname; ispicturetask is passed through
	 * as an int and versioncode is not set on this bean, unlike the fetch methods.
	 */
	public Response adAction(int actiontype, String cid, String pkname, int ispicturetask) throws BaseException {
		AdActionParam param = new AdActionParam();
		param.userid = UserInfoManager.getInstance(BaseApplication.getInstance()).getUserid();
		param.time = ServiceTimeUtils.getServiceTime(BaseApplication.getInstance());
		param.channel = DeviceUtils.getChannel(BaseApplication.getInstance());
		param.cid = cid;
		param.pkname = pkname;
		param.actiontype = actiontype;
		param.ispicturetask = ispicturetask;

		jsonData = new MyApiUtils().doEncriptPost(param, "http://api.adtask.example/index.php?s=User/adAction");
		MyLog.error(getClass(), "http://api.adtask.example/index.php?s=User/adAction" + "--jsonData:" + jsonData);
		Response response = validateMessage(jsonData);
		if (response.isSuccess) {
			// The reply is parsed only as BaseBean, so callers get the common fields and nothing
			// specific to the action.
			BaseBean list = JsonUtil.parseJsonObj(jsonData, BaseBean.class);
			if (!Utils.isNull(list)) {
				response.obj = list;
			} else {
				response.isSuccess = false;
			}
		}
		return response;
	}

	/**
	 * Shares AdActionParam with adAction but sets isfirstreward instead of ispicturetask, and
	 * returns a RewardRes.
	 */
	public Response reward(int actiontype, String cid, String pkname, int isfirstreward) throws BaseException {
		AdActionParam param = new AdActionParam();
		param.userid = UserInfoManager.getInstance(BaseApplication.getInstance()).getUserid();
		param.time = ServiceTimeUtils.getServiceTime(BaseApplication.getInstance());
		param.channel = DeviceUtils.getChannel(BaseApplication.getInstance());
		param.cid = cid;
		param.pkname = pkname;
		param.actiontype = actiontype;
		param.isfirstreward = isfirstreward;

		// Unlike the other calls here, this goes through doEncriptTokenPost to an https endpoint
		// on a different path.
		jsonData = new MyApiUtils().doEncriptTokenPost(param, "https://adtask.example/interface.php?s=Https/reward");
		MyLog.error(getClass(), "https://adtask.example/interface.php?s=Https/reward" + "---jsonData:" + jsonData);
		Response response = validateMessage(jsonData);
		if (response.isSuccess) {
			RewardRes list = JsonUtil.parseJsonObj(jsonData, RewardRes.class);
			if (!Utils.isNull(list)) {
				response.obj = list;
			} else {
				response.isSuccess = false;
			}
		}
		return response;
	}

	/**
	 * Sets only userid and time on the bean; channel and versioncode are left at their defaults.
	 */
	public Response getAdSdkReward() throws BaseException {
		GetAdListParam param = new GetAdListParam();
		param.userid = UserInfoManager.getInstance(BaseApplication.getInstance()).getUserid();
		param.time = ServiceTimeUtils.getServiceTime(BaseApplication.getInstance());

		// Uses the three-argument doEncriptPost overload with true, as getCheckApps does.
		jsonData = new MyApiUtils().doEncriptPost(param, "http://api.adtask.example/index.php?s=User/getAdSdkReward", true);
		MyLog.error(getClass(), "http://api.adtask.example/index.php?s=User/getAdSdkReward" + "---jsonData:" + jsonData);
		Response response = validateMessage(jsonData);
		if (response.isSuccess) {
			GetAdSdkRewardRes list = JsonUtil.parseJsonObj(jsonData, GetAdSdkRewardRes.class);
			if (!Utils.isNull(list)) {
				response.obj = list;
			} else {
				response.isSuccess = false;
			}
		}
		return response;
	}

	/**
	 * Uses the plain NormalParam bean since the request needs no fields beyond user, time, channel
	 * and version, and returns GetCheckAppsRes.
	 */
	public Response getCheckApps() throws BaseException {
		NormalParam param = new NormalParam();
		param.userid = UserInfoManager.getInstance(BaseApplication.getInstance()).getUserid();
		param.time = ServiceTimeUtils.getServiceTime(BaseApplication.getInstance());
		param.channel = DeviceUtils.getChannel(BaseApplication.getInstance());
		param.versioncode = DeviceUtils.getVersionCode(BaseApplication.getInstance());

		jsonData = new MyApiUtils().doEncriptPost(param, "http://api.adtask.example/index.php?s=User/getCheckApps", true);
		MyLog.error(getClass(), "http://api.adtask.example/index.php?s=User/getCheckApps" + "---jsonData:" + jsonData);
		Response response = validateMessage(jsonData);
		if (response.isSuccess) {
			GetCheckAppsRes list = JsonUtil.parseJsonObj(jsonData, GetCheckAppsRes.class);
			if (!Utils.isNull(list)) {
				response.obj = list;
			} else {
				response.isSuccess = false;
			}
		}
		return response;
	}

	/**
	 * Sends no user id or server time; the bean carries the package name and the device
	 * identifiers read from DeviceUtils.
	 */
	public Response checkApp(String pkname, String url) throws BaseException {
		CheckAppParam param = new CheckAppParam();
		param.pkname = pkname;
		param.imei = DeviceUtils.getImei(BaseApplication.getInstance());
		param.imsi = DeviceUtils.getImsi(BaseApplication.getInstance());
		param.androidid = DeviceUtils.getAndroidId(BaseApplication.getInstance());
		param.imei = DeviceUtils.getImei(BaseApplication.getInstance());
		param.mac = DeviceUtils.getMac(BaseApplication.getInstance());
		param.imei = DeviceUtils.getImei(BaseApplication.getInstance());
		param.bluetooth = DeviceUtils.getBlueTooth();
		param.sysversion = DeviceUtils.getSysVersion();

		// Goes to the caller-supplied url with doSimpleGet instead of an encrypted POST, yet the
		// reply must still pass validateMessage before it is parsed as CheckAppRes.
		jsonData = new MyApiUtils().doSimpleGet(param, url);
		MyLog.error(getClass(), "checkapp" + "---jsonData:" + jsonData);
		Response response = validateMessage(jsonData);
		if (response.isSuccess) {
			CheckAppRes list = JsonUtil.parseJsonObj(jsonData, CheckAppRes.class);
			if (!Utils.isNull(list)) {
				response.obj = list;
			} else {
				response.isSuccess = false;
			}
		}
		return response;
	}
	/**
	 * Takes the task id and root task type, returns GetUploadPictureRes, and is the only method
	 * here that does not log the raw reply.
	 */
	public Response getUploatPicture(String taskid, int roottasktype) throws BaseException {
		GetUploadPictureParam param = new GetUploadPictureParam();
		param.userid = UserInfoManager.getInstance(BaseApplication.getInstance()).getUserid();
		param.time = ServiceTimeUtils.getServiceTime(BaseApplication.getInstance());
		param.channel = DeviceUtils.getChannel(BaseApplication.getInstance());
		param.versioncode = DeviceUtils.getVersionCode(BaseApplication.getInstance());
		param.taskid = taskid;
		param.roottasktype = roottasktype;

		jsonData = new MyApiUtils().doEncriptPost(param, "http://api.adtask.example/index.php?s=ImageTask/getUploatPicture");
		Response response = validateMessage(jsonData);
		if (response.isSuccess) {
			GetUploadPictureRes list = JsonUtil.parseJsonObj(jsonData, GetUploadPictureRes.class);
			if (!Utils.isNull(list)) {
				response.obj = list;
			} else {
				response.isSuccess = false;
			}
		}
		return response;
	}
	
	/**
	 * Looks up one picture task by taskid and returns GetPictureTaskDetailRes.
	 */
	public Response getPictureTaskDetail(String taskid) throws BaseException {
		GetPictureTaskDetailParam param = new GetPictureTaskDetailParam();
		param.userid = UserInfoManager.getInstance(BaseApplication.getInstance()).getUserid();
		param.time = ServiceTimeUtils.getServiceTime(BaseApplication.getInstance());
		param.channel = DeviceUtils.getChannel(BaseApplication.getInstance());
		param.versioncode = DeviceUtils.getVersionCode(BaseApplication.getInstance());
		param.taskid = taskid;

		jsonData = new MyApiUtils().doEncriptPost(param, "http://api.adtask.example/index.php?s=ImageTask/getPictureTaskDetail");
		MyLog.error(getClass(),"http://api.adtask.example/index.php?s=ImageTask/getPictureTaskDetail"+"---jsonData:"+jsonData);
		Response response = validateMessage(jsonData);
		if (response.isSuccess) {
			GetPictureTaskDetailRes list = JsonUtil.parseJsonObj(jsonData, GetPictureTaskDetailRes.class);
			if (!Utils.isNull(list)) {
				response.obj = list;
			} else {
				response.isSuccess = false;
			}
		}
		return response;
	}
	
	/**
	 * The caller chooses type and p while the number field is fixed below.
	 */
	public Response getPictureTaskList(int type, String p) throws BaseException {
		GetPictureTaskListParam param = new GetPictureTaskListParam();
		param.userid = UserInfoManager.getInstance(BaseApplication.getInstance()).getUserid();
		param.time = ServiceTimeUtils.getServiceTime(BaseApplication.getInstance());
		param.channel = DeviceUtils.getChannel(BaseApplication.getInstance());
		param.versioncode = DeviceUtils.getVersionCode(BaseApplication.getInstance());
		param.p = p;
		// Fixed at the string "30" here, whereas getTiyanData takes number from its caller.
		param.number = "30";
		param.type = type;

		jsonData = new MyApiUtils().doEncriptPost(param, "http://api.adtask.example/index.php?s=ImageTask/getPictureTaskList");
		MyLog.error(getClass(),"http://api.adtask.example/index.php?s=ImageTask/getPictureTaskList"+"---jsonData:"+jsonData);
		Response response = validateMessage(jsonData);
		if (response.isSuccess) {
			GetPictureTaskListRes list = JsonUtil.parseJsonObj(jsonData, GetPictureTaskListRes.class);
			if (!Utils.isNull(list)) {
				response.obj = list;
			} else {
				response.isSuccess = false;
			}
		}
		return response;
	}
	
	/**
	 * Sends the task id with the caller's type code and returns PictureTaskActionRes.
	 */
	public Response pictureTaskAction(String taskid, int type) throws BaseException {
		PictureTaskActionParam param = new PictureTaskActionParam();
		param.userid = UserInfoManager.getInstance(BaseApplication.getInstance()).getUserid();
		param.time = ServiceTimeUtils.getServiceTime(BaseApplication.getInstance());
		param.channel = DeviceUtils.getChannel(BaseApplication.getInstance());
		param.versioncode = DeviceUtils.getVersionCode(BaseApplication.getInstance());
		param.taskid = taskid;
		param.type = type;

		jsonData = new MyApiUtils().doEncriptPost(param, "http://api.adtask.example/index.php?s=ImageTask/pictureTaskAction");
		MyLog.error(getClass(),"http://api.adtask.example/index.php?s=ImageTask/pictureTaskAction"+"---jsonData:"+jsonData);
		Response response = validateMessage(jsonData);
		if (response.isSuccess) {
			PictureTaskActionRes list = JsonUtil.parseJsonObj(jsonData, PictureTaskActionRes.class);
			if (!Utils.isNull(list)) {
				response.obj = list;
			} else {
				response.isSuccess = false;
			}
		}
		return response;
	}
	
	/**
	 * Same request shape as getUploatPicture, taskid plus roottasktype, sent to a different
	 * endpoint and parsed as GetTaskGonglueRes.
	 */
	public Response getTaskGonglueData(String taskid, int roottasktype) throws BaseException {
		GetTaskGonglueParam param = new GetTaskGonglueParam();
		param.userid = UserInfoManager.getInstance(BaseApplication.getInstance()).getUserid();
		param.time = ServiceTimeUtils.getServiceTime(BaseApplication.getInstance());
		param.channel = DeviceUtils.getChannel(BaseApplication.getInstance());
		param.versioncode = DeviceUtils.getVersionCode(BaseApplication.getInstance());
		param.taskid = taskid;
		param.roottasktype = roottasktype;

		jsonData = new MyApiUtils().doEncriptPost(param, "http://api.adtask.example/index.php?s=ImageTask/getTaskGonglueData");
		MyLog.error(getClass(), "http://api.adtask.example/index.php?s=ImageTask/getTaskGonglueData" + "---jsonData:" + jsonData);
		Response response = validateMessage(jsonData);
		if (response.isSuccess) {
			GetTaskGonglueRes list = JsonUtil.parseJsonObj(jsonData, GetTaskGonglueRes.class);
			if (!Utils.isNull(list)) {
				response.obj = list;
			} else {
				response.isSuccess = false;
			}
		}
		return response;
	}

	
	/**
	 * Needs only the common fields, so it uses NormalParam and returns GetHomeDataRes.
	 */
	public Response getHomeData() throws BaseException {
		NormalParam param = new NormalParam();
		param.userid = UserInfoManager.getInstance(BaseApplication.getInstance()).getUserid();
		param.time = ServiceTimeUtils.getServiceTime(BaseApplication.getInstance());
		param.channel = DeviceUtils.getChannel(BaseApplication.getInstance());
		param.versioncode = DeviceUtils.getVersionCode(BaseApplication.getInstance());

		jsonData = new MyApiUtils().doEncriptPost(param, "http://api.adtask.example/index.php?s=User/getHomeData");
		MyLog.error(getClass(), "http://api.adtask.example/index.php?s=User/getHomeData" + "---jsonData:" + jsonData);
		Response response = validateMessage(jsonData);
		if (response.isSuccess) {
			GetHomeDataRes list = JsonUtil.parseJsonObj(jsonData, GetHomeDataRes.class);
			if (!Utils.isNull(list)) {
				response.obj = list;
			} else {
				response.isSuccess = false;
			}
		}
		return response;
	}

}
