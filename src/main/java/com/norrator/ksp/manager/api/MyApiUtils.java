/*
 * Static wrappers around ParametersUtils1015: each call makes a new instance, loads the BaseParam
 * and sends one encrypted, token or plain request, returning the response text.
 */
package com.norrator.ksp.manager.api;

import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.param.base.BaseParam;
import com.norrator.ksp.mysc.ParametersUtils1015;

public class MyApiUtils {
	public static String doEncriptPost(BaseParam param, String url)
			throws BaseException {
		ParametersUtils1015 params = new ParametersUtils1015();
		params.setParams(param);
		return params.doEncriptPost("YOUR_APP_ID", "YOUR_APP_SECRET", url);
	}

	/**
	 * The filtlog flag goes to the ParametersUtils1015 constructor. Otherwise this matches the
	 * two-argument doEncriptPost, with the same fixed app id and secret.
	 */
	public static String doEncriptPost(BaseParam param, String url,
			boolean filtlog) throws BaseException {
		ParametersUtils1015 params = new ParametersUtils1015(filtlog);
		params.setParams(param);
		return params.doEncriptPost("YOUR_APP_ID", "YOUR_APP_SECRET", url);
	}

	/**
	 * Unlike doEncriptPost, no app id or secret is passed here; only the url goes to
	 * doEncriptTokenPost.
	 */
	public static String doEncriptTokenPost(BaseParam param, String url)
			throws BaseException {
		ParametersUtils1015 params = new ParametersUtils1015();
		params.setParams(param);
		return params.doEncriptTokenPost(url);
	}

	public static String doSimpleGet(BaseParam param, String url)
			throws BaseException {
		ParametersUtils1015 params = new ParametersUtils1015();
		params.setParams(param);
		return params.doSimpleGet(url);
	}
}
