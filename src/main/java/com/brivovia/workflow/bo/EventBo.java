/*
 * Reads and writes the event handlers attached to a workflow definition at three levels: the flow
 * itself, its nodes and its routes. Flow-level handlers live in a flow.xml file whose path is
 * built from the ORGCODE and FLOWCODE columns of the eap_flow row matched by the flow key, while
 * node and route handlers are read from and written to objects obtained from StudioCache. The list
 * methods return one HandlerModel per supported event in a fixed order, substituting blank
 * handlers for unset slots and stamping each with its event id and display label. The get methods
 * return one handler by id, and the save methods store a handler under the id held in its field
 * set; only the flow save writes the XML file back.
 */
package com.brivovia.workflow.bo;

import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.AppData;
import com.brivovia.framework.bo.DatabaseBo;
import com.brivovia.framework.model.view.HandlerModel;
import com.brivovia.workflow.model.FlowModel;
import com.brivovia.workflow.model.NodeModel;
import com.brivovia.workflow.model.RouteModel;

import java.util.ArrayList;
import java.util.HashMap;

public class EventBo {

	/**
	 * @function 获取流程的事件列表
	 */
	public HandlerModel[] listFlowEvents(String flowPK) throws Exception {
		DatabaseBo dbo = new DatabaseBo();
		// The flow key selects a single eap_flow row; a null or empty result means the flow is
		// unknown, so the method stops before touching the file system.
		HashMap<String, String> map = dbo.getRowData("select * from eap_flow where pk=?", new String[] { flowPK });
		if (map == null || map.size() == 0) {
			throw new Exception("流程信息不存在!");
		}
		// Example: with ORGCODE "A" and FLOWCODE "B" the path is the system path followed by
		// "WEB-INF/config/_flow/A/B/flow.xml"; here no slash is inserted after the system path.
		String filePath = AppData.getInstance().getSystemPath() + "WEB-INF/config/_flow/" + map.get("ORGCODE") + "/"
				+ map.get("FLOWCODE") + "/flow.xml";
		FlowModel flow = (FlowModel) XmlSerializer.getInstance().fromXMLFile(filePath);
		ArrayList<HandlerModel> list = new ArrayList<HandlerModel>();
		// An unset event is replaced by a new blank handler, so the returned array always holds
		// exactly six entries in the order init, abort, finish, timeout, hangup, resume.
		HandlerModel handler = flow.getOnInit();
		if (handler == null) {
			handler = new HandlerModel();
		}
		// The field set carries the event id, which saveFlowHandler later reads to decide which
		// slot of the flow receives the handler.
		handler.setFieldSet("onInit");
		handler.setName("流程初始化");
		list.add(handler);

		handler = flow.getOnAbort();
		if (handler == null) {
			handler = new HandlerModel();
		}
		handler.setFieldSet("onAbort");
		handler.setName("流程终止");
		list.add(handler);

		handler = flow.getOnFinish();
		if (handler == null) {
			handler = new HandlerModel();
		}
		handler.setFieldSet("onFinish");
		handler.setName("流程办结");
		list.add(handler);

		handler = flow.getOnTimeout();
		if (handler == null) {
			handler = new HandlerModel();
		}
		handler.setFieldSet("onTimeout");
		handler.setName("流程超时");
		list.add(handler);

		handler = flow.getOnHangup();
		if (handler == null) {
			handler = new HandlerModel();
		}
		handler.setFieldSet("onHangup");
		handler.setName("流程挂起");
		list.add(handler);

		handler = flow.getOnResume();
		if (handler == null) {
			handler = new HandlerModel();
		}
		handler.setFieldSet("onResume");
		handler.setName("流程恢复");
		list.add(handler);

		// Copies the six collected handlers into an array of the same size for the caller.
		HandlerModel[] events = new HandlerModel[list.size()];
		list.toArray(events);
		return events;
	}

	/**
	 * @function 获取流程事件
	 */
	public HandlerModel getFlowHandler(String flowPK, String eventId) throws Exception {
		DatabaseBo dbo = new DatabaseBo();
		HashMap<String, String> map = dbo.getRowData("select * from eap_flow where pk=?", new String[] { flowPK });
		if (map == null || map.size() == 0) {
			throw new Exception("流程信息不存在!");
		}
		// Builds the path with "/WEB-INF", unlike listFlowEvents, which appends "WEB-INF" directly
		// to the system path.
		HandlerModel event = null;
		String filePath = AppData.getInstance().getSystemPath() + "/WEB-INF/config/_flow/" + map.get("ORGCODE") + "/"
				+ map.get("FLOWCODE") + "/flow.xml";
		FlowModel flow = (FlowModel) XmlSerializer.getInstance().fromXMLFile(filePath);
		// A null or empty event id falls back to the flow initialisation event.
		if (eventId == null || eventId.equals("")) {
			eventId = "onInit";
		}
		// The checks are independent ifs; an id matching none of the six leaves event null, which
		// the final check turns into a blank handler.
		if (eventId.equals("onInit")) {
			event = flow.getOnInit();
		}
		if (eventId.equals("onAbort")) {
			event = flow.getOnAbort();
		}
		if (eventId.equals("onFinish")) {
			event = flow.getOnFinish();
		}
		if (eventId.equals("onTimeout")) {
			event = flow.getOnTimeout();
		}
		if (eventId.equals("onHangup")) {
			event = flow.getOnHangup();
		}
		if (eventId.equals("onResume")) {
			event = flow.getOnResume();
		}
		// Callers never receive null: a missing or unknown handler comes back as a new empty
		// HandlerModel.
		if (event == null) {
			event = new HandlerModel();
		}
		return event;
	}
/****************************************************************节点事件 **************************************************/

	/**
	 * @function 列出所有的节点事件
	 */
	public HandlerModel[] listNodeEvents(String flowPK, String nodeId) throws Exception {
		// Node handlers come from the cached node, not from flow.xml, so edits made through
		// saveNodeHandler are seen here without reading the file.
		NodeModel node = StudioCache.getInstance().getNode(flowPK, nodeId);

		HandlerModel event = null;
		// Lists nine events; onAfterMap and onBeforeMap are accepted by getNodeHandler and
		// saveNodeHandler but are not part of this list.
		ArrayList<HandlerModel> list = new ArrayList<HandlerModel>();
		event = node.getOnInit();
		if (event == null) {
			event = new HandlerModel();
		}
		// Each entry is labelled with its id so that saving it back through saveNodeHandler
		// selects the matching node slot.
		event.setFieldSet("onInit");
		event.setName("节点初始化");
		list.add(event);

		event = node.getOnToCommit();
		if (event == null) {
			event = new HandlerModel();
		}
		event.setFieldSet("onToCommit");
		event.setName("工作预提交时");
		list.add(event);

		event = node.getOnCommit();
		if (event == null) {
			event = new HandlerModel();
		}
		event.setFieldSet("onCommit");
		event.setName("工作提交时");
		list.add(event);

		event = node.getOnFinish();
		if (event == null) {
			event = new HandlerModel();
		}
		event.setFieldSet("onFinish");
		event.setName("工作办结时");
		list.add(event);

		event = node.getOnAbort();
		if (event == null) {
			event = new HandlerModel();
		}
		event.setFieldSet("onAbort");
		event.setName("流程终止");
		list.add(event);

		event = node.getOnUntread();
		if (event == null) {
			event = new HandlerModel();
		}
		event.setFieldSet("onUntread");
		event.setName("提交驳回时");
		list.add(event);

		event = node.getOnException();
		if (event == null) {
			event = new HandlerModel();
		}
		event.setFieldSet("onException");
		event.setName("程序异常时");
		list.add(event);

		event = node.getOnTimeout();
		if (event == null) {
			event = new HandlerModel();
		}
		event.setFieldSet("onTimeout");
		event.setName("超时办理");
		list.add(event);
		
		event = node.getOnThreadEnd();
		if (event == null) {
			event = new HandlerModel();
		}
		event.setFieldSet("onThreadEnd");
		event.setName("并发线程结束");
		list.add(event);

		// The result always has nine entries in the order built above, with blank handlers
		// standing in for unset events.
		HandlerModel[] handlers = new HandlerModel[list.size()];
		list.toArray(handlers);
		return handlers;
	}

	/**
	 * @function 获取节点事件
	 */
	public HandlerModel getNodeHandler(String flowPK, String nodeId, String eventId) throws Exception {
		NodeModel node = StudioCache.getInstance().getNode(flowPK, nodeId);

		HandlerModel event = null;
		// An empty or null id selects the node initialisation event.
		if (eventId == null || eventId.equals("")) {
			eventId = "onInit";
		}
		// Eleven ids are recognised; any other id yields a blank handler from the null check
		// below.
		if (eventId.equals("onAfterMap")) {
			event = node.getOnAfterMap();
		}
		if (eventId.equals("onBeforeMap")) {
			event = node.getOnBeforeMap();
		}
		if (eventId.equals("onAbort")) {
			event = node.getOnAbort();
		}
		if (eventId.equals("onToCommit")) {
			event = node.getOnToCommit();
		}
		if (eventId.equals("onCommit")) {
			event = node.getOnCommit();
		}
		if (eventId.equals("onException")) {
			event = node.getOnException();
		}
		if (eventId.equals("onFinish")) {
			event = node.getOnFinish();
		}
		if (eventId.equals("onInit")) {
			event = node.getOnInit();
		}
		if (eventId.equals("onThreadEnd")) {
			event = node.getOnThreadEnd();
		}
		if (eventId.equals("onTimeout")) {
			event = node.getOnTimeout();
		}
		if (eventId.equals("onUntread")) {
			event = node.getOnUntread();
		}
		if (event == null) {
			event = new HandlerModel();
		}

		return event;
	}

	/**
	 * Routes expose two events, before actor selection and on commit, each defaulted to a blank
	 * handler when unset.
	 */
	public HandlerModel[] listRouteEvents(String flowPK, String routeId) throws Exception {
		RouteModel route = StudioCache.getInstance().getRoute(flowPK, routeId);
		HandlerModel event = null;
		ArrayList<HandlerModel> list = new ArrayList<HandlerModel>();
		event = route.getOnBeforeSelectActor();
		if (event == null) {
			event = new HandlerModel();
		}
		event.setFieldSet("onBeforeSelectActor");
		event.setName("选择办理人前");
		list.add(event);

		event = route.getOnCommit();
		if (event == null) {
			event = new HandlerModel();
		}
		event.setFieldSet("onCommit");
		event.setName("流转经过路由时");
		list.add(event);

		HandlerModel[] handlers = new HandlerModel[list.size()];
		list.toArray(handlers);
		return handlers;
	}

	public HandlerModel getRouteHandler(String flowPK, String routeId, String eventId) throws Exception {
		RouteModel route = StudioCache.getInstance().getRoute(flowPK, routeId);
		HandlerModel event = null;
		// With no id given, the before-actor-selection handler is returned.
		if (eventId == null || eventId.equals("")) {
			eventId = "onBeforeSelectActor";
		}
		if (eventId.equals("onBeforeSelectActor")) {
			event = route.getOnBeforeSelectActor();
		}
		if (eventId.equals("onCommit")) {
			event = route.getOnCommit();
		}
		if (event == null) {
			event = new HandlerModel();
		}
		return event;
	}

	/**
	 * Loads the flow file, replaces the single slot named by the handler's field set and writes
	 * the whole flow back. The field set must be non-null because equals is called on it; an id
	 * matching none of the six slots leaves the flow unchanged, yet the file is still rewritten.
	 */
	public void saveFlowHandler(String flowPK, HandlerModel event) throws Exception {
		DatabaseBo dbo = new DatabaseBo();
		HashMap<String, String> map = dbo.getRowData("select * from eap_flow where pk=?", new String[] { flowPK });
		if (map == null || map.size() == 0) {
			throw new Exception("流程信息不存在!");
		}
		String filePath = AppData.getInstance().getSystemPath() + "/WEB-INF/config/_flow/" + map.get("ORGCODE") + "/"
				+ map.get("FLOWCODE") + "/flow.xml";
		FlowModel flow = (FlowModel) XmlSerializer.getInstance().fromXMLFile(filePath);
		String eventId = event.getFieldSet();
		if (eventId.equals("onInit")) {
			flow.setOnInit(event);
		}
		if (eventId.equals("onAbort")) {
			flow.setOnAbort(event);
		}
		if (eventId.equals("onFinish")) {
			flow.setOnFinish(event);
		}
		if (eventId.equals("onTimeout")) {
			flow.setOnTimeout(event);
		}
		if (eventId.equals("onHangup")) {
			flow.setOnHangup(event);
		}
		if (eventId.equals("onResume")) {
			flow.setOnResume(event);
		}
		// Persists the updated model to the same path it was read from.
		XmlSerializer.getInstance().toXMLFile(flow, filePath);
	}

	public void saveNodeHandler(String flowPK, String nodeId, HandlerModel event) throws Exception {
		NodeModel node = StudioCache.getInstance().getNode(flowPK, nodeId);
		// The node receives the object returned by clone() rather than the argument itself.
		event = (HandlerModel) event.clone();
		String eventId = event.getFieldSet();
		// Unlike saveFlowHandler, nothing is written to disk here; the change is made only on the
		// node obtained from StudioCache, and an unmatched id changes nothing.
		if (eventId.equals("onAfterMap")) {
			node.setOnAfterMap(event);
		}
		if (eventId.equals("onBeforeMap")) {
			node.setOnBeforeMap(event);
		}
		if (eventId.equals("onAbort")) {
			node.setOnAbort(event);
		}
		if (eventId.equals("onToCommit")) {
			node.setOnToCommit(event);
		}
		if (eventId.equals("onCommit")) {
			node.setOnCommit(event);
		}
		if (eventId.equals("onException")) {
			node.setOnException(event);
		}
		if (eventId.equals("onFinish")) {
			node.setOnFinish(event);
		}
		if (eventId.equals("onInit")) {
			node.setOnInit(event);
		}
		if (eventId.equals("onThreadEnd")) {
			node.setOnThreadEnd(event);
		}
		if (eventId.equals("onTimeout")) {
			node.setOnTimeout(event);
		}
		if (eventId.equals("onUntread")) {
			node.setOnUntread(event);
		}

	}

	public void saveRouteHandler(String flowPK, String routeId, HandlerModel event) throws Exception {
		RouteModel route = StudioCache.getInstance().getRoute(flowPK, routeId);
		// As with nodes, the route stores the clone; only the two route event ids have an effect,
		// and no file is written.
		HandlerModel handler = (HandlerModel) event.clone();
		String eventId = handler.getFieldSet();
		if (eventId.equals("onBeforeSelectActor")) {
			route.setOnBeforeSelectActor(handler);
		}
		if (eventId.equals("onCommit")) {
			route.setOnCommit(handler);
		}
	}

}
