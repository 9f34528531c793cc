package com.brivovia.workflow.bo;

import com.brivovia.workflow.Run;
import com.brivovia.workflow.TestApp;
import com.brivovia.workflow.model.NodeModel;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.HashMap;

import static com.brivovia.workflow.Run.*;
import static org.junit.jupiter.api.Assertions.*;

/** Multi-person steps: u1 hands the flow to u3 and u4 at step m, then it goes to u2 at a. */
class MultiPersonTest {
	private final Run run = new Run();

	@BeforeAll
	static void app() throws Exception {
		TestApp.init();
	}

	/** Returns the instance id, with the work at step m. */
	private String atM(String code, String type) throws Exception {
		// With selectAll set, submitting into m gives tasks to both u3 and u4 without anyone
		// choosing between them.
		NodeModel m = TestApp.node("m", "M", "U.u3,U.u4");
		m.setSelectAll("Y");
		m.setMultiType(type);
		TestApp.releasedFlow(code, TestApp.canvas("s:S,m:M,a:A,e:E", "s-m,m-a,a-e"), TestApp.node("s", "S", null), m,
				TestApp.node("a", "A", "U.u2"));
		String wid = run.start(code, "u1");
		run.submit(wid, "u1");
		return instanceOf(wid);
	}

	@Test
	void serialTasksWaitForTheEarlierOnes() throws Exception {
		String id = atM("serial1", "S");
		// Serial mode: u1 waits at m while u3 and u4 hold S tasks, and only u3, the first one
		// listed, may submit.
		assertEquals("u1:m:W,u3:m:S,u4:m:S", todos(id));
		// u4 submitting ahead of u3 is refused with the multi-person step message.
		Exception e = assertThrows(Exception.class, () -> run.submit(todo(id, "u4"), "u4"));
		assertTrue(e.getMessage().startsWith("本环节是多人会签环节"));
		run.submit(todo(id, "u3"), "u3");
		assertEquals("u1:m:W,u4:m:S", todos(id));
		run.submit(todo(id, "u4"), "u4");
		// The flow leaves m for u2 at a only after the last serial task.
		assertEquals("u2:a:M", todos(id));
	}

	@Test
	void theFirstCompetingTaskEndsTheOthers() throws Exception {
		String id = atM("compete1", "C");
		// Competing mode: the first submit, here by u4, moves the flow on at once.
		run.submit(todo(id, "u4"), "u4");
		assertEquals("u2:a:M", todos(id));
		assertEquals("ignore", row("select SUBMITMODE from eap_done where instanceid=? and actor='u3'", id).get("SUBMITMODE"));
		assertEquals("u4", row("select ASSIGNER from eap_todo where instanceid=?", id).get("ASSIGNER"));
	}

	@Test
	void branchesGoOnEachByItself() throws Exception {
		String id = atM("branch1", "B");
		// Branch mode: no waiting entry is kept, and each task moves on by itself.
		assertEquals("u3:m:B,u4:m:B", todos(id));
		run.submit(todo(id, "u3"), "u3");
		// u3's branch reaches a while u4 still holds m.
		assertEquals("u4:m:B,u2:a:M", todos(id));
		run.submit(todo(id, "u4"), "u4");
		assertEquals("u2:a:M,u2:a:M", todos(id));
	}

	@Test
	void threadsAreListedAddedAndDeletedByTheirActor() throws Exception {
		String id = atM("threads1", "P");
		String u3 = todo(id, "u3");
		ProcessBo bo = new ProcessBo();
		// getThreadsWork lists the parallel tasks of m: two at first, and three once u5 has been
		// added.
		ArrayList<HashMap<String, String>> threads = bo.getThreadsWork(u3, TestApp.login("u3"));
		assertEquals(2, threads.size());
		// Only the holder of a wid may list threads or add to them; u4 fails when passing u3's
		// wid.
		assertThrows(Exception.class, () -> bo.getThreadsWork(u3, TestApp.login("u4")));
		assertThrows(Exception.class, () -> bo.addThreadWork(u3, TestApp.login("u4"), "u5"));
		bo.addThreadWork(u3, TestApp.login("u3"), "u5");
		assertEquals("u1:m:W,u3:m:P,u4:m:P,u5:m:P", todos(id));
		// u1's waiting work can list the threads as well.
		assertEquals(3, bo.getThreadsWork(todo(id, "u1"), TestApp.login("u1")).size());
		run.submit(u3, "u3");
		// Once u3 has submitted, its wid can no longer be used to add threads.
		assertThrows(Exception.class, () -> bo.addThreadWork(u3, TestApp.login("u3"), "u2"));
		assertEquals("u1:m:W,u4:m:P,u5:m:P", todos(id));
		bo.deleteThreadsWork(todo(id, "u4"), TestApp.login("u4"), new String[] { u3, todo(id, "u5") });
		assertEquals("u1:m:W,u4:m:P", todos(id));
		run.submit(todo(id, "u4"), "u4");
		assertEquals("u2:a:M", todos(id));
	}
}
