/*
 * Checks two read paths on small released flows. One is the instance chart from StudioCache, with
 * passed and active marks, wids and logs, and the design-versus-released view by flow code. The
 * other is ReadBo's to-read list built from CC entries, with a title condition, paging and
 * eap_readlog. Each test starts an instance through Run and checks the engine's rows and XML.
 */
package com.brivovia.workflow.bo;

import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.model.FlowCtrlModel;
import com.brivovia.framework.model.PagingModel;
import com.brivovia.framework.model.db.ConditionModel;
import com.brivovia.workflow.Run;
import com.brivovia.workflow.TestApp;
import com.brivovia.workflow.model.CanvasModel;
import com.brivovia.workflow.model.ElementModel;
import com.brivovia.workflow.model.NodeModel;
import com.brivovia.workflow.util.CanvasXml;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.HashMap;

import static com.brivovia.workflow.Run.*;
import static org.junit.jupiter.api.Assertions.*;

/** The flow chart of an instance and the to-read list, on u1 -> a (u2) -> end. */
class ChartReadTest {
	/**
	 * Run keeps the last request, so one instance per test class is enough.
	 */
	private final Run run = new Run();

	@BeforeAll
	static void app() throws Exception {
		TestApp.init();
	}

	/**
	 * Linear search by element id; returns null when the id is not on the canvas.
	 */
	private static ElementModel item(CanvasModel canvas, String id) {
		for (ElementModel e : canvas.getItems())
			if (e.getId().equals(id))
				return e;
		return null;
	}

	@Test
	void flowChartMarksPassedAndActiveItems() throws Exception {
		String pk = TestApp.releasedFlow("chart1", TestApp.canvas("s:S,a:A,e:E", "s-a,a-e"), TestApp.node("s", "S", null), TestApp.node("a", "A", "U.u2"));
		String wid = run.start("chart1", "u1");
		run.submit(wid, "u1");
		String id = instanceOf(wid);
		CanvasModel chart = CanvasXml.fromXml(StudioCache.getInstance().getFlowChart(id));
		assertEquals("true", item(chart, "s").getPass());
		assertNull(item(chart, "s").getActive());
		assertEquals(wid, item(chart, "s").getWid());
		// u1's display name is "Nu1" (TestApp's "N"+code), so the log of s starts with it.
		assertTrue(item(chart, "s").getLog().startsWith("Nu1:"));
		assertEquals("true", item(chart, "a").getActive());
		assertEquals(todo(id, "u2"), item(chart, "a").getWid());
		assertNull(item(chart, "e").getPass());

		// Saves a changed design without releasing it. With "true" the chart shows the saved
		// canvas (node b); with null it shows the released one (node a).
		StudioCache.getInstance().loadFlow(pk);
		StudioCache.getInstance().saveFlow(pk, TestApp.canvas("s:S,b:A,e:E", "s-b,b-e"));
		assertTrue(StudioCache.getInstance().getFlowChart("o1", "chart1", "true").contains("id=\"b\""));
		assertTrue(StudioCache.getInstance().getFlowChart("o1", "chart1", null).contains("id=\"a\""));
	}

	@Test
	void toReadListsWorksSharedWithTheLoginLessThoseRead() throws Exception {
		NodeModel s = TestApp.node("s", "S", null);
		s.setCC("U.u5");
		NodeModel a = TestApp.node("a", "A", "U.u2");
		a.setCC("U.u3");
		TestApp.releasedFlow("read1", TestApp.canvas("s:S,a:A,e:E", "s-a,a-e"), s, a);
		String wid = run.start("read1", "u1");
		FlowCtrlModel ctrl = new FlowCtrlModel();
		// Overrides the draft's CC before submit. u5 is named directly, d2 covers u3 and u4, r1
		// covers u2 and u3, and g1 covers u4. u1 falls under none of them, so only u1 is left out
		// below.
		ctrl.setCC("U.u5,D.d2,R.r1,G.g1");
		dbo.prepareUpdate("update eap_draft set ctrl=? where wid=?", new String[] { XmlSerializer.getInstance().toXML(ctrl), wid });
		run.submit(wid, "u1");
		for (String user : new String[] { "u2", "u3", "u4", "u5" }) {
			ArrayList<HashMap<String, String>> works = ReadBo.getToreadWorks(TestApp.login(user), null, null);
			assertTrue(works.stream().anyMatch(w -> w.get("WID").equals(wid)), user);
		}
		assertTrue(ReadBo.getToreadWorks(TestApp.login("u1"), null, null).stream().noneMatch(w -> w.get("WID").equals(wid)));
		// Run.start titles instances "T-"+code, so this matches the one read1 instance. With page
		// size 1, page 2 is empty.
		ConditionModel cond = new ConditionModel();
		cond.setField("TITLE");
		cond.setOperand("=");
		cond.setValue("T-read1");
		PagingModel page = new PagingModel();
		page.setPageNo(1);
		page.setPageSize(1);
		ArrayList<HashMap<String, String>> works = ReadBo.getToreadWorks(TestApp.login("u5"), new ConditionModel[] { cond }, page);
		assertEquals(1, works.size());
		assertEquals("T-read1", works.get(0).get("TITLE"));
		page.setPageNo(2);
		assertEquals(0, ReadBo.getToreadWorks(TestApp.login("u5"), new ConditionModel[] { cond }, page).size());
		// A read-log row for u5 takes the work off u5's list.
		dbo.prepareUpdate("insert into eap_readlog (wid,usercode) values (?,?)", new String[] { wid, "u5" });
		assertTrue(ReadBo.getToreadWorks(TestApp.login("u5"), null, null).stream().noneMatch(w -> w.get("WID").equals(wid)));
		// The step's own CC applies when its work names none.
		String task = todo(instanceOf(wid), "u2");
		run.submit(task, "u2");
		// The task's ACL row reads U.u3, the CC set on node a.
		assertEquals("U.u3", row("select TYPE||'.'||CONTENT as CC from eap_workacl where wid=?", task).get("CC"));
		assertTrue(ReadBo.getToreadWorks(TestApp.login("u3"), null, null).stream().anyMatch(w -> w.get("WID").equals(task)));
	}
}
