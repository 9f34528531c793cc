package com.brivovia.workflow.bo;

import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.bo.DatabaseBo;
import com.brivovia.workflow.TestApp;
import com.brivovia.workflow.model.FlowModel;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.HashMap;

import static org.junit.jupiter.api.Assertions.*;

class FlowBoTest {
	@BeforeAll
	static void app() throws Exception {
		TestApp.init();
	}

	@Test
	void addFlowWritesRowRightsAndFileThatLoadFlowReadsBack() throws Exception {
		HashMap<String, String> map = TestApp.flowMap("Leave1");
		map.put("readerid", "R.r1");
		new FlowBo().addFlow(map);
		String pk = TestApp.flowPK("leave1");
		DatabaseBo dbo = new DatabaseBo();
		assertEquals(4, dbo.prepareQuery("select * from eap_flowacl where orgcode=? and flowcode=?", new String[] { "o1", "leave1" }).size());
		assertEquals("u5", dbo.getRowData("select CONTENT from eap_flowacl where flowcode=? and accesstype='MANAGE'", new String[] { "leave1" }).get("CONTENT"));
		FlowModel flow = (FlowModel) XmlSerializer.getInstance().fromXMLFile(TestApp.path + "WEB-INF/config/_flow/o1/leave1/flow.xml");
		assertEquals("流程Leave1", flow.getFlowName());
		assertEquals("oa", flow.getSystem());
		HashMap<String, String> row = StudioCache.getInstance().loadFlow(pk);
		assertEquals("leave1", row.get("FLOWCODE"));
		assertEquals("0", row.get("VER"));
		assertEquals("leave", StudioCache.getInstance().getFlow(pk).getFormId());
	}
}
