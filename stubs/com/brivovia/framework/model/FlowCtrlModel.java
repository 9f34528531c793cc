// Stand-in for the maker's platform, which this project can't have: the control data a work carries in its CTRL column.
package com.brivovia.framework.model;

public class FlowCtrlModel {
	private String nextactors;
	private String nextnodes;
	private String cc;
	private String nodeadm;
	private String flowdata;
	private String workdata;
	public void setNextActors(String nextactors) { this.nextactors = nextactors; }
	public String getNextActors() { return nextactors; }
	public void setNextNodes(String nextnodes) { this.nextnodes = nextnodes; }
	public String getNextNodes() { return nextnodes; }
	public void setCC(String cc) { this.cc = cc; }
	public String getCC() { return cc; }
	public void setNodeAdm(String nodeadm) { this.nodeadm = nodeadm; }
	public String getNodeAdm() { return nodeadm; }
	public void setFlowData(String flowdata) { this.flowdata = flowdata; }
	public String getFlowData() { return flowdata; }
	public void setWorkData(String workdata) { this.workdata = workdata; }
	public String getWorkData() { return workdata; }
}
