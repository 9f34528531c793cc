// Stand-in for the maker's platform, which this project can't have: logins built from the
// organisation tables, and tests on them.
package com.brivovia.framework.util;

import com.brivovia.framework.bo.DatabaseBo;
import com.brivovia.framework.model.LoginModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class LoginUtil {
	/** Null when the user is not in the org. */
	public static LoginModel getLoginByUserCode(String org, String user) throws Exception {
		DatabaseBo dbo = new DatabaseBo();
		HashMap<String, String> row = dbo.getRowData("select * from eap_account where orgcode=? and code=?", new String[] { org, user });
		if (row == null)
			return null;
		LoginModel login = new LoginModel();
		login.setOrgCode(org);
		login.setUserCode(user);
		login.setUserName(row.get("NAME"));
		login.setDeptCode(row.get("DEPTCODE"));
		login.setPersonCode(row.get("PERSONCODE"));
		login.setRoles(column(dbo.prepareQuery("select ROLECODE from eap_userrole where orgcode=? and usercode=?", new String[] { org, user })));
		login.setGroups(column(dbo.prepareQuery("select GROUPCODE from eap_groupuser where orgcode=? and usercode=?", new String[] { org, user })));
		login.setAppData(new HashMap<String, Object>());
		return login;
	}

	private static String[] column(ArrayList<HashMap<String, String>> rows) {
		String[] values = new String[rows.size()];
		for (int i = 0; i < values.length; i++)
			values[i] = rows.get(i).values().iterator().next();
		return values;
	}

	public static boolean isRole(LoginModel login, String role) {
		return login.getRoles() != null && Arrays.asList(login.getRoles()).contains(role);
	}

	public static boolean isGroup(LoginModel login, String group) {
		return login.getGroups() != null && Arrays.asList(login.getGroups()).contains(group);
	}

	public static boolean isPosition(LoginModel login, String position) throws Exception {
		return new DatabaseBo().getRowData("select USERCODE from eap_userposition where orgcode=? and usercode=? and positioncode=?",
				new String[] { login.getOrgCode(), login.getUserCode(), position }) != null;
	}

	public static boolean isDept(LoginModel login, String dept) {
		return dept.equals(login.getDeptCode());
	}

	public static boolean isUser(LoginModel login, String user) {
		return user.equals(login.getUserCode());
	}
}
