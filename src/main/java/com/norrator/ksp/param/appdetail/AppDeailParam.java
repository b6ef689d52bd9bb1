/*
 * Carries an application identifier as one public field added to BaseParam.
 */
package com.norrator.ksp.param.appdetail;

import com.norrator.ksp.manager.param.base.BaseParam;

public class AppDeailParam extends BaseParam {
	
	public String aid;			//应用 编号
}
