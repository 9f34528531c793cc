// Stand-in for the maker's platform, which this project can't have: helpers on logins and forms.
package com.brivovia.framework.util;

import com.brivovia.framework.AppData;
import com.brivovia.framework.model.LoginModel;
import com.brivovia.framework.model.dict.ItemModel;
import com.brivovia.framework.model.view.FieldModel;
import com.brivovia.framework.model.view.PageModel;
import com.brivovia.framework.model.view.ViewModel;

import java.util.ArrayList;

public class Utilities {
	/** Fills {USERCODE}, {USERNAME}, {DEPTCODE} and {ORGCODE} of the text from the login. */
	public static String getPropValue(LoginModel login, String text) {
		return text.replace("{USERCODE}", login.getUserCode()).replace("{USERNAME}", login.getUserName())
				.replace("{DEPTCODE}", login.getDeptCode()).replace("{ORGCODE}", login.getOrgCode());
	}

	/** One item per field of the form's pages: key page.field, value the field's name. */
	public static ItemModel[] getAllFields(String system, String form) {
		ViewModel view = AppData.getInstance().getView(system, form);
		ArrayList<ItemModel> list = new ArrayList<ItemModel>();
		for (int i = 0; view != null && view.getPages() != null && i < view.getPages().length; i++) {
			PageModel page = view.getPages()[i];
			for (int n = 0; page.getFields() != null && n < page.getFields().length; n++) {
				ItemModel item = new ItemModel();
				item.setKey(page.getCode() + "." + page.getFields()[n].getCode());
				item.setValue(page.getFields()[n].getName());
				list.add(item);
			}
		}
		return list.size() == 0 ? null : list.toArray(new ItemModel[0]);
	}

	/** The page's GRID fields, or null. */
	public static FieldModel[] getGridFields(PageModel page) {
		ArrayList<FieldModel> list = new ArrayList<FieldModel>();
		for (int i = 0; page.getFields() != null && i < page.getFields().length; i++) {
			if ("GRID".equals(page.getFields()[i].getCtrlType()))
				list.add(page.getFields()[i]);
		}
		return list.size() == 0 ? null : list.toArray(new FieldModel[0]);
	}
}
