/*
 * Bean holding one pending-read record. It carries the work and instance identifiers, and the
 * organisation, actor, person and department the record is assigned to. It also holds the current
 * node and free-text payloads for comments, content, data, rights and ctrl. Every field is a
 * String that starts as null; each setter overwrites it and each getter returns it unchanged, so
 * no validation, parsing or defaulting happens here. InstanceModel holds one of these as its
 * draft.
 */
package com.brivovia.workflow.model;

// 待阅
public class DraftModel {
	
	// 工作唯一标识
	private String wid;
	// 实例数据唯一标识
	private String instanceid;
	// 机构代码
	private String orgcode;
	// 执行角色
	private String actor;
	// 执行角色名称
	private String actorname;
	// 执行人员
	private String personcode;
	// 执行部门
	private String deptcode;
	// 当前状态
	private String status;
	// 当前节点代码
	private String nodeid;
	// 当前节点名称
	private String nodename;
	// 当前节点类型
	private String nodetype;
	// 开始执行时间
	private String starttime;
	// 批示
	private String comments;
	// 正文附件
	private String content;
	// 流程数据
	private String data;
	// 表单权限
	private String rights;
	// 执行控制
	private String ctrl;
	
	/**
	 * 设置：工作唯一标识
	 */
	public void setWid(String wid) {
		// No format check is made on wid, so an empty string and null are both stored as they are.
		this.wid = wid;
	}
	
	/**
	 * 获取：工作唯一标识
	 */
	public String getWid() {
		return(this.wid);
	}

	/**
	 * 设置：实例数据唯一标识
	 */
	public void setInstanceId(String instanceid) {
		// The accessor pair is named InstanceId while the field is instanceid, so bean tools that
		// go by accessor names see the property as instanceId.
		this.instanceid = instanceid;
	}
	
	/**
	 * 获取：实例数据唯一标识
	 */
	public String getInstanceId() {
		return(this.instanceid);
	}
	
	/**
	 * 设置：机构代码
	 */
	public void setOrgCode(String orgcode) {
		this.orgcode = orgcode;
	}
	
	/**
	 * 获取：机构代码
	 */
	public String getOrgCode() {
		return(this.orgcode);
	}

	/**
	 * 设置：执行角色
	 */
	public void setActor(String actor) {
		this.actor = actor;
	}
	
	/**
	 * 获取：执行角色
	 */
	public String getActor() {
		return(this.actor);
	}

	/**
	 * 设置：执行角色名称
	 */
	public void setActorName(String actorname) {
		this.actorname = actorname;
	}
	
	/**
	 * 获取：执行角色名称
	 */
	public String getActorName() {
		return(this.actorname);
	}

	/**
	 * 设置：执行人员
	 */
	public void setPersonCode(String personcode) {
		this.personcode = personcode;
	}
	
	/**
	 * 获取：执行人员
	 */
	public String getPersonCode() {
		return(this.personcode);
	}

	/**
	 * 设置：执行部门
	 */
	public void setDeptCode(String deptcode) {
		this.deptcode = deptcode;
	}
	
	/**
	 * 获取：执行部门
	 */
	public String getDeptCode() {
		return(this.deptcode);
	}

	/**
	 * 设置：当前状态
	 */
	public void setStatus(String status) {
		// status, like nodetype, is plain text; this class does not decide or check which values
		// are meaningful.
		this.status = status;
	}
	
	/**
	 * 获取：当前状态
	 */
	public String getStatus() {
		return(this.status);
	}

	/**
	 * 设置：当前节点代码
	 */
	public void setNodeId(String nodeid) {
		this.nodeid = nodeid;
	}
	
	/**
	 * 获取：当前节点代码
	 */
	public String getNodeId() {
		return(this.nodeid);
	}

	/**
	 * 设置：当前节点名称
	 */
	public void setNodeName(String nodename) {
		this.nodename = nodename;
	}
	
	/**
	 * 获取：当前节点名称
	 */
	public String getNodeName() {
		return(this.nodename);
	}

	/**
	 * 设置：当前节点类型
	 */
	public void setNodeType(String nodetype) {
		this.nodetype = nodetype;
	}
	
	/**
	 * 获取：当前节点类型
	 */
	public String getNodeType() {
		return(this.nodetype);
	}

	/**
	 * 设置：开始执行时间
	 */
	public void setStartTime(String starttime) {
		// starttime is kept as a String with no conversion, so comparing two values compares
		// characters, not moments in time.
		this.starttime = starttime;
	}
	
	/**
	 * 获取：开始执行时间
	 */
	public String getStartTime() {
		return(this.starttime);
	}

	/**
	 * 设置：批示
	 */
	public void setComments(String comments) {
		this.comments = comments;
	}
	
	/**
	 * 获取：批示
	 */
	public String getComments() {
		return(this.comments);
	}

	/**
	 * 设置：正文附件
	 */
	public void setContent(String content) {
		this.content = content;
	}
	
	/**
	 * 获取：正文附件
	 */
	public String getContent() {
		return(this.content);
	}

	/**
	 * 设置：流程数据
	 */
	public void setData(String data) {
		// data, rights and ctrl each hold a whole payload as a single string; any structure inside
		// them is opaque to this class.
		this.data = data;
	}
	
	/**
	 * 获取：流程数据
	 */
	public String getData() {
		return(this.data);
	}
	
	/**
	 * 设置：表单的执行权限
	 */
	public void setRights(String rights) {
		this.rights = rights;
	}
	
	/**
	 * 获取：表单的执行权限
	 */
	public String getRights() {
		return(this.rights);
	}
	
	/**
	 * 设置：执行控制
	 */
	public void setCtrl(String ctrl) {
		this.ctrl = ctrl;
	}
	
	/**
	 * 获取：执行控制
	 */
	public String getCtrl() {
		return(this.ctrl);
	}

}
