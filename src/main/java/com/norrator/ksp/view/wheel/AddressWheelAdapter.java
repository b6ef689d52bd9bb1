/*
 * Feeds AddressItem entries to a wheel through WheelAdapter. The list is kept by reference from
 * setList and may be null, which gives a count of 0.
 */
package com.norrator.ksp.view.wheel;

import com.norrator.ksp.manager.bean.AddressItem;

import java.util.List;

public class AddressWheelAdapter implements WheelAdapter {

    private List<AddressItem> list;

    public void setList(List<AddressItem> list) {
        this.list = list;
    }

    public List<AddressItem> getList() {
        return list;
    }

    /**
     * Empties the held list in place rather than dropping the reference.
     */
    public void clear() {
        if (list != null) {
            list.clear();
        }
    }

    @Override
    public int getItemsCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public String getItem(int index) {
        if (index >= list.size()) {
            return null;
        }
        // Joins addr, name and mobile with no separator.
        return list.get(index).addr + list.get(index).name + list.get(index).mobile;
    }

    @Override
    public String getId(int i) {
        return this.list != null ? this.list.get(i).addrId : null;
    }

    public int getMaximumLength() {
        return 0;
    }
}
