// Stand-in for the maker's platform, which this project can't have: a dictionary item.
package com.brivovia.framework.model.dict;

public class ItemModel {
	private String key;
	private String value;
	public void setKey(String key) { this.key = key; }
	public String getKey() { return key; }
	public void setValue(String value) { this.value = value; }
	public String getValue() { return value; }
}
