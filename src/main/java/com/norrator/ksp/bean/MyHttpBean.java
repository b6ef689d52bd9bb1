/*
 * Bundles the inputs for one HTTP request: a URL, loopj RequestParams, an int request type and an
 * MgqDataHandler. It holds no logic; the constructor fills all four fields at once and each field
 * has a plain getter and setter.
 */
package com.norrator.ksp.bean;

import com.norrator.ksp.utils.httphander.MgqDataHandler;
import com.loopj.android.http.RequestParams;

public class MyHttpBean {
    private MgqDataHandler mgqDataHandler;

    public MgqDataHandler getMgqDataHandler() {
        return mgqDataHandler;
    }

    public void setMgqDataHandler(MgqDataHandler mgqDataHandler) {
        this.mgqDataHandler = mgqDataHandler;
    }

    /**
     * Every field can still be replaced through its setter after construction, so a caller can
     * reuse one instance by changing only the URL or params.
     */
    public MyHttpBean(String url, RequestParams params, int httpType, MgqDataHandler mgqDataHandler) {
        this.url = url;
        this.params = params;
        this.httpType = httpType;
        this.mgqDataHandler = mgqDataHandler;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public RequestParams getParams() {
        return params;
    }

    public void setParams(RequestParams params) {
        this.params = params;
    }

    private String url;
    private RequestParams params;
    private int httpType;

    public int getHttpType() {
        return httpType;
    }

    public void setHttpType(int httpType) {
        this.httpType = httpType;
    }
}
