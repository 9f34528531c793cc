/*
 * One routing rule: a code and type, a condition made of object, operand and value, and the target
 * nodes and actors, each with a matching name string. All nine fields are Strings stored and
 * returned unchanged, and the condition parts are not evaluated here. NodeModel keeps an array of
 * these as its route rule.
 */
package com.brivovia.workflow.model;

// 路由策略
public class PolicyModel {
	
	// 策略代码
	private String code;
	// 策略类型
	private String type;
	// 数据对象
	private String object;
	// 符号
	private String operand;
	// 目标数据
	private String value;
	// 路由节点
	private String nodes;
	// 路由节点名称
	private String nodesname;
	// 路由角色
	private String actors;
	// 路由角色名称
	private String actorsname;
	
	/**
	 * 设置：路由策略
	 */
	public void setCode(String code) {
		this.code = code;
	}
	
	/**
	 * 获取：路由策略
	 */
	public String getCode() {
		return(this.code);
	}
	
	/**
	 * 设置：策略类型
	 */
	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * 获取：策略类型
	 */
	public String getType() {
		return(this.type);
	}
	
	/**
	 * 设置：数据对象
	 */
	public void setObject(String object) {
		this.object = object;
	}
	
	/**
	 * 获取：数据对象
	 */
	public String getObject() {
		return(this.object);
	}

	/**
	 * 设置：符号
	 */
	public void setOperand(String operand) {
		// operand holds the symbol as text, so a value such as ">=" or "=" is not checked against
		// any allowed set. value likewise stays a string even when it looks numeric.
		this.operand = operand;
	}
	
	/**
	 * 获取：符号
	 */
	public String getOperand() {
		return(this.operand);
	}
	
	/**
	 * 设置：目标数据
	 */
	public void setValue(String value) {
		this.value = value;
	}
	
	/**
	 * 获取：目标数据
	 */
	public String getValue() {
		return(this.value);
	}
	
	/**
	 * 设置：路由节点
	 */
	public void setNodes(String nodes) {
		this.nodes = nodes;
	}
	
	/**
	 * 获取：路由节点
	 */
	public String getNodes() {
		return(this.nodes);
	}
	
	/**
	 * 设置：路由节点名称
	 */
	public void setNodesName(String nodesname) {
		this.nodesname = nodesname;
	}
	
	/**
	 * 获取：路由节点名称
	 */
	public String getNodesName() {
		return(this.nodesname);
	}
	
	/**
	 * 设置：路由角色
	 */
	public void setActors(String actors) {
		this.actors = actors;
	}
	
	/**
	 * 获取：路由角色
	 */
	public String getActors() {
		return(this.actors);
	}
	
	/**
	 * 设置：路由角色名称
	 */
	public void setActorsName(String actorsname) {
		this.actorsname = actorsname;
	}
	
	/**
	 * 获取：路由角色名称
	 */
	public String getActorsName() {
		return(this.actorsname);
	}

}
