// Stand-in for the maker's platform, which this project can't have: the application's settings
// and configuration files. The application root is the eap.path system property (default: the
// working directory), the web context path eap.context (default "").
package com.brivovia.framework;

import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.model.RuleModel;
import com.brivovia.framework.model.grid.GridModel;
import com.brivovia.framework.model.view.ViewModel;

import java.io.File;
import java.util.HashMap;

public class AppData {
	private static final AppData instance = new AppData();
	private HashMap<String, RuleModel> rules;

	public static AppData getInstance() {
		return instance;
	}

	/** Ends with a separator. */
	public String getSystemPath() {
		String path = new File(System.getProperty("eap.path", System.getProperty("user.dir"))).getAbsolutePath();
		return path.endsWith(File.separator) ? path : path + File.separator;
	}

	public String getContextPath() {
		return System.getProperty("eap.context", "");
	}

	/** The one shared map of WEB-INF/config/rules.xml, by rule code. */
	public synchronized HashMap<String, RuleModel> getRules() {
		if (rules == null) {
			rules = new HashMap<String, RuleModel>();
			RuleModel[] list = (RuleModel[]) XmlSerializer.getInstance().fromXMLFile(getSystemPath() + "WEB-INF/config/rules.xml");
			for (int i = 0; list != null && i < list.length; i++)
				rules.put(list[i].getCode(), list[i]);
		}
		return rules;
	}

	public RuleModel getRule(String code) {
		return getRules().get(code);
	}

	public ViewModel getView(String system, String module) {
		return (ViewModel) XmlSerializer.getInstance().fromXMLFile(getSystemPath() + "WEB-INF/config/" + system + "/" + module + "/view.xml");
	}

	public GridModel getGrid(String system, String module, String gridId) {
		return (GridModel) XmlSerializer.getInstance().fromXMLFile(getSystemPath() + "WEB-INF/config/" + system + "/" + module + "/grid-" + gridId + ".xml");
	}
}
