// Stand-in for the maker's platform, which this project can't have: the rights on a grid's columns and actions.
package com.brivovia.framework.model.view;

import java.util.HashMap;

public class GridRightModel {
	private HashMap<String, String> fields = new HashMap<String, String>();
	private HashMap<String, String> actions = new HashMap<String, String>();
	public HashMap<String, String> getFields() { return fields; }
	public HashMap<String, String> getActions() { return actions; }
}
