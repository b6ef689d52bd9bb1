package com.norrator.ksp.interfac;

/**
 * Callback for passing on a visibility value during scrolling, and a header image URL.
 */
public interface MyScrollCallBack {
    void onScrollCallBack(int visibility);
    void onScrollCallBackIDE(int visibility);
    void onSetMallHead(String url);
}
