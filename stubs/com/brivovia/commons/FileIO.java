// Stand-in for the maker's platform, which this project can't have: file helpers on java.nio.
package com.brivovia.commons;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileIO {
	public static void mkDirs(String path) {
		new File(path).mkdirs();
	}

	public static void delFolder(String path) {
		File[] files = new File(path).listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory())
					delFolder(files[i].getPath());
				else
					files[i].delete();
			}
		}
		new File(path).delete();
	}

	public static void delFile(String path) {
		new File(path).delete();
	}

	public static void copyFile(String src, String dst) throws IOException {
		Files.copy(new File(src).toPath(), new File(dst).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	public static boolean existFile(String path) {
		return new File(path).exists();
	}

	/** A missing file gives null. */
	public static String readUTF8File(String path) throws IOException {
		File f = new File(path);
		if (!f.isFile())
			return null;
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}
}
