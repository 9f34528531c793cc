// Stand-in for the maker's platform, which this project can't have: a field set of a form page.
package com.brivovia.framework.model.view;

public class FieldSetModel {
	private String code;
	private String name;
	private FieldModel[] fields;
	public void setCode(String code) { this.code = code; }
	public String getCode() { return code; }
	public void setName(String name) { this.name = name; }
	public String getName() { return name; }
	public void setFields(FieldModel[] fields) { this.fields = fields; }
	public FieldModel[] getFields() { return fields; }
}
