/*
 * Uploads one file through UploadPicture's multipart request, adding it as the part named file.
 */
package com.norrator.ksp.upload;

import android.content.Context;

import java.io.File;

import org.apache.http.entity.mime.content.FileBody;

/**
 * 负责上传文件（日志文件）的AsyncTask类：文件和userid以multipart方式提交，显示上传进度。
 * 请求、进度和结果与UploadPicture相同：1018（成功，带logfilename）或1019（失败）广播。
 */
public class HttpMultipartPost extends UploadPicture {

	private String filePath;

	public HttpMultipartPost(Context context, String filePath, String httpUrl) {
		// The request, the progress label and the result broadcasts all come from UploadPicture.
		super(context, httpUrl, "Uploading File...");
		this.filePath = filePath;
	}

	@Override
	protected void addParts(CustomMultipartEntity multipartContent) {
		multipartContent.addPart("file", new FileBody(new File(filePath)));
	}
}
