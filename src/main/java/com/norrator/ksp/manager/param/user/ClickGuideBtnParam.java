/*
 * Request fields recording a guide-button click; guidetype defaults to 0, the cold-start guide,
 * unless set to 1 for the sign-in page.
 */
package com.norrator.ksp.manager.param.user;

import com.norrator.ksp.manager.param.base.BaseParam;

public class ClickGuideBtnParam extends BaseParam{
    //用户id（可空）
    public String userid;
    //时间戳（毫秒值，注：js对时间戳为何物缺乏严谨认知，使用解析出的是秒值，这里也传秒值,服务器端也当作秒值处理） （可空）
    public long time;
    //引导流程的类型, 0是冷启动软件引导，1为进入签到页面引导
    public int guidetype;
    //渠道号
    public String channel;
    //母包版本
    public int versioncode;
}
