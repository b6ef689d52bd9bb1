/*
 * Reports a log file name and an error message to the server together with device and app details.
 * uploadLogFile gathers the user id, server time, imei, imsi, androidid, mac, bluetooth, mobile,
 * brand, sp, version code, channel and network type from DeviceUtils and NetworkUtil. It posts
 * them with doEncriptPost and parses a validated reply into UploadFileRes.
 */
package com.norrator.ksp.manager.service;

import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.manager.api.MyApiUtils;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.UploadFileRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.param.upload.UploadLogFileParam;
import com.norrator.ksp.manager.user.UserInfoManager;
import com.norrator.ksp.utils.JsonUtil;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.NetworkUtil;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.app.DeviceUtils;
import com.norrator.ksp.utils.time.ServiceTimeUtils;

public class UplodService extends BaseService{
	
	/**
	 * 上传日志文件
	 * @param logfilename
	 * @param errormessage
	 * @throws BaseException
	 */
	public Response uploadLogFile(String logfilename, String errormessage) throws BaseException {
		// This method puts only the file name into the params; it does not read the file or add
		// its contents.
		UploadLogFileParam params = new UploadLogFileParam();
		params.userid = UserInfoManager.getInstance(BaseApplication.getInstance()).getUserid();
		params.time = ServiceTimeUtils.getServiceTime(BaseApplication.getInstance());
		params.imei = DeviceUtils.getImei(BaseApplication.getInstance());
		params.imsi = DeviceUtils.getImsi(BaseApplication.getInstance());
		params.androidid = DeviceUtils.getAndroidId(BaseApplication.getInstance());
		params.mac = DeviceUtils.getMac(BaseApplication.getInstance());
		params.bluetooth = DeviceUtils.getBlueTooth();
		params.mobile = DeviceUtils.getMoible();
		params.brand = DeviceUtils.getBrand();
		// String concatenation turns whatever getSp returns into text for the string field, and a
		// null object result would become the text null.
		params.sp = DeviceUtils.getSp(BaseApplication.getInstance())+"";
		params.versioncode = DeviceUtils.getVersionCode(BaseApplication.getInstance());
		params.channel = DeviceUtils.getChannel(BaseApplication.getInstance());
		params.netstatus = NetworkUtil.getNetworkType(BaseApplication.getInstance());
		params.logfilename = logfilename;
		params.errormessage = errormessage;
		new MyApiUtils();
		jsonData = MyApiUtils.doEncriptPost(params, "http://api.app.example/index.php?s=User/uploadLogFile");
		MyLog.error(getClass(), "http://api.app.example/index.php?s=User/uploadLogFile----jsonData:"+jsonData);
		Response response = validateMessage(jsonData);
		if (response.isSuccess) {
			UploadFileRes uploadFileRes = JsonUtil.parseJsonObj(jsonData, UploadFileRes.class);
			// A validated reply that cannot be parsed into a non-null UploadFileRes is turned into
			// a failure.
			if (!Utils.isNull(uploadFileRes)) {
				response.obj = uploadFileRes;
			} else {
				response.isSuccess = false;
			}
		}
		return response;
	}
}
