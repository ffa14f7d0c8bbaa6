package com.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

	/**
	 * time is a server time in unix seconds. Within a day it reads as "刚刚", "N分钟前" or "N小时前",
	 * within a month as "N天前", and older as the date.
	 */
	public static String getStandardDate(String time) {
		long t = Long.parseLong(time);
		long sec = System.currentTimeMillis() / 1000 - t;
		if (sec < 60) {
			return "刚刚";
		} else if (sec < 3600) {
			return sec / 60 + "分钟前";
		} else if (sec < 86400) {
			return sec / 3600 + "小时前";
		} else if (sec < 30 * 86400L) {
			return sec / 86400 + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t * 1000));
	}
}
