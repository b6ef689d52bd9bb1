/*
 * Draws up to k distinct ads at random from a list and returns them in draw order; k above the
 * list size is cut to the size.
 */
package com.norrator.ksp.utils.data;

import com.norrator.ksp.manager.bean.ad.MyAd;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {
	/**
	 * 随机不重复挑选
	 * @list  原LIST
	 * @k  需要挑选的个数
	 * @return
	 */
	public static List<MyAd> randomTopic(List<MyAd> list,int k){
		if(k>list.size()){
			k=list.size();
		}
		int[] selects = new int[k];
		int[] all = new int[list.size()];
		int tc=list.size();
		// Each round picks r below the number of slots still unpicked, then walks all, counting
		// slots not yet marked -1, and takes the r-th; with 3 items, r=1 and then r=1 pick indices
		// 1 and 2.
		for(int i=0;i<k;i++){
			int r=(int)(Math.random()*tc);
			int m=-1;
			for(int j=0;j<all.length;j++){
				if(all[j]!=-1){
					m++;
					if(m==r){
						all[j]=-1;
						selects[i]=j;
					}
				}
			}
			tc-=1;
		}
		List<MyAd> rslist=new ArrayList<MyAd>();
		for(int i=0;i<k;i++){
			MyAd s=list.get(selects[i]);
			rslist.add(s);
		}
		return rslist;
	}
	
}
