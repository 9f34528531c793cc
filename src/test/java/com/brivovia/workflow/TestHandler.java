package com.brivovia.workflow;

import java.util.ArrayList;

/** A class business and rule for the tests: records what the engine hands it. */
public class TestHandler {
	public static final ArrayList<String> calls = new ArrayList<String>();

	public void mark(String wid, String title) {
		calls.add(wid + ":" + title);
	}
}
