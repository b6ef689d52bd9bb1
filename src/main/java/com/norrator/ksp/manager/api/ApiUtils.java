/*
 * Static helpers that each build a fresh ParametersUtils, load it with the request's BaseParam and
 * issue one HTTP call, returning the response body as a string. No state is shared between calls,
 * so concurrent use does not mix parameters from different requests.
 */
package com.norrator.ksp.manager.api;

import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.param.base.BaseParam;
import com.norrator.ksp.mysc.ParametersUtils;

import net.tsz.afinal.http.AjaxParams;

public class ApiUtils {
    public static String doGet(BaseParam param, String url)
            throws BaseException{
        ParametersUtils params = new ParametersUtils();
        params.setParams(param);
        return params.doGet(url);
    }
    
    /**
     * Same as the two-argument doGet, except the field filter flag is set before setParams loads
     * the parameters.
     */
    public static String doGet(BaseParam param, String url, boolean isfilter)
            throws BaseException{
        ParametersUtils params = new ParametersUtils();
        params.setFieldFilter(isfilter);
        params.setParams(param);
        return params.doGet(url);
    }
    
    public static String simpleDoGet(BaseParam param, String url)
            throws BaseException{
        ParametersUtils params = new ParametersUtils();
        params.setParams(param);
        return params.simpleDoGet(url);
    }
    
    /**
     * The url comes first here, and the extra AjaxParams go straight to doPost alongside the
     * fields taken from param.
     */
    public static String doSimplePost(String url, BaseParam param, AjaxParams aParam)
    		throws BaseException {
    	ParametersUtils params = new ParametersUtils();
    	params.setParams(param);
    	return params.doPost(url, aParam);
    }
}
