/*
 * Request fields attaching a recipient name, phone and delivery address to an existing order by
 * its orderid, plus channel and version; versioncode is 0 until set.
 */
package com.norrator.ksp.manager.param.mall;

import com.norrator.ksp.manager.param.base.BaseParam;

public class UploadAddressParam extends BaseParam{
    //用户id（可空）
    public String userid;
    //时间戳（毫秒值，注：js对时间戳为何物缺乏严谨认知，使用解析出的是秒值，这里也传秒值,服务器端也当作秒值处理） （可空）
    public long time;
    //订单数号
    public String orderid;
    //用户姓名
    public String name;
    //联系电话
    public String phonenumber;
    //收货地址
    public String address;
    //渠道号
    public String channel;
    //母包版本
    public int versioncode;
}
