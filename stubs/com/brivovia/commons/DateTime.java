// Stand-in for the maker's platform, which this project can't have: the current time as text.
package com.brivovia.commons;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTime {
	public static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static String getNow() {
		return new SimpleDateFormat(FORMAT).format(new Date());
	}
}
