/*
 * Request fields for exchanging into gold coins for goods gid; number is a float in the currency
 * type selects, so fractional amounts such as 2.5 pass through.
 */
package com.norrator.ksp.manager.param.user;

import com.norrator.ksp.manager.param.base.BaseParam;

public class ChangeMoneyParam extends BaseParam{
    //用户id（可空）
    public String userid;
    //时间戳（毫秒值，注：js对时间戳为何物缺乏严谨认知，使用解析出的是秒值，这里也传秒值,服务器端也当作秒值处理） （可空）
    public long time;
    //商品id
    public String gid;
    //兑换类型（0、是花币兑换金币，1是人民币兑换金币）
    public int type;
    //数量（为兑换类型所选的币种数量）
    public float number;
    //联系人电话
    public String phone;
    //支付宝账号
    public String zfb;
    //收货地址
    public String name;
}
