/*
 * Collects request parameters in a key-sorted map and sends them through an afinal FinalHttp
 * client, either as a plain query string or as one AES-encrypted "body" value. Callers first fill
 * the shared params map with addParam, addStringParam or setParams, then call a doGet, doPost or
 * simpleDoGet variant, and each of these reads that same map. Encrypted variants serialize the map
 * with HttpDataUtils.appendWithCode and encrypt it with a literal key, a caller secret or the
 * session token. The "key" header variants also hash the output of makeSign. Headers are added to
 * the one FinalHttp held by each instance, so they build up across calls.
 */
package com.norrator.ksp.mysc;

import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.common.Config;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.param.base.BaseParam;
import com.norrator.ksp.manager.service.BaseService;
import com.norrator.ksp.manager.user.UserInfoManager;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.PreferencesUtils;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.app.DeviceUtils;
import com.norrator.ksp.utils.data.HttpDataUtils;
import com.norrator.ksp.utils.data.MyAES;
import com.norrator.ksp.utils.data.MyMD5;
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

public class ParametersUtils1015 {
    /**
     * When true, addParam and addField drop any pair whose key or value Utils.isNull treats as
     * empty. When false, null values are stored as "".
     */
    public boolean isFilter = true;//是否参数过滤,空字符串，null不传
    private final String TOKEN = "token";
    private final String PK = "pk";
    private final String APPID = "appId";
    private final String PKSIGN = "pkSign";
    private final String VER = "ver";
    private final String TIMESTAMP = "timestamp";
    private final String SIGN = "sign";
    private final String BUNDLEID = "bundleId";
    /**
     * When true, addParam does not log each pair. It is set only through the one-argument
     * constructor.
     */
    private boolean filtlog = false;
    /**
     * The comparator orders keys by their string form, so makeSign and both URL builders walk the
     * pairs in ascending key order, for example "appId", then "sign", then "ver". Putting a key
     * that is already present replaces its earlier value.
     */
    private TreeMap<String, String> params = new TreeMap<String, String>(
            new Comparator<Object>() {
                @Override
                public int compare(Object o1, Object o2) {
                    if (o1 != null && o2 != null) {
                        return String.valueOf(o1).compareTo(String.valueOf(o2));
                    }
                    return 0;
                }
            });
    /**
     * Created in both constructors, and created again by each request method if it is found null.
     * Headers added to it stay for later requests made by this instance.
     */
    private FinalHttp fh;

    public ParametersUtils1015() {
        fh = getFinalHttp();
    }

    public ParametersUtils1015(boolean filtlog) {
        this.filtlog = filtlog;
        fh = getFinalHttp();
    }


    /**
     * The parameters travel as an encrypted "/body/" path segment built by getConfigReqestUrl.
     * validateMessage is used only to log the url and raw response on failure, and the JSON is
     * returned either way.
     */
    public String doGet(String url) throws BaseException {
        String reqURL = getConfigReqestUrl(url);
        if (Utils.isNull(fh)) {
            fh = getFinalHttp();
        }
        MyLog.info(getClass(), "request:" + reqURL);
        HttpClientManager httpManager = new HttpClientManager();
        String json = httpManager.doGet(reqURL, fh.getHttpClient());
        Response resp = BaseService.validateMessage(json);

        if (!resp.isSuccess) {
            MyLog.info(getClass(), "f-url:" + url);
            MyLog.info(getClass(), "f-response:" + json);
        }
        return json;
    }

    /**
     * Sends the parameters as a readable URL-encoded query string from getReqestUrl, with no
     * response validation.
     */
    public String doSimpleGet(String url) throws BaseException {
        String reqURL = getReqestUrl(url);
        if (Utils.isNull(fh)) {
            fh = getFinalHttp();
        }
        MyLog.error(getClass(), "request:" + reqURL);
        HttpClientManager httpManager = new HttpClientManager();
        String json = httpManager.doGet(reqURL, fh.getHttpClient());
        return json;
    }

    /**
     * Posts the caller's AjaxParams synchronously, and the params map is not involved.
     */
    public String doPost(String url, AjaxParams params) throws BaseException {
        if (Utils.isNull(fh)) {
            fh = getFinalHttp();
        }
        String json = (String) fh.postSync(url, params);
        return json;
    }

    /**
     * Serializes the params map, encrypts it with the literal key, and posts the result as the
     * single form field "body".
     */
    public String doPost(String url) throws BaseException {
        if (Utils.isNull(fh)) {
            fh = getFinalHttp();
        }
        String pp = HttpDataUtils.appendWithCode(params);
        String str = MyAES.AES_Encrypt("YOUR_AES_KEY_HERE", pp);
        MyLog.info(getClass(), "body:---未加密:" + pp);
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("body", str);
        MyLog.error(getClass(), "body" + str);
        return (String) fh.postSync(url, ajaxParams);
    }


    /**
     * Same flow as doPost(url), except that appSecret is the AES key. The secret comes first and
     * the url second.
     */
    public String doPost(String appSecret, String url) throws BaseException {
        if (Utils.isNull(fh)) {
            fh = getFinalHttp();
        }
        String pp = HttpDataUtils.appendWithCode(params);
        String str = MyAES.AES_Encrypt(appSecret, pp);
        MyLog.info(getClass(), "body:---未加密:" + pp);
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("body", str);
        MyLog.error(getClass(), "body" + str);
        return (String) fh.postSync(url, ajaxParams);
    }

    /**
     * makeSign and the body both read params, so every pair must be added before this call.
     * Example: params {a=1, b=2} and key "k" give the sign "a1b2", which is MD5-hashed as "a1b2k"
     * and AES-encrypted with secret to form the "key" header.
     */
    public String doEncriptPost(String key, String secret, String url) throws BaseException {
        if (Utils.isNull(fh)) {
            fh = getFinalHttp();
        }
        String sign = makeSign();
        String myMd5 = MyMD5.stringToMD5(sign + key);
        String myAes = MyAES.AES_Encrypt(secret, myMd5);
        fh.addHeader("key", myAes);

        String pp = HttpDataUtils.appendWithCode(params);
        String str = MyAES.AES_Encrypt(secret, pp);
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("body", str);
        return (String) fh.postSync(url, ajaxParams);
    }

    /**
     * Works like doEncriptPost, but the hash salt is a literal and the current token from
     * BaseApplication is the AES key for both the header and the body. It also adds a "userid"
     * header, and both headers stay on fh for later requests.
     */
    public String doEncriptTokenPost(String url) throws BaseException {
        if (Utils.isNull(fh)) {
            fh = getFinalHttp();
        }
        String sign = makeSign();
        MyLog.error(getClass(), "sign:" + sign);
        String myMd5 = MyMD5.stringToMD5(sign + "YOUR_SIGN_SALT_HERE");
        String myAes = MyAES.AES_Encrypt(BaseApplication.getInstance().getToken(), myMd5);
        MyLog.error(getClass(), "key:" + myAes);
        fh.addHeader("key", myAes);
        fh.addHeader("userid", UserInfoManager.getInstance(BaseApplication.getInstance()).getUserid());

        String pp = HttpDataUtils.appendWithCode(params);
        String str = MyAES.AES_Encrypt(BaseApplication.getInstance().getToken(), pp);
        AjaxParams ajaxParams = new AjaxParams();
        MyLog.error(getClass(), "body:" + str);

        ajaxParams.put("body", str);
        return (String) fh.postSync(url, ajaxParams);
    }

    public String doUserPost(String url) throws BaseException {
        if (Utils.isNull(fh)) {
            fh = getFinalHttp();
        }
        String pp = HttpDataUtils.appendWithCode(params);
        String str = MyAES.AES_Encrypt(BaseApplication.getInstance().getToken(), pp);
        MyLog.info(getClass(), "body:---未加密:" + pp);
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("body", str);
        MyLog.error(getClass(), "body" + str);
        return (String) fh.postSync(url, ajaxParams);
    }

    public void urlEncodeParams() {
        if (null == params || params.size() <= 0) {
            return;
        }
        for (String key : params.keySet()) {
        }
    }

    public String simpleDoGet(String url) throws BaseException {
        String reqURL = url + getSimpleReqestUrl();
        if (Utils.isNull(fh)) {
            // getSimpleFinalHttp is used only when fh is null here, which does not happen after a
            // normal construction.
            fh = getSimpleFinalHttp();
        }
        reqURL = reqURL.replace("appId=1&", "");
        MyLog.info(getClass(), "request:" + reqURL);
        HttpClientManager httpManager = new HttpClientManager();
        String json = httpManager.doGet(reqURL, fh.getHttpClient());
        Response resp = BaseService.validateMessage(json);
        if (!resp.isSuccess) {
            MyLog.info(getClass(), "f-response:" + json);
        }
        return json;
    }

    /**
     * 数据域出现空的情况，是否传空给服务器
     */
    public void setFieldFilter(boolean isFilter) {
        this.isFilter = isFilter;
    }

    /**
     * Uses fh directly without the null check the request methods do. Headers added here apply to
     * every later request on this instance.
     */
    public void addHeader(String header, String value) {
        fh.addHeader(header, value);
    }

    /**
     * Returns a new client on each call, with no shared instance.
     */
    public FinalHttp getFinalHttp() {
        FinalHttp fh = new FinalHttp();
        return fh;
    }

    public FinalHttp getSimpleFinalHttp() {
        FinalHttp fh = new FinalHttp();
        return fh;
    }

    /**
     * Adds the app certificate SHA-1 fingerprint under "sign" first, then the fields declared
     * directly on the bean's own class. Any exception is only logged, so the pairs added before
     * the failure stay in params.
     */
    public void setParams(BaseParam bean) {
        try {
            Class cla = bean.getClass();
            Field[] superfieldArray = cla.getSuperclass().getDeclaredFields();
            Field[] fieldArray = cla.getDeclaredFields();
            addStringParam(SIGN, DeviceUtils.getCertificateSHA1Fingerprint(BaseApplication.getInstance()));
            addField(fieldArray, bean);
        } catch (Exception e) {
            MyLog.error(getClass(), "setParam BaseParam error...");
            e.printStackTrace();
        }
    }

    private <T> void addField(Field[] fieldArray, T bean)
            throws IllegalArgumentException,
            IllegalAccessException {

        // A null or empty field array adds nothing.
        if (Utils.isNull(fieldArray)) {
            return;
        }

        // setAccessible lets private fields be read. Values go through toString and trim, and
        // addParam applies isFilter again.
        for (Field f : fieldArray) {
            f.setAccessible(true);
            Object val = f.get(bean);
            if (!Utils.isNull(f.getName())) {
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

    /**
     * Keys are always trimmed. With the filter on, both key and value must be non-empty and the
     * value is trimmed, so (" ver ", " 2 ") is stored as ver=2. With the filter off, values are
     * stored untrimmed.
     */
    public void addParam(String key, String value) {
        if (!filtlog) {
            MyLog.error(getClass(), "putparam--key:" + key + "  ,value:" + value);
        }
        if (!isFilter) {
            params.put(key.trim(), value == null ? "" : value);
        } else {
            if (!Utils.isNull(key)
                    && !Utils.isNull(value)) {
                params.put(key.trim(), value.trim());
            }
        }
    }

    public void addStringParam(String key, String value) {
        addParam(key, value);
    }

    /**
     * Converts the number with toString, so 5L is stored as "5".
     */
    public void addStringParam(String key, Number value) {
        addParam(key, value.toString());
    }

    /**
     * Writes each key and then its value as UTF-8 bytes in key order, with no separators, and
     * decodes them with the platform default charset. Example: {appId=1, ver=2} gives
     * "appId1ver2".
     */
    public String makeSign() {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        byte[] array = null;
        try {
            for (String key : params.keySet()) {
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

    public String getReqestUrl(String host) throws BaseException {
        setDefaultHeader();
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(host);
        Iterator<?> iter = params.entrySet().iterator();
        if (!host.contains("?")) {
            urlBuilder.append("?");
        }
        while (iter.hasNext()) {
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iter.next();
            Object key = entry.getKey();
            Object val = entry.getValue();
            MyLog.error(getClass(), "key:" + key);
            MyLog.error(getClass(), "value:" + val);
            try {
                val = URLEncoder.encode(String.valueOf(val), Config._UTF8);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (urlBuilder.toString().endsWith("?")) {
                urlBuilder.append(key + "=" + val);
            } else {
                urlBuilder.append("&" + key + "=" + val);
            }
        }
        return urlBuilder.toString();
    }

    /**
     * Encrypts the serialized map with the literal key and appends it to host as "/body/" plus the
     * ciphertext.
     */
    public String getConfigReqestUrl(String host) throws BaseException {
        setDefaultHeader();
        String pp = HttpDataUtils.appendWithCode(params);
        String str = MyAES.AES_Encrypt("YOUR_AES_KEY_HERE", pp);
        MyLog.error(getClass(), "str-----------" + str);
        String s = "/body/" + str;
        return host + s;
    }

    /**
     * Values containing "&" or "=" are appended trimmed but unencoded, and all other values are
     * URL-encoded. Every pair is prefixed with "&", and then the first "&" becomes "?". Example:
     * {a=1, b=x&y} gives "?a=1&b=x&y", and an empty map gives "".
     */
    public String getSimpleReqestUrl() throws BaseException {
        StringBuilder urlBuilder = new StringBuilder();
        Iterator<?> iter = params.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iter.next();
            Object key = entry.getKey();
            Object val = entry.getValue();
            try {
                String value = val.toString().trim();
                if (value.contains("&") || value.contains("=")) {
                    urlBuilder.append("&" + key + "=" + value);
                } else {
                    urlBuilder.append("&" + key + "=" + URLEncoder.encode(String.valueOf(val), Config._UTF8));
                }
            } catch (UnsupportedEncodingException e) {
                urlBuilder.append("&" + key + "=" + val);
                e.printStackTrace();
            }
        }
        String reqURL = "";
        if (!urlBuilder.toString().equals("")) {
            reqURL = urlBuilder.toString().replaceFirst("&", "?");
        }
        return reqURL;
    }

    public void setDefaultHeader() throws BaseException {
    }

    /**
     * Adds the offset stored under "TIME_STEMP" to the current milliseconds. Example: a stored
     * "-500" at time 10000 gives 9500. A non-numeric stored value makes Long.valueOf throw
     * NumberFormatException.
     */
    public long getTimestamp() {
        long time;
        String nitTime = PreferencesUtils.getString(BaseApplication.getInstance(),
                "TIME_STEMP");
        if (!Utils.isNull(nitTime)) {
            Long tempTime = Long.valueOf(PreferencesUtils.getString(
                    BaseApplication.getInstance(), "TIME_STEMP"));
            time = tempTime + System.currentTimeMillis();
        } else {
            time = System.currentTimeMillis();
        }
        return time;
    }

}
