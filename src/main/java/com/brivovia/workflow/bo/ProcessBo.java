/*
 * Drives the step-by-step submission of a workflow work item. beginSubmit reads the requested mode
 * and returns route choices, a handler prompt or a confirmation. submitRoute and submitActor
 * record the chosen route and handlers against the wid. submitWork commits through commitWork and
 * then removes the task from TaskPool. Each step returns a map for the page and sets the request
 * forward to confirm or actor to pick the next screen. The last methods list, add and ignore the
 * parallel tasks of a node for its current handler.
 */
package com.brivovia.workflow.bo;

import com.brivovia.framework.bo.DatabaseBo;
import com.brivovia.framework.model.LoginModel;
import com.brivovia.framework.model.RequestModel;
import com.brivovia.ou.model.AccountModel;
import com.brivovia.ou.util.OuProvider;
import com.brivovia.workflow.model.NodeModel;
import com.brivovia.workflow.model.ProcessModel;
import com.brivovia.workflow.model.RouteModel;
import com.brivovia.workflow.runtime.FlowHandler;
import com.brivovia.workflow.runtime.TaskPool;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 提交工作 业务处理类<br>
 */
public class ProcessBo {
    /**
	 * 开始提交工作<br>
	 * 参数含义：工作ID+请求(含提交模式类型)<br>
	 * 提交模式类型：submit:提交,goto:跳转,untread:驳回,supply:补签<br>
     * aid:会办,add:中途增加处理人,change:转送,abort:终止,redo:拿回重办<br>
     * 输出：String Map <br>
     *       单一路由时自动选择该路由<br>
     *       多条路由时调用前端选择<br>
     * 例外：工作不存在或节点没有路由设置时抛出异常<br>
	 * @param wid
	 * @param req
	 * @param login
	 * @return
     * @throws Exception 
	 */
    @SuppressWarnings("rawtypes")
    public HashMap<String, Object> beginSubmit(String wid, RequestModel req, LoginModel login) throws Exception {
    	HashMap<String, Object> map;
        FlowHandler fh = new FlowHandler();
        // The mode comes from the request data. A missing or empty value counts as a normal
        // submit, so later branches can compare mode without a null check.
        String mode = (String) req.getData().get("mode");
        if (mode == null || mode.equals("")) {
            mode = "submit";
        }
        map = new HashMap<String, Object>();
        // toCommit loads the process for this wid and login. A null result stops here, before any
        // process value is read into the map.
        ProcessModel process = fh.toCommit(wid, login, mode);
        if (process == null) {
            throw new Exception("工作:" + wid + "不存在!");
        }
        // 设置工作的提交类型
        process.setMode(mode);
        // 返回流程信息
        map.put("wid", wid);
        // The wid, title, node and comment entries form the header of each response from this
        // method, and the branches below add to it.
        map.put("title", process.getInstance().getTitle());
        map.put("node", process.getNode().getName());
        map.put("comment", process.getWork().getComments());
        // Goto lists every node of the flow diagram rather than the routes leaving the current
        // node. Actortype radio asks the page for a single handler.
        if (mode.equals("goto")) { // 跳转
            //取得流程图中的节点
            RouteModel[] routes = fh.getFlowNodes(process.getFlow());
            map.put("ROUTES", routes);
            map.put("actortype", "radio");
            return map;
        }
        // Reject and supply both list the nodes this instance has already passed, and submitRoute
        // takes the chosen one for both. Only the mode stored on the process tells them apart
        // later, in commitWork.
        if (mode.equals("untread")) { // 驳回
            // 查询驳回的节点
            RouteModel[] nodes = fh.getPassNode(process.getInstance()
                    .getInstanceId());
            // 返回回退的路由信息
            map.put("ROUTES", nodes);
            return map;
        }
        if (mode.equals("supply")) { // 补签处理
            // 查询经过的节点
            RouteModel[] nodes = fh.getPassNode(process.getInstance()
                    .getInstanceId());
            // 返回补签的路由信息
            map.put("ROUTES", nodes);
            return map;
        }
        // Change keeps the current node and only asks for one new handler, so no routes are
        // returned.
        if (mode.equals("change")) { // 转送
            map.put("actortype", "radio");
            return map;
        }
        // Aid and add have no step of their own here. Both fall through to the normal submit
        // checks below, and submitRoute treats them like submit.
        if (mode.equals("aid")) { // 会办
        }
        if (mode.equals("add")) { // 中途增加处理人
        }
        // Redo and abort need no route or handler and go straight to confirmation. commitWork
        // later dispatches on the mode stored on the process.
        if (mode.equals("redo")) { // 拿回重办
            map.put("result", "您真的要将工作拿回重办吗?");
            req.setForward("confirm");
            return map;
        }
        if (mode.equals("abort")) { // 终止工作
            req.setForward("confirm");
            return map;
        }
        // 正常提交,检查权限
        // 管理类工作处理
        fh.admWorkCanCommit(process.getWork());
        // 分支工作检查
        fh.subFlowCanCommit(process.getWork());
        // 串签工作分支
        fh.commitSerialWork(process.getWork());
        // When threadCanCommit returns true, the work goes to confirmation without any route or
        // handler choice.
        if (fh.threadCanCommit(process.getWork())) {
            req.setForward("confirm");
            return map;
        }
        // 需要进行下一步选择的处理
        RouteModel[] routes = fh.getRoutes(wid);
        // No route is an error. Several routes go to the page, and the one picked comes back
        // through submitRoute. Exactly one route is taken without asking, and the next node is
        // read straight from the process.
        if (routes == null || routes.length == 0) {
            throw new Exception("节点没有路由设置,无法继续!");
        } else if (routes.length > 1) { // 需要前端用户选择
            // 返回路由信息
            map.put("ROUTES", routes);
            return map;
        } else {
            // 下一步的节点已经确定,需要确定下一步的执行人
            NodeModel next = process.getNextNode();
            map.put("nextnodeid", next.getNodeId());
            map.put("nextnodename", next.getName());
            // Type E nodes need no handler, so confirmation follows at once. Any other node type
            // goes on to handler selection.
            if (next.getType().equals("E")) {
                req.setForward("confirm");
                return map;
            }
            return selectActor(wid, req, process);
        }
    }
    /**
     * Chooses the handlers of the next node from sources tried in order: node script, route rule,
     * node default handlers, and a tree selection when all of them give nothing. Node types A, S
     * and P take one handler. Other types take several, or every candidate when selectAll is Y. In
     * the route-rule path a single candidate is always taken, while in the script path only A, S
     * or P nodes take it without asking. Chosen handlers go onto the process through setActors and
     * forward to confirm; lists forward to actor.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
	private HashMap<String, Object> selectActor(String wid, RequestModel req, ProcessModel process) throws Exception {
    	HashMap<String, Object> map = new HashMap<String, Object>();
    	FlowHandler fh = new FlowHandler();
    	NodeModel next = process.getNextNode();
        //返回提交的提示信息
        map.put("wid",wid);
        map.put("title", process.getInstance().getTitle());
        map.put("node", process.getNode().getName());
        map.put("nextnodeid", next.getNodeId());
        map.put("nextnodename", next.getName());
        map.put("comment", process.getWork().getComments());
        
        // Each row of actors holds a code at index 0 and a display name at index 1.
        String[][] actors;
        // 首先通过脚本处理
        actors = fh.getActorsByScript(wid);
        // 进行处理人过滤(自动提交)
        actors = filterSelf(next, process.getLogin(), actors);
        // A non-null script result is final. The route rule and node defaults are not consulted,
        // even when the result leaves a list to choose from.
        if (actors != null) {
            // 判断是单人还是多人
            if (next.getType().equals("A")
                    || next.getType().equals("S")
                    || next.getType().equals("P")) {
                if (actors.length == 1) { // 单人
                	map.put("actor",actors[0][0]);
                    map.put("actorname",actors[0][1]);
                    process.setActors(actors[0][0]);
                    req.setForward("confirm");
                    return map;
                } else {
                    // 单选处理
                    map.put("ACTORS", actors);
                    map.put("actortype", FlowHandler.ACTOR_LIST_RADIO);
                    req.setForward("actor");
                    return map;
                }
            }
            // With selectAll Y every candidate is taken. For example, rows {u1,A} and {u2,B} give
            // actor u1,u2 and actorname A,B. A comma is added before each item once str is no
            // longer empty.
            if (next.getSelectAll() != null
                    && next.getSelectAll().equals("Y")) {
                String str = "";
                String name = "";
                for (int i = 0; i < actors.length; i++) {
                    if (!str.equals("")) {
                        str = str + ",";
                        name = name + ",";
                    }
                    str += actors[i][0];
                    name += actors[i][1];
                }
                // 设置当前的执行人列表
                process.setActors(str);
                map.put("actor", str);
                map.put("actorname", name);
                req.setForward("confirm");
                return map;
            }
            // 多选处理
            map.put("ACTORS", actors);
            map.put("actortype", FlowHandler.ACTOR_LIST_CHECK);
            req.setForward("actor");
            return map;
        }
        // 通过路由规则处理
        actors = fh.getActorsByRouteRule(process);
        // 进行处理人过滤(自动提交)
        actors = filterSelf(next, process.getLogin(), actors);
        // Node defaults are used only when the filtered route rule gives nothing. The next filter
        // call works on whichever list is now held, so node defaults also drop the login user when
        // noSelf is Y.
        if (actors == null) {
            // 通过节点默认处理人处理
            actors = fh.getActorsByNode(wid);
        }
        // 进行处理人过滤(自动提交)
        actors = filterSelf(next, process.getLogin(), actors);
        // No source gave anyone, so the page offers a tree selection: single pick for A, S and P
        // nodes, and multiple pick otherwise.
        if (actors == null) {
            // 自由选择,通过树形选择
            req.setForward("actor");
            if (next.getType().equals("A")
                    || next.getType().equals("S")
                    || next.getType().equals("P")) {
                // 树形单选
                map.put("actortype", FlowHandler.ACTOR_TREE_RADIO);
                return map;
            } else {
                // 树形多选
                map.put("actortype", FlowHandler.ACTOR_TREE_CHECK);
                return map;
            }
        }
        // Here a single candidate is taken whatever the node type, unlike the script path above.
        if (actors.length == 1) {
            // 唯一情况处理
            map.put("actor",actors[0][0]);
            map.put("actorname", actors[0][1]);
            req.setForward("confirm");
            // 设置当前的执行人列表
            process.setActors(actors[0][0]);
            return map;
        } else if (next.getType().equals("A")
                || next.getType().equals("S")
                || next.getType().equals("P")) {
            // 多人选择,单选
            map.put("ACTORS", actors);
            map.put("actortype", FlowHandler.ACTOR_LIST_RADIO);
            req.setForward("actor");
            return map;
        } else if (next.getSelectAll() != null
                && next.getSelectAll().equals("Y")) {
            map.put("ACTORS", actors);
            String str = "";
            String name = "";
            for (int i = 0; i < actors.length; i++) {
                if (!str.equals("")) {
                    str = str + ",";
                    name = name + ",";
                }
                str += actors[i][0];
                name += actors[i][1];
            }
            // 设置当前的执行人列表
            process.setActors(str);
            map.put("actor", str);
            map.put("actorname", name);
            req.setForward("confirm");
            return map;
        } else {
            // 多人选择,多选
            map.put("ACTORS", actors);
            map.put("actortype", FlowHandler.ACTOR_LIST_CHECK);
            req.setForward("actor");
            return map;
        }
    }
    /**
     * Removes the login user from the candidates when the node's noSelf flag is Y. For example,
     * rows {u1,A},{u2,B} with login u1 give {u2,B}. With only {u1,A} the list empties and null is
     * returned, which callers treat as no result and move on to the next source. Null input, or
     * any other flag value, returns the array unchanged.
     */
    private String[][] filterSelf(NodeModel node, LoginModel login, String[][] actors) {
        if (actors == null) {
            return actors;
        }
        if (node.getNoSelf() != null && node.getNoSelf().equals("Y")) {
            ArrayList<String[]> list = new ArrayList<String[]>();
            for (int i = 0; i < actors.length; i++) {
                if (!actors[i][0].equals(login.getUserCode())) {
                    list.add(actors[i]);
                }
            }
            if (list.size() == 0) {
                return null;
            }
            // The target array is sized to the list, so toArray fills and returns it, keeping the
            // rows in their original order.
            String[][] str = new String[list.size()][2];
            list.toArray(str);
            return str;
        } else {
            return actors;
        }
    }
    /**
     * 路由选择处理
     * @param wid
     * @param nextNodeId
     * @param req
     * @throws Exception 
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public HashMap<String, Object> submitRoute(String wid, String nextNodeId, RequestModel req) throws Exception {
        HashMap<String, Object> map;
        // The process must already be in TaskPool for this wid. The mode it carries from
        // beginSubmit picks the branch below.
        ProcessModel process = TaskPool.getInstance().getProcess(wid);
        if (process == null) {
            throw new Exception("工作号:" + wid + "不存在!");
        }
        if (process.getMode().equals("goto")) { // 跳转
            return getGotoInfo(process, req);
        }
        if (process.getMode().equals("untread") || process.getMode().equals("supply")) { // 驳回,补签
            return getUntreadInfo(process, req);
        }
        if (process.getMode().equals("change")) { // 转送工作
            return getChangeInfo(process, req);
        }
        // The chosen route is recorded before the next node is read from the process. The node is
        // then handled like the single-route case in beginSubmit.
        if (process.getMode().equals("submit") || process.getMode().equals("aid") || process.getMode().equals("add")) {
            //处理默认提交
            FlowHandler fh = new FlowHandler();
            fh.selectRoute(wid, nextNodeId);
            NodeModel next = process.getNextNode();
            if (next.getType().equals("E")) {
            	map = new HashMap();
            	map.put("wid",wid);
            	map.put("title", process.getInstance().getTitle());
            	map.put("node", process.getNode().getName());
            	map.put("nextnodeid", next.getNodeId());
            	map.put("nextnodename", next.getName());
            	map.put("comment", process.getWork().getComments());
                req.setForward("confirm");
                return map;
            } else {
                return selectActor(wid, req, process);
            }
        }
        //其他模式
        // 返回流程信息
        map = new HashMap<String, Object>();
        map.put("wid", wid);
        map.put("title", process.getInstance().getTitle());
        map.put("node", process.getNode().getName());
        map.put("nextnodeid", req.getData().get("nextnodeid"));
        map.put("nextnodename", req.getData().get("nextnodename"));
        map.put("comment", process.getWork().getComments());
        req.setForward("confirm");
        return map;
    }
    /**
     * 取得跳转信息
     * @throws Exception 
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private HashMap<String, Object> getGotoInfo(ProcessModel process, RequestModel req) throws Exception {
    	HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("wid",process.getWork().getWid());
        map.put("title", process.getInstance().getTitle());
        map.put("node", process.getNode().getName());
        // The target node and handler come straight from the request, so any node of the flow can
        // be chosen. Route and handler are recorded before the handler is looked up in OuProvider.
        String nextNodeId = (String) req.getData().get("nextnodeid");
        String actor = (String) req.getData().get("actor");
        FlowHandler fh = new FlowHandler();
        // 设置流程的下一个节点为当前选择的节点
        fh.selectRoute(process.getWork().getWid(), nextNodeId);
        // 设置下一个节点的执行人
        fh.setNodeActors(process.getWork().getWid(), actor);
        NodeModel node = process.getFlow().getNode(nextNodeId);
        // 下一步信息
        map.put("nextnodeid", node.getNodeId());
        map.put("nextnodename", node.getName());
        // 实际信息
        map.put("comment", process.getWork().getComments());
        //取得当前选择人员的姓名
        AccountModel user = OuProvider.getUser(actor);
        if (user == null) {
            throw new Exception("选择的办理人不存在！");
        }
        map.put("actor", req.getData().get("actor"));
        map.put("actorname", user.getName());
        map.put("result", "您真的要将工作进行跳转操作吗?");
        req.setForward("confirm");
        return map;
    }
    /**
     * 取得回退信息
     * @throws Exception 
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private HashMap<String, Object> getUntreadInfo(ProcessModel process, RequestModel req) throws Exception {
    	HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("wid", process.getWork().getWid());
        map.put("title", process.getInstance().getTitle());
        map.put("node", process.getNode().getName());
        // The request's nextnodeid value is looked up as a wid in eap_done. That row's NODEID and
        // ACTOR become the new target node and handler, so the work returns to whoever handled
        // that step.
        String doneWid = (String) req.getData().get("nextnodeid");
        String sql = "select NODEID,NODENAME,ACTOR,ACTORNAME from eap_done"
                + " where wid=?";
        DatabaseBo dbo = new DatabaseBo();
        HashMap<String, String> done = dbo.getRowData(sql,
                new String[] { doneWid });
        // A wid with no row in eap_done stops here, before any route or handler is changed.
        if (done == null || done.size() == 0) {
            throw new Exception("所选择的工作不存在!");
        }
        FlowHandler fh = new FlowHandler();
        // 设置流程的下一个节点为当前选择的节点
        fh.selectRoute(process.getWork().getWid(), done.get("NODEID"));
        // 设置下一个节点的执行人
        fh.setNodeActors(process.getWork().getWid(), done.get("ACTOR"));
        // 下一步信息
        map.put("nextnodeid", done.get("NODEID"));
        map.put("nextnodename", done.get("NODENAME"));
        // 实际信息
        map.put("comment", process.getWork().getComments());
        map.put("actor", done.get("ACTOR"));
        map.put("actorname", done.get("ACTORNAME"));
        map.put("result", "您真的要将工作进行回退操作吗?");
        req.setForward("confirm");
        return map;
    }
    /**
     * 取得转送类型的处理信息
     * @throws Exception 
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private HashMap<String,Object> getChangeInfo(ProcessModel process, RequestModel req) throws Exception {
    	HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("wid", process.getWork().getWid());
        map.put("title", process.getInstance().getTitle());
        map.put("node", process.getNode().getName());
        // Change sets only the handler and leaves the route as it is. The handler is recorded
        // before its name is looked up.
        String actor = (String) req.getData().get("actor");
        FlowHandler fh = new FlowHandler();
        // 设置下一个节点的执行人
        fh.setNodeActors(process.getWork().getWid(), actor);
        // 实际信息
        map.put("comment", process.getWork().getComments());
        map.put("actor", actor);
        //取得当前选择人员的姓名
        AccountModel user = OuProvider.getUser(actor);
        if (user == null) {
            throw new Exception("选择的办理人不存在！");
        }
        map.put("actorname", user.getName());
        map.put("result", "您真的要进行转送工作操作吗?");
        req.setForward("confirm");
        return map;
    }
    /**
     * 实际人员选择处理
     * @param wid
     * @param actors
     * @param actorsname
     * @throws Exception 
     */
    @SuppressWarnings("rawtypes")
    public HashMap<String,Object> submitActor(String wid, String actors, String actorsname) throws Exception {
        HashMap<String, Object> map = new HashMap<String, Object>();
        FlowHandler fh = new FlowHandler();
        // The pool is checked first so that an unknown wid fails before setNodeActors runs.
        if (TaskPool.getInstance().getProcess(wid) == null) {
            throw new Exception("工作号:" + wid + "不存在!");
        }
        // 设置下一个节点的执行人
        fh.setNodeActors(wid, actors);
        ProcessModel process = TaskPool.getInstance().getProcess(wid);
        // The handlers are also stored on the process. A later submitWork called with empty actors
        // then commits this choice.
        process.setActors(actors);
        NodeModel next = process.getNextNode();
        // 返回提交的提示信息
        map.put("wid", wid);
        map.put("title", process.getInstance().getTitle());
        map.put("node", process.getNode().getName());
        map.put("nextnodeid", next.getNodeId());
        map.put("nextnodename", next.getName());
        map.put("comment", process.getWork().getComments());
        map.put("actor", actors);
        // 取得人员名字
        map.put("actorname", actorsname);
        // A non-empty name list from the page is returned as given. Otherwise names are looked up
        // in the login's organization and joined with commas in the order getUsers returns them.
        if (actorsname != null && !actorsname.equals("")) {
            return map;
        }
        AccountModel[] users = OuProvider.getUsers(process.getLogin().getOrgCode(), actors);
        if (users == null) {
            throw new Exception("办理人不存在!");
        }
        String str = "";
        for (int i = 0; i < users.length; i++) {
            if (!str.equals("")) {
                str = str + ",";
            }
            str = str + users[i].getName();
        }
        map.put("actorname", str);
        return map;
    }
    /**
     * 正式提交工作(设置执行人和意见)
     * @param wid
     * @param actors
     * @param comment
     * @throws Exception 
     */
    public HashMap<String,String> submitWork(String wid, String actors, String comment) throws Exception {
        // A wid with no process in the pool is reported as already submitted, since submitWork
        // removes the task after committing.
        ProcessModel process = TaskPool.getInstance().getProcess(wid);
        if (process == null) {
            throw new Exception("工作已经提交!");
        }
        // A null or empty actors value keeps the handlers set earlier by selectActor or
        // submitActor.
        if (actors != null && !actors.equals("")) {
            process.setActors(actors);
        }
        process.setComment(comment);
        return submitWork(process);
    }
    /**
     * 正式提交工作
     * @param wid
     * @param actors
     * @throws Exception 
     */
    public HashMap<String,String> submitWork(String wid, String actors) throws Exception {
        ProcessModel process = TaskPool.getInstance().getProcess(wid);
        if (process == null) {
            throw new Exception("工作已经提交!");
        }
        // Same rule as the three-argument form, but the comment is left untouched.
        if (actors != null && !actors.equals("")) {
            process.setActors(actors);
        }
        return submitWork(process);
    }
    /**
     * @param process
     * @throws Exception 
     */
    public HashMap<String,String> submitWork(ProcessModel process) throws Exception {
        // The task is removed only after commitWork returns. If commitWork throws, the process
        // stays in TaskPool.
        HashMap<String,String> map = commitWork(process);
        // 删除任务
        TaskPool.getInstance().deleteTask(process.getWork().getWid());
        return map;
    }
    /**
    * 同步的提交工作
    * @param process
    * @throws Exception 
     */
    public synchronized static HashMap<String,String> commitWork(ProcessModel process) throws Exception {
    	// Because commitWork is static and synchronized, commits run one at a time on the
    	// ProcessBo class lock, whichever instance calls them. Untread and supply both call
    	// untreadWork and differ only in the message. Submit, aid, add and any mode not listed
    	// fall through to commit.
    	HashMap<String, String> map = new HashMap<String, String>();
        String wid = process.getWork().getWid();
        FlowHandler fh = new FlowHandler();
        if (process.getMode().equals("goto")) { // 跳转
            fh.gotoWork(wid);
            map.put("result", "工作已经成功提交跳转!");
            return map;
        }
        if (process.getMode().equals("untread")) { // 驳回
            fh.untreadWork(wid);
            map.put("result", "工作已经成功进行了驳回操作!");
            return map;
        }
        if (process.getMode().equals("supply")) { // 补签
            fh.untreadWork(wid);
            map.put("result", "工作已经成功进行了补签操作!");
            return map;
        }
        if (process.getMode().equals("change")) { // 转送
            fh.changeWork(wid);
            map.put("result", "工作已经成功进行了转送操作!");
            return map;
        }
        if (process.getMode().equals("abort")) { // 终止
            fh.abortWork(wid, process.getLogin());
            map.put("result", "当前工作已经成功终止！");
            return map;
        }
        if (process.getMode().equals("redo")) { // 拿回
            fh.redoWork(wid, process.getLogin());
            map.put("result", "当前工作已经成功拿回重办！");
            return map;
        }
        // 提交处理
        fh.commit(wid);
        map.put("result", "工作已经成功提交!");
        System.out.println("工作:" + wid + "成功提交######");
        return map;
    }
    /**
    * 查看本环节及串行工作详细任务
    * @param wid
    * @param login
    * @throws Exception 
     */
    public ArrayList<HashMap<String, String>> getThreadsWork(String wid,
            LoginModel login) throws Exception {
        String sql = null;
        DatabaseBo dbo = new DatabaseBo();
        // The row is read with the login as actor, so only a handler of this work can list its
        // tasks.
        HashMap<String, String> work = dbo
                .getRowData(
                        "select WID,PARENTWID,INSTANCEID,NODEID,ACTIONTYPE from eap_vw_work where wid=? and actor=?",
                        new String[] { wid, login.getUserCode() });
        if (work == null || work.size() == 0) {
            throw new Exception("您不是工作的当前办理人,无法查看并发工作信息!");
        }
        // 串行任务
        String type = work.get("ACTIONTYPE");
        // With ACTIONTYPE W the current wid is used as the parent key. Otherwise this work's
        // PARENTWID is used. Both queries also match the same NODEID, giving the sibling tasks of
        // this node under one parent.
        if (type.equals("W")) {
            // 当前处于主流程中,通过当前工作ID进行查询
            sql = "select WID,ACTORNAME,ENDTIME,COMMENTS from eap_vw_work where parentwid=? and nodeid=?";
            return dbo.prepareQuery(sql, new String[] { wid,
                    work.get("NODEID") });
        } else {
            // 当前处于子流程中,需要通过分主工作ID进行查询
            sql = "select WID,ACTORNAME,ENDTIME,COMMENTS from eap_vw_work where parentwid=? and nodeid=?";
            return dbo.prepareQuery(sql, new String[] { work.get("PARENTWID"),
                    work.get("NODEID") });
        }
    }

    /**
    * 增加串行任务
    * @param wid
    * @param login
    * @param userCode
     */
    public void addThreadWork(String wid, LoginModel login, String userCode) throws Exception {
        // 只有工作的当前办理人可以增加
        getOwnThreadsWork(wid, login);
        // getOwnThreadsWork is called only for its check, and its returned list is not used.
        new FlowHandler().addThreadWork(wid, userCode);
    }

    /**
    * 删除串行任务
    * @param wid
    * @param login
    * @param selected
     */
    public void deleteThreadsWork(String wid, LoginModel login, String[] selected) throws Exception {
        // 只删除本环节中还没有办理完毕的任务
        ArrayList<HashMap<String, String>> threads = getOwnThreadsWork(wid, login);
        FlowHandler fh = new FlowHandler();
        // Each selected wid is matched against the node's tasks. Only tasks with an empty or null
        // ENDTIME go to ignoreWork, so finished or unlisted wids are skipped without error.
        for (int i = 0; i < selected.length; i++) {
            for (int n = 0; n < threads.size(); n++) {
                String end = threads.get(n).get("ENDTIME");
                if (threads.get(n).get("WID").equals(selected[i]) && (end == null || end.equals(""))) {
                    fh.ignoreWork(selected[i]);
                }
            }
        }
    }

    /**
    * 工作须仍是登录人的待办,再同查看一样取得环节中的任务
    * @param wid
    * @param login
     */
    private ArrayList<HashMap<String, String>> getOwnThreadsWork(String wid, LoginModel login) throws Exception {
        // Only a null eap_todo row fails here. getThreadsWork then also requires the login as
        // actor in eap_vw_work.
        if (new DatabaseBo().getRowData("select WID from eap_todo where wid=? and actor=?",
                new String[] { wid, login.getUserCode() }) == null) {
            throw new Exception("您不是工作的当前办理人,无法查看并发工作信息!");
        }
        return getThreadsWork(wid, login);
    }
}
