/*
 * Carries one work item as a mutable bean: keys, node and actor details, times kept as strings,
 * enable flags, comment and data strings, two float scores and two int durations. DataHandler
 * turns query rows into instances of it, fills the end time and durations when work finishes and
 * inserts it into the done table. EventHandler passes the same object to scripts and reflective
 * calls. The enable flag getters read null or empty as "N"; the other getters return the stored
 * value unchanged, and clone gives a field-by-field copy.
 */
package com.brivovia.workflow.model;

public class WorkModel implements Cloneable
{
  /**
   * wid is the key DataHandler uses to find the row in the work view or the draft table, to delete
   * the pending row and to copy the sign image.
   */
  private String wid;
  private String instanceid;
  private String nodeid;
  private String nodename;
  private String nodetype;
  private String actiontype;
  private String assigner;
  private String assignername;
  private String assigntype;
  /**
   * The time fields are plain strings. DataHandler.setWorkDone sets endtime from DateTime.getNow
   * and, when readtime is null or empty, copies endtime into it before it computes readdur. A work
   * that was never read therefore gets a read duration equal to its full duration.
   */
  private String starttime;
  private String readtime;
  private String esitmatetime;
  private String endtime;
  private String orgcode;
  private String actor;
  private String actorname;
  private String personcode;
  private String deptcode;
  private String presenter;
  private String presentername;
  private String submitmode;
  private String parentwid;
  private String srcwid;
  /**
   * The enable fields keep whatever string was set, including null or empty. Only their getters
   * apply the "N" default, so code that reads them through the getters never sees null.
   */
  private String enablechange;
  private String enableuntread;
  private String enableagent;
  private String enablesupply;
  private String enableredo;
  private String enableurge;
  private String enableabort;
  private String enablegoto;
  private String enableaddactor;
  private String enableaid;
  private String enablefree;
  private String enablecomment;
  private String comments;
  private String workdata;
  private String reader;
  /**
   * weight and scores are primitives, so an unset value reads as 0.0 rather than null.
   */
  private float weight;
  private float scores;

  private String content;
  private String ctrl;
  private String rights;
  /**
   * Only the exact value "Y" makes setWorkDone copy the SIGNIMAGE column into EAP_DONE.
   * getSignWork also selects rows with issign='Y'.
   */
  private String issign;
  /**
   * readdur and duration start at 0. setWorkDone fills them with DateUtil.dateDiff in
   * Calendar.DAY_OF_YEAR units, measured from starttime to readtime and from starttime to endtime.
   */
  private int readdur;
  private int duration;
  private String worktype;

  public WorkModel()
  {
  }

  public void setWid( String $wid )
  {
    this.wid = $wid;
  }
  
  public String getWid()
  {
    return this.wid;
  }  
  
  public void setInstanceId( String $instanceid )
  {
    this.instanceid = $instanceid;
  }
  
  public String getInstanceId()
  {
    return this.instanceid;
  }  
  
  public void setNodeId( String $nodeid )
  {
    this.nodeid = $nodeid;
  }
  
  public String getNodeId()
  {
    return this.nodeid;
  }  
  
  public void setNodeName( String $nodename )
  {
    this.nodename = $nodename;
  }
  
  public String getNodeName()
  {
    return this.nodename;
  }  
  
  public void setNodeType( String $nodetype )
  {
    this.nodetype = $nodetype;
  }
  
  public String getNodeType()
  {
    return this.nodetype;
  }  
  
  public void setActionType( String $actiontype )
  {
    this.actiontype = $actiontype;
  }
  
  public String getActionType()
  {
    return this.actiontype;
  }  
  
  public void setAssigner( String $assigner )
  {
    this.assigner = $assigner;
  }
  
  public String getAssigner()
  {
    return this.assigner;
  }  
  
  public void setAssignerName( String $assignername )
  {
    this.assignername = $assignername;
  }
  
  public String getAssignerName()
  {
    return this.assignername;
  }  
  
  public void setAssignType( String $assigntype )
  {
    this.assigntype = $assigntype;
  }
  
  public String getAssignType()
  {
    return this.assigntype;
  }  
  
  public void setStartTime( String $starttime )
  {
    this.starttime = $starttime;
  }
  
  public String getStartTime()
  {
    return this.starttime;
  }  
  
  public void setReadTime( String $readtime )
  {
    this.readtime = $readtime;
  }
  
  public String getReadTime()
  {
    return this.readtime;
  }  
  
  public void setEsitmateTime( String $esitmatetime )
  {
    this.esitmatetime = $esitmatetime;
  }
  
  public String getEsitmateTime()
  {
    return this.esitmatetime;
  }  
  
  public void setEndTime( String $endtime )
  {
    this.endtime = $endtime;
  }
  
  public String getEndTime()
  {
    return this.endtime;
  }  
  
  public void setOrgCode( String $orgcode )
  {
    this.orgcode = $orgcode;
  }
  
  public String getOrgCode()
  {
    return this.orgcode;
  }  
  
  public void setActor( String $actor )
  {
    this.actor = $actor;
  }
  
  public String getActor()
  {
    return this.actor;
  }  
  
  public void setActorName( String $actorname )
  {
    this.actorname = $actorname;
  }
  
  public String getActorName()
  {
    return this.actorname;
  }  
  
  public void setPersonCode( String $personcode )
  {
    this.personcode = $personcode;
  }
  
  public String getPersonCode()
  {
    return this.personcode;
  }  
  
  public void setDeptCode( String $deptcode )
  {
    this.deptcode = $deptcode;
  }
  
  public String getDeptCode()
  {
    return this.deptcode;
  }  
  
  public void setPresenter( String $presenter )
  {
    this.presenter = $presenter;
  }
  
  public String getPresenter()
  {
    return this.presenter;
  }  
  
  public void setPresenterName( String $presentername )
  {
    this.presentername = $presentername;
  }
  
  public String getPresenterName()
  {
    return this.presentername;
  }  
  
  public void setSubmitMode( String $submitmode )
  {
    this.submitmode = $submitmode;
  }
  
  public String getSubmitMode()
  {
    return this.submitmode;
  }  
  
  public void setParentWid( String $parentwid )
  {
    this.parentwid = $parentwid;
  }
  
  public String getParentWid()
  {
    return this.parentwid;
  }  
  
  public void setEnableChange( String $enablechange )
  {
    this.enablechange = $enablechange;
  }
  
  public String getEnableChange()
  {
    // A null or empty flag reads as "N". So setEnableChange("") followed by getEnableChange()
    // gives "N", while "Y" comes back as "Y". Any other non-empty text is returned as stored, with
    // no change of case, and every enable getter below uses the same rule.
    if ( this.enablechange == null || this.enablechange.equals("") ) {
      return "N";
    }
    return this.enablechange;
  }  
  
  public void setEnableUntread( String $enableuntread )
  {
    this.enableuntread = $enableuntread;
  }
  
  public String getEnableUntread()
  {
    if ( this.enableuntread == null || this.enableuntread.equals("") ) {
      return "N";
    }
    return this.enableuntread;
  }  
  
  public void setEnableAgent( String $enableagent )
  {
    this.enableagent = $enableagent;
  }
  
  public String getEnableAgent()
  {
    if ( this.enableagent == null || this.enableagent.equals("") ) {
      return "N";
    }
    return this.enableagent;
  }  
      
  public void setEnableSupply( String $enablesupply )
  {
    this.enablesupply = $enablesupply;
  }
  
  public String getEnableSupply()
  {
    if ( this.enablesupply == null || this.enablesupply.equals("") ) {
      return "N";
    }
    return this.enablesupply;
  }  
  
  public void setEnableRedo( String $enableredo )
  {
    this.enableredo = $enableredo;
  }
  
  public String getEnableRedo()
  {
    // setWorkDone overwrites this flag and the untread flag with the node's values before
    // inserting. A node value that is null or empty therefore reads back here as "N".
    if ( this.enableredo == null || this.enableredo.equals("") ) {
      return "N";
    }
    return this.enableredo;
  }  
  
  public void setEnableUrge( String $enableurge )
  {
    this.enableurge = $enableurge;
  }
  
  public String getEnableUrge()
  {
    if ( this.enableurge == null || this.enableurge.equals("") ) {
      return "N";
    }
    return this.enableurge;
  }  
  
  public void setEnableAbort( String $enableabort )
  {
    this.enableabort = $enableabort;
  }
  
  public String getEnableAbort()
  {
    if ( this.enableabort == null || this.enableabort.equals("") ) {
      return "N";
    }
    return this.enableabort;
  }  
    
  public void setEnableGoto( String $enablegoto )
  {
    this.enablegoto = $enablegoto;
  }
  
  public String getEnableGoto()
  {
    if ( this.enablegoto == null || this.enablegoto.equals("") ) {
      return "N";
    }
    return this.enablegoto;
  }  

  public void setEnableAddActor( String $enableaddactor )
  {
    this.enableaddactor = $enableaddactor;
  }
  
  public String getEnableAddActor()
  {
    if ( this.enableaddactor == null || this.enableaddactor.equals("") ) {
      return "N";
    }
    return this.enableaddactor;
  }  
  
  public void setEnableAid( String $enableaid )
  {
    this.enableaid = $enableaid;
  }
  
  public String getEnableAid()
  {
    if ( this.enableaid == null || this.enableaid.equals("") ) {
      return "N";
    }
    return this.enableaid;
  }  
  
  public void setEnableFree( String $enablefree )
  {
    this.enablefree = $enablefree;
  }
  
  public String getEnableFree()
  {
    if ( this.enablefree == null || this.enablefree.equals("") ) {
      return "N";
    }
    return this.enablefree;
  }  
  
  public void setEnableComment( String $enablecomment )
  {
    this.enablecomment = $enablecomment;
  }
  
  public String getEnableComment()
  {
    if ( this.enablecomment == null || this.enablecomment.equals("") ) {
      return "N";
    }
    return this.enablecomment;
  }  
  
  public void setComments( String $comments )
  {
    this.comments = $comments;
  }
  
  public String getComments()
  {
    return this.comments;
  }  
  
  public void setWorkData( String $workdata )
  {
    this.workdata = $workdata;
  }
  
  public String getWorkData()
  {
    return this.workdata;
  }  
  
  public void setWeight( float $weight )
  {
    this.weight = $weight;
  }
  
  public float getWeight()
  {
    return this.weight;
  }  
  
  public void setScores( float $scores )
  {
    this.scores = $scores;
  }
  
  public float getScores()
  {
    return this.scores;
  }    
  
  public void setSrcWid( String $srcwid )
  {
    this.srcwid = $srcwid;
  }
  
  public String getSrcWid()
  {
    return this.srcwid;
  }  
  
  public void setReader( String $reader )
  {
    this.reader = $reader;
  }
  
  public String getReader()
  {
    return this.reader;
  }
  
  public void setContent( String $content )
  {
    this.content = $content;
  }
  
  public String getContent()
  {
    return this.content;
  }  
  
  public void setCtrl( String $ctrl )
  {
    this.ctrl = $ctrl;
  }
  
  public String getCtrl()
  {
    return this.ctrl;
  }
  
  public void setRights( String $rights )
  {
    this.rights = $rights;
  }
  
  public String getRights()
  {
    return this.rights;
  }
  
  public void setIssign( String $issign )
  {
    this.issign = $issign;
  }
  
  public String getIssign()
  {
    return this.issign;
  }  
  
  public void setReadDur( int $readdur )
  {
    this.readdur = $readdur;
  }
  
  public int getReadDur()
  {
    return this.readdur;
  }
  
  public void setDuration( int $duration )
  {
    this.duration = $duration;
  }
  
  public int getDuration()
  {
    return this.duration;
  }
  
  public void setWorkType( String $worktype )
  {
    this.worktype = $worktype;
  }
  
  public String getWorkType()
  {
    return this.worktype;
  }  
  
  public Object clone()
  {    
	try {
	  // Object.clone copies each field into a new WorkModel. The String fields are shared but
	  // immutable and the primitives are copied by value, so setters called on the copy leave the
	  // original unchanged. If the copy throws, the stack trace is printed and null is returned.
	  return super.clone();
	} catch( Exception e ) {
		e.printStackTrace();
	}
	
	return null;
  }
}
