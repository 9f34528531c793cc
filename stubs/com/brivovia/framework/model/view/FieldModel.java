// Stand-in for the maker's platform, which this project can't have: a field of a form.
package com.brivovia.framework.model.view;

public class FieldModel {
	private String code;
	private String name;
	private String ctrltype;
	private String dict;
	private String inherit;
	public void setCode(String code) { this.code = code; }
	public String getCode() { return code; }
	public void setName(String name) { this.name = name; }
	public String getName() { return name; }
	public void setCtrlType(String ctrltype) { this.ctrltype = ctrltype; }
	public String getCtrlType() { return ctrltype; }
	public void setDict(String dict) { this.dict = dict; }
	public String getDict() { return dict; }
	public void setInherit(String inherit) { this.inherit = inherit; }
	public String getInherit() { return inherit; }
}
