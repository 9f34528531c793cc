// Stand-in for the maker's platform, which this project can't have: an account of the organisation tables.
package com.brivovia.ou.model;

public class AccountModel {
	private String code;
	private String name;
	private String orgcode;
	private String deptcode;
	private String personcode;
	private String rank;
	public void setCode(String code) { this.code = code; }
	public String getCode() { return code; }
	public void setName(String name) { this.name = name; }
	public String getName() { return name; }
	public void setOrgCode(String orgcode) { this.orgcode = orgcode; }
	public String getOrgCode() { return orgcode; }
	public void setDeptCode(String deptcode) { this.deptcode = deptcode; }
	public String getDeptCode() { return deptcode; }
	public void setPersonCode(String personcode) { this.personcode = personcode; }
	public String getPersonCode() { return personcode; }
	public void setRank(String rank) { this.rank = rank; }
	public String getRank() { return rank; }
}
