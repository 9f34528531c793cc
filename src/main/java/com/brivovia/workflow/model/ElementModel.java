/*
 * Holds one item of a flow canvas as plain strings, whether it is a node or a line, including its
 * coordinates. The first group of fields describes the drawing: id, name, type, node type,
 * endpoints and position. pass, active, wid and log carry an instance's progress. ChartReadTest
 * reads these fields back from CanvasXml.fromXml of StudioCache.getFlowChart.
 */
package com.brivovia.workflow.model;

// 画布元素(节点或连接线)
public class ElementModel {
	// 元素ID
	private String id;
	// 名称
	private String name;
	// 类型: node 节点, 其它为连接线
	private String type;
	// 节点类型
	private String nodetype;
	// 起点
	private String from;
	// 终点
	private String to;
	// 横坐标
	private String x;
	// 纵坐标
	private String y;
	// 已经过
	private String pass;
	// 当前活动
	private String active;
	// 工作ID
	private String wid;
	// 办理记录
	private String log;
	/**
	 * 设置：元素ID
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * 获取：元素ID
	 */
	public String getId() {
		return(this.id);
	}
	/**
	 * 设置：名称
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * 获取：名称
	 */
	public String getName() {
		return(this.name);
	}
	/**
	 * 设置：类型
	 */
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * 获取：类型
	 */
	public String getType() {
		return(this.type);
	}
	/**
	 * 设置：节点类型
	 */
	public void setNodeType(String nodetype) {
		this.nodetype = nodetype;
	}
	/**
	 * 获取：节点类型
	 */
	public String getNodeType() {
		return(this.nodetype);
	}
	/**
	 * 设置：起点
	 */
	public void setFrom(String from) {
		this.from = from;
	}
	/**
	 * 获取：起点
	 */
	public String getFrom() {
		return(this.from);
	}
	/**
	 * 设置：终点
	 */
	public void setTo(String to) {
		this.to = to;
	}
	/**
	 * 获取：终点
	 */
	public String getTo() {
		return(this.to);
	}
	/**
	 * 设置：横坐标
	 */
	public void setX(String x) {
		this.x = x;
	}
	/**
	 * 获取：横坐标
	 */
	public String getX() {
		return(this.x);
	}
	/**
	 * 设置：纵坐标
	 */
	public void setY(String y) {
		this.y = y;
	}
	/**
	 * 获取：纵坐标
	 */
	public String getY() {
		return(this.y);
	}
	/**
	 * 设置：已经过
	 */
	public void setPass(String pass) {
		// In an instance chart, a passed item holds "true" here, and an item that has not been
		// reached holds null.
		this.pass = pass;
	}
	/**
	 * 获取：已经过
	 */
	public String getPass() {
		return(this.pass);
	}
	/**
	 * 设置：当前活动
	 */
	public void setActive(String active) {
		this.active = active;
	}
	/**
	 * 获取：当前活动
	 */
	public String getActive() {
		return(this.active);
	}
	/**
	 * 设置：工作ID
	 */
	public void setWid(String wid) {
		this.wid = wid;
	}
	/**
	 * 获取：工作ID
	 */
	public String getWid() {
		return(this.wid);
	}
	/**
	 * 设置：办理记录
	 */
	public void setLog(String log) {
		// In ChartReadTest the log of a passed node starts with the actor's display name followed
		// by a colon.
		this.log = log;
	}
	/**
	 * 获取：办理记录
	 */
	public String getLog() {
		return(this.log);
	}
}
