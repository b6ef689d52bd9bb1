/*
 * Static helpers that convert between second or millisecond timestamps, Date and Calendar values,
 * and formatted strings. Each helper that parses or formats builds its own SimpleDateFormat,
 * DecimalFormat or Calendar, so callers share no formatter state. Failure handling differs by
 * method: some return null, some return an empty string or 0, and others let ParseException,
 * NumberFormatException or NullPointerException reach the caller. The week helpers combine
 * getFirstDayOfWeek, getLastDayOfWeek and addDay to list seven consecutive days as unpadded
 * yyyy-M-d strings.
 */
package com.norrator.ksp.utils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间，日期数据格式化
 * 
 */
public class DateUtil {

    /**
     * The input is in Unix seconds and is multiplied by 1000 for Date, e.g. "60" becomes 60000 ms.
     * Formatting uses the default locale and time zone, and a non-numeric string throws
     * NumberFormatException.
     */
    public static String TimeStamp2Date(String timestampString, String formats) {
        Long timestamp = Long.parseLong(timestampString) * 1000;
        String date = new SimpleDateFormat(formats).format(new Date(timestamp));
        return date;
    }

    /**
     * Returns the string unchanged as a long; a non-numeric value throws NumberFormatException.
     */
    public static long getDate(String date) throws Exception {

        return Long.parseLong(date);

    }
    
    /**
     * Keeps the first 16 characters, which drops the :ss part of a yyyy-MM-dd HH:mm:ss value; a
     * shorter string throws StringIndexOutOfBoundsException.
     */
    public static String formatTimeStr(String time){
    	return time.substring(0,16);
    }

    /**
     * 转化字符串yy-MM-dd hh 到时间
     * 
     * @param date
     *            字符串yy-MM-dd hh
     * @param pattern
     *            日期类型
     * @return 返回当前的类型
     */
    public static Date parseDate(String date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Date date1;
        try {
            // parse(String) needs only a matching prefix, so trailing text is ignored; text that
            // doesn't match at all yields null.
            date1 = format.parse(date);
        } catch (ParseException e) {
            date1 = null;
        }
        return date1;
    }
    
    /*
     * 格式化float
     */
    public static String FloatToString(float value) {
        
         //格式化数字，保留两位小数，不够用0补齐 
         DecimalFormat fnum = new DecimalFormat("###,###,##0.00");
         // Thousands are grouped with the locale's separator, e.g. in an English locale 1234.5f
         // gives "1,234.50" and 0.5f gives "0.50".
         String dd = fnum.format(value);
         return dd;
    }
    
    /*
     * 将string转化成float，捕获异常
     */
    public static float StringToFloat(String value){
        float f = 0.0f;
        try {
            // Any failure, including null input, leaves the 0.0 default, so "abc" returns 0.0.
            f = Float.parseFloat(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return f;
    }
    /**
     * 返回相对于服务器时间的一个数据，相对于手机时间的距离值
     * 
     * @param dateString
     * @param servierTime
     * @return
     */
    public static long distanceBetweenServer(String dateString, long servierTime) {
        // dateString is in seconds while servierTime is subtracted as given, e.g. "100" against
        // 40000 gives 100000 - 40000 = 60000.
        Long timestamp = Long.parseLong(dateString) * 1000;
        Date mDate = null;
        try {
            mDate = new Date(timestamp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long temp = mDate.getTime();
        return temp - servierTime;
    }

    /**
     * The UK locale supplies English day and month names, and GMT is forced to match the HTTP date
     * layout; a new instance is built on each call.
     */
    private static SimpleDateFormat getHttpLastModifiedFormat() {
        SimpleDateFormat format = new SimpleDateFormat(
                "EEE, dd MMM yyyy HH:mm:ss zzz", Locale.UK);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }

    /**
     * 转化字符串EEE, dd MMM yyyy HH:mm:ss zzz 到时间 UK时区修改，重写解析
     * 
     * @param lastModified
     *            字符串EEE, dd MMM yyyy HH:mm:ss zzz
     * @return 返回日期格式参数
     * @throws ParseException
     */
    public static Date parseHttpLastModified(String lastModified)
            throws ParseException, ParseException {
        // Text that doesn't fit the pattern throws ParseException instead of returning null.
        return getHttpLastModifiedFormat().parse(lastModified);
    }

    /**
     * 格式备忘的天数字符，进行转化
     * 
     * @param date
     * @param patarns
     * @return
     */
    public static Date formatDateMemo(String date, String patarns) {
        Date date1 = null;
        // null or empty input returns null without parsing, and a parse failure also gives null.
        if (date != null && !date.equals("")) {

            try {
                SimpleDateFormat sdf = new SimpleDateFormat(patarns);
                date1 = sdf.parse(date);
            } catch (ParseException e) {
                date1 = null;
                e.printStackTrace();
            }
        }
        return date1;
    }

    /**
     * 根据设定的日期格式,返回String
     * 
     * @param pattern
     *            String类型
     * @return date日期,*String
     */
    public static String parseDate(Date date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        String s;
        try {
            // A null date makes format throw, which yields null; the pattern itself is checked by
            // the constructor, outside the try.
            s = format.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            s = null;
        }
        return s;
    }

    /**
     * 按给定格式格式化时间，失败返回空字符串
     */
    public static String formatDate(Date date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        String s;
        // Same as parseDate(Date, String), except that a failure returns "" instead of null.
        try {
            s = format.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            s = "";
        }
        return s;
    }

    /**
     * 格式化(yyyy-MM-dd E)
     * 
     * @param time
     * @return
     */
    public static Date formatWeekDate(String time) {
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd E");
        Date date;
        try {
            // E matches day names in the default locale, so the text must use that locale's names
            // or parsing fails and null is returned.
            date = mSimpleDateFormat.parse(time);
        } catch (ParseException e) {
            date = null;
            e.printStackTrace();
        }

        return date;
    }

    /**
     * 格式化(6月20 星期三)
     * 
     * @param date
     * @return
     */
    public static String formatDateWeek(Date date) {
        // M and d are unpadded, so month 6, day 5 renders as 6月5号 followed by the weekday name.
        SimpleDateFormat sdf = new SimpleDateFormat("M月d号 E");
        return sdf.format(date);
    }

    /**
     * 按给定的格式转化日期
     * 
     * @param date
     * @param pattern
     * @return
     * @throws ParseException
     */
    public static Date formatDate(String date, String pattern)
            throws ParseException {
        Date date1;
        // A null or empty pattern falls back to the yyyy-MM-dd overload; in either case a mismatch
        // throws ParseException.
        if (pattern == null || "".equals(pattern)) {
            date1 = formatDate(date);
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            date1 = sdf.parse(date);
        }
        return date1;
    }

    /**
     * 获取时间(yyyy-MM-dd)
     * 
     * @throws ParseException
     */
    public static Date formatDate(String date) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.parse(date);
    }

    /**
     * 获取当前时间
     */
    public static Date getCurrDate() {
        return new Date();
    }

    public static String getCurrentDateTimeYmdHms() {
        return formatDate(getCurrDate(), "yyyy-MM-dd HH:mm:ss");
    }

    public static Long getDateToLong(Date date) {
        return date.getTime();
    }

    public static String getCurrentDateYmd() {
        return formatCurrentDateByUser("yyyy-MM-dd");
    }

    /**
     * 格式化当前时间
     * 
     * @param timeFormat
     *            格式化标准
     * @return
     */
    public static String formatCurrentDateByUser(String timeFormat) {
        return formatDate(getCurrDate(), timeFormat);
    }

    /**
     * 到日期yyyy-MM-dd
     * 
     * @param date
     *            字符串yyyy-MM-dd
     * @return 时间
     */
    public static Date parseDateToYmd(String date) {
        return parseDate(date, "yyyy-MM-dd");
    }

    /**
     * 毫秒数转时间字符串
     * 
     * @param m
     * @param timeFormat
     * @return
     */
    public static String LongToStr(long m, String timeFormat) {
        return formatDate(new Date(m), timeFormat);
    }

    /**
     * long类型按给定格式转换成时间字符串
     */
    public static String longTimeToDate(Long timeLong, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // format(Object) accepts the Long as epoch milliseconds.
        return sdf.format(timeLong);
    }

    /**
     * 加减小时
     * 
     * @param date
     *            时间
     * @param num
     *            小时数
     * @return
     */
    public static Date addHour(Date date, int num) {
        Calendar c = setCalendar(date);
        // Calendar.add carries into the next day, so 23:00 plus 2 hours gives 01:00 on the
        // following day; a negative num subtracts.
        c.add(Calendar.HOUR_OF_DAY, num);
        return c.getTime();
    }

    public static Calendar setCalendar(Date date) {
        // addHour, addDay, getWeek and getWeekByNum all start from this Locale.CHINA calendar set
        // to the given instant.
        Calendar c = Calendar.getInstance(Locale.CHINA);
        c.setTime(date);
        return c;
    }

    /**
     * long类型转星耀几To星期日
     * 
     * @return 星期时间
     */
    public static String longTimeToWeek(Long timeLong) {
        SimpleDateFormat sdfWeek = new SimpleDateFormat("EEEE");
        return sdfWeek.format(timeLong);
    }

    /**
     * 获取当前时间的前后时间
     * 
     * @param dayNumber 传负数为时间前，传正数为时间后
     */
    public static Long getCurrOtheDaySecond(Long currDaySecond, int dayNumber) {
        return currDaySecond + dayNumber * 24L * 3600 * 1000;
    }

    /**
     * 格式化日期为 yyyy年MM月dd日
     * 
     * @param date
     * @return
     */
    public static String parseDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        Date date2;
        try {
            date2 = sdf.parse(date);
        } catch (ParseException e) {
            return "";
        }
        return sdf.format(date2);
    }

    /**
     * 返回星期几 eg：星期二
     * 
     * @param date
     * @return
     */
    public static String getWeekStr(Date date) {
        SimpleDateFormat sdfWeek = new SimpleDateFormat("EEEE");
        return sdfWeek.format(date.getTime());
    }

    public static int getWeek(Date date) {
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so this returns 0 for Sunday through 6
        // for Saturday.
        return setCalendar(date).get(Calendar.DAY_OF_WEEK) - 1;
    }

    public static Date getWeekByNum(Date date, int num) {
        Calendar c = setCalendar(date);
        // num uses Calendar's DAY_OF_WEEK values (1 = Sunday to 7 = Saturday); the date moves
        // within the calendar's current week and keeps its time of day.
        c.set(Calendar.DAY_OF_WEEK, num);
        return c.getTime();
    }

    /**
     * @param date
     * @return
     */
    public static String[] getWeekDays(Date date) {
         Date lastDateOfWeek = getFirstDayOfWeek(date);
         String[] days = new String[7];
         for (int i = 0; i < 7; i++) {
         // getFirstDayOfWeek gives the Monday, and offsets i-1 run from -1 to 5, so the array
         // holds the Sunday before that Monday through the Saturday after it.
         days[i] = formatDate(addDay(lastDateOfWeek, i-1), "yyyy-M-d");
         }
         return days;
    }
    
    public static String[] getCurrentWeekDays(){
    	 Date lastDateOfWeek = getFirstDayOfWeek(new Date());
    	 SimpleDateFormat   sdf=   new SimpleDateFormat("yyyy-M-d");
    	 sdf.format(lastDateOfWeek);
         String[] days = new String[7];
         for (int i = 0; i < 7; i++) {
         // Same Sunday-to-Saturday run as getWeekDays, built around the current instant.
         days[i] = formatDate(addDay(lastDateOfWeek, i-1), "yyyy-M-d");
         }
         return days;
    }
    
    public static String[] getPreWeekDays(Date date){
    	Date lastDateOfWeek = getFirstDayOfWeek(date);
        String[] days = new String[7];
        for (int i=7;i>0;i--){
        	// As i goes from 7 down to 1, indexes 0 to 6 get offsets -8 to -2 from the Monday: the
        	// Sunday-to-Saturday run just before the one getWeekDays returns.
        	days[7-i]=formatDate(addDay(lastDateOfWeek, -(i+1)),"yyyy-M-d");
        }
    	return days;
    }
    
    public static String[] getNextWeekDays(Date date){
    	Date lastDateOfWeek= getLastDayOfWeek(date);
    	String[] days=new String[7];
    	for (int i=0;i<7;i++){
    		// getLastDayOfWeek gives the Sunday that ends the Monday-first week, and offsets 0 to
    		// 6 run from it to the next Saturday: the run right after the one getWeekDays returns.
    		days[i]=formatDate(addDay(lastDateOfWeek, i),"yyyy-M-d");
    	}
    	return days;
    }
    
    
    public static Date getLastDayOfWeek(Date date){
    	Calendar c = new GregorianCalendar();
    	 c.setFirstDayOfWeek(Calendar.MONDAY);
    	 c.setTime(date);
         // Monday (2) plus 6 is 8, one past Saturday; the lenient calendar wraps it to Sunday, the
         // last day of the Monday-first week, so a Wednesday input gives the following Sunday.
         c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek() + 6);
		return c.getTime();
    }

    public static long toTime(String data) throws ParseException {
        // The fields read are year, month, day, minutes and seconds; the hour stays 0 in the
        // default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddmmss");
        Date date = format.parse(data);
        return date.getTime();
    }
    
    // 把"yyyy-MM-dd HH:mm:ss"格式的时间转为毫秒数
    public static long getSecondsTime(String strDate) {
        ParsePosition pos = new ParsePosition(0);
        // parse with a ParsePosition returns null instead of throwing, so text not matching
        // yyyy-MM-dd HH:mm:ss makes getTime throw NullPointerException.
        Date strtodate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .parse(strDate, pos);
        return strtodate.getTime();
    }
    
    public static Date addDay(Date date, int num) {
        Calendar c = setCalendar(date);
        // The addition carries across months and years, e.g. the 31st of a 31-day month plus 1 is
        // the 1st of the next month.
        c.add(Calendar.DAY_OF_MONTH, num);
        return c.getTime();
    }
    
    public static Date getFirstDayOfWeek(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        sdf.format(date);
        Calendar c = new GregorianCalendar();
        c.setFirstDayOfWeek(Calendar.MONDAY);// 设置每周的第一天为星期一
        c.setTime(date);
        // Sets Monday within the Monday-first week, so a Sunday input goes back six days rather
        // than forward one; the time of day is kept.
        c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        return c.getTime();
    }
    
    public static String getTime(String params) {

        return getTime();
    }
    
    /**
     * 获取当前时间
     * 
     * @return
     */
    public static String getTime() {
        Date date = new Date();
        String time;
        String todySDF = "今天 HH:mm";
        String yesterDaySDF = "昨天 HH:mm";
        String otherSDF = "M月d日";
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(date);
        Date now = new Date();

        Calendar targetCalendar = Calendar.getInstance();
        targetCalendar.setTime(now);
        // Only hour and minute are cleared, so the cutoff keeps now's seconds and milliseconds.
        // Times after it get 今天 HH:mm, times within the day before get 昨天 HH:mm, and older times
        // get M月d日 HH:mm.
        targetCalendar.set(Calendar.HOUR_OF_DAY, 0);
        targetCalendar.set(Calendar.MINUTE, 0);
        if(dateCalendar.after(targetCalendar)){
            SimpleDateFormat sfd=new SimpleDateFormat(todySDF);
            time = sfd.format(date);
        }else{
            targetCalendar.add(Calendar.DATE, -1);
            if(dateCalendar.after(targetCalendar)){
                SimpleDateFormat sfd=new SimpleDateFormat(yesterDaySDF);
                time = sfd.format(date);
            }else{
                SimpleDateFormat sfd=new SimpleDateFormat(otherSDF+" HH:mm");
                time = sfd.format(date);
            }
        }
        return time;
    }
    
    /**
     * 计算两个日期之间相差的毫秒数
     * 
     * @param dateStart
     *            较小的时间
     * @param dateEnd
     *            较大的时间
     * @return 相差毫秒数
     */
    public static long dateDiff(Date dateStart, Date dateEnd) {
        // The result is positive when dateEnd is later, e.g. 5000 ms minus 2000 ms gives 3000;
        // swapping the arguments gives a negative value.
        return dateEnd.getTime() - dateStart.getTime();
    }
    
    
    /**
	 * 根据指定的时间 格式化日期字符串
	 * 
	 * @param time
	 * @param format
	 * @return string
	 * @throws Exception
	 */
	public static String getCurTime(long time, String format) throws Exception {
		// Zero and negative times are refused, and a null or empty format falls back to yyyy-MM-dd
		// HH:mm:ss.
		if (time <= 0) {
			throw new Exception("Date is Exception!");
		}
		if (format == null || "".equals(format)) {
			format = "yyyy-MM-dd HH:mm:ss";
		}
		Date date = new Date(time);
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		return dateFormat.format(date);
	}
	
	/**
	 * 获取当前时间 yyyy-MM-dd hh:mm:ss格式
	 * @return
	 */
	public static String getCurrentTime(){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(new Date(System.currentTimeMillis()));
	}
}
