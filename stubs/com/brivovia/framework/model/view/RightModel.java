// Stand-in for the maker's platform, which this project can't have: the rights on a form page.
package com.brivovia.framework.model.view;

import java.util.HashMap;

public class RightModel {
	private String page;
	private HashMap<String, String> fields = new HashMap<String, String>();
	private HashMap<String, String> actions = new HashMap<String, String>();
	private HashMap<String, HashMap<String, String>> fieldset = new HashMap<String, HashMap<String, String>>();
	private HashMap<String, GridRightModel> subtable = new HashMap<String, GridRightModel>();
	public void setPage(String page) { this.page = page; }
	public String getPage() { return page; }
	public HashMap<String, String> getFields() { return fields; }
	public HashMap<String, String> getActions() { return actions; }
	public HashMap<String, HashMap<String, String>> getFieldset() { return fieldset; }
	public HashMap<String, GridRightModel> getSubTable() { return subtable; }
}
