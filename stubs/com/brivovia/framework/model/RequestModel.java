// Stand-in for the maker's platform, which this project can't have: one request of the host, with
// its values and the page it forwards to.
package com.brivovia.framework.model;

import java.util.HashMap;

public class RequestModel {
	private HashMap<String, Object> data = new HashMap<String, Object>();
	private String forward;
	public HashMap<String, Object> getData() { return data; }
	public void setForward(String forward) { this.forward = forward; }
	public String getForward() { return forward; }
}
