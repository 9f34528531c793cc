// Stand-in for the maker's platform, which this project can't have: names for stored attachments.
package com.brivovia.framework.attach;

import com.brivovia.framework.util.KeyGenerator;

public class AttachUtil {
	/** A new unique stored name with the source file's extension. */
	public static String getFileName(String sourceFile) {
		int n = sourceFile == null ? -1 : sourceFile.lastIndexOf('.');
		return KeyGenerator.getGlobalKey() + (n == -1 ? "" : sourceFile.substring(n));
	}
}
