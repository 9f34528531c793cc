/*
 * Checks the refusal messages FlowProp.verifyFlowData gives for malformed node lists. It also
 * checks AclUtil's starter, manager and reader answers for a flow whose rights are R.r1 and D.d2.
 * Both tests rely on the fixtures TestApp.init prepares.
 */
package com.brivovia.workflow.util;

import com.brivovia.workflow.TestApp;
import com.brivovia.workflow.bo.FlowBo;
import com.brivovia.workflow.bo.StudioCache;
import com.brivovia.workflow.model.FlowDataModel;
import com.brivovia.workflow.model.NodeModel;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.HashMap;

import static org.junit.jupiter.api.Assertions.*;

class FlowPropAclTest {
	@BeforeAll
	static void app() throws Exception {
		TestApp.init();
	}

	/**
	 * Each spec gives node n<i>: its first letter is the node type and the rest its routes, so
	 * "Sr" is type S with routes "r" and "A" has empty routes. No specs leaves the node list
	 * unset. The method returns the message of the exception verifyFlowData throws.
	 */
	private static String refusal(String... nodes) {
		FlowDataModel data = new FlowDataModel();
		if (nodes.length > 0) {
			NodeModel[] list = new NodeModel[nodes.length];
			for (int i = 0; i < nodes.length; i++)
				list[i] = TestApp.node("n" + i, nodes[i].substring(0, 1), null);
			for (int i = 0; i < nodes.length; i++)
				list[i].setRoutes(nodes[i].substring(1));
			data.setNodes(list);
		}
		return assertThrows(Exception.class, () -> FlowProp.verifyFlowData(data)).getMessage();
	}

	@Test
	void verifyFlowDataRefusesIncompleteFlows() {
		assertEquals("流程内容数据不存在,请在设计器中设置好流程后继续!",
				assertThrows(Exception.class, () -> FlowProp.verifyFlowData(null)).getMessage());
		assertEquals("流程没有节点,无法发布!", refusal());
		assertEquals("流程必须具备两个以上节点!", refusal("Sr", "E"));
		// Here n1 is the "A" node with empty routes, so the message names it.
		assertEquals("环节:节点n1没有后续路由!", refusal("Sr", "A", "E"));
		assertEquals("流程不能有多个开始节点!", refusal("Sr", "Sr", "E"));
		assertEquals("流程没有结束节点!", refusal("Sr", "Ar", "Ar"));
	}

	@Test
	void startManageAndReadRightsByRole() throws Exception {
		HashMap<String, String> map = TestApp.flowMap("acl1");
		map.put("startupid", "R.r1");
		map.put("admid", "R.r1");
		map.put("readerid", "D.d2");
		new FlowBo().addFlow(map);
		// Before release, u3 already counts as manager but not yet as starter; after the flow is
		// loaded into StudioCache and released, u3 can start it.
		assertFalse(AclUtil.isStarter(TestApp.login("u3"), "o1", "acl1"));
		assertTrue(AclUtil.isManager(TestApp.login("u3"), "o1", "acl1"));
		StudioCache.getInstance().loadFlow(TestApp.flowPK("acl1"));
		TestApp.release(TestApp.flowPK("acl1"), TestApp.canvas("s:S,a:A,e:E", "s-a,a-e"));
		assertTrue(AclUtil.isStarter(TestApp.login("u3"), "o1", "acl1"));
		assertFalse(AclUtil.isStarter(TestApp.login("u1"), "o1", "acl1"));
		assertFalse(AclUtil.isManager(TestApp.login("u5"), "o1", "acl1"));
		assertTrue(AclUtil.isReader(TestApp.login("u4"), "o1", "acl1"));
		assertFalse(AclUtil.isReader(TestApp.login("u2"), "o1", "acl1"));
	}
}
