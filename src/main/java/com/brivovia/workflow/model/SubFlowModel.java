/*
 * Holds the parameters for starting one sub-flow as a plain bean: title, org and flow codes,
 * sponsor, next node, actor, message type and a string map of extra parameters. Every accessor
 * stores or returns its field unchanged, with no defaults or checks, so anything left unset reads
 * as null.
 */
package com.brivovia.workflow.model;

import java.util.HashMap;

public class SubFlowModel 
{
  private String title;
  private String orgcode;
  private String flowcode;
  private String sponsor;
  private String nextnode;
  private String actor;
  private String msgtype;
  
  /**
   * setParams keeps the caller's map reference and getParams hands back that same object, so later
   * changes made by the caller or by a reader of getParams are seen by both sides.
   */
  private HashMap<String,String> params;

  public SubFlowModel()
  {
  }

  public void setTitle( String $title )
  {
    this.title = $title;
  }
  
  public String getTitle()
  {
    return this.title;
  }  
  
  public void setOrgCode( String $orgcode )
  {
    this.orgcode = $orgcode;
  }
  
  public String getOrgCode()
  {
    return this.orgcode;
  }  
  
  public void setFlowCode( String $flowcode )
  {
    this.flowcode = $flowcode;
  }
  
  public String getFlowCode()
  {
    return this.flowcode;
  }  
  
  public void setSponsor( String $sponsor )
  {
    this.sponsor = $sponsor;
  }
  
  public String getSponsor()
  {
    return this.sponsor;
  }  
  
  public void setNextNode( String $nextnode )
  {
    this.nextnode = $nextnode;
  }
  
  public String getNextNode()
  {
    return this.nextnode;
  }  
  
  public void setActor( String $actor )
  {
    this.actor = $actor;
  }
  
  public String getActor()
  {
    return this.actor;
  }  
  
  public void setMsgType( String $msgtype )
  {
    this.msgtype = $msgtype;
  }
  
  public String getMsgType()
  {
    return this.msgtype;
  }  
  
  public void setParams( HashMap<String,String> $params )
  {
    this.params = $params;
  }
  
  public HashMap<String,String> getParams()
  {
    return this.params;
  }  
}
