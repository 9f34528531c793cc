/*
 * Holds one workflow form in memory as a map from page id to that page's fields, and gives named
 * access to single fields, fields inside a field set, and table fields. The form is either read
 * from the CONTENT column of the work row found by wid and deserialized from XML, or handed in
 * ready-made. The field setters change only the in-memory maps and only update fields that already
 * exist, logging and ignoring unknown ones. The title and comment methods go straight to the
 * database using the stored wid and instance id.
 */
package com.brivovia.workflow.runtime;

import com.brivovia.commons.DebugService;
import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.bo.DatabaseBo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class FormData {
	
	/**
	 * A field value is a String, a nested field-set map, or a list of row maps for a table, as the
	 * accessors below expect.
	 */
	private HashMap<String, HashMap<String,Object>> form;
	
	private String wid;

	private String instanceId;
	
	/**
	 * 构造函数
	 * @param wid 工作编码
	 * @throws Exception 出错
	 */
	public FormData(String wid) throws Exception {
		
		DatabaseBo dbo = new DatabaseBo();
		HashMap<String,String> map = dbo.getRowData("select INSTANCEID,CONTENT from eap_vw_work where wid=?",new String[]{wid});
		// With no row or an empty CONTENT the constructor returns early, leaving form, wid and
		// instanceId all null.
		if( map == null || map.size() == 0 )
			return;
		
		String str = map.get("CONTENT");
		if( str == null || str.equals("") )
			return;
		
		// CONTENT holds the whole form serialized as XML, and it is cast unchecked to the page
		// map.
		this.form = (HashMap<String,HashMap<String,Object>>)XmlSerializer.getInstance().fromXML(str);
		
		this.wid = wid;
		this.instanceId = map.get("INSTANCEID");
	}
	
	public FormData(String wid,String instanceId,HashMap<String, HashMap<String,Object>> form) {
		
		this.wid = wid;
		this.instanceId = instanceId;
		// The given map is kept by reference, so writes made through this object show in the
		// caller's map.
		this.form = form;
	}
	
	
	/**
	 * 设置元素的值
	 * @param pageId 页面编号
	 * @param fieldId 域编号
	 * @param value 内容
	 */
	public void setFieldValue( String pageId, String fieldId, String value ){
		
		HashMap<String,Object> map = this.form.get(pageId);
		// Only existing fields are set; an unknown page or field is logged and the call does
		// nothing, so new fields cannot be added this way.
		if( map == null || !map.containsKey(fieldId) ) {
			DebugService.getInstance().info(pageId+">"+fieldId+"域不存在!无法进行赋值!");
			return;
		}
			
		map.put(fieldId,value);
	}
	
	/**
	 * 获取域的值
	 * @param pageId 页面编号
	 * @param fieldId 域编号
	 * @return
	 */
	public String getFieldValue( String pageId, String fieldId ) {
		
		HashMap<String,Object> map = this.form.get(pageId);
		if( map == null || !map.containsKey(fieldId) ) {
			DebugService.getInstance().info(pageId+">"+fieldId+"域不存在!无法进行取值操作!");
			return null;
		}
		Object obj = map.get(fieldId);
		// Null comes back both for a missing field and for a field holding a set or table, so
		// callers cannot tell these cases apart from the result.
		if( !(obj instanceof String) ){
			DebugService.getInstance().info(pageId+">"+fieldId+"非字符域!");
			return null;
		}
			
		return (String)obj;	
	}
	
	/**
	 * 设置域集合的值
	 * @param pageId 页面编号
	 * @param fieldset 域集合编号
	 * @param fieldId 域编号
	 * @param value 值
	 */
	public void setFieldsetValue( String pageId, String fieldset, String fieldId, String value ){
		
		HashMap<String,Object> map = this.form.get(pageId);
		if( map == null )
			return;
		
		Object obj = map;
		// With a null or empty fieldset the page map itself is treated as the set, so
		// ("p1","","f1","x") sets top-level field f1 of page p1.
		if( fieldset != null && !fieldset.equals("")){
			obj = map.get(fieldset);
			// A missing field set returns silently, without a log line.
			if( obj == null )
				return;
			
			if( !(obj instanceof HashMap)  ){
				DebugService.getInstance().info(pageId+">"+fieldset+"不是域集合不存在!");
				return;
			}
		}
		HashMap<String,String> m = (HashMap<String,String>)obj;	
		if( !m.containsKey(fieldId) ){
			DebugService.getInstance().info(pageId+">"+fieldset+">"+fieldId+"域不存在!无法进行取值操作!");
			return;
		}
		
		DebugService.getInstance().info("修改域:"+pageId+"-"+fieldId+"的内容为:"+value);	
		m.put(fieldId, value);	
	}
	
	/**
	 * 获取域集合的值
	 * @param pageId 页面编号
	 * @param fieldset 域集合编号
	 * @param fieldId 域编号
	 * @return
	 */
	public String getFieldsetValue( String pageId, String fieldset, String fieldId ) {
		
		HashMap<String,Object> map = this.form.get(pageId);
		if( map == null || !map.containsKey(fieldset) ){
			DebugService.getInstance().info(pageId+">"+fieldset+"域集合不存在!无法进行取值操作!");
			return null;
		}
		
		Object obj = map.get(fieldset);
		if( !(obj instanceof HashMap) ){
			DebugService.getInstance().info(pageId+">"+fieldset+"不是域集合不存在!");
			return null;
		}
		
		HashMap<String,String> m = (HashMap<String,String>)obj;	
		if( !m.containsKey(fieldId) ){
			DebugService.getInstance().info(pageId+">"+fieldset+">"+fieldId+"域不存在!无法进行取值操作!");
			return null;
		}
			
		return m.get(fieldId);	
	}

	@SuppressWarnings("unchecked")
	public void setTable(String pageId, String fieldId,
			ArrayList<HashMap<String, String>> data) {
		
		HashMap<String,Object> map = this.form.get(pageId);
		if( map == null || !map.containsKey(fieldId) ){
			DebugService.getInstance().info(pageId+">"+fieldId+"域不存在!无法进行取值操作!");
			return;
		}
		
		if( data == null ){
			// Null data deletes the field, so later getTable or getValue calls on it log it as
			// missing.
			map.remove(fieldId);
			return;
		}
		
		// Each row in the caller's list is replaced by a copy with lowercased keys, e.g.
		// {"NAME":"a"} becomes {"name":"a"}, and then that same list is stored.
		for(int i = 0; i < data.size(); i++ )
			data.set(i, this.toLowerCase(data.get(i)));
		
		map.put(fieldId, data);
	}

	private HashMap<String,String> toLowerCase(HashMap<String,String> map){
		
		if( map == null )
			return map;
		
		// Keys that differ only in case, such as "Id" and "ID", collapse into one entry, and which
		// value remains depends on HashMap iteration order.
		HashMap<String,String> data = new HashMap<String,String>();
		for(Iterator<String>it = map.keySet().iterator(); it.hasNext();) {
			String key = it.next();
			data.put(key.toLowerCase(), map.get(key));
		}
		
		return data;
	}
	
	public ArrayList<HashMap<String,String>> getTable(String pageId, String fieldId) {
		
		HashMap<String,Object> map = this.form.get(pageId);
		if( map == null || !map.containsKey(fieldId) ){
			DebugService.getInstance().info(pageId+">"+fieldId+"域不存在!无法进行取值操作!");
			return null;
		}
			
		Object obj = map.get(fieldId);
		// A value that is not a list, such as a String field, gives null like a missing field, but
		// logs nothing.
		if( obj instanceof ArrayList )	
			return (ArrayList<HashMap<String,String>>)obj;
		
		return null;
		
	}

	public Object getValue(String pageId, String fieldId) {
		
		HashMap<String,Object> map = this.form.get(pageId);
		if( map == null || !map.containsKey(fieldId) ){
			DebugService.getInstance().info(pageId+">"+fieldId+"域不存在!无法进行取值操作!");
			return null;
		}
			
		return map.get(fieldId);
	}

	/**
	 * 获取工作标题
	 * @return
	 */
	public String getWorkTitle() throws Exception{
		
		DatabaseBo dbo = new DatabaseBo();
		HashMap<String,String> map = dbo.getRowData("select TITLE from eap_instance where instanceid=?", new String[]{this.instanceId});
		// No row gives "", while a row whose TITLE is null gives null.
		if( map == null || map.size() == 0 )
			return "";
		
		return map.get("TITLE");
	}
	
	/**
	 * 设置工作标题
	 * @throws Exception
	 */
	public void setWorkTitle(String title) throws Exception {
		
		DatabaseBo dbo = new DatabaseBo();
		// The title is written to the database at once; the form maps are not touched.
		dbo.prepareUpdate("update eap_instance set title=? where instanceid=?", new String[]{title,this.instanceId});
	}
	
	/**
	 * 获取工作批注
	 * @return
	 */
	public String getWorkComment() throws Exception{
		
		DatabaseBo dbo = new DatabaseBo();
		// The comment is read from the same view the constructor uses.
		HashMap<String,String> map = dbo.getRowData("select COMMENTS from eap_vw_work where wid=?", new String[]{this.wid});
		if( map == null || map.size() == 0 )
			return "";
		
		return map.get("COMMENTS");
	}
	
	/**
	 * 设置工作批注
	 * @throws Exception
	 */
	public void setWorkComment(String comment) throws Exception {
		
		DatabaseBo dbo = new DatabaseBo();
		// The same comment is written to both the draft and the to-do rows for this wid, one after
		// the other.
		dbo.prepareUpdate("update eap_draft set comments=? where wid=?", new String[]{comment,this.wid});
		dbo.prepareUpdate("update eap_todo set comments=? where wid=?", new String[]{comment, this.wid});
	}
	
	/**
	 * 根据页面编号获取页面数据
	 * @param pageId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public HashMap<String,Object> getPageData(String pageId) {
		
		// The clone is shallow: nested field sets and table lists are still shared with this form.
		// An unknown page gives null.
		HashMap<String,Object> map = this.form.get(pageId);
		return map == null ? null : (HashMap<String,Object>)map.clone();
	}
}
