package com.norrator.ksp.view.download;

/**对 APP 的操作工具类
 */
public class AppUtil {
}
