/*
 * Builds a one-level tree of the flows the logged-in user may manage, with each node opening that
 * flow's instance list in FRAME1, addressed by its flow code.
 */
package com.brivovia.workflow.bo;

import com.brivovia.framework.AppData;
import com.brivovia.framework.model.LoginModel;
import com.brivovia.framework.model.tree.NodeModel;
import com.brivovia.workflow.util.AclUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class InstanceBo {
    public NodeModel getInstanceTree(LoginModel login) throws Exception
    {
        NodeModel node = new NodeModel();
        node.setTitle("可管理的流程");
        //取得用户可以管理的流程
        ArrayList<HashMap<String, String>> list = AclUtil.getFlows("MANAGE",
                login, null, null, null);
        if (list.size() == 0)
            return node;
        NodeModel[] nodes = new NodeModel[list.size()];
        node.setNodes(nodes);

        for (int i = 0; i < list.size(); i++)
        {
            HashMap<String, String> map = list.get(i);
            nodes[i] = new NodeModel();
            nodes[i].setTitle(map.get("FLOWNAME"));
            nodes[i].setAction(AppData.getInstance().getContextPath()
                    + "/workflow/instance.cmd?$ACTION=list&flowcode="
                    + (map.get("FLOWCODE")));
            nodes[i].setTarget("FRAME1");
        }

        return node;
    }
}
