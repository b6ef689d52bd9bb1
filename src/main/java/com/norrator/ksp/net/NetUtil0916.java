package com.norrator.ksp.net;

import android.content.Context;

import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.download.MyPackageManeger;
import com.norrator.ksp.manager.user.UserInfoManager;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.app.DeviceUtils;
import com.norrator.ksp.utils.httphander.MgqDataHandler;
import com.norrator.ksp.utils.httphander.MgqRestClient;
import com.norrator.ksp.utils.time.ServiceTimeUtils;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * Requests of the app list pages.
 */
public class NetUtil0916 {

	/**
	 * Asks the server for the update list of the installed apps (package name to version name).
	 * The raw answer goes to BaseApplication.sendMainSelectData as 1001; a failed request sends
	 * 1002.
	 *
	 * @param isShowDialog passed to MgqDataHandler: true only from a BaseActivity, whose empty view
	 *                     then follows the request
	 */
	public static void getUpdateList(Context context, boolean isShowDialog) {
		MgqDataHandler handler = new MgqDataHandler(context, isShowDialog, false) {

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				MyLog.error(getClass(), "getUpdateList--response:" + response);
				BaseApplication.getInstance().sendMainSelectData(1001, response);
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				BaseApplication.getInstance().sendMainSelectData(1002, null);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				BaseApplication.getInstance().sendMainSelectData(1002, null);
			}
		};

		RequestParams params = new RequestParams();
		MyHttpUtils.putParam(params, "userid", UserInfoManager.getInstance(context).getUserid());
		MyHttpUtils.putParam(params, "time", ServiceTimeUtils.getServiceTime(context) + "");
		MyHttpUtils.putParam(params, "versioncode", DeviceUtils.getVersionCode(context) + "");
		MyHttpUtils.putParam(params, "channel", DeviceUtils.getChannel(context) + "");
		MyHttpUtils.putParam(params, "apps", new Gson().toJson(MyPackageManeger
				.getInstance(context).getInstallPackagesWithVerName()));
		MgqRestClient.post("http://api.example/index.php?s=User/getUpdateList", params, handler);
	}
}
