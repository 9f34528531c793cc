// Stand-in for the maker's platform, which this project can't have: a bean filled from a row, each
// setter taking the value whose key matches its property ignoring case.
package com.brivovia.framework.util;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class PojoMap {
	public static Object getPOJOByMap(HashMap<String, String> row, String className) throws Exception {
		Object obj = Class.forName(className).getDeclaredConstructor().newInstance();
		for (Method m : obj.getClass().getMethods()) {
			if (!m.getName().startsWith("set") || m.getParameterCount() != 1)
				continue;
			for (Map.Entry<String, String> e : row.entrySet()) {
				if (!e.getKey().equalsIgnoreCase(m.getName().substring(3)))
					continue;
				Class<?> type = m.getParameterTypes()[0];
				String v = e.getValue();
				if (type == String.class)
					m.invoke(obj, v);
				else if (v != null && !v.equals("") && type == int.class)
					m.invoke(obj, Integer.parseInt(v));
				else if (v != null && !v.equals("") && type == float.class)
					m.invoke(obj, Float.parseFloat(v));
				else if (v != null && !v.equals("") && type == double.class)
					m.invoke(obj, Double.parseDouble(v));
			}
		}
		return obj;
	}
}
