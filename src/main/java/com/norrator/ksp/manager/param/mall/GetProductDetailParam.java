/*
 * Request fields naming one product by its String pid for a detail lookup, alongside user id and
 * timestamp.
 */
package com.norrator.ksp.manager.param.mall;

import com.norrator.ksp.manager.param.base.BaseParam;

public class GetProductDetailParam extends BaseParam{

    //用户id（可空）
    public String userid;
    //时间戳（毫秒值，注：js对时间戳为何物缺乏严谨认知，使用解析出的是秒值，这里也传秒值,服务器端也当作秒值处理） （可空）
    public long time;
    //商品id
    public String pid;
}
