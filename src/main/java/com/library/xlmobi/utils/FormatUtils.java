/*
 * Formats prices stored in hundredths, and the current date, as text using the device's default
 * locale and time zone.
 */
package com.library.xlmobi.utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FormatUtils {
	/**
	* 函数描述：转换格式 把价格转换成小数点后面带两位的形式.
	* @param price 价格
	* @return String.
	 */
	public static String formatPrice(String price){
		String result = "";
		try{
			DecimalFormat df = new DecimalFormat("0.00");
			// Divides by 100 and keeps two decimals: "1999" becomes "19.99" and "5" becomes
			// "0.05". Non-numeric input returns an empty string.
			result = df.format(Double.parseDouble(price)/100);
		}catch (NumberFormatException e){
			e.printStackTrace();
		}
		return result;
	}
	/**
	* 函数描述：得到当前的日期
	* @return String.
	 */	
	public static String getToday(){
		return formatDate("yyyy-MM-dd");
	}
	/**
	* 函数描述：按格式转换当前时间.
	* @param pattern 日期格式.
	* @return String.
	 */
	public static String formatDate(String pattern){
		// A null or empty pattern falls back to yyyy-MM-dd.
		if(pattern==null||"".equals(pattern))
			pattern = "yyyy-MM-dd";
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		Date curDate = new Date();
		String curTime = sdf.format(curDate);
		return curTime;
	}
}
