// Stand-in for the maker's platform, which this project can't have: the shared XML serializer, on
// XStream, allowing the project's own types, strings, primitives, arrays, and java.util maps and lists.
package com.brivovia.commons;

import com.brivovia.framework.xml.XmlUtil;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.util.List;
import java.util.Map;

public class XmlSerializer extends XmlUtil {
	private static final XmlSerializer instance = new XmlSerializer(create());

	private XmlSerializer(XStream xs) {
		super(xs);
	}

	private static XStream create() {
		XStream xs = new XStream();
		xs.addPermission(NoTypePermission.NONE);
		xs.addPermission(NullPermission.NULL);
		xs.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xs.addPermission(ArrayTypePermission.ARRAYS);
		xs.allowTypes(new Class[] { String.class });
		xs.allowTypeHierarchy(Map.class);
		xs.allowTypeHierarchy(List.class);
		xs.allowTypesByWildcard(new String[] { "com.brivovia.**" });
		return xs;
	}

	public static XmlSerializer getInstance() {
		return instance;
	}
}
