/*
 * Request fields for binding a phone number with its verification code, plus user id, timestamp,
 * sign and base package version.
 */
package com.norrator.ksp.manager.param.user;

import com.norrator.ksp.manager.param.base.BaseParam;

public class BindPhoneParam extends BaseParam{

    //用户id（可空）
    public String userid;
    //时间戳（毫秒值，注：js对时间戳为何物缺乏严谨认知，使用解析出的是秒值，这里也传秒值,服务器端也当作秒值处理） （可空）
    public long time;
//    手机号
    public String phoneNum;
//    验证码
    public String code;
//    签名美剧（与登录传值同步）
    public String sign;
//    母包版本
    public int versioncode;

}
