/*
 * Keeps rule definitions in two places at once: the rules.xml file under the system path and the
 * shared code-to-rule map held by AppData. Looking up one rule uses the map, while listing reads
 * the file. Each change reads the whole file into an array, edits it, updates the map and writes
 * the whole array back.
 */
package com.brivovia.workflow.bo;

import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.AppData;
import com.brivovia.framework.model.RuleModel;

import java.util.ArrayList;
import java.util.HashMap;

public class RuleBo {

	public RuleModel[] listRules() throws Exception {

		String file = AppData.getInstance().getSystemPath()
				+ "/WEB-INF/config/rules.xml";

		return (RuleModel[]) XmlSerializer.getInstance()
				.fromXMLFile(file);
	}

	public void addRule(RuleModel rule) throws Exception {

		// Codes are stored lowercase, so "R01" is saved as "r01" and later lookups, updates and
		// deletes must pass the lowercase form.
		rule.setCode(rule.getCode().toLowerCase());
		HashMap<String, RuleModel> mapRules = AppData.getInstance().getRules();
		// The duplicate check looks only at the in-memory map, not the file.
		if (mapRules.containsKey(rule.getCode())) {
			throw new Exception("规则号已经存在!");
		}

		String file = AppData.getInstance().getSystemPath()
				+ "/WEB-INF/config/rules.xml";

		RuleModel[] rules = (RuleModel[]) XmlSerializer.getInstance()
				.fromXMLFile(file);

		ArrayList<RuleModel> list = new ArrayList<RuleModel>();
		// A null read starts the list empty, so the first rule can still be added.
		if (rules != null) {
			for (int i = 0; i < rules.length; i++) {
				list.add(rules[i]);
			}
		}

		list.add(rule);

		rules = new RuleModel[list.size()];
		list.toArray(rules);

		mapRules.put(rule.getCode(), rule);

		XmlSerializer.getInstance().toXMLFile(rules, file);
	}

	public RuleModel getRule(String code) throws Exception {

		HashMap<String, RuleModel> mapRules = AppData.getInstance().getRules();
		// Codes are matched exactly, and an unknown code gives null rather than an exception.
		if (!mapRules.containsKey(code)) {
			return null;
		}

		return mapRules.get(code);
	}

	public void updateRule(RuleModel rule) throws Exception {

		String file = AppData.getInstance().getSystemPath()
				+ "/WEB-INF/config/rules.xml";

		RuleModel[] rules = (RuleModel[]) XmlSerializer.getInstance()
				.fromXMLFile(file);
		if (rules == null) {
			return;
		}

		// If no code matches, neither the file nor the map changes.
		boolean found = false;
		for (int i = 0; i < rules.length; i++) {
			// The first rule with an equal code is replaced; the code is not lowercased here.
			if (rules[i].getCode().equals(rule.getCode())) {
				rules[i] = rule;
				found = true;
				break;
			}
		}
		if (!found) {
			return;
		}

		HashMap<String, RuleModel> mapRules = AppData.getInstance().getRules();
		mapRules.put(rule.getCode(), rule);

		XmlSerializer.getInstance().toXMLFile(rules, file);
	}

	public void deleteRules(String[] selected) throws Exception {

		String file = AppData.getInstance().getSystemPath()
				+ "/WEB-INF/config/rules.xml";

		RuleModel[] rules = (RuleModel[]) XmlSerializer.getInstance()
				.fromXMLFile(file);
		if (rules == null) {
			return;
		}

		HashMap<String, RuleModel> mapRules = AppData.getInstance().getRules();

		boolean bExist;
		ArrayList<RuleModel> list = new ArrayList<RuleModel>();
		for (int i = 0; i < rules.length; i++) {
			bExist = false;
			for (int n = 0; n < selected.length; n++) {
				// A selected code that is absent from the file stays in the map, because removal
				// happens only on a match.
				if (rules[i].getCode().equals(selected[n])) {
					bExist = true;
					mapRules.remove(selected[n]);
					break;
				}
			}

			if (!bExist) {
				list.add(rules[i]);
			}
		}

		// Kept rules are written back in their original order, even when nothing matched.
		rules = new RuleModel[list.size()];
		list.toArray(rules);

		XmlSerializer.getInstance().toXMLFile(rules, file);
	}
}
