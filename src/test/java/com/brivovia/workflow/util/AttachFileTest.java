/*
 * Follows one attachment through s, a and b, where a may only read the files field and b may write
 * it. The start draft is edited directly to point the field at a seeded EAP_ATTACH row. Each
 * submit is then checked against the rows and the files on disk.
 */
package com.brivovia.workflow.util;

import com.brivovia.commons.XmlSerializer;
import com.brivovia.model.AttachModel;
import com.brivovia.workflow.Run;
import com.brivovia.workflow.TestApp;
import com.brivovia.workflow.bo.StudioBo;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.util.HashMap;

import static com.brivovia.workflow.Run.*;
import static org.junit.jupiter.api.Assertions.*;

/** An ATTACH field handed on from u1 to u2 (may only read it) to u3 (may edit it). */
class AttachFileTest {
	private final Run run = new Run();

	@BeforeAll
	static void app() throws Exception {
		TestApp.init();
	}

	/**
	 * The field holds an EAP_ATTACH primary key, which the assertions use to fetch the row.
	 */
	private static String files(String wid) throws Exception {
		return (String) form(wid).get("main").get("files");
	}

	/**
	 * Sets the right of the main form's files field at one node of design pk.
	 */
	private static void right(String pk, String node, String right) throws Exception {
		HashMap<String, String> rights = new HashMap<String, String>();
		rights.put("main-FIELD-files", right);
		new StudioBo().saveRights(pk, node, rights);
	}

	@Test
	void attachmentsAreCopiedWhereEditedSharedWhereReadAndPutBack() throws Exception {
		String canvas = TestApp.canvas("s:S,a:A,b:A,e:E", "s-a,a-b,b-e");
		String pk = TestApp.design("att1", canvas, TestApp.node("s", "S", null), TestApp.node("a", "A", "U.u2"), TestApp.node("b", "A", "U.u3"));
		right(pk, "a", "R");
		right(pk, "b", "W");
		TestApp.release(pk, canvas);
		// The stored file must exist on disk before the flow starts, because b's copy and the
		// final checks look at real files.
		String dir = TestApp.path + "attach";
		new File(dir).mkdirs();
		new File(dir, "f1.txt").createNewFile();
		AttachModel attach = new AttachModel();
		attach.setStatus("N");
		attach.setSourceFile("f1.txt");
		attach.setSavePath(dir);
		attach.setSaveFile("f1.txt");
		// insert writes the generated key back into the model, so getPK below gives the new row's
		// key.
		dbo.insert(attach, "EAP_ATTACH");
		String wid = run.start("att1", "u1");
		String id = instanceOf(wid);
		HashMap<String, HashMap<String, Object>> form = form(wid);
		form.get("main").put("files", "" + attach.getPK());
		// The draft's content column holds the form as XML, so the edited map must be serialized
		// back before the first submit.
		dbo.prepareUpdate("update eap_draft set content=? where wid=?", new String[] { XmlSerializer.getInstance().toXML(form), wid });

		run.submit(wid, "u1");
		String a = todo(id, "u2");
		HashMap<String, String> shared = row("select * from eap_attach where pk=?", files(a));
		assertEquals(a, shared.get("PARENTPK"));
		assertEquals("f1.txt", shared.get("SAVEFILE"));
		assertEquals("0", shared.get("ATTACHPK"));

		run.submit(a, "u2");
		String b = todo(id, "u3");
		HashMap<String, String> copy = row("select * from eap_attach where pk=?", files(b));
		// Under the write right, b gets a new row whose ATTACHPK links back to a's row, with a new
		// stored file that keeps the .txt extension.
		assertEquals(shared.get("PK"), copy.get("ATTACHPK"));
		assertTrue(copy.get("SAVEFILE").endsWith(".txt"));
		assertNotEquals("f1.txt", copy.get("SAVEFILE"));
		assertTrue(new File(dir, copy.get("SAVEFILE")).exists());

		run.submit(b, "u3");
		// Submitting b deletes the copied file and sets that row's SAVEFILE back to f1.txt, while
		// f1.txt itself stays.
		assertFalse(new File(dir, copy.get("SAVEFILE")).exists());
		assertEquals("f1.txt", row("select SAVEFILE from eap_attach where pk=?", copy.get("PK")).get("SAVEFILE"));
		assertTrue(new File(dir, "f1.txt").exists());
	}
}
