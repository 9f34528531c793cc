// Stand-in for the maker's platform, which this project can't have: the logged-in user.
package com.brivovia.framework.model;

import java.util.HashMap;

public class LoginModel {
	private String usercode;
	private String username;
	private String orgcode;
	private String deptcode;
	private String personcode;
	private String[] roles;
	private String[] groups;
	private HashMap<String, Object> appdata;
	public void setUserCode(String usercode) { this.usercode = usercode; }
	public String getUserCode() { return usercode; }
	public void setUserName(String username) { this.username = username; }
	public String getUserName() { return username; }
	public void setOrgCode(String orgcode) { this.orgcode = orgcode; }
	public String getOrgCode() { return orgcode; }
	public void setDeptCode(String deptcode) { this.deptcode = deptcode; }
	public String getDeptCode() { return deptcode; }
	public void setPersonCode(String personcode) { this.personcode = personcode; }
	public String getPersonCode() { return personcode; }
	public void setRoles(String[] roles) { this.roles = roles; }
	public String[] getRoles() { return roles; }
	public void setGroups(String[] groups) { this.groups = groups; }
	public String[] getGroups() { return groups; }
	public void setAppData(HashMap<String, Object> appdata) { this.appdata = appdata; }
	public HashMap<String, Object> getAppData() { return appdata; }
}
