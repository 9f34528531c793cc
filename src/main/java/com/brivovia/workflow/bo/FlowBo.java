/*
 * Keeps workflow definitions in two places at once: rows in eap_flow and XML files under
 * WEB-INF/config/_flow/<orgcode>/<flowcode>. Creating or updating a flow writes the row, then
 * writes flow.xml, then rebuilds the flow's eap_flowacl rows through saveFlowRights. Before any
 * file is written, addFlow and updateFlow pass the path built from the request map to
 * checkFlowPath. Releasing a flow first verifies flowdata.xml, then releases the bound form into a
 * numbered version folder. It then raises the flow's VER and copies flow.xml, flowdata.xml and
 * canvas.xml to names with that version number.
 */
package com.brivovia.workflow.bo;

import com.brivovia.commons.FileIO;
import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.AppData;
import com.brivovia.framework.bo.DatabaseBo;
import com.brivovia.framework.model.LoginModel;
import com.brivovia.framework.model.dict.ItemModel;
import com.brivovia.framework.model.tree.NodeModel;
import com.brivovia.framework.model.view.FieldModel;
import com.brivovia.framework.model.view.ViewModel;
import com.brivovia.framework.util.PojoMap;
import com.brivovia.workflow.model.FlowDataModel;
import com.brivovia.workflow.model.FlowModel;
import com.brivovia.workflow.util.FlowProp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class FlowBo {
	
    //获取流程列表的树形结构
    public NodeModel getFlowTree(LoginModel login) throws Exception
    {
        // Only flows of the logged-in user's organisation are listed, in sn order, one child node
        // each.
        DatabaseBo dbo = new DatabaseBo();
        ArrayList<HashMap<String, String>> list = dbo.prepareQuery(
                "select * from eap_flow where orgcode=? order by sn",
                new String[]{login.getOrgCode()});
        NodeModel node = new NodeModel();
        node.setTitle("流程列表");
        node.setAction("studio.cmd?$ACTION=list");
        node.setTarget("FRAME1");
        // With no flows the root node is returned without a child array, since setNodes is never
        // called.
        if (list.size() == 0)
            return node;
        NodeModel[] nodes = new NodeModel[list.size()];
        node.setNodes(nodes);

        for (int i = 0; i < list.size(); i++)
        {
            nodes[i] = new NodeModel();
            HashMap<String, String> map = list.get(i);
            // Query results are read with upper-case column keys such as FLOWNAME and PK.
            nodes[i].setTitle(map.get("FLOWNAME"));
            nodes[i].setAction("studio.cmd?$ACTION=load&pk=" + map.get("PK"));
            nodes[i].setTarget("FRAME1");
        }
        return node;
    }

    //建立一个流程
    public void addFlow(HashMap<String, String> map) throws Exception
    {
        DatabaseBo dbo = new DatabaseBo();
        // A new flow takes the FORMVER of a flow already bound to the same system and form, so
        // both share one form version; with no such flow it starts at "0".
        HashMap<String, String> m = dbo.getRowData(
                "select FORMVER from eap_flow where systemid=? and formid=?",
                new String[]{map.get("systemid"), map.get("formid")});
        if (m != null)
            map.put("formver", m.get("FORMVER"));
        else
            map.put("formver", "0");
        String flowcode = map.get("flowcode");
        // The code is lower-cased before it is used in the path, the duplicate check, the insert
        // and the access rows, so "Leave" and "leave" count as the same code.
        flowcode = flowcode.toLowerCase();
        map.put("flowcode", flowcode);
        String orgCode = map.get("orgcode");
        String file = AppData.getInstance().getSystemPath()
                + "/WEB-INF/config/_flow/" + orgCode + "/" + flowcode;
        // The path is checked before the duplicate query and the insert, so a code that would
        // leave the flow root fails before the database is touched.
        checkFlowPath(file);
        ArrayList<HashMap<String, String>> list = dbo.prepareQuery(
                "select * from eap_flow where orgcode=? and flowcode=?",
                new String[]{orgCode, flowcode});
        // Flow codes must be unique within an organisation, not across all organisations.
        if (list.size() > 0)
            throw new Exception("流程号已经存在!");
        dbo.insert(map, "EAP_FLOW");
        FlowModel flow = (FlowModel) PojoMap.getPOJOByMap(map,
                "com.brivovia.workflow.model.FlowModel");
        // The systemid key does not fill the model's system property on its own, so it is copied
        // explicitly.
        flow.setSystem(map.get("systemid"));

        FileIO.mkDirs(file);
        file += "/flow.xml";
        XmlSerializer.getInstance().toXMLFile(flow, file);
        this.saveFlowRights(map);
    }

    //更新一个流程
    public void updateFlow(HashMap<String, String> map) throws Exception
    {
        String file = AppData.getInstance().getSystemPath()
                + "/WEB-INF/config/_flow/" + map.get("orgcode") + "/"
                + map.get("flowcode") + "/flow.xml";
        // This path comes from the orgcode and flowcode in the map, not from the stored row, so
        // the checked path is the one that gets rewritten.
        checkFlowPath(file);
        DatabaseBo dbo = new DatabaseBo();
        // The row is matched by pk, and orgcode and flowcode are not in the SET list, so a flow
        // cannot be moved to a new folder this way.
        dbo.prepareUpdate(
                "update eap_flow set flowname=?,timelimit=?,starttime=?,endtime=?,systemid=?,sysname=?,formid=?,formname=?,icon=?,notes=?,startupid=?,startupname=?,admid=?,admname=?,readerid=?,readername=?,defaulttitle=?,enablenav=?,msgmode=?,status=? where pk=?",
                new String[]{map.get("flowname"), map.get("timelimit"),
                        map.get("starttime"), map.get("endtime"),
                        map.get("systemid"), map.get("sysname"),
                        map.get("formid"), map.get("formname"),
                        map.get("icon"), map.get("notes"),
                        map.get("startupid"), map.get("startupname"),
                        map.get("admid"), map.get("admname"),
                        map.get("readerid"), map.get("readername"),
                        map.get("defaulttitle"), map.get("enablenav"),
                        map.get("msgmode"), map.get("status"), map.get("pk")});
        // The stored flow.xml is loaded and only name, form, system and time limit are replaced,
        // so every other property in that file is kept.
        FlowModel source = (FlowModel) XmlSerializer.getInstance().fromXMLFile(
                file);
        FlowModel flow = (FlowModel) PojoMap.getPOJOByMap(map,
                "com.brivovia.workflow.model.FlowModel");
        source.setFlowName(flow.getFlowName());
        source.setFormId(flow.getFormId());
        source.setSystem(map.get("systemid"));
        source.setTimeLimit(flow.getTimeLimit());
        XmlSerializer.getInstance().toXMLFile(source, file);
        this.saveFlowRights(map);
    }

    //删除流程
    public void deleteFlow(String[] selected) throws Exception
    {
        DatabaseBo dbo = new DatabaseBo();
        String file = AppData.getInstance().getSystemPath()
                + "/WEB-INF/config/_flow/";
        for (int i = 0; i < selected.length; i++)
        {
            // For each pk, the org and flow code are looked up, every row with that pair is
            // removed, and then the whole flow folder is deleted, including versioned copies.
            HashMap<String, String> map = dbo.getRowData(
                    "select * from eap_flow where pk=?",
                    new String[]{selected[i]});
            String orgCode = map.get("ORGCODE"), flowCode = map.get("FLOWCODE");
            dbo.prepareUpdate(
                    "delete eap_flow where orgcode=? and flowcode=?",
                    new String[]{orgCode, flowCode});
            FileIO.delFolder(file + orgCode + "/" + flowCode);
        }
    }

    //检查路径位于流程配置目录之内
    private void checkFlowPath(String path) throws Exception
    {
        File base = new File(AppData.getInstance().getSystemPath()
                + "/WEB-INF/config/_flow/");
        // Canonical paths resolve ".." and links before the prefix test, and the trailing
        // separator stops a sibling folder such as "_flow2" from passing as "_flow". An orgcode of
        // "../x" resolves outside the root and is rejected.
        String root = base.getCanonicalPath() + File.separator;
        if (!new File(path).getCanonicalPath().startsWith(root))
            throw new Exception("流程路径无效!");
    }

    //保存流程权限
    private void saveFlowRights(HashMap<String, String> map) throws Exception
    {
        DatabaseBo dbo = new DatabaseBo();
        // Deleting before inserting makes the access rows match exactly the three lists in the
        // map.
        dbo.prepareUpdate(
                "delete from eap_flowacl where orgcode=? and flowcode=?",
                new String[]{map.get("orgcode"), map.get("flowcode")});
        // One map is reused for every insert, and accesstype, type and content are overwritten
        // before each one.
        HashMap<String, String> m = new HashMap<String, String>();
        String rights = map.get("startupid");
        m.put("orgcode", map.get("orgcode"));
        m.put("flowcode", map.get("flowcode"));
        if (rights != null && !rights.equals(""))
        {
            // Each comma-separated entry holds its type in the first character and its content
            // from index 2 on: "x:abc" gives type "x" and content "abc". Index 1 is skipped, so
            // each entry needs at least two characters.
            String[] str = rights.split(",");
            for (int i = 0; i < str.length; i++)
            {
                m.put("accesstype", "STARTUP");
                m.put("type", str[i].substring(0, 1));
                m.put("content", str[i].substring(2));
                dbo.insert(m, "EAP_FLOWACL");
            }
        }
        rights = map.get("admid");
        if (rights != null && !rights.equals(""))
        {
            String[] str = rights.split(",");
            for (int i = 0; i < str.length; i++)
            {
                m.put("accesstype", "MANAGE");
                m.put("type", str[i].substring(0, 1));
                m.put("content", str[i].substring(2));
                dbo.insert(m, "EAP_FLOWACL");
            }
        }
        rights = map.get("readerid");
        if (rights != null && !rights.equals(""))
        {
            String[] str = rights.split(",");
            for (int i = 0; i < str.length; i++)
            {
                m.put("accesstype", "READER");
                m.put("type", str[i].substring(0, 1));
                m.put("content", str[i].substring(2));
                dbo.insert(m, "EAP_FLOWACL");
            }
        }
    }

    //发布流程
    public void releaseFlow(String flowPK) throws Exception
    {
        DatabaseBo dbo = new DatabaseBo();
        HashMap<String, String> map = dbo.getRowData(
                "select * from eap_flow where pk=?", new String[]{flowPK});
        // A missing row stops the release before any file or version is changed.
        if (map == null || map.size() == 0)
            throw new Exception("流程流水:" + flowPK + "对应的流程信息不存在,无法发布流程!");
        String file = AppData.getInstance().getSystemPath()
                + "WEB-INF/config/_flow/" + map.get("ORGCODE") + "/"
                + map.get("FLOWCODE") + "/flowdata.xml";
        FlowDataModel flow = (FlowDataModel) XmlSerializer.getInstance()
                .fromXMLFile(file);
        // The flow data is verified before the form is released or the version is raised, so an
        // invalid flow changes nothing.
        FlowProp.verifyFlowData(flow);
        this.releaseForm(map.get("SYSTEMID"), map.get("FORMID"));
        String str = map.get("VER");
        // VER must be numeric. For example, 3 becomes 4, and the files are then copied to
        // flow-4.xml, flowdata-4.xml and canvas-4.xml.
        str = Integer.toString(Integer.parseInt(str) + 1);
        dbo.prepareUpdate("update eap_flow set ver=? where pk=?", new String[]{
                str, flowPK});

        String dir = AppData.getInstance().getSystemPath()
                + "WEB-INF/config/_flow/" + map.get("ORGCODE") + "/"
                + map.get("FLOWCODE") + "/";
        FileIO.copyFile(dir + "flow.xml", dir + "flow-" + str + ".xml");
        FileIO.copyFile(dir + "flowdata.xml", dir + "flowdata-" + str + ".xml");
        FileIO.copyFile(dir + "canvas.xml", dir + "canvas-" + str + ".xml");
    }

    //发布窗体
    public void releaseForm(String system, String module) throws Exception
    {
        ViewModel view = AppData.getInstance().getView(system, module);
        if (view.getPages() == null)
            throw new Exception("表单不包括任何页面,无法发布!");
        // The last WORDTEXT field found wins. The break only ends the loop over one page's fields,
        // so pages P1 (field W1) and P2 (field W2) give "P2-W2", and with no such field the text
        // stays empty.
        view.setWordText("");
        for (int i = 0; i < view.getPages().length; i++)
        {
            if (view.getPages()[i].getFields() != null)
            {
                for (int n = 0; n < view.getPages()[i].getFields().length; n++)
                {
                    FieldModel field = view.getPages()[i].getFields()[n];
                    if (field.getCtrlType().equals("WORDTEXT"))
                    {
                        view.setWordText(view.getPages()[i].getCode() + "-"
                                + field.getCode());
                        break;
                    }
                }
            }
        }
        String file = AppData.getInstance().getSystemPath()
                + "WEB-INF/config/" + system + "/" + module + "/view.xml";
        XmlSerializer.getInstance().toXMLFile(view, file);
        DatabaseBo dbo = new DatabaseBo();
        HashMap<String, String> map = dbo.getRowData(
                "select FORMVER from eap_flow where systemid=? and formid=?",
                new String[]{system, module});
        // Without a flow that references the form, view.xml is still written, but no version
        // folder is made and formver is not changed.
        if (map == null)
        {
            System.out.println("表单没有流程引用,不能发布!");
            return;
        }
        map = dbo.getRowData(
                "select max(formver) as FORMVER from eap_flow where systemid=? and formid=?",
                new String[]{system, module});
        String ver = "1";
        if (map != null)
            ver = map.get("FORMVER");
        // The next version is the highest FORMVER among flows using this form plus one. A maximum
        // of 2 gives 3, and a null, empty or "0" maximum gives 1.
        if (ver == null || ver.equals("") || ver.equals("0"))
            ver = "1";// 如果一版也没有发布,则版本号是1
        else
            ver = Integer.toString(Integer.parseInt(ver) + 1);

        String dir = AppData.getInstance().getSystemPath()
                + "/WEB-INF/config/" + system + "/" + module + "/";
        File f = new File(dir);
        File[] list = f.listFiles();
        boolean bExist = false;
        // A form folder with no subfolder yet has never been versioned, so the version is reset to
        // 1 whatever the database says.
        for (int i = 0; i < list.length; i++)
        {
            if (list[i].isDirectory())
            {
                bExist = true;
                break;
            }
        }
        if (!bExist)
            ver = "1";
        if (!FileIO.existFile(dir + ver))
            FileIO.mkDirs(dir + ver);
        // Only plain files are copied, so earlier version folders are not nested inside the new
        // one.
        for (int i = 0; i < list.length; i++)
        {
            if (list[i].isFile())
                FileIO.copyFile(dir + list[i].getName(), dir + ver + "/"
                        + list[i].getName());
        }
        // A second folder for the form, under the system path and outside WEB-INF, is snapshotted
        // into a folder with the same version number.
        dir = AppData.getInstance().getSystemPath() + "/" + system + "/"
                + module + "/";
        FileIO.mkDirs(dir + ver);
        f = new File(dir);
        list = f.listFiles();
        // Returning here also skips the formver update below.
        if (list == null)
            return;
        for (int i = 0; i < list.length; i++)
        {
            if (list[i].isFile())
                FileIO.copyFile(dir + list[i].getName(), dir + ver + "/"
                        + list[i].getName());
        }
        // Every flow bound to this system and form gets the new form version, not only the one
        // being released.
        dbo.prepareUpdate(
                "update eap_flow set formver=? where systemid=? and formid=?",
                new String[]{ver, system, module});
    }

    //取得icon列表
    public ItemModel[] getIcons() throws Exception
    {
        String str = AppData.getInstance().getSystemPath() + "/images/flow";
        File f = new File(str);
        // Callers get null, not an empty array, when the folder is missing or unreadable or holds
        // no images.
        if (!f.exists())
            return null;
        File[] files = f.listFiles();
        if (files == null)
            return null;
        ArrayList<ItemModel> list = new ArrayList<ItemModel>();
        for (int i = 0; i < files.length; i++)
        {
            if (files[i].isFile())
            {
                str = files[i].getName().toLowerCase();
                // The extension test runs on the lower-cased name, so ".PNG" also matches, while
                // key and value keep the original spelling.
                if (str.endsWith(".gif") || str.endsWith(".png")
                        || str.endsWith(".jpg"))
                {
                    ItemModel item = new ItemModel();
                    item.setKey(files[i].getName());
                    item.setValue(files[i].getName());
                    list.add(item);
                }
            }
        }
        if (list.size() == 0)
            return null;
        ItemModel[] items = new ItemModel[list.size()];
        list.toArray(items);
        return items;
    }

}
