package com.brivovia.workflow.runtime;

import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.model.FlowCtrlModel;
import com.brivovia.workflow.Run;
import com.brivovia.workflow.TestApp;
import com.brivovia.workflow.TestHandler;
import com.brivovia.workflow.bo.EventBo;
import com.brivovia.workflow.bo.StudioCache;
import com.brivovia.workflow.model.NodeModel;
import com.brivovia.workflow.model.PolicyModel;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.HashMap;

import static com.brivovia.workflow.Run.*;
import static org.junit.jupiter.api.Assertions.*;

/** Handlers, rules, route policies and CC at run time, on s -> a (u2) or b (by rule) -> end. */
class EventsRulesTest {
	/**
	 * Shared shape: s leads to both a and b, and each of them ends at e.
	 */
	private static final String CANVAS = TestApp.canvas("s:S,a:A,b:A,e:E", "s-a,s-b,a-e,b-e");
	private final Run run = new Run();

	@BeforeAll
	static void app() throws Exception {
		TestApp.init();
	}

	@Test
	void classAndScriptHandlersRunOnFlowAndNodeEvents() throws Exception {
		NodeModel a = TestApp.node("a", "A", "U.u2");
		a.setCC("U.u5");
		String pk = TestApp.design("ev1", TestApp.canvas("s:S,a:A,e:E", "s-a,a-e"), TestApp.node("s", "S", null), a);
		new EventBo().saveFlowHandler(pk, TestApp.handler("onFinish", "mark"));
		new EventBo().saveNodeHandler(pk, "a", TestApp.handler("onCommit", "seeall"));
		TestApp.release(pk, TestApp.canvas("s:S,a:A,e:E", "s-a,a-e"));
		String wid = run.start("ev1", "u1");
		String id = instanceOf(wid);
		run.submit(wid, "u1");
		String task = todo(id, "u2");
		FlowCtrlModel ctrl = new FlowCtrlModel();
		ctrl.setCC("U.u3,D.d2");
		dbo.prepareUpdate("update eap_todo set ctrl=? where wid=?", new String[] { XmlSerializer.getInstance().toXML(ctrl), task });
		run.submit(task, "u2");
		// seeall runs on a's commit and leaves u2aT-ev1submitnull in main.days, which contains the
		// actor, the node id, the instance title and the submit mode.
		assertEquals("u2aT-ev1submitnull", form(task).get("main").get("days"));
		// TestHandler's call log holds an entry made of the task's wid followed by a colon.
		assertTrue(TestHandler.calls.contains(task + ":"));
		assertEquals("U:u3,D:d2,", acl(task));
	}

	private static String acl(String wid) throws Exception {
		// Lists a work's ACL rows as TYPE:CONTENT, each followed by a comma.
		String s = "";
		for (HashMap<String, String> r : rows("select TYPE,CONTENT from eap_workacl where wid=?", wid))
			s += r.get("TYPE") + ":" + r.get("CONTENT") + ",";
		return s;
	}

	@Test
	void aFailingScriptStopsTheSubmit() throws Exception {
		String pk = TestApp.design("ev2", TestApp.canvas("s:S,a:A,e:E", "s-a,a-e"), TestApp.node("s", "S", null), TestApp.node("a", "A", "U.u2"));
		new EventBo().saveNodeHandler(pk, "s", TestApp.handler("onCommit", "bad"));
		TestApp.release(pk, TestApp.canvas("s:S,a:A,e:E", "s-a,a-e"));
		String wid = run.start("ev2", "u1");
		assertThrows(RuntimeException.class, () -> run.submit(wid, "u1"));
		assertEquals("", todos(instanceOf(wid)));
	}

	@Test
	void actorRuleAndFieldPolicyPickActorsAndRoute() throws Exception {
		NodeModel s = TestApp.node("s", "S", null);
		NodeModel b = TestApp.node("b", "A", "U.u5");
		// The rule torole on b overrides b's own actor u5, so the work at b goes to u2.
		b.setActorRule("torole");
		String pk = TestApp.design("rule1", CANVAS, s, TestApp.node("a", "A", "U.u2"), b);
		// setdays puts days 5 into the form when the flow starts.
		new EventBo().saveFlowHandler(pk, TestApp.handler("onInit", "setdays"));
		PolicyModel p = new PolicyModel();
		p.setType("field");
		p.setObject("main.days");
		p.setOperand(">=");
		p.setValue("4");
		p.setNodes("b");
		// The field policy main.days >= 4 sends s to b; with days 5 (5 >= 4) the submit picks b
		// rather than a.
		StudioCache.getInstance().addRoutePolicy(pk, "s", p);
		TestApp.release(pk, CANVAS);
		String wid = run.start("rule1", "u1");
		HashMap<String, Object> map = run.submit(wid, "u1");
		assertEquals("b", map.get("nextnodeid"));
		assertEquals("u2", map.get("actor"));
		assertEquals("u2:b:M", todos(instanceOf(wid)));
	}
}
