/*
 * Fetches the detail of one item for the current user and device, choosing between the
 * picture-task endpoint and the general one by a flag. Both branches post the same
 * GetAppDeatilParam with MyApiUtils, store the reply in the inherited jsonData field, and parse it
 * as AppDetailRes only when validateMessage reports success.
 */
package com.norrator.ksp.manager.service;

import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.manager.api.MyApiUtils;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.appdetail.AppDetailRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.param.app.GetAppDeatilParam;
import com.norrator.ksp.manager.user.UserInfoManager;
import com.norrator.ksp.utils.JsonUtil;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.app.DeviceUtils;
import com.norrator.ksp.utils.time.ServiceTimeUtils;

public class AppService extends BaseService {

    public Response getAppDetail(String cid, boolean isPictureTask) throws BaseException {
        GetAppDeatilParam param = new GetAppDeatilParam();
        param.userid = UserInfoManager.getInstance(BaseApplication.getInstance()).getUserid();
        param.time = ServiceTimeUtils.getServiceTime(BaseApplication.getInstance());
        param.channel = DeviceUtils.getChannel(BaseApplication.getInstance());
        param.versioncode = DeviceUtils.getVersionCode(BaseApplication.getInstance());
        param.cid = cid;
        // The flag changes only the endpoint and log text; the request bean and the reply parsing
        // are the same for both.
        if (isPictureTask) {
            jsonData = new MyApiUtils().doEncriptPost(param, "http://api.adtask.example/index.php?s=ImageTask/getPictureTaskAppDetail");
            MyLog.error(getClass(), "http://api.adtask.example/index.php?s=ImageTask/getPictureTaskAppDetail" + "---jsonData:" + jsonData);
        } else {
            jsonData = new MyApiUtils().doEncriptPost(param, "http://api.adtask.example/index.php?s=User/getAppDetail");
            MyLog.error(getClass(), "http://api.adtask.example/index.php?s=User/getAppDetail" + "---jsonData:" + jsonData);
        }
        Response response = validateMessage(jsonData);
        if (response.isSuccess) {
            AppDetailRes list = JsonUtil.parseJsonObj(jsonData, AppDetailRes.class);
            // If Utils.isNull rejects the parsed bean, isSuccess is cleared, so a success returned
            // here always carries an AppDetailRes in obj.
            if (!Utils.isNull(list)) {
                response.obj = list;
            } else {
                response.isSuccess = false;
            }
        }
        return response;
    }

}
