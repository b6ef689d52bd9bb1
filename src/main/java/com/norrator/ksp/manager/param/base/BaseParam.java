package com.norrator.ksp.manager.param.base;

import java.io.Serializable;

/**
 * 请求网络基类
 */
public class BaseParam implements Serializable{
}
