/*
 * Builds and saves per-node access rights for a workflow held in StudioCache, and supplies lookup
 * lists for the policy editor. loadRightTree reads the flow and a node's stored rights from
 * StudioCache, walks the form view from AppData, and produces a NodeModel tree whose leaf box tags
 * encode page, field, action, fieldset and grid keys. saveRights takes the submitted map from tag
 * to value, rebuilds RightModel objects by generating the same tag strings, and stores them back
 * in StudioCache, so both tag formats must stay identical. The remaining methods turn organisation
 * tables, a dictionary or fixed lists into ItemModel arrays, and list a flow's node ids.
 */
package com.brivovia.workflow.bo;

import com.brivovia.framework.AppData;
import com.brivovia.framework.biz.Dictionary;
import com.brivovia.framework.bo.DatabaseBo;
import com.brivovia.framework.model.dict.ItemModel;
import com.brivovia.framework.model.grid.GridModel;
import com.brivovia.framework.model.tree.NodeModel;
import com.brivovia.framework.model.view.FieldModel;
import com.brivovia.framework.model.view.FieldSetModel;
import com.brivovia.framework.model.view.GridRightModel;
import com.brivovia.framework.model.view.PageModel;
import com.brivovia.framework.model.view.RightModel;
import com.brivovia.framework.model.view.ViewModel;
import com.brivovia.framework.util.Utilities;
import com.brivovia.workflow.model.FlowDataModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 流程设计
 */
public class StudioBo {
	/**
	 * 树状权限
	 * @param flowPK
	 * @param nodeId
	 * @return
	 * @throws Exception
	 */
	public NodeModel loadRightTree(String flowPK,String nodeId) throws Exception{
		// A flow missing from StudioCache raises an exception instead of producing an empty tree.
		FlowDataModel flow = StudioCache.getInstance().getFlow(flowPK);
		if (flow==null) {
			throw new Exception("流程没有处于设计模式状态!");
		}
		
		NodeModel tree = new NodeModel();
		// The form is resolved from the flow's system and form id, so the tree mirrors the current
		// view definition and not the stored rights.
		ViewModel view = AppData.getInstance().getView(flow.getSystem(), flow.getFormId());
		
		//取出当前节点下的权限
		HashMap<String,RightModel> nodeRights = StudioCache.getInstance().getNodeRight(flowPK, nodeId);
		
		RightModel pageRight = null;
				
		tree.setTitle(view.getName());
		
		// A view with no pages returns just the titled root with no children.
		if (view.getPages()==null) { return tree; }
		
		NodeModel[] pages = new NodeModel[view.getPages().length];
		tree.setNodes(pages);
		//生成页面权限
		for (int i=0;i<view.getPages().length;i++) {
			if (nodeRights!=null) {
				// Rights are looked up by page code, the same key saveRights uses when it fills
				// its page map.
				pageRight = nodeRights.get(view.getPages()[i].getCode());
			}
			if (pageRight==null) {//第一次取
				// A blank RightModel has no saved values, so every leaf built from it falls back
				// to W.
				pageRight = new RightModel();
			}
			pages[i] = new NodeModel();
			// The PAGE- prefix plus page code is the exact key getPageRight reads back; the single
			// checkbox option N marks the page as not accessible when ticked.
			pages[i].setBoxTag("PAGE-"+view.getPages()[i].getCode());
			pages[i].setBox("checkboxs");
			pages[i].setKey("N");
			pages[i].setValue("不可访问");
			pages[i].setTitle(view.getPages()[i].getName());
			pages[i].setDefaultv(pageRight.getPage());
			// Each page gets exactly three children in this order: fields, actions, fieldsets.
			NodeModel[] rights = new NodeModel[3];			
			rights[0] = createFieldNode(flow.getSystem(),flow.getFormId(),view.getPages()[i],pageRight.getFields(),pageRight.getSubTable());
			rights[1] = createActionNode(view.getPages()[i],pageRight.getActions());
			rights[2] = createFieldsetNode(view.getPages()[i],pageRight.getFieldset());
			
			pages[i].setNodes(rights);
		}
		return tree;
	}
	/**
	 * 生成字段树状权限
	 * @param system
	 * @param module
	 * @param page
	 * @param fields
	 * @param mapTab
	 * @return
	 */
	private NodeModel createFieldNode(String system,String module,PageModel page,HashMap<String,String> fields,HashMap<String,GridRightModel> mapTab) {
		NodeModel node = new NodeModel();
		node.setTitle("域");
		if (page.getFields()==null) { return node; }
		
		NodeModel[] fieldNodes = new NodeModel[page.getFields().length];
		node.setNodes(fieldNodes);
		
		for (int i=0;i<page.getFields().length;i++) {
			fieldNodes[i] = new NodeModel();
			
			FieldModel field = page.getFields()[i];
			//明细域单独处理
			if (field.getCtrlType().equals("GRID")) {
				// The tag joins page code, -FIELD- and field code, e.g. page P1 and field AMT give
				// P1-FIELD-AMT, which getPageRight reads back with the same pattern.
				fieldNodes[i].setBoxTag(page.getCode()+"-FIELD-"+field.getCode());
				fieldNodes[i].setTitle(field.getCode()+"."+field.getName());
				fieldNodes[i].setBox("radios");
				fieldNodes[i].setKey("N,R,H,W");
				fieldNodes[i].setValue("无授权,只读访问,只编辑,完全访问");
				// mapTab is read by the grid field code, the key getPageRight uses for subtable
				// rights; a null entry passes no saved grid rights, so the grid's leaves default
				// to W.
				fieldNodes[i].setNodes(createSubTables(system, module,page.getCode(), field.getCode(), field.getDict(), mapTab.get(field.getCode())));
			} else {				
				String code = field.getCode();
				fieldNodes[i].setBoxTag(page.getCode()+"-FIELD-"+code);
				fieldNodes[i].setTitle(field.getCode()+"."+field.getName());
				fieldNodes[i].setBox("radios");
				fieldNodes[i].setKey("R,W,H,N");
				fieldNodes[i].setValue("只读,编辑,隐藏,无授权");
			}
			String fieldRight = "";
			if (fields!=null) {
				fieldRight = fields.get(field.getCode());
			}
			// A missing or empty stored value falls back to W, so a field never saved before shows
			// as editable or fully accessible.
			if (fieldRight==null || fieldRight.equals("")) { fieldRight="W"; }
			fieldNodes[i].setDefaultv(fieldRight);
		}
		
		return node;
	}
	/**
	 * 生成操作树状权限
	 * @param page
	 * @param actions
	 * @return
	 */
	private NodeModel createActionNode(PageModel page,HashMap<String,String> actions) {
		NodeModel node = new NodeModel();
		// The group node carries an id but no box tag, so only its leaves produce submitted
		// values.
		node.setId("$action");
		node.setTitle("操作");
		if (page.getActions()==null) { return node; }
		
		NodeModel[] actionNodes = new NodeModel[page.getActions().length];
		node.setNodes(actionNodes);
		
		for (int i=0;i<page.getActions().length;i++) {
			String code = page.getActions()[i].getCode();
			actionNodes[i] = new NodeModel();
			// E.g. page P1 and action SAVE give P1-ACTION-SAVE, matching the key built in
			// getPageRight.
			actionNodes[i].setBoxTag(page.getCode()+"-ACTION-"+code);
			actionNodes[i].setTitle(page.getActions()[i].getCode()+"."+page.getActions()[i].getName());
			actionNodes[i].setBox("radios");
			actionNodes[i].setKey("W,N");
			actionNodes[i].setValue("可访问,不可访问");
			String actionRight = "";
			if (actions!=null) {
				actionRight = actions.get(page.getActions()[i].getCode());
			}
			// An action with no stored value defaults to W, meaning accessible.
			if (actionRight==null || actionRight.equals("")) { actionRight="W"; }
			actionNodes[i].setDefaultv(actionRight);
		}
		
		return node;
	}
	
	/**
	 * 生成域集合权限
	 * @param page
	 * @param fieldset
	 * @return
	 */
	private NodeModel createFieldsetNode(PageModel page,HashMap<String,HashMap<String,String>> fieldset) {
		NodeModel node = new NodeModel();
		node.setId("$fieldset");
		node.setTitle("域集合");
		
		if (page.getFieldSet()==null) { return node; }
		NodeModel[] fsets = new NodeModel[page.getFieldSet().length];
		node.setNodes(fsets);
		
		for (int i=0;i<page.getFieldSet().length;i++) {
			// With no saved fieldset rights each child receives null, so every field inside
			// defaults to W instead of failing on the lookup.
			if (fieldset==null) {
				fsets[i] = createFieldsetFieldNode(page,page.getFieldSet()[i],null);
			} else {
				fsets[i] = createFieldsetFieldNode(page,page.getFieldSet()[i],fieldset.get(page.getFieldSet()[i].getCode()));
			}
		}
		return node;
	}
	private NodeModel createFieldsetFieldNode(PageModel page,FieldSetModel fieldset,HashMap<String,String> fields) {
		NodeModel node = new NodeModel();
		// The id carries the fieldset code; the leaves below hold the tags that are actually
		// submitted.
		node.setId("fieldset-"+fieldset.getCode());
		node.setTitle(fieldset.getName());
		
		if (fieldset.getFields()==null) { return node; }
		NodeModel[] fnodes = new NodeModel[fieldset.getFields().length];
		node.setNodes(fnodes);
		for (int i=0;i<fieldset.getFields().length;i++) {
			String code = fieldset.getFields()[i].getCode();
			fnodes[i] = new NodeModel();
			// Fieldset tags have no -FIELD- marker: page, fieldset and field codes joined by
			// hyphens, e.g. P1-FS1-AMT; getPageRight builds the same string.
			fnodes[i].setBoxTag(page.getCode()+"-"+fieldset.getCode()+"-"+code);
			fnodes[i].setTitle(fieldset.getFields()[i].getCode()+"."+fieldset.getFields()[i].getName());
			fnodes[i].setBox("radios");
			fnodes[i].setKey("R,W,H,N");
			fnodes[i].setValue("只读,编辑,隐藏,不可访问");
			String fieldRight = "";
			if (fields!=null) {				
				fieldRight = fields.get(fieldset.getFields()[i].getCode());
			}
			// Missing or empty values again default to W.
			if (fieldRight==null || fieldRight.equals("")) { fieldRight="W"; }
			fnodes[i].setDefaultv(fieldRight);
		}
		return node;
	}
	/**
	 * 生成明细树状权限
	 * @param system
	 * @param module
	 * @param pageCode
	 * @param fieldid
	 * @param gridid
	 * @param right
	 * @return
	 */
	private NodeModel[] createSubTables(String system,String module,String pageCode, String fieldid, String gridid, GridRightModel right) {
		// A grid missing from AppData gets no children, as saveRights skips it.
		GridModel grid = AppData.getInstance().getGrid(system, module, gridid);
		if (grid==null) { return null; }
		
		// Two fixed children, columns first and actions second, each with an id derived from the
		// grid dictionary id.
		NodeModel[] nodes = new NodeModel[2];
		nodes[0] = new NodeModel();
		nodes[0].setId(gridid+"-fields");
		nodes[0].setTitle("域");
		nodes[0].setNodes(createGridField(pageCode, fieldid, grid, right));
		
		nodes[1] = new NodeModel();
		nodes[1].setId(gridid+"-actions");
		nodes[1].setTitle("操作");
		nodes[1].setNodes(createGridAction(pageCode, fieldid, grid, right));
		
		return nodes;
	}
	/**
	 * 明细域
	 * @param pageCode
	 * @param fieldid
	 * @param grid
	 * @param right
	 * @return
	 */
	private NodeModel[] createGridField(String pageCode, String fieldid, GridModel grid, GridRightModel right) {
		if (grid.getColumns()==null) { return null; }
		NodeModel[] nodes = new NodeModel[grid.getColumns().length];
		for (int i=0;i<grid.getColumns().length;i++) {
			nodes[i] = new NodeModel();
			// Column tags join page code, grid field code and column code, e.g. P1-ITEMS-QTY;
			// getPageRight rebuilds the same string for each column.
			nodes[i].setBoxTag(pageCode+"-"+fieldid+"-"+grid.getColumns()[i].getCode());
			nodes[i].setTitle(grid.getColumns()[i].getCode()+"."+grid.getColumns()[i].getTitle());
			nodes[i].setBox("radios");
			nodes[i].setKey("R,W,H,N");
			nodes[i].setValue("只读,编辑,隐藏,不可访问");
			String fieldRight = "";
			// right is null when no subtable rights were stored for this grid field, and then
			// every column defaults to W.
			if (right!=null && right.getFields()!=null) {
				fieldRight = right.getFields().get(grid.getColumns()[i].getCode());
			}
			if (fieldRight==null || fieldRight.equals("")) { fieldRight="W"; }
			nodes[i].setDefaultv(fieldRight);
		}
		return nodes;
	}
	private NodeModel[] createGridAction(String pageCode, String fieldid, GridModel grid, GridRightModel right) {
		if (grid.getActions()==null) { return null; }
		NodeModel[] nodes = new NodeModel[grid.getActions().length];
		for (int i=0;i<grid.getActions().length;i++) {
			nodes[i] = new NodeModel();
			// Action tags use the same page-field-code pattern as columns, e.g. P1-ITEMS-ADD.
			nodes[i].setBoxTag(pageCode+"-"+fieldid+"-"+grid.getActions()[i].getCode());
			nodes[i].setTitle(grid.getActions()[i].getCode()+"."+grid.getActions()[i].getName());
			nodes[i].setBox("radios");
			nodes[i].setKey("W,N");
			nodes[i].setValue("可访问,不可访问");
			String fieldRight = "";
			if (right!=null && right.getActions()!=null) {
				fieldRight = right.getActions().get(grid.getActions()[i].getCode());
			}
			// With no stored action value the grid action defaults to W, meaning accessible.
			if (fieldRight==null || fieldRight.equals("")) { fieldRight="W"; }
			nodes[i].setDefaultv(fieldRight);
		}
		return nodes;
	}

	/**
	 * 保存流程某节点权限
	 * @param flowPK
	 * @param nodeId
	 * @param rights 键如 PAGE-页面代码，值如 W
	 * @throws Exception
	 */
	public void saveRights(String flowPK,String nodeId,HashMap<String,String> rights) throws Exception {
		// Both ids are required because rights are stored per flow and per node.
		if (flowPK==null || flowPK.equals("") || nodeId==null || nodeId.equals("")) { throw new Exception("流程流水号/节点号 为空！"); }
		FlowDataModel flow = StudioCache.getInstance().getFlow(flowPK);
		ViewModel view = AppData.getInstance().getView(flow.getSystem(), flow.getFormId());
		if (view.getPages()==null) { 
			// A form without pages clears the node's rights by storing null.
			StudioCache.getInstance().setNodeRights(flowPK, nodeId, null);
			return; 
		}
		// Keyed by page code, the key loadRightTree uses to find each page's rights.
		HashMap<String,RightModel> pageRights = new HashMap<String,RightModel>();
		for (int i=0;i<view.getPages().length;i++) {
			//1.生成一个页面权限
			RightModel pageRight = getPageRight(view.getPages()[i],rights,flow.getSystem(),flow.getFormId());
			//2.把整个权限放进pageRights hashmap中
			if (pageRight!=null) {
				pageRights.put(view.getPages()[i].getCode(), pageRight);
			}
		} 
		//保存进内存
		StudioCache.getInstance().setNodeRights(flowPK, nodeId, pageRights);
	}
	/**
	 * 生成页面权限
	 * @param page
	 * @param rights
	 * @param system
	 * @param module
	 * @return
	 */
	private RightModel getPageRight(PageModel page,HashMap<String,String> rights,String system,String module) {
		RightModel pageRight = new RightModel();
		String key = "PAGE-"+page.getCode();
		// rights must be non-null, since every tag is read from it.
		String value = rights.get(key);
		// An absent or empty page value leaves the page setting at whatever a new RightModel
		// holds.
		if (value!=null && !value.equals("")) {
			pageRight.setPage(value);
		}
		// A page without fields stores no field rights.
		for (int i=0;page.getFields()!=null && i<page.getFields().length;i++) {
			key = page.getCode()+"-FIELD-"+page.getFields()[i].getCode();
			value = rights.get(key);
			// Values are stored as received, including null for tags absent from the map;
			// loadRightTree later shows those as W.
			pageRight.getFields().put(page.getFields()[i].getCode(), value);
		}
		if (page.getActions()!=null) {
			for (int i=0;i<page.getActions().length;i++) {
				key = page.getCode()+"-ACTION-"+page.getActions()[i].getCode();
				value = rights.get(key);
				pageRight.getActions().put(page.getActions()[i].getCode(), value);
			}
		}
		if (page.getFieldSet()!=null) {
			for (int i=0;i<page.getFieldSet().length;i++) {
				// Fieldsets without fields get no entry; others get an inner map keyed by field
				// code, created on first use.
				if (page.getFieldSet()[i].getFields()==null) { continue; }
				if (pageRight.getFieldset().get(page.getFieldSet()[i].getCode())==null) {
					pageRight.getFieldset().put(page.getFieldSet()[i].getCode(), new HashMap<String,String>());
				}
				for (int n=0;n<page.getFieldSet()[i].getFields().length;n++) {
					key = page.getCode()+"-"+page.getFieldSet()[i].getCode()+"-"+page.getFieldSet()[i].getFields()[n].getCode();
					value = rights.get(key);
					pageRight.getFieldset().get(page.getFieldSet()[i].getCode()).put(page.getFieldSet()[i].getFields()[n].getCode(), value);
				}
			}
		}
		//明细域
		FieldModel[] subtables = Utilities.getGridFields(page);
		if (subtables!=null) {
			//明细权限
			for (int i=0;i<subtables.length;i++) {
				//明细权限
				GridRightModel subvalue = pageRight.getSubTable().get(subtables[i].getCode());
				// A subtable entry is created for every grid field before its grid is resolved, so
				// a grid missing from AppData still leaves an empty GridRightModel under its code.
				if (subvalue==null) {
					subvalue = new GridRightModel();
					pageRight.getSubTable().put(subtables[i].getCode(), subvalue);
				}
				//明细定义
				GridModel grid = AppData.getInstance().getGrid(system,module,subtables[i].getDict());
				if (grid==null) { continue; }
				//明细字段权限
				if (grid.getColumns()!=null) {
					for (int n=0;n<grid.getColumns().length;n++) {
						// Columns and actions are read with the page-field-code pattern that
						// createGridField and createGridAction write.
						key = page.getCode()+"-"+subtables[i].getCode()+"-"+grid.getColumns()[n].getCode();
						value = rights.get(key);
						subvalue.getFields().put(grid.getColumns()[n].getCode(), value);
					}
				}
				if (grid.getActions()!=null) {
					for (int n=0;n<grid.getActions().length;n++) {
						key = page.getCode()+"-"+subtables[i].getCode()+"-"+grid.getActions()[n].getCode();
						value = rights.get(key);
						subvalue.getActions().put(grid.getActions()[n].getCode(), value);
					}
				}
			}
			return pageRight;
		}
		return pageRight;
	}
	/**
	 * 根据类型获取授权对象
	 * @param type
	 * @return
	 * @throws Exception
	 */
	public ItemModel[] getPolicyObject(String type,String system,String form) throws Exception {
		// An empty type yields null rather than an empty array.
		if (type==null || type.equals("")) { return null; }
		if (type.equals("field")) {
			if (system==null || system.equals("") || form==null || form.equals("")) { return null; }
			// Field policies need both system and form; any other non-empty type returns one item
			// whose key is login, labelled as the current handler.
			return Utilities.getAllFields(system, form);
			
		} else {
			//只有一项
			ItemModel item = new ItemModel();
			item.setKey("login");
			item.setValue("当前办理人");
			return new ItemModel[]{item};
		}
	}
	/**
	 * 根据类型获取授权内容
	 * @param type
	 * @param system
	 * @param orgCode
	 * @return
	 * @throws Exception
	 */
	public ItemModel[] getPolicyContent(String type,String system,String form,String orgCode,String object) throws Exception {
		if (type==null || type.equals("")) { return null; }
		// Dispatches on type; deptrole reuses the role list, and an unknown type returns null.
		if (type.equals("role")) {
			return getRoles(orgCode);
		} else if (type.equals("position")) {
			return getPosition(orgCode);
		} else if (type.equals("dept")) {
			return getDepts(orgCode);
		} else if (type.equals("user")) {
			return getUsers(orgCode);
		} else if (type.equals("group")) {
			return getGroups(orgCode);
		} else if (type.equals("deptrole")) {
			return getRoles(orgCode);
		} else if (type.equals("rank")) {
			// Rank has a fixed three-item list: 0 for department head, 1 for deputy, 2 for staff.
			ItemModel[] itemSource = new ItemModel[3];
			itemSource[0] = new ItemModel();
			itemSource[0].setKey("0");
			itemSource[0].setValue("部门负责人");
			
			itemSource[1] = new ItemModel();
			itemSource[1].setKey("1");
			itemSource[1].setValue("副职");
			
			itemSource[2] = new ItemModel();
			itemSource[2].setKey("2");
			itemSource[2].setValue("职员");
			
			return itemSource;
		} else if (type.equals("field")) {
			System.out.println(system+"===========studiobo========="+form+"============"+object);
			// When object is given, the text after its first dot becomes the dictionary name, e.g.
			// SYS.ORDER gives ORDER; with no dot indexOf returns -1, so the whole string is used.
			if(object!=null && !object.equals(""))
			form= object.substring(object.indexOf(".")+1,object.length());
			System.out.println(form+"===========================system");
			// Both debug lines go to standard output on every field lookup; the items come from
			// the named dictionary of the given system.
			Dictionary dict = new Dictionary(system, null);
			return dict.getDictItems(form, null, null);
			
		} else {
			return null;
		}
	}
	/**
	 * 获取系统角色
	 * @param orgCode
	 * @return
	 * @throws Exception
	 */
	private ItemModel[] getRoles(String orgCode) throws Exception {
		DatabaseBo dbo = new DatabaseBo();
		// Returns the organisation's roles plus every row whose roletype is S regardless of
		// organisation, ordered by sn.
		ArrayList<HashMap<String,String>> listRole = dbo.prepareQuery("select CODE,NAME from eap_role where orgcode=? or roletype='S' order by sn", new String[]{orgCode});
		
		// An empty result returns null, not an empty array; the other organisation lookups below
		// do the same.
		if (listRole.size()==0) { return null; }
		
		ItemModel[] items = new ItemModel[listRole.size()];
		for (int i=0;i<listRole.size();i++) {
			HashMap<String,String> role = listRole.get(i);
			items[i] = new ItemModel();
			// Column names are read in upper case to match the select list.
			items[i].setKey(role.get("CODE"));
			items[i].setValue(role.get("NAME"));
		}
		return items;
	}
	/**
	 * 获取系统岗位
	 * @param orgCode
	 * @return
	 * @throws Exception
	 */
	private ItemModel[] getPosition(String orgCode) throws Exception {
		DatabaseBo dbo = new DatabaseBo();
		// Only positions of the given organisation are listed, ordered by sn.
		ArrayList<HashMap<String,String>> listPosition = dbo.prepareQuery("select CODE,NAME from eap_position where orgcode=? order by sn",
				new String[]{orgCode});
		if (listPosition.size()==0) { return null; }
		
		ItemModel[] items = new ItemModel[listPosition.size()];
		for (int i=0;i<listPosition.size();i++) {
			HashMap<String,String> pos = listPosition.get(i);
			items[i] = new ItemModel();
			items[i].setKey(pos.get("CODE"));
			items[i].setValue(pos.get("NAME"));
		}
		return items;
	}
	/**
	 * 获取系统部门
	 * @param orgCode
	 * @return
	 * @throws Exception
	 */
	private ItemModel[] getDepts(String orgCode) throws Exception {
		DatabaseBo dbo = new DatabaseBo();
		// Only departments of the given organisation are listed, ordered by sn.
		ArrayList<HashMap<String,String>> listDept = dbo.prepareQuery("select CODE,NAME from eap_department where orgcode=? order by sn",
				new String[]{orgCode});
		if (listDept.size()==0) { return null; }
		
		ItemModel[] items = new ItemModel[listDept.size()];
		for (int i=0;i<listDept.size();i++) {
			HashMap<String,String> dept = listDept.get(i);
			items[i] = new ItemModel();
			items[i].setKey(dept.get("CODE"));
			items[i].setValue(dept.get("NAME"));
		}
		return items;
	}
	/**
	 * 获取系统人员
	 * @param orgCode
	 * @return
	 * @throws Exception
	 */
	private ItemModel[] getUsers(String orgCode) throws Exception {
		DatabaseBo dbo = new DatabaseBo();
		// Only accounts of the given organisation are listed, with CODE as key and NAME as label.
		ArrayList<HashMap<String,String>> listUser = dbo.prepareQuery("select CODE,NAME from eap_account where orgcode=? order by sn",
					new String[]{orgCode});
		if (listUser.size()==0) { return null; }
		
		ItemModel[] items = new ItemModel[listUser.size()];
		for (int i=0;i<listUser.size();i++) {
			HashMap<String,String> user = listUser.get(i);
			items[i] = new ItemModel();
			items[i].setKey(user.get("CODE"));
			items[i].setValue(user.get("NAME"));
		}
		return items;
	}
	/**
	 * 获取系统群组
	 * @param orgCode
	 * @return
	 * @throws Exception
	 */
	private ItemModel[] getGroups(String orgCode) throws Exception {
		DatabaseBo dbo = new DatabaseBo();
		// Only groups of type P in the given organisation are listed.
		ArrayList<HashMap<String,String>> listGroup = dbo.prepareQuery("select CODE,NAME from eap_group where orgcode=? and type='P' order by sn",
					new String[]{orgCode});
		if (listGroup.size()==0) { return null; }
		
		ItemModel[] items = new ItemModel[listGroup.size()];
		for (int i=0;i<listGroup.size();i++) {
			HashMap<String,String> group = listGroup.get(i);
			items[i] = new ItemModel();
			items[i].setKey(group.get("CODE"));
			items[i].setValue(group.get("NAME"));
		}
		return items;
	}

	/**
	 * 获得流程的所有节点
	 * @param flowPK
	 * @return
	 * @throws Exception
	 */
	public com.brivovia.workflow.model.NodeModel[] getNodes(String flowPK) throws Exception {
		if (flowPK==null || flowPK.equals("")) { throw new Exception("流程流水号/节点号 为空！"); }
		FlowDataModel flow = StudioCache.getInstance().getFlow(flowPK);
		
		// Returns the flow's nodes without filtering; getAllNodes gives a comma-joined id list
		// instead.
		return flow.getNodes();
	}
	public String getAllNodes(String flowPK,String exclude) throws Exception {
		if (flowPK==null || flowPK.equals("")) { throw new Exception("流程流水号/节点号 为空！"); }
		FlowDataModel flow = StudioCache.getInstance().getFlow(flowPK);
		
		// A flow with no nodes returns null, whereas excluding every node returns an empty string.
		if (flow.getNodes()==null) { return null; }
		
		String allNodes = "";
		
		String[] omit = null;
		
		if (exclude!=null && !exclude.equals("")) {
			// exclude is split on commas without trimming, so ids must match exactly, e.g. "A, B"
			// omits A but not B because the second token is " B".
			omit = exclude.split(",");
		}
		
		for (int i=0;i<flow.getNodes().length;i++) {
			boolean isOmit = false;
			
			if (omit!=null) {
				for (int n=0;n<omit.length;n++) {
					// Each node id is compared against every excluded id until one matches.
					if (flow.getNodes()[i].getNodeId().equals(omit[n])) { isOmit=true; break; }
				}				
			}
			
			if (!isOmit) {
				// Commas go only between kept ids, e.g. nodes A, B, C with exclude B give A,C.
				if (!allNodes.equals("")) { allNodes+=","; }
				
				allNodes+=flow.getNodes()[i].getNodeId();
			}
		}
		return allNodes;
	}
	
}
