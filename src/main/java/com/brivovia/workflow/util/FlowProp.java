/*
 * Loads one workflow definition and its bound form, then answers lookups over the loaded nodes,
 * routes and form rights. A load method must run first: it reads the flow and flow-data XML files,
 * records the form's system, id and version, and fetches the form view and business logic, and
 * every getter and rights method afterwards reads these fields. Node and route lookups scan the
 * flowData arrays in order and return the first match. verifyRight starts from full write rights
 * over every page of the form and overlays a node's configured rights. verifyFlowData is static
 * and checks a flow's structure without any loaded state.
 */
package com.brivovia.workflow.util;

import com.brivovia.commons.DebugService;
import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.AppData;
import com.brivovia.framework.bo.DatabaseBo;
import com.brivovia.framework.model.biz.BusinessModel;
import com.brivovia.framework.model.grid.GridModel;
import com.brivovia.framework.model.view.GridRightModel;
import com.brivovia.framework.model.view.PageModel;
import com.brivovia.framework.model.view.RightModel;
import com.brivovia.framework.model.view.ViewModel;
import com.brivovia.framework.util.FlowViewUtil;
import com.brivovia.workflow.model.FlowDataModel;
import com.brivovia.workflow.model.FlowModel;
import com.brivovia.workflow.model.InstanceModel;
import com.brivovia.workflow.model.NodeModel;
import com.brivovia.workflow.model.RouteModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FlowProp {
	/**
	 * When true, the unversioned design files (flow.xml, flowdata.xml and the debug form design)
	 * are read instead of the published versioned ones.
	 */
	private boolean bDebug = false; //调试模式
	private FlowModel flow = null; //流程模型
	private FlowDataModel flowData = null; //流程内容
	
	//表单信息
	private String systemId; //所属系统
	private String formId; //表单ID
	private String formVer; //表单版本号
	private ViewModel view; //表单模式
	private BusinessModel[] business; //表单逻辑
	
	public FlowProp() {
		
	}
	
	/**
	 * 装载流程信息
	 * @param instance
	 * @throws Exception
	 */
	public void load(InstanceModel instance)
		throws Exception
	{
		// The instance's run mode is passed as the debug flag, so a run mode of "D" loads the
		// design-time files.
		this.load(instance.getFlowOrgCode(), instance.getRunMode(), instance.getFlowCode(), 
			instance.getFlowVer(), instance.getSystemId(),instance.getFormId(), instance.getFormVer());
	}
	
	/**
	 * 装载流程信息
	 * @param codeorg
	 * @param flowcode
	 * @param debug
	 * @throws Exception
	 */
	public void load(String codeorg, String flowcode, String debug)
		throws Exception
	{		
		DatabaseBo dbo = new DatabaseBo();
		// Column values are read back with upper-case keys (FLOWCODE, VER, ...), which assumes
		// getRowData returns upper-cased column names.
		HashMap<String, String> map = dbo.getRowData("select * from eap_flow where orgcode=? and flowcode=?", 
				new String[] { codeorg, flowcode });
		// On a missing flow only a message is logged and every field keeps its previous value,
		// which is null on a fresh object, so callers must check getFlow or getFlowData.
		if (map == null || map.size() == 0) {
			DebugService.getInstance().info("流程" + codeorg + "." + flowcode + "不存在!");
			return;
		}
		this.load(codeorg, debug, 
			map.get("FLOWCODE"), map.get("VER"), map.get("SYSTEMID"), map.get("FORMID"), map.get("FORMVER"));
	}
	
	/**
	 * Parameter order differs from the public overloads: the debug flag comes second and the flow
	 * code third.
	 */
	private void load(String codeorg, String debug, String flowcode, String ver, 
			String systemid, String formid, String formver)
		throws Exception
	{
		// Both XML files live in one folder per org and flow code under the system path, for
		// example .../WEB-INF/config/_flow/<org>/<flow>/.
		String file = AppData.getInstance().getSystemPath() + 
				"/WEB-INF/config/_flow/" + codeorg +"/" + flowcode + "/";
		
		// Any value other than exactly "D" selects the published files, and a null debug value
		// throws here.
		bDebug = debug.equals("D");
		
		//加载 Flow
		if (bDebug) 
			flow = (FlowModel)XmlSerializer.getInstance().fromXMLFile(file + "flow.xml");
		else
			flow = (FlowModel)XmlSerializer.getInstance().fromXMLFile(file + "flow-" + ver + ".xml");
		//加载 Flow Data
		if (bDebug)
			file += "flowdata.xml";
		else
			file += "flowdata-" + ver + ".xml";
		flowData = (FlowDataModel)XmlSerializer.getInstance().fromXMLFile(file);
		
		this.systemId = systemid;
		this.formId = formid;
		this.formVer = formver;
		
		//加载表单设计
		view = FlowViewUtil.getFlowFormView(systemId, formId, formVer, bDebug);
		
		//加载逻辑
		business = FlowViewUtil.getBusiness(systemId, formId, formVer, bDebug);
	}
	
	public ViewModel getView() {
		return view;
	}
	
	public BusinessModel getBusiness(String biz) {
		// Returns null both when no logic was loaded and when no entry has the given code.
		if (business == null) return null;
		for (int i = 0; i < business.length; i++){
			if (business[i].getCode().equals(biz))
				return business[i];
		}
		return null;
	}
	
	public FlowModel getFlow() {
		return this.flow;
	}
	
	public FlowDataModel getFlowData() {
		return this.flowData;
	}
	
	public NodeModel getStartNode() {
		// The start node is the first node of type "S"; verifyFlowData is what ensures a flow has
		// exactly one.
		if (flowData == null || flowData.getNodes() == null)
			return null;
		for (int i = 0; i < flowData.getNodes().length; i++){
			if (flowData.getNodes()[i].getType().equals("S"))
				return flowData.getNodes()[i];
		}
		return null;
	}
	
	public NodeModel getNextNode() {
		NodeModel node = this.getStartNode();
		if (node == null || node.getRoutes()==null || node.getRoutes().equals(""))
			return null;
		// Routes is a comma-separated list of route codes, and only the first route is followed.
		// For example, "a,b" gives the next node of route "a".
		String[] str = node.getRoutes().split(",");
		return this.getNode(this.getRoute(str[0]).getNextNode());
	}
	
	public NodeModel getNode(String nodeId) {
		if (flowData == null || flowData.getNodes() == null)
			return null;
		for (int i = 0; i < flowData.getNodes().length; i++){
			// Node ids are compared with equals on the stored id, so a null nodeId simply finds no
			// match.
			if (flowData.getNodes()[i].getNodeId().equals(nodeId))
				return flowData.getNodes()[i];
		}
		return null;
	}
	
	public RouteModel getRoute(String routeId) {
		if (flowData == null || flowData.getRoutes() == null)
			return null;
		for (int i = 0; i < flowData.getRoutes().length; i++){
			if (flowData.getRoutes()[i].getCode().equals(routeId)) {
				RouteModel m = flowData.getRoutes()[i];
				// A route still labelled "路由" is renamed in place to its next node's name, when
				// that node exists. The change stays on the shared flowData object, so later lookups
				// see the new name.
				if (!m.getName().equals("路由")) {
					return m;
				} else {
					NodeModel n = this.getNode(m.getNextNode());
					if (n != null)
						m.setName(n.getName());
					return m;
				}
			}
		}
		return null;
	}
	
	/**
	 * 获取指定节点到指定节点之间的路由信息
	 * @param from
	 * @param to
	 * @return
	 */
	public RouteModel getRouteToNode(String from, String to) {
		// The from-node's own routes are checked first; a route to the target is built only when
		// none of them leads there.
		RouteModel route = null;
		NodeModel node = this.getNode(from);
		if (node == null) {
			DebugService.getInstance().info("起始节点:" + from + "不存在!");
			return null;
		}
		if (node.getRoutes() != null && !node.getRoutes().equals("")) {
			String str[] = node.getRoutes().split(",");
			for (int i = 0; i < str.length; i++) {
				route = this.getRoute(str[i]);
				// getRoute may rename a route labelled "路由" while it is scanned here, so the
				// returned route can carry the next node's name.
				if (route != null && route.getNextNode().equals(to)) {
					return route;
				}
			}
		}
		
		NodeModel next = this.getNode(to);
		if (next == null) {
			DebugService.getInstance().info("指向节点:" + to + "不存在!");
			return null;
		}
		
		// The built route uses the target node id as both its code and next node and takes the
		// node's name; it is returned only and never added to flowData.
		route = new RouteModel();
		route.setCode(to);
		route.setName(next.getName());
		route.setNextNode(to);
		return route;
	}
	
	public String getSystemId(){
		return this.systemId;
	}
	
	public String getFormId(){
		return this.formId;
	}
	
	public String getFormVer(){
		return this.formVer;
	}
	
	/**
	 * 验证流程内容是否有效
	 * @param data
	 * @throws Exception
	 */
	public static void verifyFlowData(FlowDataModel data) 
		throws Exception
	{
		if (data == null)
			throw new Exception("流程内容数据不存在,请在设计器中设置好流程后继续!");
		if (data.getNodes() == null)
			throw new Exception("流程没有节点,无法发布!");
		// At least three nodes are required, which leaves room for a start node, an end node and
		// one step between them.
		if (data.getNodes().length < 3)
			throw new Exception("流程必须具备两个以上节点!");
				
		int nStart = 0;
		boolean bEnd = false;
		for (int i = 0; i < data.getNodes().length; i++){
			// End nodes are exempt from the route check; every other node needs a non-empty route
			// list. For nodes S, A, E where S and A have routes, the check passes, while a second
			// "S" node makes it fail.
			if (data.getNodes()[i].getType().equals("E")) {
				bEnd = true;
				continue;
			} else {
				if (data.getNodes()[i].getRoutes() == null || data.getNodes()[i].getRoutes().equals(""))
					throw new Exception("环节:" + data.getNodes()[i].getName() + "没有后续路由!");
				if (data.getNodes()[i].getType().equals("S"))
					nStart++;
			}
		}
		
		if (nStart == 0)
			throw new Exception("流程没有开始节点!");
		if (nStart > 1)
			throw new Exception("流程不能有多个开始节点!");
		if (!bEnd)
			throw new Exception("流程没有结束节点!");
	}
	
	//根据表单设置,获取最大权限
	private HashMap<String, RightModel> getInitRights() {
		HashMap<String, RightModel> rights = new HashMap<String, RightModel>();
		// Requires a loaded view, and the result holds one full-write RightModel per page, keyed
		// by page code.
		PageModel[] page = this.view.getPages();
		for (int i = 0; i < page.length; i++) {
			rights.put(page[i].getCode(), this.getInitRight(page[i]));
		}
		return rights;
	}
	
	//获取 Page权限
	private RightModel getInitRight(PageModel page) {
		RightModel right = new RightModel();
		if (page.getFields() != null) {
			for (int i = 0; i < page.getFields().length; i++){
				right.getFields().put(page.getFields()[i].getCode(), "W");
				
				// A grid field also gets a sub-table entry whose rights come from the grid looked
				// up through the field's dict value.
				if (page.getFields()[i].getCtrlType().equals("GRID")) {
					//获取Grid控件
					GridModel grid = FlowViewUtil.getGrid(systemId, formId, formVer, bDebug, page.getFields()[i].getDict());
					right.getSubTable().put(page.getFields()[i].getCode(), getGridInitRight(grid));
				}
			}
		}
		if (page.getActions() != null) {
			for (int i = 0; i < page.getActions().length; i++){
				right.getActions().put(page.getActions()[i].getCode(), "W");
			}
		}
		if (page.getFieldSet() != null) {
			for (int i = 0; i < page.getFieldSet().length; i++) {
				if (page.getFieldSet()[i].getFields() != null) {
					// Fields of fieldsets sharing a code are merged into one map rather than
					// replacing each other.
					HashMap<String, String> map = right.getFieldset().get(page.getFieldSet()[i].getCode());
					if (map == null) {
						map = new HashMap<String, String>();
						right.getFieldset().put(page.getFieldSet()[i].getCode(), map);
					}
					for (int n = 0; n < page.getFieldSet()[i].getFields().length; n++){
						map.put(page.getFieldSet()[i].getFields()[n].getCode(), "W");
					}
				}
			}
		}
		return right;
	}
	
	//获取子表权限 (完全)
	private GridRightModel getGridInitRight(GridModel grid) {
		GridRightModel right = new GridRightModel();
		
		// Every grid column and grid action is granted "W", matching the full rights given to page
		// fields.
		for (int i = 0; i < grid.getColumns().length; i++) {
			right.getFields().put(grid.getColumns()[i].getCode(), "W");
		}
		if (grid.getActions() != null) {
			for (int i = 0; i < grid.getActions().length; i++) {
				right.getActions().put(grid.getActions()[i].getCode(), "W");
			}
		}
		return right;
	}
	
	/**
	 * 权限校验
	 * 最后返回点正常权限
	 * @return
	 */
	public HashMap<String, RightModel> verifyRight(HashMap<String, RightModel> nodeRight) {
		//初始权限
		HashMap<String, RightModel> rights = this.getInitRights();
		// Without node settings every page keeps full write rights.
		if (nodeRight == null)
			return rights;
				
		//权限以转入点配置为准
		Iterator<String> it = nodeRight.keySet().iterator();
		while(it.hasNext()) {
			String key = it.next();
			RightModel right = nodeRight.get(key);
			
			// Node settings for a page code that the form does not have are ignored.
			if (!rights.containsKey(key)) continue;
			
			this.putAllRights(rights.get(key), right);
		}
		return rights;
	}
	
	//将权列表配置写入正常权限列表中
	private void putAllRights(RightModel all, RightModel conf) {
		// Entries from the node overwrite the full rights key by key. With "amount" set to "W" and
		// the node giving "R", the result is "R", while fields the node does not mention stay "W".
		if (conf.getFields() != null && conf.getFields().size() > 0)
			all.getFields().putAll(conf.getFields());
		if (conf.getActions() != null && conf.getActions().size() > 0)
			all.getActions().putAll(conf.getActions());
		// Unlike plain fields and actions, fieldset and sub-table settings are applied only to
		// codes the form already has.
		if (conf.getFieldset() != null && conf.getFieldset().size() > 0) {
			Iterator<String> it = conf.getFieldset().keySet().iterator();
			while(it.hasNext()) {
				String key = it.next();
				if (conf.getFieldset().get(key) != null) {
					if (all.getFieldset().containsKey(key))
						all.getFieldset().get(key).putAll(conf.getFieldset().get(key)); 
				}
			}
		}
		if (conf.getSubTable() != null && conf.getSubTable().size() > 0) {
			Iterator<String> it = conf.getSubTable().keySet().iterator();
			while(it.hasNext()) {
				String key = it.next();
				GridRightModel grid = conf.getSubTable().get(key);
				if (all.getSubTable() != null && all.getSubTable().containsKey(key)) {
					if (grid.getFields() != null)
						all.getSubTable().get(key).getFields().putAll(grid.getFields());
					if (grid.getActions() != null)
						all.getSubTable().get(key).getActions().putAll(grid.getActions());
				}
			}
		}
	}
	
	public static void main(String args[]) 
		throws Exception
	{
		String str = "com.siqian.soft";
		// The dot is wrapped in a character class because split takes a regular expression, where
		// a bare "." would match every character.
		String[] s = str.split("[.]");
		for(int i = 0; i < s.length; i++){
			System.out.println(s[i]);
		}
	}
}
