// Stand-in for the maker's platform, which this project can't have: an action of a form page or a grid.
package com.brivovia.framework.model.view;

public class ActionModel {
	private String code;
	private String name;
	public void setCode(String code) { this.code = code; }
	public String getCode() { return code; }
	public void setName(String name) { this.name = name; }
	public String getName() { return name; }
}
