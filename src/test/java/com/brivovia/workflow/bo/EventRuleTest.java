/*
 * Exercises the designer's event and rule stores. On an unreleased design it saves flow, node and
 * route handlers through EventBo and reads them back by event id and by list position. The event
 * lists have fixed lengths and orders. RuleBo must keep rules.xml, its own list and AppData's
 * shared rule map in step through add, update and delete.
 */
package com.brivovia.workflow.bo;

import com.brivovia.framework.AppData;
import com.brivovia.framework.model.RuleModel;
import com.brivovia.framework.model.view.HandlerModel;
import com.brivovia.workflow.TestApp;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Event handlers (EventBo) and rules (RuleBo) as the designer edits them. */
class EventRuleTest {
	@BeforeAll
	static void app() throws Exception {
		TestApp.init();
	}

	@Test
	void flowNodeAndRouteHandlersAreSavedAndReadBack() throws Exception {
		// Designed only, not released; route id "ae" comes from TestApp.canvas joining the route's
		// two ends.
		String pk = TestApp.design("events", TestApp.canvas("s:S,a:A,e:E", "s-a,a-e"));
		EventBo bo = new EventBo();
		HandlerModel[] flow = bo.listFlowEvents(pk);
		// Six flow events with onInit first; onFinish sits at index 2. A null event id gives a
		// handler whose business is null.
		assertEquals(6, flow.length);
		assertEquals("onInit", flow[0].getFieldSet());
		bo.saveFlowHandler(pk, TestApp.handler("onFinish", "mark"));
		assertEquals("mark", bo.getFlowHandler(pk, "onFinish").getBusiness());
		assertEquals("mark", bo.listFlowEvents(pk)[2].getBusiness());
		assertNull(bo.getFlowHandler(pk, null).getBusiness());

		// Nine node events, with onCommit at index 2. Changing h after the save leaves the stored
		// business unchanged, so the store keeps its own copy. An unknown node id throws.
		assertEquals(9, bo.listNodeEvents(pk, "a").length);
		HandlerModel h = TestApp.handler("onCommit", "setdays");
		bo.saveNodeHandler(pk, "a", h);
		h.setBusiness("changed");
		assertEquals("setdays", bo.getNodeHandler(pk, "a", "onCommit").getBusiness());
		assertEquals("setdays", bo.listNodeEvents(pk, "a")[2].getBusiness());
		assertThrows(Exception.class, () -> bo.listNodeEvents(pk, "zz"));

		// Two route events, with onBeforeSelectActor first. A null event id returns the handler
		// saved for that route, and an unknown flow PK throws.
		assertEquals(2, bo.listRouteEvents(pk, "ae").length);
		bo.saveRouteHandler(pk, "ae", TestApp.handler("onBeforeSelectActor", "subactors"));
		assertEquals("subactors", bo.getRouteHandler(pk, "ae", null).getBusiness());
		assertEquals("subactors", bo.listRouteEvents(pk, "ae")[0].getBusiness());
		assertThrows(Exception.class, () -> bo.listFlowEvents("999999"));
	}

	@Test
	void rulesFileAndSharedMapStayInStep() throws Exception {
		RuleBo bo = new RuleBo();
		int before = bo.listRules().length;
		// Codes are stored in lower case, so "newRULE" collides with "NewRule" and is rejected
		// with the duplicate message. After the update, the change shows both in AppData and at
		// the appended list index before.
		bo.addRule(TestApp.rule("NewRule", "CLASS", "x.Y", "z", null, null));
		assertEquals("newrule", bo.getRule("newrule").getCode());
		assertEquals(before + 1, bo.listRules().length);
		Exception e = assertThrows(Exception.class, () -> bo.addRule(TestApp.rule("newRULE", "CLASS", null, null, null, null)));
		assertEquals("规则号已经存在!", e.getMessage());
		RuleModel changed = TestApp.rule("newrule", "SCRIPT", null, null, null, "1");
		bo.updateRule(changed);
		assertEquals("SCRIPT", AppData.getInstance().getRule("newrule").getType());
		assertEquals("SCRIPT", bo.listRules()[before].getType());
		bo.deleteRules(new String[] { "newrule" });
		assertNull(bo.getRule("newrule"));
		assertEquals(before, bo.listRules().length);
	}
}
