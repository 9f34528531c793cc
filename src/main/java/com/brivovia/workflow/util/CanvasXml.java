/*
 * Converts workflow canvas models to and from XML with XStream, either as a string or as a file,
 * through XmlUtil. Every public method builds a fresh XStream and passes it to initConvert before
 * use, so all four share one mapping and one read whitelist. The mapping writes the canvas as a
 * canvas element, its elements as item children, and the listed scalar fields as attributes. main1
 * writes a two-node sample file and main reads that same file back, so main needs main1's output
 * first.
 */
package com.brivovia.workflow.util;

import com.brivovia.framework.xml.XmlUtil;
import com.brivovia.workflow.model.CanvasModel;
import com.brivovia.workflow.model.ElementModel;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

/**
 * 画布控件类和XML的转化工具类
 * 
 *
 */
public class CanvasXml {
	
	/**
	 * 保存XML文件
	 * @param obj
	 * @param filename
	 * @throws Exception
	 */
	public static void writeXML(CanvasModel obj,String filename) throws Exception {
		// initConvert must run before XmlUtil is built so that the aliases and permissions apply
		// to both writing and reading.
		XStream xs=new XStream();
		//注册类型
		initConvert(xs);
		XmlUtil xml=new XmlUtil(xs);
		xml.toXMLFile(obj, filename);
	}
	
	/**
	 * 转换为XML字符串
	 * @param obj
	 * @throws Exception
	 */
	public static String toXML(CanvasModel obj) throws Exception {
		XStream xs=new XStream();
		//注册类型
		initConvert(xs);
		XmlUtil xml=new XmlUtil(xs);
		return xml.toXML(obj);
	}

	/**
	 * 从XML文件中读取数据
	 * @param xmlFile
	 * @throws Exception
	 */
	public static CanvasModel fromXmlFile(String xmlFile) throws Exception {
		XStream xs=new XStream();
		//注册类型
		initConvert(xs);
		XmlUtil xml=new XmlUtil(xs);
		return (CanvasModel) xml.fromXMLFile(xmlFile);
	}
	/**
	 * 从XML中读取数据
	 * @param xml
	 * @throws Exception
	 */
	public static CanvasModel fromXml(String xml) throws Exception {
		XStream xs=new XStream();
		//注册类型
		initConvert(xs);
		XmlUtil util=new XmlUtil(xs);
		return (CanvasModel) util.fromXML(xml);
	}
	
	private static void initConvert(XStream xs) {
		//限定可读取的类型
		xs.addPermission(NoTypePermission.NONE);
		xs.addPermission(NullPermission.NULL);
		xs.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xs.addPermission(ArrayTypePermission.ARRAYS);
		xs.allowTypes(new Class[]{String.class, CanvasModel.class, ElementModel.class});
		xs.allowTypesByWildcard(new String[]{"com.brivovia.workflow.model.**"});
		//注册类型
		xs.alias("canvas",CanvasModel.class);
		xs.alias("item", ElementModel.class);
		
		// These fields become XML attributes instead of child elements, for example an item
		// element whose id, x and y are attributes.
		xs.useAttributeFor(CanvasModel.class,"max");
		xs.useAttributeFor(ElementModel.class, "id");
		xs.useAttributeFor(ElementModel.class, "name");
		xs.useAttributeFor(ElementModel.class, "type");
		xs.useAttributeFor(ElementModel.class, "nodetype");
		xs.useAttributeFor(ElementModel.class,"from");
		xs.useAttributeFor(ElementModel.class,"to");
		xs.useAttributeFor(ElementModel.class, "x");
		xs.useAttributeFor(ElementModel.class, "y");
		xs.useAttributeFor(ElementModel.class, "pass");
		xs.useAttributeFor(ElementModel.class, "active");
		xs.useAttributeFor(ElementModel.class, "wid");
		xs.useAttributeFor(ElementModel.class, "log");
		// The items array is written without a wrapping element, so item elements sit directly
		// inside canvas.
		xs.addImplicitCollection(CanvasModel.class, "items");
	}
	
	
	/**
	 * Builds a canvas with max 20 and two Node elements, S at 200,300 and A at 205,320, and writes
	 * it to a fixed local path.
	 */
	public static void main1(String[] args) throws Exception {
		CanvasModel obj=new CanvasModel();
		obj.setMax("20");
		ElementModel[] items=new ElementModel[2];
		items[0]=new ElementModel();
		items[0].setId("2");
		items[0].setName("活动1");
		items[0].setNodeType("S");
		items[0].setType("Node");
		items[0].setX("200");
		items[0].setY("300");
		
		items[1]=new ElementModel();
		items[1].setId("3");
		items[1].setName("活动3");
		items[1].setNodeType("A");
		items[1].setType("Node");
		items[1].setX("205");
		items[1].setY("320");
		obj.setItems(items);
		
		writeXML(obj,"d:/platform/designer/canvas.xml");
		
	}
	
	public static void main(String[] args) throws Exception {
		// Reads the file that main1 writes and prints the first element's name, which is 活动1 for
		// that sample.
		CanvasModel c=fromXmlFile("d:/platform/designer/canvas.xml");
		System.out.println(c.getItems()[0].getName());
	}
}
