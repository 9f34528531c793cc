/*
 * Builds and runs the to-read query for a login: works whose ACL entries match the user,
 * department, any role or any group, minus those the user already has in eap_readlog, with the
 * caller's conditions and paging applied by DataSourceBo.
 */
package com.brivovia.workflow.bo;

import com.brivovia.framework.bo.DataSourceBo;
import com.brivovia.framework.model.LoginModel;
import com.brivovia.framework.model.PagingModel;
import com.brivovia.framework.model.biz.BusinessModel;
import com.brivovia.framework.model.db.ConditionModel;

import java.util.ArrayList;
import java.util.HashMap;

public class ReadBo {

	/**
	 * 取得当前待阅工作(根据注册登录角色决定)
	 * @throws Exception 
	 */
	public static ArrayList<HashMap<String, String>> getToreadWorks(LoginModel login,ConditionModel[] cond,PagingModel page) throws Exception {
		String sql;
		String strRole="";
		String strGroup="";
		if (login.getRoles() != null) {
			for (int i = 0; i < login.getRoles().length; i++) {
				if (!strRole.equals("")) {
					strRole += ",";
				}
				strRole += "'" + escape(login.getRoles()[i]) + "'";
			}
		}
		if (login.getGroups() != null) {
			for (int i = 0; i < login.getGroups().length; i++) {
				if (!strGroup.equals("")) {
					strGroup += ",";
				}
				strGroup += "'" + escape(login.getGroups()[i]) + "'";
			}
		}
		// An empty role or group list becomes the literal '' so the IN clause stays valid SQL. For
		// example, no roles gives content in ('').
		if(strRole.equals("")){
			strRole="''";
		}
		if(strGroup.equals("")){
			strGroup="''";
		}
		//按照权限进行查询
		sql = "select WID,TITLE,NODENAME,ACTORNAME,STARTTIME,COMMENTS from eap_vw_work" +
				" where wid in (" +
				"select wid from eap_workacl where type='U' and content='"+escape(login.getUserCode())+"' or "+
				"type='D' and content='"+escape(login.getDeptCode())+"' or "+
				"type='R' and content in ("+strRole+") or "+
				"type='G' and content in ("+strGroup+")" +
				") and wid not in (select wid from eap_readlog where usercode='"+escape(login.getUserCode())+"')";	
		BusinessModel biz = new BusinessModel();
		biz.setCatalog("system");
		biz.setScript(sql);
		DataSourceBo dbo = new DataSourceBo();
		return dbo.query(biz, cond, page);
	}

	// 转义SQL字符串字面量中的单引号
	private static String escape(String value) {
		// Doubles each single quote, so a'b becomes a''b inside the quoted literal. Null stays
		// null.
		return value == null ? null : value.replace("'", "''");
	}

}
