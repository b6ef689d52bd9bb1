/*
 * Uploads a multipart form to httpUrl on a background thread while a horizontal progress dialog
 * stays on screen, then turns the server's JSON reply into a broadcast. onPreExecute shows the
 * dialog. doInBackground posts userid followed by whatever addParts adds. The entity's listener
 * feeds byte counts through publishProgress into onProgressUpdate. onPostExecute parses the reply,
 * sends 1018 or 1019 and dismisses the dialog. Subclasses reuse this flow through the protected
 * constructor and by overriding addParts.
 */
package com.norrator.ksp.upload;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.common.ObServerManager;
import com.norrator.ksp.manager.bean.UploadFileRes;
import com.norrator.ksp.manager.bean.ad.Pictures;
import com.norrator.ksp.manager.exception.VNullPointerException;
import com.norrator.ksp.manager.user.UserInfoManager;
import com.norrator.ksp.net.MyHttpUtils;
import com.norrator.ksp.utils.JsonUtil;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.data.HttpDataUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 负责上传图片的AsyncTask类
 */
public class UploadPicture extends AsyncTask<String, Integer, String> {
	private String httpUrl;
	private String taskid;
	/**
	 * Pictures whose img strings become the imgN parts; only addParts reads this list.
	 */
	private List<Pictures> bmps;
	private String remark;
	private Context context;
	private String message;
	/**
	 * Created in onPreExecute, advanced in onProgressUpdate and dismissed in onPostExecute, all of
	 * which AsyncTask runs on the UI thread.
	 */
	private ProgressDialog pd;

	private int roottasktype;// 一级任务类型
	private long totalSize;//文件的总大小

	/**
	 * Fixes the dialog text and stores the fields that the default addParts sends; none of them is
	 * read until doInBackground runs.
	 */
	public UploadPicture(Context context, List<Pictures> bmps, String httpUrl,
			String taskid, String remark, int roottasktype) {
		this(context, httpUrl, "Uploading Picture...");
		this.taskid = taskid;
		this.bmps = bmps;
		this.remark = remark;
		this.roottasktype = roottasktype;
	}

	/**
	 * For another upload through the same request, progress dialog and 1018/1019 broadcasts: the
	 * subclass adds its own parts after userid (see addParts).
	 */
	protected UploadPicture(Context context, String httpUrl, String message) {
		this.context = context;
		this.httpUrl = httpUrl;
		this.message = message;
	}

	@Override
	protected void onPreExecute() {
		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage(message);
		// Not cancelable, so the back key cannot hide the dialog; it stays up until onPostExecute
		// dismisses it.
		pd.setCancelable(false);
		pd.show();
	}

	@Override
	protected String doInBackground(String... arg0) {
		String serverResponse = null;

		HttpClient httpClient = new DefaultHttpClient();
		HttpContext httpContext = new BasicHttpContext();

		// Connection setup may take 60000 ms, and socket inactivity may last ten times that,
		// 600000 ms.
		int timeoutSocket = 60000;// 1分钟
		httpClient.getParams().setParameter("http.connection.timeout", timeoutSocket);// 链接超时
		httpClient.getParams().setParameter("http.socket.timeout", timeoutSocket * 10);// 数据请求超时
		HttpPost httpPost = new HttpPost(httpUrl);

		try {
			CustomMultipartEntity multipartContent = new CustomMultipartEntity(
					new CustomMultipartEntity.ProgressListener() {

						@Override
						public void transferred(long num) {
							// Turns bytes written into a percentage, e.g. 500 of a totalSize of
							// 2000 gives (500/2000f)*100 = 25; the int cast truncates, so 1999 of
							// 2000 shows 99.
							publishProgress((int) ((num / (float) totalSize) * 100));
						}
					});

			// userid is always the first part, ahead of anything addParts adds.
			multipartContent.addPart("userid",
					new StringBody(UserInfoManager.getInstance(
							BaseApplication.getInstance()).getUserid()));
			addParts(multipartContent);
			// The listener above divides by totalSize, so it must be measured after every part is
			// added and before execute starts writing the body.
			totalSize = multipartContent.getContentLength();

			httpPost.setEntity(multipartContent);
			HttpResponse response = httpClient.execute(httpPost, httpContext);
			// Only a completed response is returned from here; any exception before this point
			// leaves serverResponse null, and the method falls through to the final return.
			serverResponse = EntityUtils.toString(response.getEntity());
			MyLog.error(getClass(), "serverResponse:" + serverResponse);
			return serverResponse;

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			// Runs on success and on failure, releasing the connections of the client built for
			// this task alone.
			httpClient.getConnectionManager().shutdown();
		}

		return serverResponse;
	}

	/**
	 * The parts after userid: the task, the picture count and remark, and each picture.
	 */
	protected void addParts(CustomMultipartEntity multipartContent) throws UnsupportedEncodingException {
		multipartContent.addPart("taskid", new StringBody(taskid));
		// imgnum counts every entry in bmps, including those the loop below skips.
		multipartContent.addPart("imgnum", new StringBody(bmps.size() + ""));
		// remark is the only part that is URL-encoded before sending.
		multipartContent.addPart("remark",
				new StringBody(HttpDataUtils.urlEncode(remark)));
		multipartContent.addPart("roottasktype", new StringBody(
				roottasktype + ""));

		// Part names keep the list index, so an empty picture leaves a gap: with pictures 0 and 2
		// set and picture 1 empty, img0 and img2 are sent.
		for (int j = 0; j < bmps.size(); j++) {
			if (!Utils.isNull(bmps.get(j).img)) {
				multipartContent.addPart("img" + j,
						new StringBody(bmps.get(j).img));
			}

		}
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		// progress[0] is the 0 to 100 value computed in the listener, which matches the dialog's
		// default maximum of 100.
		pd.setProgress(progress[0]);
	}

	@Override
	protected void onPostExecute(String result) {

		System.out.println("result: " + result);

		MyLog.error(getClass(), "result:" + result);
		try {
			UploadFileRes list = JsonUtil.parseJsonObj(result,
					UploadFileRes.class);
			// flag 0 counts as success and forwards the reply's logfilename with 1018; any other
			// flag sends 1019 with no intent.
			if (list.flag == 0) {
				Intent intent = new Intent();
				intent.putExtra("logfilename", list.logfilename);
				ObServerManager.getInstance(BaseApplication.getInstance())
						.sendMessageBroadcast(
								1018,
								intent);
			} else {
				ObServerManager.getInstance(BaseApplication.getInstance())
						.sendMessageBroadcast(
								1019, null);
			}
		} catch (VNullPointerException e) {
			e.printStackTrace();
			// A VNullPointerException from parsing is reported under code 69 with the raw result,
			// then treated like a failed upload.
			MyHttpUtils
					.uploadException(69,
							"上传日志文件类型转换异常","result:" + result);
			ObServerManager.getInstance(BaseApplication.getInstance()).sendMessageBroadcast(1019, null);
		}
		pd.dismiss();
	}

	@Override
	protected void onCancelled() {
		System.out.println("cancle");
	}
}
