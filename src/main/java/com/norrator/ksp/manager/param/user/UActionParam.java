/*
 * Request fields reporting one user action on a trial app; type stays 0 if unset, which matches
 * none of the listed actions 1 to 4.
 */
package com.norrator.ksp.manager.param.user;

import com.norrator.ksp.manager.param.base.BaseParam;

public class UActionParam extends BaseParam {
    //用户id（可空）
    public String userid;
    //时间戳（毫秒值，注：js对时间戳为何物缺乏严谨认知，使用解析出的是秒值，这里也传秒值,服务器端也当作秒值处理） （可空）
    public long time;
    //用户动作（1、点击试玩软件；2、下载试玩软件；3、安装试玩软件；4、启动试玩软件）
    public int type;
}
