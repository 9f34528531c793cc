// Stand-in for the maker's platform, which this project can't have: the log, on java.util.logging.
package com.brivovia.commons;

import java.util.logging.Logger;

public class DebugService {
	private static final DebugService instance = new DebugService();
	private final Logger log = Logger.getLogger("com.brivovia");

	public static DebugService getInstance() { return instance; }

	public void info(String msg) { log.info(msg); }

	public void warn(String msg) { log.warning(msg); }

	public void error(String msg) { log.severe(msg); }
}
