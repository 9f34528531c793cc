// Stand-in for the maker's platform, which this project can't have: accounts of the organisation
// tables. Arrays come back null, not empty, when nothing matches.
package com.brivovia.ou.util;

import com.brivovia.framework.bo.DatabaseBo;
import com.brivovia.framework.model.LoginModel;
import com.brivovia.framework.util.PojoMap;
import com.brivovia.ou.model.AccountModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class OuProvider {
	private static final String ACCOUNT = "com.brivovia.ou.model.AccountModel";

	public static AccountModel getUser(String code) throws Exception {
		HashMap<String, String> row = new DatabaseBo().getRowData("select * from eap_account where code=?", new String[] { code });
		return row == null ? null : (AccountModel) PojoMap.getPOJOByMap(row, ACCOUNT);
	}

	/** The accounts of the comma-separated codes, in that order. */
	public static AccountModel[] getUsers(String org, String codes) throws Exception {
		LinkedHashMap<String, AccountModel> found = new LinkedHashMap<String, AccountModel>();
		for (String code : codes.split(","))
			add(found, "select * from eap_account where orgcode=? and code=?", org, code.trim());
		return toArray(found);
	}

	/** The accounts of entries U.user, D.dept, R.role and G.group. */
	public static AccountModel[] getRightUsers(String org, String rights) throws Exception {
		LinkedHashMap<String, AccountModel> found = new LinkedHashMap<String, AccountModel>();
		for (String right : rights.split(",")) {
			String content = right.substring(2);
			if (right.startsWith("U"))
				add(found, "select * from eap_account where orgcode=? and code=?", org, content);
			else if (right.startsWith("D"))
				add(found, "select * from eap_account where orgcode=? and deptcode=? order by sn", org, content);
			else if (right.startsWith("R"))
				add(found, "select * from eap_account where orgcode=?1 and code in (select usercode from eap_userrole where orgcode=?1 and rolecode=?2) order by sn", org, content);
			else if (right.startsWith("G"))
				add(found, "select * from eap_account where orgcode=?1 and code in (select usercode from eap_groupuser where orgcode=?1 and groupcode=?2) order by sn", org, content);
		}
		return toArray(found);
	}

	/** The head (rank 0) of the department. */
	public static AccountModel getDirector(String org, String dept) throws Exception {
		HashMap<String, String> row = new DatabaseBo().getRowData("select * from eap_account where orgcode=? and deptcode=? and rank='0' order by sn",
				new String[] { org, dept });
		return row == null ? null : (AccountModel) PojoMap.getPOJOByMap(row, ACCOUNT);
	}

	/** The accounts of the login's department that hold the role. */
	public static AccountModel[] getUserInDeptByRole(LoginModel login, String role) throws Exception {
		LinkedHashMap<String, AccountModel> found = new LinkedHashMap<String, AccountModel>();
		add(found, "select * from eap_account where orgcode=?1 and deptcode=?3 and code in (select usercode from eap_userrole where orgcode=?1 and rolecode=?2) order by sn",
				login.getOrgCode(), role, login.getDeptCode());
		return toArray(found);
	}

	private static void add(LinkedHashMap<String, AccountModel> found, String sql, String... params) throws Exception {
		ArrayList<HashMap<String, String>> rows = new DatabaseBo().prepareQuery(sql, params);
		for (HashMap<String, String> row : rows)
			found.put(row.get("CODE"), (AccountModel) PojoMap.getPOJOByMap(row, ACCOUNT));
	}

	private static AccountModel[] toArray(LinkedHashMap<String, AccountModel> found) {
		return found.isEmpty() ? null : found.values().toArray(new AccountModel[0]);
	}
}
