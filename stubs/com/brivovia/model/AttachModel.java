// Stand-in for the maker's platform, which this project can't have: a row of eap_attach.
package com.brivovia.model;

public class AttachModel {
	private int pk;
	private int parentpk;
	private int attachpk;
	private String status;
	private String sourcefile;
	private String savepath;
	private String savefile;
	public void setPK(int pk) { this.pk = pk; }
	public int getPK() { return pk; }
	public void setParentPK(int parentpk) { this.parentpk = parentpk; }
	public int getParentPK() { return parentpk; }
	public void setAttachPK(int attachpk) { this.attachpk = attachpk; }
	public int getAttachPK() { return attachpk; }
	public void setStatus(String status) { this.status = status; }
	public String getStatus() { return status; }
	public void setSourceFile(String sourcefile) { this.sourcefile = sourcefile; }
	public String getSourceFile() { return sourcefile; }
	public void setSavePath(String savepath) { this.savepath = savepath; }
	public String getSavePath() { return savepath; }
	public void setSaveFile(String savefile) { this.savefile = savefile; }
	public String getSaveFile() { return savefile; }
}
