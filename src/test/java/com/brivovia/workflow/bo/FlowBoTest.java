/*
 * Tests FlowBo's flow lifecycle against the shared TestApp. addFlow writes the eap_flow row, the
 * eap_flowacl rights and flow.xml under _flow/o1/<code>, and StudioCache.loadFlow reads them back.
 * Further tests cover update, delete, the org's flow tree, and release with its version counters
 * and form snapshot, as well as the refusal to release without a start node. The last test covers
 * listing icons from images/flow.
 */
package com.brivovia.workflow.bo;

import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.bo.DatabaseBo;
import com.brivovia.framework.model.dict.ItemModel;
import com.brivovia.framework.model.tree.NodeModel;
import com.brivovia.framework.model.view.ViewModel;
import com.brivovia.workflow.TestApp;
import com.brivovia.workflow.model.FlowModel;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.util.HashMap;

import static org.junit.jupiter.api.Assertions.*;

class FlowBoTest {
	private final DatabaseBo dbo = new DatabaseBo();

	@BeforeAll
	static void app() throws Exception {
		TestApp.init();
	}

	/**
	 * The per-org, per-code folder where FlowBo keeps a flow's files.
	 */
	private String dir(String code) {
		return TestApp.path + "WEB-INF/config/_flow/o1/" + code + "/";
	}

	@Test
	void addFlowWritesRowRightsAndFileThatLoadFlowReadsBack() throws Exception {
		HashMap<String, String> map = TestApp.flowMap("Leave1");
		map.put("readerid", "R.r1");
		// Rights come to four rows: the two start entries U.u1 and D.d2, the manage entry U.u5 and
		// the reader entry R.r1.
		new FlowBo().addFlow(map);
		String pk = TestApp.flowPK("leave1");
		assertEquals(4, dbo.prepareQuery("select * from eap_flowacl where orgcode=? and flowcode=?", new String[] { "o1", "leave1" }).size());
		assertEquals("u5", dbo.getRowData("select CONTENT from eap_flowacl where flowcode=? and accesstype='MANAGE'", new String[] { "leave1" }).get("CONTENT"));
		FlowModel flow = (FlowModel) XmlSerializer.getInstance().fromXMLFile(dir("leave1") + "flow.xml");
		assertEquals("流程Leave1", flow.getFlowName());
		assertEquals("oa", flow.getSystem());
		HashMap<String, String> row = StudioCache.getInstance().loadFlow(pk);
		assertEquals("leave1", row.get("FLOWCODE"));
		// An added flow starts at version 0 until its first release.
		assertEquals("0", row.get("VER"));
		assertEquals("leave", StudioCache.getInstance().getFlow(pk).getFormId());
		Exception e = assertThrows(Exception.class, () -> new FlowBo().addFlow(TestApp.flowMap("LEAVE1")));
		assertEquals("流程号已经存在!", e.getMessage());
	}

	@Test
	void updateFlowChangesRowRightsAndFourFieldsOfTheFile() throws Exception {
		new FlowBo().addFlow(TestApp.flowMap("upd"));
		HashMap<String, String> map = TestApp.flowMap("upd");
		map.put("pk", TestApp.flowPK("upd"));
		map.put("flowname", "新名");
		map.put("timelimit", "3");
		// The start entry read back afterwards has type G, from G.g1.
		map.put("startupid", "G.g1");
		new FlowBo().updateFlow(map);
		assertEquals("新名", dbo.getRowData("select FLOWNAME from eap_flow where flowcode='upd'", null).get("FLOWNAME"));
		assertEquals("G", dbo.getRowData("select TYPE from eap_flowacl where flowcode='upd' and accesstype='STARTUP'", null).get("TYPE"));
		FlowModel flow = (FlowModel) XmlSerializer.getInstance().fromXMLFile(dir("upd") + "flow.xml");
		assertEquals("新名", flow.getFlowName());
		assertEquals("3", flow.getTimeLimit());
		assertEquals("upd", flow.getFlowCode());
	}

	@Test
	void deleteFlowRemovesRowAndFolder() throws Exception {
		new FlowBo().addFlow(TestApp.flowMap("del"));
		// deleteFlow takes an array of PKs and removes the row and the flow's folder.
		new FlowBo().deleteFlow(new String[] { TestApp.flowPK("del") });
		assertNull(dbo.getRowData("select PK from eap_flow where flowcode='del'", null));
		assertFalse(new File(dir("del")).exists());
	}

	@Test
	void getFlowTreeListsTheOrgsFlows() throws Exception {
		new FlowBo().addFlow(TestApp.flowMap("tree"));
		NodeModel tree = new FlowBo().getFlowTree(TestApp.login("u1"));
		boolean found = false;
		for (NodeModel n : tree.getNodes())
			found |= n.getTitle().equals("流程tree") && n.getAction().equals("studio.cmd?$ACTION=load&pk=" + TestApp.flowPK("tree"));
		assertTrue(found);
	}

	@Test
	void releaseFlowReleasesFormAndSnapshotsVersion() throws Exception {
		// The first release sets VER to 1 and FORMVER to something other than "0". It writes
		// wordText "main-word" (page main, field word) into view.xml. It snapshots the form into a
		// folder named by FORMVER and writes flow, flowdata and canvas files suffixed -1. A second
		// release adds one to both counters.
		String pk = TestApp.releasedFlow("rel", TestApp.canvas("s:S,a:A,e:E", "s-a,a-e"));
		HashMap<String, String> row = dbo.getRowData("select VER,FORMVER from eap_flow where pk=?", new String[] { pk });
		assertEquals("1", row.get("VER"));
		String ver = row.get("FORMVER");
		assertNotEquals("0", ver);
		String form = TestApp.path + "WEB-INF/config/oa/leave/";
		assertEquals("main-word", ((ViewModel) XmlSerializer.getInstance().fromXMLFile(form + "view.xml")).getWordText());
		assertTrue(new File(form + ver + "/view.xml").exists());
		assertTrue(new File(form + ver + "/grid-items.xml").exists());
		for (String f : new String[] { "flow-1.xml", "flowdata-1.xml", "canvas-1.xml" })
			assertTrue(new File(dir("rel") + f).exists(), f);
		new FlowBo().releaseFlow(pk);
		assertEquals("2", dbo.getRowData("select VER from eap_flow where pk=?", new String[] { pk }).get("VER"));
		assertEquals("" + (Integer.parseInt(ver) + 1), dbo.getRowData("select FORMVER from eap_flow where pk=?", new String[] { pk }).get("FORMVER"));
	}

	@Test
	void releaseFlowRefusesFlowDataWithoutStartNode() throws Exception {
		new FlowBo().addFlow(TestApp.flowMap("nostart"));
		String pk = TestApp.flowPK("nostart");
		// Releasing with no saved canvas throws. A canvas with no S node throws the no-start
		// message, and VER stays 0.
		assertThrows(Exception.class, () -> new FlowBo().releaseFlow(pk));
		StudioCache.getInstance().loadFlow(pk);
		StudioCache.getInstance().saveFlow(pk, TestApp.canvas("a:A,b:A,e:E", "a-b,b-e"));
		Exception e = assertThrows(Exception.class, () -> new FlowBo().releaseFlow(pk));
		assertEquals("流程没有开始节点!", e.getMessage());
		assertEquals("0", dbo.getRowData("select VER from eap_flow where pk=?", new String[] { pk }).get("VER"));
	}

	@Test
	void getIconsListsImagesOnly() throws Exception {
		File icons = new File(TestApp.path + "images/flow");
		// getIcons returns null while the folder is missing. The extension check ignores case
		// (a.GIF counts) and leaves out d.txt.
		assertNull(new FlowBo().getIcons());
		icons.mkdirs();
		for (String f : new String[] { "a.GIF", "b.png", "c.jpg", "d.txt" })
			new File(icons, f).createNewFile();
		ItemModel[] items = new FlowBo().getIcons();
		assertEquals(3, items.length);
		for (ItemModel item : items)
			assertTrue(item.getKey().matches("a.GIF|b.png|c.jpg"));
	}
}
