// The README's example: plays the host platform's part for the workflow engine. It copies the
// application folder it ships (example/app) to a temporary folder, points eap.path at it, puts
// three users into the organisation tables and calls the engine's jobs as the platform would.
import com.brivovia.framework.bo.DatabaseBo;
import com.brivovia.framework.model.RequestModel;
import com.brivovia.framework.model.dict.ItemModel;
import com.brivovia.framework.model.view.HandlerModel;
import com.brivovia.framework.util.LoginUtil;
import com.brivovia.workflow.bo.EventBo;
import com.brivovia.workflow.bo.FlowBo;
import com.brivovia.workflow.bo.ProcessBo;
import com.brivovia.workflow.bo.StartupBo;
import com.brivovia.workflow.bo.StudioBo;
import com.brivovia.workflow.bo.StudioCache;
import com.brivovia.workflow.model.NodeModel;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

public class Example {
	/**
	 * Logger for the com.brivovia name; raising it to WARNING quiets the loggers below that name
	 * that set no level of their own.
	 */
	private static final Logger LOG = Logger.getLogger("com.brivovia");

	@SuppressWarnings("unchecked")
	public static void main(String[] args) throws Exception {
		LOG.setLevel(Level.WARNING);
		// The engine writes under eap.path, and working on a fresh copy keeps those files out of
		// example/app.
		Path app = Files.createTempDirectory("eap");
		// Files.walk lists each directory before its entries, so a copied directory exists,
		// created empty, before its files are copied in. The first path is the root itself; it
		// relativizes to an empty path and lands on the still-empty temporary folder, which
		// REPLACE_EXISTING allows. The try block closes the stream.
		try (Stream<Path> files = Files.walk(Path.of("example/app"))) {
			// The cast turns the stream into something a for-each loop accepts, so the IOException
			// from Files.copy reaches main's throws clause instead of having to be caught inside a
			// lambda.
			for (Path p : (Iterable<Path>) files::iterator)
				Files.copy(p, app.resolve(Path.of("example/app").relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
		}
		// Set before the first DatabaseBo or engine object is created below.
		System.setProperty("eap.path", app.toString());

		DatabaseBo dbo = new DatabaseBo();
		// The department and role both belong to org o1, the same org that every login in the run
		// uses.
		dbo.prepareUpdate("insert into eap_department (code,name,orgcode) values (?,?,?)", new String[] { "d1", "办公室", "o1" });
		dbo.prepareUpdate("insert into eap_role (code,name,orgcode) values (?,?,?)", new String[] { "clerk", "文员", "o1" });
		// Each row is code, display name and rank; all three accounts go into department d1, and
		// personcode repeats the code.
		String[][] users = { { "alice", "爱丽丝", "2" }, { "bob", "鲍勃", "2" }, { "carol", "卡罗尔", "0" } };
		for (String[] u : users)
			dbo.prepareUpdate("insert into eap_account (code,name,orgcode,deptcode,personcode,rank) values (?,?,?,?,?,?)",
					new String[] { u[0], u[1], "o1", "d1", u[0], u[2] });
		// bob is the only user given role clerk, the role node a names as R.clerk.
		dbo.prepareUpdate("insert into eap_userrole (orgcode,usercode,rolecode) values (?,?,?)", new String[] { "o1", "bob", "clerk" });

		// The designer: a flow for the form oa/leave that alice may start.
		HashMap<String, String> flow = new HashMap<String, String>();
		// Keys and values alternate, and the loop below reads them two at a time; an odd count
		// would throw ArrayIndexOutOfBoundsException on the last key.
		String[] values = { "orgcode", "o1", "flowcode", "leave", "flowname", "请假", "systemid", "oa", "formid", "leave",
				"starttime", "2000-01-01 00:00:00", "endtime", "2999-12-31 23:59:59", "status", "Y", "type", "hr",
				"startupid", "U.alice", "enablenav", "N" };
		for (int i = 0; i < values.length; i += 2)
			flow.put(values[i], values[i + 1]);
		new FlowBo().addFlow(flow);
		// addFlow generates the PK, so it is read back by flow code for the calls that follow.
		String pk = dbo.getRowData("select PK from eap_flow where flowcode=?", new String[] { "leave" }).get("PK");
		System.out.println("addFlow: flow leave has PK " + pk);
		// The flow is loaded into StudioCache before it is saved or edited, the same order
		// TestApp.design uses.
		System.out.println("loadFlow: " + StudioCache.getInstance().loadFlow(pk).get("FLOWNAME"));
		// Four nodes chained s→a→b→e by the lines r1 to r3; each line's from and to must match
		// item ids on this canvas.
		String canvas = "<canvas max=\"7\">"
				+ "<item id=\"s\" type=\"node\" nodetype=\"S\" x=\"10\" y=\"10\"/><item id=\"a\" type=\"node\" nodetype=\"A\" x=\"10\" y=\"60\"/>"
				+ "<item id=\"b\" type=\"node\" nodetype=\"A\" x=\"10\" y=\"110\"/><item id=\"e\" type=\"node\" nodetype=\"E\" x=\"10\" y=\"160\"/>"
				+ "<item id=\"r1\" type=\"line\" from=\"s\" to=\"a\"/><item id=\"r2\" type=\"line\" from=\"a\" to=\"b\"/>"
				+ "<item id=\"r3\" type=\"line\" from=\"b\" to=\"e\"/></canvas>";
		StudioCache.getInstance().saveFlow(pk, canvas);
		// getAllNodes is called with null as its second argument.
		System.out.println("saveFlow: nodes " + new StudioBo().getAllNodes(pk, null));
		// updateNode takes node a's settings by node id, and that id must already exist on the
		// saved canvas.
		NodeModel check = node("a", "审核");
		check.setActors("R.clerk");
		StudioCache.getInstance().updateNode(pk, check);
		NodeModel approve = node("b", "批准");
		approve.setActorRule("leader");
		StudioCache.getInstance().updateNode(pk, approve);
		System.out.println("updateNode: a by role clerk, b by rule leader");
		HandlerModel init = new HandlerModel();
		init.setFieldSet("onInit");
		init.setBusiness("initdays");
		// The handler's fieldSet holds the event id (onInit) and business holds the business code
		// to run.
		new EventBo().saveFlowHandler(pk, init);
		// Saves the canvas, then releases, the same two steps TestApp.release performs.
		StudioCache.getInstance().saveFlow(pk, canvas);
		new FlowBo().releaseFlow(pk);
		// VER counts releases, so after this first release it reads 1.
		System.out.println("releaseFlow: version " + dbo.getRowData("select VER from eap_flow where pk=?", new String[] { pk }).get("VER"));

		// The run: alice starts the flow, then each actor submits the work the engine hands on.
		HashMap<String, Object> mine = new StartupBo().getMyFlow(LoginUtil.getLoginByUserCode("o1", "alice"));
		// Takes the first flow type from the dictionary array that getMyFlow returns next to its
		// list of flows.
		ItemModel type = ((ItemModel[]) mine.get("flowtype"))[0];
		for (HashMap<String, String> f : (ArrayList<HashMap<String, String>>) mine.get("flows"))
			System.out.println("getMyFlow: " + f.get("FLOWCODE") + " " + f.get("FLOWNAME") + " (flowtype " + type.getKey() + "=" + type.getValue() + ")");
		RequestModel req = new RequestModel();
		req.getData().put("flowcode", "leave");
		req.getData().put("title", "alice 请假三天");
		// beginFlow returns the draft's wid and the instance id, and sets the request's forward.
		HashMap<String, String> started = new StartupBo().beginFlow(LoginUtil.getLoginByUserCode("o1", "alice"), req);
		System.out.println("beginFlow: " + started + " -> " + req.getForward());
		String wid = started.get("wid");
		String user = "alice";
		while (wid != null) {
			// A fresh RequestModel for every submit, so a forward or data from the previous step
			// is not carried over.
			req = new RequestModel();
			HashMap<String, Object> next = new ProcessBo().beginSubmit(wid, req, LoginUtil.getLoginByUserCode("o1", user));
			System.out.println("beginSubmit " + wid + " as " + user + ": next " + next.get("nextnodename") + ", actor " + next.get("actor"));
			// submitWork gets null as its second argument (the tests' Run.submit does the same)
			// and "同意" as the comment text.
			System.out.println("submitWork: " + new ProcessBo().submitWork(wid, null, "同意").get("result"));
			HashMap<String, String> todo = dbo.getRowData("select WID,ACTOR from eap_todo where instanceid=?", new String[] { started.get("instanceid") });
			wid = todo == null ? null : todo.get("WID");
			user = todo == null ? null : todo.get("ACTOR");
		}
		System.out.println("instance status: " + dbo.getRowData("select STATUS from eap_instance where instanceid=?",
				new String[] { started.get("instanceid") }).get("STATUS"));
		// The chart is canvas XML for this instance; ChartReadTest reads it back with CanvasXml.
		System.out.println("getFlowChart:\n" + StudioCache.getInstance().getFlowChart(started.get("instanceid")));
	}

	/**
	 * Sets only the id, type A and name, and leaves actors and rules for the caller to add.
	 */
	private static NodeModel node(String id, String name) {
		NodeModel n = new NodeModel();
		n.setNodeId(id);
		n.setType("A");
		n.setName(name);
		return n;
	}
}
