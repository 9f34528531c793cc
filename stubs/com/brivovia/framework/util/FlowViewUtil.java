// Stand-in for the maker's platform, which this project can't have: a flow's form. In debug mode
// the design files of the form folder are read, otherwise the released copies in its <formVer>/
// subfolder.
package com.brivovia.framework.util;

import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.AppData;
import com.brivovia.framework.bo.DatabaseBo;
import com.brivovia.framework.model.LoginModel;
import com.brivovia.framework.model.biz.BusinessModel;
import com.brivovia.framework.model.grid.GridModel;
import com.brivovia.framework.model.view.FieldModel;
import com.brivovia.framework.model.view.PageModel;
import com.brivovia.framework.model.view.RightModel;
import com.brivovia.framework.model.view.ViewModel;

import java.util.HashMap;

public class FlowViewUtil {
	private static String folder(String form, String formVer, boolean debug) {
		return debug ? form : form + "/" + formVer;
	}

	public static ViewModel getFlowFormView(String system, String form, String formVer, boolean debug) {
		return AppData.getInstance().getView(system, folder(form, formVer, debug));
	}

	public static BusinessModel[] getBusiness(String system, String form, String formVer, boolean debug) {
		return (BusinessModel[]) XmlSerializer.getInstance().fromXMLFile(AppData.getInstance().getSystemPath()
				+ "WEB-INF/config/" + system + "/" + folder(form, formVer, debug) + "/business.xml");
	}

	public static GridModel getGrid(String system, String form, String formVer, boolean debug, String gridId) {
		return AppData.getInstance().getGrid(system, folder(form, formVer, debug), gridId);
	}

	/** Page code to field code to "", with a nested map per field set. */
	public static HashMap<String, HashMap<String, Object>> createNullForm(LoginModel login, String wid, String system,
			String form, String formVer, boolean debug) {
		HashMap<String, HashMap<String, Object>> data = new HashMap<String, HashMap<String, Object>>();
		PageModel[] pages = getFlowFormView(system, form, formVer, debug).getPages();
		for (int i = 0; pages != null && i < pages.length; i++) {
			HashMap<String, Object> page = new HashMap<String, Object>();
			data.put(pages[i].getCode(), page);
			putNull(page, pages[i].getFields());
			for (int n = 0; pages[i].getFieldSet() != null && n < pages[i].getFieldSet().length; n++) {
				if (pages[i].getFieldSet()[n].getFields() == null)
					continue;
				HashMap<String, Object> set = new HashMap<String, Object>();
				page.put(pages[i].getFieldSet()[n].getCode(), set);
				putNull(set, pages[i].getFieldSet()[n].getFields());
			}
		}
		return data;
	}

	private static void putNull(HashMap<String, Object> map, FieldModel[] fields) {
		for (int i = 0; fields != null && i < fields.length; i++)
			map.put(fields[i].getCode(), "");
	}

	@SuppressWarnings("unchecked")
	public static String getFieldValue(HashMap<String, HashMap<String, Object>> data, String page, String fieldset, String field) {
		Object v = data == null ? null : data.get(page);
		if (v != null && fieldset != null && !fieldset.equals(""))
			v = ((HashMap<String, Object>) v).get(fieldset);
		if (v != null)
			v = ((HashMap<String, Object>) v).get(field);
		return v instanceof String ? (String) v : null;
	}

	/** A right that is not stated is "W", as the designer shows it. */
	public static String getFieldRight(HashMap<String, RightModel> rights, String page, String fieldset, String field) {
		RightModel right = rights == null ? null : rights.get(page);
		String v = null;
		if (right != null && (fieldset == null || fieldset.equals("")))
			v = right.getFields().get(field);
		else if (right != null && right.getFieldset().get(fieldset) != null)
			v = right.getFieldset().get(fieldset).get(field);
		return v == null || v.equals("") ? "W" : v;
	}

	public static void setFlowData(String instanceId, String data) throws Exception {
		new DatabaseBo().prepareUpdate("update eap_instance set flowdata=? where instanceid=?", new String[] { data, instanceId });
	}

	public static void setWorkData(String wid, String data) throws Exception {
		new DatabaseBo().prepareUpdate("update eap_todo set workdata=? where wid=?", new String[] { data, wid });
		new DatabaseBo().prepareUpdate("update eap_draft set data=? where wid=?", new String[] { data, wid });
	}

	/** True while the work made from this done work still waits in eap_todo. */
	public static boolean enableRedo(String wid) throws Exception {
		return new DatabaseBo().getRowData("select WID from eap_todo where parentwid=?", new String[] { wid }) != null;
	}
}
