// Stand-in for the maker's platform, which this project can't have: a message for the message queue.
package com.brivovia.framework.model;

public class MessageModel {
	private String wid;
	private String msgtype;
	private String orgcode;
	private String sender;
	private String recipient;
	private String createtime;
	private String content;
	private String result;
	private String method;
	public void setWid(String wid) { this.wid = wid; }
	public String getWid() { return wid; }
	public void setMsgType(String msgtype) { this.msgtype = msgtype; }
	public String getMsgType() { return msgtype; }
	public void setOrgCode(String orgcode) { this.orgcode = orgcode; }
	public String getOrgCode() { return orgcode; }
	public void setSender(String sender) { this.sender = sender; }
	public String getSender() { return sender; }
	public void setRecipient(String recipient) { this.recipient = recipient; }
	public String getRecipient() { return recipient; }
	public void setCreateTime(String createtime) { this.createtime = createtime; }
	public String getCreateTime() { return createtime; }
	public void setContent(String content) { this.content = content; }
	public String getContent() { return content; }
	public void setResult(String result) { this.result = result; }
	public String getResult() { return result; }
	public void setMethod(String method) { this.method = method; }
	public String getMethod() { return method; }
}
