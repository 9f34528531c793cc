/*
 * Tests sub-flows against the child flow released once in setup. The first test has
 * FlowHandler.createFlow start a child instance straight at a chosen step. The second has parent
 * step p launch the child and hold until the child finishes. Results are read from the
 * eap_instance, eap_done and eap_todo tables through Run's static query helpers.
 */
package com.brivovia.workflow.runtime;

import com.brivovia.framework.model.view.HandlerModel;
import com.brivovia.workflow.Run;
import com.brivovia.workflow.TestApp;
import com.brivovia.workflow.bo.EventBo;
import com.brivovia.workflow.model.NodeModel;
import com.brivovia.workflow.model.SubFlowModel;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.HashMap;

import static com.brivovia.workflow.Run.*;
import static org.junit.jupiter.api.Assertions.*;

class SubFlowTest {
	private final Run run = new Run();

	@BeforeAll
	static void app() throws Exception {
		TestApp.init();
		TestApp.releasedFlow("child", TestApp.canvas("s:S,a:A,e:E", "s-a,a-e"), TestApp.node("s", "S", null), TestApp.node("a", "A", "U.u2"));
	}

	@Test
	void createFlowStartsForTheSponsorAndSubmitsToTheStep() throws Exception {
		SubFlowModel sub = new SubFlowModel();
		sub.setOrgCode("o1");
		sub.setFlowCode("child");
		sub.setSponsor("u1");
		sub.setTitle("子");
		sub.setNextNode("a");
		sub.setActor("u4");
		String id = new FlowHandler().createFlow(sub);
		assertEquals("u4:a:M", todos(id));
		HashMap<String, String> instance = row("select * from eap_instance where instanceid=?", id);
		assertEquals("I", instance.get("STATUS"));
		assertEquals("u1", instance.get("SPONSORCODE"));
		assertEquals("u1", row("select ACTOR from eap_done where instanceid=?", id).get("ACTOR"));
		// Counting done rows first lets the failing createFlow with the unknown node zz show that
		// it leaves no done row behind.
		int done = rows("select WID from eap_done").size();
		sub.setNextNode("zz");
		assertThrows(Exception.class, () -> new FlowHandler().createFlow(sub));
		assertEquals(done, rows("select WID from eap_done").size());
	}

	@Test
	void aSubFlowStepWaitsForItsSubFlow() throws Exception {
		NodeModel p = TestApp.node("p", "P", "U.u3");
		p.setSubProcess("child");
		// With this mapping, the child's form is expected to carry extra.memo as 5 once p starts
		// it.
		p.setExParams("main.days:extra.memo");
		String canvas = TestApp.canvas("s:S,p:P,e:E", "s-p,p-e");
		String pk = TestApp.design("parent1", canvas, TestApp.node("s", "S", null), p);
		HandlerModel h = new HandlerModel();
		h.setFieldSet("onCommit");
		h.setBusiness("subactors");
		new EventBo().saveRouteHandler(pk, "sp", h);
		h.setBusiness("setdays");
		new EventBo().saveNodeHandler(pk, "s", h);
		TestApp.release(pk, canvas);
		String wid = run.start("parent1", "u1");
		run.submit(wid, "u1");
		String id = instanceOf(wid);
		String task = todo(id, "u3");
		assertEquals("N", row("select ACTIONTYPE from eap_todo where wid=?", task).get("ACTIONTYPE"));
		// The child instance is found through its startpoint, which holds the wid of the parent's
		// task at p.
		String sub = row("select INSTANCEID from eap_instance where startpoint=?", task).get("INSTANCEID");
		assertEquals("u4:a:M", todos(sub));
		assertEquals("5", form(todo(sub, "u4")).get("extra").get("memo"));
		// The parent's task refuses a submit while the child is open; once the child reaches
		// status F, the same submit goes through and finishes the parent.
		assertThrows(Exception.class, () -> run.submit(task, "u3"));
		run.submit(todo(sub, "u4"), "u4");
		assertEquals("F", row("select STATUS from eap_instance where instanceid=?", sub).get("STATUS"));
		run.submit(task, "u3");
		assertEquals("F", row("select STATUS from eap_instance where instanceid=?", id).get("STATUS"));
	}
}
