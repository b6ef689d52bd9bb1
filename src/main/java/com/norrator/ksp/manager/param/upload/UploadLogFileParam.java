package com.norrator.ksp.manager.param.upload;

import com.norrator.ksp.manager.param.base.BaseParam;

/**
 * Log upload that also carries device details. Each device field is a String holding a number.
 * With signature authorisation, send the unauthorised value plus 1, so 7 becomes 8. The time field
 * is in seconds.
 */
public class UploadLogFileParam extends BaseParam {
    //用户id（可空）
    public String userid;
    //时间戳（毫秒值，注：js对时间戳为何物缺乏严谨认知，使用解析出的是秒值，这里也传秒值,服务器端也当作秒值处理） （可空）
    public long time;
    //日志文件名称
    public String logfilename;
    //日志文件详细信息
    public String errormessage;
    //渠道号
    public String channel;
    //母包版本
    public int versioncode;
    //手机型号，不带签名授权的，与签名授权，同样是个数字，不带授权传兼职结果， 带授权传同样值加1
    public String mobile;
    //串口信息 不带签名授权的，与签名授权，同样是个数字，不带授权传兼职结果， 带授权传同样值加1
    public String sp;
    //手机信息 不带签名授权的，与签名授权，同样是个数字，不带授权传兼职结果， 带授权传同样值加1
    public String brand;
    //imsi 不带签名授权的，与签名授权，同样是个数字，不带授权传兼职结果， 带授权传同样值加1
    public String imsi;
    //mac 不带签名授权的，与签名授权，同样是个数字，不带授权传兼职结果， 带授权传同样值加1
    public String mac;
    //蓝牙物理地址 不带签名授权的，与签名授权，同样是个数字，不带授权传兼职结果， 带授权传同样值加1
    public String bluetooth;
    //imei码 不带签名授权的，与签名授权，同样是个数字，不带授权传兼职结果， 带授权传同样值加1
    public String imei;
    //androidid不带签名授权的，与签名授权，同样是个数字，不带授权传兼职结果， 带授权传同样值加1
    public String androidid;
    //当前网络状态
    public String netstatus;

}
