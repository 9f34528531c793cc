/*
 * Builds notice messages for three workflow events (a new to-do, a finished instance, a request to
 * hurry) and hands them to the message queue. Each method fills one MessageModel with sender
 * "system", the current time and an event-specific text, then enqueues it once for each
 * comma-separated delivery method, using "web" when none is set.
 */
package com.brivovia.workflow.util;

import com.brivovia.commons.DateTime;
import com.brivovia.framework.message.MessageUtil;
import com.brivovia.framework.model.MessageModel;
import com.brivovia.workflow.model.InstanceModel;
import com.brivovia.workflow.model.NodeModel;
import com.brivovia.workflow.model.WorkModel;

public class RemindUtil {

	/**
	 * 发送待办通知
	 * @param instance 实例
	 * @param todo 待办
	 */
	public static void sendTodoNotice(InstanceModel instance, WorkModel todo, NodeModel node) {
		// A node whose notify flag is "N" sends no to-do notice; a null flag still sends.
		if (node.getNotify() != null && node.getNotify().equals("N")) return;
		
		String msgType = instance.getMsgSend();
		if (msgType == null || msgType.equals(""))
			msgType = "web";
		
		String content = "[待办通知]你收到了一个来自["+ todo.getAssignerName() +"]名称为:["+ 
			instance.getTitle() +"]的工作,请及时处理!";
		
		MessageModel msg = new MessageModel();
		msg.setWid(todo.getWid());
		msg.setMsgType("TODO");
		msg.setOrgCode(todo.getOrgCode());
		msg.setSender("system");
		msg.setRecipient(todo.getActor());
		msg.setCreateTime(DateTime.getNow());
		msg.setContent(content);
		
		// The same MessageModel object is passed on each pass, with only its method and result
		// reset; a msgSend of "web,b" enqueues it twice, once per method.
		String[] str = msgType.split(",");
				
		for (int i = 0; i < str.length; i++){
			msg.setResult("T");
            msg.setMethod(str[i]);
            MessageUtil.addMessageQueue(msg);
		}
	}
	
	public static void sendFlowFinishNotice(InstanceModel instance) {
		String msgType = instance.getMsgSend();
		if (msgType == null || msgType.equals(""))
			msgType = "web";
		
		String content = "[办结通知]你发起的工作["+ 
			instance.getTitle() +"]已经全部办结,请登陆到系统进行后续处理!";
		
		
		MessageModel msg = new MessageModel();
		// The finish notice goes to the instance's sponsor and is keyed by the instance id rather
		// than a work id.
		msg.setWid(instance.getInstanceId());
		msg.setMsgType("FINISH");
		msg.setOrgCode(instance.getSponsorOrg());
		msg.setSender("system");
		msg.setRecipient(instance.getSponsorCode());
		msg.setCreateTime(DateTime.getNow());
		msg.setContent(content);
		
		String[] str = msgType.split(",");
				
		for (int i = 0; i < str.length; i++){
			msg.setResult("T");
            msg.setMethod(str[i]);
            MessageUtil.addMessageQueue(msg);
		}
	}

	public static void sendUrgeNotice(String msgType, InstanceModel instance,
			WorkModel todo, String presenter) {
		// Here the caller supplies the delivery methods directly instead of taking them from the
		// instance, and the presenter text is appended in brackets at the end of the message.
		if (msgType == null || msgType.equals(""))
			msgType = "web";
		
		String content = "[催办通知]你的待办工作["+ instance.getTitle() +
			"]需要您尽快处理,请登陆到系统处理此项工作! [" + 
			presenter + "]";
				
		MessageModel msg = new MessageModel();
		msg.setWid(todo.getWid());
		msg.setMsgType("URGE");
		msg.setOrgCode(todo.getOrgCode());
		msg.setSender("system");
		msg.setRecipient(todo.getActor());
		msg.setCreateTime(DateTime.getNow());
		msg.setContent(content);
		
		String[] str = msgType.split(",");
				
		for (int i = 0; i < str.length; i++){
			msg.setResult("T");
            msg.setMethod(str[i]);
            MessageUtil.addMessageQueue(msg);
		}		
	}
}
