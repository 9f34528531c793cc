// Stand-in for the maker's platform, which this project can't have: globally unique keys.
package com.brivovia.framework.util;

import java.util.UUID;

public class KeyGenerator {
	public static String getGlobalKey() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
