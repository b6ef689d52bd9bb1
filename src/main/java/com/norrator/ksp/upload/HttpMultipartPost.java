package com.norrator.ksp.upload;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.common.ObServerManager;
import com.norrator.ksp.manager.bean.UploadFileRes;
import com.norrator.ksp.manager.exception.VNullPointerException;
import com.norrator.ksp.manager.user.UserInfoManager;
import com.norrator.ksp.net.MyHttpUtils;
import com.norrator.ksp.utils.JsonUtil;
import com.norrator.ksp.utils.MyLog;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 负责上传文件（日志文件）的AsyncTask类：文件和userid以multipart方式提交，显示上传进度。
 * 结果以1018（成功，带logfilename）或1019（失败）广播。
 */
public class HttpMultipartPost extends AsyncTask<String, Integer, String> {

	private Context context;
	private String filePath;
	private String httpUrl;
	private ProgressDialog pd;
	private long totalSize;//文件的总大小

	public HttpMultipartPost(Context context, String filePath, String httpUrl) {
		this.context = context;
		this.filePath = filePath;
		this.httpUrl = httpUrl;
	}

	@Override
	protected void onPreExecute() {
		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("Uploading File...");
		pd.setCancelable(false);
		pd.show();
	}

	@Override
	protected String doInBackground(String... params) {
		String serverResponse = null;

		HttpClient httpClient = new DefaultHttpClient();
		HttpContext httpContext = new BasicHttpContext();
		int timeoutSocket = 60000;// 1分钟
		httpClient.getParams().setParameter("http.connection.timeout", timeoutSocket);// 链接超时
		httpClient.getParams().setParameter("http.socket.timeout", timeoutSocket * 10);// 数据请求超时
		HttpPost httpPost = new HttpPost(httpUrl);

		try {
			CustomMultipartEntity multipartContent = new CustomMultipartEntity(
					new CustomMultipartEntity.ProgressListener() {
						@Override
						public void transferred(long num) {
							publishProgress((int) ((num / (float) totalSize) * 100));
						}
					});

			multipartContent.addPart("userid", new StringBody(UserInfoManager
					.getInstance(BaseApplication.getInstance()).getUserid()));
			multipartContent.addPart("file", new FileBody(new File(filePath)));
			totalSize = multipartContent.getContentLength();

			httpPost.setEntity(multipartContent);
			HttpResponse response = httpClient.execute(httpPost, httpContext);
			serverResponse = EntityUtils.toString(response.getEntity());
			MyLog.error(getClass(), "serverResponse:" + serverResponse);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return serverResponse;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		pd.setProgress(progress[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		MyLog.error(getClass(), "result:" + result);
		try {
			UploadFileRes res = (UploadFileRes) JsonUtil.parseJsonObj(result,
					UploadFileRes.class);
			if (res.flag == 0) {
				Intent intent = new Intent();
				intent.putExtra("logfilename", res.logfilename);
				ObServerManager.getInstance(BaseApplication.getInstance())
						.sendMessageBroadcast(1018, intent);
			} else {
				ObServerManager.getInstance(BaseApplication.getInstance())
						.sendMessageBroadcast(1019, null);
			}
		} catch (VNullPointerException e) {
			e.printStackTrace();
			MyHttpUtils.uploadException(69, "上传日志文件类型转换异常", "result:" + result);
			ObServerManager.getInstance(BaseApplication.getInstance())
					.sendMessageBroadcast(1019, null);
		}
		pd.dismiss();
	}
}
