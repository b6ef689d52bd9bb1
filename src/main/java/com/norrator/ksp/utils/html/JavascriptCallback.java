package com.norrator.ksp.utils.html;

/**
 * 回调函数。需要交互的地方都要用<BR>
 * 
 * 
 */
public interface JavascriptCallback {

}
