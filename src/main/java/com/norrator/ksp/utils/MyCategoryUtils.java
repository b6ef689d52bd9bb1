/*
 * Keeps two category lists in preferences as JSON, "my" under my_category and "other" under
 * other_category, and moves categories between them. initCategorySp reconciles the saved lists
 * with a fresh full list. removeCategory and addCategory move one entry across, and each saves
 * both lists. Names are the only identity used for matching.
 */
package com.norrator.ksp.utils;

import android.content.Context;

import com.norrator.ksp.manager.bean.CategoryList.Category;
import com.norrator.ksp.manager.exception.VJSONException;

import java.util.ArrayList;
import java.util.List;

public class MyCategoryUtils {
	
	/****
	 * 初始化类别缓存
	 * @param context
	 * @param category
	 */
	public static void initCategorySp(Context context,List<Category> category){
		// A null or empty input list leaves both saved lists untouched.
		if(category==null||category.size()<1){
			return;
		}
		List<Category> mcs=MyCategoryUtils.getMyCategory(context);
		// On the first run the first ten categories become "my" and the rest "other", so 12
		// categories split into 10 and 2.
		if(Utils.isNull(mcs)){
			List<Category> mc=new ArrayList<Category>();
			List<Category> oc=new ArrayList<Category>();
			for (int i = 0; i < category.size(); i++) {
				if(i<10){
					mc.add(category.get(i));
				}else{
					oc.add(category.get(i));
				}
			}
			MyCategoryUtils.saveMyCategory(context, mc);
			MyCategoryUtils.saveOtherCategory(context, oc);
		}else{
			try{
				List<Category> oc=new ArrayList<Category>();
				// Drops saved "my" entries whose name no longer appears in the new list; i--
				// rechecks the slot the next element has shifted into. Saved my [A,B] with new
				// [B,C] keeps [B].
				for (int i = 0; i < mcs.size(); i++) {
					for (int j = 0; j < category.size(); j++) {
						if(mcs.get(i).name.equals(category.get(j).name)){
							break;
						}else if(j==category.size()-1){
							mcs.remove(i);
							i--;
						}
					}
				}
				// Each new category not already in "my" goes to "other", so [B,C] against my [B]
				// gives other [C]. When "my" is empty the inner loop does not run, and the isEmpty
				// branch adds each category once.
				for (int i = 0; i < category.size(); i++) {
					if(mcs.isEmpty()){
						oc.add(category.get(i));
					}
					for (int j = 0; j < mcs.size(); j++) {
						if(mcs.get(j).name.equals(category.get(i).name)){
							break;
						}else if(j==mcs.size()-1){
							oc.add(category.get(i));
						}
					}
				}
				MyCategoryUtils.saveMyCategory(context, mcs);
				MyCategoryUtils.saveOtherCategory(context, oc);
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
	}
	
	
	
	
	/**
	 * Returns the parsed list, or null when Utils.isNull reports nothing stored or the JSON fails
	 * to parse.
	 */
	public static List<Category> getMyCategory(Context context){
		String mcs=PreferencesUtils.getString(context, "my_category");
		if(!Utils.isNull(mcs)){
			try {
				return JsonUtil.parseJsonList(mcs,Category.class);
			} catch (VJSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	public static List<Category> getOtherCategory(Context context){
		String ocs=PreferencesUtils.getString(context, "other_category");
		if(!Utils.isNull(ocs)){
			try {
				return JsonUtil.parseJsonList(ocs,Category.class);
			} catch (VJSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	public static void saveMyCategory(Context context,List<Category> mcs){
		// A null or empty list is written as an empty string, not as a JSON array.
		if(mcs!=null&&mcs.size()>0){
			String s=JsonUtil.parseObj2Json(mcs);
			PreferencesUtils.putString(context, "my_category", s);
		}else{
			PreferencesUtils.putString(context, "my_category", "");
		}
	}
	
	public static void saveOtherCategory(Context context,List<Category> ocs){
		if(ocs!=null&&ocs.size()>0){
			String s=JsonUtil.parseObj2Json(ocs);
			PreferencesUtils.putString(context, "other_category", s);
		}else{
			PreferencesUtils.putString(context, "other_category", "");
		}
	}
	
	/***
	 * 删除我的类别
	 * @param context
	 * @param category
	 */
	public static void     removeCategory(Context context,Category category){
		List<Category> mcs=getMyCategory(context);
		// Only the first entry with a matching name is removed.
		for (int i = 0; i < mcs.size(); i++) {
			if(category.name.equals(mcs.get(i).name)){
				mcs.remove(i);
				break;
			}
		}
		saveMyCategory(context,mcs);
		List<Category> ocs=getOtherCategory(context);
		// an empty list is stored as "" and read back as null
		if(ocs==null){
			ocs=new ArrayList<Category>();
		}
		// The category is appended even if "other" already holds one with the same name.
		ocs.add(category);
		saveOtherCategory(context,ocs);
	}
	
	/***
	 * 添加我的类别
	 * @param context
	 * @param category
	 */
	public static void    addCategory(Context context,Category category){
		List<Category> ocs=getOtherCategory(context);
		for (int i = 0; i < ocs.size(); i++) {
			if(category.name.equals(ocs.get(i).name)){
				ocs.remove(i);
				break;
			}
		}
		saveOtherCategory(context,ocs);
		List<Category> mcs=getMyCategory(context);
		// an empty list is stored as "" and read back as null
		if(mcs==null){
			mcs=new ArrayList<Category>();
		}
		mcs.add(category);
		saveMyCategory(context,mcs);
	}
}
