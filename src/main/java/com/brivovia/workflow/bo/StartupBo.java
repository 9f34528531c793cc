/*
 * Handles starting workflows: it lists the flows a user may start together with the flow types,
 * removes drafts, and starts a flow. beginFlow checks the flow code and the user's right to start
 * it, loads the flow's eap_flow row and its flowdata.xml, and then settles the title and message
 * mode. It either returns those two values so that navigation can be shown, or creates an instance
 * through FlowHandler and returns its id and current wid.
 */
package com.brivovia.workflow.bo;

import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.AppData;
import com.brivovia.framework.biz.Dictionary;
import com.brivovia.framework.bo.DatabaseBo;
import com.brivovia.framework.model.LoginModel;
import com.brivovia.framework.model.RequestModel;
import com.brivovia.framework.model.dict.ItemModel;
import com.brivovia.framework.util.Utilities;
import com.brivovia.workflow.model.FlowDataModel;
import com.brivovia.workflow.runtime.FlowHandler;
import com.brivovia.workflow.util.AclUtil;
import com.brivovia.workflow.util.FlowProp;

import java.util.ArrayList;
import java.util.HashMap;

public class StartupBo {

	public HashMap<String, Object> getMyFlow(LoginModel login) throws Exception {

		// Flows come from AclUtil for the STARTUP kind and this login, and flow types come from
		// the workflow dictionary; both are returned under fixed keys.
		ArrayList<HashMap<String, String>> flows = AclUtil.getFlows("STARTUP",
				login, null, null, null);

		Dictionary dict = new Dictionary("workflow", login);
		ItemModel[] items = dict.getDictItems("flowtype", null, null);

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("flowtype", items);
		map.put("flows", flows);

		return map;
	}

	public void deleteDraft(String[] selected) throws Exception {

		DatabaseBo dbo = new DatabaseBo();
		// Drafts and instances are removed by the same wid values, with draft rows first.
		dbo.delete("delete eap_draft where wid=?", selected);
		dbo.delete("delete eap_instance where currentwid=?", selected);
	}

	public HashMap<String, String> beginFlow(LoginModel login, RequestModel req)
			throws Exception {

		String flowCode = (String) req.getData().get("flowcode");
		String params = (String) req.getData().get("params");
		String title = (String) req.getData().get("title");
		String msgsend = (String) req.getData().get("msgsend");
		String enablenav = (String) req.getData().get("enablenav");
		String debug = (String) req.getData().get("debug");

		if (flowCode == null || flowCode.equals("")) {
			throw new Exception("需要启动的流程号参数flowcode不能为空!");
		}

		if (!AclUtil.isStarter(login, login.getOrgCode(), flowCode)) {
			throw new Exception("当前用户没有启动流程:" + flowCode + "的权限!");
		}

		DatabaseBo dbo = new DatabaseBo();
		HashMap<String, String> map = dbo
				.getRowData(
						"select * from eap_flow where orgcode=? and flowcode=? ",
						new String[] { login.getOrgCode(), flowCode });

		// The org and flow code taken from the eap_flow row, not from the request, build the path
		// to flowdata.xml.
		String file = AppData.getInstance().getSystemPath()
				+ "WEB-INF/config/_flow/" + map.get("ORGCODE") + "/"
				+ map.get("FLOWCODE") + "/" + "flowdata.xml";
		FlowDataModel flow = (FlowDataModel) XmlSerializer.getInstance()
				.fromXMLFile(file);

		FlowProp.verifyFlowData(flow);

		// A blank title falls back to the row's DEFAULTTITLE, which is resolved through
		// Utilities.getPropValue for this login.
		if (title == null || title.equals("")) {
			title = map.get("DEFAULTTITLE");
			if (title != null && !title.equals("")) {
				title = Utilities.getPropValue(login, title);
			}
		}

		// 未启用流程导航时直接创建流程实例
		boolean bRun = false;
		// Either the request value "false" or the row value "N" skips navigation; with enablenav
		// null and ENABLENAV "Y", bRun stays false.
		if (enablenav != null && enablenav.equals("false")) {
			bRun = true;
		}

		if (!bRun) {
			String s = map.get("ENABLENAV");
			if (s != null && s.equals("N")) {
				bRun = true;
			}
		}

		if (bRun) {
			// Only a directly created instance needs a title, so "未命名" is used when none is left.
			if (title == null || title.equals("")) {
				title = "未命名";
			}
		}

		if (msgsend == null || msgsend.equals("")) {
			msgsend = map.get("MSGMODE");
		}

		// msgsend is never null in the result: it takes the request value, then MSGMODE, then the
		// empty string.
		if (msgsend == null) {
			msgsend = "";
		}

		// The row map is reused as the result, so clearing it drops every eap_flow column before
		// title and msgsend go in.
		map.clear();
		map.put("title", title);
		map.put("msgsend", msgsend);

		// 弹出流程导航
		if (!bRun) {
			return map;
		}

		FlowHandler fh = new FlowHandler();

		HashMap<String, String> m = new HashMap<String, String>();
		m.put("params", params);

		if (debug == null || debug.equals("")) {
			debug = "false";
		}

		// 创建流程实例
		String str = fh
				.createInstance(flowCode, login, title, m, msgsend, debug);

		map.put("instanceid", str);

		// The new instance's CURRENTWID is read back from eap_instance and returned as wid.
		m = dbo.getRowData("select * from eap_instance where instanceid=?",
				new String[] { str });

		map.put("wid", m.get("CURRENTWID"));

		req.setForward("dispatch");
		return map;
	}
}
