/*
 * Request fields for renaming the user: the new username with user id, timestamp and base package
 * version.
 */
package com.norrator.ksp.manager.param.user;

import com.norrator.ksp.manager.param.base.BaseParam;

public class ChangeUserInfoParam extends BaseParam {

    //用户id（可空）
    public String userid;
    //时间戳（毫秒值，注：js对时间戳为何物缺乏严谨认知，使用解析出的是秒值，这里也传秒值,服务器端也当作秒值处理） （可空）
    public long time;

    //用户名
    public String username;

    //母包版本
    public int versioncode;
}
