/*
 * Two static helpers: a membership test by binary search over a string array, and decimal rounding
 * of a float.
 */
package com.norrator.ksp.utils;

import java.math.BigDecimal;
import java.util.Arrays;

public class MathUtils {
	public static boolean contains(String[] arr, String targetValue) {  
	  // arr must be sorted ascending, or a value that is present can be missed.
	  int index=Arrays.binarySearch(arr, targetValue);  
	  return index>=0;  
	} 
	
	/***
	 * 保留有效位数
	 * @param num
	 * @param bit
	 * @return
	 */
	public static float cutFloat(float num,int bit){
		 // Float.toString keeps the short decimal form, so 2.345f with bit 2 rounds half up to
		 // 2.35.
		 BigDecimal b = new BigDecimal(Float.toString(num));    
		 float result=b.setScale(bit, BigDecimal.ROUND_HALF_UP).floatValue();  
		 return result;
	}
}
