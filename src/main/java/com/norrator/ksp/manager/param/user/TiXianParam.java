/*
 * Request fields for a withdrawal purchase of product productid into an Alipay account given by
 * name and account; number defaults to 0, so callers must set it.
 */
package com.norrator.ksp.manager.param.user;

import com.norrator.ksp.manager.param.base.BaseParam;

public class TiXianParam extends BaseParam {

    //用户id（可空）
    public String userid;
    //时间戳（毫秒值，注：js对时间戳为何物缺乏严谨认知，使用解析出的是秒值，这里也传秒值,服务器端也当作秒值处理） （可空）
    public long time;

    //商品id
    public String productid;
    //要购买的数量，第一次购买可控制在10以内
    public int number;


    //支付宝姓名
    public String zhifubaoname;


    //支付宝帐号
    public String zhifubaoaccount;

    //渠道号
    public String channel;

    //母包版本
    public int versioncode;

}
