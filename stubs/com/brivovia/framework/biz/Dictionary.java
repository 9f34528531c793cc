// Stand-in for the maker's platform, which this project can't have: a system's dictionaries, each
// kept as WEB-INF/config/<system>/dict/<code>.xml (an ItemModel array).
package com.brivovia.framework.biz;

import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.AppData;
import com.brivovia.framework.model.LoginModel;
import com.brivovia.framework.model.dict.ItemModel;

public class Dictionary {
	private String system;

	public Dictionary(String system, LoginModel login) {
		this.system = system;
	}

	public ItemModel[] getDictItems(String code, String parent, String filter) throws Exception {
		return (ItemModel[]) XmlSerializer.getInstance().fromXMLFile(
				AppData.getInstance().getSystemPath() + "WEB-INF/config/" + system + "/dict/" + code + ".xml");
	}
}
