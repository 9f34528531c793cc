/*
 * Carries the state of one processing step. It holds the mode, the instance and work being
 * handled, form data, the acting login, and the current FlowProp flow and node. It also holds the
 * chosen route and next node, the actors, node substitute, sub-process actors and cc, an exception
 * flag with its message, a comment and a creation time. Only the creation time is computed; the
 * other fields stay null or false until set. Instance, work, node and the form map are shared
 * references, so changes made through one holder are visible to every other holder of the same
 * object.
 */
package com.brivovia.workflow.model;

import com.brivovia.framework.model.LoginModel;
import com.brivovia.workflow.util.FlowProp;

import java.util.Date;
import java.util.HashMap;

/**
 * 流程处理过程
 */
public class ProcessModel {

	// 处理模式
	private String mode;
	// 流程实例信息
	private InstanceModel instance;
	// 工作信息
	private WorkModel work;
	// 表单数据列表
	private HashMap<String, HashMap<String, Object>> form;
	// 附件工作代号
	private String attachwork;
	// 当前执行的节点
	private NodeModel node;
	// 当前流程的版本
	private FlowProp flow;
	// 操作的人员对象
	private LoginModel login;
	// 使用的路由
	private RouteModel route;
	// 下一个节点
	private NodeModel nextnode;
	// 路由代码
	private String routes;
	// 处理人员ID
	private String actors;
	// 委托人，代办人
	private String nodeadm;
	// 子流程参与人
	private String subactors;
	// 抄送人员ID
	private String cc;
	// 发生异常
	private boolean exception;
	// 异常信息
	private String message;
	// 批示
	private String comment;
	// 创建时间
	private long creatime = new Date().getTime();

	/**
	 * 设置：处理模式
	 */
	public void setMode(String mode) {
		this.mode = mode;
	}
	
	/**
	 * 获取：处理模式
	 */
	public String getMode() {
		return(this.mode);
	}
	
	/**
	 * 设置：流程实例
	 */
	public void setInstance(InstanceModel instance) {
		this.instance = instance;
	}
	
	/**
	 * 获取：流程实例
	 */
	public InstanceModel getInstance() {
		return(this.instance);
	}

	/**
	 * 设置：工作信息
	 */
	public void setWork(WorkModel work) {
		this.work = work;
	}
	
	/**
	 * 获取：工作信息
	 */
	public WorkModel getWork() {
		return(this.work);
	}

	/**
	 * 设置：表单数据列表
	 */
	public void setForm(HashMap<String, HashMap<String, Object>> form) {
		// form is a map of maps: the outer key selects an entry and the inner map holds that
		// entry's values as Objects. Both levels are kept by reference, not copied.
		this.form = form;
	}

	/**
	 * 获取：表单数据列表
	 */
	public HashMap<String, HashMap<String, Object>> getForm() {
		return(this.form);
	}

	/**
	 * 设置：附件工作代号
	 */
	public void setAttachWork(String attachwork) {
		this.attachwork = attachwork;
	}

	/**
	 * 获取：附件工作代号
	 */
	public String getAttachWork() {
		return(this.attachwork);
	}
	
	/**
	 * 设置：节点对象
	 */
	public void setNode(NodeModel node) {
		this.node = node;
	}
	
	/**
	 * 获取：节点对象
	 */
	public NodeModel getNode() {
		return(this.node);
	}
	
	/**
	 * 设置：流程对象
	 */
	public void setFlow(FlowProp flow) {
		this.flow = flow;
	}
	
	/**
	 * 获取：流程对象
	 */
	public FlowProp getFlow() {
		return(this.flow);
	}
	
	/**
	 * 设置：操作人员
	 */
	public void setLogin(LoginModel login) {
		this.login = login;
	}
	
	/**
	 * 获取：操作人员
	 */
	public LoginModel getLogin() {
		return(this.login);
	}
	
	/**
	 * 设置：路由对象
	 */
	public void setRoute(RouteModel route) {
		this.route = route;
	}
	
	/**
	 * 获取：路由对象
	 */
	public RouteModel getRoute() {
		return(this.route);
	}
	
	/**
	 * 设置：下一节点
	 */
	public void setNextNode(NodeModel nextnode) {
		this.nextnode = nextnode;
	}
	
	/**
	 * 获取：下一节点
	 */
	public NodeModel getNextNode() {
		return(this.nextnode);
	}
	
	/**
	 * 设置：路由代码
	 */
	public void setRoutes(String routes) {
		this.routes = routes;
	}
	
	/**
	 * 获取：路由代码
	 */
	public String getRoutes() {
		return(this.routes);
	}
	
	/**
	 * 设置：处理人员ID
	 */
	public void setActors(String actors) {
		this.actors = actors;
	}
	
	/**
	 * 获取：处理人员ID
	 */
	public String getActors() {
		return(this.actors);
	}

	/**
	 * 设置：替代者
	 */
	public void setNodeAdm(String nodeadm) {
		this.nodeadm = nodeadm;
	}
	
	/**
	 * 获取：替代者
	 */
	public String getNodeAdm() {
		return(this.nodeadm);
	}

	/**
	 * 设置：子流程参与人
	 */
	public void setSubActors(String subactors) {
		this.subactors = subactors;
	}
	
	/**
	 * 获取：子流程参与人
	 */
	public String getSubActors() {
		return(this.subactors);
	}

	/**
	 * 设置：抄送
	 */
	public void setCC(String cc) {
		this.cc = cc;
	}
	
	/**
	 * 获取：抄送
	 */
	public String getCC() {
		return(this.cc);
	}

	/**
	 * 设置：异常
	 */
	public void setException(boolean exception) {
		// exception and message are independent. Setting exception to true does not fill message,
		// and a message can be present while exception is still false.
		this.exception = exception;
	}
	
	/**
	 * 获取：异常
	 */
	public boolean getException() {
		return(this.exception);
	}
	
	/**
	 * 设置：异常消息
	 */
	public void setMessage(String message) {
		this.message = message;
	}
	
	/**
	 * 获取：异常消息
	 */
	public String getMessage() {
		return(this.message);
	}
	
	/**
	 * 设置：批示
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}
	
	/**
	 * 获取：批示
	 */
	public String getComment() {
		return(this.comment);
	}
	
	/**
	 * 设置：创建时间
	 */
	public void setCreaTime(long creatime) {
		// creatime starts as the moment of construction, in milliseconds since the epoch, taken
		// from new Date().getTime(). setCreaTime replaces it with any value, including 0.
		this.creatime = creatime;
	}
	
	/**
	 * 获取：创建时间
	 */
	public long getCreaTime() {
		return(this.creatime);
	}
	
}
