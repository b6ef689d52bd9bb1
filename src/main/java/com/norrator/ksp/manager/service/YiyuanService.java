/*
 * Fetches five kinds of list or detail data from a remote API, and each method follows the same
 * path. It fills a request parameter object with the stored user id, server-adjusted time, channel
 * and version code, plus its own arguments. It sends that object through MyApiUtils.doEncriptPost,
 * logs the raw reply and checks it with BaseService.validateMessage. Only when validation succeeds
 * is the reply parsed into a method-specific result class, which is stored in Response.obj. The
 * raw reply is kept in the inherited jsonData field, and every call overwrites it.
 */
package com.norrator.ksp.manager.service;

import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.manager.api.MyApiUtils;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.yiyuan.GetYiyuanDetailRes;
import com.norrator.ksp.manager.bean.yiyuan.GetYiyuanListRes;
import com.norrator.ksp.manager.bean.yiyuan.GetYiyuanOrderListRes;
import com.norrator.ksp.manager.bean.yiyuan.GetYiyuanShowPrizeListRes;
import com.norrator.ksp.manager.bean.yiyuan.GetYiyuanWinHistorytRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.param.NormalGoogsParam;
import com.norrator.ksp.manager.param.NormalPageGoodsParam;
import com.norrator.ksp.manager.user.UserInfoManager;
import com.norrator.ksp.utils.JsonUtil;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.app.DeviceUtils;
import com.norrator.ksp.utils.time.ServiceTimeUtils;

public class YiyuanService extends BaseService {
	
	/**
	 * 一元夺宝商品列表
	 * @param p 页码
	 * @throws BaseException
	 */
	public Response getYiyuanList(String p) throws BaseException{
		NormalPageGoodsParam param = new NormalPageGoodsParam();
		// The user id comes from UserInfoManager, whose getInstance reloads stored login data from
		// preferences on every call, so a login or logout made elsewhere is picked up here.
		param.userid = UserInfoManager.getInstance(BaseApplication.getInstance()).getUserid();
		param.time = ServiceTimeUtils.getServiceTime(BaseApplication.getInstance());
		param.channel = DeviceUtils.getChannel(BaseApplication.getInstance());
		param.versioncode = DeviceUtils.getVersionCode(BaseApplication.getInstance());
		param.p = p;
		// Page size is fixed at 30 items, and p selects which page of that size is fetched.
		param.number = "30";
		
		new MyApiUtils();
		jsonData = MyApiUtils.doEncriptPost(param, "http://api.server.example/index.php?s=User/getYiyuanList");
		MyLog.error(getClass(), "http://api.server.example/index.php?s=User/getYiyuanList----jsonData:" + jsonData);
		// validateMessage decides success from the raw text; on failure its Response is returned
		// as is, with obj not set by this method.
		Response response = BaseService.validateMessage(jsonData);
		if (response.isSuccess) {
			// Parsing happens only after validation passes, so a reply that was rejected never
			// reaches the caller as a result object.
			GetYiyuanListRes list = JsonUtil.parseJsonObj(jsonData, GetYiyuanListRes.class);
			if (!Utils.isNull(list)) {
				response.obj = list;
			} else {
				// A reply that validated but could not be turned into a result object is reported
				// as a failure, so obj is set from the parsed reply whenever isSuccess stays true.
				response.isSuccess = false;
			}
		}
		return response;
	};
	
	/**
	 * 一元夺宝详细
	 * @param pid 商品id
	 * @throws BaseException
	 */
	public Response getYiyuanDetail(String pid) throws BaseException{
		NormalGoogsParam param = new NormalGoogsParam();
		param.userid = UserInfoManager.getInstance(BaseApplication.getInstance()).getUserid();
		param.time = ServiceTimeUtils.getServiceTime(BaseApplication.getInstance());
		param.channel = DeviceUtils.getChannel(BaseApplication.getInstance());
		param.versioncode = DeviceUtils.getVersionCode(BaseApplication.getInstance());
		// The detail request identifies the item by pid only and carries no page or page size.
		param.pid=pid;
		
		new MyApiUtils();
		jsonData = MyApiUtils.doEncriptPost(param, "http://api.server.example/index.php?s=User/getYiyuanDetail");
		MyLog.error(getClass(), "http://api.server.example/index.php?s=User/getYiyuanDetail----jsonData:" + jsonData);
		Response response = BaseService.validateMessage(jsonData);
		if (response.isSuccess) {
			GetYiyuanDetailRes list = JsonUtil.parseJsonObj(jsonData, GetYiyuanDetailRes.class);
			if (!Utils.isNull(list)) {
				response.obj = list;
			} else {
				response.isSuccess = false;
			}
		}
		return response;
	};
	
	/**
	 * 一元夺宝参与人次
	 * @param p 页码
	 * @param pid 商品id
	 * @throws BaseException
	 */
	public Response getYiyuanOrderList(String pid,String p) throws BaseException{
		NormalPageGoodsParam param = new NormalPageGoodsParam();
		param.userid = UserInfoManager.getInstance(BaseApplication.getInstance()).getUserid();
		param.time = ServiceTimeUtils.getServiceTime(BaseApplication.getInstance());
		param.channel = DeviceUtils.getChannel(BaseApplication.getInstance());
		param.versioncode = DeviceUtils.getVersionCode(BaseApplication.getInstance());
		param.p = p;
		param.number = "30";
		// The order list, win history and prize list requests share this shape: item id pid
		// together with page p and the fixed page size of 30.
		param.pid=pid;
		
		new MyApiUtils();
		jsonData = MyApiUtils.doEncriptPost(param, "http://api.server.example/index.php?s=User/getYiyuanOrderList");
		MyLog.error(getClass(), "http://api.server.example/index.php?s=User/getYiyuanOrderList----jsonData:" + jsonData);
		Response response = BaseService.validateMessage(jsonData);
		if (response.isSuccess) {
			// Same validate-then-parse steps as getYiyuanList, with failure marked when parsing
			// yields nothing.
			GetYiyuanOrderListRes list = JsonUtil.parseJsonObj(jsonData, GetYiyuanOrderListRes.class);
			if (!Utils.isNull(list)) {
				response.obj = list;
			} else {
				response.isSuccess = false;
			}
		}
		return response;
	};
	
	/**
	 * 一元夺宝往期中奖
	 * @param p 页码
	 * @param pid 商品id
	 * @throws BaseException
	 */
	public Response getYiyuanWinHistory(String pid,String p) throws BaseException{
		NormalPageGoodsParam param = new NormalPageGoodsParam();
		param.userid = UserInfoManager.getInstance(BaseApplication.getInstance()).getUserid();
		param.time = ServiceTimeUtils.getServiceTime(BaseApplication.getInstance());
		param.channel = DeviceUtils.getChannel(BaseApplication.getInstance());
		param.versioncode = DeviceUtils.getVersionCode(BaseApplication.getInstance());
		param.p = p;
		param.number = "30";
		param.pid=pid;
		
		new MyApiUtils();
		jsonData = MyApiUtils.doEncriptPost(param, "http://api.server.example/index.php?s=User/getYiyuanWinHistory");
		MyLog.error(getClass(), "http://api.server.example/index.php?s=User/getYiyuanWinHistory----jsonData:" + jsonData);
		Response response = BaseService.validateMessage(jsonData);
		if (response.isSuccess) {
			GetYiyuanWinHistorytRes list = JsonUtil.parseJsonObj(jsonData, GetYiyuanWinHistorytRes.class);
			if (!Utils.isNull(list)) {
				response.obj = list;
			} else {
				response.isSuccess = false;
			}
		}
		return response;
	};
	
	/**
	 * 一元夺宝往期晒单
	 * @param p 页码
	 * @param pid 商品id
	 * @throws BaseException
	 */
	public Response getShowPrizeList(String pid,String p) throws BaseException{
		NormalPageGoodsParam param = new NormalPageGoodsParam();
		param.userid = UserInfoManager.getInstance(BaseApplication.getInstance()).getUserid();
		param.time = ServiceTimeUtils.getServiceTime(BaseApplication.getInstance());
		param.channel = DeviceUtils.getChannel(BaseApplication.getInstance());
		param.versioncode = DeviceUtils.getVersionCode(BaseApplication.getInstance());
		param.p = p;
		param.number = "30";
		param.pid=pid;
		
		new MyApiUtils();
		// The request parameters here match getYiyuanOrderList exactly; only the endpoint and the
		// result class differ.
		jsonData = MyApiUtils.doEncriptPost(param, "http://api.server.example/index.php?s=User/getShowPrizeList");
		MyLog.error(getClass(), "http://api.server.example/index.php?s=User/getShowPrizeList----jsonData:" + jsonData);
		Response response = BaseService.validateMessage(jsonData);
		if (response.isSuccess) {
			GetYiyuanShowPrizeListRes list = JsonUtil.parseJsonObj(jsonData, GetYiyuanShowPrizeListRes.class);
			if (!Utils.isNull(list)) {
				response.obj = list;
			} else {
				response.isSuccess = false;
			}
		}
		return response;
		
	}

}
