/*
 * String helpers for address strings, phone numbers, prices, charset re-decoding and punctuation
 * filtering. The address readers split on the separators MergerAddresss writes: names joined by
 * '_', a ':', then ids joined by '_'. getShowAddressInfo, getStreet and parseAddressInfo cut at
 * the first colon before splitting. getProvince, getCity, getArea and getAreas split on
 * underscores first, then on a colon within one segment. MergerAddress builds a separate
 * slash-and-colon form, and the charset-name constants are values that can be passed as
 * newCharset.
 */
package com.norrator.ksp.utils;

import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.manager.bean.Citys;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 
 * 封装字符串
 * 
 */
public class IntegratedBusiness {
    /** ISO 拉丁字母表 No.1，也叫作 ISO-LATIN-1 */
    public static final String ISO_8859_1 = "ISO-8859-1";
    /** 7位ASCII字符，也叫作ISO646-US、 Unicode字符集的基本拉丁块 */
    public static final String US_ASCII = "US-ASCII";
    /** 8 位 UCS 转换格式 */
    public static final String UTF_8 = "UTF-8";
    /** 16 位 UCS 转换格式，Big Endian（最低地址存放高位字节）字节顺序 */
    public static final String UTF_16BE = "UTF-16BE";
    /** 16 位 UCS 转换格式，Low Endian（最高地址存放低位字节）字节顺序 */
    public static final String UTF_16LE = "UTF-16LE";
    /** 16 位 UCS 转换格式，字节顺序由可选的字节顺序标记来标识 */
    public static final String UTF_16 = "UTF-16";
    /** 中文超大字符集 */
    public static final String GBK = "GBK";

    /**
     * 获取地址信息
     * 
     * @param data
     * @return
     */
    public static String getShowAddressInfo(String data) {
        try {
            // Keeps the text before the first colon and turns underscores into spaces, e.g.
            // "P_C_A_R:1_2_3_4" gives "P C A R". With no colon, substring(0, -1) throws and the
            // input is returned unchanged; null stays null.
            data = data.substring(0, data.indexOf(":"));
            data = data.replace("_", " ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public static String getStreet(String data){
        try {
            data = data.substring(0, data.indexOf(":"));
            String[] array = data.split("_");
            // Returns the fourth name segment, e.g. "R" from "P_C_A_R:1_2_3_4"; fewer than four
            // segments, a missing colon or null input give null.
            if(array.length>3){
                data=array[3];
                return data;
            }
        } catch (Exception e) {
            MyLog.debug(BaseApplication.getInstance().getClass(), e.toString());
        }
        return null;
    }
    
    /**
     * 解析地址信息
     * 
     * @param data
     * @return
     */
    public static String[] parseAddressInfo(String data) {
        String[] resourse = null;
        try {
            // null or empty input skips the cut. null then fails in split and returns null, while
            // "" splits to a single empty string. "A_B:1_2" gives [A, B], and a missing colon
            // returns null.
            if (data != null && data.length() > 0) {
                data = data.substring(0, data.indexOf(":"));
            }
            resourse = data.split("_");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resourse;
    }

    public static String getProvince(String data) {

        // 获取省份
        String Province = "";
        // Takes the text after the colon inside the first underscore segment, e.g. "x:P_Q" gives
        // "P"; a first segment without a colon gives "", and null input throws
        // NullPointerException.
        String[] temp = data.split("_");
        if (temp.length > 0) {
            String[] temp2 = temp[0].split(":");
            if (temp2 != null && temp2.length > 1) {
                Province = temp2[1];
            }
        }
        return Province;

    }

    public static String getCity(String data) {

        // 获取城市
        String City = "";
        String[] temp = data.split("_");
        if (temp.length > 0) {
            // temp[1] needs at least two segments, or ArrayIndexOutOfBoundsException escapes the
            // method; "A_B:1" gives "B", the text before any colon.
            String[] temp2 = temp[1].split(":");
            if (temp2 != null && temp2.length > 0) {
                City = temp2[0];
            }
        }
        return City;
    }

    public static String getArea(String data) {
        // 获取地区
        String Area = "";
        String[] temp = data.split("_");
        if (temp.length > 0) {
            // Works like getCity on the third segment: "A_B_C:1" gives "C", and fewer than three
            // segments throw.
            String[] temp2 = temp[2].split(":");
            if (temp2 != null && temp2.length > 0) {
                Area = temp2[0];
            }
        }
        return Area;
    }
    
    /**
     * 获取  东城街道
     * @param data
     * @return
     */
    public static String getAreas(String data) {
        // 获取地区
        String Area = "";
		try {
			String[] temp = data.split("_");
			if (temp.length > 0) {
				// Reads the fourth segment before any colon, e.g. "A_B_C_D:1" gives "D"; here a
				// short input or null is caught and returns "".
				String[] temp2 = temp[3].split(":");
				if (temp2 != null && temp2.length > 0) {
					Area = temp2[0];
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        return Area;
    }

    /**
     * 拼装地址
     * 
     * @return sCountry
     */
    public static String MergerAddress(String province, String city,
            String area,String regionId) {
        // For example, ("P", "C", "A", "9") gives "mainland:P/C/A:9".
        return "mainland:" + province + "/" + city + "/" + area+":"+regionId;
    }

    

	/*
	 * *地址拼装
	 */
    public static String MergerAddresss(Citys province, Citys city, Citys area,Citys regions) {
    	StringBuffer buffer=new StringBuffer();
    	// Names P, C, A, R with ids 1 to 4 give "P_C_A_R:1_2_3_4", from which getStreet returns
    	// "R"; every argument must be non-null.
    	buffer.append(province.getName()).append("_").append(city.getName())
    	.append("_").append(area.getName())
    	.append("_").append(regions.getName())
    	.append(":").append(province.getId())
    	.append("_").append(city.getId()).append("_")
    	.append(area.getId()).append("_").append(regions.getId());
        return buffer.toString();
    }

    /**
     * 验证手机的正确性
     * 
     * @param mobiles
     * @return
     */
    public static boolean isMobileNO(String mobiles) {
        boolean flag=false;
        try {
            // Matches exactly 11 digits that start with 1, so 10 or 12 digits fail; null input is
            // caught and gives false.
            Pattern p = Pattern.compile("^1\\d{10}$");
            Matcher m = p.matcher(mobiles);
            flag = m.matches();
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return flag;
    }

    public static String formatPrice(double price) {
        String result="";
        try {
             // Two decimals with no grouping, e.g. 5 gives "5.00" and 1234.5 gives "1234.50";
             // rounding is DecimalFormat's default half-even.
             DecimalFormat fnum = new DecimalFormat("##0.00"); 
             result = fnum.format(price);
        } catch (Exception e) {
            e.printStackTrace();
        }
            return result;
    }
    
    public static String verString(String str){
    	// Removes every & and =. Neither is special in a regex, so replaceAll drops them
    	// literally; null input throws.
    	return str.replaceAll("&", "").replaceAll("=", "");
    }
    
    
    public static String changeCharset(String str,String newCharset) throws UnsupportedEncodingException { 
    	String newStr=null;
    	if(str!=null){
		      // getBytes uses the platform default charset, and the bytes are then decoded as
		      // newCharset; null input returns null, and an unknown charset name throws
		      // UnsupportedEncodingException.
		      byte[] bs=str.getBytes(); 
		      newStr=new String(bs,newCharset);
    	}
	      return newStr; 
	    } 
    
    public static String FilterStr(String str) throws PatternSyntaxException
    {
	    // Covers ASCII and full-width punctuation, including _, but not the hyphen, the ASCII
	    // double quote or spaces; e.g. " a,b_c! " becomes "abc" after the final trim.
	    String regEx="[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？_]";
	    Pattern   pat =   Pattern.compile(regEx);
	    Matcher   mat =   pat.matcher(str);
	    return mat.replaceAll("").trim();
    }  

}
