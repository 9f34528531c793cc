// Stand-in for the maker's platform, which this project can't have: a business handler of a form (type class or script).
package com.brivovia.framework.model.biz;

public class BusinessModel {
	private String code;
	private String type;
	private String catalog;
	private String item;
	private String params;
	private String script;
	public void setCode(String code) { this.code = code; }
	public String getCode() { return code; }
	public void setType(String type) { this.type = type; }
	public String getType() { return type; }
	public void setCatalog(String catalog) { this.catalog = catalog; }
	public String getCatalog() { return catalog; }
	public void setItem(String item) { this.item = item; }
	public String getItem() { return item; }
	public void setParams(String params) { this.params = params; }
	public String getParams() { return params; }
	public void setScript(String script) { this.script = script; }
	public String getScript() { return script; }
}
