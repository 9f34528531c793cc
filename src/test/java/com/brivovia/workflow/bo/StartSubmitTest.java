/*
 * Drives the entry points the platform uses around a running flow. StartupBo lists startable flows
 * and begins drafts, InstanceBo builds the management tree, and ProcessBo picks routes and actors
 * and submits work. Each test releases a flow under its own code. Every test except the first then
 * starts it as u1 with Run.start, which leaves a draft work, and moves it on either with
 * Run.submit or with Run.begin followed by ProcessBo calls that read run.req. Outcomes are checked
 * in the eap_draft, eap_instance, eap_done, eap_todo and eap_message tables.
 */
package com.brivovia.workflow.bo;

import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.model.FlowCtrlModel;
import com.brivovia.framework.model.dict.ItemModel;
import com.brivovia.framework.model.view.HandlerModel;
import com.brivovia.workflow.Run;
import com.brivovia.workflow.TestApp;
import com.brivovia.workflow.model.RouteModel;
import com.brivovia.workflow.runtime.FlowHandler;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.HashMap;

import static com.brivovia.workflow.Run.*;
import static org.junit.jupiter.api.Assertions.*;

/** Starting flows and submitting their works, as the platform calls StartupBo, InstanceBo and ProcessBo. */
class StartSubmitTest {
	private final Run run = new Run();

	@BeforeAll
	static void app() throws Exception {
		TestApp.init();
	}

	/** Start, A step for u2, M step for u3 and u4 (all of them), end. */
	static String simple(String code) throws Exception {
		// Shared shape: a is held by u2, and m goes to both u3 and u4 without a choice, since
		// selectAll is on.
		com.brivovia.workflow.model.NodeModel m = TestApp.node("m", "M", "U.u3,U.u4");
		m.setSelectAll("Y");
		return TestApp.releasedFlow(code, TestApp.canvas("s:S,a:A,m:M,e:E", "s-a,a-m,m-e"), TestApp.node("s", "S", null),
				TestApp.node("a", "A", "U.u2"), m);
	}

	@SuppressWarnings("unchecked")
	private String codes(Object flows) {
		String s = ",";
		for (HashMap<String, String> f : (ArrayList<HashMap<String, String>>) flows)
			s += f.get("FLOWCODE") + ",";
		return s;
	}

	@Test
	void startableAndManageableFlowsFollowAclAndTimeWindow() throws Exception {
		simple("mine1");
		HashMap<String, String> old = TestApp.flowMap("old1");
		// old1 gets an end time in the past and is only added, never released; it must not appear
		// among u3's flows.
		old.put("endtime", "2001-01-01 00:00:00");
		new FlowBo().addFlow(old);
		HashMap<String, Object> mine = new StartupBo().getMyFlow(TestApp.login("u3"));
		assertEquals("hr", ((ItemModel[]) mine.get("flowtype"))[0].getKey());
		assertTrue(codes(mine.get("flows")).contains(",mine1,"));
		assertFalse(codes(mine.get("flows")).contains(",old1,"));
		// Start rights differ by user: u3 sees mine1 in the list, while u2 does not.
		assertFalse(codes(new StartupBo().getMyFlow(TestApp.login("u2")).get("flows")).contains(",mine1,"));
		// u5's management tree has an entry that lists mine1's instances; u1 manages nothing and
		// gets a null node array, not an empty one.
		com.brivovia.framework.model.tree.NodeModel[] tree = new InstanceBo().getInstanceTree(TestApp.login("u5")).getNodes();
		boolean found = false;
		for (com.brivovia.framework.model.tree.NodeModel n : tree)
			found |= n.getAction().equals("/workflow/instance.cmd?$ACTION=list&flowcode=mine1");
		assertTrue(found);
		assertNull(new InstanceBo().getInstanceTree(TestApp.login("u1")).getNodes());
	}

	@Test
	void beginFlowNavigatesOrCreatesInstanceAndDraft() throws Exception {
		HashMap<String, String> flow = TestApp.flowMap("start1");
		// With enablenav set on the flow and enablenav=true in the request, beginFlow returns two
		// navigation entries, title and msgsend, instead of creating a draft.
		flow.put("enablenav", "Y");
		// {USERNAME} is replaced by the user's display name, so u1 gets Nu1的请假.
		flow.put("defaulttitle", "{USERNAME}的请假");
		new FlowBo().addFlow(flow);
		String pk = TestApp.flowPK("start1");
		// An onInit handler with business setdays is saved before release; it is what puts days 5
		// into the draft's form.
		HandlerModel init = new HandlerModel();
		init.setFieldSet("onInit");
		init.setBusiness("setdays");
		new EventBo().saveFlowHandler(pk, init);
		// The design sequence used here is: load the flow into StudioCache, save the canvas, then
		// release.
		StudioCache.getInstance().loadFlow(pk);
		StudioCache.getInstance().saveFlow(pk, TestApp.canvas("s:S,a:A,e:E", "s-a,a-e"));
		new FlowBo().releaseFlow(pk);

		HashMap<String, String> nav = new StartupBo().beginFlow(TestApp.login("u1"), TestApp.request("flowcode", "start1", "enablenav", "true"));
		assertEquals(2, nav.size());
		assertEquals("Nu1的请假", nav.get("title"));
		assertEquals("", nav.get("msgsend"));
		// Without navigation, start creates a draft at s and an instance with status D, and
		// forwards to dispatch.
		String wid = run.start("start1", "u1");
		assertEquals("dispatch", run.req.getForward());
		HashMap<String, String> draft = row("select * from eap_draft where wid=?", wid);
		assertEquals("s", draft.get("NODEID"));
		assertEquals("5", form(wid).get("main").get("days"));
		// The draft's rights are stored as serialized XML, and W appears in them for the start
		// step.
		assertTrue(draft.get("RIGHTS").contains("<string>W</string>"));
		HashMap<String, String> instance = row("select * from eap_instance where currentwid=?", wid);
		assertEquals("T-start1", instance.get("TITLE"));
		assertEquals("D", instance.get("STATUS"));

		// A request with no flowcode is refused with the flowcode-required message.
		Exception e = assertThrows(Exception.class, () -> new StartupBo().beginFlow(TestApp.login("u1"), TestApp.request()));
		assertEquals("需要启动的流程号参数flowcode不能为空!", e.getMessage());
		// u2 has no start right on start1.
		e = assertThrows(Exception.class, () -> run.start("start1", "u2"));
		assertEquals("当前用户没有启动流程:start1的权限!", e.getMessage());

		// deleteDraft removes both the draft row and the instance that points to it.
		new StartupBo().deleteDraft(new String[] { wid });
		assertNull(row("select WID from eap_draft where wid=?", wid));
		assertNull(row("select INSTANCEID from eap_instance where currentwid=?", wid));
	}

	@Test
	void submitRunsTheFlowToItsEnd() throws Exception {
		simple("chain1");
		String wid = run.start("chain1", "u1");
		String id = instanceOf(wid);
		// submit returns the next step and its actor: s moves on to a for u2.
		HashMap<String, Object> map = run.submit(wid, "u1");
		assertEquals("u2", map.get("actor"));
		assertEquals("a", map.get("nextnodeid"));
		assertEquals("u2:a:M", todos(id));
		// The comment ok-u1 on the done row is the one Run.submit supplies for u1.
		assertEquals("ok-u1", row("select COMMENTS from eap_done where wid=?", wid).get("COMMENTS"));
		assertNotNull(row("select PK from eap_message where wid=? and msgtype='TODO' and recipient='u2'", todo(id, "u2")));
		map = run.submit(todo(id, "u2"), "u2");
		// Both m actors come back joined as u3,u4, while u2 keeps a waiting entry at m.
		assertEquals("u3,u4", map.get("actor"));
		assertEquals("u2:m:W,u3:m:P,u4:m:P", todos(id));
		run.submit(todo(id, "u3"), "u3");
		assertEquals("u2:m:W,u4:m:P", todos(id));
		run.submit(todo(id, "u4"), "u4");
		assertEquals("", todos(id));
		HashMap<String, String> instance = row("select * from eap_instance where instanceid=?", id);
		assertEquals("F", instance.get("STATUS"));
		assertEquals("e", instance.get("CURNODEID"));
		assertNotNull(row("select PK from eap_message where wid=? and msgtype='FINISH' and recipient='u1'", id));
	}

	@Test
	void actorsComeFromScriptRouteRuleOrNode() throws Exception {
		com.brivovia.workflow.model.NodeModel c = TestApp.node("c", "A", "U.u1,U.u2");
		// noSelf drops the submitter u1 from c's actors U.u1,U.u2, which leaves u2 as the only
		// one, picked without asking.
		c.setNoSelf("Y");
		// s links to five steps, so begin lists five routes; route sd carries the rule tou4, and d
		// has no actors of its own.
		TestApp.releasedFlow("act1", TestApp.canvas("s:S,a:A,b:M,c:A,d:A,e:E", "s-a,s-b,s-c,s-d,s-e,a-e,b-e,c-e,d-e"),
				TestApp.node("s", "S", null), TestApp.node("a", "A", "D.d1"), TestApp.node("b", "M", "D.d1"), c,
				TestApp.node("d", "A", null), TestApp.route("sd", "tou4"));
		String wid = run.start("act1", "u1");
		ProcessBo bo = new ProcessBo();
		assertEquals(5, ((RouteModel[]) run.begin(wid, "u1").get("ROUTES")).length);
		// a's actors are department d1; with several candidates submitRoute forwards to the actor
		// page with a radio list of three.
		HashMap<String, Object> map = bo.submitRoute(wid, "a", run.req);
		assertEquals("actor", run.req.getForward());
		assertEquals(FlowHandler.ACTOR_LIST_RADIO, map.get("actortype"));
		assertEquals(3, ((String[][]) map.get("ACTORS")).length);
		run.begin(wid, "u1");
		// The type-M step b, with the same department, gets a check list instead.
		assertEquals(FlowHandler.ACTOR_LIST_CHECK, bo.submitRoute(wid, "b", run.req).get("actortype"));
		run.begin(wid, "u1");
		assertEquals("u2", bo.submitRoute(wid, "c", run.req).get("actor"));
		assertEquals("confirm", run.req.getForward());
		run.begin(wid, "u1");
		assertEquals("u4", bo.submitRoute(wid, "d", run.req).get("actor"));
		run.begin(wid, "u1");
		// The route to the end step has no actor and goes straight to confirm.
		assertNull(bo.submitRoute(wid, "e", run.req).get("actor"));
		assertEquals("confirm", run.req.getForward());
		// A ctrl stored on the draft with nextActors u3 overrides a's department actors; clearing
		// ctrl brings the choice back.
		FlowCtrlModel ctrl = new FlowCtrlModel();
		ctrl.setNextActors("u3");
		dbo.prepareUpdate("update eap_draft set ctrl=? where wid=?", new String[] { XmlSerializer.getInstance().toXML(ctrl), wid });
		run.begin(wid, "u1");
		assertEquals("u3", bo.submitRoute(wid, "a", run.req).get("actor"));
		dbo.prepareUpdate("update eap_draft set ctrl=null where wid=?", new String[] { wid });
		run.begin(wid, "u1");
		bo.submitRoute(wid, "a", run.req);
		// submitActor accepts u5, who comes from neither the node nor a rule, and submitWork with
		// an empty mode moves the work to a for u5.
		assertEquals("Nu5", bo.submitActor(wid, "u5", null).get("actorname"));
		bo.submitWork(wid, null, "");
		assertEquals("u5:a:M", todos(instanceOf(wid)));
	}

	@Test
	void aidAndAddTakeTheSubmitPath() throws Exception {
		TestApp.releasedFlow("aid1", TestApp.canvas("s:S,a:A,b:A,e:E", "s-a,s-b,a-e,b-e"), TestApp.node("s", "S", null),
				TestApp.node("a", "A", "U.u2"), TestApp.node("b", "A", "U.u3"));
		// Both modes list the two routes out of s and then end like a plain submit to b for u3.
		for (String mode : new String[] { "aid", "add" }) {
			String wid = run.start("aid1", "u1");
			assertEquals(2, ((RouteModel[]) run.begin(wid, "u1", "mode", mode).get("ROUTES")).length);
			assertEquals("u3", new ProcessBo().submitRoute(wid, "b", run.req).get("actor"));
			new ProcessBo().submitWork(wid, null, mode);
			assertEquals("u3:b:M", todos(instanceOf(wid)));
		}
	}
}
