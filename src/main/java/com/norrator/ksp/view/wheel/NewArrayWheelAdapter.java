/*
 * Feeds Citys entries to a wheel, shortening long names for display and reporting ids. Both the
 * constructor and setList replace a null list with an empty one, so items is never null.
 */
package com.norrator.ksp.view.wheel;

import com.norrator.ksp.manager.bean.Citys;

import java.util.ArrayList;

public class NewArrayWheelAdapter implements WheelAdapter {
	
	public static final int DEFAULT_LENGTH = -1;
	
	private ArrayList<Citys> items;
	
	private int length;
	
	private int itemSize;
	public NewArrayWheelAdapter(ArrayList<Citys> items, int length) {
		if(items==null)
			items=new ArrayList<Citys>();
		this.items = items;
		this.length = length;
		
		this.itemSize = items.size();
	}
	public void setList(ArrayList<Citys> l){
		if(l==null)
			l=new ArrayList<Citys>();
		// A previous list other than the new one is cleared in place, so anyone else holding it sees it emptied.
		if(items!=l)
			items.clear();
		items=null;
		items=l;
		// The cached size must be refreshed here, because getItem and getId bound their indexes
		// with it.
		itemSize=items.size();

	}

	public NewArrayWheelAdapter(ArrayList<Citys> items) {
		this(items, DEFAULT_LENGTH);
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < itemSize) {
			String s;
			 if(items!=null&&items.size() > index&&items.get(index)!=null){
				 s=items.get(index).getName();
				 // Names longer than 6 characters keep their first 4 plus an ellipsis: the
				 // 7-letter ABCDEFG shows as ABCD..., while names of 5 or 6 stay whole.
				 if(s.length()>6){
					 s=s.substring(0,4);
					 s=s+"...";
				 }
			 }else{
				 s=null; 
			 }
			return s;
		}
		return null;
	}

	public Citys getItemValue(int i) {
		return items.get(i);
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

	@Override
	public int getMaximumLength() {
		return length;
	}

	@Override
	public String getId(int i) {
		return (i >= 0 && i < itemSize) ?  items.get(i).getId() : null;
	}
}
