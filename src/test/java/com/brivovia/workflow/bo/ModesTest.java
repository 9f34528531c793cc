package com.brivovia.workflow.bo;

import com.brivovia.workflow.Run;
import com.brivovia.workflow.TestApp;
import com.brivovia.workflow.model.NodeModel;
import com.brivovia.workflow.model.RouteModel;
import com.brivovia.workflow.runtime.FlowHandler;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.brivovia.workflow.Run.*;
import static org.junit.jupiter.api.Assertions.*;

/** The other modes of ProcessBo.beginSubmit, on u1 -> a (u2) -> b (u3) -> end. */
class ModesTest {
	/**
	 * JUnit Jupiter builds a new test-class instance for each test method by default, so each test
	 * gets its own Run, its own request and its own ProcessBo.
	 */
	private final Run run = new Run();
	private final ProcessBo bo = new ProcessBo();

	/**
	 * Runs once before every test in the class, so each test creates fresh instances on this same
	 * released flow.
	 */
	@BeforeAll
	static void app() throws Exception {
		TestApp.init();
		NodeModel s = TestApp.node("s", "S", null);
		// Redo is switched on only for the start step, which is why redo on a's finished work is
		// refused later.
		s.setEnableRedo("Y");
		NodeModel a = TestApp.node("a", "A", "U.u2");
		// Abort and urge are enabled on a only; b is released without them, which the second half
		// of the abort test depends on.
		a.setEnableAbort("Y");
		a.setEnableUrge("Y");
		// The canvas shorthand lists node:type pairs and from-to edges; b is the last step before
		// e.
		TestApp.releasedFlow("modes", TestApp.canvas("s:S,a:A,b:A,e:E", "s-a,a-b,b-e"), s, a, TestApp.node("b", "A", "U.u3"));
	}

	/** Starts an instance and submits it to u2 at a; returns the instance id. */
	private String atA() throws Exception {
		// The draft wid returned by start is the work at s, and submitting it as u1 hands the flow
		// to u2 at a.
		String wid = run.start("modes", "u1");
		run.submit(wid, "u1");
		return instanceOf(wid);
	}

	@Test
	void gotoSendsTheWorkToAnyStep() throws Exception {
		String id = atA();
		String wid = todo(id, "u2");
		// In goto mode begin lists three routes here, even though u5 opens the work rather than
		// its holder u2; u5 is later stored as PRESENTER on the done row.
		assertEquals(3, ((RouteModel[]) run.begin(wid, "u5", "mode", "goto").get("ROUTES")).length);
		// With a null route argument, the target step and actor come from nextnodeid and actor in
		// the request data.
		run.req.getData().put("nextnodeid", "b");
		run.req.getData().put("actor", "u4");
		assertEquals("Nu4", bo.submitRoute(wid, null, run.req).get("actorname"));
		bo.submitWork(wid, null, "goto");
		// u4 now holds b, although b's configured actor is u3.
		assertEquals("u4:b:M", todos(id));
		assertEquals("u5", row("select PRESENTER from eap_done where wid=?", wid).get("PRESENTER"));
	}

	@Test
	void untreadAndSupplyHandTheWorkToAPassedStep() throws Exception {
		// Both modes take the same path and give the same result, so one loop covers them, and
		// each pass starts a new instance.
		for (String mode : new String[] { "untread", "supply" }) {
			String id = atA();
			String wid = todo(id, "u2");
			// From a, the only step already passed is s, so exactly one route comes back.
			RouteModel[] passed = (RouteModel[]) run.begin(wid, "u2", "mode", mode).get("ROUTES");
			assertEquals(1, passed.length);
			run.req.getData().put("nextnodeid", passed[0].getCode());
			// s has no configured actors, so u1 is taken from whoever handled s before.
			assertEquals("u1", bo.submitRoute(wid, passed[0].getCode(), run.req).get("actor"));
			bo.submitWork(wid, null, mode);
			assertEquals("u1:s:M", todos(id));
			assertEquals(mode, row("select SUBMITMODE from eap_done where wid=?", wid).get("SUBMITMODE"));
			assertEquals(mode, row("select ASSIGNTYPE from eap_todo where instanceid=?", id).get("ASSIGNTYPE"));
		}
	}

	@Test
	void changeHandsTheStepToAnotherActor() throws Exception {
		String id = atA();
		String wid = todo(id, "u2");
		// Change mode keeps the current step and asks for one actor through a radio list.
		assertEquals("radio", run.begin(wid, "u2", "mode", "change").get("actortype"));
		run.req.getData().put("actor", "u5");
		bo.submitRoute(wid, null, run.req);
		bo.submitWork(wid, null, "change");
		// The step stays a; only its holder moves from u2 to u5.
		assertEquals("u5:a:M", todos(id));
	}

	@Test
	void abortEndsTheInstanceWhereTheStepAllowsIt() throws Exception {
		String id = atA();
		String wid = todo(id, "u2");
		// Abort opens on a confirm page rather than a route list, and here u5 opens it, not the
		// holder.
		run.begin(wid, "u5", "mode", "abort");
		assertEquals("confirm", run.req.getForward());
		bo.submitWork(wid, null, "abort");
		assertEquals("A", row("select STATUS from eap_instance where instanceid=?", id).get("STATUS"));
		assertEquals("", todos(id));
		// A second instance is moved on to b, where enableAbort was never set.
		run.submit(todo(id = atA(), "u2"), "u2");
		String b = todo(id, "u3");
		run.begin(b, "u3", "mode", "abort");
		// begin still succeeds on b; the refusal comes only from submitWork.
		Exception e = assertThrows(Exception.class, () -> bo.submitWork(b, null, "abort"));
		assertEquals("本环节不允许终止流程!", e.getMessage());
	}

	@Test
	void redoTakesBackADoneWorkWhileItsNextWaits() throws Exception {
		// Redo is run on the draft wid itself, which became the done work at s once it was
		// submitted.
		String draft = run.start("modes", "u1");
		run.submit(draft, "u1");
		String id = instanceOf(draft);
		// In redo mode begin returns a confirmation question in result instead of routes.
		assertEquals("您真的要将工作拿回重办吗?", run.begin(draft, "u1", "mode", "redo").get("result"));
		bo.submitWork(draft, null, "redo");
		// Redo pulls the work back from u2 at a and gives u1 the s step again.
		assertEquals("u1:s:M", todos(id));
		assertEquals("redo", row("select SUBMITMODE from eap_done where wid=?", draft).get("SUBMITMODE"));
		String s = todo(id, "u1");
		// Second round: s is submitted again and u2 also finishes a, so the work after s is no
		// longer waiting.
		run.submit(s, "u1");
		run.submit(todo(id, "u2"), "u2");
		run.begin(s, "u1", "mode", "redo");
		// Redo is refused once the following work has been finished.
		Exception e = assertThrows(Exception.class, () -> bo.submitWork(s, null, "redo"));
		assertEquals("提交的工作已经办结，不允许拿回重办!", e.getMessage());
		// a's finished work is found by node id; redo on it fails because enableRedo is set only
		// on s.
		String a = row("select WID from eap_done where instanceid=? and nodeid='a'", id).get("WID");
		run.begin(a, "u2", "mode", "redo");
		e = assertThrows(Exception.class, () -> bo.submitWork(a, null, "redo"));
		assertEquals("当前工作不允许拿回重办!", e.getMessage());
	}

	@Test
	void urgeQueuesAMessageForSponsorOrManager() throws Exception {
		String wid = todo(atA(), "u2");
		// u1 started the instance, and u5 is accepted as well, so in this setup u5 counts as a
		// flow manager.
		new FlowHandler().urgedWork(wid, TestApp.login("u1"));
		new FlowHandler().urgedWork(wid, TestApp.login("u5"));
		// Two urges leave six URGE rows for u2, that is three per urge when both add the same
		// number.
		assertEquals(6, rows("select PK from eap_message where wid=? and msgtype='URGE' and recipient='u2'", wid).size());
		// u3 neither started the instance nor manages the flow, so the call throws.
		Exception e = assertThrows(Exception.class, () -> new FlowHandler().urgedWork(wid, TestApp.login("u3")));
		assertEquals("当前用户不是流程启动者或流程管理员,无法进行催办!", e.getMessage());
	}
}
