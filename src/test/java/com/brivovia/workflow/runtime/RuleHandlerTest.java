/*
 * Checks RuleHandler directly, without a running flow. Each handler gets wid 9, an instance with
 * id 1, a login, and form data whose main page holds days 5. execPolicy sets the process routes
 * from the policies that match, and getParamsObject and exec resolve rule parameters and named
 * rules.
 */
package com.brivovia.workflow.runtime;

import com.brivovia.framework.model.LoginModel;
import com.brivovia.workflow.TestApp;
import com.brivovia.workflow.model.InstanceModel;
import com.brivovia.workflow.model.PolicyModel;
import com.brivovia.workflow.model.ProcessModel;
import com.brivovia.workflow.model.WorkModel;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.HashMap;

import static org.junit.jupiter.api.Assertions.*;

class RuleHandlerTest {
	@BeforeAll
	static void app() throws Exception {
		TestApp.init();
	}

	/**
	 * Ids and form data are fixed, so the cases differ only in the login user.
	 */
	private static RuleHandler handler(LoginModel login) {
		HashMap<String, Object> main = new HashMap<String, Object>();
		main.put("days", "5");
		HashMap<String, HashMap<String, Object>> data = new HashMap<String, HashMap<String, Object>>();
		data.put("main", main);
		InstanceModel instance = new InstanceModel();
		instance.setInstanceId("1");
		return new RuleHandler("9", instance, login, data);
	}

	@Test
	void routePoliciesMatchEachTypeAndOperand() throws Exception {
		// Each row holds the login user, policy type, operand, value and expected routes (b on a
		// match, null otherwise), plus an optional sixth object. With days 5, {field, >, 3}
		// matches and {field, <=, 3} does not, 5.0 does not count as equal to 5, and extra.days
		// fails because there is no extra page.
		String[][] cases = { { "u2", "role", "=", "r1", "b" }, { "u1", "role", "=", "r1", null }, { "u1", "role", "exclude", "r1", "b" },
				{ "u2", "role", "like", "r1", null }, { "u2", "position", "=", "p1", "b" }, { "u1", "position", "include", "p1", null },
				{ "u1", "dept", "include", "d1", "b" }, { "u3", "dept", "!=", "d1", "b" }, { "u1", "deptrole", "=", "r1", "b" },
				{ "u1", "deptrole", "=", "rs", null }, { "u1", "user", "=", "u1", "b" }, { "u1", "user", "=", "u2", null },
				{ "u1", "rank", "!=", "0", "b" }, { "u3", "rank", "=", "2", "b" }, { "u3", "rank", "=", "0", null },
				{ "u4", "group", "=", "g1", "b" }, { "u3", "group", "=", "g1", null }, { "u1", "field", ">", "3", "b" },
				{ "u1", "field", "<=", "3", null }, { "u1", "field", "include", "5", "b" }, { "u1", "field", "=", "5.0", null }, { "u1", "field", "=", "5", null, "extra.days" } };
		for (String[] c : cases) {
			PolicyModel p = new PolicyModel();
			p.setType(c[1]);
			// Field cases use main.days unless a sixth entry is given; all other types use the
			// object login.
			p.setObject(c.length > 5 ? c[5] : c[1].equals("field") ? "main.days" : "login");
			p.setOperand(c[2]);
			p.setValue(c[3]);
			p.setNodes("b");
			ProcessModel process = new ProcessModel();
			process.setWork(new WorkModel());
			// An empty PolicyModel comes first in the array and must not change the outcome of the
			// second.
			handler(TestApp.login(c[0])).execPolicy(new PolicyModel[] { new PolicyModel(), p }, process);
			// The joined case serves as the failure message, so a failing row is named in the
			// report.
			assertEquals(c[4], process.getRoutes(), String.join(" ", c));
		}
	}

	@Test
	void ruleParametersAndUnknownRules() throws Exception {
		LoginModel login = TestApp.login("u1");
		// {x} reads the login's app data, and the :int suffix turns 7 into an Integer.
		login.getAppData().put("x", "7");
		// Parameters are split on commas with spaces trimmed: USERCODE gives u1, [abc] gives the
		// literal abc, and WID gives the handler's wid 9.
		assertArrayEquals(new Object[] { "u1", "abc", 7, "9" }, handler(login).getParamsObject("USERCODE, [abc], {x}:int,WID"));
		// The rule tou4 returns the AccountModel for u4.
		assertEquals("u4", ((com.brivovia.ou.model.AccountModel) handler(login).exec("tou4")).getCode());
		// An unknown rule name throws with its name in the message.
		Exception e = assertThrows(Exception.class, () -> handler(login).exec("nosuch"));
		assertEquals("规则:nosuch定义不存在!", e.getMessage());
	}
}
