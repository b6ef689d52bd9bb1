/*
 * Wraps each user-account request the app makes in one blocking method that returns a Response.
 * Every method takes the same path: it fills a request param object with the current user id and a
 * time from ServiceTimeUtils, plus channel, version code or its own arguments as needed. It posts
 * that object through a new MyApiUtils using doEncriptPost or doEncriptTokenPost, logs the raw
 * reply, passes it to the inherited validateMessage, and on success parses it into one bean class
 * that it stores in res.obj. The reply travels through the inherited jsonData field, which every
 * call overwrites, so calls on one instance must not overlap. getUserInfo also registers a push
 * alias as a side effect.
 */
package com.norrator.ksp.manager.service;

import cn.jpush.android.api.JPushInterface;

import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.common.Config;
import com.norrator.ksp.manager.api.MyApiUtils;
import com.norrator.ksp.manager.bean.BaseBean;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.ad.RewardRes;
import com.norrator.ksp.manager.bean.goods.GetMyOrderListRes;
import com.norrator.ksp.manager.bean.goods.GetOrderDetailRes;
import com.norrator.ksp.manager.bean.invite.GetInviteDataRes;
import com.norrator.ksp.manager.bean.invite.GetKuZhuanKeDataRes;
import com.norrator.ksp.manager.bean.money.GuideTaskRes;
import com.norrator.ksp.manager.bean.raffle.RaffleHisoryRes;
import com.norrator.ksp.manager.bean.user.AccountDetail;
import com.norrator.ksp.manager.bean.user.BindPhoneRes;
import com.norrator.ksp.manager.bean.user.GetAddressRes;
import com.norrator.ksp.manager.bean.user.GetApprenticeRes;
import com.norrator.ksp.manager.bean.user.GetMyTudiDataRes;
import com.norrator.ksp.manager.bean.user.GetTixianHistoryRes;
import com.norrator.ksp.manager.bean.user.GuideTaskNewRes;
import com.norrator.ksp.manager.bean.user.HongbaoTask;
import com.norrator.ksp.manager.bean.user.LimitTimeRes;
import com.norrator.ksp.manager.bean.user.MyVipRes;
import com.norrator.ksp.manager.bean.user.SignData;
import com.norrator.ksp.manager.bean.user.UserInfoRes;
import com.norrator.ksp.manager.bean.user.ZFBListRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.param.NormalOrderParam;
import com.norrator.ksp.manager.param.NormalPageParam;
import com.norrator.ksp.manager.param.NormalParam;
import com.norrator.ksp.manager.param.NormalTypeParam;
import com.norrator.ksp.manager.param.ShareSuccessParam;
import com.norrator.ksp.manager.param.ad.GetAdListParam;
import com.norrator.ksp.manager.param.ad.GuideTaskParam;
import com.norrator.ksp.manager.param.base.BaseUserPageParam;
import com.norrator.ksp.manager.param.base.BaseUserParam;
import com.norrator.ksp.manager.param.invite.GetInviteDataParam;
import com.norrator.ksp.manager.param.invite.UploadInviteCodeParam;
import com.norrator.ksp.manager.param.user.BindPhoneParam;
import com.norrator.ksp.manager.param.user.ChangeMoneyParam;
import com.norrator.ksp.manager.param.user.ChangeUserInfoParam;
import com.norrator.ksp.manager.param.user.ClickGuideBtnParam;
import com.norrator.ksp.manager.param.user.GetAccountDetailParam;
import com.norrator.ksp.manager.param.user.GetMyTudiDataParam;
import com.norrator.ksp.manager.param.user.GetRegistCodeParam;
import com.norrator.ksp.manager.param.user.GetSignDatalParam;
import com.norrator.ksp.manager.param.user.ReceiveHongbaoParam;
import com.norrator.ksp.manager.param.user.TiXianParam;
import com.norrator.ksp.manager.param.user.UActionParam;
import com.norrator.ksp.manager.user.UserInfoManager;
import com.norrator.ksp.push.MyTagAliasCallback;
import com.norrator.ksp.utils.JsonUtil;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.PreferencesUtils;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.app.DeviceUtils;
import com.norrator.ksp.utils.data.HttpDataUtils;
import com.norrator.ksp.utils.time.ServiceTimeUtils;

/**
 * Declares no fields of its own; every method reads and writes jsonData and calls validateMessage,
 * both inherited from BaseService. The class stored in res.obj differs from method to method, so a
 * caller reading it must know which bean class the method it called parses.
 */
public class UserService extends BaseService {

	public UserService() {
		// Adds nothing to BaseService's own setup, so a new UserService holds only what the
		// superclass constructor leaves in jsonData.
		super();
	}

	/**
	 * 获取注册验证码
	 * 
	 * @param phoneNum
	 * @return
	 * @throws BaseException
	 */
	public Response getRegistCode(String phoneNum) throws BaseException {
		// Nothing here checks phoneNum, so an empty, null or malformed number is still put into
		// the request body and posted.
		GetRegistCodeParam mRegistCodeParam = new GetRegistCodeParam();
		mRegistCodeParam.phoneNum = phoneNum;
		// userid comes from the UserInfoManager singleton bound to the BaseApplication instance,
		// and every method here reads it the same way, so the account in use at the moment of the
		// call is the one the request speaks for.
		mRegistCodeParam.userid = UserInfoManager.getInstance(
				BaseApplication.getInstance()).getUserid();
		// time is whatever ServiceTimeUtils.getServiceTime returns for the application context,
		// not a caller value; every method here except getAccountDetail stamps its request this
		// way.
		mRegistCodeParam.time = ServiceTimeUtils
				.getServiceTime(BaseApplication.getInstance());

		MyApiUtils mHttpUtils = new MyApiUtils();
		// A fresh MyApiUtils is built for each call and nothing here keeps it afterwards. The
		// reply string is stored in the inherited jsonData field, not in a local, and the
		// following lines read it back from there.
		jsonData = mHttpUtils.doEncriptPost(mRegistCodeParam, "https://app.example/interface.php?s=Https/getIdentifyCode");

		// The complete reply is logged at error level on every call, whether or not it later
		// validates, and each method here does the same.
		MyLog.error(this.getClass(), "https://app.example/interface.php?s=Https/getIdentifyCode"
				+ "--jsonData:" + jsonData);
		// validateMessage gives the first verdict from the raw reply. The reply is parsed only
		// when it reports success, so on failure res.obj keeps whatever validateMessage put there
		// and no bean is built.
		Response res = validateMessage(jsonData);
		if (res.isSuccess) {
			// The same reply is parsed a second time as a BaseBean. If JsonUtil gives back
			// something Utils.isNull treats as null, success is withdrawn, so this method never
			// returns isSuccess true with an empty obj.
			BaseBean list = JsonUtil.parseJsonObj(jsonData,
					BaseBean.class);
			if (!Utils.isNull(list)) {
				res.obj = list;
			} else {
				res.isSuccess = false;
			}
		}
		return res;
	}
	/**
	 * 获取绑定手机验证码
	 * 
	 * @param phoneNum
	 * @return
	 * @throws BaseException
	 */
	public Response getRegistCodeBindPhone(String phoneNum) throws BaseException {
		// Fills the same body as getRegistCode, with phoneNum, userid and time. The two methods
		// differ only in the endpoint they post to, so a change to the request fields belongs in
		// both.
		GetRegistCodeParam mRegistCodeParam = new GetRegistCodeParam();
		mRegistCodeParam.phoneNum = phoneNum;
		mRegistCodeParam.userid = UserInfoManager.getInstance(
				BaseApplication.getInstance()).getUserid();
		mRegistCodeParam.time = ServiceTimeUtils
				.getServiceTime(BaseApplication.getInstance());

		MyApiUtils mHttpUtils = new MyApiUtils();
		jsonData = mHttpUtils.doEncriptPost(mRegistCodeParam, "http://api.app.example/index.php?s=User/getIdentifyCode");

		MyLog.error(this.getClass(), "http://api.app.example/index.php?s=User/getIdentifyCode"
				+ "--jsonData:" + jsonData);
		Response res = validateMessage(jsonData);
		if (res.isSuccess) {
			BaseBean list = JsonUtil.parseJsonObj(jsonData,
					BaseBean.class);
			if (!Utils.isNull(list)) {
				res.obj = list;
			} else {
				res.isSuccess = false;
			}
		}
		return res;
	}
	/**
	 * 绑定手机号
	 * 
	 * @param phoneNum
	 * @param code
	 * @return
	 * @throws BaseException
	 */
	public Response bindPhone(String phoneNum,String code) throws BaseException {
		// Pairs phoneNum with the code the caller passes in; neither value is checked or trimmed
		// before posting.
		BindPhoneParam mParam = new BindPhoneParam();
		mParam.phoneNum=phoneNum;
		mParam.code=code;
		mParam.userid = UserInfoManager.getInstance(
				BaseApplication.getInstance()).getUserid();
		mParam.time = ServiceTimeUtils
				.getServiceTime(BaseApplication.getInstance());
		
		// Unlike the two code requests, binding also sends the app's version code from
		// DeviceUtils.
		mParam.versioncode=DeviceUtils.getVersionCode(BaseApplication.getInstance());
		
		MyApiUtils mHttpUtils = new MyApiUtils();
		jsonData = mHttpUtils.doEncriptPost(mParam, "http://api.app.example/index.php?s=User/bindphone");
		
		MyLog.error(this.getClass(), "http://api.app.example/index.php?s=User/bindphone"
				+ "--jsonData:" + jsonData);
		Response res = validateMessage(jsonData);
		if (res.isSuccess) {
			// A successful bind is read as BindPhoneRes, not as the plain BaseBean that the two
			// code requests use.
			BindPhoneRes list = JsonUtil.parseJsonObj(jsonData,
					BindPhoneRes.class);
			if (!Utils.isNull(list)) {
				res.obj = list;
			} else {
				res.isSuccess = false;
			}
		}
		return res;
	}

	/**
	 * 获取个人信息
	 * 
	 * @return
	 * @throws BaseException
	 */
	public Response getUserInfo() throws BaseException {

		// A GetAdListParam is used as the request body. Only userid, time, channel and versioncode
		// are set, so any other fields of that class are posted at their default values.
		GetAdListParam mParam = new GetAdListParam();
		mParam.userid = UserInfoManager.getInstance(
				BaseApplication.getInstance()).getUserid();
		mParam.time = ServiceTimeUtils
				.getServiceTime(BaseApplication.getInstance());

		mParam.channel = DeviceUtils.getChannel(BaseApplication.getInstance());
		mParam.versioncode = DeviceUtils
				.getVersionCode(BaseApplication.getInstance());

		MyApiUtils mHttpUtils = new MyApiUtils();
		jsonData = mHttpUtils.doEncriptPost(mParam, "http://api.app.example/index.php?s=User/getUserInfo");
		
		MyLog.error(this.getClass(), "http://api.app.example/index.php?s=User/getUserInfo" + "--jsonData:"
				+ jsonData);
		Response res = validateMessage(jsonData);
		if (res.isSuccess) {
			UserInfoRes list = JsonUtil.parseJsonObj(jsonData,
					UserInfoRes.class);
			// The push alias work sits inside the branch where the reply both validated and
			// parsed, so a failed getUserInfo leaves push state untouched.
			if (!Utils.isNull(list)) {
				res.obj = list;

				// The user id is read again from UserInfoManager here rather than reused from
				// mParam.userid. The Utils.isNull check below keeps a missing id from being used
				// as an alias.
				String user_id = UserInfoManager.getInstance(
						BaseApplication.getInstance()).getUserid();
				// 推送别名尚未设置成功时，用用户id设置别名
				if (!PreferencesUtils.getBoolean(BaseApplication.getInstance(),
						"sp_set_push_userid_ok", false)
						&& !Utils.isNull(user_id)) {

					// The alias is the plain user id and the tags argument is null. The result
					// comes back asynchronously to MyTagAliasCallback; this method does not wait
					// for it and never writes sp_set_push_userid_ok itself. Until something else
					// sets that flag, each successful getUserInfo call issues the registration
					// again.
					JPushInterface.setAliasAndTags(
							BaseApplication.getInstance(), user_id,
							null, new MyTagAliasCallback());
				}
			} else {
				res.isSuccess = false;
			}
		}
		
		return res;
	}
	/**
	 * 获取账户明细
	 * @param time
	 * @param p
	 * @param number
	 * @return
	 * @throws BaseException
	 */
	public Response getAccountDetail(long time, String p,String number) throws BaseException {
		// This is the one method here whose time comes from the caller and not from
		// ServiceTimeUtils; the long is sent exactly as passed. p and number are caller-chosen
		// paging strings.
		GetAccountDetailParam mParam = new GetAccountDetailParam();
		mParam.userid = UserInfoManager.getInstance(
				BaseApplication.getInstance()).getUserid();
		mParam.time = time;
		mParam.p = p;
		mParam.number = number;
		
		MyApiUtils mHttpUtils = new MyApiUtils();
		jsonData = mHttpUtils.doEncriptPost(mParam, "http://api.app.example/index.php?s=User/getAccountDetail");
		
		MyLog.error(this.getClass(), "http://api.app.example/index.php?s=User/getAccountDetail" + "--jsonData:"
				+ jsonData);
		Response res = validateMessage(jsonData);
		if (res.isSuccess) {
			AccountDetail list = JsonUtil.parseJsonObj(jsonData,
					AccountDetail.class);
			if (!Utils.isNull(list)) {
				res.obj = list;
			} else {
				res.isSuccess = false;
			}
		}
		return res;
	}
	/**
	 * 提现
	 * @param type
	 * @param gid
	 * @param number 提现金额
	 * @param phone 手机号
	 * @param name 姓名
	 * @param zfb 支付宝账号
	 * @return
	 * @throws BaseException
	 */
	public Response changeMoney(int type, String gid, float number,
			String phone, String name,String zfb) throws BaseException {
		// number is a float amount. type and gid are copied into the body without checks,
		// alongside the phone, name and zfb strings the caller supplies.
		ChangeMoneyParam mParam = new ChangeMoneyParam();
		mParam.type = type;
		mParam.gid = gid;
		mParam.userid = UserInfoManager.getInstance(
				BaseApplication.getInstance()).getUserid();
		mParam.time = ServiceTimeUtils
				.getServiceTime(BaseApplication.getInstance());
		mParam.phone = phone;
		mParam.number = number;
		mParam.name = name;
		mParam.zfb=zfb;
		
		MyApiUtils mHttpUtils = new MyApiUtils();
		// Builds its host from Config.LAN_HOST and posts with doEncriptTokenPost. This method,
		// tiXian, yiyuanOrder and shareSuccess are the four calls here that use the token variant;
		// all the others use doEncriptPost.
		jsonData = mHttpUtils.doEncriptTokenPost(mParam, "http://" + Config.LAN_HOST + "/rxstoreplugins/web/interface.php?s=User/changeMoney");
		
		MyLog.error(this.getClass(), "http://" + Config.LAN_HOST + "/rxstoreplugins/web/interface.php?s=User/changeMoney"+"---jsonData:"+jsonData);
		Response res = validateMessage(jsonData);
		if (res.isSuccess) {
			// A successful reply is kept only as a BaseBean, so callers get the shared result
			// fields and no data specific to this request.
			BaseBean	list = JsonUtil.parseJsonObj(jsonData,BaseBean.class);
			if (!Utils.isNull(list)) {
				res.obj = list;
			} else {
				res.isSuccess = false;
			}
		}
		return res;
	}

	/**
	 * 获取签到信息
	 * 
	 * @return
	 * @throws BaseException
	 */
	public Response getSignData() throws BaseException {
		// Sends only userid and time, with no channel or version code, and reads the reply as
		// SignData.
		GetSignDatalParam mParam = new GetSignDatalParam();

		mParam.userid = UserInfoManager.getInstance(
				BaseApplication.getInstance()).getUserid();
		mParam.time = ServiceTimeUtils
				.getServiceTime(BaseApplication.getInstance());

		MyApiUtils mHttpUtils = new MyApiUtils();
		jsonData = mHttpUtils.doEncriptPost(mParam, "http://api.app.example/index.php?s=User/getSignData");

		MyLog.error(this.getClass(), "http://api.app.example/index.php?s=User/getSignData" + "----jsonData:"
				+ jsonData);
		Response res = validateMessage(jsonData);
		if (res.isSuccess) {
			SignData list = JsonUtil
					.parseJsonObj(jsonData, SignData.class);
			if (!Utils.isNull(list)) {
				res.obj = list;
			} else {
				res.isSuccess = false;
			}
		}
		return res;
	}

	/**
	 * 用户行为
	 * 
	 * @param type
	 * @return
	 * @throws BaseException
	 */
	public Response uAction(int type) throws BaseException {
		// type is an int action code that is forwarded unchanged; no range check is made here.
		UActionParam mParam = new UActionParam();

		mParam.userid = UserInfoManager.getInstance(
				BaseApplication.getInstance()).getUserid();
		mParam.time = ServiceTimeUtils
				.getServiceTime(BaseApplication.getInstance());

		mParam.type = type;
		
		MyApiUtils mHttpUtils = new MyApiUtils();
		jsonData = mHttpUtils.doEncriptPost(mParam, "http://api.app.example/index.php?s=User/uaction");
		
		MyLog.error(this.getClass(), "http://api.app.example/index.php?s=User/uaction"+"---jsonData:"+jsonData);
		Response res = validateMessage(jsonData);
		if (res.isSuccess) {
			// The reply is read as RewardRes, the same bean that changeUserInfo and
			// uploadInviteCode return.
			RewardRes list = JsonUtil.parseJsonObj(jsonData,
					RewardRes.class);
			if (!Utils.isNull(list)) {
				res.obj = list;
			} else {
				res.isSuccess = false;
			}
		}
		return res;
	}

	/**
	 * 获取红包任务
	 * 
	 * @return
	 * @throws BaseException
	 */
	public Response getHongbaoTask() throws BaseException {
		// Uses the minimal BaseUserParam, which carries only userid and time. Like changeMoney it
		// posts to the Config.LAN_HOST host, but through the plain doEncriptPost.
		BaseUserParam mParam = new BaseUserParam();

		mParam.userid = UserInfoManager.getInstance(
				BaseApplication.getInstance()).getUserid();
		mParam.time = ServiceTimeUtils
				.getServiceTime(BaseApplication.getInstance());

		MyApiUtils mHttpUtils = new MyApiUtils();
		jsonData = mHttpUtils.doEncriptPost(mParam, "http://" + Config.LAN_HOST + "/rxstoreplugins/web/interface.php?s=User/getHongbaoTask");
		
		MyLog.error(this.getClass(), "http://" + Config.LAN_HOST + "/rxstoreplugins/web/interface.php?s=User/getHongbaoTask"+"----jsonData:"+jsonData);
		Response res = validateMessage(jsonData);
		if (res.isSuccess) {
			HongbaoTask list = JsonUtil.parseJsonObj(jsonData,
					HongbaoTask.class);
			if (!Utils.isNull(list)) {
				res.obj = list;
			} else {
				res.isSuccess = false;
			}
		}
		return res;
	}

	/**
	 * 修改个人信息
	 * 
	 * @return
	 * @throws BaseException
	 */
	public Response changeUserInfo(String username) throws BaseException {
		ChangeUserInfoParam mParam = new ChangeUserInfoParam();

		mParam.userid = UserInfoManager.getInstance(
				BaseApplication.getInstance()).getUserid();
		mParam.time = ServiceTimeUtils
				.getServiceTime(BaseApplication.getInstance());

		// username is the one argument in this class passed through HttpDataUtils.urlEncode before
		// it goes into a param. Every other argument here is stored as given.
		mParam.username = HttpDataUtils.urlEncode(username);
		mParam.versioncode = DeviceUtils
				.getVersionCode(BaseApplication.getInstance());
		
		MyApiUtils mHttpUtils = new MyApiUtils();
		jsonData = mHttpUtils.doEncriptPost(mParam, "http://api.app.example/index.php?s=User/changeUserInfo");
		
		MyLog.error(this.getClass(), "http://api.app.example/index.php?s=User/changeUserInfo"+"---jsonData:"+jsonData);
		Response res = validateMessage(jsonData);
		if (res.isSuccess) {
			// A successful rename is read as RewardRes, so the reply follows the same shape as the
			// one uAction parses.
			RewardRes	list = JsonUtil.parseJsonObj(jsonData,RewardRes.class);
			if (!Utils.isNull(list)) {
				res.obj = list;
			} else {
				res.isSuccess = false;
			}
		}
		return res;
	}

	/**
	 * 领取红包
	 * 
	 * @return
	 * @throws BaseException
	 */
	public Response receiveHongbao(String hongbaoid) throws BaseException {
		ReceiveHongbaoParam mParam = new ReceiveHongbaoParam();

		mParam.userid = UserInfoManager.getInstance(
				BaseApplication.getInstance()).getUserid();
		mParam.time = ServiceTimeUtils
				.getServiceTime(BaseApplication.getInstance());

		// hongbaoid is posted unchanged; an empty or null id is not filtered out here.
		mParam.hongbaoid = hongbaoid;
		
		MyApiUtils mHttpUtils = new MyApiUtils();
		jsonData = mHttpUtils.doEncriptPost(mParam, "http://api.app.example/index.php?s=User/receiveHongbao");
		
		MyLog.error(this.getClass(), "http://api.app.example/index.php?s=User/receiveHongbao"+"---jsonData:"+jsonData);
		Response res = validateMessage(jsonData);
		if (res.isSuccess) {
			BaseBean	list = JsonUtil.parseJsonObj(jsonData,BaseBean.class);
			if (!Utils.isNull(list)) {
				res.obj = list;
			} else {
				res.isSuccess = false;
			}
		}
		return res;
	}

	/**
	 * 抽奖历史
	 * 
	 * @return
	 * @throws BaseException
	 */
	public Response getRaffleHistory(String p, String number)
			throws BaseException {
		// Paging comes from the caller: both p and number are strings set as passed. This differs
		// from getInviteData, getMyTudiData, getTixianHistory and getMyOrderList, which fix number
		// at "30".
		BaseUserPageParam mParam = new BaseUserPageParam();

		mParam.userid = UserInfoManager.getInstance(
				BaseApplication.getInstance()).getUserid();
		mParam.time = ServiceTimeUtils
				.getServiceTime(BaseApplication.getInstance());

		mParam.p = p;
		mParam.number = number;
		
		MyApiUtils mHttpUtils = new MyApiUtils();
		jsonData = mHttpUtils.doEncriptPost(mParam, "http://api.app.example/index.php?s=User/getRaffleHistory");
		
		MyLog.error(this.getClass(), "http://api.app.example/index.php?s=User/getRaffleHistory"+"----jsonData:"+jsonData);
		Response res = validateMessage(jsonData);
		if (res.isSuccess) {
			RaffleHisoryRes list = JsonUtil.parseJsonObj(jsonData,RaffleHisoryRes.class);
			if (!Utils.isNull(list)) {
				res.obj = list;
			} else {
				res.isSuccess = false;
			}
		}
		return res;
	}

	/**
	 * 抢购时间点
	 * 
	 * @return
	 * @throws BaseException
	 */
	public Response getLimitTime() throws BaseException {
		// Sends only userid and time through BaseUserParam and reads the reply as LimitTimeRes.
		BaseUserParam mParam = new BaseUserParam();

		mParam.userid = UserInfoManager.getInstance(
				BaseApplication.getInstance()).getUserid();
		mParam.time = ServiceTimeUtils
				.getServiceTime(BaseApplication.getInstance());


		MyApiUtils mHttpUtils = new MyApiUtils();
		jsonData = mHttpUtils.doEncriptPost(mParam, "http://api.app.example/index.php?s=User/getLimitTime");
				
		
		MyLog.error(this.getClass(), "http://api.app.example/index.php?s=User/getLimitTime"+"---jsonData:"+jsonData);
		Response res = validateMessage(jsonData);
		if (res.isSuccess) {
			LimitTimeRes list = JsonUtil.parseJsonObj(jsonData,
					LimitTimeRes.class);
			if (!Utils.isNull(list)) {
				res.obj = list;
			} else {
				res.isSuccess = false;
			}
		}
		return res;
	}

	/**
	 * 获取新手任务
	 * 
	 * @return
	 * @throws BaseException
	 */
	public Response guideTask() throws BaseException {
		// Sends DeviceUtils.getSysVersionCode, a static call that needs no context, in place of
		// the app version code the other methods send. No channel is set on this request.
		GuideTaskParam mParam = new GuideTaskParam();

		mParam.userid = UserInfoManager.getInstance(
				BaseApplication.getInstance()).getUserid();
		mParam.time = ServiceTimeUtils
				.getServiceTime(BaseApplication.getInstance());

		mParam.sysversioncode = DeviceUtils.getSysVersionCode();
		
		MyApiUtils mHttpUtils = new MyApiUtils();
		jsonData = mHttpUtils.doEncriptPost(mParam, "http://api.app.example/index.php?s=User/guideTask");
				
		
		MyLog.error(this.getClass(), "http://api.app.example/index.php?s=User/guideTask"+"----jsonData:"+jsonData);
		Response res = validateMessage(jsonData);
		if (res.isSuccess) {
			// The reply is read as GuideTaskRes, a different bean from the GuideTaskNewRes that
			// getNewGuideTaskList returns.
			GuideTaskRes	list = JsonUtil.parseJsonObj(jsonData,GuideTaskRes.class);
			if (!Utils.isNull(list)) {
				res.obj = list;
			} else {
				res.isSuccess = false;
			}
		}
		return res;
	}

	/**
	 * 获取邀请码数据
	 * 
	 * @return
	 * @throws BaseException
	 */
	public Response getInviteData(String p) throws BaseException {
		GetInviteDataParam mParam = new GetInviteDataParam();

		mParam.userid = UserInfoManager.getInstance(
				BaseApplication.getInstance()).getUserid();
		mParam.time = ServiceTimeUtils
				.getServiceTime(BaseApplication.getInstance());

		// From here on, most methods add channel and versioncode from DeviceUtils to the userid
		// and time pair.
		mParam.channel = DeviceUtils.getChannel(BaseApplication.getInstance());
		mParam.versioncode = DeviceUtils
				.getVersionCode(BaseApplication.getInstance());

		mParam.p = p;
		// Page size is fixed at "30", so callers choose only the page. For example, p "3" asks for
		// the third page at 30 entries per page.
		mParam.number = "30";
		
		MyApiUtils mHttpUtils = new MyApiUtils();
		jsonData = mHttpUtils.doEncriptPost(mParam, "http://api.app.example/index.php?s=User/getInviteData");
				
		
		MyLog.error(this.getClass(), "http://api.app.example/index.php?s=User/getInviteData"+"----jsonData:"+jsonData);
		Response res = validateMessage(jsonData);
		if (res.isSuccess) {
			GetInviteDataRes	list = JsonUtil.parseJsonObj(jsonData,GetInviteDataRes.class);
			if (!Utils.isNull(list)) {
				res.obj = list;
			} else {
				res.isSuccess = false;
			}
		}
		return res;
	}

	/**
	 * 上传邀请码
	 * 
	 * @param invitecode
	 * @return
	 * @throws BaseException
	 */
	public Response uploadInviteCode(String invitecode) throws BaseException {
		UploadInviteCodeParam mParam = new UploadInviteCodeParam();

		mParam.userid = UserInfoManager.getInstance(
				BaseApplication.getInstance()).getUserid();
		mParam.time = ServiceTimeUtils
				.getServiceTime(BaseApplication.getInstance());

		mParam.channel = DeviceUtils.getChannel(BaseApplication.getInstance());
		mParam.versioncode = DeviceUtils
				.getVersionCode(BaseApplication.getInstance());

		// invitecode is forwarded unchanged, and the reply is read as RewardRes.
		mParam.invitecode = invitecode;
		
		MyApiUtils mHttpUtils = new MyApiUtils();
		jsonData = mHttpUtils.doEncriptPost(mParam, "http://api.app.example/index.php?s=User/uploadInviteCode");
				
		MyLog.error(this.getClass(), "http://api.app.example/index.php?s=User/uploadInviteCode"+"----jsonData:"+jsonData);
		Response res = validateMessage(jsonData);
		if (res.isSuccess) {
			RewardRes	list = JsonUtil.parseJsonObj(jsonData,RewardRes.class);
			if (!Utils.isNull(list)) {
				res.obj = list;
			} else {
				res.isSuccess = false;
			}
		}
		return res;
	}

	/**
	 * 获取vip升级信息
	 * 
	 * @return
	 * @throws BaseException
	 */
	public Response getMyVipData() throws BaseException {
		
		// Here NormalParam carries userid, time, channel and versioncode with nothing added.
		// getApprenticeData, getKuZhuanKeData, getNewGuideTaskList and getAddress send this same
		// body and differ only in endpoint and reply class.
		NormalParam mParam = new NormalParam();

		mParam.userid = UserInfoManager.getInstance(
				BaseApplication.getInstance()).getUserid();
		mParam.time = ServiceTimeUtils
				.getServiceTime(BaseApplication.getInstance());

		mParam.channel = DeviceUtils.getChannel(BaseApplication.getInstance());
		mParam.versioncode = DeviceUtils
				.getVersionCode(BaseApplication.getInstance());


		MyApiUtils mHttpUtils = new MyApiUtils();
		jsonData = mHttpUtils.doEncriptPost(mParam, "http://api.app.example/index.php?s=User/getMyVipData");
				
		
		MyLog.error(this.getClass(), "http://api.app.example/index.php?s=User/getMyVipData"+"----jsonData:"+jsonData);
		Response res = validateMessage(jsonData);
		if (res.isSuccess) {
			MyVipRes obj = JsonUtil.parseJsonObj(jsonData,MyVipRes.class);
			if (!Utils.isNull(obj)) {
				res.obj = obj;
			} else {
				res.isSuccess = false;
			}
		}
		return res;
	}
	/**
	 * 获取徒弟列表
	 * 
	 * @return
	 * @throws BaseException
	 */
	public Response getApprenticeData() throws BaseException {
		
		// Posts the same four-field NormalParam as getMyVipData; only the endpoint and the
		// GetApprenticeRes reply class differ.
		NormalParam mParam = new NormalParam();

		mParam.userid = UserInfoManager.getInstance(
				BaseApplication.getInstance()).getUserid();
		mParam.time = ServiceTimeUtils
				.getServiceTime(BaseApplication.getInstance());

		mParam.channel = DeviceUtils.getChannel(BaseApplication.getInstance());
		mParam.versioncode = DeviceUtils
				.getVersionCode(BaseApplication.getInstance());


		MyApiUtils mHttpUtils = new MyApiUtils();
		jsonData = mHttpUtils.doEncriptPost(mParam, "http://api.app.example/index.php?s=User/getApprenticeData");
				
		
		MyLog.error(this.getClass(), "http://api.app.example/index.php?s=User/getApprenticeData"+"----jsonData:"+jsonData);
		Response res = validateMessage(jsonData);
		if (res.isSuccess) {
			  GetApprenticeRes obj = JsonUtil.parseJsonObj(jsonData,GetApprenticeRes.class);
			if (!Utils.isNull(obj)) {
				res.obj = obj;
			} else {
				res.isSuccess = false;
			}
		}
		return res;
	}
	/**
	 * 获取酷赚客
	 * 
	 * @return
	 * @throws BaseException
	 */
	public Response getKuZhuanKeData() throws BaseException {
		
		// Posts the same four-field NormalParam body again; the reply is read as
		// GetKuZhuanKeDataRes.
		NormalParam mParam = new NormalParam();

		mParam.userid = UserInfoManager.getInstance(
				BaseApplication.getInstance()).getUserid();
		mParam.time = ServiceTimeUtils
				.getServiceTime(BaseApplication.getInstance());

		mParam.channel = DeviceUtils.getChannel(BaseApplication.getInstance());
		mParam.versioncode = DeviceUtils
				.getVersionCode(BaseApplication.getInstance());


		MyApiUtils mHttpUtils = new MyApiUtils();
		jsonData = mHttpUtils.doEncriptPost(mParam, "http://api.app.example/index.php?s=User/getKuZhuanKeData");
				
		
		MyLog.error(this.getClass(), "http://api.app.example/index.php?s=User/getKuZhuanKeData"+"----jsonData:"+jsonData);
		Response res = validateMessage(jsonData);
		if (res.isSuccess) {
			GetKuZhuanKeDataRes obj = JsonUtil.parseJsonObj(jsonData,GetKuZhuanKeDataRes.class);
			if (!Utils.isNull(obj)) {
				res.obj = obj;
			} else {
				res.isSuccess = false;
			}
		}
		return res;
	}
	/**
	 * 获取支付宝列表
	 * 
	 * @param type
	 * @return
	 * @throws BaseException
	 */
	public Response getZFBlist(int type) throws BaseException {
		
		// NormalTypeParam adds the int type to the common fields; type is passed through without a
		// range check.
		NormalTypeParam mParam = new NormalTypeParam();

		mParam.userid = UserInfoManager.getInstance(
				BaseApplication.getInstance()).getUserid();
		mParam.time = ServiceTimeUtils
				.getServiceTime(BaseApplication.getInstance());

		mParam.channel = DeviceUtils.getChannel(BaseApplication.getInstance());
		mParam.versioncode = DeviceUtils
				.getVersionCode(BaseApplication.getInstance());
		
		mParam.type = type;

		MyApiUtils mHttpUtils = new MyApiUtils();
		jsonData = mHttpUtils.doEncriptPost(mParam, "http://api.app.example/index.php?s=User/getZFBlist");
				
		
		MyLog.error(this.getClass(), "http://api.app.example/index.php?s=User/getZFBlist"+"----jsonData:"+jsonData);
		Response res = validateMessage(jsonData);
		if (res.isSuccess) {
			ZFBListRes obj = JsonUtil.parseJsonObj(jsonData,ZFBListRes.class);
			if (!Utils.isNull(obj)) {
				res.obj = obj;
			} else {
				res.isSuccess = false;
			}
		}
		return res;
	}
	/**
	 * 提现
	 * 
	 * @param zhifubaoaccount
	 * @param zhifubaoname
	 * @param productid
	 * @param number
	 * @return
	 * @throws BaseException
	 */
	public Response tiXian(String zhifubaoaccount, String zhifubaoname,
			String productid, int number) throws BaseException {
		// Posts over https with the token variant. The zhifubaoaccount, zhifubaoname and productid
		// strings and the int number go out exactly as given.
		TiXianParam mParam = new TiXianParam();

		mParam.userid = UserInfoManager.getInstance(
				BaseApplication.getInstance()).getUserid();
		mParam.time = ServiceTimeUtils
				.getServiceTime(BaseApplication.getInstance());

		mParam.channel = DeviceUtils.getChannel(BaseApplication.getInstance());
		mParam.versioncode = DeviceUtils
				.getVersionCode(BaseApplication.getInstance());
		
		mParam.zhifubaoaccount=zhifubaoaccount;
		mParam.zhifubaoname=zhifubaoname;
		mParam.productid=productid;
		mParam.number=number;

		MyApiUtils mHttpUtils = new MyApiUtils();
		jsonData = mHttpUtils.doEncriptTokenPost(mParam, "https://app.example/interface.php?s=Https/tiXian");
				
		
		MyLog.error(this.getClass(), "https://app.example/interface.php?s=Https/tiXian"+"----jsonData:"+jsonData);
		Response res = validateMessage(jsonData);
		if (res.isSuccess) {
			BaseBean obj = JsonUtil.parseJsonObj(jsonData,BaseBean.class);
			if (!Utils.isNull(obj)) {
				res.obj = obj;
			} else {
				res.isSuccess = false;
			}
		}
		return res;
	}
	/**
	 * 一元购提交订单
	 * 
	 * @param zhifubaoaccount
	 * @param zhifubaoname
	 * @param productid
	 * @param number
	 * @return
	 * @throws BaseException
	 */
	public Response yiyuanOrder(String zhifubaoaccount, String zhifubaoname,
			String productid, int number) throws BaseException {
		// Reuses TiXianParam and fills the same fields as tiXian, with the same token post. Only
		// the endpoint differs, so a change to those fields should be made in both methods.
		TiXianParam mParam = new TiXianParam();

		mParam.userid = UserInfoManager.getInstance(
				BaseApplication.getInstance()).getUserid();
		mParam.time = ServiceTimeUtils
				.getServiceTime(BaseApplication.getInstance());

		mParam.channel = DeviceUtils.getChannel(BaseApplication.getInstance());
		mParam.versioncode = DeviceUtils
				.getVersionCode(BaseApplication.getInstance());
		
		mParam.zhifubaoaccount=zhifubaoaccount;
		mParam.zhifubaoname=zhifubaoname;
		mParam.productid=productid;
		mParam.number=number;

		MyApiUtils mHttpUtils = new MyApiUtils();
		jsonData = mHttpUtils.doEncriptTokenPost(mParam, "https://app.example/interface.php?s=Https/yiyuanOrder");
				
		
		MyLog.error(this.getClass(), "https://app.example/interface.php?s=Https/yiyuanOrder"+"----jsonData:"+jsonData);
		Response res = validateMessage(jsonData);
		if (res.isSuccess) {
			BaseBean obj = JsonUtil.parseJsonObj(jsonData,BaseBean.class);
			if (!Utils.isNull(obj)) {
				res.obj = obj;
			} else {
				res.isSuccess = false;
			}
		}
		return res;
	}

	/**
	 * 根据等级获取我的徒弟
	 * 
	 * @param type
	 * @param p
	 * @return
	 * @throws BaseException
	 */
	public Response getMyTudiData(int type, String p) throws BaseException {
		// type and p are forwarded unchanged and number is fixed at "30". For example, type 1 with
		// p "1" asks for the first 30 entries of that type.
		GetMyTudiDataParam mParam = new GetMyTudiDataParam();

		mParam.userid = UserInfoManager.getInstance(
				BaseApplication.getInstance()).getUserid();
		mParam.time = ServiceTimeUtils
				.getServiceTime(BaseApplication.getInstance());

		mParam.channel = DeviceUtils.getChannel(BaseApplication.getInstance());
		mParam.versioncode = DeviceUtils
				.getVersionCode(BaseApplication.getInstance());
		mParam.number="30";
		mParam.p = p;
		mParam.type = type;

		MyApiUtils mHttpUtils = new MyApiUtils();
		jsonData = mHttpUtils.doEncriptPost(mParam, "http://api.app.example/index.php?s=User/getMyTudiData");
				
		
		MyLog.error(this.getClass(), "http://api.app.example/index.php?s=User/getMyTudiData"+"----jsonData:"+jsonData);
		Response res = validateMessage(jsonData);
		if (res.isSuccess) {
			GetMyTudiDataRes obj = JsonUtil.parseJsonObj(jsonData,GetMyTudiDataRes.class);
			if (!Utils.isNull(obj)) {
				res.obj = obj;
			} else {
				res.isSuccess = false;
			}
		}
		return res;
	}
	/**
	 * 提现历史
	 * @param p
	 * @return
	 * @throws BaseException
	 */
	public Response getTixianHistory(String p ) throws BaseException {
		// Uses NormalPageParam with the fixed page size "30"; the caller supplies only the page
		// string p.
		NormalPageParam mParam = new NormalPageParam();

		mParam.userid = UserInfoManager.getInstance(
				BaseApplication.getInstance()).getUserid();
		mParam.time = ServiceTimeUtils
				.getServiceTime(BaseApplication.getInstance());

		mParam.channel = DeviceUtils.getChannel(BaseApplication.getInstance());
		mParam.versioncode = DeviceUtils
				.getVersionCode(BaseApplication.getInstance());
		mParam.number="30";
		mParam.p = p;

		MyApiUtils mHttpUtils = new MyApiUtils();
		jsonData = mHttpUtils.doEncriptPost(mParam, "http://api.app.example/index.php?s=User/getTixianHistory");
				
		
		MyLog.error(this.getClass(), "http://api.app.example/index.php?s=User/getTixianHistory"+"----jsonData:"+jsonData);
		Response res = validateMessage(jsonData);
		if (res.isSuccess) {
			GetTixianHistoryRes obj = JsonUtil.parseJsonObj(jsonData,GetTixianHistoryRes.class);
			if (!Utils.isNull(obj)) {
				res.obj = obj;
			} else {
				res.isSuccess = false;
			}
		}
		return res;
	}
	/**
	 * 获取新用户任务列表
	 * @return
	 * @throws BaseException
	 */
	public Response getNewGuideTaskList( ) throws BaseException {
		// Sends the common four-field NormalParam; the reply is read as GuideTaskNewRes.
		NormalParam mParam = new NormalParam();

		mParam.userid = UserInfoManager.getInstance(
				BaseApplication.getInstance()).getUserid();
		mParam.time = ServiceTimeUtils
				.getServiceTime(BaseApplication.getInstance());

		mParam.channel = DeviceUtils.getChannel(BaseApplication.getInstance());
		mParam.versioncode = DeviceUtils
				.getVersionCode(BaseApplication.getInstance());
		
		MyApiUtils mHttpUtils = new MyApiUtils();
		jsonData = mHttpUtils.doEncriptPost(mParam, "http://api.app.example/index.php?s=User/getNewGuideTaskList");
				
		
		MyLog.error(this.getClass(), "http://api.app.example/index.php?s=User/getNewGuideTaskList"+"----jsonData:"+jsonData);
		Response res = validateMessage(jsonData);
		if (res.isSuccess) {
			GuideTaskNewRes obj = JsonUtil.parseJsonObj(jsonData,GuideTaskNewRes.class);
			if (!Utils.isNull(obj)) {
				res.obj = obj;
			} else {
				res.isSuccess = false;
			}
		}
		return res;
	}
	/**
	 * 新人任务点击按钮接口
	 * @param guidetype
	 * @return
	 * @throws BaseException
	 */
	public Response clickGuideBtn(int guidetype ) throws BaseException {
		// guidetype is an int forwarded as is. The reply is parsed only as BaseBean, so the caller
		// gets back no payload beyond its shared fields.
		ClickGuideBtnParam mParam = new ClickGuideBtnParam();

		mParam.userid = UserInfoManager.getInstance(
				BaseApplication.getInstance()).getUserid();
		mParam.time = ServiceTimeUtils
				.getServiceTime(BaseApplication.getInstance());

		mParam.channel = DeviceUtils.getChannel(BaseApplication.getInstance());
		mParam.versioncode = DeviceUtils
				.getVersionCode(BaseApplication.getInstance());
		mParam.guidetype=guidetype;

		MyApiUtils mHttpUtils = new MyApiUtils();
		jsonData = mHttpUtils.doEncriptPost(mParam, "http://api.app.example/index.php?s=User/clickGuideBtn");
				
		
		MyLog.error(this.getClass(), "http://api.app.example/index.php?s=User/clickGuideBtn"+"----jsonData:"+jsonData);
		Response res = validateMessage(jsonData);
		if (res.isSuccess) {
			BaseBean obj = JsonUtil.parseJsonObj(jsonData,BaseBean.class);
			if (!Utils.isNull(obj)) {
				res.obj = obj;
			} else {
				res.isSuccess = false;
			}
		}
		return res;
	}
	/**
	 * 分享成功后调用
	 * @param cid
	 * @param type
	 * 
	 * @return
	 * @throws BaseException
	 */
	public Response shareSuccess(String cid,int type ) throws BaseException {
		// cid and type are forwarded unchanged, and the request goes out over https through the
		// token variant.
		ShareSuccessParam mParam = new ShareSuccessParam();

		mParam.userid = UserInfoManager.getInstance(
				BaseApplication.getInstance()).getUserid();
		mParam.time = ServiceTimeUtils
				.getServiceTime(BaseApplication.getInstance());

		mParam.channel = DeviceUtils.getChannel(BaseApplication.getInstance());
		mParam.versioncode = DeviceUtils
				.getVersionCode(BaseApplication.getInstance());
		mParam.cid=cid;
		mParam.type=type;

		MyApiUtils mHttpUtils = new MyApiUtils();
		jsonData = mHttpUtils.doEncriptTokenPost(mParam, "https://app.example/interface.php?s=Https/shareSuccess");
				
		
		MyLog.error(this.getClass(), "https://app.example/interface.php?s=Https/shareSuccess"+"----jsonData:"+jsonData);
		Response res = validateMessage(jsonData);
		if (res.isSuccess) {
			BaseBean obj = JsonUtil.parseJsonObj(jsonData,BaseBean.class);
			if (!Utils.isNull(obj)) {
				res.obj = obj;
			} else {
				res.isSuccess = false;
			}
		}
		return res;
	}
	/**
	 * 获取地址
	 * 
	 * @return
	 * @throws BaseException
	 */
	public Response getAddress() throws BaseException {
		
		// Sends the common four-field NormalParam; the reply is read as GetAddressRes.
		NormalParam mParam = new NormalParam();

		mParam.userid = UserInfoManager.getInstance(
				BaseApplication.getInstance()).getUserid();
		mParam.time = ServiceTimeUtils
				.getServiceTime(BaseApplication.getInstance());

		mParam.channel = DeviceUtils.getChannel(BaseApplication.getInstance());
		mParam.versioncode = DeviceUtils
				.getVersionCode(BaseApplication.getInstance());


		MyApiUtils mHttpUtils = new MyApiUtils();
		jsonData = mHttpUtils.doEncriptPost(mParam, "http://api.app.example/index.php?s=User/getAddress");
				
		
		MyLog.error(this.getClass(), "http://api.app.example/index.php?s=User/getAddress"+"----jsonData:"+jsonData);
		Response res = validateMessage(jsonData);
		if (res.isSuccess) {
			  GetAddressRes obj = JsonUtil.parseJsonObj(jsonData,GetAddressRes.class);
			if (!Utils.isNull(obj)) {
				res.obj = obj;
			} else {
				res.isSuccess = false;
			}
		}
		return res;
	}
	/**
	 * 订单详情
	 * 
	 * @return
	 * @throws BaseException
	 */
	public Response getOrderDetail(String orderid) throws BaseException {
		
		// orderid is posted as given, with no empty or null check.
		NormalOrderParam mParam = new NormalOrderParam();

		mParam.userid = UserInfoManager.getInstance(
				BaseApplication.getInstance()).getUserid();
		mParam.time = ServiceTimeUtils
				.getServiceTime(BaseApplication.getInstance());

		mParam.channel = DeviceUtils.getChannel(BaseApplication.getInstance());
		mParam.versioncode = DeviceUtils
				.getVersionCode(BaseApplication.getInstance());
		
		mParam.orderid=orderid;


		MyApiUtils mHttpUtils = new MyApiUtils();
		jsonData = mHttpUtils.doEncriptPost(mParam, "http://api.app.example/index.php?s=User/getOrderDetail");
				
		
		MyLog.error(this.getClass(), "http://api.app.example/index.php?s=User/getOrderDetail"+"----jsonData:"+jsonData);
		Response res = validateMessage(jsonData);
		if (res.isSuccess) {
			  GetOrderDetailRes obj = JsonUtil.parseJsonObj(jsonData,GetOrderDetailRes.class);
			if (!Utils.isNull(obj)) {
				res.obj = obj;
			} else {
				res.isSuccess = false;
			}
		}
		return res;
	}
	/**
	 * 我的订单列表及我的一元购
	 * @param type
	 * 			11:我的订单列表
	 * 			12:我的一元购列表 
	 * @param p
	 * @return
	 * @throws BaseException
	 */
	public Response getMyOrderList(int type,String p) throws BaseException {
		
		// The paged body is built once, before the endpoint is chosen, so p and the fixed number
		// "30" apply to both list kinds.
		NormalPageParam mParam = new NormalPageParam();

		mParam.userid = UserInfoManager.getInstance(
				BaseApplication.getInstance()).getUserid();
		mParam.time = ServiceTimeUtils
				.getServiceTime(BaseApplication.getInstance());

		mParam.channel = DeviceUtils.getChannel(BaseApplication.getInstance());
		mParam.versioncode = DeviceUtils
				.getVersionCode(BaseApplication.getInstance());
		mParam.p=p;
		mParam.number="30";
		// type 11 posts to the getMyOrders endpoint and type 12 to the getMyYiyuanOrderlist
		// endpoint. The two branches are alike apart from the endpoint and the text they log.
		if (type==11) {
			MyApiUtils mHttpUtils = new MyApiUtils();
			jsonData = mHttpUtils.doEncriptPost(mParam, "http://api.app.example/index.php?s=User/getMyOrders");
					
			
			MyLog.error(this.getClass(), "http://api.app.example/index.php?s=User/getMyOrders"+"----jsonData:"+jsonData);
		}else if (type==12) {
			MyApiUtils mHttpUtils = new MyApiUtils();
			jsonData = mHttpUtils.doEncriptPost(mParam, "http://api.app.example/index.php?s=User/getMyYiyuanOrderlist");
					
			
			MyLog.error(this.getClass(), "http://api.app.example/index.php?s=User/getMyYiyuanOrderlist"+"----jsonData:"+jsonData);
		}
		
		// One shared validation and parse follows the branch. Replies from both endpoints are read
		// with the same GetMyOrderListRes class.
		Response res = validateMessage(jsonData);
		if (res.isSuccess) {
			  GetMyOrderListRes obj = JsonUtil.parseJsonObj(jsonData,GetMyOrderListRes.class);
			if (!Utils.isNull(obj)) {
				res.obj = obj;
			} else {
				res.isSuccess = false;
			}
		}
		return res;
	}
	
}
