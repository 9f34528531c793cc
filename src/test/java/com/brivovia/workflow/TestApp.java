/*
 * Builds the shared test application: a temporary folder set as eap.path, with the oa/leave form
 * (view, grid, businesses), rules.xml and the flowtype dictionary. The same step seeds
 * organisation o1 with accounts, departments, roles, a position and groups. init runs once per
 * JVM, and every test class calls it first. The remaining helpers build the designer's inputs
 * (flow map, canvas XML, nodes, routes, handlers) and chain FlowBo and StudioCache into design and
 * release.
 */
package com.brivovia.workflow;

import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.bo.DatabaseBo;
import com.brivovia.framework.model.LoginModel;
import com.brivovia.framework.model.RequestModel;
import com.brivovia.framework.model.RuleModel;
import com.brivovia.framework.model.biz.BusinessModel;
import com.brivovia.framework.model.dict.ItemModel;
import com.brivovia.framework.model.grid.ColumnModel;
import com.brivovia.framework.model.grid.GridModel;
import com.brivovia.framework.model.view.ActionModel;
import com.brivovia.framework.model.view.FieldModel;
import com.brivovia.framework.model.view.FieldSetModel;
import com.brivovia.framework.model.view.HandlerModel;
import com.brivovia.framework.model.view.PageModel;
import com.brivovia.framework.model.view.ViewModel;
import com.brivovia.framework.util.LoginUtil;
import com.brivovia.workflow.bo.FlowBo;
import com.brivovia.workflow.bo.StudioCache;
import com.brivovia.workflow.model.NodeModel;
import com.brivovia.workflow.model.RouteModel;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

/**
 * The host's part for the tests: one application folder and database per test run, with a form
 * "oa/leave", rules, a dictionary and an organisation o1 of five users.
 */
public class TestApp {
	/**
	 * Every login and flow row the tests make belongs to this org.
	 */
	public static final String ORG = "o1";
	/**
	 * Stays null until init runs, then holds the folder path with a trailing slash, which the path
	 * concatenations below rely on.
	 */
	public static String path;

	/**
	 * synchronized together with the null check makes every init after the first return at once,
	 * so all test classes share one folder and one seeded database.
	 */
	public static synchronized void init() throws Exception {
		if (path != null)
			return;
		path = Files.createTempDirectory("eap").toString() + "/";
		System.setProperty("eap.path", path);
		// _flow holds the per-org flow folders (FlowBoTest looks under _flow/o1/<code>/), oa/leave
		// holds the form, and workflow/dict holds dictionaries.
		new File(path + "WEB-INF/config/_flow").mkdirs();
		new File(path + "WEB-INF/config/oa/leave").mkdirs();
		new File(path + "WEB-INF/config/workflow/dict").mkdirs();
		XmlSerializer xml = XmlSerializer.getInstance();
		xml.toXMLFile(view(), path + "WEB-INF/config/oa/leave/view.xml");
		GridModel grid = new GridModel();
		// Goes to grid-items.xml, the name paired with the GRID field's dict "items"; FlowBoTest
		// checks that release copies this file.
		grid.setColumns(new ColumnModel[] { column("qty", "数量"), column("price", "单价") });
		grid.setActions(new ActionModel[] { action("add", "增加") });
		xml.toXMLFile(grid, path + "WEB-INF/config/oa/leave/grid-items.xml");
		// Five businesses. setdays writes "5" into main.days, subactors sets sub-actors to u4, and
		// seeall writes login, work, instance, mode and params into days. mark calls
		// TestHandler.mark with the two values WID and main.title, and bad throws.
		xml.toXMLFile(new BusinessModel[] { business("setdays", "script", null, null, null,
				"form.setFieldValue(\"main\", \"days\", \"5\");"),
				business("subactors", "script", null, null, null, "process.setSubActors(\"u4\");"),
				business("seeall", "script", null, null, null, "form.setFieldValue(\"main\", \"days\", login.getUserCode() + work.getNodeId()"
						+ " + instance.getTitle() + process.getMode() + params);"),
				business("mark", "class", "com.brivovia.workflow.TestHandler", "mark", "WID,main.title", null),
				business("bad", "script", null, null, null, "throw new Exception(\"bad\");") },
				path + "WEB-INF/config/oa/leave/business.xml");
		// torole is a script rule over role r1 in the login's department; tou4 is a class rule
		// calling OuProvider.getUser with "[u4]".
		xml.toXMLFile(new RuleModel[] { rule("torole", "SCRIPT", null, null, null,
				"com.brivovia.ou.util.OuProvider.getUserInDeptByRole(login, \"r1\")"),
				rule("tou4", "CLASS", "com.brivovia.ou.util.OuProvider", "getUser", "[u4]", null) },
				path + "WEB-INF/config/rules.xml");
		ItemModel type = new ItemModel();
		type.setKey("hr");
		type.setValue("人事");
		// Key "hr" is the type that flowMap and Example give their flows.
		xml.toXMLFile(new ItemModel[] { type }, path + "WEB-INF/config/workflow/dict/flowtype.xml");
		DatabaseBo dbo = new DatabaseBo();
		// Each row is code, department and rank. The display name becomes "N"+code, which is why a
		// chart log starts with "Nu1:", and sn is the row index 0 to 4.
		String[][] users = { { "u1", "d1", "0" }, { "u2", "d1", "1" }, { "u3", "d2", "2" }, { "u4", "d2", "2" }, { "u5", "d1", "2" } };
		for (int i = 0; i < users.length; i++)
			dbo.prepareUpdate("insert into eap_account (code,name,orgcode,deptcode,personcode,rank,sn) values (?,?,?,?,?,?,?)",
					new String[] { users[i][0], "N" + users[i][0], ORG, users[i][1], "p" + users[i][0], users[i][2], "" + i });
		// Positional inserts. u2 and u3 hold role r1, u2 holds position p1, and u4 is in group g1;
		// role rs belongs to org o9, not o1.
		String[] rows = { "insert into eap_department values ('d1','D1','o1',1)", "insert into eap_department values ('d2','D2','o1',2)",
				"insert into eap_role values ('r1','R1','o1','N',1)", "insert into eap_role values ('rs','RS','o9','S',2)",
				"insert into eap_userrole values ('o1','u2','r1')", "insert into eap_userrole values ('o1','u3','r1')",
				"insert into eap_position values ('p1','P1','o1',1)", "insert into eap_userposition values ('o1','u2','p1')",
				"insert into eap_group values ('g1','G1','o1','P',1)", "insert into eap_group values ('g2','G2','o1','S',2)",
				"insert into eap_groupuser values ('o1','g1','u4')" };
		for (int i = 0; i < rows.length; i++)
			dbo.prepareUpdate(rows[i], null);
	}

	/**
	 * Page main has five fields, a save action and fieldset fs1 holding note; page extra holds
	 * memo.
	 */
	private static ViewModel view() {
		FieldModel grid = field("items", "GRID");
		grid.setDict("items");
		PageModel main = new PageModel();
		main.setCode("main");
		main.setName("主页");
		main.setFields(new FieldModel[] { field("title", "TEXT"), field("days", "TEXT"), field("files", "ATTACH"), grid,
				field("word", "WORDTEXT") });
		main.setActions(new ActionModel[] { action("save", "保存") });
		FieldSetModel set = new FieldSetModel();
		set.setCode("fs1");
		set.setName("附加");
		set.setFields(new FieldModel[] { field("note", "TEXT") });
		main.setFieldSet(new FieldSetModel[] { set });
		PageModel extra = new PageModel();
		extra.setCode("extra");
		extra.setName("其它");
		extra.setFields(new FieldModel[] { field("memo", "TEXT") });
		ViewModel view = new ViewModel();
		view.setName("请假单");
		view.setPages(new PageModel[] { main, extra });
		return view;
	}

	/**
	 * The display name is "F" plus the code.
	 */
	private static FieldModel field(String code, String type) {
		FieldModel f = new FieldModel();
		f.setCode(code);
		f.setName("F" + code);
		f.setCtrlType(type);
		return f;
	}

	private static ColumnModel column(String code, String title) {
		ColumnModel c = new ColumnModel();
		c.setCode(code);
		c.setTitle(title);
		return c;
	}

	private static ActionModel action(String code, String name) {
		ActionModel a = new ActionModel();
		a.setCode(code);
		a.setName(name);
		return a;
	}

	private static BusinessModel business(String code, String type, String catalog, String item, String params, String script) {
		BusinessModel b = new BusinessModel();
		b.setCode(code);
		b.setType(type);
		b.setCatalog(catalog);
		b.setItem(item);
		b.setParams(params);
		b.setScript(script);
		return b;
	}

	public static RuleModel rule(String code, String type, String className, String method, String params, String script) {
		RuleModel r = new RuleModel();
		r.setCode(code);
		r.setType(type);
		r.setClassName(className);
		r.setMethodName(method);
		r.setParams(params);
		r.setScript(script);
		return r;
	}

	public static LoginModel login(String user) throws Exception {
		return LoginUtil.getLoginByUserCode(ORG, user);
	}

	/**
	 * Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException.
	 */
	public static RequestModel request(String... keyValues) {
		RequestModel req = new RequestModel();
		for (int i = 0; i < keyValues.length; i += 2)
			req.getData().put(keyValues[i], keyValues[i + 1]);
		return req;
	}

	/** The form of a flow for FlowBo.addFlow, open to u1 and department d2 and managed by u5. */
	public static HashMap<String, String> flowMap(String code) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("orgcode", ORG);
		map.put("flowcode", code);
		map.put("flowname", "流程" + code);
		map.put("systemid", "oa");
		map.put("formid", "leave");
		map.put("starttime", "2000-01-01 00:00:00");
		map.put("endtime", "2999-12-31 00:00:00");
		map.put("status", "Y");
		map.put("type", "hr");
		map.put("startupid", "U.u1,D.d2");
		map.put("admid", "U.u5");
		map.put("enablenav", "N");
		return map;
	}

	public static String flowPK(String code) throws Exception {
		// addFlow stores codes in lower case, as FlowBoTest shows, so callers pass the lower-case
		// code. If no row matches, getRowData returns null and get throws NullPointerException.
		return new DatabaseBo().getRowData("select PK from eap_flow where orgcode=? and flowcode=?", new String[] { ORG, code }).get("PK");
	}

	/** Canvas XML of nodes "id:type" and routes "from-to" (route id from+to). */
	public static String canvas(String nodes, String routes) {
		// For nodes "s:S,a:A,e:E" and routes "s-a,a-e", this yields three nodes at x=1, y=2 and
		// lines with ids "sa" and "ae". The routes text must name at least one route: an empty
		// string splits to one empty entry, and split("-")[1] then throws.
		StringBuilder sb = new StringBuilder("<canvas max=\"99\">");
		for (String n : nodes.split(","))
			sb.append("<item id=\"" + n.split(":")[0] + "\" type=\"node\" nodetype=\"" + n.split(":")[1] + "\" x=\"1\" y=\"2\"/>");
		for (String r : routes.split(","))
			sb.append("<item id=\"" + r.replace("-", "") + "\" type=\"line\" from=\"" + r.split("-")[0] + "\" to=\"" + r.split("-")[1] + "\"/>");
		return sb.append("</canvas>").toString();
	}

	/** A node as the designer's node form sends it, with untread allowed. */
	public static NodeModel node(String id, String type, String actors) {
		NodeModel n = new NodeModel();
		n.setNodeId(id);
		n.setType(type);
		n.setName("节点" + id);
		n.setActors(actors);
		// Every node from this helper allows untread.
		n.setEnableUntread("Y");
		return n;
	}

	public static RouteModel route(String code, String rule) {
		RouteModel r = new RouteModel();
		r.setCode(code);
		r.setName("路由");
		r.setRule(rule);
		return r;
	}

	/** An event handler as the designer's event form sends it: the event id and the business to run. */
	public static HandlerModel handler(String event, String business) {
		// The event id travels in the fieldSet property, as in Example's onInit handler.
		HandlerModel h = new HandlerModel();
		h.setFieldSet(event);
		h.setBusiness(business);
		return h;
	}

	/** Adds and designs a flow (nodes and routes as the designer's forms send them); returns its PK. */
	public static String design(String code, String canvas, Object... items) throws Exception {
		// Node and route updates come after saveFlow, so the ids they name already exist on the
		// canvas. Items that are not NodeModel are cast to RouteModel, so any other type throws
		// ClassCastException.
		new FlowBo().addFlow(flowMap(code));
		String pk = flowPK(code);
		StudioCache.getInstance().loadFlow(pk);
		StudioCache.getInstance().saveFlow(pk, canvas);
		for (int i = 0; i < items.length; i++) {
			if (items[i] instanceof NodeModel)
				StudioCache.getInstance().updateNode(pk, (NodeModel) items[i]);
			else
				StudioCache.getInstance().updateRoute(pk, (RouteModel) items[i]);
		}
		return pk;
	}

	/** Saves the design and releases it. */
	public static String release(String pk, String canvas) throws Exception {
		StudioCache.getInstance().saveFlow(pk, canvas);
		new FlowBo().releaseFlow(pk);
		return pk;
	}

	public static String releasedFlow(String code, String canvas, Object... items) throws Exception {
		// The canvas is saved once while designing and again just before the release.
		return release(design(code, canvas, items), canvas);
	}
}
