/*
 * Keeps the flow designer's working copy of each flow in memory, keyed by eap_flow primary key, so
 * that nodes, routes, node rights and route policies can be edited and then written to disk.
 * loadFlow must run for a key before the cache-based methods can use it; when the key is absent
 * they throw, print a message, return, or fail on a null dereference. saveFlow matches the cached
 * nodes and routes against the canvas XML sent by the designer, then writes flowdata.xml and
 * canvas.xml into the flow's org-code/flow-code folder. getCanvas and both getFlowChart overloads
 * read the database and files directly and never touch the map. Every access to the map happens
 * inside a synchronized method of the shared instance, or in a private helper called from one.
 */
package com.brivovia.workflow.bo;

import com.brivovia.commons.FileIO;
import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.AppData;
import com.brivovia.framework.bo.DatabaseBo;
import com.brivovia.framework.model.view.RightModel;
import com.brivovia.framework.util.KeyGenerator;
import com.brivovia.workflow.model.CanvasModel;
import com.brivovia.workflow.model.ElementModel;
import com.brivovia.workflow.model.FlowDataModel;
import com.brivovia.workflow.model.NodeModel;
import com.brivovia.workflow.model.PolicyModel;
import com.brivovia.workflow.model.RouteModel;
import com.brivovia.workflow.util.CanvasXml;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 流程设计器数据缓冲处理
 */
public class StudioCache {

	/**
	 * Created lazily by getInstance and then shared by every caller.
	 */
	private static StudioCache instance = null;
	/**
	 * An entry appears only when loadFlow runs for that key. Nothing in this class removes
	 * entries, and a reload replaces the stored model.
	 */
	private HashMap<String, FlowDataModel> mapCache;

	private StudioCache() {
		mapCache = new HashMap<String, FlowDataModel>();
	}

	/**
	 * Synchronized so concurrent first calls still create a single instance. The methods that read
	 * or change the map, or a cached flow's nodes and routes, synchronize on that instance.
	 */
	public static synchronized StudioCache getInstance() {
		if (instance == null) {
			System.out.println("创建流程图缓冲实例.............");
			instance = new StudioCache();
		}

		return instance;
	}
	
	/**
	 * 加载流程信息到内存
	 * @param flowPK
	 * @return
	 * 		返回eap_flow表信息
	 * @throws Exception
	 */
	public synchronized HashMap<String, String> loadFlow(String flowPK) throws Exception {
		// Throws when no eap_flow row has this key. Otherwise the first row supplies the org code,
		// flow code, system and form used below.
		DatabaseBo dbo = new DatabaseBo();
		ArrayList<HashMap<String, String>> list = dbo
				.prepareQuery("select * from eap_flow where pk=?",
						new String[] { flowPK });
		if (list.size() == 0) {
			throw new Exception("流程定义不存在!");
		}
		HashMap<String, String> map = list.get(0);
		String orgCode = map.get("ORGCODE");
		String flowId = map.get("FLOWCODE");
		// With ORGCODE "A" and FLOWCODE "F1" this gives
		// <systemPath>/WEB-INF/config/_flow/A/F1/flowdata.xml, the same path that saveFlow writes.
		String file = AppData.getInstance().getSystemPath()
				+ "/WEB-INF/config/_flow/" + orgCode + "/" + flowId+ "/flowdata.xml";
		FlowDataModel data = (FlowDataModel) XmlSerializer.getInstance().fromXMLFile(file);
		// When deserializing yields null, an empty model is cached so that a flow with no saved
		// data can still be designed.
		if (data == null) {
			data = new FlowDataModel();
		}
		// SYSTEMID and FORMID from the database row override whatever the XML file held.
		data.setSystem(map.get("SYSTEMID"));
		data.setFormId(map.get("FORMID"));
		// Overwrites any cached model for this key, so edits that were never saved are lost.
		mapCache.put(flowPK, data);
		return map;
	}

	/**
	 * 获取流程信息
	 * @param flowPK
	 * 			eap_flow表主键
	 * @return
	 */
	public synchronized FlowDataModel getFlow(String flowPK) {
		// Returns null until loadFlow has cached this key.
		return mapCache.get(flowPK);
	}

	/* GET NODE INFORMATION */
	/**
	 * 设置节点权限
	 * 
	 * @param flowPK
	 */
	public synchronized void setNodeRights(String flowPK, String nodeId,HashMap<String, RightModel> rights) {
		// Returns without an error when the flow is not cached. If no node has this id, the rights
		// are not stored anywhere.
		FlowDataModel data = mapCache.get(flowPK);
		if (data == null) {
			System.out.println("流程未处于设计模式!");
			return;
		}
		if (data != null && data.getNodes() != null) {
			for (int i = 0; i < data.getNodes().length; i++) {
				if (data.getNodes()[i].getNodeId().equals(nodeId)) {
					data.getNodes()[i].setRights(rights);
					break;
				}

			}
		}
	}

	/**
	 * 获取节点资料
	 * 
	 * @param flowPK
	 * @return
	 */
	public synchronized NodeModel getNode(String flowPK, String nodeId, String nodeType) throws Exception {
		// Unlike the two-argument overload, a missing node is not an error here. Only a missing
		// flow throws.
		FlowDataModel data = mapCache.get(flowPK);
		if (data == null) {
			throw new Exception("流程信息不存在!");
		}
		if (data != null && data.getNodes() != null) {
			for (int i = 0; i < data.getNodes().length; i++) {
				if (data.getNodes()[i].getNodeId().equals(nodeId)) {
					return data.getNodes()[i];
				}

			}
		}
		// A lookup miss creates the node and appends it to the cached flow, so calling this method
		// can change the cached data.
		return this.createNode(flowPK, nodeId, nodeType);
	}

	/**
	 * Callers must already hold the instance lock and have checked that the flow is cached,
	 * because data is dereferenced without a check. An unknown type code leaves the name unset.
	 * Duplicate node ids are not checked.
	 */
	private NodeModel createNode(String flowPK, String nodeId, String nodeType) {
		NodeModel node = new NodeModel();
		node.setNodeId(nodeId);
		if (nodeType.equals("S")) {
			node.setName("开始");
		} else if (nodeType.equals("E")) {
			node.setName("结束");
		} else if (nodeType.equals("A")) {
			node.setName("活动");
		} else if (nodeType.equals("M")) {
			node.setName("多人办理");
		} else if (nodeType.equals("P")) {
			node.setName("子流程");
		} else if (nodeType.equals("I")) {
			node.setName("方法调用");
		}
		node.setType(nodeType);
		FlowDataModel data = mapCache.get(flowPK);
		// The array is rebuilt on every append by copying the old entries and adding one more, so
		// the order of existing nodes is kept.
		ArrayList<NodeModel> list = new ArrayList<NodeModel>();
		if (data.getNodes() != null) {
			for (int i = 0; i < data.getNodes().length; i++) {
				list.add(data.getNodes()[i]);
			}
		}

		list.add(node);

		NodeModel[] nodes = new NodeModel[list.size()];
		list.toArray(nodes);

		data.setNodes(nodes);
		return node;
	}

	/**
	 * Never creates anything. It throws both when the flow or node list is missing and when no
	 * node has this id.
	 */
	public synchronized NodeModel getNode(String flowPK, String nodeId) throws Exception {
		FlowDataModel data = mapCache.get(flowPK);
		if (data != null && data.getNodes() != null) {
			for (int i = 0; i < data.getNodes().length; i++) {
				if (data.getNodes()[i].getNodeId().equals(nodeId)) {
					return data.getNodes()[i];
				}

			}
			throw new Exception("流程或节点不存在!");
		} else {
			throw new Exception("流程或节点不存在!");
		}

	}

	/**
	 * Copies the editable fields onto the cached node instead of replacing it. The node id,
	 * routes, rights and route rules are not copied, so they keep their cached values.
	 */
	public synchronized void updateNode(String flowPK, NodeModel node) throws Exception {
		FlowDataModel data = mapCache.get(flowPK);
		if (data != null && data.getNodes() != null) {
			NodeModel n = null;
			for (int i = 0; i < data.getNodes().length; i++) {
				if (data.getNodes()[i].getNodeId().equals(node.getNodeId())) {
					n = data.getNodes()[i];
					break;
				}
			}
			if (n == null) {
				throw new Exception("节点不存在!");
			}

			n.setActorRule(node.getActorRule());
			n.setEnableAddActor(node.getEnableAddActor());
			n.setEnableAgent(node.getEnableAgent());
			n.setEnableAid(node.getEnableAid());
			n.setEnableAbort(node.getEnableAbort());
			n.setEnableChange(node.getEnableChange());
			n.setEnableComment(node.getEnableComment());
			n.setEnableFree(node.getEnableFree());
			n.setEnableGoto(node.getEnableGoto());
			n.setEnableRedo(node.getEnableRedo());
			n.setEnableUntread(node.getEnableUntread());
			n.setEnableUrge(node.getEnableUrge());
			n.setEnableAsync(node.getEnableAsync());
			n.setEnableSupply(node.getEnableSupply());

			n.setMap(node.getMap());
			n.setMsgFormat(node.getMsgFormat());
			n.setMultiAdm(node.getMultiAdm());
			n.setMultiType(node.getMultiType());
			n.setName(node.getName());
			n.setNotify(node.getNotify());
			n.setReader(node.getReader());
			n.setSubProcess(node.getSubProcess());
			n.setExParams(node.getExParams());
			n.setTimeLimit(node.getTimeLimit());
			n.setType(node.getType());
			n.setVote(node.getVote());
			n.setWeight(node.getWeight());
			n.setActors(node.getActors());
			n.setActorsName(node.getActorsName());
			n.setCC(node.getCC());
			n.setCCName(node.getCCName());
			n.setSelectAll(node.getSelectAll());
			n.setNoSelf(node.getNoSelf());
		} else {
			throw new Exception("流程或节点信息不存在!");
		}
	}

	/* GET ROUTE INFORMATION */
	public synchronized RouteModel getRoute(String flowPK, String routeId) throws Exception {
		// Throws when the flow is not cached. A missing route is created with default values
		// rather than reported.
		FlowDataModel data = mapCache.get(flowPK);
		if (data == null) {
			throw new Exception("流程数据不存在!");
		}
		if (data.getRoutes() != null) {
			for (int i = 0; i < data.getRoutes().length; i++) {
				if (data.getRoutes()[i].getCode().equals(routeId)) {
					return data.getRoutes()[i];
				}

			}
		}
		return this.createRoute(flowPK, routeId);
	}

	/**
	 * The flow must already be cached, because data is used without a check. The new route gets
	 * the default name and no next node.
	 */
	public synchronized RouteModel createRoute(String flowPK, String routeId) {
		RouteModel route = new RouteModel();
		route.setCode(routeId);
		route.setName("路由");

		FlowDataModel data = mapCache.get(flowPK);

		ArrayList<RouteModel> list = new ArrayList<RouteModel>();
		if (data.getRoutes() != null) {
			for (int i = 0; i < data.getRoutes().length; i++) {
				list.add(data.getRoutes()[i]);
			}
		}

		list.add(route);

		RouteModel[] routes = new RouteModel[list.size()];
		list.toArray(routes);

		data.setRoutes(routes);
		return route;
	}

	/**
	 * Used by saveFlow so that a new route takes its name and target from the canvas. A null or
	 * empty name falls back to the default route name.
	 */
	private RouteModel createRoute(String flowPK, String routeId,
			String routeName, String to) {
		RouteModel route = new RouteModel();
		route.setCode(routeId);
		if (routeName == null || routeName.equals("")) {
			route.setName("路由");
		} else {
			route.setName(routeName);
		}
		route.setNextNode(to);
		FlowDataModel data = mapCache.get(flowPK);
		ArrayList<RouteModel> list = new ArrayList<RouteModel>();
		if (data.getRoutes() != null) {
			for (int i = 0; i < data.getRoutes().length; i++) {
				list.add(data.getRoutes()[i]);
			}
		}

		list.add(route);

		RouteModel[] routes = new RouteModel[list.size()];
		list.toArray(routes);

		data.setRoutes(routes);
		return route;
	}

	/**
	 * Updates only the name, map and rule. The next node is set from the canvas in saveFlow. A
	 * route code that matches nothing is ignored.
	 */
	public synchronized void updateRoute(String flowPK, RouteModel route) {
		FlowDataModel data = mapCache.get(flowPK);
		if (data != null && data.getRoutes() != null) {
			for (int i = 0; i < data.getRoutes().length; i++) {
				if (data.getRoutes()[i].getCode().equals(route.getCode())) {
					data.getRoutes()[i].setName(route.getName());
					data.getRoutes()[i].setMap(route.getMap());
					data.getRoutes()[i].setRule(route.getRule());
					break;
				}
			}
		} else {
			System.out.println("流程数据不存在!");
		}
	}

	/**
	 * 保存流程画布数据
	 * 
	 * @param flowPK
	 * @param xml
	 * @throws Exception
	 */
	public synchronized void saveFlow(String flowPK, String xml) throws Exception {
		// Returns without saving when the flow was never loaded into the cache.
		FlowDataModel data = mapCache.get(flowPK);
		if (data == null) {
			return;
		}

		CanvasModel canvas = CanvasXml.fromXml(xml);
		ArrayList<NodeModel> list = new ArrayList<NodeModel>();
		ArrayList<RouteModel> lstRoute = new ArrayList<RouteModel>();

		// Items whose type is "node" become nodes, and every other item is treated as a route. The
		// canvas decides which nodes and routes survive.
		for (int i = 0; i < canvas.getItems().length; i++) {
			boolean bExist = false;
			// 节点
			if (canvas.getItems()[i].getType().equals("node")) {
				if (data.getNodes() != null) {
					for (int n = 0; n < data.getNodes().length; n++) {
						if (data.getNodes()[n].getNodeId().equals(
								canvas.getItems()[i].getId())) {
							bExist = true;
							// An existing node keeps its settings, but its outgoing route list is
							// rebuilt from the canvas.
							list.add(data.getNodes()[n]);
							data.getNodes()[n].setRoutes(this.getRoutes(canvas,
									data.getNodes()[n].getNodeId()));
							break;
						}
					}
				}
				if (!bExist) {
					// createNode also appends to the cached array, but that array is replaced by
					// list at the end of this loop.
					NodeModel node = this.createNode(flowPK, canvas.getItems()[i]
							.getId(), canvas.getItems()[i].getNodeType());
					node.setRoutes(this.getRoutes(canvas, node.getNodeId()));
					list.add(node);
				}
			}
			// 连接线
			else {
				if (data.getRoutes() != null) {
					for (int n = 0; n < data.getRoutes().length; n++) {
						if (data.getRoutes()[n].getCode().equals(
								canvas.getItems()[i].getId())) {
							bExist = true;
							lstRoute.add(data.getRoutes()[n]);
							// For an existing route only the target changes. Its name, map and
							// rule stay as they were edited.
							data.getRoutes()[n].setNextNode(canvas.getItems()[i]
									.getTo());
							break;
						}
					}
				}
				if (!bExist) {
					// Like createNode above, this appends to the cached route array, and that
					// array is replaced by lstRoute below.
					lstRoute.add(this.createRoute(flowPK, canvas.getItems()[i].getId(),
							canvas.getItems()[i].getName(), canvas.getItems()[i].getTo()));
				}
			}
		}

		NodeModel[] nodes = null;
		// Nodes that are no longer on the canvas are dropped here. An empty result is stored as
		// null, not as an empty array, which matches the null checks in the other methods.
		if (list.size() > 0) {
			nodes = new NodeModel[list.size()];
			list.toArray(nodes);
		}
		data.setNodes(nodes);

		RouteModel[] routes = null;
		// Routes follow the same rule: only those on the canvas are kept, and none means null.
		if (lstRoute.size() > 0) {
			routes = new RouteModel[lstRoute.size()];
			lstRoute.toArray(routes);
		}
		data.setRoutes(routes);

		DatabaseBo dbo = new DatabaseBo();
		ArrayList<HashMap<String, String>> ls = dbo
				.prepareQuery("select * from eap_flow where pk=?",
						new String[] { flowPK });
		// The cached model has already been replaced at this point. If the eap_flow row no longer
		// exists, get(0) throws before anything is written.
		HashMap<String, String> map = ls.get(0);

		String file = AppData.getInstance().getSystemPath()+ "/WEB-INF/config/_flow/" + map.get("ORGCODE") + "/"
				+ map.get("FLOWCODE") + "/flowdata.xml";
		// flowdata.xml is written before canvas.xml. If the first write throws, the canvas file is
		// left unchanged while the cache already holds the new data.
		XmlSerializer.getInstance().toXMLFile(data, file);
		
		// 保存画布数据
		file = AppData.getInstance().getSystemPath() + "/WEB-INF/config/_flow/"
				+ map.get("ORGCODE") + "/" + map.get("FLOWCODE") + "/canvas.xml";
		CanvasXml.writeXML(canvas, file);
	}

	/**
	 * Joins, in canvas order, the ids of items whose from equals nodeId. For items R1 (from N1),
	 * R2 (from N2) and R3 (from N1), node N1 gets "R1,R3". A node with no outgoing items gets "".
	 */
	private String getRoutes(CanvasModel canvas, String nodeId) {
		String str = "";
		for (int i = 0; i < canvas.getItems().length; i++) {
			if (canvas.getItems()[i].getFrom() != null
					&& canvas.getItems()[i].getFrom().equals(nodeId)) {
				if (!str.equals("")) {
					str = str + ",";
				}
				str = str + canvas.getItems()[i].getId();
			}
		}

		return str;
	}
	
	/**
	 * 获取流程画布设计数据
	 * @param flowPK
	 * 		eap_flow表主键
	 * @return
	 * @throws Exception
	 */
	public String getCanvas(String flowPK) throws Exception {
		// Reads the saved canvas.xml from disk, so it does not need loadFlow and does not show
		// unsaved edits.
		DatabaseBo dbo = new DatabaseBo();
		HashMap<String, String> map = dbo.getRowData(
				"select * from eap_flow where pk=?", new String[] { flowPK });
		//组织路径
		String file = AppData.getInstance().getSystemPath()
				+ "/WEB-INF/config/_flow/" + map.get("ORGCODE") + "/"
				+ map.get("FLOWCODE") + "/canvas.xml";


		return FileIO.readUTF8File(file);
	}

	/**
	 * 获取当前流程状态图
	 * 
	 * @param instanceId
	 * @return
	 * @throws Exception
	 */
	public String getFlowChart(String instanceId) throws Exception {
		DatabaseBo dbo = new DatabaseBo();
		HashMap<String, String> map = dbo.getRowData(
				"select * from eap_instance where instanceid=?",
				new String[] { instanceId });
		// Kept before map is reused for the work rows below.
		String curNode = map.get("CURNODEID");
		String str = AppData.getInstance().getSystemPath()
				+ "/WEB-INF/config/_flow/" + map.get("FLOWORGCODE") + "/"
				+ map.get("FLOWCODE") + "/";
		// 如果为设计模式，加载当前画布
		if (map.get("RUNMODE") != null && map.get("RUNMODE").equals("D")) {
			str = str + "canvas.xml";
		}
		// 版本模式,加载版本画布数据
		else {
			str = str + "canvas-" + map.get("FLOWVER") + ".xml";
		}
		CanvasModel canvas = CanvasXml.fromXmlFile(str);
		// Returns null when the canvas file cannot be loaded.
		if (canvas == null) {
			return null;
		}

		ArrayList<HashMap<String, String>> list = dbo
				.prepareQuery(
						"select WID,ACTORNAME,STARTTIME,NODEID from eap_vw_work where instanceid=? order by starttime",
						new String[] { instanceId });
		// Work rows are ordered by start time, so each element's log builds up in time order.
		for (int i = 0; i < list.size(); i++) {
			map = list.get(i);
			// str holds the row's node id here, and is reused below for the element's log text.
			str = map.get("NODEID");

			for (int n = 0; n < canvas.getItems().length; n++) {
				// 画布对象
				ElementModel e = canvas.getItems()[n];
				// The current node is marked only inside this loop, so an instance with no work
				// rows returns a chart with no active element.
				if (e.getId().equals(curNode)) {
					e.setActive("true");
				}
				if (e.getId().equals(str)) {
					e.setPass("true");
					// When a node has several work rows, later rows overwrite the WID, so the
					// element keeps the id of the latest one.
					e.setWid(map.get("WID")); // 任务ID
					str = e.getLog();
					// Entries are joined with ";". Two rows for one node give
					// "actorA:time1;actorB:time2".
					if (str == null || str.equals("")) {
						str = map.get("ACTORNAME") + ":" + map.get("STARTTIME");
					} else {
						str = str + ";" + map.get("ACTORNAME") + ":"
								+ map.get("STARTTIME");
					}
					e.setLog(str);
				}
			}
		}

		return CanvasXml.toXML(canvas);
	}

	/**
	 * 获取流程状态图
	 * @param orgCode
	 * @param flowCode
	 * @param debug
	 * 		读取具体版本还是当前设计数据。true当前设计数据，false读取指定版本
	 * @return
	 * @throws Exception
	 */
	public String getFlowChart(String orgCode, String flowCode, String debug)
			throws Exception {
		DatabaseBo dbo = new DatabaseBo();
		
		HashMap<String, String> map = dbo.getRowData(
				"select * from eap_flow where orgcode=? and flowcode=?",
				new String[] { orgCode, flowCode });
		String file = AppData.getInstance().getSystemPath()
				+ "/WEB-INF/config/_flow/" + map.get("ORGCODE") + "/"
				+ map.get("FLOWCODE") + "/";

		// Only the exact string "true" selects canvas.xml. null or any other value reads
		// canvas-<VER>.xml.
		if (debug != null && debug.equals("true")) {
			file = file + "canvas.xml";
		} else {
			file = file + "canvas-" + map.get("VER") + ".xml";
		}

		return FileIO.readUTF8File(file);
	}

	/**
	 * Returns null when the flow or node is missing, as well as when the node has no rights.
	 */
	public synchronized HashMap<String, RightModel> getNodeRight(String flowPK, String nodeId) {
		FlowDataModel data = mapCache.get(flowPK);
		if (data != null && data.getNodes()!=null) {
			for (int i = 0; i < data.getNodes().length; i++) {
				if (data.getNodes()[i].getNodeId().equals(nodeId)) {
					return data.getNodes()[i].getRights();
				}
			}
		}

		return null;
	}

	/**
	 * Throws only when the flow or its node list is missing. An unknown node id returns null, the
	 * same result as a node with no rules.
	 */
	public synchronized PolicyModel[] getRoutePolicy(String flowPK, String nodeId) throws Exception {
		FlowDataModel data = mapCache.get(flowPK);
		if (data != null && data.getNodes()!=null) {
			for (int i = 0; i < data.getNodes().length; i++) {
				if (data.getNodes()[i].getNodeId().equals(nodeId)) {
					return data.getNodes()[i].getRouteRule();
				}
			}
		}else{
			throw new Exception("流程或节点不存在!");
		}

		return null;
	}

	public synchronized void addRoutePolicy(String flowPK, String nodeId, PolicyModel policy) throws Exception {
		// The new code is assigned before the node lookup, so the caller's policy object is
		// changed even when nothing is added.
		policy.setCode(KeyGenerator.getGlobalKey());
		FlowDataModel data = mapCache.get(flowPK);
		if (data != null && data.getNodes()!=null) {
			NodeModel node = null;
			for (int i = 0; i < data.getNodes().length; i++) {
				if (data.getNodes()[i].getNodeId().equals(nodeId)) {
					node = data.getNodes()[i];
					break;
				}
			}
			if (node == null) {
				// An unknown node id is ignored without an error.
				return;
			}

			// Copies the current rules and appends the new policy at the end, then stores a new
			// array.
			ArrayList<PolicyModel> ls = new ArrayList<PolicyModel>();
			if (node.getRouteRule() != null) {
				for (int i = 0; i < node.getRouteRule().length; i++) {
					ls.add(node.getRouteRule()[i]);
				}
			}
			ls.add(policy);
			PolicyModel[] po = new PolicyModel[ls.size()];
			ls.toArray(po);
			node.setRouteRule(po);

		}else{
			throw new Exception("流程或节点不存在!");
		}
	}

	public synchronized void updateRoutePolicy(String flowPK, String nodeId, PolicyModel policy) throws Exception {
		FlowDataModel data = mapCache.get(flowPK);
		if (data != null && data.getNodes()!=null) {
			NodeModel node = null;
			for (int i = 0; i < data.getNodes().length; i++) {
				if (data.getNodes()[i].getNodeId().equals(nodeId)) {
					node = data.getNodes()[i];
					break;
				}
			}

			if (node == null || node.getRouteRule() == null) {
				return;
			}

			// Replaces the first rule whose code matches, in the existing array. A code that
			// matches nothing is ignored.
			for (int i = 0; i < node.getRouteRule().length; i++) {
				if (node.getRouteRule()[i].getCode().equals(policy.getCode())) {
					node.getRouteRule()[i] = policy;
					break;
				}
			}
		}else{
			throw new Exception("流程或节点不存在!");
		}
	}

	public synchronized void deleteRoutePolicy(String flowPK, String nodeId, PolicyModel policy) throws Exception {
		FlowDataModel data = mapCache.get(flowPK);
		if (data != null && data.getNodes()!=null) {
			NodeModel node = null;
			for (int i = 0; i < data.getNodes().length; i++) {
				if (data.getNodes()[i].getNodeId().equals(nodeId)) {
					node = data.getNodes()[i];
					break;
				}
			}

			if (node == null || node.getRouteRule() == null) {
				return;
			}

			// Keeps every rule whose code differs, so any duplicates of the code are all removed.
			ArrayList<PolicyModel> ls = new ArrayList<PolicyModel>();
			for (int i = 0; i < node.getRouteRule().length; i++) {
				if (!policy.getCode().equals(node.getRouteRule()[i].getCode())) {
					ls.add(node.getRouteRule()[i]);
				}
			}
			// When the last rule is removed, the node's rules are set to null rather than an empty
			// array, matching the null checks above.
			if (ls.size() == 0) {
				node.setRouteRule(null);
				return;
			}

			PolicyModel[] po = new PolicyModel[ls.size()];
			ls.toArray(po);

			node.setRouteRule(po);

		}else{
			throw new Exception("流程或节点不存在!");
		}
	}

}
