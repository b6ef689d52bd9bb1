/*
 * Sends a suggestion request: the BaseParam is loaded into a new ParametersUtils with field
 * filtering on, then sent by GET to one fixed endpoint.
 */
package com.norrator.ksp.manager.api;

import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.param.base.BaseParam;
import com.norrator.ksp.mysc.ParametersUtils;

public class MessageAPI {
	public String suggest(BaseParam param) throws BaseException {
		ParametersUtils params = new ParametersUtils();
		params.setFieldFilter(true);
		params.setParams(param);
		return params.doGet("http://api.app.example/index.php?s=User/suggest");
	}
}
