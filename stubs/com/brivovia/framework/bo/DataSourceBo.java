// Stand-in for the maker's platform, which this project can't have: runs a business's SQL on the
// data source its catalog names ("system" is the main database), narrowed by conditions and paged.
package com.brivovia.framework.bo;

import com.brivovia.framework.model.PagingModel;
import com.brivovia.framework.model.biz.BusinessModel;
import com.brivovia.framework.model.db.ConditionModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class DataSourceBo {
	private static final String[] OPERANDS = { "=", "!=", "<>", "<", "<=", ">", ">=", "like" };

	public ArrayList<HashMap<String, String>> query(BusinessModel biz, ConditionModel[] cond, PagingModel page)
			throws Exception {
		if (!"system".equals(biz.getCatalog()))
			throw new Exception("数据源不存在:" + biz.getCatalog());
		String sql = "select * from (" + biz.getScript() + ") q where 1=1";
		String[] params = new String[cond == null ? 0 : cond.length];
		for (int i = 0; i < params.length; i++) {
			if (!cond[i].getField().matches("[A-Za-z_][A-Za-z0-9_]*")
					|| !Arrays.asList(OPERANDS).contains(cond[i].getOperand()))
				throw new Exception("查询条件无效:" + cond[i].getField() + " " + cond[i].getOperand());
			sql += " and " + cond[i].getField() + " " + cond[i].getOperand() + " ?";
			params[i] = cond[i].getValue();
		}
		return new DatabaseBo().prepareQuery(sql, params, page);
	}
}
