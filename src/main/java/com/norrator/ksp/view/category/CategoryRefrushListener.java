/*
 * Callback that asks the owner to refresh its adapter for a given type.
 */
package com.norrator.ksp.view.category;

/**
 * 刷新adapter 的接口
 */
public interface CategoryRefrushListener {
    public void refrushAdapter(int type);
}
