// Stand-in for the maker's platform, which this project can't have: runs BeanShell scripts through
// Apache BSF, with named objects declared to them.
package com.brivovia.commons;

import org.apache.bsf.BSFException;
import org.apache.bsf.BSFManager;

public class BSFEngine {
	private BSFManager manager = new BSFManager();
	private Object retValue;

	public void registerObject(String name, Object value) {
		try {
			manager.declareBean(name, value, value == null ? Object.class : value.getClass());
		} catch (BSFException e) {
			throw new RuntimeException(e);
		}
	}

	public void exec(String script) throws Exception {
		retValue = manager.eval("beanshell", "script", 0, 0, script);
	}

	/** The value of the last exec. */
	public Object getRetValue() {
		return retValue;
	}
}
