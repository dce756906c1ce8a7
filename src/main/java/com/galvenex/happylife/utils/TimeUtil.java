/*
 * Turns epoch timestamp strings into formatted dates in the default time zone, formats playback
 * durations, and returns the current time in seconds. Each timestamp method parses the string as a
 * long. It treats exactly 10 characters as seconds and any other length as milliseconds.
 */
package com.galvenex.happylife.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

public class TimeUtil {

	//源字符串为xxxxxxxxxx单位为秒，比如:1263997201或1263997201277单位为毫秒
	public static String getStrTime(String str){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		// Non-numeric, empty or null input throws NumberFormatException here; only getStrYMD and
		// getDStrYMD check for null first.
		long lt = new Long(str);
		// Example: "1263997201" becomes 1263997201000 ms, while a 13-digit string such as
		// "1263997201277" is used unchanged. A 9-digit seconds value would be read as
		// milliseconds.
		if(str.length() == 10){
			lt *= 1000L;
		}
		Date date = new Date(lt);
		String res = sdf.format(date);
		return res;
	}
	public static String getStrTimeMD(String str){
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
		long lt = new Long(str);
		if(str.length() == 10){
			lt *= 1000L;
		}
		Date date = new Date(lt);
		String res = sdf.format(date);
		return res;
	}
	//源字符串为xxxxxxxxxx单位为秒，比如:1263997201或1263997201277单位为毫秒
	public static String getStrYMD(String str){
		String res;
		// Null yields an empty string, but an empty string still reaches the parse and throws.
		if(str==null){
			res="";
			return res;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		long lt = new Long(str);
		if(str.length() == 10){
			lt *= 1000L;
		}
		Date date = new Date(lt);
		res = sdf.format(date);
		return res;
	}
	//源字符串为xxxxxxxxxx单位为秒，比如:1263997201或1263997201277单位为毫秒
	public static String getDStrYMD(String str){
		String res;
		if(str==null){
			res="";
			return res;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		long lt = new Long(str);
		if(str.length() == 10){
			lt *= 1000L;
		}
		Date date = new Date(lt);
		res = sdf.format(date);
		return res;
	}
	public static String getStrHMS(String str){
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		long lt = new Long(str);
		if(str.length() == 10){
			lt *= 1000L;
		}
		Date date = new Date(lt);
		String res = sdf.format(date);
		return res;
	}


	/**
	 * 视频播放时间小时分钟秒数显示
	 * @param timeMs
	 * @return
	 */
	public static String stringForTime(int timeMs) {
		StringBuilder mFormatBuilder = new StringBuilder();
		Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
		// Example: 3725000 ms is 3725 s, giving 1 hour, 2 minutes and 5 seconds, formatted
		// "1:02:05". 65000 ms has no hours and gives "01:05".
		int totalSeconds = timeMs / 1000;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		mFormatBuilder.setLength(0);
		if (hours > 0) {
			return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
		} else {
			return mFormatter.format("%02d:%02d", minutes, seconds).toString();
		}
	}

	//源字符串为xxxxxxxxxx单位为秒，比如:1263997201或1263997201277单位为毫秒
	public static String getStrTimeD(String str){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
		long lt = new Long(str);
		if(str.length() == 10){
			lt *= 1000L;
		}
		Date date = new Date(lt);
		String res = sdf.format(date);
		return res;
	}

	//源字符串为xxxxxxxxxx单位为秒，比如:1263997201或1263997201277单位为毫秒
	public static String getStrTimeH(String str){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long lt = new Long(str);
		if(str.length() == 10){
			lt *= 1000L;
		}
		Date date = new Date(lt);
		String res = sdf.format(date);
		return res;
	}

	//获得当前日期 xxxxxxxxxx单位为秒
	public static String getTime() {
		// Dividing by 1000 gives a 10-digit seconds value, which the parsers above scale back to
		// milliseconds.
		long time=System.currentTimeMillis()/1000;//获取系统时间的10位的时间戳
		String  str=String.valueOf(time);
		return str;
	}
}
