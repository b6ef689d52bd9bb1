/*
 * Formats a numeric string to exactly two decimal places.
 */
package com.dalrozo.vj.util;

import java.text.DecimalFormat;

public class NumberFormatUtils {

	public static String formatTwoDecimals(String num){
		 String formatNum = "0.00";
		try {
			DecimalFormat df = new DecimalFormat("0.00");
			// "1.5" gives "1.50"; null or unparsable text throws here and leaves "0.00".
			formatNum = df.format(Double.parseDouble(num));
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return formatNum;
	}
	
}
