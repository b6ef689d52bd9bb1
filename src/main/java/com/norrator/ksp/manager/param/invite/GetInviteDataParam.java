/*
 * Request fields for a page of invite data, paged by a String number; unset fields stay null, or 0
 * for time and versioncode.
 */
package com.norrator.ksp.manager.param.invite;

import com.norrator.ksp.manager.param.base.BaseParam;

public class GetInviteDataParam extends BaseParam{
    //用户id（可空）
    public String userid;
    //时间戳（毫秒值，注：js对时间戳为何物缺乏严谨认知，使用解析出的是秒值，这里也传秒值,服务器端也当作秒值处理） （可空）
    public long time;
    //加密参数（可空）
    public String p;
    //页数
    public String number;
    //渠道号
    public String channel;
    //母包版本
    public int versioncode;
}
