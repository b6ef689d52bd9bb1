/*
 * Request fields for ordering count units of product pid; count starts at 0, so callers set it
 * even for withdrawal goods.
 */
package com.norrator.ksp.manager.param.mall;

import com.norrator.ksp.manager.param.base.BaseParam;

public class OrderParam extends BaseParam{


    //用户id（可空）
    public String userid;
    //时间戳（毫秒值，注：js对时间戳为何物缺乏严谨认知，使用解析出的是秒值，这里也传秒值,服务器端也当作秒值处理） （可空）
    public long time;
    //商品id
    public String pid;
    //商品数量（如果是提现商品，则值为1）
    public int count;
    //支付宝账号（如果是提款物品，传空）
    public String zfbaccount;
    //用户留言
    public String message;
}
