/*
 * Sends user account requests for a registration code, a password change and a login. Each method
 * follows the same steps: load the filtered BaseParam into a new ParametersUtils1015 and compute
 * its sign. The sign joined with the app id is hashed by MD5, and that digest is AES-encrypted
 * with the app secret. The result is attached as the key header, and the request is then POSTed
 * with the secret. Only the target url differs between the three methods.
 */
package com.norrator.ksp.manager.api;

import com.norrator.ksp.common.Config;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.param.base.BaseParam;
import com.norrator.ksp.mysc.ParametersUtils1015;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.data.MyAES;
import com.norrator.ksp.utils.data.MyMD5;

public class UserAPI {
	public String getRegistCode(BaseParam param) throws BaseException {
		ParametersUtils1015 params = new ParametersUtils1015();
		params.setFieldFilter(true);
		params.setParams(param);
		// makeSign runs after setParams, and the header built from its result is added before
		// doPost, so the header is in place when the request is sent.
		String sign = params.makeSign();
		MyLog.error(UserAPI.class, "sign:" + sign);
		String myMd5 = MyMD5.stringToMD5(sign + "YOUR_APP_ID");
		String myAes = MyAES.AES_Encrypt("YOUR_APP_SECRET", myMd5);
		params.addHeader("key", myAes);
		return params.doPost("YOUR_APP_SECRET",
				"https://app.example/interface.php?s=Https/getIdentifyCode");
	}

	/**
	 * The host here comes from Config.LAN_HOST rather than a fixed domain, so the target follows
	 * that setting; userLogin does the same.
	 */
	public String updatePassword(BaseParam param) throws BaseException {
		ParametersUtils1015 params = new ParametersUtils1015();
		params.setFieldFilter(true);
		params.setParams(param);
		String sign = params.makeSign();
		MyLog.error(UserAPI.class, "sign:" + sign);
		String myMd5 = MyMD5.stringToMD5(sign + "YOUR_APP_ID");
		String myAes = MyAES.AES_Encrypt("YOUR_APP_SECRET", myMd5);
		params.addHeader("key", myAes);
		return params
				.doPost("YOUR_APP_SECRET",
						"http://" + Config.LAN_HOST + "/rxstoreplugins/web/interface.php?s=User/updatePassword");
	}

	public String userLogin(BaseParam param) throws BaseException {
		ParametersUtils1015 params = new ParametersUtils1015();
		params.setFieldFilter(true);
		params.setParams(param);
		String sign = params.makeSign();
		MyLog.error(UserAPI.class, "sign:" + sign);
		String myMd5 = MyMD5.stringToMD5(sign + "YOUR_APP_ID");
		String myAes = MyAES.AES_Encrypt("YOUR_APP_SECRET", myMd5);
		params.addHeader("key", myAes);
		return params
				.doPost("YOUR_APP_SECRET",
						"http://" + Config.LAN_HOST + "/rxstoreplugins/web/interface.php?s=User/userLogin");
	}

}
