/*
 * Snapshot of one flow instance. It records which flow and version it runs, which system form and
 * form version it uses, who sponsored it, and its title, status and run mode. It also holds the
 * current work and node, timing fields, switches for attachments and messaging, the start point,
 * and the related draft, to-do and done work. Values are kept as given: strings default to null,
 * startpoint to 0, and object and array fields to null. ProcessModel carries one of these
 * alongside a WorkModel and a NodeModel.
 */
package com.brivovia.workflow.model;

/**
 * 流程实例
 */
public class InstanceModel {
	
	// 流程实例ID
	private String instanceid;
	// 流程归属机构
	private String floworgcode;
	// 流程代码
	private String flowcode;
	// 流程名称
	private String flowname;
	// 流程版本
	private String flowver;
	// 所属系统
	private String systemid;
	// 系统表单
	private String formid;
	// 系统表单版本
	private String formver;
	// 流程数据
	private String flowdata;
	
	// 申请人机构
	private String sponsororg;
	// 申请人代码
	private String sponsorcode;
	// 申请人姓名
	private String sponsorname;
	// 申请人上级代码
	private String sponsorpcode;
	// 申请标题
	private String title;
	// 当前状态
	private String status;
	// 运行方式
	private String runmode;
	// 当前工作
	private String currentwid;
	// 当前节点代码
	private String curnodeid;
	// 当前节点名称
	private String curnodename;
	// 开始时间
	private String starttime;
	// 结束时间
	private String endtime;
	// 预计办理时间
	private String estimattime;
	// 允许上传附件
	private String enableattach;
	// 是否发送消息
	private String msgsend;
	// 创建发起人时的节点号
	private int startpoint;

	// 待阅
	private DraftModel draft;
	// 待办
	private WorkModel[] todo;
	// 已办
	private WorkModel[] done;


	/**
	 * 设置：流程实例ID
	 */
	public void setInstanceId(String instanceid) {
		this.instanceid = instanceid;
	}
	
	/**
	 * 获取：流程实例ID
	 */
	public String getInstanceId() {
		return(this.instanceid);
	}

	/**
	 * 设置：流程归属机构
	 */
	public void setFlowOrgCode(String floworgcode) {
		this.floworgcode = floworgcode;
	}
	
	/**
	 * 获取：流程归属机构
	 */
	public String getFlowOrgCode() {
		return(this.floworgcode);
	}
	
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
	 * 设置：流程版本
	 */
	public void setFlowVer(String flowver) {
		this.flowver = flowver;
	}
	
	/**
	 * 获取：流程版本
	 */
	public String getFlowVer() {
		return(this.flowver);
	}

	/**
	 * 设置：流程数据
	 */
	public void setFlowData(String flowdata) {
		// flowdata is a single string; this class does not turn it into a FlowDataModel or any
		// other structure.
		this.flowdata = flowdata;
	}
	
	/**
	 * 获取：流程数据
	 */
	public String getFlowData() {
		return(this.flowdata);
	}
	
	/**
	 * 设置：系统ID
	 */
	public void setSystemId(String systemid) {
		// The property is named systemId here, whereas FlowModel and FlowDataModel expose
		// getSystem, so a copy that matches properties by name would not pair this one up.
		this.systemid = systemid;
	}
	
	/**
	 * 获取：系统ID
	 */
	public String getSystemId() {
		return(this.systemid);
	}

	/**
	 * 设置：系统表单代码
	 */
	public void setFormId(String formid) {
		this.formid = formid;
	}
	
	/**
	 * 获取：系统表单代码
	 */
	public String getFormId() {
		return(this.formid);
	}
	
	/**
	 * 设置：系统表单版本
	 */
	public void setFormVer(String formver) {
		this.formver = formver;
	}
	
	/**
	 * 获取：系统表单版本
	 */
	public String getFormVer() {
		return(this.formver);
	}


	/**
	 * 设置：申请人机构
	 */
	public void setSponsorOrg(String sponsororg) {
		this.sponsororg = sponsororg;
	}
	
	/**
	 * 获取：申请人机构
	 */
	public String getSponsorOrg() {
		return(this.sponsororg);
	}

	/**
	 * 设置：申请人代码
	 */
	public void setSponsorCode(String sponsorcode) {
		this.sponsorcode = sponsorcode;
	}
	
	/**
	 * 获取：申请人代码
	 */
	public String getSponsorCode() {
		return(this.sponsorcode);
	}

	/**
	 * 设置：申请人姓名
	 */
	public void setSponsorName(String sponsorname) {
		this.sponsorname = sponsorname;
	}
	
	/**
	 * 获取：申请人姓名
	 */
	public String getSponsorName() {
		return(this.sponsorname);
	}

	/**
	 * 设置：申请人上级代码
	 */
	public void setSponsorPCode(String sponsorpcode) {
		this.sponsorpcode = sponsorpcode;
	}
	
	/**
	 * 获取：申请人上级代码
	 */
	public String getSponsorPCode() {
		return(this.sponsorpcode);
	}

	/**
	 * 设置：标题
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * 获取：标题
	 */
	public String getTitle() {
		return(this.title);
	}
	
	/**
	 * 设置：状态
	 */
	public void setStatus(String status) {
		this.status = status;
	}
	
	/**
	 * 获取：状态
	 */
	public String getStatus() {
		return(this.status);
	}
	
	/**
	 * 设置：运行方式
	 */
	public void setRunMode(String runmode) {
		this.runmode = runmode;
	}
	
	/**
	 * 获取：运行方式
	 */
	public String getRunMode() {
		return(this.runmode);
	}

	/**
	 * 设置：当前工作
	 */
	public void setCurrentWid(String currentwid) {
		this.currentwid = currentwid;
	}
	
	/**
	 * 获取：当前工作
	 */
	public String getCurrentWid() {
		return(this.currentwid);
	}

	/**
	 * 设置：当前节点代码
	 */
	public void setCurNodeId(String curnodeid) {
		this.curnodeid = curnodeid;
	}
	
	/**
	 * 获取：当前节点代码
	 */
	public String getCurNodeId() {
		return(this.curnodeid);
	}
	
	/**
	 * 设置：当前节点名称
	 */
	public void setCurNodeName(String curnodename) {
		this.curnodename = curnodename;
	}
	
	/**
	 * 获取：当前节点名称
	 */
	public String getCurNodeName() {
		return(this.curnodename);
	}

	/**
	 * 设置：开始时间
	 */
	public void setStartTime(String starttime) {
		this.starttime = starttime;
	}
	
	/**
	 * 获取：开始时间
	 */
	public String getStartTime() {
		return(this.starttime);
	}

	/**
	 * 设置：结束时间
	 */
	public void setEndTime(String endtime) {
		this.endtime = endtime;
	}
	
	/**
	 * 获取：结束时间
	 */
	public String getEndTime() {
		return(this.endtime);
	}

	/**
	 * 设置：预计办理时间
	 */
	public void setEstimatTime(String estimattime) {
		this.estimattime = estimattime;
	}
	
	/**
	 * 获取：预计办理时间
	 */
	public String getEstimatTime() {
		return(this.estimattime);
	}

	/**
	 * 设置：允许上传附件
	 */
	public void setEnableAttach(String enableattach) {
		// enableattach and msgsend are flags kept as text rather than boolean, so a check on them
		// compares strings. Callers must handle null, which is the value until set.
		this.enableattach = enableattach;
	}
	
	/**
	 * 获取：允许上传附件
	 */
	public String getEnableAttach() {
		return(this.enableattach);
	}

	/**
	 * 设置：是否发送消息
	 */
	public void setMsgSend(String msgsend) {
		this.msgsend = msgsend;
	}
	
	/**
	 * 获取：是否发送消息
	 */
	public String getMsgSend() {
		return(this.msgsend);
	}

	/**
	 * 设置：创建发起人时的节点号
	 */
	public void setStartPoint(int startpoint) {
		// startpoint is a primitive int, so an unset value reads as 0 rather than null and cannot
		// be told apart from an explicit 0.
		this.startpoint = startpoint;
	}
	
	/**
	 * 获取：创建发起人时的节点号
	 */
	public int getStartPoint() {
		return(this.startpoint);
	}
	
	/**
	 * 设置：待阅
	 */
	public void setDraft(DraftModel draft) {
		this.draft = draft;
	}
	
	/**
	 * 获取：待阅
	 */
	public DraftModel getDraft() {
		return(this.draft);
	}

	/**
	 * 设置：待办
	 */
	public void setTodo(WorkModel[] todo) {
		this.todo = todo;
	}
	
	/**
	 * 获取：待办
	 */
	public WorkModel[] getTodo() {
		return(this.todo);
	}

	/**
	 * 设置：已办
	 */
	public void setDone(WorkModel[] done) {
		this.done = done;
	}
	
	/**
	 * 获取：已办
	 */
	public WorkModel[] getDone() {
		return(this.done);
	}


}
