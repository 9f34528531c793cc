// Stand-in for the maker's platform, which this project can't have: a grid column.
package com.brivovia.framework.model.grid;

public class ColumnModel {
	private String code;
	private String title;
	public void setCode(String code) { this.code = code; }
	public String getCode() { return code; }
	public void setTitle(String title) { this.title = title; }
	public String getTitle() { return title; }
}
