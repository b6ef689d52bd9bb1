/*
 * Collects request parameters into a key-sorted map, either one at a time or by reflecting over a
 * BaseParam's fields, and turns them into request URLs. getReqestUrl appends them as "/key/value"
 * path segments, while getSimpleReqestUrl builds an encoded query string. doGet and simpleDoGet
 * fetch through HttpClientManager using the FinalHttp client, doPost posts form parameters
 * synchronously, and makeSign joins all pairs in key order. isFilter decides whether empty values
 * are dropped, so it must be set before parameters are added.
 */
package com.norrator.ksp.mysc;

import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.common.Config;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.param.base.BaseParam;
import com.norrator.ksp.manager.service.BaseService;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.PreferencesUtils;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.http.HttpClientManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

/**
 * 封装接口层参数工具类
 *
 */
public class ParametersUtils{
	//公共参数------------------------------------------------------
	
	public boolean isFilter = true;
	
    private final String TOKEN = "token";

    private final String PK = "pk";

    private final String APPID = "appId";

    private final String PKSIGN = "pkSign";

    private final String VER = "ver";

    private final String TIMESTAMP = "timestamp";
    
    private final String SIGN = "sign";

    private final  String BUNDLEID = "bundleId";
	
    /**
     * Keys sort ascending by string value, which fixes the iteration order for URLs and makeSign;
     * for example "channel", "p", "pid" and "time" come out in that order.
     */
    private TreeMap<String, String> params = new TreeMap<String,String>(new Comparator<Object>() {

    	/**
    	 * 正序
    	 */
    	public int compare(Object o1, Object o2) {
    		
    		if (o1 == null || o2 == null) {
    			return 0;
    		}
    		
    		return String.valueOf(o1).compareTo(String.valueOf(o2));
    	}
    });

    private FinalHttp fh;
    
	public ParametersUtils(){
		fh = getFinalHttp();
	}
	
	/**
	 * Leaves fh null, and each request method creates it on first use.
	 */
	public ParametersUtils(boolean param){
	}

	/**
	 * 执行get请求
	 */
    public String doGet(String url) throws BaseException{
		String reqURL = getReqestUrl(url);
		
		if (Utils.isNull(fh)) {
			fh = getFinalHttp();
		}
		MyLog.info(getClass(), "request:" + reqURL);
		HttpClientManager httpManager = new HttpClientManager();
		String json = httpManager.doGet(reqURL, fh.getHttpClient());
		// Validation only decides whether the failing url and reply are logged; the raw reply is
		// returned either way.
		Response resp = BaseService.validateMessage(json);
		if(!resp.isSuccess){
			MyLog.info(getClass(), "f-url:" + url);
			MyLog.info(getClass(), "f-response:" + json);
		}
		return json;
	}
    
	/**
	 * 执行post请求
	 */
	public String doPost(String url,AjaxParams params) throws BaseException{
		url = getReqestUrl(url);
		
		if (Utils.isNull(fh)) {
			fh = getFinalHttp();
		}
		MyLog.info(getClass(), "request:" + url);
		// The collected map reaches this request only as path segments added by getReqestUrl; the
		// AjaxParams argument carries the posted body.
		return  (String)fh.postSync(url, params);
	}
	


	/**
	 * 执行简单的get请求
	 */
    public String simpleDoGet(String url) throws BaseException{
    	url += getSimpleReqestUrl();
		if (Utils.isNull(fh)) {
			fh = getSimpleFinalHttp();
		}
		// Removes the literal pair appId=1 when another parameter follows it, so
		// "host?appId=1&p=2" becomes "host?p=2".
		url = url.replace("appId=1&", "");
		MyLog.info(getClass(), "request:" + url);
		HttpClientManager httpManager = new HttpClientManager();
		String json = httpManager.doGet(url, fh.getHttpClient());
		Response resp = BaseService.validateMessage(json);
		if(!resp.isSuccess){
			MyLog.info(getClass(), "f-response:" + json);
		}
		return json;
	}
	/**
	 * 设置是否过滤空字段
	 */
	public void setFieldFilter(boolean isFilter){
		this.isFilter = isFilter;
	}

	/**
	 * 添加header
	 */
	public void addHeader(String header,String value){
		// Uses fh as is, so after the boolean constructor this must follow a request that created
		// the client.
		fh.addHeader(header, value);
	}
	
    /**
     * 初始化FinalHttp对象
     */
    public FinalHttp getFinalHttp(){
    	FinalHttp fh = new FinalHttp(); 
		return fh;
    	
    }
    
    /**
     * 初始化FinalHttp对象
     */
    public FinalHttp getSimpleFinalHttp(){
    	FinalHttp fh = new FinalHttp(); 
		return fh;
    }

    /**
     * 向params中添加对象内容
     */
	public void setParams(BaseParam bean) {
		try {
			Class cla = bean.getClass();
			// Only fields declared on the bean's own class are read, static ones included; on any
			// exception the error is logged and any parameters added before it remain.
			cla.getSuperclass().getDeclaredFields();
			Field fieldArray[] = cla.getDeclaredFields();
			addField(fieldArray, bean);
		} catch (Exception e) {
			MyLog.error(getClass(), "setParam BaseParam error...");
			e.printStackTrace();
		}
	}
	
	/**
	 * 将对象中的字段转成key和value 形式
	 */
    private <T> void addField(Field[] fieldArray,T bean) throws IllegalArgumentException, IllegalAccessException{
    	if (!Utils.isNull(fieldArray)) {
            for (java.lang.reflect.Field f : fieldArray) {
    			f.setAccessible(true);
    			Object val = f.get(bean);
    			if (!Utils.isNull(f.getName())) {
    				// A null value is skipped when filtering and sent as an empty string
    				// otherwise; names and values are trimmed first.
    				if (!Utils.isNull(val)) {
        				addStringParam(f.getName().toString().trim(), val.toString().trim());
        			} else {
        				if (!isFilter) {
        					addStringParam(f.getName().toString().trim(), "");
        				}
        			}
				}
    		}
        }
    }
    
    /**
     * 拼装URL参数为key/value形式
     */
    public void addParam(String key, String value) {
    	//设置所有字段通过
    	if (!isFilter) { 
    		MyLog.error(getClass(), "put---1key:" + key);
        	MyLog.error(getClass(), "put---1value:" + value);
    		// Non-filter mode keeps empty values and turns a null value into an empty string, and
    		// it does not trim the value.
    		params.put(key.trim(), value == null ? "" : value);
    	} else {
    		//设置字段不为空通过
    		if (!Utils.isNull(key) && !Utils.isNull(value)) {
    			MyLog.error(getClass(), "put---2key:" + key);
            	MyLog.error(getClass(), "put---2value:" + value);
    			params.put(key.trim(), value.trim());
    		}
    	} 
    }
    
    public void addStringParam(String key, String value) {
    	addParam(key, value);
    }
    
    public void addStringParam(String key, Number value) {
    	addParam(key, value.toString());
    }
    
    /**
     * 生成 params 的sign串，按key排序拼接所有字段
     */
    public String makeSign(){
    	ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
    	byte[] array = null;
    	try {
            // Keys and values are written back to back in key order with no separator, so {pid:
            // "7", p: "2"} gives "p2pid7"; the bytes are then decoded with the platform default
            // charset.
            for(String key:params.keySet()){
                byteStream.write(key.getBytes("UTF-8"));
                byteStream.write(params.get(key).getBytes("UTF-8"));
            }
            array = byteStream.toByteArray();
			byteStream.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        return new String(array);
    }	

    /**
     * 根据地址拼装成一个请求的url，包含项目参数
     */
    public String getReqestUrl(String host) throws BaseException {
        // setDefaultHeader is an empty hook here, and it runs before the URL is built.
        setDefaultHeader();
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(host);
        Iterator<?> iter = params.entrySet().iterator();
        while(iter.hasNext()){
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iter.next();
            Object key = entry.getKey();
            Object val = entry.getValue();
            MyLog.error(getClass(), "key:"+key);
            MyLog.error(getClass(), "value:"+val);
            // Segments are added only when host contains "?", and values are not encoded, so
            // "h/index.php?s=User/x" with p=2 gives "h/index.php?s=User/x/p/2". Without "?" the
            // host is returned unchanged.
            if(host.contains("?")){
            	urlBuilder.append("/" + key + "/" + val);
            }else{
            	MyLog.error(getClass(), "路径不含？");
            }
        }
        return urlBuilder.toString();
    }

   public String getSimpleReqestUrl() throws BaseException{
        StringBuilder urlBuilder = new StringBuilder();
        Iterator<?> iter = params.entrySet().iterator();
        while(iter.hasNext()){
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iter.next();
            Object key = entry.getKey();
            Object val = entry.getValue();
            try {
            	String value = val.toString().trim();
            	// Values that already contain & or = are appended raw; all others are URL-encoded,
            	// so "a b" becomes "a+b".
            	if(value.contains("&")||value.contains("=")){
                    urlBuilder.append("&" + key + "=" + value);
                }else{
                    urlBuilder.append("&" + key + "=" + URLEncoder.encode(String.valueOf(val),Config._UTF8));
                }
			} catch (UnsupportedEncodingException e) {
				urlBuilder.append("&" + key + "=" + val);
				e.printStackTrace();
			}
        }
        String reqURL = "";
        if(!urlBuilder.toString().equals("")){
            // The leading & becomes ?, giving for example "?p=2&pid=7"; with no parameters the
            // result is an empty string.
            reqURL = urlBuilder.toString().replaceFirst("&", "?");
        }
        return reqURL;
    }
    
   	/**
   	 * 设置默认的http header头
   	 */
   	public void setDefaultHeader() throws BaseException {
   		
   	}
   	
   	public long getTimestamp() {
   	//获取与服务器间的时间差
		String nitTime = PreferencesUtils.getString(BaseApplication.getInstance(), "TIME_STEMP");
		long time;
		if (!Utils.isNull(nitTime)) {
			
			// TIME_STEMP holds an offset that is added to the local millisecond clock, so an
			// offset of -2000 at a local time of 1000000 gives 998000. Non-numeric text makes
			// Long.valueOf throw NumberFormatException.
			long tempTime = Long.valueOf(PreferencesUtils.getString(BaseApplication.getInstance(), "TIME_STEMP"));
			time = tempTime + System.currentTimeMillis();
		} else {
			time = System.currentTimeMillis();
		}
		return time;
   	}

}
