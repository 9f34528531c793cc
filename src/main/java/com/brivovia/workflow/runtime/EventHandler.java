/*
 * Runs a configured business hook against the current workflow state. Each instance captures the
 * login, instance, work, form data and flow properties, and wraps the form map in a FormData built
 * from the work's wid and instance id. callHandler looks up the handler's business key in
 * FlowProp. It then either runs the script through BSFEngine with that state registered by name,
 * or calls a method by reflection with arguments resolved from comma-separated keys.
 */
package com.brivovia.workflow.runtime;

import com.brivovia.commons.BSFEngine;
import com.brivovia.commons.DebugService;
import com.brivovia.framework.model.LoginModel;
import com.brivovia.framework.model.biz.BusinessModel;
import com.brivovia.framework.model.view.HandlerModel;
import com.brivovia.framework.util.Reflect;
import com.brivovia.workflow.model.InstanceModel;
import com.brivovia.workflow.model.ProcessModel;
import com.brivovia.workflow.model.WorkModel;
import com.brivovia.workflow.util.FlowProp;

import java.util.HashMap;

public class EventHandler
{
  private FlowProp prop;
  private LoginModel login;
  private InstanceModel instance;
  private WorkModel work;
  private HashMap<String, HashMap<String, Object>> data;
  private FormData form;
  private ProcessModel process;
  private HashMap<String, String> params;

  /**
   * This constructor leaves process null, so scripts see a null "process" and the key PROCESS
   * resolves to null.
   */
  public EventHandler( LoginModel $login, InstanceModel $instance, WorkModel $work, HashMap<String, HashMap<String, Object>> $data, FlowProp $prop )
  {
    this.login = $login;
    this.instance = $instance;
    this.work = $work;
    this.data = $data;
    this.form = new FormData( $work.getWid(), $work.getInstanceId(), this.data );
    this.prop = $prop;
  }

  public EventHandler( ProcessModel $process )
  {
    this.login = $process.getLogin();
    this.instance = $process.getInstance();
    this.work = $process.getWork();
    this.data = $process.getForm();
    this.form = new FormData( work.getWid(), work.getInstanceId(), this.data );
    this.process = $process;
    this.prop = $process.getFlow();
  }

  /**
   * params stays null until this is called. It must be set before callHandler for scripts and the
   * PARAM key to see it.
   */
  public void setParams( HashMap<String, String> $params )
  {
    this.params = $params;
  }

  public void callHandler( HandlerModel handler ) throws RuntimeException
  {
    // An empty business key or an unknown business returns with no error. A business type other
    // than "class" or "script" also does nothing.
    if ( handler == null || handler.getBusiness() == null || handler.getBusiness().equals( "" ) )
    {
      return;
    }

    BusinessModel biz = prop.getBusiness( handler.getBusiness() );

    if ( biz == null )
    {
      return;
    }

    if ( biz.getType().equals( "class" ) )
    {
      runClass( biz );
    }
    else if ( biz.getType().equals( "script" ) )
    {
      runScript( biz );
    }
  }

  private void runScript( BusinessModel biz ) throws RuntimeException
  {
    if ( biz.getScript() == null || biz.getScript().equals("") )
    {
      DebugService.getInstance().info("运行脚本为空！" );
      return;
    }
    
    BSFEngine bsf = new BSFEngine();

    bsf.registerObject( "login", this.login );
    bsf.registerObject( "instance", this.instance );
    bsf.registerObject( "work", this.work );
    bsf.registerObject( "form", this.form );
    bsf.registerObject( "process", this.process );
    bsf.registerObject( "params", this.params );

    try
    {
      bsf.exec( biz.getScript() );
    }
    catch ( Exception e )
    {
      // A failure is logged together with the script text and rethrown as a RuntimeException that
      // carries the original message.
      DebugService.getInstance().info("运行脚本错误：" + biz.getScript() );
      e.printStackTrace();
      throw new RuntimeException( e.getMessage() );
    }
  }

  private void runClass( BusinessModel biz ) throws RuntimeException
  {
    Object[] ps = null;

    // For params "LOGIN,main.name", ps gets two entries: the login model and form.getValue("main",
    // "name"). With no params, ps stays null.
    if ( biz.getParams() != null && !biz.getParams().equals("") )
    {
      String[] str = biz.getParams().split( "," );
      ps = new Object[str.length];

      for ( int i = 0; i < str.length; i++ )
      {
        ps[i] = getValueObject( str[i] );
      }
    }

    Reflect.executeMethod( biz.getCatalog(), biz.getItem(), ps );
  }

  private Object getValueObject( String key )
  {
    if ( key == null || key.equals("") )
    {
      DebugService.getInstance().info("参数为空！" );
      return null;
    }
   
    if ( key.equals( "LOGIN" ) )
    {
      return this.login;
    }
    else if ( key.equals( "INSTANCE" ) )
    {
      return this.instance;
    }
    else if ( key.equals( "WORK" ) )
    {
      return this.work;
    }
    else if ( key.equals( "PROCESS" ) )
    {
      return this.process;
    }
    else if ( key.equals( "PARAM" ) )
    {
      return this.params;
    }
    else if ( key.equals( "INSTANCEID" ) )
    {
      return this.instance.getInstanceId();
    }
    else if ( key.equals( "WID" ) )
    {
      return this.work.getWid();
    }
    else if ( key.equals( "FORM" ) )
    {
      return this.form;
    }

    // Keys match case-sensitively. Any other key must contain a dot: three parts go to
    // getFieldsetValue and two parts to getValue. Anything else logs a message and yields null,
    // which is passed on as a null argument instead of stopping the call.
    if ( key.indexOf( "." ) == -1 )
    {
      DebugService.getInstance().info("参数：" + key + "格式错误，必须带页号" );
      return null;
    }

    String[] str = key.split( "\\." );
    if ( str.length == 3 )
    {
      return this.form.getFieldsetValue( str[0], str[1], str[2] );
    }
    else if ( str.length == 2 )
    {
      return this.form.getValue( str[0], str[1] );
    }
    else
    {
      DebugService.getInstance().info("参数：" + key + "可能格式错误！" );
      return null;
    }
  }
}
