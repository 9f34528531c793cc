/*
 * Moves attachment ownership between workflow steps for the file-type fields of a work item's
 * form. The constructor reads the item's field rights from its XML and wraps the form data.
 * handleTodoWorkAttach walks every page's plain fields and fieldset fields of control type ATTACH,
 * OFFICEOCX or WORDTEXT. For each one, copyAttach creates new eap_attach rows owned by the work
 * item and rewrites the field's comma-separated attachment IDs through form. handleDoneWorkAttach
 * walks the same fields and, for editable ones only, uses clearAttach to point copied rows back at
 * their source file and delete physical files nothing else references.
 */
package com.brivovia.workflow.util;

import com.brivovia.commons.FileIO;
import com.brivovia.commons.StringUtil;
import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.attach.AttachUtil;
import com.brivovia.framework.bo.DatabaseBo;
import com.brivovia.framework.model.view.FieldModel;
import com.brivovia.framework.model.view.PageModel;
import com.brivovia.framework.model.view.RightModel;
import com.brivovia.framework.util.FlowViewUtil;
import com.brivovia.framework.util.PojoMap;
import com.brivovia.model.AttachModel;
import com.brivovia.workflow.model.WorkModel;
import com.brivovia.workflow.runtime.FormData;

import java.util.HashMap;

/**
 * 附件文件管理类
 * 
 *
 */
public class AttachFile {
	private WorkModel work;//待办事宜对象
	private PageModel[] pages;//完整表单界面
	/**
	 * Field rights, looked up per page, fieldset and field code through FlowViewUtil; copyAttach
	 * and clearAttach act on the values N, R and W.
	 */
	private HashMap<String, RightModel> rights;//待办事宜的权限信息
	private HashMap<String, HashMap<String, Object>> data;//表单当前待办事宜数据
	private FormData form;
	
	/**
	 * 附件文件管理类构造函数
	 * @param work 待办事宜对象
	 * @param pages 流程界面，带完整的字段对应的值信息
	 * @param data 用于存放表单值以便入库，下一步处理人可以查看之前字段的值
	 * @throws Exception
	 */
	public AttachFile(WorkModel work,PageModel[] pages,HashMap<String, HashMap<String, Object>> data) throws Exception{
		this.work=work;
		this.pages=pages;
		// The rights arrive as serialized XML on the work item and are cast to a map, so that XML
		// must hold a HashMap of RightModel.
		rights=(HashMap<String, RightModel>) XmlSerializer.getInstance().fromXML(work.getRights());
		this.data=data;
		// form is bound to the work item's wid and instance ID; both attachment walks write
		// rebuilt ID lists through it.
		this.form=new FormData(work.getWid(),work.getInstanceId(),data); 
	}
	
	/**
	 * 处理待办事宜的附件
	 * @throws Exception
	 */
	public void handleTodoWorkAttach() throws Exception{
		// The walk visits plain page fields first, then each fieldset's fields; the fieldset code
		// is passed as null for plain fields.
		for(int i=0;i<pages.length;i++){
			//先检查一般控件是否有附件情况
			if(pages[i].getFields()!=null){
				for(int n=0;n<pages[i].getFields().length;n++){
					FieldModel field=pages[i].getFields()[n];
					//处理附件
					if(field.getCtrlType().equals("ATTACH")||
							field.getCtrlType().equals("OFFICEOCX")||
							field.getCtrlType().equals("WORDTEXT")){
						//复制附件
						copyAttach(pages[i].getCode(),null,field);
					}
				}
			}
			//再检查明细控件是否有附件情况
			if(pages[i].getFieldSet()!=null){
				for(int n=0;n<pages[i].getFieldSet().length;n++){
					if(pages[i].getFieldSet()[n].getFields()!=null){
						for(int j=0;j<pages[i].getFieldSet()[n].getFields().length;j++){
							FieldModel field=pages[i].getFieldSet()[n].getFields()[j];
							//处理附件
							if(field.getCtrlType().equals("ATTACH")||
									field.getCtrlType().equals("OFFICEOCX")||
									field.getCtrlType().equals("WORDTEXT")){
								//复制附件
								copyAttach(pages[i].getCode(),pages[i].getFieldSet()[n].getCode(),field);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * 复制附件
	 * @param pageId 待办界面用于控制控件显示
	 * @param fieldset 待办字段集用于控制控件显示，如果是一般控件则为null
	 * @param field 带办字段，用于控制控件显示
	 * @throws Exception
	 */
	private void copyAttach(String pageId,String fieldset,FieldModel field) throws Exception{
		//获取字段值
		String value=FlowViewUtil.getFieldValue(data, pageId, fieldset, field.getCode());
		//判断有值再继续
		if(value==null||value.equals("")) return;
		//附件字段的值是以逗号分割的一个或者多个附件ID
		String right=FlowViewUtil.getFieldRight(rights, pageId, fieldset, field.getCode());
		//组成多个逗号分割的附件值
		String[] vals=value.split(",");
		// value is rebuilt from scratch. IDs that are not integers, or whose row is missing or
		// marked deleted, are dropped; for example, "12,x,15" yields at most two new IDs.
		value="";
		//--------------------------------
		//对于无权限的附件做附件使用权转移处理
		//--------------------------------
		DatabaseBo dbo=new DatabaseBo();
		// Without edit rights (N or R), no file is copied: the new row keeps the same savepath and
		// savefile and only changes owner and status.
		if(right.equals("N")||right.equals("R")){
			for(int i=0;i<vals.length;i++){
				AttachModel attach=getAttachById(vals[i]);
				if(attach==null) continue;
				//--------------------------------
				//获取新的流程附件
				//--------------------------------
				//使用权转移
				attach.setParentPK(Integer.parseInt(work.getWid()));
				//修改状态为未处理
				attach.setStatus("N");
				dbo.insert(attach, "EAP_ATTACH");
				//进入完成事宜处理后无须拷贝文件
				//拼装多个附件值
				if(!value.equals("")) value+=",";
				// The PK read back after insert is what goes into the rebuilt list.
				value+=attach.getPK();
			}
			//更新表单字段值
			form.setFieldsetValue(pageId, fieldset, field.getCode(), value);
			return ;
		}
		// Edit rights: each attachment gets its own physical copy, so changes in this step do not
		// touch the file earlier steps saw.
		for(int i=0;i<vals.length;i++){
			AttachModel attach=getAttachById(vals[i]);
			if(attach==null) continue;
			//--------------------------------------
			//获取新的流程附件
			//--------------------------------------
			attach.setParentPK(Integer.parseInt(work.getWid()));
			//修改状态为未处理
			attach.setStatus("N");
			//--------------------------------------
			//复制文本文件
			//-------------------------------------
			String fileName=AttachUtil.getFileName(attach.getSourceFile());
			// The copy stays in the same save directory under a name derived from the original
			// source file name.
			FileIO.copyFile(attach.getSavePath()+"/"+attach.getSaveFile(),attach.getSavePath()+"/"+fileName);
			attach.setSaveFile(fileName);
			// attachPK records the PK of the row this copy came from; clearAttach treats a nonzero
			// attachPK as the marker of such a copy.
			attach.setAttachPK(attach.getPK());
			//--------------------------------------
			//保存流程附件
			//--------------------------------------
			dbo.insert(attach, "EAP_ATTACH");
			//拼装多个附件值
			if(!value.equals("")) value+=",";
			value+=attach.getPK();
		}
		//更新表单字段值
		form.setFieldsetValue(pageId, fieldset, field.getCode(), value);
	}
	
	
	//通过附件ID获取附件对象
	private AttachModel getAttachById(String pk) throws Exception {
		//附件ID必须为整形否则肯定有问题
		if(!StringUtil.isInteger(pk)) return null;
		DatabaseBo dbo=new DatabaseBo();
		// Rows with status 'D' are treated as absent, as are IDs that are not integers.
		HashMap<String, String> row=dbo.getRowData("select * from eap_attach where pk=? and status!='D'",new String[]{pk});
		if(row==null||row.size()==0) return null;
		return (AttachModel)PojoMap.getPOJOByMap(row, "com.brivovia.model.AttachModel");
	}

	/**
	 * 处理完成事宜的附件
	 * @throws Exception
	 */
	public void handleDoneWorkAttach() throws Exception {
		for(int i=0;i<pages.length;i++){
			//先检查一般控件是否有附件情况
			if(pages[i].getFields()!=null){
				for(int n=0;n<pages[i].getFields().length;n++){
					FieldModel field=pages[i].getFields()[n];
					//处理附件
					if(field.getCtrlType().equals("ATTACH")||
							field.getCtrlType().equals("OFFICEOCX")||
							field.getCtrlType().equals("WORDTEXT")){
						//清理附件
						clearAttach(pages[i].getCode(),null,field);
					}
				}
			}
			//再检查明细控件是否有附件情况
			if(pages[i].getFieldSet()!=null){
				for(int n=0;n<pages[i].getFieldSet().length;n++){
					if(pages[i].getFieldSet()[n].getFields()!=null){
						for(int j=0;j<pages[i].getFieldSet()[n].getFields().length;j++){
							FieldModel field=pages[i].getFieldSet()[n].getFields()[j];
							//处理附件
							if(field.getCtrlType().equals("ATTACH")||
									field.getCtrlType().equals("OFFICEOCX")||
									field.getCtrlType().equals("WORDTEXT")){
								//清理附件
								clearAttach(pages[i].getCode(),pages[i].getFieldSet()[n].getCode(),field);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Reverses copyAttach's edit branch once the work item is done; read-only fields are skipped
	 * because they never received a physical copy.
	 */
	private void clearAttach(String pageId,String fieldset,FieldModel field) throws Exception{
		//获取字段值
		String value=FlowViewUtil.getFieldValue(data, pageId, fieldset, field.getCode());
		//判断有值再继续
		if(value==null||value.equals("")) return;
		//附件字段的值是以逗号分割的一个或者多个附件ID
		String right=FlowViewUtil.getFieldRight(rights, pageId, fieldset, field.getCode());
		//如果不是编辑权限则不处理
		if(!right.equals("W")) return;
		
		//组成多个逗号分割的附件值
		String[] vals=value.split(",");
		value="";
		//----------------------------------
		//对于有编辑权限的附件做附件使用权转移回去处理
		//----------------------------------
		DatabaseBo dbo=new DatabaseBo();
		for(int i=0;i<vals.length;i++){
			AttachModel attach=getAttachById(vals[i]);
			if(attach==null) continue;
			//----------------------------------
			//非已经转移的附件做附件使用权转移回去处理
			//----------------------------------
			if(attach.getAttachPK()==0) continue;
			//判断在待办事宜表中没有原有的附件ID则做删除物理文件处理
			HashMap<String, String> row=dbo.getRowData("select PK from eap_attach where savepath=? and savefile=? and parentpk in (select wid from eap_todo where instanceid=? and wid!=?)",new String[]{attach.getSavePath(),attach.getSaveFile(),work.getInstanceId(),work.getWid()});
			if(row!=null&&row.size()>0) continue;
			//--------------------------------------
			//获取原有的流程附件信息
			//--------------------------------------
			AttachModel source=getAttachById(Integer.toString(attach.getAttachPK()));
			//无法获取原有的附件则无须处理
			if(source==null) continue;
			//--------------------------------------
			//比较修改后的附件和待办与完成事宜中的相关联的附件，如果发现文件名没有其它相关联那么删除物理文件
			//--------------------------------------
			row=dbo.getRowData("select PK from eap_attach where savepath=? and savefile=? and pk!=?",new String[]{attach.getSavePath(),attach.getSaveFile(),vals[i]});
			//没有找到相关联附件则需要删除物理文件
			if(row==null||row.size()==0){
				FileIO.delFile(attach.getSavePath()+"/"+attach.getSaveFile());
			}
			//--------------------------------------
			//恢复源附件文件名称并更新附件表
			//--------------------------------------
			attach.setSaveFile(source.getSaveFile());
			dbo.update(attach, "EAP_ATTACH");
		}
	}
}
