/*
 * Exercises the designer side. TestApp.design opens a flow for design and returns its pk, and that
 * pk keys every StudioCache call. saveFlow rebuilds the flow's nodes and routes from a canvas and
 * writes flowdata.xml under a folder named by organization and flow code. The tests read and
 * change nodes, routes, node rights and route policies held in the cache. StudioBo builds rights
 * trees and policy option lists from the form and organization data that TestApp sets up.
 */
package com.brivovia.workflow.bo;

import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.model.dict.ItemModel;
import com.brivovia.framework.model.tree.NodeModel;
import com.brivovia.framework.model.view.ActionModel;
import com.brivovia.framework.model.view.PageModel;
import com.brivovia.framework.model.view.ViewModel;
import com.brivovia.workflow.TestApp;
import com.brivovia.workflow.model.FlowDataModel;
import com.brivovia.workflow.model.PolicyModel;
import com.brivovia.workflow.model.RouteModel;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.util.HashMap;

import static org.junit.jupiter.api.Assertions.*;

/** The designer: StudioCache and StudioBo on a flow loaded for design. */
class StudioTest {
	/**
	 * One cache instance is shared, and each test designs its own flow code, so the tests never
	 * share a pk.
	 */
	private final StudioCache cache = StudioCache.getInstance();

	@BeforeAll
	static void app() throws Exception {
		TestApp.init();
	}

	@Test
	void saveFlowFollowsTheCanvas() throws Exception {
		String pk = TestApp.design("canvas1", TestApp.canvas("s:S,a:A,b:A,e:E", "s-a,a-b,a-e,b-e"));
		// Flow data is written under _flow, then the organization, then the flow code: o1 and
		// canvas1 here.
		String dir = TestApp.path + "WEB-INF/config/_flow/o1/canvas1/";
		FlowDataModel data = (FlowDataModel) XmlSerializer.getInstance().fromXMLFile(dir + "flowdata.xml");
		assertEquals(4, data.getNodes().length);
		// Nodes keep the canvas order s, a, b, e, and each route code joins its two node ids, so a
		// owns ab and ae; an A node's default name is 活动.
		assertEquals("ab,ae", data.getNodes()[1].getRoutes());
		assertEquals("活动", data.getNodes()[1].getName());
		assertEquals("b", cache.getRoute(pk, "ab").getNextNode());
		assertTrue(cache.getCanvas(pk).contains("id=\"ab\""));
		// A change made on a cached node survives a later saveFlow as long as that node stays on
		// the canvas.
		cache.getNode(pk, "a").setActors("U.u2");
		// With b dropped, 3 nodes and 2 routes remain (sa and ae), and ab also disappears from the
		// stored canvas.
		cache.saveFlow(pk, TestApp.canvas("s:S,a:A,e:E", "s-a,a-e"));
		data = (FlowDataModel) XmlSerializer.getInstance().fromXMLFile(dir + "flowdata.xml");
		assertEquals(3, data.getNodes().length);
		assertEquals(2, data.getRoutes().length);
		assertEquals("ae", data.getNodes()[1].getRoutes());
		assertEquals("U.u2", data.getNodes()[1].getActors());
		assertFalse(cache.getCanvas(pk).contains("id=\"ab\""));
	}

	@Test
	void nodesAndRoutesAreReadAndUpdated() throws Exception {
		String pk = TestApp.design("nodes1", TestApp.canvas("s:S,a:A,e:E", "s-a,a-e"));
		// Passing a type creates the missing node p as a P node named 子流程; later lookups, with or
		// without another type, return that same object, which is why getNodes later counts four.
		assertEquals("子流程", cache.getNode(pk, "p", "P").getName());
		assertSame(cache.getNode(pk, "p"), cache.getNode(pk, "p", "A"));
		// Without a type, an unknown node throws.
		Exception e = assertThrows(Exception.class, () -> cache.getNode(pk, "zz"));
		assertEquals("流程或节点不存在!", e.getMessage());
		com.brivovia.workflow.model.NodeModel node = TestApp.node("a", "M", "U.u3,U.u4");
		node.setSelectAll("Y");
		// updateNode takes the actors and type from the model but keeps the node's routes, ae,
		// which the model leaves unset.
		cache.updateNode(pk, node);
		assertEquals("U.u3,U.u4", cache.getNode(pk, "a").getActors());
		assertEquals("M", cache.getNode(pk, "a").getType());
		assertEquals("ae", cache.getNode(pk, "a").getRoutes());
		// Updating a node that is not in the flow throws.
		assertThrows(Exception.class, () -> cache.updateNode(pk, TestApp.node("zz", "A", null)));
		RouteModel route = new RouteModel();
		route.setCode("ae");
		route.setName("同意");
		route.setRule("tou4");
		route.setNextNode("s");
		// updateRoute takes the name and the rule but keeps the next node e and ignores the s
		// passed in.
		cache.updateRoute(pk, route);
		assertEquals("同意", cache.getRoute(pk, "ae").getName());
		assertEquals("tou4", cache.getRoute(pk, "ae").getRule());
		assertEquals("e", cache.getRoute(pk, "ae").getNextNode());
		assertEquals(4, new StudioBo().getNodes(pk).length);
		// getAllNodes returns the flow's node codes minus the excluded a and p, which leaves s,e.
		assertEquals("s,e", new StudioBo().getAllNodes(pk, "a,p"));
		// Two designer requests add routes to the same flow at once, and none is lost
		Thread other = new Thread(() -> addRoutes(pk, "x"));
		other.start();
		addRoutes(pk, "y");
		other.join();
		// Each thread adds 2000 routes with distinct codes (x0..x1999 and y0..y1999); with the two
		// existing routes sa and ae the total must be 2 + 2 * 2000 = 4002.
		assertEquals(2 + 2 * 2000, cache.getFlow(pk).getRoutes().length);
	}

	private void addRoutes(String pk, String prefix) {
		for (int i = 0; i < 2000; i++)
			cache.createRoute(pk, prefix + i);
	}

	@Test
	void rightsTreeShowsStoredRightsOrW() throws Exception {
		String pk = TestApp.design("rights1", TestApp.canvas("s:S,a:A,e:E", "s-a,a-e"));
		// The tree follows the form's view. Box tags run PAGE-main for the page, main-FIELD-items
		// for a field, main-ACTION-save for an action, main-fs1-note for a field-set field, and
		// main-items-qty or main-items-add inside a grid.
		NodeModel tree = new StudioBo().loadRightTree(pk, "a");
		assertEquals("请假单", tree.getTitle());
		NodeModel main = tree.getNodes()[0];
		assertEquals("PAGE-main", main.getBoxTag());
		NodeModel grid = main.getNodes()[0].getNodes()[3];
		assertEquals("main-FIELD-items", grid.getBoxTag());
		assertEquals("main-items-qty", grid.getNodes()[0].getNodes()[0].getBoxTag());
		assertEquals("main-items-add", grid.getNodes()[1].getNodes()[0].getBoxTag());
		assertEquals("main-ACTION-save", main.getNodes()[1].getNodes()[0].getBoxTag());
		assertEquals("main-fs1-note", main.getNodes()[2].getNodes()[0].getNodes()[0].getBoxTag());
		// With no rights stored, each entry defaults to W.
		assertEquals("W", main.getNodes()[0].getNodes()[0].getDefaultv());
		HashMap<String, String> rights = new HashMap<String, String>();
		rights.put("PAGE-main", "N");
		rights.put("main-FIELD-title", "R");
		rights.put("main-ACTION-save", "N");
		rights.put("main-fs1-note", "H");
		rights.put("main-items-qty", "R");
		rights.put("main-items-add", "N");
		// Saved rights come back as each node's default value; an entry left unsaved, such as the
		// second field, stays W.
		new StudioBo().saveRights(pk, "a", rights);
		main = new StudioBo().loadRightTree(pk, "a").getNodes()[0];
		assertEquals("N", main.getDefaultv());
		assertEquals("R", main.getNodes()[0].getNodes()[0].getDefaultv());
		assertEquals("W", main.getNodes()[0].getNodes()[1].getDefaultv());
		assertEquals("N", main.getNodes()[1].getNodes()[0].getDefaultv());
		assertEquals("H", main.getNodes()[2].getNodes()[0].getNodes()[0].getDefaultv());
		assertEquals("R", main.getNodes()[0].getNodes()[3].getNodes()[0].getNodes()[0].getDefaultv());
		assertEquals("N", main.getNodes()[0].getNodes()[3].getNodes()[1].getNodes()[0].getDefaultv());
		// A pk that has not been loaded for design is refused.
		Exception e = assertThrows(Exception.class, () -> new StudioBo().loadRightTree("999999", "a"));
		assertEquals("流程没有处于设计模式状态!", e.getMessage());
		// A form whose page has actions but no fields
		PageModel bare = new PageModel();
		bare.setCode("p0");
		bare.setActions(new ActionModel[] { new ActionModel() });
		bare.getActions()[0].setCode("print");
		ViewModel view = new ViewModel();
		view.setPages(new PageModel[] { bare });
		// A view.xml written under the bare folder becomes the flow's form once formId is switched
		// to bare.
		new File(TestApp.path + "WEB-INF/config/oa/bare").mkdirs();
		XmlSerializer.getInstance().toXMLFile(view, TestApp.path + "WEB-INF/config/oa/bare/view.xml");
		cache.getFlow(pk).setFormId("bare");
		rights.put("p0-ACTION-print", "N");
		new StudioBo().saveRights(pk, "a", rights);
		// A page with actions and no fields still saves, and print's N is read back through
		// getNodeRight under page p0.
		assertEquals("N", cache.getNodeRight(pk, "a").get("p0").getActions().get("print"));
	}

	@Test
	void routePoliciesAreAddedUpdatedAndDeleted() throws Exception {
		String pk = TestApp.design("policy1", TestApp.canvas("s:S,a:A,e:E", "s-a,a-e"));
		// With no policy the result is null, not an empty array, and deleting the last policy
		// brings back null.
		assertNull(cache.getRoutePolicy(pk, "a"));
		PolicyModel p = new PolicyModel();
		p.setType("role");
		cache.addRoutePolicy(pk, "a", p);
		PolicyModel q = new PolicyModel();
		cache.addRoutePolicy(pk, "a", q);
		// addRoutePolicy gives each added policy its own code and writes that code into the object
		// passed in.
		assertNotNull(p.getCode());
		assertNotEquals(p.getCode(), q.getCode());
		PolicyModel changed = new PolicyModel();
		changed.setCode(p.getCode());
		changed.setType("user");
		// updateRoutePolicy finds the policy by code and takes the new type.
		cache.updateRoutePolicy(pk, "a", changed);
		assertEquals("user", cache.getRoutePolicy(pk, "a")[0].getType());
		// Deletion also matches by code, so changed removes p and leaves only q.
		cache.deleteRoutePolicy(pk, "a", changed);
		assertArrayEquals(new PolicyModel[] { q }, cache.getRoutePolicy(pk, "a"));
		cache.deleteRoutePolicy(pk, "a", q);
		assertNull(cache.getRoutePolicy(pk, "a"));
		// An unknown pk throws.
		assertThrows(Exception.class, () -> cache.addRoutePolicy("999999", "a", new PolicyModel()));
	}

	private String keys(ItemModel[] items) {
		// Joins keys, each followed by a comma, so an empty array gives an empty string.
		String s = "";
		for (ItemModel i : items)
			s += i.getKey() + ",";
		return s;
	}

	@Test
	void policyObjectsAndContentsForEachType() throws Exception {
		StudioBo bo = new StudioBo();
		// Field objects are page.field names of form leave in app oa; without a form code the
		// result is null.
		assertEquals("main.title,main.days,main.files,main.items,main.word,extra.memo,", keys(bo.getPolicyObject("field", "oa", "leave")));
		assertEquals("login,", keys(bo.getPolicyObject("role", null, null)));
		assertNull(bo.getPolicyObject("field", "oa", null));
		// Content lists for each type come from organization o1; the unknown organization o9 gives
		// null.
		assertEquals("r1,rs,", keys(bo.getPolicyContent("role", null, null, "o1", null)));
		assertEquals("r1,rs,", keys(bo.getPolicyContent("deptrole", null, null, "o1", null)));
		assertEquals("p1,", keys(bo.getPolicyContent("position", null, null, "o1", null)));
		assertEquals("d1,d2,", keys(bo.getPolicyContent("dept", null, null, "o1", null)));
		assertEquals("u1,u2,u3,u4,u5,", keys(bo.getPolicyContent("user", null, null, "o1", null)));
		assertEquals("g1,", keys(bo.getPolicyContent("group", null, null, "o1", null)));
		assertEquals("0,1,2,", keys(bo.getPolicyContent("rank", null, null, "o1", null)));
		assertNull(bo.getPolicyContent("user", null, null, "o9", null));
		// The single item 3 written to dict/days.xml is what comes back as field content for
		// main.days.
		new File(TestApp.path + "WEB-INF/config/oa/dict").mkdirs();
		ItemModel item = new ItemModel();
		item.setKey("3");
		XmlSerializer.getInstance().toXMLFile(new ItemModel[] { item }, TestApp.path + "WEB-INF/config/oa/dict/days.xml");
		assertEquals("3,", keys(bo.getPolicyContent("field", "oa", "leave", "o1", "main.days")));
	}
}
