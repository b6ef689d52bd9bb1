/*
 * Checks replies for every service: subclasses store each raw reply in jsonData and pass it to
 * validateMessage, which reads the integer flag and message into a Response. Flags 1, 2 and 11
 * count as failures, and 2 and 11 also trigger app-wide actions; any other flag counts as success.
 */
package com.norrator.ksp.manager.service;

import android.content.Intent;

import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.service.TimeService;
import com.norrator.ksp.utils.JsonUtil;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.Utils;

import org.json.JSONObject;

public class BaseService {

	private final String JSON_MSG="msg";
	private final String JSON_CODE="flag";
	private final String JSON_ERROR_DATA="data";
	/**
	 * Raw body of the latest reply, which a subclass method writes and then reads within a single
	 * call.
	 */
	protected String jsonData;

	public BaseService(){
	}
	/*
	 *  验证消息体
	 */
	public static Response validateMessage(String errorDate)throws BaseException
	{

		return validateMiddleMessage(errorDate);
	}

	protected String getJsonData() {
		return jsonData;
	}
	protected void setJsonData(String jsonData) {
		this.jsonData = jsonData;
	}
	/**
	 * Unlike the subclass methods, a body that validates but parses to null still returns with
	 * isSuccess true and obj unset.
	 */
	public <T>  Response  parseJsonData(String errorDate, Class<T> c)throws BaseException {

		Response response=validateMessage(errorDate);
		if(response.isSuccess){
			T info=JsonUtil.parseJsonObj(errorDate, c);
			if(!Utils.isNull(info)){
				response.obj=info;
			}
		}
		return response;
	}

	public <T>  Response  parseToJsonData(String errorDate, Class<T> c)throws BaseException {
		Response response=validateMiddleMessage(errorDate);
		if(response.isSuccess){
			T info=JsonUtil.parseJsonObj(errorDate, c);
			if(!Utils.isNull(info)){
				response.obj=info;	
			}
			
		}
		return response;
	}
	
	public static Response  validateMiddleMessage(String errorDate)throws BaseException {
		Response response=new Response();
		JSONObject reponseObject;
		// A body that Utils.isNull rejects returns the new Response with nothing set.
		if(!Utils.isNull(errorDate)){
			try {
				reponseObject = new JSONObject(errorDate);
				// getInt throws if flag is missing or not numeric, and the catch below turns that
				// into a failure carrying the exception text.
				int code=reponseObject.getInt("flag");
				if(code==1||code==2||code==11){
					if(code==2)
					{
						MyLog.error(BaseService.class, "时间错误");
						// Flag 2 starts TimeService with force set to true, while this Response
						// stays unsuccessful.
						Intent intent=new Intent(BaseApplication.getInstance(),TimeService.class);
						intent.putExtra("force", true);
						BaseApplication.getInstance().startService(intent);
						response.errorMessage=reponseObject.optString("msg").trim();
					}else if(code==11)
					{
						MyLog.error(BaseService.class, "userid错误");
						// Flag 11 only calls isLogin on the application, and its result is not
						// used here.
						BaseApplication.getInstance().isLogin();
						response.errorMessage=reponseObject.optString("msg").trim();
					}else{
						response.errorMessage=reponseObject.optString("msg").trim();
					}
				}else{
					// Example: {"flag":0,"msg":" ok "} gives isSuccess true and errorMessage "ok",
					// because the message is trimmed.
					response.isSuccess=true;
					response.errorMessage=reponseObject.optString("msg").trim();
				}
			} catch (Exception e) {
				e.printStackTrace();
				response.isSuccess=false;
				response.errorMessage=e.toString();
			}			
		}
		return response;
	}
}
