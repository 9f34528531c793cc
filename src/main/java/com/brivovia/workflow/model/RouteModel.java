/*
 * Holds the settings of one route as a plain mutable bean: two identifying strings, map and rule
 * strings, a next-node value and two HandlerModel hooks. Each field has a matching getter and
 * setter with no validation, copying or default, so unset fields read as null.
 */
package com.brivovia.workflow.model;

import com.brivovia.framework.model.view.HandlerModel;

public class RouteModel 
{
  private String code;
  private String name;
  /**
   * The two HandlerModel fields are only stored here. EventHandler.callHandler is the method in
   * this code that accepts such a value, and it returns quietly when the handler or its business
   * key is null or empty.
   */
  private HandlerModel oncommit;
  private String map;
  private String rule;
  private String nextnode;
  private HandlerModel onbeforeselectactor;

  public RouteModel()
  {
  }

  public void setCode( String $code )
  {
    this.code = $code;
  }
  
  public String getCode()
  {
    return this.code;
  }  
  
  public void setName( String $name )
  {
    this.name = $name;
  }
  
  public String getName()
  {
    return this.name;
  }  
  
  public void setNextNode( String $nextnode )
  {
    this.nextnode = $nextnode;
  }
  
  public String getNextNode()
  {
    return this.nextnode;
  }  
  
  public void setOnBeforeSelectActor( HandlerModel $onbeforeselectactor )
  {
    this.onbeforeselectactor = $onbeforeselectactor;
  }
  
  public HandlerModel getOnBeforeSelectActor()
  {
    return this.onbeforeselectactor;
  }  
  
  public void setOnCommit( HandlerModel $oncommit )
  {
    this.oncommit = $oncommit;
  }
  
  public HandlerModel getOnCommit()
  {
    return this.oncommit;
  }  
  
  public void setMap( String $map )
  {
    this.map = $map;
  }
  
  public String getMap()
  {
    return this.map;
  }  
  
  public void setRule( String $rule )
  {
    this.rule = $rule;
  }
  
  public String getRule()
  {
    return this.rule;
  }
}
