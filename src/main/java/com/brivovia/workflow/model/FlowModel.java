/*
 * Describes one flow version: its code, name, owning system and form, a time limit kept as text,
 * and six HandlerModel hooks for init, abort, finish, timeout, hang-up and resume. The class only
 * stores what it is given and never invokes a handler, so the hooks are read through the getters.
 * A hook that was never set reads back as null.
 */
package com.brivovia.workflow.model;

import com.brivovia.framework.model.view.HandlerModel;

/**
 * 流程版本
 */
public class FlowModel {
	
	// 流程代码
	private String flowcode;
	// 流程名称
	private String flowname;
	// 所属系统
	private String system;
	// 系统表单
	private String formid;
	// 执行时限
	private String timelimit;

	// 初始化动作
	private HandlerModel oninit;
	// 流程终止动作
	private HandlerModel onabort;
	// 流程完成后的动作
	private HandlerModel onfinish;
	// 流程超时后的动作
	private HandlerModel ontimeout;
	// 挂起
	private HandlerModel onhangup;
	// 恢复
	private HandlerModel onresume;

	/**
	 * 设置：流程代码
	 */
	public void setFlowCode(String flowcode) {
		this.flowcode = flowcode;
	}
	
	/**
	 * 获取：流程代码
	 */
	public String getFlowCode() {
		return(this.flowcode);
	}

	/**
	 * 设置：流程名称
	 */
	public void setFlowName(String flowname) {
		this.flowname = flowname;
	}
	
	/**
	 * 获取：流程名称
	 */
	public String getFlowName() {
		return(this.flowname);
	}
	
	/**
	 * 设置：所属系统
	 */
	public void setSystem(String system) {
		this.system = system;
	}
	
	/**
	 * 获取：所属系统
	 */
	public String getSystem() {
		return(this.system);
	}

	/**
	 * 设置：系统表单
	 */
	public void setFormId(String formid) {
		this.formid = formid;
	}
	
	/**
	 * 获取：系统表单
	 */
	public String getFormId() {
		return(this.formid);
	}

	/**
	 * 设置：执行时限
	 */
	public void setTimeLimit(String timelimit) {
		// The time limit is not parsed; a value such as "3" or an empty string is kept exactly,
		// and its unit is left to whoever reads it.
		this.timelimit = timelimit;
	}
	
	/**
	 * 获取：执行时限
	 */
	public String getTimeLimit() {
		return(this.timelimit);
	}

	/**
	 * 设置：初始化动作
	 */
	public void setOnInit(HandlerModel oninit) {
		// Handler setters keep the caller's HandlerModel reference, so changing that object
		// afterwards also changes what getOnInit and the other hook getters return.
		this.oninit = oninit;
	}
	
	/**
	 * 获取：初始化动作
	 */
	public HandlerModel getOnInit() {
		return(this.oninit);
	}

	/**
	 * 设置：流程终止动作
	 */
	public void setOnAbort(HandlerModel onabort) {
		this.onabort = onabort;
	}
	
	/**
	 * 获取：流程终止动作
	 */
	public HandlerModel getOnAbort() {
		return(this.onabort);
	}

	/**
	 * 设置：流程完成后的动作
	 */
	public void setOnFinish(HandlerModel onfinish) {
		this.onfinish = onfinish;
	}
	
	/**
	 * 获取：流程完成后的动作
	 */
	public HandlerModel getOnFinish() {
		return(this.onfinish);
	}

	/**
	 * 设置：流程超时后的动作
	 */
	public void setOnTimeout(HandlerModel ontimeout) {
		this.ontimeout = ontimeout;
	}
	
	/**
	 * 获取：流程超时后的动作
	 */
	public HandlerModel getOnTimeout() {
		return(this.ontimeout);
	}

	/**
	 * 设置：流程挂起动作
	 */
	public void setOnHangup(HandlerModel onhangup) {
		this.onhangup = onhangup;
	}
	
	/**
	 * 获取：流程挂起动作
	 */
	public HandlerModel getOnHangup() {
		return(this.onhangup);
	}

	/**
	 * 设置：流程恢复动作
	 */
	public void setOnResume(HandlerModel onresume) {
		this.onresume = onresume;
	}
	
	/**
	 * 获取：流程恢复动作
	 */
	public HandlerModel getOnResume() {
		return(this.onresume);
	}

}
