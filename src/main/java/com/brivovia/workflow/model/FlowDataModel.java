/*
 * Graph of a flow: the system and form it belongs to, plus arrays of NodeModel nodes and
 * RouteModel routes. The arrays are stored and returned by reference, so edits made through either
 * side are shared, and both stay null until set.
 */
package com.brivovia.workflow.model;

// 流程图
public class FlowDataModel {
	
	// 所属系统
	private String system;
	// 应用表单
	private String formid;
	// 节点
	private NodeModel[] nodes;
	// 路由
	private RouteModel[] routes;
	
	/**
	 * 设置：系统
	 */
	public void setSystem(String system) {
		this.system = system;
	}
	
	/**
	 * 获取：系统
	 */
	public String getSystem() {
		return(this.system);
	}

	/**
	 * 设置：表单
	 */
	public void setFormId(String formid) {
		this.formid = formid;
	}
	
	/**
	 * 获取：表单
	 */
	public String getFormId() {
		return(this.formid);
	}

	/**
	 * 设置：节点列表数组
	 */
	public void setNodes(NodeModel[] nodes) {
		this.nodes = nodes;
	}
	
	/**
	 * 获取：节点列表数组
	 */
	public NodeModel[] getNodes() {
		return(this.nodes);
	}

	/**
	 * 设置：路由列表数组
	 */
	public void setRoutes(RouteModel[] routes) {
		this.routes = routes;
	}
	
	/**
	 * 获取：路由列表数组
	 */
	public RouteModel[] getRoutes() {
		return(this.routes);
	}
	
}
