/*
 * Configuration of one flow node: identity and type, and multi-person handling through multitype,
 * vote and multiadm. It also holds the sub-process and extra parameters, a keyed map of RightModel
 * form rights, enable switches held as text, time limit, weight, notification settings and
 * PolicyModel route rules. Actor and cc settings, map and route mappings, and eleven HandlerModel
 * lifecycle hooks complete it. Every setter stores its argument and every getter returns it.
 * FlowDataModel holds arrays of these, and ProcessModel holds the current node and the next node
 * as two separate references.
 */
package com.brivovia.workflow.model;

import com.brivovia.framework.model.view.HandlerModel;
import com.brivovia.framework.model.view.RightModel;

import java.util.HashMap;

// 节点模型
public class NodeModel {
	
	// 节点代码
	private String nodeid;
	// 节点名称
	private String name;
	// 节点类型
	private String type;
	// 多人处理支持类型
	private String multitype;
	// 多人处理票决数
	private double vote;
	// 多人处理代理
	private String multiadm;
	// 子流程
	private String subprocess;
	// 扩展参数
	private String exparams;
	// 阅读人
	private String reader;
	// 表单权限
	private HashMap<String, RightModel> rights;
	// 允许启动子流程
	private String enableaid;
	// 允许流向自由选择下一节点
	private String enablefree;
	// 代理功能
	private String enableagent;
	// 允许重办
	private String enableredo;
	// 允许改变执行人
	private String enablechange;
	// 允许退办
	private String enableuntread;
	// 允许催办
	private String enableurge;
	// 允许终止
	private String enableabort;
	// 允许跳转
	private String enablegoto;
	// 允许增加执行人
	private String enableaddactor;
	// 允许批示
	private String enablecomment;
	// 是否允许异步流转
	private String enableasync;
	// 允许补发人员
	private String enablesupply;
	// 期限
	private String timelimit;
	// 权重
	private double weight;
	// 提醒选项
	private String notify;
	// 消息模板
	private String msgformat;
	// 路由规则
	private PolicyModel[] routerule;

	// 执行角色
	private String actorrule;
	// 机构代码
	private String orgcode;
	// 执行角色ID
	private String actors;
	// 执行角色名称
	private String actorsname;
	// 处理人全选
	private String selectall;
	// 不能是上一步处理人
	private String noself;
	// 抄送角色ID
	private String cc;
	// 抄送角色名称
	private String ccname;
	// 节点映射ID
	private String map;
	// 路由映射
	private String routes;
	
	// 初始化
	private HandlerModel oninit;
	// 提交执行组装角色前
	private HandlerModel ontocommit;
	// 提交执行后
	private HandlerModel oncommit;
	// 流程结束
	private HandlerModel onfinish;
	// 处理结束
	private HandlerModel onthreadend;
	// 退办
	private HandlerModel onuntread;
	// 终止
	private HandlerModel onabort;
	// 超时
	private HandlerModel ontimeout;
	// 异常
	private HandlerModel onexception;
	// 映射前
	private HandlerModel onbeforemap;
	// 映射后
	private HandlerModel onaftermap;
	
	/**
	 * 设置：节点ID
	 */
	public void setNodeId(String nodeid) {
		this.nodeid = nodeid;
	}
	
	/**
	 * 获取：节点ID
	 */
	public String getNodeId() {
		return(this.nodeid);
	}
	
	/**
	 * 设置：节点名称
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * 获取：节点名称
	 */
	public String getName() {
		return(this.name);
	}
	
	/**
	 * 设置：节点类型
	 */
	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * 获取：节点类型
	 */
	public String getType() {
		return(this.type);
	}

	/**
	 * 设置：多人处理支持类型
	 */
	public void setMultiType(String multitype) {
		this.multitype = multitype;
	}
	
	/**
	 * 获取：多人处理支持类型
	 */
	public String getMultiType() {
		return(this.multitype);
	}

	/**
	 * 设置：多人处理票决数
	 */
	public void setVote(double vote) {
		// vote is a double, so both a whole count such as 3 and a value such as 0.5 fit. It reads
		// 0.0 until set and is not interpreted by this class.
		this.vote = vote;
	}
	
	/**
	 * 获取：多人处理票决数
	 */
	public double getVote() {
		return(this.vote);
	}

	/**
	 * 设置：允许启动子流程
	 */
	public void setEnableAid(String enableaid) {
		// Like every enable flag in this class, enableaid is a String, not a boolean. Null means
		// it was never set, and the text that counts as switched on is decided by the code that
		// reads it.
		this.enableaid = enableaid;
	}
	
	/**
	 * 获取：允许启动子流程
	 */
	public String getEnableAid() {
		return(this.enableaid);
	}

	/**
	 * 设置：允许流向自由选择下一节点
	 */
	public void setEnableFree(String enablefree) {
		this.enablefree = enablefree;
	}
	
	/**
	 * 获取：允许流向自由选择下一节点
	 */
	public String getEnableFree() {
		return(this.enablefree);
	}
	
	/**
	 * 设置：多人处理代理
	 */
	public void setMultiAdm(String multiadm) {
		this.multiadm = multiadm;
	}
	
	/**
	 * 获取：多人处理代理
	 */
	public String getMultiAdm() {
		return(this.multiadm);
	}

	/**
	 * 设置：子流程
	 */
	public void setSubProcess(String subprocess) {
		this.subprocess = subprocess;
	}
	
	/**
	 * 获取：子流程
	 */
	public String getSubProcess() {
		return(this.subprocess);
	}

	/**
	 * 设置：扩展参数
	 */
	public void setExParams(String exparams) {
		// exparams is an opaque string; this class does not split or parse it.
		this.exparams = exparams;
	}
	
	/**
	 * 获取：扩展参数
	 */
	public String getExParams() {
		return(this.exparams);
	}

	/**
	 * 设置：阅读人
	 */
	public void setReader(String reader) {
		this.reader = reader;
	}
	
	/**
	 * 获取：阅读人
	 */
	public String getReader() {
		return(this.reader);
	}

	/**
	 * 设置：表单权限
	 */
	public void setRights(HashMap<String, RightModel> rights) {
		// rights maps a key to a RightModel. The map itself is stored, not copied, so entries put
		// into it after setRights show up through getRights, and a null map stays null.
		this.rights = rights;
	}
	
	/**
	 * 获取：表单权限
	 */
	public HashMap<String, RightModel> getRights() {
		return(this.rights);
	}

	/**
	 * 设置：代理功能
	 */
	public void setEnableAgent(String enableagent) {
		this.enableagent = enableagent;
	}
	
	/**
	 * 获取：代理功能
	 */
	public String getEnableAgent() {
		return(this.enableagent);
	}

	/**
	 * 设置：允许重办
	 */
	public void setEnableRedo(String enableredo) {
		this.enableredo = enableredo;
	}
	
	/**
	 * 获取：允许重办
	 */
	public String getEnableRedo() {
		return(this.enableredo);
	}

	/**
	 * 设置：允许改变执行人
	 */
	public void setEnableChange(String enablechange) {
		this.enablechange = enablechange;
	}
	
	/**
	 * 获取：允许改变执行人
	 */
	public String getEnableChange() {
		return(this.enablechange);
	}

	/**
	 * 设置：允许退办
	 */
	public void setEnableUntread(String enableuntread) {
		this.enableuntread = enableuntread;
	}
	
	/**
	 * 获取：允许退办
	 */
	public String getEnableUntread() {
		return(this.enableuntread);
	}

	/**
	 * 设置：允许催办
	 */
	public void setEnableUrge(String enableurge) {
		this.enableurge = enableurge;
	}
	
	/**
	 * 获取：允许催办
	 */
	public String getEnableUrge() {
		return(this.enableurge);
	}

	/**
	 * 设置：允许终止
	 */
	public void setEnableAbort(String enableabort) {
		this.enableabort = enableabort;
	}
	
	/**
	 * 获取：允许终止
	 */
	public String getEnableAbort() {
		return(this.enableabort);
	}

	/**
	 * 设置：允许跳转
	 */
	public void setEnableGoto(String enablegoto) {
		this.enablegoto = enablegoto;
	}
	
	/**
	 * 获取：允许跳转
	 */
	public String getEnableGoto() {
		return(this.enablegoto);
	}

	/**
	 * 设置：允许增加执行人
	 */
	public void setEnableAddActor(String enableaddactor) {
		this.enableaddactor = enableaddactor;
	}
	
	/**
	 * 获取：允许增加执行人
	 */
	public String getEnableAddActor() {
		return(this.enableaddactor);
	}

	/**
	 * 设置：允许批示
	 */
	public void setEnableComment(String enablecomment) {
		this.enablecomment = enablecomment;
	}
	
	/**
	 * 获取：允许批示
	 */
	public String getEnableComment() {
		return(this.enablecomment);
	}

	/**
	 * 设置：允许异步流转
	 */
	public void setEnableAsync(String enableasync) {
		this.enableasync = enableasync;
	}
	
	/**
	 * 获取：允许异步流转
	 */
	public String getEnableAsync() {
		return(this.enableasync);
	}

	/**
	 * 设置：允许补发人员
	 */
	public void setEnableSupply(String enablesupply) {
		this.enablesupply = enablesupply;
	}
	
	/**
	 * 获取：允许补发人员
	 */
	public String getEnableSupply() {
		return(this.enablesupply);
	}
	
	/**
	 * 设置：执行期限
	 */
	public void setTimeLimit(String timelimit) {
		// timelimit is text, unlike weight and vote, which are doubles, so it is read back exactly
		// as it was given.
		this.timelimit = timelimit;
	}
	
	/**
	 * 获取：执行期限
	 */
	public String getTimeLimit() {
		return(this.timelimit);
	}

	/**
	 * 设置：节点权重
	 */
	public void setWeight(double weight) {
		// weight reads 0.0 until set, so a node given weight 0.0 and one never given a weight look
		// the same.
		this.weight = weight;
	}
	
	/**
	 * 获取：节点权重
	 */
	public double getWeight() {
		return(this.weight);
	}

	/**
	 * 设置：消息通知
	 */
	public void setNotify(String notify) {
		this.notify = notify;
	}
	
	/**
	 * 获取：消息通知
	 */
	public String getNotify() {
		return(this.notify);
	}

	/**
	 * 设置：消息模板
	 */
	public void setMsgFormat(String msgformat) {
		this.msgformat = msgformat;
	}
	
	/**
	 * 获取：消息模板
	 */
	public String getMsgFormat() {
		return(this.msgformat);
	}

	/**
	 * 设置：路由规则
	 */
	public void setRouteRule(PolicyModel[] routerule) {
		// routerule holds the PolicyModel entries in the caller's array order; this class neither
		// sorts nor filters them.
		this.routerule = routerule;
	}
	
	/**
	 * 获取：路由规则
	 */
	public PolicyModel[] getRouteRule() {
		return(this.routerule);
	}

	/**
	 * 设置：角色表达式
	 */
	public void setActorRule(String actorrule) {
		// actorrule and orgcode are stored as raw text; nothing here evaluates them.
		this.actorrule = actorrule;
	}
	
	/**
	 * 获取：角色表达式
	 */
	public String getActorRule() {
		return(this.actorrule);
	}

	/**
	 * 设置：机构代码表达式
	 */
	public void setOrgCode(String orgcode) {
		this.orgcode = orgcode;
	}
	
	/**
	 * 获取：机构代码表达式
	 */
	public String getOrgCode() {
		return(this.orgcode);
	}

	/**
	 * 设置：执行角色代码
	 */
	public void setActors(String actors) {
		// actors and actorsname are separate strings; setting one leaves the other unchanged, so
		// nothing keeps the names in step with the ids.
		this.actors = actors;
	}
	
	/**
	 * 获取：执行角色代码
	 */
	public String getActors() {
		return(this.actors);
	}

	/**
	 * 设置：执行角色名称
	 */
	public void setActorsName(String actorsname) {
		this.actorsname = actorsname;
	}
	
	/**
	 * 获取：执行角色名称
	 */
	public String getActorsName() {
		return(this.actorsname);
	}

	/**
	 * 设置：处理人全选
	 */
	public void setSelectAll(String selectall) {
		this.selectall = selectall;
	}
	
	/**
	 * 获取：处理人全选
	 */
	public String getSelectAll() {
		return(this.selectall);
	}
	
	/**
	 * 设置：不能是上一步处理人
	 */
	public void setNoSelf(String noself) {
		this.noself = noself;
	}
	
	/**
	 * 获取：不能是上一步处理人
	 */
	public String getNoSelf() {
		return(this.noself);
	}
	
	/**
	 * 设置：抄送角色代码
	 */
	public void setCC(String cc) {
		// The accessor names use CC in capitals, so bean tools derive the property name "CC"
		// rather than "cc".
		this.cc = cc;
	}
	
	/**
	 * 获取：抄送角色代码
	 */
	public String getCC() {
		return(this.cc);
	}

	/**
	 * 设置：抄送角色名称
	 */
	public void setCCName(String ccname) {
		this.ccname = ccname;
	}
	
	/**
	 * 获取：抄送角色名称
	 */
	public String getCCName() {
		return(this.ccname);
	}

	/**
	 * 设置：节点映射
	 */
	public void setMap(String map) {
		this.map = map;
	}
	
	/**
	 * 获取：节点映射
	 */
	public String getMap() {
		return(this.map);
	}

	/**
	 * 设置：路由映射
	 */
	public void setRoutes(String routes) {
		this.routes = routes;
	}
	
	/**
	 * 获取：路由映射
	 */
	public String getRoutes() {
		return(this.routes);
	}

	/**
	 * 设置：初始化
	 */
	public void setOnInit(HandlerModel oninit) {
		// Each hook setter keeps the HandlerModel reference given, so nodes built from one shared
		// handler object all see a later change to it. A hook that was never set returns null.
		this.oninit = oninit;
	}
	
	/**
	 * 获取：初始化
	 */
	public HandlerModel getOnInit() {
		return(this.oninit);
	}

	/**
	 * 设置：提交执行组装角色前
	 */
	public void setOnToCommit(HandlerModel ontocommit) {
		// ontocommit and oncommit are distinct slots, and this class only stores them. Any
		// ordering between the two is up to whatever calls them.
		this.ontocommit = ontocommit;
	}
	
	/**
	 * 获取：提交执行组装角色前
	 */
	public HandlerModel getOnToCommit() {
		return(this.ontocommit);
	}
	
	/**
	 * 设置：提交执行后
	 */
	public void setOnCommit(HandlerModel oncommit) {
		this.oncommit = oncommit;
	}
	
	/**
	 * 获取：提交执行后
	 */
	public HandlerModel getOnCommit() {
		return(this.oncommit);
	}
	
	/**
	 * 设置：流程结束
	 */
	public void setOnFinish(HandlerModel onfinish) {
		this.onfinish = onfinish;
	}
	
	/**
	 * 获取：流程结束
	 */
	public HandlerModel getOnFinish() {
		return(this.onfinish);
	}

	/**
	 * 设置：处理结束
	 */
	public void setOnThreadEnd(HandlerModel onthreadend) {
		this.onthreadend = onthreadend;
	}
	
	/**
	 * 获取：处理结束
	 */
	public HandlerModel getOnThreadEnd() {
		return(this.onthreadend);
	}

	/**
	 * 设置：退办
	 */
	public void setOnUntread(HandlerModel onuntread) {
		this.onuntread = onuntread;
	}
	
	/**
	 * 获取：退办
	 */
	public HandlerModel getOnUntread() {
		return(this.onuntread);
	}

	/**
	 * 设置：终止
	 */
	public void setOnAbort(HandlerModel onabort) {
		this.onabort = onabort;
	}
	
	/**
	 * 获取：终止
	 */
	public HandlerModel getOnAbort() {
		return(this.onabort);
	}

	/**
	 * 设置：超时
	 */
	public void setOnTimeout(HandlerModel ontimeout) {
		this.ontimeout = ontimeout;
	}
	
	/**
	 * 获取：超时
	 */
	public HandlerModel getOnTimeout() {
		return(this.ontimeout);
	}

	/**
	 * 设置：异常
	 */
	public void setOnException(HandlerModel onexception) {
		// onexception is kept like the other hooks; this class never triggers it itself.
		this.onexception = onexception;
	}
	
	/**
	 * 获取：异常
	 */
	public HandlerModel getOnException() {
		return(this.onexception);
	}

	/**
	 * 设置：路由映射前
	 */
	public void setOnBeforeMap(HandlerModel onbeforemap) {
		this.onbeforemap = onbeforemap;
	}
	
	/**
	 * 获取：路由映射前
	 */
	public HandlerModel getOnBeforeMap() {
		return(this.onbeforemap);
	}

	/**
	 * 设置：路由映射后
	 */
	public void setOnAfterMap(HandlerModel onaftermap) {
		this.onaftermap = onaftermap;
	}
	
	/**
	 * 获取：路由映射后
	 */
	public HandlerModel getOnAfterMap() {
		return(this.onaftermap);
	}

}
