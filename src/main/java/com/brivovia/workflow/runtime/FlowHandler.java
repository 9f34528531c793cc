package com.brivovia.workflow.runtime;

import com.brivovia.commons.DateTime;
import com.brivovia.commons.DebugService;
import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.bo.DatabaseBo;
import com.brivovia.framework.model.FlowCtrlModel;
import com.brivovia.framework.model.LoginModel;
import com.brivovia.framework.model.view.FieldModel;
import com.brivovia.framework.model.view.PageModel;
import com.brivovia.framework.model.view.RightModel;
import com.brivovia.framework.util.FlowViewUtil;
import com.brivovia.framework.util.LoginUtil;
import com.brivovia.ou.model.AccountModel;
import com.brivovia.ou.util.OuProvider;
import com.brivovia.workflow.model.DraftModel;
import com.brivovia.workflow.model.InstanceModel;
import com.brivovia.workflow.model.NodeModel;
import com.brivovia.workflow.model.ProcessModel;
import com.brivovia.workflow.model.RouteModel;
import com.brivovia.workflow.model.SubFlowModel;
import com.brivovia.workflow.model.WorkModel;
import com.brivovia.workflow.util.AclUtil;
import com.brivovia.workflow.util.AttachFile;
import com.brivovia.workflow.util.FlowProp;
import com.brivovia.workflow.util.RemindUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class FlowHandler {
	public static String ACTION_SUBMIT="submit";
	public static String ACTION_GOTO="goto";
	public static String ACTION_UNTREAD="untread";
	public static String ACTION_CHANGE="change";
	public static String ACTION_SUPPLY="supply";
	public static String ACTION_AID="aid";
	public static String ACTION_ADD="add";
	public static String ACTION_REDO="redo";
	public static String ACTION_ABORT="abort";
	public static String ACTION_FINISH="finish";
	public static String ACTION_IGNORE="ignore";
	public static String ACTION_SYSTEM="system";
	
	/**
	 * Action-type codes stored on each work: "M" is a plain single work and "W" is the waiting
	 * parent of a multi-actor node. The rest mark the kind of child work; commit uses a node's
	 * multi type as the child's action type, so those values must match these codes.
	 */
	public static String WORK_MAIN="M";
	public static String WORK_WAIT="W";
	public static String WORK_SERIAL="S";
	public static String WORK_PARALLEL="P";
	public static String WORK_COMPETE="C";
	public static String WORK_VOTE="V";
	public static String WORK_HELP="H";
	public static String WORK_SUPPLY="U";
	public static String WORK_FREE="F";
	public static String WORK_ADD="A";
	public static String WORK_BRANCH="B";
	public static String WORK_SUBFLOW="N";
	/**
	 * Fixed string values for the actor choosers; none of the code below reads them.
	 */
	public static String ACTOR_TREE_RADIO="radio";
	public static String ACTOR_TREE_CHECK="checkbox";
	public static String ACTOR_LIST_RADIO="list";
	public static String ACTOR_LIST_CHECK="lists";
	/**
	 * 按照给定参数新建流程实例
	 * @param flowCode 流程代码
	 * @param login 流程启动人账号
	 * @param title 流程实例标题,如果标题为空的话,使用流程名+当前日期和时间
	 * @param params 发起参数,key来自设计时启动视图的域,value是发起参数
	 * @param msgType 流程消息通知方式
	 * @return 新建的流程实例ID
	 * @throws Exception
	 */
	public String createInstance(String flowCode, LoginModel login, String title, 
			HashMap<String,String> params, String msgType, String debug) throws Exception{
		//1 验证流程发起权
		HashMap<String,String> map=getStartupFlow(login,flowCode);
		// A null map covers both cases: no flow row in the login's own or shared organisations,
		// and no startup right. Nothing has been written yet, so the caller only gets null back.
		if(map==null){
			DebugService.getInstance().info(login.getUserCode()+"."+login.getUserName()+"启动流程:"+flowCode+"错误,原因:流程不存在或流程无启动权限!");
			return null;
		}
		//2 创建实例
		InstanceModel instance=new InstanceModel();
		// The instance copies its organisation, name, version, system, form and attachment
		// settings from the eap_flow row found by getStartupFlow.
		instance.setFlowOrgCode(map.get("ORGCODE"));
		instance.setFlowCode(flowCode);
		instance.setFlowName(map.get("FLOWNAME"));
		instance.setFlowVer(map.get("VER"));
		instance.setSystemId(map.get("SYSTEMID"));
		instance.setFormId(map.get("FORMID"));
		instance.setFormVer(map.get("FORMVER"));//按照版本新建表单
		//如果标题为空的话,使用流程名+当前日期和时间
		if(title==null || title.equals(""))
			instance.setTitle(map.get("FLOWNAME")+"["+DateTime.getNow()+"]");
		else
			instance.setTitle(title);
		// Only the exact string "true" selects run mode "D", with flow and form versions forced to
		// "0". Any other value, null included, gives run mode "P" with the versions taken from the
		// flow row.
		if(debug!=null && debug.equals("true")){
			instance.setRunMode("D");
			instance.setFlowVer("0");
			instance.setFormVer("0");//按照版本新建表单
		}
		else
			instance.setRunMode("P");
		instance.setMsgSend(msgType);
		instance.setSponsorOrg(login.getOrgCode());
		instance.setSponsorCode(login.getUserCode());
		instance.setSponsorName(login.getUserName());
		instance.setSponsorPCode(login.getPersonCode());
		instance.setStartTime(DateTime.getNow());
		// The instance is first saved with status "D" and placeholder current work and node
		// ("0"/"NODE"). The real draft id and start node are filled in by the update at the end of
		// this method.
		instance.setStatus("D");
		instance.setCurrentWid("0");
		instance.setCurNodeId("0");
		instance.setCurNodeName("NODE");
		instance.setEnableAttach(map.get("ATTACH"));
		
		// The instance row is inserted before the draft is built, because the draft reads its
		// instance id from this object.
		DatabaseBo dbo=new DatabaseBo();
		dbo.insert(instance, "EAP_INSTANCE");	
		//3 创建起始草稿实例
		FlowProp flow=new FlowProp();
		flow.load(instance);
		// The flow definition is validated before any draft row exists. A failure here or a
		// missing start node throws after the instance row has already been inserted.
		FlowProp.verifyFlowData(flow.getFlowData());//验证流程中的数据的合法性
		
		DraftModel draft=new DraftModel();
		String wid=dbo.getNextKey("SEQ", "EAP_TODO", "WID");
		DebugService.getInstance().info("草稿实例:"+wid);
		draft.setWid(wid);
		draft.setInstanceId(instance.getInstanceId());
		draft.setOrgCode(login.getOrgCode());
		draft.setActor(login.getUserCode());
		draft.setActorName(login.getUserName());
		draft.setDeptCode(login.getDeptCode());
		draft.setPersonCode(login.getPersonCode());
		NodeModel start=flow.getStartNode();
		if(start==null){
			throw new Exception("没有开始节点!");
		}
		draft.setNodeId(start.getNodeId());
		draft.setNodeName(start.getName());
		draft.setNodeType(start.getType());
		draft.setStatus("I");
		draft.setStartTime(DateTime.getNow());
		draft.setCtrl("");
		// Only the start node's rights that pass flow.verifyRight are kept, stored as XML on the
		// draft.
		HashMap<String, RightModel> rights=flow.verifyRight(start.getRights());
		draft.setRights(XmlSerializer.getInstance().toXML(rights));
		//4 创建空表单内容
		HashMap<String,HashMap<String,Object>> form=FlowViewUtil.createNullForm(login, draft.getWid(), 
				instance.getSystemId(),instance.getFormId(),instance.getFormVer(),
				(debug!=null && debug.equals("true")));
		//5 激活流程事件onFlowInit
		onFlowInit(login, flow, params, instance, draft, form);
		//6 给表单赋值
		fillFormData(form,params);
		// The form is serialised only after onFlowInit and fillFormData, so both sets of changes
		// are stored. Because params are filled after the event, a parameter overwrites any value
		// the onInit handler gave the same field.
		String formXml=XmlSerializer.getInstance().toXML(form);
		draft.setContent(formXml);
		
		dbo.insert(draft, "EAP_DRAFT");
		// The instance now points at the draft as its current work and at the start node,
		// replacing the "0" placeholders.
		instance.setCurrentWid(draft.getWid());
		instance.setCurNodeId(start.getNodeId());
		instance.setCurNodeName(start.getName());
		//7 更新流程实例
		DataHandler.updateInstance(instance);
		
		return instance.getInstanceId();
		
	}
	/**
	 * 给表单赋值
	 * @param form
	 * @param params
	 */
	private void fillFormData(HashMap<String,HashMap<String,Object>> form,HashMap<String,String> params){
		// Each param key is a dotted path into the form: "page.field" or "page.fieldset.field".
		// For example, "main.title"="Trip" sets field title on page main. Keys such as "title" or
		// "a.b.c.d" are skipped silently.
		if(params==null || params.size()==0)
			return;
		Iterator<String> it=params.keySet().iterator();
		while(it.hasNext()){
			String key=it.next();
			// split takes a regex, so "[.]" matches a literal dot rather than any character.
			String[] keyParts=key.split("[.]");
			if(keyParts.length<=1 || keyParts.length>3)
				continue;
			String value=params.get(key);
			if(keyParts.length==2)
				putFieldValue(form, keyParts[0], null, keyParts[1], value);
			else if(keyParts.length==3)
				putFieldValue(form, keyParts[0], keyParts[1], keyParts[2], value);
		}
	}
	/**
	 * 对一个流程赋值的反向操作,从表单中提取参数值
	 * @param form
	 * @param params
	 * @return
	 */
	private HashMap<String,String> getParams(HashMap<String,HashMap<String,Object>> form, String params){
		// Parses a comma list of "formPath:paramName" entries. For example,
		// "main.amount:money,main.items.qty" gives money→value of main.amount and
		// "main.items.qty"→value of that fieldset field, because an entry without ':' uses its
		// path as the key.
		if(params==null || params.equals(""))
			return null;
		String[] entries=params.split(",");
		HashMap<String,String> map=new HashMap<String, String>();
		for(int i=0;i<entries.length;i++){
			//表单域:系统参数名
			String src="",dest="";
			int nPos=entries[i].indexOf(":");
			if(nPos==-1)//如果表单域没有单独定义系统参数名,直接使用表单域名
			{
				src=entries[i];
				dest=entries[i];
			}
			else{
				src=entries[i].substring(0, nPos);
				dest=entries[i].substring(nPos+1);
			}
			// A path that is not two or three parts long leaves value null, and the key is still
			// stored, with a null value.
			String[] fields=src.split("[.]");
			Object value=null;
			if(fields.length==2)
				value=getFieldValue(form, fields[0], null, fields[1]);
			if(fields.length==3)
				value=getFieldValue(form, fields[0], fields[1], fields[2]);
			//将表单域的值映射为系统参数的值
			map.put(dest, (String)value);
		}
		return map;
	}
	/**
	 * 新建指定定义的流程
	 * @param flow
	 * @return 流程实例ID
	 * @throws Exception
	 */
	public String createFlow(SubFlowModel flow) throws Exception{
		// A top-level flow has no parent work and always runs in non-debug mode.
		return createFlow(null, "false", flow);
	}
	/**
	 * 从给定的父工作发起子流程
	 * @param instance 父流程实例
	 * @param work 父流程工作
	 * @param flow 定义的子流程
	 * @return 子流程实例ID
	 * @throws Exception
	 */
	public String createSubFlow(InstanceModel instance, WorkModel work, SubFlowModel flow) throws Exception{
		// The child flow inherits debug mode when the parent instance's run mode is "D".
		String instanceId=createFlow(work.getWid(), instance.getRunMode().equals("D")?"true":"false", flow);
		DatabaseBo dbo=new DatabaseBo();
		//将子流程关联到父流程的节点
		dbo.prepareUpdate("update eap_instance set startpoint=? where instanceid=?",new String[]{work.getWid(),instanceId});
		return instanceId;
	}
	
	/**
	 * Used right after createInstance to push the start draft straight to a given node and actor,
	 * bypassing route and actor selection. login is the next actor and is looked up only to check
	 * that the account exists.
	 */
	public void submitWorkToNextNode(String wid, String nextNode, String orgCode, String actor) throws Exception{
		LoginModel login=LoginUtil.getLoginByUserCode(orgCode, actor);
		//激活流转事件,以工作的办理人(流程发起人)提交
		ProcessModel process=toCommit(wid, LoginUtil.getLoginByUserCode(orgCode, DataHandler.getWork(wid).getActor()), "submit");
		InstanceModel instance=process.getInstance();
		WorkModel work=process.getWork();
		NodeModel node=process.getNode();
		NodeModel next=process.getFlow().getNode(nextNode);
		// Both checks run after toCommit has already registered the process.
		if(login==null || next==null)
			throw new Exception("下一办理人或下一办理环节不存在！");
		//当前工作归档
		work.setSubmitMode(this.ACTION_SUBMIT);
		// The draft is archived before the node's onFinish handler runs, so the handler sees it in
		// its finished state.
		DataHandler.setWorkDone(work,node,process.getCC());
		//触发完成事件
		if(node.getOnFinish()!=null){
			EventHandler event=new EventHandler(process);
			event.callHandler(node.getOnFinish());
		}
		//添加下一办理人 流出
		WorkModel todo=createTodoWork(this.ACTION_SUBMIT, this.WORK_MAIN, 
				instance, work, next, actor, process.getForm(), process.getFlow());
		instance.setCurrentWid(todo.getWid());
		instance.setCurNodeId(next.getNodeId());
		instance.setCurNodeName(next.getName());
		instance.setStatus("I");//激活
		DataHandler.updateInstance(instance);
	}
	/**
	 * 根据指定定义生成流程
	 * @param wid 父实例当前工作ID
	 * @param debug 是否为调试模式,true,false,如果为true的话,流程实例模式为调试模式,版本号为0
	 * @param subflow 流程的定义
	 * @return 新流程的流程实例ID
	 */
	private String createFlow(String wid, String debug, SubFlowModel subflow) throws Exception{
		// The sponsor's login is required; without it nothing is created and null is returned.
		LoginModel login=LoginUtil.getLoginByUserCode(subflow.getOrgCode(), subflow.getSponsor());
		if(login==null){
			DebugService.getInstance().info("流程发起人："+subflow.getSponsor()+"不存在！无法发起新流程！");
			return null;
		}
		//生成新的流程实例
		String instanceId=createInstance(subflow.getFlowCode(), login, subflow.getTitle(), subflow.getParams(), subflow.getMsgType(), debug);
		//提交第一个办理环节
		String draftId=getLastWid(instanceId);
		this.submitWorkToNextNode(draftId, subflow.getNextNode(), subflow.getOrgCode(), subflow.getActor());
		return instanceId;
	}

	/**
	 * Returns the WID of the row getRowData yields for the newest-first query, or "" when the
	 * instance has no works.
	 */
	public String getLastWid(String instanceid) throws Exception{
		DatabaseBo dbo=new DatabaseBo();
		HashMap<String,String> map=dbo.getRowData("select WID from eap_vw_work where instanceid=? order by starttime desc", new String[]{instanceid});
		if(map==null)
			return "";
		else
			return map.get("WID");
	}
	/**
	 * Same query as getLastWid, but returns the raw row map, or whatever getRowData gives when
	 * nothing matches.
	 */
	public HashMap<String,String> getLastWork(String instanceid) throws Exception{
		DatabaseBo dbo=new DatabaseBo();
		return dbo.getRowData("select WID from eap_vw_work where instanceid=? order by starttime desc", new String[]{instanceid});
	}
	
	/**
	 * Runs only when the flow definition has an onInit handler. The handler receives the start
	 * parameters along with the draft and the empty form, and any changes it makes to form are
	 * kept by createInstance.
	 */
	private void onFlowInit(LoginModel login, FlowProp prop, HashMap<String,String> params, InstanceModel instance, DraftModel draft,
			HashMap<String,HashMap<String,Object>> form) throws Exception{
		if(prop.getFlow().getOnInit()==null)
			return;
		// EventHandler takes a WorkModel, so the draft's identity, node and actor fields are
		// copied into one; its content, ctrl and rights are not copied.
		WorkModel work=getWorkFromDraft(draft);//草稿不是真正的工作实例
		EventHandler event=new EventHandler(login, instance, work, form, prop);
		event.setParams(params);
		event.callHandler(prop.getFlow().getOnInit());
	}
	
	private WorkModel getWorkFromDraft(DraftModel draft){
		WorkModel work=new WorkModel();
		work.setWid(draft.getWid());
		work.setActor(draft.getActor());
		work.setActorName(draft.getActorName());
		work.setComments(draft.getComments());
		work.setDeptCode(draft.getDeptCode());
		work.setInstanceId(draft.getInstanceId());
		work.setNodeId(draft.getNodeId());
		work.setNodeName(draft.getNodeName());
		work.setNodeType(draft.getNodeType());
		work.setOrgCode(draft.getOrgCode());
		work.setPersonCode(draft.getPersonCode());
		work.setStartTime(draft.getStartTime());
		return work;
	}
	
	//判断是否有流程启动权限
	private HashMap<String,String> getStartupFlow(LoginModel login, String flowCode) throws Exception{
		DatabaseBo dbo=new DatabaseBo();
		// Looks for the flow in the login's own organisation first.
		HashMap<String,String> map=dbo.getRowData("select * from eap_flow where orgcode=? and flowcode=?", new String[]{login.getOrgCode(),flowCode});
		//如果本单位没有设置此流程，去设置了公共流程的父组织找找
		if(map==null)
			map=dbo.getRowData("select * from eap_flow where flowcode=? and orgcode in (select code from eap_organize where orgtype='V' or (orgtype='T' and pcode=?))",
					new String[]{flowCode,login.getOrgCode()});
		if(map==null)
			return null;
		// An empty or missing STARTUPID leaves the flow open to every login that can see it.
		String rights=map.get("STARTUPID");
		if(rights==null || rights.equals(""))
			return map;
		// Each entry is a prefixed id: "U.user", "D.dept", "R.role" or "G.group", and the first
		// match grants the right. For example, "D.100,R.admin" with dept 200 and role admin
		// matches on the second entry.
		String[] startupIds=rights.split(",");
		for(int i=0;i<startupIds.length;i++){
			if(startupIds[i].charAt(0)=='U'){
				if(startupIds[i].equals("U."+login.getUserCode()))
					return map;
			}
			else if(startupIds[i].charAt(0)=='D'){
				if(startupIds[i].equals("D."+login.getDeptCode()))
					return map;
			}
			else if(startupIds[i].charAt(0)=='R'){
				if(login.getRoles()==null)
					continue;
				for(int n=0;n<login.getRoles().length;n++){
					if(startupIds[i].equals("R."+login.getRoles()[n]))
						return map;
				}
			}
			else if(startupIds[i].charAt(0)=='G'){
				if(login.getGroups()==null)
					continue;
				for(int n=0;n<login.getGroups().length;n++){
					if(startupIds[i].equals("G."+login.getGroups()[n]))
						return map;
				}
			}
		}
		// No entry matched, so the result is the same null as for a missing flow.
		return null;
	}
	/**
	 * 加载一个工作实例的模型，包括工作模型，实例模型，表单模型，流程模型，节点模型
	 * @param wid
	 * @param login
	 */
	public ProcessModel toCommit(String wid, LoginModel login, String mode) throws Exception{
		// Builds the ProcessModel for one work and registers it in TaskPool. Every later wid-based
		// call reads that registration.
		if(login==null)
			throw new Exception("没有登陆到系统,无法进行流程处理!");
		WorkModel work=DataHandler.getWork(wid);
		if(work==null)
			throw new Exception("工作实例:"+wid+"不存在!");
		// Only the work's actor may load it, except in modes "goto" and "abort", where any
		// logged-in account passes.
		if(!work.getActor().equals(login.getUserCode()) && !mode.equals("goto") && !mode.equals("abort"))
			throw new Exception("工作实例:"+wid+"的办理人不是当前登陆帐号:"+login.getUserCode());
		InstanceModel instance=DataHandler.getInstance(work.getInstanceId());
		if(instance==null)
			throw new Exception("工作实例:"+wid+"的流程实例为空!");
		ProcessModel process=new ProcessModel();
		process.setInstance(instance);
		process.setWork(work);
		//加载表单内容
		process.setForm((HashMap<String,HashMap<String,Object>>)XmlSerializer.getInstance().fromXML(work.getContent()));
		//加载流程控制数据
		if(work.getCtrl()!=null && !work.getCtrl().equals("")){
			FlowCtrlModel ctrl=(FlowCtrlModel)XmlSerializer.getInstance().fromXML(work.getCtrl());
			process.setActors(ctrl.getNextActors());
			process.setRoutes(ctrl.getNextNodes());
			process.setCC(ctrl.getCC());
			process.setNodeAdm(ctrl.getNodeAdm());
			//检查是否定义了流程数据
			if(ctrl.getFlowData()!=null && !ctrl.getFlowData().equals("")){
				FlowViewUtil.setFlowData(work.getInstanceId(), ctrl.getFlowData());
			}
			//检查是否定义了工作数据
			if(ctrl.getWorkData()!=null && !ctrl.getWorkData().equals("")){
				FlowViewUtil.setWorkData(work.getWid(), ctrl.getWorkData());
			}
		}
		//加载流程定义
		FlowProp prop=new FlowProp();
		// The flow definition is loaded for this instance, so its flow version and run mode decide
		// which definition is used.
		prop.load(instance);
		process.setFlow(prop);
		//加载当前节点
		NodeModel node=prop.getNode(work.getNodeId());
		process.setNode(node);
		process.setLogin(login);
		//加入process到任务池
		TaskPool.getInstance().addTask(wid, process);
		return process;
	}
	
	/**
	 * Routes are found in a fixed order: routes already in ctrl, then the node's route rule, then
	 * its onToCommit handler, then the node's configured routes. As soon as one step leaves
	 * process routes non-empty, they are used and the later steps are skipped.
	 */
	public RouteModel[] getRoutes(String wid) throws Exception{
		//获取任务执行模型
		ProcessModel process=TaskPool.getInstance().getProcess(wid);
		//获取当前节点
		NodeModel node=process.getNode();
		//如果已经设置了下一路由,直接按设置的路由返回
		if(process.getRoutes()!=null && !process.getRoutes().equals(""))
			return getRoutesByConfig(process);//直接返回当前的路由
		//1. 执行节点的路由过滤条件
		if(node.getRouteRule()!=null){
			RuleHandler rule=new RuleHandler(wid, process.getInstance(), process.getLogin(), process.getForm());
			rule.execPolicy(node.getRouteRule(), process);
		}
		//如果过滤条件中设置了路由,直接按设置的路由返回
		if(process.getRoutes()!=null && !process.getRoutes().equals(""))
			return getRoutesByConfig(process);//直接返回当前的路由
		//2. 执行节点onToCommit事件
		if(node.getOnToCommit()!=null && !node.getOnToCommit().equals("")){
			EventHandler event=new EventHandler(process);
			event.callHandler(process.getNode().getOnToCommit());
		}
		//如果事件中设置了路由,直接按设置的路由返回
		if(process.getRoutes()!=null && !process.getRoutes().equals(""))
			return getRoutesByConfig(process);//直接返回当前的路由
		//3. 判断节点流出是否只有一条路由,是则返回
		if(node.getRoutes()==null || node.getRoutes().equals(""))
			throw new Exception("节点:"+node.getNodeId()+"."+node.getName()+"的路由没有设置!");
		// A single configured route is selected at once: its next node is set and
		// onBeforeSelectActor fires. Several routes are only returned, and the caller still has to
		// call selectRoute with the one it picks.
		if(node.getRoutes().indexOf(",")==-1){
			RouteModel route=process.getFlow().getRoute(node.getRoutes());
			route=selectRoute(wid,route.getNextNode());
			return new RouteModel[]{route};//只有一条路,直接返回路由信息
		}
		//4. 多路由,返回所有路由
		String[] routeCodes=node.getRoutes().split(",");
		RouteModel[] routes=new RouteModel[routeCodes.length];
		for(int i=0;i<routeCodes.length;i++){
			routes[i]=process.getFlow().getRoute(routeCodes[i]);
		}
		return routes;
	}
	
	private RouteModel[] getRoutesByConfig(ProcessModel process) throws Exception{
		// Preset routes hold next-node ids, not route codes, so each is turned into the route from
		// the current node to that node. A single id is selected at once, as in getRoutes.
		if(process.getRoutes().indexOf(",")==-1){
			RouteModel route=selectRoute(process.getWork().getWid(),process.getRoutes());
			return new RouteModel[]{route};//只有一条路,直接返回路由信息
		}
		String[] routeCodes=process.getRoutes().split(",");
		RouteModel[] routes=new RouteModel[routeCodes.length];
		for(int i=0;i<routeCodes.length;i++){
			routes[i]=process.getFlow().getRouteToNode(process.getNode().getNodeId(), routeCodes[i]);
		}
		return routes;
	}
	/**
	 * 选择到指定下一节点的路由,并设置下一节点
	 * @param wid
	 * @param nextNodeId
	 * @return 选定的路由信息,下一节点为空或多于一个时抛出异常
	 * @throws Exception
	 */
	public RouteModel selectRoute(String wid, String nextNodeId) throws Exception{
		// Exactly one node id is accepted; null, "" or a comma list such as "n2,n3" throws.
		if(nextNodeId==null || nextNodeId.equals("") || nextNodeId.indexOf(",")!=-1)
			throw new Exception("路由为空或路由超过一条!");
		//获取任务执行模型
		ProcessModel process=TaskPool.getInstance().getProcess(wid);
		//获取当前节点
		NodeModel node=process.getNode();
		//节点已经选定了路由
		RouteModel route=process.getFlow().getRouteToNode(node.getNodeId(), nextNodeId);
		if(route==null)
			throw new Exception("路由到的节点:"+process.getRoutes()+"不存在!");
		//选择路由
		process.setRoute(route);
		//执行路由onBeforeSelectActor事件
		if(route.getOnBeforeSelectActor()!=null){
			EventHandler event=new EventHandler(process);
			event.callHandler(route.getOnBeforeSelectActor());
		}
		//获取路由下一节点
		NodeModel next=process.getFlow().getNode(route.getNextNode());
		process.setNextNode(next);
		return route;
	}
	
	public String[][] getActorsByScript(String wid) throws Exception{
		//获取任务执行模型
		ProcessModel process=TaskPool.getInstance().getProcess(wid);
		//如果脚本中设置了办理人,直接返回
		if(process.getActors()==null || process.getActors().equals(""))
			return null;
		// A null from OuProvider is logged and returns null, so the caller treats it as no preset
		// actors.
		AccountModel[] acc=OuProvider.getUsers(process.getLogin().getOrgCode(), process.getActors());
		if(acc==null){//表达式中可能出错了
			DebugService.getInstance().info("脚本设置的下一办理人转换不成功,可能是这些办理人帐号不存在!");
			return null;
		}
		// Each row is [account code, account name], in the order OuProvider returned them.
		String[][] actors=new String[acc.length][2];
		for(int i=0;i<actors.length;i++){
			actors[i][0]=acc[i].getCode();
			actors[i][1]=acc[i].getName();
		}
		return actors;
	}
	/**
	 * 获取节点上选取的办理人
	 * @param wid
	 * @return 办理人列表[code|name]
	 * @throws Exception
	 */
	public String[][] getActorsByNode(String wid) throws Exception{
		//获取任务执行模型
		ProcessModel process=TaskPool.getInstance().getProcess(wid);
		//获取路由下一节点
		NodeModel next=process.getNextNode();
		//0. 如果节点上有办理人规则的话,使用办理人规则来处理
		if(next.getActorRule()!=null && !next.getActorRule().equals("")){
			RuleHandler rule=new RuleHandler(wid, process.getInstance(), process.getLogin(), process.getForm());
			Object obj=rule.exec(next.getActorRule());
			if(obj!=null){
				if(obj instanceof AccountModel){
					String[][] result=new String[1][2];
					result[0][0]=((AccountModel)obj).getCode();
					result[0][1]=((AccountModel)obj).getName();
					return result;
				}
				else if(obj instanceof AccountModel[]){
					AccountModel[] acc=(AccountModel[])obj;
					String[][] result=new String[acc.length][2];
					for(int i=0;i<acc.length;i++){
						result[i][0]=acc[i].getCode();
						result[i][1]=acc[i].getName();
					}
					return result;
				}
			}
		}
		//按节点上设置的办理人查找
		if(next.getActors()==null || next.getActors().equals(""))
			return null;
		// Resolves the node's configured actor spec within the login's organisation. Requires
		// selectRoute to have set the next node, or next is null above.
		AccountModel[] acc=OuProvider.getRightUsers(process.getLogin().getOrgCode(), next.getActors());
		if(acc==null)
			return null;
		String[][] result=new String[acc.length][2];
		for(int i=0;i<acc.length;i++){
			result[i][0]=acc[i].getCode();
			result[i][1]=acc[i].getName();
		}
		return result;
	}
	
	/**
	 * Takes the process directly instead of a wid. Returns accounts only when the selected route
	 * has a rule whose result is an AccountModel or an array of them, and null in every other
	 * case.
	 */
	public String[][] getActorsByRouteRule(ProcessModel process) throws Exception{
		//获取选定的路由
		RouteModel route=process.getRoute();
		if(route==null)
			return null;
		//0. 如果路由上有办理人规则的话,使用办理人规则来处理
		if(route.getRule()!=null && !route.getRule().equals("")){
			RuleHandler rule=new RuleHandler(process.getWork().getWid(), process.getInstance(), process.getLogin(), process.getForm());
			Object obj=rule.exec(route.getRule());
			if(obj!=null){
				if(obj instanceof AccountModel){
					String[][] result=new String[1][2];
					result[0][0]=((AccountModel)obj).getCode();
					result[0][1]=((AccountModel)obj).getName();
					return result;
				}
				else if(obj instanceof AccountModel[]){
					AccountModel[] acc=(AccountModel[])obj;
					String[][] result=new String[acc.length][2];
					for(int i=0;i<acc.length;i++){
						result[i][0]=acc[i].getCode();
						result[i][1]=acc[i].getName();
					}
					return result;
				}
			}
		}
		return null;
	}
	
	/**
	 * 根据界面的选择,设置流程实例下一环节的办理人,只能是一个环节设置
	 * @param wid
	 * @param actors
	 */
	public void setNodeActors(String wid, String actors){
		//获取任务执行模型
		ProcessModel process=TaskPool.getInstance().getProcess(wid);
		// Replaces any earlier actors. commit splits this value on commas to create one child work
		// per actor on a multi-actor node.
		process.setActors(actors);
	}
	
	private boolean isTodoWork(String wid) throws Exception{
		DatabaseBo dbo=new DatabaseBo();
		ArrayList<HashMap<String,String>> list=dbo.prepareQuery("select WID from eap_done where wid=?",new String[]{wid});
		if(list.size()==0)
			return true;
		else
			return false;
	}
	
	public void commit(String wid) throws Exception{
		DebugService.getInstance().info("开始提交工作:"+wid+"................................................");
		//获取任务执行模型
		ProcessModel process=TaskPool.getInstance().getProcess(wid);
		// commit only works on a process that toCommit registered and whose next node selectRoute
		// set.
		if(process==null)
			throw new Exception("工作实例:"+wid+"不存在!");
		if(!isTodoWork(wid))
			throw new Exception("工作不处于待办状态,无法提交!");
		WorkModel work=process.getWork();
		NodeModel node=process.getNode();
		NodeModel next=process.getNextNode();
		RouteModel route=null;
		// The route's onCommit is only found when a next node is known, and it runs before the
		// node's own onCommit.
		if(next!=null)
			route=process.getFlow().getRouteToNode(node.getNodeId(), next.getNodeId());
		PageModel[] pages=process.getFlow().getView().getPages();
		//1. 执行路由及当前节点的onCommit事件(提交事件)
		EventHandler event=new EventHandler(process);
		if(route!=null && route.getOnCommit()!=null)
			event.callHandler(route.getOnCommit());
		if(node.getOnCommit()!=null)
			event.callHandler(node.getOnCommit());
		//附件处理
		AttachFile attach=new AttachFile(work,pages,process.getForm());
		attach.handleDoneWorkAttach();
		//归档表单内容。
		process.getWork().setContent(XmlSerializer.getInstance().toXML(process.getForm()));
		//2. 将当前工作归档
		work.setSubmitMode(this.ACTION_SUBMIT);
		work.setComments(process.getComment());
		DataHandler.setWorkDone(work,node,process.getCC());
		//3. 触发完成事件
		if(node.getOnFinish()!=null)
			event.callHandler(node.getOnFinish());
		work.setComments("");//事件处理中的comments会重复记录,这里先清空
		//4. 合并多线程节点
		if(node.getType().equals("M") && !work.getActionType().equals(this.WORK_WAIT) && !work.getActionType().equals(this.WORK_BRANCH)){
			//线程结束事件
			if(node.getOnThreadEnd()!=null && !node.getOnThreadEnd().equals(""))
				event.callHandler(node.getOnThreadEnd());
			//如果还有同节点的工作没有办理完，进行阻碍处理
			if(!parentCanCommit(work))
				return;
			//如果还有同节点的竞争工作没有办理，自动完成
			commitCompeteWork(work);
			//设置父工作为自动提交这个线程的最后一个人的工作
			work=commitAdmWork(work, node);
		}
		//设置工作的权限信息
		work.setRights(XmlSerializer.getInstance().toXML(next.getRights()));
		//5. 创建下一环节的工作
		if(next.getType().equals("A") || next.getType().equals("S")){
			//流入
			WorkModel todo=createTodoWork(this.ACTION_SUBMIT, this.WORK_MAIN, 
					process.getInstance(), work, next, process.getActors(), process.getForm(), process.getFlow());
			process.getInstance().setCurrentWid(todo.getWid());
			process.getInstance().setCurNodeId(next.getNodeId());
			process.getInstance().setCurNodeName(next.getName());
			process.getInstance().setStatus("I");//激活,虽然也可能已经是激活了
			DataHandler.updateInstance(process.getInstance());
		}
		else if(next.getType().equals("M")){
			//未设置多人办理方式时默认为并行
			if(next.getMultiType()==null || next.getMultiType().equals(""))
				next.setMultiType("P");
			WorkModel todo=null;
			//如果不是分支,创建多线程父工作
			if(!next.getMultiType().equals(this.WORK_BRANCH)){
				//1 创建多线程父节点
				todo=createTodoWork(this.ACTION_SUBMIT, this.WORK_WAIT, 
					process.getInstance(), work, next, work.getActor(), process.getForm(), process.getFlow());
			}
			else
				//如果是分支则工作没变化
				todo=work;
			//2 创建子节点
			WorkModel subWork=null;
			String[] actorIds=process.getActors().split(",");
			//选择了几个人，就创建几个子工作
			for(int i=0;i<actorIds.length;i++){
				//同时为多人流转的环节分配待办工作
				subWork=createTodoWork(this.ACTION_SUBMIT, next.getMultiType(), 
						process.getInstance(), todo, next, actorIds[i], process.getForm(), process.getFlow());
			}
			//如果是分支,当前工作设置为最后创建的分支工作
			if(next.getMultiType().equals(this.WORK_BRANCH))
				process.getInstance().setCurrentWid(subWork.getWid());
			else
				process.getInstance().setCurrentWid(todo.getWid());
			process.getInstance().setCurNodeId(next.getNodeId());
			process.getInstance().setCurNodeName(next.getName());
			process.getInstance().setStatus("I");//激活
			DataHandler.updateInstance(process.getInstance());
		}	
		else if(next.getType().equals("P")){
			// Node type "P" goes through submitSubFlow, which may also start a child instance.
			submitSubFlow(work, process, next);
		}
	    else if(next.getType().equals("E")){
	    	// An end node reached while branch works exist leaves the instance untouched.
	    	if(isBranchFlow(work.getInstanceId()))
	    		return;//分支流程不干涉主流程
	    	//流出
			WorkModel todo=createTodoWork(this.ACTION_SUBMIT, this.WORK_MAIN, 
					process.getInstance(), work, next, "SYSTEM", process.getForm(), process.getFlow());
			//结束节点工作归档
			DataHandler.setWorkDone(todo,next,process.getCC());
			process.getInstance().setCurrentWid(todo.getWid());
			process.getInstance().setCurNodeId(next.getNodeId());
			process.getInstance().setCurNodeName(next.getName());
			// The instance is finished (status "F") and the finish notice is sent. The process's
			// work is then switched to the end work, so the flow-level onFinish handler runs
			// against it.
			process.getInstance().setStatus("F");
			process.getInstance().setEndTime(DateTime.getNow());
			DataHandler.updateInstance(process.getInstance());
			RemindUtil.sendFlowFinishNotice(process.getInstance());
			process.setWork(todo);
			//流程结束事件
			if(process.getFlow()!=null && process.getFlow().getFlow()!=null && process.getFlow().getFlow().getOnFinish()!=null)
				event.callHandler(process.getFlow().getFlow().getOnFinish());
	    	return;
	    }
		
	}
	
	/**
	 * The node's own work has action type "N" and goes to the chosen actors; a child flow is
	 * started only when both a sub-process code and sub-actors are present.
	 */
	private void submitSubFlow(WorkModel work, ProcessModel process, NodeModel next) throws Exception{
		//流入
		WorkModel todo=createTodoWork(this.ACTION_SUBMIT, this.WORK_SUBFLOW, 
				process.getInstance(), work, next, process.getActors(), process.getForm(), process.getFlow());
		process.getInstance().setCurrentWid(todo.getWid());
		process.getInstance().setCurNodeId(next.getNodeId());
		process.getInstance().setCurNodeName(next.getName());
		process.getInstance().setStatus("I");//激活
		DataHandler.updateInstance(process.getInstance());
		//节点设置了子流程并且指定了子流程办理人时,启动子流程
		if(next.getSubProcess()==null || next.getSubProcess().equals("") || process.getSubActors()==null || process.getSubActors().equals(""))
			return;
		//获取子流程模型
		HashMap<String,String> map=DataHandler.getFlowInfo(process.getLogin().getOrgCode(), next.getSubProcess());
		// An unknown sub-process code stops here, after the "N" work has already been created.
		if(map==null || map.size()<=0)
			return;
		FlowProp prop=new FlowProp();
		// The child definition is loaded with the parent's run mode only to find the node after
		// its start, which becomes the first node the child flow is pushed to.
		prop.load(map.get("ORGCODE"), map.get("FLOWCODE"),process.getInstance().getRunMode());
		//新建子流程
		SubFlowModel subflow=new SubFlowModel();
		subflow.setActor(process.getSubActors());
		//子流程设置为本节点设置的子流程
		subflow.setFlowCode(next.getSubProcess());
		subflow.setOrgCode(process.getLogin().getOrgCode());
		// The child's sponsor is the actor of the new "N" work, and its title is the child flow
		// name followed by "-" and the parent instance id.
		subflow.setSponsor(todo.getActor());
		subflow.setTitle(map.get("FLOWNAME")+"-"+process.getInstance().getInstanceId());
		subflow.setNextNode(prop.getNextNode().getNodeId());
		subflow.setParams(getParams(process.getForm(), next.getExParams()));
		//创建子流程，如果主流程是调试模式，子流程也是调试模式
		createSubFlow(process.getInstance(), todo, subflow);
	}
	
	private boolean isBranchFlow(String instanceId) throws Exception{
		DatabaseBo dbo=new DatabaseBo();
		ArrayList<HashMap<String,String>> list=dbo.prepareQuery("select WID from eap_todo where instanceid=?", new String[]{instanceId});
		if(list.size()==0)
			return false;
		list=dbo.prepareQuery("select WID from eap_vw_work where instanceid=? and actiontype='B'", new String[]{instanceId});
		//还有分支线程存在
		if(list.size()>0){
			return true;
		}
		else{
			return false;
		}
	}
	/**
	 * 为完成的竞争工作,将其他未完成的竞争工作自动完成
	 * @param work
	 * @throws Exception
	 */
	private void commitCompeteWork(WorkModel work) throws Exception{
		// Only compete works trigger this. Every other child at the same node under the same
		// parent, except the waiting parent, is ignored.
		if(!work.getActionType().equals(this.WORK_COMPETE))
			return;
		DatabaseBo dbo=new DatabaseBo();
		ArrayList<HashMap<String,String>> list=dbo.prepareQuery("select WID from eap_todo where parentwid=? and wid!=? and nodeid=? and actiontype!='W'",
			new String[]{work.getParentWid(),work.getWid(),work.getNodeId()});
		if(list.size()==0)//可以提交父工作
			return;
		//有未完成的竞争工作，将其自动完成
		for(int i=0;i<list.size();i++){
			HashMap<String,String> map=list.get(i);
			ignoreWork(map.get("WID"));
		}
	}
	/**
	 * 提交工作，跳转到选定的环节
	 * @param wid
	 * @throws Exception
	 */
	public void gotoWork(String wid) throws Exception{
		/*
			1. 执行当前节点onCommit事件(提交事件)
			2. 将当前工作归档
			3. 触发完成事件
			4. 忽略所有待办工作
			5. 创建下一环节的工作
		 */
		//获取任务执行模型
		ProcessModel process=TaskPool.getInstance().getProcess(wid);
		// Jumping does not merge multi-actor children: all open works of the instance are ignored
		// instead.
		if(process==null)
			throw new Exception("工作实例:"+wid+"不存在!");
		WorkModel work=process.getWork();
		NodeModel node=process.getNode();
		NodeModel next=process.getNextNode();
		PageModel[] pages=process.getFlow().getView().getPages();
		EventHandler event=new EventHandler(process);
		//非办理人操作时记录代办人
		if(!process.getLogin().getUserCode().equals(work.getActor())){
			work.setPresenter(process.getLogin().getUserCode());
			work.setPresenterName(process.getLogin().getUserName());
		}
		//1. 执行当前节点onCommit事件(提交事件)
		if(node.getOnCommit()!=null)
			event.callHandler(node.getOnCommit());
		//附件处理
		AttachFile attach=new AttachFile(work,pages,process.getForm());
		attach.handleDoneWorkAttach();
		//归档表单内容。
		process.getWork().setContent(XmlSerializer.getInstance().toXML(process.getForm()));
		//2. 将当前工作归档
		work.setSubmitMode(this.ACTION_GOTO);
		work.setComments(process.getComment());
		DataHandler.setWorkDone(work,node,process.getCC());
		//3. 触发完成事件
		if(node.getOnFinish()!=null)
			event.callHandler(node.getOnFinish());
		// Runs after the current work is archived and onFinish has fired, so it clears every other
		// open work of the instance, parallel siblings included.
		ignoreAllWork(work.getInstanceId());
		work.setComments("");//事件处理中的comments会重复记录,这里先清空
		//设置工作的权限信息
		work.setRights(XmlSerializer.getInstance().toXML(next.getRights()));
		//4. 创建下一环节的工作
		WorkModel todo=createTodoWork(this.ACTION_GOTO, this.WORK_MAIN, 
				process.getInstance(), work, next, process.getActors(), process.getForm(), process.getFlow());
		process.getInstance().setCurrentWid(todo.getWid());
		process.getInstance().setCurNodeId(next.getNodeId());
		process.getInstance().setCurNodeName(next.getName());
		process.getInstance().setStatus("I");//激活,虽然也可能已经是激活了
		DataHandler.updateInstance(process.getInstance());
	}
	/**
	 * 提交工作退回前一办理人
	 * Supply hands the work back the same way; the process's mode (untread or supply) is recorded
	 * as the submit mode and the new work's assign type.
	 * @param wid
	 * @throws Exception
	 */
	public void untreadWork(String wid) throws Exception{
		//获取任务执行模型
		ProcessModel process=TaskPool.getInstance().getProcess(wid);
		if(process==null)
			throw new Exception("工作实例:"+wid+"不存在!");
		WorkModel work=process.getWork();
		NodeModel node=process.getNode();
		NodeModel next=process.getNextNode();
		PageModel[] pages=process.getFlow().getView().getPages();
		//1. 执行当前节点onCommit事件(提交事件)
		EventHandler event=new EventHandler(process);
		if(node.getOnCommit()!=null)
			event.callHandler(node.getOnCommit());
		//附件处理
		AttachFile attach=new AttachFile(work,pages,process.getForm());
		attach.handleDoneWorkAttach();
		//归档表单内容。
		process.getWork().setContent(XmlSerializer.getInstance().toXML(process.getForm()));
		//2. 将当前工作归档
		work.setSubmitMode(process.getMode());
		work.setComments(process.getComment());
		DataHandler.setWorkDone(work,node,process.getCC());
		//3. 触发退回事件
		if(node.getOnUntread()!=null)
			event.callHandler(node.getOnUntread());
		work.setComments("");//事件处理中的comments会重复记录,这里先清空
		//设置工作的权限信息
		work.setRights(XmlSerializer.getInstance().toXML(next.getRights()));
		//4. 创建下一环节的工作
		WorkModel todo=createTodoWork(process.getMode(), this.WORK_MAIN, 
				process.getInstance(), work, next, process.getActors(), process.getForm(), process.getFlow());
		process.getInstance().setCurrentWid(todo.getWid());
		process.getInstance().setCurNodeId(next.getNodeId());
		process.getInstance().setCurNodeName(next.getName());
		process.getInstance().setStatus("I");//激活,虽然也可能已经是激活了
		DataHandler.updateInstance(process.getInstance());
	}
	
	public void ignoreWork(String wid) throws Exception{
		WorkModel work=DataHandler.getWork(wid);
		// The work is archived with submit mode "ignore" and no node or CC. No events run and the
		// instance is not updated.
		work.setSubmitMode(this.ACTION_IGNORE);
		DataHandler.setWorkDone(work,null,null);
	}
	
	public void sysCommitWork(String wid) throws Exception{
		WorkModel work=DataHandler.getWork(wid);
		// Same as ignoreWork but recorded with submit mode "system".
		work.setSubmitMode(this.ACTION_SYSTEM);
		DataHandler.setWorkDone(work,null,null);
	}
	/**
	 * 拿回重办当前环节,按新环节相同的方式新建工作
	 * @param wid
	 * @throws Exception
	 */
	public void redoWork(String wid,LoginModel login) throws Exception{
		//1. 拿回已办工作
		WorkModel work=DataHandler.getWork(wid);
		if(work==null)
			throw new Exception("工作实例:"+wid+"不存在!");
		// Redo needs a finished work whose enableRedo is "Y" and for which FlowViewUtil.enableRedo
		// also agrees.
		if(!work.getWorkType().equals("DONE"))
			throw new Exception("当前工作不是已办工作,无法拿回重办!");
		if(work.getEnableRedo()!=null && work.getEnableRedo().equals("Y")){
			if(!FlowViewUtil.enableRedo(wid))
				throw new Exception("提交的工作已经办结，不允许拿回重办!");
		}
		else
			throw new Exception("当前工作不允许拿回重办!");
		//2. 获取流程实例
		InstanceModel instance=DataHandler.getInstance(work.getInstanceId());
		if(instance==null)
			throw new Exception("工作实例:"+wid+"的流程实例为空!");
		// Only an instance in status "I" can be redone.
		if(!instance.getStatus().equals("I"))
			throw new Exception("流程状态不是流转中,无法进行重办处理.");
		//2.1 标记工作为重办
		DataHandler.setWorkRedo(wid);
		//2.2 作废所有待办工作
		ignoreAllWork(work.getInstanceId());
		// The node id is kept from the done work. For a multi-actor child, the parent (a parentWid
		// other than "" or "0") becomes the template and form source, while the node stays the
		// child's.
		String nodeId=work.getNodeId();
		if(work.getParentWid()!=null && !work.getParentWid().equals("") && !work.getParentWid().equals("0"))
			work=DataHandler.getWork(work.getParentWid());
		//找到要重办的节点
		FlowProp prop=new FlowProp();
		prop.load(instance);
		NodeModel node=prop.getNode(nodeId);
		HashMap<String,HashMap<String,Object>> form=(HashMap<String,HashMap<String,Object>>)XmlSerializer.getInstance().fromXML(work.getContent());//工作内部表单
		// The redo work goes to the caller's login, not to the original actor.
		WorkModel todo=createTodoWork(this.ACTION_REDO, this.WORK_MAIN, instance, work, node, login.getUserCode(), form, prop);
		//2.3 更新流程实例
		instance.setCurrentWid(todo.getWid());
		instance.setCurNodeId(node.getNodeId());
		instance.setCurNodeName(node.getName());
		instance.setStatus("I");//激活
		DataHandler.updateInstance(instance);
	}
	/**
	 * 终止流程,执行节点和流程的终止事件
	 * @param wid
	 * @throws Exception
	 */
	public void abortWork(String wid, LoginModel login) throws Exception{
		if(login==null)
			throw new Exception("没有登陆到系统,无法进行流程处理!");
		//0. 判断当前工作是否为待办工作
		WorkModel work=DataHandler.getWork(wid);
		if(work==null)
			throw new Exception("工作实例:"+wid+"不存在!");
		// Only an open work can be aborted, and only on a node whose enableAbort is "Y", by its
		// actor or a flow manager.
		if(!work.getWorkType().equals("TODO"))
			throw new Exception("当前工作不是待办工作,无法终止!");
		//获取流程实例
		InstanceModel instance=DataHandler.getInstance(work.getInstanceId());
		if(instance==null)
			throw new Exception("工作实例:"+wid+"的流程实例为空!");
		FlowProp prop=new FlowProp();
		prop.load(instance);
		NodeModel node=prop.getNode(work.getNodeId());
		if(work.getEnableAbort()==null || !work.getEnableAbort().equals("Y"))
			throw new Exception("本环节不允许终止流程!");
		if(!login.getUserCode().equals(work.getActor()) && !AclUtil.isManager(login, instance.getFlowOrgCode(), instance.getFlowCode()))
			throw new Exception("你不是节点办理人或本流程的管理员,无法终止流程!");
		PageModel[] pages=prop.getView().getPages();
		HashMap<String,HashMap<String,Object>> form=(HashMap<String,HashMap<String,Object>>)XmlSerializer.getInstance().fromXML(work.getContent());//工作内部表单
		// The event context is built straight from the stored work, so abort does not need
		// toCommit or TaskPool.
		EventHandler event=new EventHandler(login, instance, work, form,prop);
		//1. 执行当前节点onAbort事件
		if(node.getOnAbort()!=null)
			event.callHandler(node.getOnAbort());
		//附件处理
		AttachFile attach=new AttachFile(work,pages,form);
		attach.handleDoneWorkAttach();
		//归档表单内容。
		work.setContent(XmlSerializer.getInstance().toXML(form));
		//将当前工作归档
		work.setSubmitMode(this.ACTION_ABORT);
		// As in gotoWork, a non-actor who aborts is recorded as presenter.
		if(!login.getUserCode().equals(work.getActor())){
			work.setPresenter(login.getUserCode());
			work.setPresenterName(login.getUserName());
		}
		// The order is fixed: node onAbort, attachments, archive, flow onAbort, ignore all open
		// works, then status "A" with an end time.
		DataHandler.setWorkDone(work,null,null);
		//触发流程终止事件
		if(prop.getFlow().getOnAbort()!=null)
			event.callHandler(prop.getFlow().getOnAbort());
		//忽略所有工作
		ignoreAllWork(work.getInstanceId());
        //更新流程实例
		instance.setEndTime(DateTime.getNow());
		instance.setStatus("A");
		DataHandler.updateInstance(instance);
	}
	
	public void urgedWork(String wid, LoginModel login) throws Exception{
		if(login==null)
			throw new Exception("没有登陆到系统,无法进行流程处理!");
		WorkModel work=DataHandler.getWork(wid);
		if(work==null)
			throw new Exception("工作实例:"+wid+"不存在!");
		if(!work.getWorkType().equals("TODO"))
			throw new Exception("当前工作不是待办工作,无法进行催办!");
		// The empty statement means a work with enableUrge "Y" passes, and anything else throws.
		if(work.getEnableUrge()!=null && work.getEnableUrge().equals("Y"))
			;
		else
			throw new Exception("当前工作不允许催办!");
		//获取流程实例
		InstanceModel instance=DataHandler.getInstance(work.getInstanceId());
		if(instance==null)
			throw new Exception("工作实例:"+wid+"的流程实例为空!");
		// Only the sponsor or a flow manager may urge. The notice goes out on the "sms,im,web"
		// channels and nothing in the workflow changes.
		if(!instance.getSponsorCode().equals(login.getUserCode()) && !AclUtil.isManager(login, instance.getFlowOrgCode(),
				instance.getFlowCode()))
			throw new Exception("当前用户不是流程启动者或流程管理员,无法进行催办!");
		//调用个人消息中心进行催办处理
		RemindUtil.sendUrgeNotice("sms,im,web",instance, work, login.getUserName());
	}
	/**
	 * 改签当前环节
	 * @param wid
	 * @throws Exception
	 */
	public void changeWork(String wid) throws Exception{
		/*
			1. 执行当前节点onCommit事件(提交事件)
			2. 将当前工作归档
			3. 在当前环节为新办理人创建工作
		 */
		//获取任务执行模型
		ProcessModel process=TaskPool.getInstance().getProcess(wid);
		if(process==null)
			throw new Exception("工作实例:"+wid+"不存在!");
		WorkModel work=process.getWork();
		NodeModel node=process.getNode();
		// Reassignment keeps the work on the same node and only changes the actor to process
		// actors.
		NodeModel next=node;
		PageModel[] pages=process.getFlow().getView().getPages();
		//1. 执行当前节点onCommit事件(提交事件)
		EventHandler event=new EventHandler(process);
		if(node.getOnCommit()!=null)
			event.callHandler(node.getOnCommit());
		//附件处理
		AttachFile attach=new AttachFile(work,pages,process.getForm());
		attach.handleDoneWorkAttach();
		//归档表单内容。
		process.getWork().setContent(XmlSerializer.getInstance().toXML(process.getForm()));
		//2. 将当前工作归档
		work.setSubmitMode(this.ACTION_CHANGE);
		work.setComments(process.getComment());
		// Archived without node or CC, and no onFinish handler fires.
		DataHandler.setWorkDone(work,null,null);
		work.setComments("");//重复使用了work
		//设置工作的权限信息
		work.setRights(XmlSerializer.getInstance().toXML(next.getRights()));
		//3. 创建下一环节的工作
		//流入
		WorkModel todo=createTodoWork(this.ACTION_CHANGE, this.WORK_MAIN, 
				process.getInstance(), work, next, process.getActors(), process.getForm(), process.getFlow());
		process.getInstance().setCurrentWid(todo.getWid());
		process.getInstance().setCurNodeId(next.getNodeId());
		process.getInstance().setCurNodeName(next.getName());
		process.getInstance().setStatus("I");//激活,虽然也可能已经是激活了
		DataHandler.updateInstance(process.getInstance());
	}
	/**
	 * 按规范复制表单数据
	 * @param form
	 * @param prop
	 * @return
	 */
	private HashMap<String,HashMap<String,Object>> cloneFormData(HashMap<String,HashMap<String,Object>> form,FlowProp prop){
		// Rebuilds the form from the view's declared pages only. For example, page main with
		// fields a and b and fieldset items with field q gives {main:{a,b,items:{q}}}, and
		// undeclared keys are dropped. Without a view or pages it returns null.
		if(prop.getView()==null || prop.getView().getPages()==null)
			return null;
		HashMap<String,HashMap<String,Object>> map=new HashMap<String,HashMap<String,Object>>();
		PageModel[] pages=prop.getView().getPages();
		for(int i=0;i<pages.length;i++){
			HashMap<String,Object> data=new HashMap<String,Object>();
			map.put(pages[i].getCode(), data);
			//从表单中将数据复制出来
			if(pages[i].getFields()!=null){
				for(int n=0;n<pages[i].getFields().length;n++){
					FieldModel field=pages[i].getFields()[n];
					// The values themselves are put into new maps without being copied, so
					// clearing a field later only affects the new maps.
					data.put(field.getCode(),getFieldValue(form, pages[i].getCode(),null,field.getCode()));
				}
			}
			if(pages[i].getFieldSet()!=null){
				for(int n=0;n<pages[i].getFieldSet().length;n++){
					// A fieldset with no fields is skipped entirely and gets no map at all.
					if(pages[i].getFieldSet()[n].getFields()==null)
						continue;
					HashMap<String,Object> mapFieldset=new HashMap<String,Object>();
					data.put(pages[i].getFieldSet()[n].getCode(), mapFieldset);
					for(int j=0;j<pages[i].getFieldSet()[n].getFields().length;j++){
						FieldModel field=pages[i].getFieldSet()[n].getFields()[j];
						mapFieldset.put(field.getCode(),getFieldValue(form, pages[i].getCode(),pages[i].getFieldSet()[n].getCode(),field.getCode()));
					}
				}
			}
		}
		return map;
	}
	
	private WorkModel createTodoWork(String assignType, String actionType, InstanceModel instance, WorkModel work, 
			NodeModel next, String actor, HashMap<String,HashMap<String,Object>> form,FlowProp prop) throws Exception{
		// Every new work is created here: clone the source work, reset per-work data, take actor,
		// node and permissions from the target, run the node's onInit, assign a new WID, settle
		// attachments, strip control fields, insert, and notify.
		DebugService.getInstance().info("创建待办工作,办理人:"+actor);
		if(form==null)
			throw new Exception("表单内容为空，无法产生待办工作！");
		//验证办理人
		AccountModel account=OuProvider.getUser(actor);
		// "SYSTEM" is replaced by a synthetic account in the source work's organisation, so it
		// never needs a real user.
		if(actor.equals("SYSTEM")){
			account=new AccountModel();
			account.setCode("SYSTEM");
			account.setName("系统");
			account.setDeptCode("SYSTEM");
			account.setPersonCode("SYSTEM");
			account.setOrgCode(work.getOrgCode());
		}
		if(account==null){
			throw new Exception("办理人号:"+actor+"不存在!");
		}
		//复制模型
		WorkModel todo=(WorkModel)work.clone();
		//应该清空控制数据
		todo.setCtrl(null);
		//设置阅读时间为空,要保证必须至少阅读一次
		todo.setReadTime(null);
		//按规范复制表单数据
		form=cloneFormData(form, prop);
		todo.setEndTime("");
		todo.setEsitmateTime("");
		todo.setIssign("");
		todo.setStartTime(DateTime.getNow());
		//事件处理中可能已经改过办理人,如果没有改要把当前办理人设置为委托人/分派人/征求人
			if(work.getPresenter()!=null && !work.getPresenter().equals("")){
				todo.setAssigner(work.getPresenter());
				todo.setAssignerName(work.getPresenterName());
			}
			else{
				todo.setAssigner(work.getActor());
				todo.setAssignerName(work.getActorName());
			}
		todo.setAssignType(assignType);
		todo.setActionType(actionType);
		todo.setActor(account.getCode());
		todo.setActorName(account.getName());
		todo.setDeptCode(account.getDeptCode());
		todo.setPersonCode(account.getPersonCode());
		todo.setNodeId(next.getNodeId());
		todo.setNodeName(next.getName());
		todo.setNodeType(next.getType());
		//设置办理权限
		todo.setEnableAddActor(next.getEnableAddActor());
		todo.setEnableAgent(next.getEnableAgent());
		todo.setEnableAid(next.getEnableAid());
		todo.setEnableAbort(next.getEnableAbort());
		todo.setEnableChange(next.getEnableChange());
		todo.setEnableComment(next.getEnableComment());
		todo.setEnableFree(next.getEnableFree());
		todo.setEnableGoto(next.getEnableGoto());		
		todo.setEnableRedo(next.getEnableRedo());
		todo.setEnableSupply(next.getEnableSupply());
		todo.setEnableUntread(next.getEnableUntread());
		todo.setEnableUrge(next.getEnableUrge());
		HashMap<String, RightModel> rights=prop.verifyRight(next.getRights());
		todo.setRights(XmlSerializer.getInstance().toXML(rights));
		//激活事件
		if(next.getOnInit()!=null){
			LoginModel login=LoginUtil.getLoginByUserCode(account.getOrgCode(), account.getCode());
			EventHandler event=new EventHandler(login, instance, todo, form,prop);
			event.callHandler(next.getOnInit());
		}
		
		todo.setParentWid(todo.getWid());//父工作指向被复制的工作,用于节点合并
		//添加下一办理人
		DatabaseBo dbo=new DatabaseBo();
		String newWid=dbo.getNextKey("SEQ", "EAP_TODO", "WID");
		todo.setWid(newWid);
		
		//==================附件处理!=====================
		PageModel[] pages=prop.getView().getPages();
		AttachFile attach=new AttachFile(todo,pages,form);
		attach.handleTodoWorkAttach();
		//===============================================
		
		clearUnrelatedField(pages,form);
		todo.setContent(XmlSerializer.getInstance().toXML(form));
		// The row is inserted before the notice is sent.
		dbo.insert(todo, "EAP_TODO");
		//发送消息通知
		RemindUtil.sendTodoNotice(instance, todo, next);
		
		return todo;
	}
	/**
	 * 清除对任务的流转无用的字段
	 */
	private void clearUnrelatedField(PageModel[] pages, HashMap<String,HashMap<String,Object>> data){
		// Values are set to null, not removed, so the field keys stay in the stored form.
		if(pages==null)
			return;
		for(int i=0;i<pages.length;i++){
			if(pages[i].getFields()!=null){
				for(int n=0;n<pages[i].getFields().length;n++){
					FieldModel field=pages[i].getFields()[n];
					// Clears fields of control types NEXTNODES, NEXTACTORS, FLOWDATA, WORKDATA,
					// CC, NODEADM and SUBACTORS, plus any field whose inherit is "N".
					if(field.getCtrlType().equals("NEXTNODES") 
							|| field.getCtrlType().equals("NEXTACTORS")
							|| field.getCtrlType().equals("FLOWDATA")
							|| field.getCtrlType().equals("WORKDATA")
							|| field.getCtrlType().equals("CC")
							|| field.getCtrlType().equals("NODEADM")
							|| field.getCtrlType().equals("SUBACTORS")
							|| (field.getInherit()!=null && field.getInherit().equals("N")))
						clearFieldValue(data, pages[i].getCode(),null,field.getCode());
				}
			}
			if(pages[i].getFieldSet()!=null){
				for(int n=0;n<pages[i].getFieldSet().length;n++){
					if(pages[i].getFieldSet()[n].getFields()==null)
						continue;
					for(int j=0;j<pages[i].getFieldSet()[n].getFields().length;j++){
						FieldModel field=pages[i].getFieldSet()[n].getFields()[j];
						if(field.getCtrlType().equals("NEXTNODES") 
								|| field.getCtrlType().equals("NEXTACTORS")
								|| field.getCtrlType().equals("FLOWDATA")
								|| field.getCtrlType().equals("WORKDATA")
								|| field.getCtrlType().equals("CC")
								|| field.getCtrlType().equals("NODEADM")
								|| field.getCtrlType().equals("SUBACTORS")
								|| (field.getInherit()!=null && field.getInherit().equals("N")))
							clearFieldValue(data, pages[i].getCode(),pages[i].getFieldSet()[n].getCode(),field.getCode());
					}
				}
			}
		}
	}
	
	/**
	 * Returns quietly when the data, page, field id or fieldset map is missing, so it never
	 * creates a missing page or fieldset.
	 */
	private void clearFieldValue(HashMap<String,HashMap<String,Object>> data, String pageCode, String fieldset, String fieldId){
		if(data==null)
			return;
		if(pageCode==null || pageCode.equals(""))
			return;
		if(fieldId==null || fieldId.equals(""))
			return;
		HashMap<String,Object> map=data.get(pageCode);
		if(map==null)
			return;
		if(fieldset!=null && !fieldset.equals("")){
			HashMap<String,String> obj=(HashMap<String,String>)map.get(fieldset);
			if(obj==null)
				return;
			obj.put(fieldId, null);
		}
		else
			map.put(fieldId, null);
		return;
	}
	
	/**
	 * Returns null when any level along the page / fieldset / field path is missing or empty.
	 */
	private Object getFieldValue(HashMap<String,HashMap<String,Object>> data, String pageCode, String fieldset, String fieldId){
		if(data==null)
			return null;
		if(pageCode==null || pageCode.equals(""))
			return null;
		if(fieldId==null || fieldId.equals(""))
			return null;
		HashMap<String,Object> map=data.get(pageCode);
		if(map==null)
			return null;
		if(fieldset!=null && !fieldset.equals("")){
			HashMap<String,Object> obj=(HashMap<String,Object>)map.get(fieldset);
			if(obj==null)
				return null;
			return obj.get(fieldId);
		}
		else
			return map.get(fieldId);
	}
	
	/**
	 * Only updates keys that already exist, so a page, fieldset or field that is not there is
	 * logged and skipped, never created. As a result fillFormData can only set fields the empty
	 * form already contains.
	 */
	private void putFieldValue(HashMap<String,HashMap<String,Object>> data, String pageCode, String fieldset, String fieldId, String value){
		HashMap<String,Object> map=data.get(pageCode);
		if(map==null){
			DebugService.getInstance().info("对页面赋值时,找不到页面号:"+pageCode);
			return;
		}
		if(fieldset!=null && !fieldset.equals("")){
			if(!map.containsKey(fieldset)){
				DebugService.getInstance().info("对页面:"+pageCode+"下的域集合:"+fieldset+"赋值时,找不到该域集合!");
				return;
			}
			HashMap<String,String> fieldMap=(HashMap<String,String>)map.get(fieldset);
			if(fieldMap!=null && fieldMap.containsKey(fieldId))
				fieldMap.put(fieldId, value);
			else{
				DebugService.getInstance().info("对页面:"+pageCode+"下的域集合:"+fieldset+"下的域:"+fieldId+"赋值时,找不到该域!");
			}
		}
		else{
			if(!map.containsKey(fieldId)){
				DebugService.getInstance().info("对页面:"+pageCode+"下的域:"+fieldId+"赋值时,找不到该域!");
				return;
			}
			map.put(fieldId, value);
		}
	}
	
	/**
	 * Turns every node except type "E" into a pseudo-route whose code and next node are the node
	 * id. The results can be passed to selectRoute like any other next-node id.
	 */
	public RouteModel[] getFlowNodes(FlowProp flow){
		ArrayList<RouteModel> list=new ArrayList<RouteModel>();
		for(int i=0;i<flow.getFlowData().getNodes().length;i++){
			NodeModel node=flow.getFlowData().getNodes()[i];
			if(node.getType().equals("E"))
				continue;
			RouteModel route=new RouteModel();
			route.setCode(node.getNodeId());
			route.setNextNode(node.getNodeId());
			route.setName(node.getName());
			list.add(route);
		}
		RouteModel[] routes=new RouteModel[list.size()];
		list.toArray(routes);
		return routes;
	}
	/**
	 * 返回一个流程实例到目前为止通过的节点，按工作ID排列
	 * @param instanceId
	 * @return
	 */
	public RouteModel[] getPassNode(String instanceId) throws Exception{
		DatabaseBo dbo=new DatabaseBo();
		// Lists the finished works of the instance that allow returning, excluding waiting
		// parents, ordered by wid.
		ArrayList<HashMap<String,String>> list=dbo.prepareQuery("select WID,NODEID,NODENAME,ACTORNAME from eap_done where instanceid=? and ENABLEUNTREAD!='N' and actiontype!='W' order by wid",new String[]{instanceId});
		if(list.size()==0)
			return null;
		ArrayList<RouteModel> routeList=new ArrayList<RouteModel>();
		for(int i=0;i<list.size();i++){
			HashMap<String,String> map=list.get(i);
			boolean exists=false;
			// Works with the same "node[actor]" label are kept once, at their first wid. For
			// example, 10 Review[A], 12 Review[A], 15 Review[B] give two entries, with codes 10
			// and 15.
			String routeName=map.get("NODENAME")+"["+map.get("ACTORNAME")+"]";
			//判断之前是否加过此节点
			for(int n=0;n<routeList.size();n++){
				if(routeList.get(n).getName().equals(routeName)){
					exists=true;
					break;
				}
			}
			//如果没有加过此节点
			if(!exists){
				RouteModel route=new RouteModel();
				// Code and next node hold the work's WID, not a node id.
				route.setCode(map.get("WID"));
				route.setName(routeName);
				route.setNextNode(map.get("WID"));
				routeList.add(route);
			}
		}
		if(routeList.size()==0)
			return null;
		RouteModel[] routes=new RouteModel[routeList.size()];
		routeList.toArray(routes);
		return routes;
	}
	/**
	 * 判断同一线程中是否还有其他未办理的工作
	 * @param work
	 * @return
	 * @throws Exception
	 */
	public boolean threadCanCommit(WorkModel work) throws Exception{
		//如果是主工作、父工作、自由、竞争或分支工作
		if(work.getActionType().equals(this.WORK_MAIN) || work.getActionType().equals(this.WORK_WAIT) || work.getActionType().equals(this.WORK_FREE) || work.getActionType().equals(this.WORK_COMPETE) || work.getActionType().equals(this.WORK_BRANCH))
			return false;
		DatabaseBo dbo=new DatabaseBo();
		// For other works it returns true while another open, non-waiting sibling under the same
		// parent and node exists.
		ArrayList<HashMap<String,String>> list=dbo.prepareQuery("select WID from eap_todo where parentwid=? and wid!=? and nodeid=? and actiontype!='W'",
					new String[]{work.getParentWid(),work.getWid(),work.getNodeId()});
		if(list.size()>0)
			return true;//还有线程
		else
			return false;
	}
	/**
	 * 自动提交多线程工作的父工作
	 * @param work
	 * @throws Exception
	 */
	private WorkModel commitAdmWork(WorkModel work, NodeModel node) throws Exception{
		//不是多线程节点的直接返回
		if(!node.getType().equals("M"))
			return work;
		//是多线程父节点的,直接返回
		if(work.getActionType().equals(this.WORK_WAIT))
			return work;
		WorkModel parent=DataHandler.getWork(work.getParentWid());
		if(parent==null)
			return work;
		parent.setSubmitMode(this.ACTION_SYSTEM);
		DataHandler.setWorkDone(parent,node,null);
		parent.setComments("");//可能会有评论,点空一下
		parent.setActor(work.getActor());
		parent.setActorName(work.getActorName());
		parent.setDeptCode(work.getDeptCode());
		parent.setPersonCode(work.getPersonCode());
		return parent;
	}
	/**
	 * 判断多线程工作能不能提交父工作,即同节点是否还有没有办理完的工作
	 * @param work
	 * @return
	 * @throws Exception
	 */
	private boolean parentCanCommit(WorkModel work) throws Exception{
		//如果是竞争工作
		if(work.getActionType().equals(this.WORK_COMPETE))
			return true;
		//如果是主工作或父工作
		if(work.getActionType().equals(this.WORK_MAIN) || work.getActionType().equals(this.WORK_WAIT))
			return true;
		DatabaseBo dbo=new DatabaseBo();
		ArrayList<HashMap<String,String>> list=dbo.prepareQuery("select WID from eap_todo where parentwid=? and wid!=? and nodeid=? and actiontype!='W'",
					new String[]{work.getParentWid(),work.getWid(),work.getNodeId()});
		if(list.size()==0)
			return true;
		else
			return false;
	}
	/**
	 * 判断工作能否提交,即有多人办理的工作没有办理完
	 * @param work
	 * @return
	 * @throws Exception
	 */
	public void admWorkCanCommit(WorkModel work) throws Exception{
		if(!work.getActionType().equals(this.WORK_WAIT))
			return;
		DatabaseBo dbo=new DatabaseBo();
		ArrayList<HashMap<String,String>> list=dbo.prepareQuery("select WID from eap_todo where parentwid=? and nodeid=? and actiontype!='W'",
					new String[]{work.getWid(),work.getNodeId()});
		if(list.size()>0)
			throw new Exception("本环节是多人办理的工作,还存在没有办理完毕的工作,无法提交本项工作!");
		else
			return;
	}
	/**
	 * 判断工作能否提交,即由本工作发起的子流程是否还在流转中
	 * @param work
	 * @return
	 * @throws Exception
	 */
	public void subFlowCanCommit(WorkModel work) throws Exception{
		// Only an "N" work is checked. It throws while any child instance started from it is still
		// in status 'I'.
		if(!work.getActionType().equals(this.WORK_SUBFLOW))
			return;
		DatabaseBo dbo=new DatabaseBo();
		ArrayList<HashMap<String,String>> list=dbo.prepareQuery("select WID from eap_instance where startpoint=? and status='I'",
					new String[]{work.getWid()});
		if(list.size()>0)
			throw new Exception("本环节是多人办理的工作,还存在没有办理完毕的工作,无法提交本项工作!");
		else
			return;
	}
	/**
	 * 判断串行工作能否提交,即前面是否还有未办理的工作
	 * @param work
	 * @return
	 * @throws Exception
	 */
	public void commitSerialWork(WorkModel work) throws Exception{
		// Only a serial work is checked. It throws while any serial sibling with a smaller wid is
		// still open; for example, among 101, 102 and 103, wid 102 is blocked while 101 is open.
		if(!work.getActionType().equals(this.WORK_SERIAL))
			return;
		DatabaseBo dbo=new DatabaseBo();
		ArrayList<HashMap<String,String>> list=dbo.prepareQuery("select WID from eap_todo where parentwid=? and nodeid=? and actiontype='S' and wid<?",
					new String[]{work.getParentWid(),work.getNodeId(),work.getWid()});
		if(list.size()>0)
			throw new Exception("本环节是多人会签环节,还存在前面未办理的工作!请等待前面的办理人处理完成后再提交本项工作!");
		else
			return;
	}
	/**
	 * 为多人办理环节增加一个任务,与环节中其它任务同属一个父工作
	 * @param wid 环节中的父工作或任务
	 * @param actor 新任务的办理人
	 * @throws Exception
	 */
	public void addThreadWork(String wid, String actor) throws Exception{
		WorkModel work=DataHandler.getWork(wid);
		InstanceModel instance=DataHandler.getInstance(work.getInstanceId());
		FlowProp prop=new FlowProp();
		prop.load(instance);
		NodeModel node=prop.getNode(work.getNodeId());
		// Extra works can only be added on multi-actor nodes.
		if(!node.getType().equals("M"))
			throw new Exception("当前环节不是多人办理环节,无法增加任务!");
		//未设置多人办理方式时默认为并行,同commit
		String type=(node.getMultiType()==null || node.getMultiType().equals(""))?this.WORK_PARALLEL:node.getMultiType();
		// The new work always hangs off the waiting parent, found directly or through parentWid.
		// Its form comes from the parent's stored content.
		WorkModel parent=work.getActionType().equals(this.WORK_WAIT)?work:DataHandler.getWork(work.getParentWid());
		HashMap<String,HashMap<String,Object>> form=(HashMap<String,HashMap<String,Object>>)XmlSerializer.getInstance().fromXML(parent.getContent());
		createTodoWork(this.ACTION_ADD, type, instance, parent, node, actor, form, prop);
	}
	/**
	 * 将流程实例中所有待办工作直接忽略
	 * @param instanceId
	 * @throws Exception
	 */
	public void ignoreAllWork(String instanceId) throws Exception{
		//忽略所有待办工作
		DatabaseBo dbo=new DatabaseBo();
		// Each open work of the instance is ignored one at a time through ignoreWork, with no
		// events.
		ArrayList<HashMap<String,String>> list=dbo.prepareQuery("select WID from eap_todo where instanceid=?",new String[]{instanceId});
		if(list.size()==0)
			return;
		for(int i=0;i<list.size();i++){
			ignoreWork(list.get(i).get("WID"));
		}
	}
}
