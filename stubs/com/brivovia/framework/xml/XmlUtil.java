// Stand-in for the maker's platform, which this project can't have: objects to and from XML in
// UTF-8, through the XStream it is given.
package com.brivovia.framework.xml;

import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class XmlUtil {
	private XStream xs;

	public XmlUtil(XStream xs) {
		this.xs = xs;
	}

	public String toXML(Object obj) {
		return xs.toXML(obj);
	}

	/** Null or "" gives null. */
	public Object fromXML(String xml) {
		if (xml == null || xml.equals(""))
			return null;
		return xs.fromXML(xml);
	}

	public void toXMLFile(Object obj, String file) {
		try {
			Files.write(new File(file).toPath(), toXML(obj).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** A missing or empty file gives null. */
	public Object fromXMLFile(String file) {
		File f = new File(file);
		if (!f.isFile())
			return null;
		try {
			return fromXML(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
