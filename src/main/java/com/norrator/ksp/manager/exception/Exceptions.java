/*
 * Holds the user-facing Chinese message texts that the V-prefixed exception classes pass to
 * BaseException, one fixed text per class. NULLPOINTER_ERROR_MSG is shared by
 * VNullPointerException and VDataSourceException, so those two carry identical messages.
 */
package com.norrator.ksp.manager.exception;

public final class Exceptions {

    /**
     * 网络异常
     */
    public static final String NETWORK_ERROR_MSG = "网络异常";
    /**
     * 空指针异常
     */
    public static final String NULLPOINTER_ERROR_MSG = "网络请求异常，请稍后再试";
    /**
     * 请求数据超时/网络状态差异常
     */
    public static final String REQUEST_ERROR_MSG = "请求超时";
    /**
     * 数据格式异常
     */
    public static final String JSON_ERROR_MSG = "json解析异常";
    /**
     * 服务器异常
     */
    public static final String SERVER_ERROR_MSG = "系统故障";
    /**
     * 数据源异常
     */
    public static final String CLIENT_PROTOCOL_MSG = "提交数据源失败";

    public static final String HTTP_ERROR_500 = "服务端异常";
    public static final String HTTP_ERROR_403 = "服务端拒绝该请求";

    public static final String IO_ERROR_MSG = "当前网络连接不可用，请稍后再试";

    public static final String SOCKET_MSG = "连接超时";


}
