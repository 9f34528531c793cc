// Stand-in for the maker's platform, which this project can't have: calls a method by class and
// method name, on a new instance unless the method is static.
package com.brivovia.framework.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class Reflect {
	public static Object executeMethod(String className, String method, Object[] args) {
		try {
			Class<?> c = Class.forName(className);
			int n = args == null ? 0 : args.length;
			for (Method m : c.getMethods()) {
				if (m.getName().equals(method) && m.getParameterCount() == n)
					return m.invoke(Modifier.isStatic(m.getModifiers()) ? null : c.getDeclaredConstructor().newInstance(), args);
			}
			throw new NoSuchMethodException(className + "." + method);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause().getMessage(), e.getCause());
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}
}
