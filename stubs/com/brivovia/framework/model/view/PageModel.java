// Stand-in for the maker's platform, which this project can't have: a page of a form.
package com.brivovia.framework.model.view;

public class PageModel {
	private String code;
	private String name;
	private FieldModel[] fields;
	private ActionModel[] actions;
	private FieldSetModel[] fieldset;
	public void setCode(String code) { this.code = code; }
	public String getCode() { return code; }
	public void setName(String name) { this.name = name; }
	public String getName() { return name; }
	public void setFields(FieldModel[] fields) { this.fields = fields; }
	public FieldModel[] getFields() { return fields; }
	public void setActions(ActionModel[] actions) { this.actions = actions; }
	public ActionModel[] getActions() { return actions; }
	public void setFieldSet(FieldSetModel[] fieldset) { this.fieldset = fieldset; }
	public FieldSetModel[] getFieldSet() { return fieldset; }
}
