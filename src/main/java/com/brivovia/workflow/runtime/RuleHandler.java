/*
 * Evaluates workflow rules and routing policies for one work item on behalf of the logged-in user.
 * exec looks up a rule definition by code and either calls a named class method via reflection or
 * runs a script through the BSF engine, both with access to the login and a FormData view of the
 * form. execPolicy walks routing policies in order and copies the routes or actors of the first
 * matching one into the ProcessModel. getParamsObject turns a comma-separated parameter string
 * into argument objects, resolving keywords such as WID or LOGIN from this handler's state.
 */
package com.brivovia.workflow.runtime;

import com.brivovia.commons.BSFEngine;
import com.brivovia.commons.DebugService;
import com.brivovia.commons.StringUtil;
import com.brivovia.framework.AppData;
import com.brivovia.framework.model.LoginModel;
import com.brivovia.framework.model.RuleModel;
import com.brivovia.framework.util.LoginUtil;
import com.brivovia.framework.util.Reflect;
import com.brivovia.ou.model.AccountModel;
import com.brivovia.ou.util.OuProvider;
import com.brivovia.workflow.model.InstanceModel;
import com.brivovia.workflow.model.PolicyModel;
import com.brivovia.workflow.model.ProcessModel;

import java.util.HashMap;

/**
 * <pre>
 * 功能说明：规则值处理方法
 * </pre>
 */
public class RuleHandler {

	private LoginModel login;//用户登录信息
	
	private FormData form;//表单对象
	
	private String wid;//工作代码
	
	private InstanceModel instance;//流程实例
	
	/**
	 * 构造函数
	 * @param wid 工作号
	 * @param instance 流程实例
	 * @param login 用户信息
	 * @param data 表单数据
	 */
	public RuleHandler(String wid,InstanceModel instance,LoginModel login,HashMap<String,HashMap<String,Object>>data){
		
		this.wid = wid;
		this.instance = instance;
		this.login = login;
		// The form wraps the caller's data map directly, so rules that change fields through it
		// change that map.
		this.form = new FormData(wid,instance.getInstanceId(),data);
	}
	
	/**
	 * 运行规则
	 * @param rule 规则代码
	 * @return
	 * @throws Exception 
	 */
	public Object exec( String rule ) throws Exception {
		
		DebugService.getInstance().info("运行规则:"+rule);
		
		// Rule definitions come from the application-wide AppData, keyed by rule code.
		RuleModel pRule = AppData.getInstance().getRule(rule);
		if( pRule == null )
			throw new Exception("规则:"+rule+"定义不存在!");
		
		// A rule type other than CLASS or SCRIPT gives null without an error.
		if( pRule.getType().equals("CLASS") )
			return runClass(pRule);
		else if( pRule.getType().equals("SCRIPT") )
			return runScript(pRule);
		
		return null;
	}
	
	/**
	 * 执行策略
	 * @param policy 策略定义
	 * @param process 程序处理对象
	 */
	public void execPolicy( PolicyModel[] policy, ProcessModel process ) throws Exception{
		
		// Policies are tried in array order; the first one that matches sets routes or actors and
		// ends the call, and if none match the process is left unchanged.
		for(int i = 0; i < policy.length; i++){
			
			String type = policy[i].getType();
			if( type == null || type.equals("") )
				continue;
			
			// Whatever its type, a policy needs a non-empty object, value and operand, plus actors
			// or nodes, or it is skipped.
			if( policy[i].getObject() == null || policy[i].getObject().equals("") || policy[i].getValue() == null
				|| policy[i].getValue().equals("") ||policy[i].getOperand() == null
				|| policy[i].getOperand().equals("") ||(policy[i].getActors() == null
				&& policy[i].getNodes() == null) )
				continue;
			
			String operand = policy[i].getOperand();
			if( operand == null || operand.equals("") )
				operand = "=";
		
			
			
			// For role, position, dept, deptrole, user and group, "=" or "include" apply when the
			// user matches the value and "!=" or "exclude" apply when not; any other operand never
			// applies for these types.
			if( type.equals("role") ){
				
				if( LoginUtil.isRole(login, policy[i].getValue()) ){
					
					if( operand.equals("=") || operand.equals("include") ){
						setProcessInfo(process,policy[i]);
						return;
					}
					
				}
				else{
					
					if( operand.equals("!=") || operand.equals("exclude")){
						setProcessInfo(process,policy[i]);
						return;
					}
				}
				
			}
			else if(type.equals("position")){
			
				if( LoginUtil.isPosition(login,policy[i].getValue())){
					
					if( operand.equals("=") || operand.equals("include") ){
						setProcessInfo(process,policy[i]);
						return;
					}
				}
				else{
					
					if( operand.equals("!=") || operand.equals("exclude")){
						setProcessInfo(process,policy[i]);
						return;
					}
				}
			}
			else if(type.equals("dept")){
				
				if( LoginUtil.isDept(login,policy[i].getValue())){
					
					if( operand.equals("=") || operand.equals("include") ){
						setProcessInfo(process,policy[i]);
						return;
					}
				}
				else{
					
					if( operand.equals("!=") || operand.equals("exclude")){
						setProcessInfo(process,policy[i]);
						return;
					}
				}
			}
			else if(type.equals("deptrole")){
				
				// deptrole counts as a match when this OuProvider lookup returns non-null.
				if( OuProvider.getUserInDeptByRole(login, policy[i].getValue()) != null ){
					
					if( operand.equals("=") || operand.equals("include") ){
						setProcessInfo(process,policy[i]);
						return;
					}
				}
				else{
					
					if( operand.equals("!=") || operand.equals("exclude")){
						setProcessInfo(process,policy[i]);
						return;
					}
				}
			}
			else if(type.equals("user")){
				
				if( LoginUtil.isUser(login,policy[i].getValue())){
					
					if( operand.equals("=") || operand.equals("include") ){
						setProcessInfo(process,policy[i]);
						return;
					}
				}
				else{
					
					if( operand.equals("!=") || operand.equals("exclude")){
						setProcessInfo(process,policy[i]);
						return;
					}
				}
			}
			else if( type.equals("rank") ){
				
				// rank ignores the operand completely.
				AccountModel act = OuProvider.getUser(login.getUserCode());
				// Value "0" also matches when the current user is the director of their org and
				// department; otherwise the check falls through to the plain rank comparison
				// below.
				if( policy[i].getValue().equals("0") ){
					
					AccountModel director = OuProvider.getDirector(login.getOrgCode(), login.getDeptCode());
					if( director != null && director.getCode().equals(act.getCode()) ){
						setProcessInfo(process,policy[i]);
						return;						
					}
				}
					
				if( act.getRank().equals(policy[i].getValue()) ){
					setProcessInfo(process,policy[i]);
					return;
				}
			}
			else if( type.equals("group") ){
				
				if( LoginUtil.isGroup(login,policy[i].getValue())){
					
					if( operand.equals("=") || operand.equals("include") ){
						setProcessInfo(process,policy[i]);
						return;
					}
				}
				else{
					
					if( operand.equals("!=") || operand.equals("exclude")){
						setProcessInfo(process,policy[i]);
						return;
					}
				}
			}
			else if(type.equals("field")){
				
				// The object has the form "page.field", e.g. "main.amount" reads field amount of
				// page main; extra parts are ignored, and a missing or empty field skips the
				// policy.
				String[] str = policy[i].getObject().split("\\.");
				if( str.length < 2 )
					continue;
				
				String s = this.form.getFieldValue(str[0], str[1]);
				if( s == null || s.equals("") )
					continue;
				
				// The text tests run first, so "=" and "!=" compare strings and "100" does not
				// equal "100.0".
				if( operand.equals("=") && s.equals(policy[i].getValue()) ){
					setProcessInfo(process,policy[i]);
					return;
				}
					
				if( operand.equals("include") && s.indexOf(policy[i].getValue()) != -1 ){
					setProcessInfo(process,policy[i]);
					return;
				}
				
				if( operand.equals("exclude") && s.indexOf(policy[i].getValue()) == -1 ){
					setProcessInfo(process,policy[i]);
					return;
				}
				
				if( operand.equals("!=") && !s.equals(policy[i].getValue()) ){
					setProcessInfo(process,policy[i]);
					return;
				}
				
				// The numeric operators apply only when both sides parse as numbers, e.g. field
				// "250", value "100" and operand ">" apply, while a field of "abc" skips the
				// policy.
				if( StringUtil.isDouble(s) && StringUtil.isDouble(policy[i].getValue())) {
					
					if( operand.equals(">") && Double.parseDouble(s) > Double.parseDouble(policy[i].getValue()) ){
						setProcessInfo(process,policy[i]);
						return;
					}
					
					if( operand.equals(">=") && Double.parseDouble(s) >= Double.parseDouble(policy[i].getValue()) ){
						setProcessInfo(process,policy[i]);
						return;
					}
					
					if( operand.equals("<") && Double.parseDouble(s) < Double.parseDouble(policy[i].getValue()) ){
						setProcessInfo(process,policy[i]);
						return;				
					}
					
					if( operand.equals("<=") && Double.parseDouble(s) <= Double.parseDouble(policy[i].getValue()) ){
						setProcessInfo(process,policy[i]);
						return;						
					}
				}
			}
		}
	}
	
	/**
	 * 设置流程信息
	 * @param process 流程处理类
	 * @param policy 策略
	 */
	private void setProcessInfo(ProcessModel process,PolicyModel policy){
		
		// Nodes and actors are each set only when non-empty, so a policy with only actors keeps
		// the existing routes.
		if( policy.getNodes() != null && !policy.getNodes().equals("") ){
			DebugService.getInstance().info("根据策略设定工作："+process.getWork().getWid()+"的路由："+policy.getNodes());
			process.setRoutes(policy.getNodes());
		}
		
		if( policy.getActors() != null && !policy.getActors().equals("") ){
			DebugService.getInstance().info("根据策略设定工作："+process.getWork().getWid()+"的办理人："+policy.getActors());
			process.setActors(policy.getActors());
		}
	}

	/**
	 * 执行条件类
	 * @param rule 规则定义对象
	 * @return
	 * @throws Exception 
	 */
	private Object runClass(RuleModel rule) throws Exception {
		
		try{
			
			// The parameter string is parsed into objects first, and Reflect then calls the method
			// by class and method name; a rule with no params passes null.
			return Reflect.executeMethod(rule.getClassName(), rule.getMethodName(), getParamsObject(rule.getParams()));
			
		}catch(Exception e){
			
			DebugService.getInstance().error("运行类："+rule.getClassName()+"方法："+rule.getMethodName()+"错误："+e.getMessage());
			e.printStackTrace();
			// Any failure is logged and rethrown unchecked, carrying only the message.
			throw new RuntimeException(e.getMessage());
		}
		
	}
	
	/**
	 * 执行条件脚本
	 * @param rule 规则
	 * @return
	 */
	private Object runScript(RuleModel rule) throws Exception{
		
		if( rule.getScript() == null || rule.getScript().equals("") ){
			DebugService.getInstance().warn("运行脚本为空！");
			return null;
		}
		
		BSFEngine bsf = new BSFEngine();
		// The script sees exactly these two objects by name; the result is whatever the engine
		// reports as its return value after exec.
		bsf.registerObject("login", this.login);
		bsf.registerObject("form",this.form);
		
		// As in runClass, a script error is logged and passed on with its message.
		try {
			bsf.exec(rule.getScript());
		} catch (Exception e) {
			DebugService.getInstance().error("运行脚本错误："+rule.getScript());
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
		
		
		return bsf.getRetValue();
	}
	
	/**
	 * 根据字符串定义解析参数对象数组
	 * @param params 参数字符串 以逗号为分割符
	 * @return
	 */
	public Object[] getParamsObject( String params ){
		
		if( params == null || params.equals("") )
			return null;
		
		// Example: "WID, [abc],{age}:int" loses its spaces and any ",," becomes ",", giving three
		// entries: the wid, "abc", and app data "age" parsed to an Integer.
		String p = params.replaceAll(",,", ",");
		p = p.replaceAll(" ", "");
		String[] str = p.split(",");
		Object[] param = new Object[str.length];
		for(int i = 0; i < str.length; i++ ){

			// Text after the first colon is the value type; only {} keys use it.
			int nPos = str[i].indexOf(":");
			String key = "";
			String valueType = "";
			if( nPos != -1 ){
				key = str[i].substring(0,nPos);
				valueType = str[i].substring(nPos+1);
			}
			else
				key = str[i];
			param[i] = getValueByType(key,valueType);
			
		}
		
		return param;
	}
	
	/**
	 * 根据关键字获取值
	 * @param key 关键字字符串
	 * @param type 值类型
	 * @return
	 */
	private Object getValueByType( String key, String type ) {
		
		if( key == null || key.equals("") )
			return "";
		
		if( key.equals("LOGIN") )
			return this.login;
		
		if( key.equals("USERCODE") )
			return this.login.getUserCode();
		
		if( key.equals("PERSONCODE") )
			return this.login.getPersonCode();
		
		if( key.equals("DEPTCODE") )
			return this.login.getDeptCode();
		
		if( key.equals("ORGCODE") )
			return this.login.getOrgCode();
		
		if( key.equals("WID") )
			return this.wid;
		
		if( key.equals("INSTANCEID") )
			return this.instance.getInstanceId();
		
		if( key.equals("SPONSOR") )
			return this.instance.getSponsorCode();
		
		if( key.equals("FORM") )
			return this.form;
		
		// Square-bracket keys are literal strings with every "[" and "]" removed, so "[abc]" gives
		// "abc".
		if( key.indexOf("[") == 0 ){//[]方式设置字符型值
			
			String str = key.replaceAll("\\[", "");
			str = str.replaceAll("\\]","");
			return str;
		}
		
		if( key.indexOf("{") == 0 ){
			
			// Curly keys read from the login's app data; with type "int" the stored value must be
			// a String of digits, or the cast or parse throws.
			String str = key.replace("{", "");
			str = str.replace("}","");
			
			HashMap map = this.login.getAppData();
			Object obj = map.get(str);
			if( type != null && type.equals("int"))
				return Integer.parseInt((String)obj);
			else
				return obj;
		}
		
		// Unrecognised keys give "" rather than null.
		return "";
	}
	

}
