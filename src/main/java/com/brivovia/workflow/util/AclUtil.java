/*
 * Lists and checks which workflows a logged-in user may start, manage or read. Each method builds
 * one SQL string and a parallel parameter list, appending a placeholder and its value together so
 * positional binding stays aligned, and runs the query through DatabaseBo. A flow qualifies when
 * it belongs to the organisation, its status is not 'I', and the current time lies strictly
 * between starttime and endtime. It must also either have an empty access column for that kind of
 * access or be granted through eap_flowacl. A grant can match the user's code, the user's
 * department code, or any role the user holds in eap_userrole.
 */
package com.brivovia.workflow.util;

import com.brivovia.commons.DateTime;
import com.brivovia.framework.bo.DatabaseBo;
import com.brivovia.framework.model.LoginModel;
import com.brivovia.framework.model.PagingModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 流程安全性处理工具类
 * 
 *
 */
public class AclUtil {
	/**
	 * 获取指定用户所有可使用流程，按启动、管理或阅读权限过滤
	 * @param type
	 * @param login
	 * @param flowType
	 * @param name
	 * @param page
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<HashMap<String, String>> getFlows(String type,LoginModel login,String flowType,String name,PagingModel page) throws Exception {
		// The same timestamp is bound to both time bounds, so a flow is listed only while
		// starttime < now < endtime.
		String now=DateTime.getNow();//获取当前日期时间
		DatabaseBo dbo=new DatabaseBo();
		ArrayList<String> params=new ArrayList<String>();
		// Besides the time window, the base query keeps only flows with ver above zero and status
		// other than 'I', scoped to the caller's own organisation.
		String sql="select ORGCODE,FLOWCODE,FLOWNAME,TYPE,STATUS,VER,SYSTEMID,SYSNAME,ICON,NOTES from eap_flow where orgcode=? and ver>0 and status!='I' and starttime<? and endtime>? ";
		params.add(login.getOrgCode());
		params.add(now);
		params.add(now);
		//按流程类别查询
		if(flowType!=null&&!flowType.equals("")){
			// A null or empty flowType adds no filter, so all flow types are returned.
			sql+=" and type=?";
			params.add(flowType);
		}
		//按流程名称查询
		if(name!=null&&!name.equals("")){
			sql+=" and flowname like ?";
			// The name is wrapped in % on both sides for a substring match; for example, name "报销"
			// matches any flowname containing it.
			params.add("%"+name+"%");
		}
		//添加安全性过滤
		//按启动安全性过滤
		if(type.equals("STARTUP")){
			// An empty startupid leaves the flow open to everyone; otherwise flowcode must appear
			// in the ACL subquery. getAccessSQL appends its six values at this moment, after the
			// filter values. For example, STARTUP with flowType and name set binds 11 values: org,
			// now, now, flowType, %name%, then org, STARTUP, user, dept, org, user.
			sql+=" and (startupid is null or startupid='' or flowcode in ("+getAccessSQL(login,type,params)+"))";
		}
		//按管理安全性过滤
		if(type.equals("MANAGE")){
			sql+=" and (admid is null or admid='' or flowcode in ("+getAccessSQL(login,type,params)+"))";
		}
		//按阅读安全性过滤
		if(type.equals("READER")){
			sql+=" and (readerid is null or readerid='' or flowcode in ("+getAccessSQL(login,type,params)+"))";
		}
		//按流水号排序
		sql+=" order by sn";
		String[] paramArray=null;
		if(params.size()>0){
			paramArray=new String[params.size()];
			params.toArray(paramArray);
		}
		return dbo.prepareQuery(sql, paramArray, page);
	}

	//生成权限查询
	private static String getAccessSQL(LoginModel login,String accessType,ArrayList<String> params) {
		// A grant row matches on accesstype plus one of: type U with the user code, type D with
		// the department code, or type R with a role code the user holds. The six placeholders are
		// filled by the next six adds, in exactly this order.
		String SQL="select flowcode from eap_flowacl where orgcode=? and accesstype=? and ((type='U' and content=?) or (type='D' and content=?) or (type='R' and content in (select rolecode from eap_userrole where orgcode=? and usercode=?)))";
		params.add(login.getOrgCode());
		params.add(accessType);
		params.add(login.getUserCode());
		params.add(login.getDeptCode());
		params.add(login.getOrgCode());
		params.add(login.getUserCode());
		return SQL;
	}
	
	/**
	 * 判断用户是否指定流程管理者
	 * @param login
	 * @param orgCode
	 * @param flowCode
	 * @return
	 * @throws Exception
	 */
	public static boolean isManager(LoginModel login,String orgCode,String flowCode) throws Exception {
		// Unlike isStarter and getFlows, this check has no ver>0 condition, so a flow with ver 0
		// can still report a manager.
		String now=DateTime.getNow();//获取当前日期时间
		DatabaseBo dbo=new DatabaseBo();
		ArrayList<String> params=new ArrayList<String>();
		String sql="select FLOWCODE from eap_flow where orgcode=? and flowcode=? and status!='I' and starttime<? and endtime>? ";
		params.add(orgCode);
		params.add(flowCode);
		params.add(now);
		params.add(now);
		//添加安全性过滤
		sql+=" and (admid is null or admid='' or flowcode in (select flowcode from eap_flowacl where orgcode=? and flowcode=? and accesstype='MANAGE' and ((type='U' and content=?) or (type='D' and content=?) or (type='R' and content in (select rolecode from eap_userrole where orgcode=? and usercode=?)))))";
		params.add(orgCode);
		params.add(flowCode);
		params.add(login.getUserCode());
		params.add(login.getDeptCode());
		params.add(login.getOrgCode());
		params.add(login.getUserCode());
		String[] paramArray=null;
		if(params.size()>0){
			paramArray=new String[params.size()];
			params.toArray(paramArray);
		}
		ArrayList<HashMap<String, String>> list=dbo.prepareQuery(sql, paramArray);
		// Any matching row means the user is a manager; the flow codes themselves are not used.
		if(list.size()>0) return true;
		return false;
	}
	
	/**
	 * 判断用户是否指定流程启动者
	 * @param login
	 * @param orgCode
	 * @param flowCode
	 * @return
	 * @throws Exception
	 */
	public static boolean isStarter(LoginModel login,String orgCode,String flowCode) throws Exception {
		String now=DateTime.getNow();//获取当前日期时间
		DatabaseBo dbo=new DatabaseBo();
		ArrayList<String> params=new ArrayList<String>();
		// The ver>0 condition is kept here, so a flow with ver 0 cannot be started even when a
		// STARTUP grant exists.
		String sql="select FLOWCODE from eap_flow where orgcode=? and flowcode=? and ver>0 and status!='I' and starttime<? and endtime>? ";
		params.add(orgCode);
		params.add(flowCode);
		params.add(now);
		params.add(now);
		//添加安全性过滤
		sql+=" and (startupid is null or startupid='' or flowcode in (select flowcode from eap_flowacl where orgcode=? and flowcode=? and accesstype='STARTUP' and ((type='U' and content=?) or (type='D' and content=?) or (type='R' and content in (select rolecode from eap_userrole where orgcode=? and usercode=?)))))";
		params.add(orgCode);
		params.add(flowCode);
		params.add(login.getUserCode());
		params.add(login.getDeptCode());
		params.add(login.getOrgCode());
		params.add(login.getUserCode());
		String[] paramArray=null;
		if(params.size()>0){
			paramArray=new String[params.size()];
			params.toArray(paramArray);
		}
		ArrayList<HashMap<String, String>> list=dbo.prepareQuery(sql, paramArray);
		if(list.size()>0) return true;
		return false;
	}
	
	/**
	 * 判断用户是否指定流程阅读者
	 * @param login
	 * @param orgCode
	 * @param flowCode
	 * @return
	 * @throws Exception
	 */
	public static boolean isReader(LoginModel login,String orgCode,String flowCode) throws Exception {
		String now=DateTime.getNow();//获取当前日期时间
		DatabaseBo dbo=new DatabaseBo();
		ArrayList<String> params=new ArrayList<String>();
		// Same shape as isManager, but tested against readerid and READER grants.
		String sql="select FLOWCODE from eap_flow where orgcode=? and flowcode=? and status!='I' and starttime<? and endtime>? ";
		params.add(orgCode);
		params.add(flowCode);
		params.add(now);
		params.add(now);
		//添加安全性过滤
		sql+=" and (readerid is null or readerid='' or flowcode in (select flowcode from eap_flowacl where orgcode=? and flowcode=? and accesstype='READER' and ((type='U' and content=?) or (type='D' and content=?) or (type='R' and content in (select rolecode from eap_userrole where orgcode=? and usercode=?)))))";
		params.add(orgCode);
		params.add(flowCode);
		params.add(login.getUserCode());
		params.add(login.getDeptCode());
		params.add(login.getOrgCode());
		params.add(login.getUserCode());
		String[] paramArray=null;
		if(params.size()>0){
			paramArray=new String[params.size()];
			params.toArray(paramArray);
		}
		ArrayList<HashMap<String, String>> list=dbo.prepareQuery(sql, paramArray);
		if(list.size()>0) return true;
		return false;
	}
}
