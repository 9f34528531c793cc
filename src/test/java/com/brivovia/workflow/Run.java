package com.brivovia.workflow;

import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.bo.DatabaseBo;
import com.brivovia.framework.model.RequestModel;
import com.brivovia.workflow.bo.ProcessBo;
import com.brivovia.workflow.bo.StartupBo;

import java.util.ArrayList;
import java.util.HashMap;

/** The host's calls of a running flow, as one user after another works on it. */
public class Run {
	public static final DatabaseBo dbo = new DatabaseBo();
	public RequestModel req;

	/** Starts the flow for the user without navigation; returns the draft's wid. */
	public String start(String code, String user) throws Exception {
		req = TestApp.request("flowcode", code, "enablenav", "false", "title", "T-" + code);
		return new StartupBo().beginFlow(TestApp.login(user), req).get("wid");
	}

	public HashMap<String, Object> begin(String wid, String user, String... data) throws Exception {
		req = TestApp.request(data);
		return new ProcessBo().beginSubmit(wid, req, TestApp.login(user));
	}

	/** Submits in mode submit with the actors the engine chose, when it chose them. */
	public HashMap<String, Object> submit(String wid, String user) throws Exception {
		HashMap<String, Object> map = begin(wid, user);
		if ("confirm".equals(req.getForward()))
			new ProcessBo().submitWork(wid, null, "ok-" + user);
		return map;
	}

	public static HashMap<String, String> row(String sql, String... params) throws Exception {
		return dbo.getRowData(sql, params);
	}

	public static ArrayList<HashMap<String, String>> rows(String sql, String... params) throws Exception {
		return dbo.prepareQuery(sql, params);
	}

	public static String instanceOf(String wid) throws Exception {
		return row("select INSTANCEID from eap_vw_work where wid=?", wid).get("INSTANCEID");
	}

	/** The form of the work, by page. */
	@SuppressWarnings("unchecked")
	public static HashMap<String, HashMap<String, Object>> form(String wid) throws Exception {
		return (HashMap<String, HashMap<String, Object>>) XmlSerializer.getInstance().fromXML(
				row("select CONTENT from eap_vw_work where wid=?", wid).get("CONTENT"));
	}

	/** The todo works of the instance, "actor:node:actiontype" by wid. */
	public static String todos(String instanceId) throws Exception {
		String s = "";
		for (HashMap<String, String> r : rows("select ACTOR,NODEID,ACTIONTYPE from eap_todo where instanceid=? order by wid", instanceId))
			s += (s.equals("") ? "" : ",") + r.get("ACTOR") + ":" + r.get("NODEID") + ":" + r.get("ACTIONTYPE");
		return s;
	}

	/** The wid of the user's todo in the instance. */
	public static String todo(String instanceId, String user) throws Exception {
		return row("select WID from eap_todo where instanceid=? and actor=? order by wid", instanceId, user).get("WID");
	}
}
