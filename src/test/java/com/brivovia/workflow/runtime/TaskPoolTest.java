/*
 * Runs two threads against the one shared TaskPool. Each thread adds keys prefix0 to prefix1999
 * and deletes the key before each one. Only each prefix's last key should survive, so x1998 must
 * be gone.
 */
package com.brivovia.workflow.runtime;

import com.brivovia.workflow.model.ProcessModel;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** The pool of works being submitted, which every request shares. */
class TaskPoolTest {
	private static void addAndDelete(String prefix) {
		for (int i = 0; i < 2000; i++) {
			TaskPool.getInstance().addTask(prefix + i, new ProcessModel());
			TaskPool.getInstance().deleteTask(prefix + (i - 1));
		}
	}

	@Test
	void requestsAddAndDeleteTasksAtOnce() throws Exception {
		Thread other = new Thread(() -> addAndDelete("x"));
		other.start();
		addAndDelete("y");
		other.join();
		assertNotNull(TaskPool.getInstance().getProcess("x1999"));
		assertNotNull(TaskPool.getInstance().getProcess("y1999"));
		assertNull(TaskPool.getInstance().getProcess("x1998"));
	}
}
