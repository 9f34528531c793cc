// Stand-in for the maker's platform, which this project can't have: the whole units between two
// DateTime.getNow() times. The unit is a java.util.Calendar field: DAY_OF_YEAR (6) counts days,
// HOUR_OF_DAY hours, MINUTE minutes, SECOND seconds.
package com.brivovia.commons;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtil {
	public static int dateDiff(int unit, String from, String to) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat(DateTime.FORMAT);
		long ms = f.parse(to).getTime() - f.parse(from).getTime();
		long size;
		switch (unit) {
		case Calendar.DAY_OF_YEAR: size = 86400000L; break;
		case Calendar.HOUR_OF_DAY: size = 3600000L; break;
		case Calendar.MINUTE: size = 60000L; break;
		case Calendar.SECOND: size = 1000L; break;
		default: throw new IllegalArgumentException("unit " + unit);
		}
		return (int) (ms / size);
	}
}
