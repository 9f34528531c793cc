/*
 * Static helpers that read and write workflow rows, creating a new DatabaseBo in each call. The
 * lookups fetch one row by key and map it into a model with PojoMap, returning null when no row
 * matches; updateInstance writes an instance back by its id. setWorkDone closes a work item: it
 * stamps times and durations, inserts the item into EAP_DONE, copies its sign image, deletes the
 * pending row and then passes the node's CC list to setCCWork.
 */
package com.brivovia.workflow.runtime;

import com.brivovia.commons.DateTime;
import com.brivovia.commons.DateUtil;
import com.brivovia.commons.DebugService;
import com.brivovia.framework.bo.DatabaseBo;
import com.brivovia.framework.util.PojoMap;
import com.brivovia.workflow.model.DraftModel;
import com.brivovia.workflow.model.InstanceModel;
import com.brivovia.workflow.model.NodeModel;
import com.brivovia.workflow.model.WorkModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class DataHandler
{
  /**
   * Unlike the lookups below, this returns the map exactly as DatabaseBo gives it, without a null
   * or empty check.
   */
  public static HashMap<String, String> getFlowInfo( String orgcode, String flowcode ) throws Exception
  {
    DatabaseBo dbo = new DatabaseBo();
    return dbo.getRowData( "select * from eap_flow where orgcode=? and flowcode=?", new String[] { orgcode, flowcode } );
  }

  public static InstanceModel getInstance( String instanceid ) throws Exception
  {
    DatabaseBo dbo = new DatabaseBo();
    HashMap<String, String> map = dbo.getRowData( "select * from eap_instance where instanceid=?", new String[] { instanceid } );

    if( map == null || map.size() == 0 )
    {
      return null;
    }

    return (InstanceModel) PojoMap.getPOJOByMap( map, "com.brivovia.workflow.model.InstanceModel" );
  }
  
  public static WorkModel getDraftWork( String wid ) throws Exception
  {
    DatabaseBo dbo = new DatabaseBo();
    HashMap<String,String> map = dbo.getRowData( "select * from eap_draft where wid=?", new String[]{ wid } );
    
    if ( map == null || map.size() == 0 ) {
      return null;
    }
    
    return (WorkModel) PojoMap.getPOJOByMap(map, "com.brivovia.workflow.model.WorkModel" );
  }
  
  /**
   * getDraft reads the same eap_draft row as getDraftWork but maps it into DraftModel instead of
   * WorkModel.
   */
  public static DraftModel getDraft( String wid ) throws Exception
  {
    DatabaseBo dbo = new DatabaseBo();
    HashMap<String,String> map = dbo.getRowData( "select * from eap_draft where wid=?", new String[]{ wid } );
    
    if ( map == null || map.size() == 0 ) {
      return null;
    }
    
    return (DraftModel) PojoMap.getPOJOByMap(map, "com.brivovia.workflow.model.DraftModel" );
  }
  
  public static WorkModel getWork( String wid ) throws Exception
  {
    DatabaseBo dbo = new DatabaseBo();
    HashMap<String,String> map = dbo.getRowData( "select * from eap_vw_work where wid=?", new String[]{ wid } );
    
    if ( map == null || map.size() == 0 ) {
      return null;
    }
    
    return (WorkModel) PojoMap.getPOJOByMap(map, "com.brivovia.workflow.model.WorkModel" );
  }

  public static void updateInstance( InstanceModel $instance ) throws Exception
  {
    DatabaseBo dbo = new DatabaseBo();

    // The arguments must follow the placeholders: the seven set columns come first and instanceid
    // comes last.
    dbo.prepareUpdate( "update eap_instance set flowdata=?,title=?,status=?,currentwid=?,curnodeid=?,curnodename=?,endtime=? where instanceid=?", new String[] { $instance.getFlowData(), $instance.getTitle(), $instance.getStatus(), $instance.getCurrentWid(), $instance.getCurNodeId(), $instance.getCurNodeName(), $instance.getEndTime(), $instance.getInstanceId() } );
  }

  public static void setWorkDone( WorkModel $work, NodeModel node, String $cc ) throws Exception
  {
    $work.setEndTime( DateTime.getNow() );

    int n_dur = DateUtil.dateDiff( Calendar.DAY_OF_YEAR, $work.getStartTime(), $work.getEndTime() );
    $work.setDuration( n_dur );

    // When there is no read time, it falls back to the end time, so readdur then equals duration.
    if ( $work.getReadTime() == null || $work.getReadTime().equals("") ) {
      $work.setReadTime( $work.getEndTime() );
    }

    n_dur = DateUtil.dateDiff( Calendar.DAY_OF_YEAR, $work.getStartTime(), $work.getReadTime() );
    $work.setReadDur( n_dur );
    
    DatabaseBo dbo = new DatabaseBo();
    
    // 如果存在节点，则使用节点字段里的参数值，否则使用默认值
    if ( node != null ) {      
      $work.setEnableRedo( node.getEnableRedo() );
      $work.setEnableUntread( node.getEnableUntread() );        
    }
    
    // The insert runs before the deletes below. If it throws, the pending row stays in place.
    dbo.insert( $work, "EAP_DONE" );

    if ( $work.getIssign() != null && $work.getIssign().equals("Y") )
    {
      String table = ( $work.getWorkType().equals("TODO")) ? "EAP_TODO" : "EAP_DRAFT";      
      dbo.copyBinaryData( table, "WID", $work.getWid(), "SIGNIMAGE", "EAP_DONE", "WID", $work.getWid(), "SIGNIMAGE" );      
    }
    
    // 删除 TODO or DRAFT 表
    if ( $work.getWorkType().equals("TODO") ) {
      dbo.deleteRow( $work.getWid(), "EAP_TODO" );
    }
    
    if ( $work.getWorkType().equals("DRAFT") ) {
      dbo.deleteRow( $work.getWid(), "EAP_DRAFT" );
    }
    
    // 如果不存在节点，则不处理
    if ( node == null ) {
      return;
    }    
    
    // 存在抄送
    if ( node.getCC() != null && !node.getCC().equals("") )
    {
      // 待办不处理抄送
      if ( $work.getActionType().equals( FlowHandler.WORK_WAIT ) ) {
        return;
      }
      
      // A non-empty $cc argument takes the place of the node's CC list; otherwise the node's list
      // is used.
      if ( $cc == null || $cc.equals("") ) {
        $cc = node.getCC();
      }            
      
      setCCWork( $work, $cc );
    }
  }
  
  public static void setCCWork( WorkModel $work, String $cc ) throws Exception
  {
    if ( $cc == null || $cc.equals("") ) {
      return;
    }
    
    // Each comma-separated entry must be at least three characters long with '.' as its second
    // character. For example, "U.abc" stores type "U" and content "abc", while "AB.x" and "U." are
    // skipped.
    String[] str = $cc.split(",");
    
    // One map is reused for every entry. orgcode and wid stay fixed, and type and content are
    // overwritten before each insert.
    HashMap<String,String> map = new HashMap<String,String>();
    map.put( "orgcode", $work.getOrgCode() );
    map.put( "wid", $work.getWid() );
    
    DatabaseBo dbo = new DatabaseBo();
    
    for ( int i=0; i<str.length; i++ )
    {
      if ( str[i] == null || str[i].length() < 3 || str[i].charAt(1) != '.' ) {
        continue;
      }
      
      map.put( "type", str[i].substring( 0, 1 ) );
      map.put( "content", str[i].substring( 2 ) );
      
      // 插入EAP_WORKACL表
      dbo.insert( map, "EAP_WORKACL" );
    }
    
    DebugService.getInstance().info( "已经将工作:" + $work.getWid() + "抄送给:" + $cc );
  }
  
  public static String[] getSignWork( String instanceid, String nodeids ) throws Exception
  {
    if ( instanceid == null || instanceid.equals("") ) {
      return null;
    }
    
    DatabaseBo dbo = new DatabaseBo();
    
    // The trailing space matters because the clauses below are appended directly to this string.
    String SQL = "select WID from eap_vw_work where instanceid=? and issign='Y' ";
    
    ArrayList<HashMap<String,String>> list;
    
    if ( nodeids != null && !nodeids.equals("") )
    {
      // For nodeids "a,b" this builds "?,?" with args {instanceid, "a", "b"}, one placeholder for
      // each id, so every value is bound as a parameter.
      String[] str = nodeids.split(","); // 逗号拼一个IN字串
      String str_in = "";
      String[] args = new String[str.length + 1];
      args[0] = instanceid;
      
      for ( int i = 0; i < str.length; i++ )
      {
        if ( !str_in.equals("") ) {
          str_in += ",";
        }
        
        str_in += "?";
        args[i + 1] = str[i];
      }      
      
      list = dbo.prepareQuery( SQL + "and nodeid in (" + str_in + ") order by wid", args );
    }
    else
    {
      list = dbo.prepareQuery( SQL + "order by wid", new String[]{ instanceid } );
    }
    
    // When nothing matches, the method returns null, not an empty array.
    if ( list.size() == 0 ) {
      return null;
    }

    String[] str = new String[list.size()];
    
    for ( int i=0; i<list.size(); i++ )
    {
      HashMap<String,String> map = list.get(i);
      
      str[i] = map.get( "WID" );
    }
    
    return str;
  }  
  
  public static void setWorkRedo( String wid ) throws Exception 
  {
    DatabaseBo dbo = new DatabaseBo();
    dbo.prepareUpdate( "update eap_done set submitmode='redo' where wid=?", new String[]{ wid } );
  }
}
