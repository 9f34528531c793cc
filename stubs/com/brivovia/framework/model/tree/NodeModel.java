// Stand-in for the maker's platform, which this project can't have: a node of a tree shown by the host.
package com.brivovia.framework.model.tree;

public class NodeModel {
	private String id;
	private String title;
	private String action;
	private String target;
	private String box;
	private String boxtag;
	private String key;
	private String value;
	private String defaultv;
	private NodeModel[] nodes;
	public void setId(String id) { this.id = id; }
	public String getId() { return id; }
	public void setTitle(String title) { this.title = title; }
	public String getTitle() { return title; }
	public void setAction(String action) { this.action = action; }
	public String getAction() { return action; }
	public void setTarget(String target) { this.target = target; }
	public String getTarget() { return target; }
	public void setBox(String box) { this.box = box; }
	public String getBox() { return box; }
	public void setBoxTag(String boxtag) { this.boxtag = boxtag; }
	public String getBoxTag() { return boxtag; }
	public void setKey(String key) { this.key = key; }
	public String getKey() { return key; }
	public void setValue(String value) { this.value = value; }
	public String getValue() { return value; }
	public void setDefaultv(String defaultv) { this.defaultv = defaultv; }
	public String getDefaultv() { return defaultv; }
	public void setNodes(NodeModel[] nodes) { this.nodes = nodes; }
	public NodeModel[] getNodes() { return nodes; }
}
