package com.norrator.ksp.manager.param.user;

import com.norrator.ksp.manager.param.base.BaseParam;

/**
 * Unlike most params here, time is documented in milliseconds. The sp field is an int, while the
 * other device fields are Strings. Each device value is a number, and with signature authorisation
 * you send the unauthorised value plus 1, so 4 becomes 5.
 */
public class RegistUserParam extends BaseParam{

//  手机号码
    public String phoneNum;
//    验证码
    public String code;
//    密码
    public String password;
//    渠道号
    public String channel;
//    签名指纹
    public String signature;
//    包名
    public String pkname;
//    手机号，如果不带签名授权的，与签名授权，同样是个数字，不带授权传兼职结果， 带授权传同样值加1，另外，传的手机信息，一定不要做校验，我传啥就是啥
    public String mobile;
//    串口信息，如果不带签名授权的，与签名授权，同样是个数字，不带授权传兼职结果， 带授权传同样值加1，另外，传的手机信息，一定不要做校验，我传啥就是啥
    public int sp;
//    手机信息，如果不带签名授权的，与签名授权，同样是个数字，不带授权传兼职结果， 带授权传同样值加1，另外，传的手机信息，一定不要做校验，我传啥就是啥
    public String brand;
//    imsi，如果不带签名授权的，与签名授权，同样是个数字，不带授权传兼职结果， 带授权传同样值加1，另外，传的手机信息，一定不要做校验，我传啥就是啥
    public String imsi;
//    mac，如果不带签名授权的，与签名授权，同样是个数字，不带授权传兼职结果， 带授权传同样值加1，另外，传的手机信息，一定不要做校验，我传啥就是啥
    public String mac;
//    蓝牙物理地址，如果不带签名授权的，与签名授权，同样是个数字，不带授权传兼职结果， 带授权传同样值加1，另外，传的手机信息，一定不要做校验，我传啥就是啥
    public String bluetooth;
//    imei码，如果不带签名授权的，与签名授权，同样是个数字，不带授权传兼职结果， 带授权传同样值加1，另外，传的手机信息，一定不要做校验，我传啥就是啥
    public String imei;
//    androidid，如果不带签名授权的，与签名授权，同样是个数字，不带授权传兼职结果， 带授权传同样值加1，另外，传的手机信息，一定不要做校验，我传啥就是啥
    public String androidid;
//    时间戳，此处是毫秒值
    public long time;


}
