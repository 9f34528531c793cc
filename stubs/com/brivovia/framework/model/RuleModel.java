// Stand-in for the maker's platform, which this project can't have: a rule of rules.xml (type CLASS or SCRIPT).
package com.brivovia.framework.model;

public class RuleModel {
	private String code;
	private String type;
	private String classname;
	private String methodname;
	private String params;
	private String script;
	public void setCode(String code) { this.code = code; }
	public String getCode() { return code; }
	public void setType(String type) { this.type = type; }
	public String getType() { return type; }
	public void setClassName(String classname) { this.classname = classname; }
	public String getClassName() { return classname; }
	public void setMethodName(String methodname) { this.methodname = methodname; }
	public String getMethodName() { return methodname; }
	public void setParams(String params) { this.params = params; }
	public String getParams() { return params; }
	public void setScript(String script) { this.script = script; }
	public String getScript() { return script; }
}
