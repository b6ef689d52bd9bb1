/*
 * Feeds IntegralStoreItem entries to a wheel, showing each name and reporting its id. Out-of-range
 * indexes give null from getItem and getId.
 */
package com.norrator.ksp.view.wheel;

import com.norrator.ksp.manager.bean.IntegralStoreInfo;

import java.util.List;

public class IntegralStoreWheelAdapter implements WheelAdapter {

    /**
     * getMaximumLength returns this value unchanged when the one-argument constructor is used.
     */
    public static final int DEFAULT_LENGTH = -1;

    private List<IntegralStoreInfo.IntegralStoreItem> items;

    private int length;

    private int itemSize;

    public IntegralStoreWheelAdapter(List<IntegralStoreInfo.IntegralStoreItem> items, int length) {
        this.items = items;
        this.length = length;

        // The size is captured once. Later changes to the list reach getItemsCount but not the
        // bounds checks in getItem and getId.
        this.itemSize = items.size();
    }

    public IntegralStoreWheelAdapter(List<IntegralStoreInfo.IntegralStoreItem> items) {
        this(items, DEFAULT_LENGTH);
    }

    public String getItem(int index) {
        if (index >= 0 && index < itemSize) {
            return items.get(index).name;
        }
        return null;
    }

    /**
     * Unchecked: bad indexes throw.
     */
    public IntegralStoreInfo.IntegralStoreItem getItemValue(int i) {
        return items.get(i);
    }

    public int getItemsCount() {
        return items.size();
    }

    public int getMaximumLength() {
        return length;
    }

    @Override
    public String getId(int i) {
        return (i >= 0 && i < itemSize) ?  items.get(i).id : null;
    }
}
