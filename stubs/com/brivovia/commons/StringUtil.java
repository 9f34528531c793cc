// Stand-in for the maker's platform, which this project can't have: number tests on text.
package com.brivovia.commons;

public class StringUtil {
	public static boolean isDouble(String s) {
		try {
			Double.parseDouble(s);
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	public static boolean isInteger(String s) {
		try {
			Integer.parseInt(s);
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}
}
