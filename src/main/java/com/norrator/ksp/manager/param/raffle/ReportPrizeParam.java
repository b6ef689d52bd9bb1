/*
 * Request fields reporting a raffle prize to the server, with the prize type sent as a String.
 */
package com.norrator.ksp.manager.param.raffle;

import com.norrator.ksp.manager.param.base.BaseParam;

public class ReportPrizeParam extends BaseParam {

    //用户id（可空）
    public String userid;
    //时间戳（毫秒值，注：js对时间戳为何物缺乏严谨认知，使用解析出的是秒值，这里也传秒值,服务器端也当作秒值处理） （可空）
    public long time;
    //奖励的类型
    public String prizetype;

}
