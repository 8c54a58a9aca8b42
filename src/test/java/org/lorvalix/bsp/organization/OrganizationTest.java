/*
 * Runs the organisation jobs against one tree of ORGT members below the seeded root. The tree is
 * built once through the same commands the pages use, and its struId and organId are kept by organ
 * code in two static maps. Most tests call tree() first and then send ajax and query commands
 * through an admin client; others call the in-process provider, receiver and service classes
 * directly. Members added by one test stay on the shared server, so each test uses codes of its
 * own. Results are read back mainly through getAllChildForOrder, whose comma-joined names give a
 * member's children in order, and through getRootForHelp, which gives a member's stored record.
 */
package org.lorvalix.bsp.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.lorvalix.bsp.test.Commands.byValue;
import static org.lorvalix.bsp.test.Commands.login;
import static org.lorvalix.bsp.test.Commands.params;
import static org.lorvalix.bsp.test.Commands.values;
import static org.lorvalix.bsp.test.Commands.zip;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.lorvalix.bsp.share.organization.OrganFactory;
import org.lorvalix.bsp.share.organization.bean.Organization;
import org.lorvalix.bsp.share.organization.bean.StruView;
import org.lorvalix.bsp.share.organization.provider.EmployeeReceiverImpl;
import org.lorvalix.bsp.share.organization.provider.IOrganProvider;
import org.lorvalix.bsp.share.organization.provider.IOrganReceiver;
import org.lorvalix.bsp.share.organization.provider.OrganServiceImpl;
import org.lorvalix.bsp.test.BspServer;

/**
 * The organisation jobs, on a tree of our own below the seeded root (codes ORGT...):
 * 
 * <pre>
 * ROOT_STRU  Root organisation (1)
 *   ORGT1      ORGT Sales (2)
 *     ORGT101    ORGT Sales East (2701, an office: a department type of our own)
 *       ORGT10101  ORGT Alice (8)
 *     ORGT102    ORGT Bob (8)
 *   ORGT2      ORGT Support (2)
 * </pre>
 */
public class OrganizationTest {
	/**
	 * Ajax command prefix; the class name and "/method" are appended, as in A +
	 * "StruCommand/insert".
	 */
	private static final String A = "ajax/org.lorvalix.bsp.organization.cmd.";
	/**
	 * Query command prefix, used the same way; a bare class name without a method runs its default
	 * query.
	 */
	private static final String Q = "query/org.lorvalix.bsp.organization.cmd.";

	/** struId and organId of each member of the tree, by organ code */
	private static Map<String, String> stru, organ;

	/** The tree, made once per run through the commands. */
	private static synchronized void tree() throws Exception {
		// stru doubles as the "already built" flag. The method is synchronized, so concurrently
		// running tests cannot build the tree twice.
		if (stru != null)
			return;
		BspServer.Client c = admin();
		// Type 2701 is made a child type of 2. Rules of structure type 00 then let a type 2 member
		// hold a 2701 member and a 2701 member hold type 8. Without these rules the office and
		// Alice could not be inserted.
		c.command(A + "OrganTypeCommand/save", params("records", new Object[] {
				record(1, "organType", "2701", "typeName", "ORGT Office", "parentType", "2", "inUse", "1") }));
		c.command(A + "PubStruRuleCommand/save", params("records", new Object[] {
				record(1, "struType", "00", "srcRef", "2", "targetRef", "2701"),
				record(1, "struType", "00", "srcRef", "2701", "targetRef", "8") }));
		stru = new HashMap<String, String>();
		organ = new HashMap<String, String>();
		// The seeded root is entered under the key ROOT, so add() can find it as a parent by code
		// like any other member.
		stru.put("ROOT", "ROOT_STRU");
		organ.put("ROOT", "ROOT_ORGAN");
		add(c, "ROOT", "ORGT1", "ORGT Sales", "2");
		add(c, "ORGT1", "ORGT101", "ORGT Sales East", "2701");
		add(c, "ORGT101", "ORGT10101", "ORGT Alice", "8");
		add(c, "ORGT1", "ORGT102", "ORGT Bob", "8");
		add(c, "ROOT", "ORGT2", "ORGT Support", "2");
	}

	/** Adds a member as the tree page does (StruCommand.insert) and keeps its ids. */
	private static JSONObject add(BspServer.Client c, String parent, String code, String name, String type) throws Exception {
		// The parent's struId is looked up by code, so a parent must be added before its children.
		// The reply gives the new struId directly and the organId inside resultRecord.
		JSONObject r = c.command(A + "StruCommand/insert", params("parentStruId", stru.get(parent), "record",
				record(1, "organCode", code, "organName", name, "shortName", name, "organType", type, "struType", "00")));
		assertEquals(r.toString(), 200, c.status);
		stru.put(code, r.getString("struId"));
		organ.put(code, r.getJSONObject("resultRecord").getJSONObject("data").getString("organId"));
		return r;
	}

	// ---------------------------------------------------------------- the jobs

	@Test
	public void browseTheTree() throws Exception {
		tree();
		BspServer.Client c = admin();
		// the administrator's root (data permission on the root unit), then one level down
		assertTrue(values(c.command(Q + "StruQueryCommand/getRoot", params("struId", "rootId", "struType", "00")), "struId")
				.contains("ROOT_STRU"));
		// Given a real struId, getRoot returns that member's direct children in their order;
		// Alice, a grandchild of Sales, is not included.
		assertEquals(Arrays.asList("ORGT Sales East", "ORGT Bob"), values(c.command(Q + "StruQueryCommand/getRoot",
				params("struId", stru.get("ORGT1"), "struType", "00")), "organName"));
		// the role trees keep units and departments only
		assertEquals(Arrays.asList("ORGT Sales East"), values(c.command(Q + "StruQueryCommand/getUserRoleTreeRoot",
				params("struId", stru.get("ORGT1"), "struType", "00", "isUseDataPermit", true)), "organName"));
		assertEquals(Arrays.asList("ORGT Sales East"), values(c.command(Q + "StruQueryCommand/getEaiUserRoleTreeRoot",
				params("struId", stru.get("ORGT1"), "struType", "00")), "organName"));
		// the grid of all members below, or of some type, and the members by parent organ
		assertEquals(Arrays.asList("ORGT Sales East", "ORGT Alice", "ORGT Bob"), values(c.command(Q
				+ "StruQueryCommand/getUnderling", params("struId", stru.get("ORGT1"))), "ORGAN_NAME"));
		assertEquals(Arrays.asList("ORGT Alice", "ORGT Bob"), values(c.command(Q + "StruQueryCommand/getUnderling",
				params("struId", stru.get("ORGT1"), "organTypeIdq", "8")), "ORGAN_NAME"));
		assertEquals(Arrays.asList("ORGT Sales East", "ORGT Bob"), values(c.command(Q + "StruvQueryCmd",
				params("PARENT_ID@=", organ.get("ORGT1"), "sort", "STRU_ORDER")), "organName"));
		// where the office may move: departments may hold offices, the root unit may not
		JSONObject merge = c.command(Q + "StruQueryCommand/getMergeRoot", params("srcStruId", stru.get("ORGT101"),
				"struId", "ROOT_STRU", "struType", "00"));
		assertEquals(organ.get("ORGT1"), byValue(merge, "organCode", "ORGT1").getString("organId"));
	}

	@Test
	public void selectOrganisationsAndEmployees() throws Exception {
		tree();
		BspServer.Client c = admin();
		// all shown, only employees selectable (the others come without organId)
		JSONObject ds = c.command(Q + "StruQueryCommand/getSelect", params("struId", stru.get("ORGT1"), "struType", "00",
				"choiceOrganType", "8", "isExact", "1"));
		assertEquals("", byValue(ds, "organCode", "ORGT101").getString("organId"));
		assertEquals(organ.get("ORGT102"), byValue(ds, "organCode", "ORGT102").getString("organId"));
		assertEquals(Arrays.asList("ORGT Alice"), values(c.command(Q + "StruQueryCommand/getSelectEmployeeHelp",
				params("struId", stru.get("ORGT101"), "struType", "00", "choiceOrganType", "8")), "organName"));
		assertEquals(Arrays.asList("ORGT Sales East", "ORGT Bob"), values(c.command(Q + "StruQueryCommand/getSelectStru",
				params("struId", stru.get("ORGT1"), "struType", "00")), "organName"));
		// members that may be put below the root unit (departments): the office, not Bob
		ds = c.command(Q + "StruQueryCommand/getSelectBaseRoot", params("upstruId", "ROOT_STRU",
				"struId", stru.get("ORGT1"), "struType", "00"));
		assertEquals(organ.get("ORGT101"), byValue(ds, "organCode", "ORGT101").getString("organId"));
		assertEquals("", byValue(ds, "organCode", "ORGT102").getString("organId"));
		ds = c.command(Q + "StruQueryCommand/getSelectRoot", params("upstruId", stru.get("ORGT1"),
				"struId", stru.get("ORGT1"), "struType", "00"));
		assertEquals(Arrays.asList("ORGT101", "ORGT102"), values(ds, "organCode"));
		// struIds are joined with ";" for getSelectedPerson.
		assertEquals(Arrays.asList("ORGT Alice", "ORGT Bob"), values(c.command(Q + "StruQueryCommand/getSelectedPerson",
				params("struIds", stru.get("ORGT10101") + ";" + stru.get("ORGT102"))), "organName"));
		// The name filter "ORGT " matches every tree member, but only the employees come back.
		assertEquals(Arrays.asList("ORGT Alice", "ORGT Bob"), values(c.command(Q + "StruQueryCommand/queryAllEmployee",
				params("ORGAN_NAME", "ORGT ")), "organName"));
		// Bob's department is Sales, Alice's the office
		assertEquals(Arrays.asList("ORGT Sales", "ORGT Bob"), values(c.command(Q + "StruQueryCommand/queryOrgans",
				params("deptId", organ.get("ORGT1"))), "organName"));
		assertEquals(Arrays.asList("ORGT Alice"), values(c.command(Q + "StruvQueryCmd/getEmployee",
				params("deptId", organ.get("ORGT101"), "PARENT_ID@=", organ.get("ORGT101"))), "organName"));
		// the help dialog's root and the ordering dialog's children
		JSONObject root = c.command(A + "StruCommand/getRootForHelp", params("rootid", stru.get("ORGT1")));
		assertEquals("ORGT Sales", root.getJSONObject("rootRecord").getJSONObject("data").getString("organName"));
		// text and value are parallel comma-joined lists, names and struIds in the same order;
		// maintainMembers relies on that pairing.
		JSONObject children = c.command(A + "StruCommand/getAllChildForOrder", params("struId", stru.get("ORGT1")));
		assertEquals("ORGT Sales East,ORGT Bob", children.getString("text"));
		assertEquals(stru.get("ORGT101") + "," + stru.get("ORGT102"), children.getString("value"));
	}

	@Test
	public void aPageOfUnderlingsHoldsWholeMembers() throws Exception {
		tree();
		// each employee has two extension rows (department, unit); a page of two is two employees
		org.lorvalix.next.data.DataSet page = OrganFactory.getIOrganProvider().getUnderlingPage(0, 2, stru.get("ORGT1"), "8", true);
		List<Object> names = new ArrayList<Object>();
		for (int i = 0; i < page.getCount(); i++)
			names.add(page.getRecord(i).get("organName"));
		assertEquals(new java.util.HashSet<Object>(Arrays.asList("ORGT Alice", "ORGT Bob")), new java.util.HashSet<Object>(names));
	}

	@Test
	public void maintainMembers() throws Exception {
		tree();
		BspServer.Client c = admin();
		// These members are added under ROOT on the shared server and are not part of tree(), so
		// the other tests' expected child lists of ORGT1 and ORGT2 are unaffected.
		add(c, "ROOT", "ORGT3", "ORGT Ops", "2");
		add(c, "ROOT", "ORGT4", "ORGT Ops Two", "2");
		add(c, "ORGT3", "ORGT301", "ORGT Carol", "8");
		add(c, "ORGT3", "ORGT302", "ORGT Dave", "8");
		// rename the department
		JSONObject ops = node(c, "ORGT3");
		ops.put("organName", "ORGT Operations");
		// The update reply carries the member's type name, "Department" for type 2.
		JSONObject r = c.command(A + "StruCommand/update", params("record", ops));
		assertEquals(r.toString(), "Department", r.getString("organTypeName"));
		assertEquals("ORGT Operations", c.command(A + "StruCommand/getOrganName", params("organId", organ.get("ORGT3")))
				.getString("organName"));
		// order: Dave first, then Carol's order number set by hand
		c.command(A + "StruCommand/changeStruOrder", params("parentId", stru.get("ORGT3"), "newOrderList",
				stru.get("ORGT302") + "," + stru.get("ORGT301")));
		assertEquals("ORGT Dave,ORGT Carol", children(c, "ORGT3"));
		// Setting Carol's order number to 10 by hand puts her ahead of Dave again.
		c.command(A + "StruCommand/updateStruOrder", params("struId", stru.get("ORGT301"), "struOrder", "10"));
		assertEquals("ORGT Carol,ORGT Dave", children(c, "ORGT3"));
		// Dave moves to Ops Two; Carol also works there (a second membership of the same organ)
		c.command(A + "StruCommand/mergeTo", params("fromStruId", stru.get("ORGT302"), "toStruId", stru.get("ORGT4")));
		c.command(A + "StruCommand/addSelectStru", params("parentId", stru.get("ORGT4"), "primaryKey", organ.get("ORGT301")));
		assertEquals(200, c.status);
		assertEquals("ORGT Carol", children(c, "ORGT3"));
		assertEquals(new java.util.HashSet<String>(Arrays.asList("ORGT Dave", "ORGT Carol")),
				new java.util.HashSet<String>(Arrays.asList(children(c, "ORGT4").split(","))));
		// a department with members is not deleted; its members are
		r = c.command(A + "StruCommand/delStru", params("record", node(c, "ORGT4")));
		assertEquals(500, c.status);
		assertEquals("当前组织结构成员包含下级成员,在删除该成员前请先删除其下级成员.", r.getString("errorMessage"));
		JSONObject opsTwo = c.command(A + "StruCommand/getAllChildForOrder", params("struId", stru.get("ORGT4")));
		// Carol's second membership has a struId never stored in the map. It is found at the
		// position of her name in text and taken from the same position in value.
		String carolInOpsTwo = opsTwo.getString("value").split(",")[Arrays.asList(opsTwo.getString("text").split(","))
				.indexOf("ORGT Carol")];
		c.command(A + "StruCommand/delStru", params("record", nodeOf(c, carolInOpsTwo)));
		// Dave's struId from before the move still addresses him, so mergeTo keeps the member's
		// struId.
		c.command(A + "StruCommand/delStru", params("record", node(c, "ORGT302")));
		assertEquals(200, c.status);
		assertEquals("", children(c, "ORGT4"));
		// Carol keeps her first membership
		assertEquals("ORGT Carol", children(c, "ORGT3"));
		// an office with its staff, copied below Ops Two as a whole
		add(c, "ORGT3", "ORGT303", "ORGT Ops Desk", "2701");
		add(c, "ORGT303", "ORGT30301", "ORGT Heidi", "8");
		// Unlike addSelectStru, which takes an organId, addSelectAndSub takes the struId of the
		// member to copy, and it copies that member's children along with it. The copy gets new
		// struIds, so the desk's children are read through the struId returned in value.
		c.command(A + "StruCommand/addSelectAndSub", params("parentId", stru.get("ORGT4"), "primaryKey", stru.get("ORGT303")));
		assertEquals(200, c.status);
		JSONObject desk = c.command(A + "StruCommand/getAllChildForOrder", params("struId", stru.get("ORGT4")));
		assertEquals("ORGT Ops Desk", desk.getString("text"));
		assertEquals("ORGT Heidi", c.command(A + "StruCommand/getAllChildForOrder", params("struId", desk.getString("value")))
				.getString("text"));
	}

	@Test
	public void theRootOfAStructureTypeIsNotDeleted() throws Exception {
		BspServer.Client c = admin();
		// Saving a structure type with rootId ROOT_STRU makes a root member of its own for that
		// type. structureTypes shows the stored rootId differs from ROOT_STRU, so the id is read
		// back from the query.
		c.command(A + "PubStruTypeCommand/save", params("records", new Object[] {
				record(1, "struType", "T6", "typeName", "ORGT Audit view", "rootId", "ROOT_STRU", "isDefault", "0", "inUse", "1") }));
		String root = byValue(c.command(Q + "PubStruTypeQueryCommand/query", params()), "struType", "T6").getString("rootId");
		// nodeOf fetches the record of that root member; deleting it is refused with a 500.
		JSONObject r = c.command(A + "StruCommand/delStru", params("record", nodeOf(c, root)));
		assertEquals(500, c.status);
		assertEquals("组织结构根结点不允许删除！", r.getString("errorMessage"));
	}

	@Test
	public void structureRulesRefuseMembers() throws Exception {
		tree();
		BspServer.Client c = admin();
		// the seeded rules let the root unit hold departments only
		JSONObject r = c.command(A + "StruCommand/insert", params("parentStruId", "ROOT_STRU", "record",
				record(1, "organCode", "ORGT9", "organName", "ORGT Eve", "organType", "8", "struType", "00")));
		assertEquals(500, c.status);
		assertEquals("该成员下不能再添加类型为 Employee的下级成员", r.getString("errorMessage"));
		// an employee holds nobody
		r = c.command(A + "StruCommand/insert", params("parentStruId", stru.get("ORGT102"), "record",
				record(1, "organCode", "ORGT9", "organName", "ORGT Eve", "organType", "8", "struType", "00")));
		assertEquals(500, c.status);
		assertEquals("该成员下不能再添加下级成员.", r.getString("errorMessage"));
		// a department may not move below an office
		r = c.command(A + "StruCommand/mergeTo", params("fromStruId", stru.get("ORGT2"), "toStruId", stru.get("ORGT101")));
		assertEquals(500, c.status);
		// organ codes are unique
		r = c.command(A + "StruCommand/insert", params("parentStruId", stru.get("ORGT1"), "record",
				record(1, "organCode", "ORGT102", "organName", "ORGT Bob again", "organType", "8", "struType", "00")));
		// The organ code ORGT102 already exists, so the insert is refused even though the record
		// is otherwise valid.
		assertEquals(500, c.status);
		assertEquals("要增加的组织代码与已有组织代码重复！", r.getString("errorMessage"));
		// Checks that none of the refused inserts left a child behind under Sales.
		assertEquals("ORGT Sales East,ORGT Bob", children(c, "ORGT1"));
	}

	@Test
	public void deletingAnEmployeeRemovesItsUser() throws Exception {
		tree();
		BspServer.Client c = admin();
		add(c, "ORGT2", "ORGT201", "ORGT Frank", "8");
		// employeeId takes the employee's struId, not its organId, while departmentId takes the
		// department's organId.
		c.command("ajax/org.lorvalix.bsp.permit.pap.user.cmd.UserCmd/addEmployeeUser", params("record", record(1,
				"userId", "ORGTFRANK", "userName", "ORGT Frank", "passWord", "frank7", "accountStatus", "11",
				"employeeId", stru.get("ORGT201"), "corporationId", "ROOT_ORGAN", "departmentId", organ.get("ORGT2"),
				"expiredTime", "99991231 23:59:59", "maxSessionNumber", "-1")));
		assertEquals(200, c.status);
		assertEquals(1, users(c, "ORGTFRANK"));
		// the registered organisation listener (EmployeeListener) removes the employee's user
		c.command(A + "StruCommand/delStru", params("record", node(c, "ORGT201")));
		assertEquals(200, c.status);
		JSONObject r = c.command("ajax/org.lorvalix.bsp.permit.pap.user.cmd.UserCmd/getUser", params("USER_ID", "ORGTFRANK"));
		// getUser answers a missing user with an errorMessage rather than an empty dataset.
		assertEquals("用户不存在或者用户相关数据冗余!", r.getString("errorMessage"));
	}

	@Test
	public void locateAndLookUp() throws Exception {
		tree();
		BspServer.Client c = admin();
		// locatePath joins struIds with "/" from the literal rootId down to the member itself.
		String alicePath = "rootId/ROOT_STRU/" + stru.get("ORGT1") + "/" + stru.get("ORGT101") + "/" + stru.get("ORGT10101");
		assertEquals(alicePath, c.command(A + "StruCommand/locate", params("record", params("STRU_ID", stru.get("ORGT10101"))))
				.getString("locatePath"));
		// locateOrganId reaches the same path from the organId and a user id.
		assertEquals(alicePath, c.command(A + "StruCommand/locateOrganId", params("organId", organ.get("ORGT10101"),
				"userId", "ADMIN")).getString("locatePath"));
		assertEquals("ORGT Bob", c.command(A + "StruCommand/getOrganName", params("organId", organ.get("ORGT102")))
				.getString("organName"));
		// codes of the members of Sales are ORGT1 + 01, 02: the next is 03
		assertEquals("03", c.command(A + "StruCommand/getInitOrganCode", params("struId", stru.get("ORGT1")))
				.getString("organCode"));
		// getDirectUnderling takes its arguments inside a nested record and answers in
		// underlingDs.
		assertEquals(Arrays.asList("ORGT Sales East", "ORGT Bob"), values(c.command(A + "StruCommand/getDirectUnderling",
				params("record", params("struId", stru.get("ORGT1"), "struType", "00"))).getJSONObject("underlingDs"), "organName"));
		JSONArray found = c.command(A + "StruCommand/queryOrganByOrganName", params("queryOrganName", "ORGT Bob"))
				.getJSONArray("queryResultOrgans");
		assertEquals(1, found.length());
		// Unlike locatePath, the struPath found here is returned in the stored form.
		assertEquals("rootId/ROOT_STRU/" + stru.get("ORGT1") + "/" + stru.get("ORGT102"), found.getJSONObject(0)
				.getJSONObject("data").getString("struPath"));
		// The employees below come back in eorganNamelist and the departments in dorganNamelist;
		// the second includes Sales itself as well as its office.
		JSONObject all = c.command(A + "StruCommand/getAllUnderLingInfo", params("struIds", new String[] { stru.get("ORGT1") }));
		assertEquals(Arrays.asList("ORGT Alice", "ORGT Bob"), list(all.getJSONObject("eorganNamelist")));
		assertEquals(Arrays.asList("ORGT Sales", "ORGT Sales East"), list(all.getJSONObject("dorganNamelist")));
		// a user who is Alice finds herself
		c.command("ajax/org.lorvalix.bsp.permit.pap.user.cmd.UserCmd/addEmployeeUser", params("record", record(1,
				"userId", "ORGTALICE", "userName", "ORGT Alice", "passWord", "alice7", "accountStatus", "11",
				"employeeId", stru.get("ORGT10101"), "corporationId", "ROOT_ORGAN", "departmentId", organ.get("ORGT101"),
				"expiredTime", "99991231 23:59:59", "maxSessionNumber", "-1")));
		// The user was created as ORGTALICE but logs in as "orgtalice", so login accepts the
		// lower-case form of the user id.
		BspServer.Client alice = login("orgtalice", "alice7");
		// With no arguments, getStruView and locateLoginUser answer for the employee linked to the
		// logged-in user.
		assertEquals("ORGT Alice", alice.command(A + "StruCommand/getStruView", params()).getJSONObject("struRecord")
				.getJSONObject("data").getString("organName"));
		assertEquals(alicePath, alice.command(A + "StruCommand/locateLoginUser", params()).getString("locatePath"));
	}

	@Test
	public void inboundEmployeesKeepTheirChineseNames() throws Exception {
		tree();
		BspServer.Client c = admin();
		add(c, "ROOT", "ORGTY", "ORGT Yard", "2");
		// "000" is the receiver's success code. The employee's organId becomes its EMPLOYEE_CODE,
		// which is why the code is used as the organId in the lookup below.
		assertEquals("000", new EmployeeReceiverImpl().crtEmployee("<EMPLOYEES><EMPLOYEE><EMPLOYEE_CODE>ORGTY01</EMPLOYEE_CODE>"
				+ "<EMPLOYEE_NAME>张伟</EMPLOYEE_NAME><DEPT_CODE>ORGTY</DEPT_CODE></EMPLOYEE></EMPLOYEES>"));
		assertEquals("张伟", c.command(A + "StruCommand/getOrganName", params("organId", "ORGTY01")).getString("organName"));
	}

	@Test
	public void importOrganisationsFromZip() throws Exception {
		tree();
		// STRU_PATH values are stored with "#" between struIds, where locatePath uses "/".
		String parentPath = "rootId#ROOT_STRU#" + stru.get("ORGT2");
		String organTxt = "INSERT INTO PUB_ORGAN (ORGAN_ID,ORGAN_CODE, ORGAN_NAME, SHORT_NAME, ORGAN_TYPE, IN_USE)"
				+ "VALUES ('ORGT_IMP_O1','ORGT5','ORGT Imported','Imported','2','1');\n";
		// STRU_ORDER 900 puts the imported member after the other children of Support, which
		// endsWith below relies on.
		String struTxt = "INSERT INTO PUB_STRU(STRU_ID,ORGAN_ID,STRU_TYPE,PARENT_ID,STRU_LEVEL,STRU_PATH,STRU_ORDER,IS_LEAF,IN_USE)"
				+ "VALUES('ORGT_IMP_S1','ORGT_IMP_O1','00','" + organ.get("ORGT2") + "',3,'" + parentPath
				+ "#ORGT_IMP_S1',900,'1','1');\n";
		// Each imported organ gets two extension rows of types 00 and 01: one pointing to itself,
		// one pointing to ROOT_ORGAN.
		String extTxt = "INSERT INTO PUB_STRU_EXT(ID,TYPE,SRC_ID, TARGET_ID,STRU_TYPE,STRU_ID)"
				+ "VALUES('ORGT_IMP_E1','00','ORGT_IMP_O1','ORGT_IMP_O1','00','ORGT_IMP_S1');\n"
				+ "INSERT INTO PUB_STRU_EXT(ID,TYPE,SRC_ID, TARGET_ID,STRU_TYPE,STRU_ID)"
				+ "VALUES('ORGT_IMP_E2','01','ORGT_IMP_O1','ROOT_ORGAN','00','ORGT_IMP_S1');\n";
		BspServer.Client c = admin();
		// The three entry names are the ones the import looks for inside the zip.
		JSONObject r = upload(c, "/command/ajax/org.lorvalix.bsp.organization.cmd.StruCommand/importOrgan", "uploadFile",
				zip("organ.txt", organTxt, "stru.txt", struTxt, "stru_ext.txt", extTxt));
		assertEquals("success", r.getString("msg"));
		assertEquals("ORGT Imported", c.command(A + "StruCommand/getOrganName", params("organId", "ORGT_IMP_O1"))
				.getString("organName"));
		assertTrue(children(c, "ORGT2").endsWith("ORGT Imported"));
		// a file whose statements do not fit the tables is refused as a whole
		r = upload(c, "/command/ajax/org.lorvalix.bsp.organization.cmd.StruCommand/importOrgan", "uploadFile",
				zip("organ.txt", "INSERT INTO PUB_ORGAN (NO_SUCH_COLUMN) VALUES ('x');\n"));
		assertEquals("fail", r.getString("msg"));
	}

	@Test
	public void exportOrganisations() throws Exception {
		tree();
		BspServer.Client c = admin();
		// The servlet picks the organisation exporter by its URL-encoded classpath, and selected
		// is the struId of the subtree to export.
		byte[] zip = c.sendBytes("GET", "/importExport.htm?classpath="
				+ URLEncoder.encode("org.lorvalix.bsp.organization.domain.StruDomain", "UTF-8") + "&selected=" + stru.get("ORGT1"),
				null, null);
		assertEquals(200, c.status);
		Map<String, String> files = unzip(zip);
		// The files come back in the order organ.txt, stru.txt, stru_ext.txt; unzip keeps the
		// entry order so this comparison holds.
		assertEquals(Arrays.asList("organ.txt", "stru.txt", "stru_ext.txt"), new ArrayList<String>(files.keySet()));
		for (String code : new String[] { "ORGT1", "ORGT101", "ORGT10101", "ORGT102" })
			assertTrue(code, files.get("organ.txt").contains("'" + code + "'"));
		// Only the chosen subtree is exported, so its sibling ORGT2 is absent.
		assertFalse(files.get("organ.txt").contains("'ORGT2'"));
		assertTrue(files.get("stru.txt").contains("'" + stru.get("ORGT10101") + "'"));
	}

	@Test
	public void organTypes() throws Exception {
		BspServer.Client c = admin();
		c.command(A + "OrganTypeCommand/save", params("records", new Object[] {
				record(1, "organType", "2702", "typeName", "ORGT Team", "parentType", "2", "inUse", "1") }));
		assertEquals(200, c.status);
		assertEquals(Arrays.asList("ORGT Team"), values(c.command(Q + "OrganTypeQueryCommand",
				params("ORGAN_TYPE@=", "2702")), "typeName"));
		// A state-3 record with the same organType renames the existing type.
		c.command(A + "OrganTypeCommand/save", params("records", new Object[] {
				record(3, "organType", "2702", "typeName", "ORGT Squad", "parentType", "2", "inUse", "1") }));
		assertEquals(Arrays.asList("ORGT Squad"), values(c.command(Q + "OrganTypeSelectQueryCommand",
				params("ORGAN_TYPE@=", "2702")), "typeName"));
		// a new top type may not start with an existing one
		JSONObject r = c.command(A + "OrganTypeCommand/save", params("records", new Object[] {
				record(1, "organType", "27", "typeName", "ORGT Bad", "inUse", "1") }));
		assertEquals(500, c.status);
		assertEquals("要增加组织类型27不能以现有组织类型开头!", r.getString("errorMessage"));
		// what may be added below the root unit: departments, and their sub-types
		List<Object> below = values(c.command(Q + "OrganTypeQueryCommand/query", params("parentStruId", "ROOT_STRU")), "organType");
		assertTrue(below.toString(), below.contains("2") && below.contains("2702") && !below.contains("8"));
		// a parent type and a type in the rules stay; a free one is put out of use
		r = c.command(A + "OrganTypeCommand/delete", params("ids", new String[] { "2" }));
		assertEquals("选中的组织类型已作为其他类型的父类型，不能删除!", r.getString("errorMessage"));
		// tree() is called here so that its rules, which name 2701, exist before 2701's deletion
		// is tried.
		tree();
		r = c.command(A + "OrganTypeCommand/delete", params("ids", new String[] { "2701" }));
		assertEquals("选中的组织类型已在组织结构规则中引用，不能删除!", r.getString("errorMessage"));
		// A type used by neither a child type nor a rule is not removed; its inUse becomes "0".
		c.command(A + "OrganTypeCommand/delete", params("ids", new String[] { "2702" }));
		assertEquals(Arrays.asList("0"), values(c.command(Q + "OrganTypeQueryCommand", params("ORGAN_TYPE@=", "2702")), "inUse"));
	}

	@Test
	public void structureTypes() throws Exception {
		tree();
		BspServer.Client c = admin();
		// a second view of the organisation, rooted at a unit
		c.command(A + "PubStruTypeCommand/save", params("records", new Object[] {
				record(1, "struType", "T7", "typeName", "ORGT Finance view", "rootId", "ROOT_STRU", "isDefault", "0", "inUse", "1") }));
		assertEquals(200, c.status);
		JSONObject t7 = byValue(c.command(Q + "PubStruTypeQueryCommand/query", params()), "struType", "T7");
		// The new type's root member takes the root unit's name but gets its own rootId.
		assertEquals("Root organisation", t7.getString("rootName"));
		assertFalse("ROOT_STRU".equals(t7.getString("rootId")));
		assertEquals(Arrays.asList("ORGT Finance view"), values(c.command(Q + "PubStruTypeQueryCommand",
				params("STRU_TYPE@=", "T7")), "typeName"));
		// a view whose top member is no unit is refused
		JSONObject r = c.command(A + "PubStruTypeCommand/save", params("records", new Object[] {
				record(1, "struType", "T8", "typeName", "ORGT Bad view", "rootId", stru.get("ORGT1"), "isDefault", "0", "inUse", "1") }));
		assertEquals(500, c.status);
		assertEquals("作为最高组织结构成员的只能是单位", r.getString("errorMessage"));
		// deleting puts the view out of use
		c.command(A + "PubStruTypeCommand/delete", params("ids", new String[] { "T7" }));
		assertEquals(200, c.status);
		// The query leaves out types that are out of use, so the deleted T7 counts 0.
		assertEquals(0, c.command(Q + "PubStruTypeQueryCommand", params("STRU_TYPE@=", "T7")).getInt("totalCount"));
	}

	@Test
	public void structureRules() throws Exception {
		BspServer.Client c = admin();
		// A targetRef of "2,8" is saved as one rule per target. The query groups them under one
		// record whose ruleId joins each struType:srcRef:targetRef with a comma, here
		// "T9:1:2,T9:1:8".
		c.command(A + "PubStruRuleCommand/save", params("records", new Object[] {
				record(1, "struType", "T9", "srcRef", "1", "targetRef", "2,8") }));
		JSONObject rules = c.command(Q + "PubStruRuleQueryCommand", params("STRU_TYPE", "T9"));
		assertEquals("T9:1:2,T9:1:8", rules.getJSONArray("records").getJSONObject(0).getString("ruleId"));
		// one target taken back
		c.command(A + "PubStruRuleCommand/save", params("records", new Object[] { record(2, "ruleId", "T9:1:8") }));
		rules = c.command(Q + "PubStruRuleQueryCommand", params("STRU_TYPE", "T9"));
		assertEquals("2", rules.getJSONArray("records").getJSONObject(0).getString("targetRef"));
		c.command(A + "PubStruRuleCommand/delete", params("delIds", new String[] { "T9:1:2" }));
		assertEquals(0, c.command(Q + "PubStruRuleQueryCommand", params("STRU_TYPE", "T9")).getInt("totalCount"));
	}

	@Test
	public void structureVersions() throws Exception {
		BspServer.Client c = admin();
		c.command(A + "PubStruVersionCommand/save", params("records", new Object[] {
				record(1, "version", "ORGT-V1", "versionDate", "20240101", "versionUser", "ADMIN", "endScn", "7", "versionNote", "first") }));
		assertEquals(200, c.status);
		assertEquals(Arrays.asList("first"), values(c.command(Q + "PubStruVersionQueryCommand",
				params("VERSION@=", "ORGT-V1")), "versionNote"));
		c.command(A + "PubStruVersionCommand/delete", params("delIds", new String[] { "ORGT-V1" }));
		assertEquals(0, c.command(Q + "PubStruVersionQueryCommand", params("VERSION@=", "ORGT-V1")).getInt("totalCount"));
	}

	@Test
	public void organisationParameters() throws Exception {
		tree();
		BspServer.Client c = admin();
		Object p = record(1, "organId", organ.get("ORGT1"), "parmsName", "ORGT_REGION", "parmsValue", "north", "note", "n");
		c.command(A + "PubOrganParmsCommand/save", params("records", new Object[] { p }));
		assertEquals(200, c.status);
		assertEquals(Arrays.asList("north"), values(c.command(Q + "PubOrganParmsQueryCommand",
				params("ORGAN_ID", organ.get("ORGT1"))), "parmsValue"));
		// Saving the same organ and parameter name a second time is refused.
		JSONObject r = c.command(A + "PubOrganParmsCommand/save", params("records", new Object[] { p }));
		assertEquals("这条记录已经存在，不能重复添加!", r.getString("errorMessage"));
		// deleteParam finds the row by organId and parameter name, not by a record id.
		c.command(A + "PubOrganParmsCommand/deleteParam", params("record", params("organId", organ.get("ORGT1"), "parmsName", "ORGT_REGION")));
		assertEquals(0, c.command(Q + "PubOrganParmsQueryCommand", params("ORGAN_ID", organ.get("ORGT1"))).getInt("totalCount"));
	}

	@Test
	public void parameterTypesAndValueHelp() throws Exception {
		BspServer.Client c = admin();
		// dataSource picks where the offered values come from. "2" is a table with select and
		// display columns and an optional where, "1" is an enumeration by name, and "0" is free
		// text.
		c.command(A + "PubOrganParmsTypeCommand/save", params("records", new Object[] {
				record(1, "organParmsName", "ORGT_KIND", "organParmsDes", "Kind of organ", "dataSource", "2",
						"sourceTableName", "PUB_ORGAN_TYPE", "selCol", "ORGAN_TYPE", "dispCol", "TYPE_NAME",
						"isUseWhere", "1", "whereCondition", "ORGAN_TYPE='1'"),
				record(1, "organParmsName", "ORGT_ACTIVE", "organParmsDes", "Active", "dataSource", "1", "enumName", "YesNo"),
				record(1, "organParmsName", "ORGT_FREE", "organParmsDes", "Free text", "dataSource", "0") }));
		assertEquals(200, c.status);
		assertEquals(3, c.command(Q + "PubOrganParmsTypeQueryCommand", params("ORGAN_PARMS_NAME@like", "ORGT_")).getInt("totalCount"));
		// the values offered: from a table, from an enumeration, none for free text
		JSONObject help = c.command(Q + "PubOrganParmsHelpQueryCommand", params("parmTypeName", "ORGT_KIND"));
		// The table source applies its where, so only type 1 is offered, shown by its name.
		assertEquals(Arrays.asList("1"), values(help, "SELCOL"));
		assertEquals(Arrays.asList("Unit"), values(help, "DISPCOL"));
		help = c.command(Q + "PubOrganParmsHelpQueryCommand", params("parmTypeName", "ORGT_ACTIVE"));
		// The YesNo enumeration yields its values and labels in order: 1 with Yes, 0 with No.
		assertEquals(Arrays.asList("1", "0"), values(help, "SELCOL"));
		assertEquals(Arrays.asList("Yes", "No"), values(help, "DISPCOL"));
		assertEquals(0, c.command(Q + "PubOrganParmsHelpQueryCommand", params("parmTypeName", "ORGT_FREE")).getInt("totalCount"));
		// the help of a table source named by the page: a source a type defines, not another one
		help = c.command(Q + "PubOrganParmsHelpQueryCommand/execute1", params("dataSource", "2", "tablename", "PUB_ORGAN_TYPE",
				"selcol", "ORGAN_TYPE", "dispcol", "TYPE_NAME", "whereCondition", "ORGAN_TYPE='1'"));
		assertEquals(Arrays.asList("Unit"), values(help, "DISPCOL"));
		help = c.command(Q + "PubOrganParmsHelpQueryCommand/execute1", params("dataSource", "2", "tablename", "PUB_ORGAN",
				"selcol", "ORGAN_CODE", "dispcol", "ORGAN_NAME", "whereCondition", "ORGAN_CODE='ROOT'"));
		assertEquals(Arrays.asList(), values(help, "DISPCOL"));
		// a table that is not there is refused
		JSONObject r = c.command(A + "PubOrganParmsTypeCommand/save", params("records", new Object[] {
				record(1, "organParmsName", "ORGT_BAD", "organParmsDes", "Bad", "dataSource", "2",
						"sourceTableName", "ORGT_NO_TABLE", "selCol", "A", "dispCol", "B") }));
		assertEquals("数据来源表名ORGT_NO_TABLE不存在", r.getString("errorMessage"));
		// so is a table name that is no plain name
		r = c.command(A + "PubOrganParmsTypeCommand/save", params("records", new Object[] {
				record(1, "organParmsName", "ORGT_ALIAS", "organParmsDes", "Alias", "dataSource", "2",
						"sourceTableName", "PUB_ORGAN_TYPE T", "selCol", "ORGAN_TYPE", "dispCol", "TYPE_NAME") }));
		assertEquals("数据来源表名PUB_ORGAN_TYPE T不存在", r.getString("errorMessage"));
		assertEquals(0, c.command(Q + "PubOrganParmsTypeQueryCommand", params("ORGAN_PARMS_NAME", "ORGT_ALIAS")).getInt("totalCount"));
		// an unknown enumeration
		c.command(A + "PubOrganParmsTypeCommand/save", params("records", new Object[] {
				record(1, "organParmsName", "ORGT_ENUM", "organParmsDes", "Unknown", "dataSource", "1", "enumName", "OrgtNoSuchEnum") }));
		r = c.command(Q + "PubOrganParmsHelpQueryCommand", params("parmTypeName", "ORGT_ENUM"));
		assertEquals("获取枚举值失败！", r.getString("errorMessage"));
		// a type in use by an organ parameter
		tree();
		// ORGT_ACTIVE is now used by an organ parameter while ORGT_FREE is not. checkReferenced
		// therefore lists only the first in errI.
		c.command(A + "PubOrganParmsCommand/save", params("records", new Object[] {
				record(1, "organId", organ.get("ORGT2"), "parmsName", "ORGT_ACTIVE", "parmsValue", "1") }));
		assertEquals("[ORGT_ACTIVE]", c.command(A + "PubOrganParmsTypeCommand/checkReferenced",
				params("ids", new String[] { "ORGT_ACTIVE", "ORGT_FREE" })).getString("errI"));
	}

	@Test
	public void organisationProviderApi() throws Exception {
		tree();
		// another program's code, running with the program, asks the factory
		IOrganProvider provider = OrganFactory.getIOrganProvider();
		assertEquals("ORGT Bob", provider.getOrganByOrganId(organ.get("ORGT102")).getOrganName());
		List<String> names = new ArrayList<String>();
		for (StruView v : provider.getDirectUnderling(stru.get("ORGT1"), "00"))
			names.add(v.getOrganName());
		assertEquals(Arrays.asList("ORGT Sales East", "ORGT Bob"), names);
		assertEquals(stru.get("ORGT1"), provider.getParent(stru.get("ORGT101")).getStruId());
		// getCorporation walks up from Alice to the unit above her, the seeded root.
		assertEquals("ROOT_ORGAN", provider.getCorporation(stru.get("ORGT10101")).getOrganId());
		assertTrue(provider.isHasUnderling(stru.get("ORGT101")));
		assertFalse(provider.isHasUnderling(stru.get("ORGT102")));
		assertEquals("ORGT Office", provider.getOrganTypeByOrganTypeId("2701").getTypeName());
		// the organisation map holds the departments below as its children
		List<?> children = (List<?>) provider.getOrganizationMap(stru.get("ORGT1"), false).get("CHILDREN");
		assertEquals("ORGT Sales East", ((Map<?, ?>) children.get(0)).get("ORGANNAME"));
	}

	@Test
	public void noOrganIdsAskedNoOrgansAnswered() throws Exception {
		// An empty array of ids gives an empty array, not null or an error.
		assertEquals(0, OrganFactory.getIOrganProvider().batchQueryOrganByOrganIds(new String[0]).length);
	}

	@Test
	public void inboundSynchronisation() throws Exception {
		tree();
		BspServer.Client c = admin();
		// an HR system sends a department below Support, renames it and takes it back
		IOrganReceiver receiver = OrganFactory.getIOrganReceiver();
		// The organ's organId becomes its ORG_CODE, so ORGT6 is looked up by that code below.
		assertEquals("000", receiver.crtOrgan("<ORGS><ORG><ORG_CODE>ORGT6</ORG_CODE><ORG_NAME>ORGT Synced</ORG_NAME>"
				+ "<ORG_LVL>3</ORG_LVL><ORG_SHORT_NAME>Synced</ORG_SHORT_NAME><ORG_TYPE_CODE>1</ORG_TYPE_CODE>"
				+ "<UP_ORG_CODE>ORGT2</UP_ORG_CODE><USE_IS>1</USE_IS></ORG></ORGS>"));
		assertEquals("ORGT Synced", c.command(A + "StruCommand/getOrganName", params("organId", "ORGT6")).getString("organName"));
		assertEquals("000", receiver.updOrgan("<ORGS><ORG><ORG_CODE>ORGT6</ORG_CODE><ORG_NAME>ORGT Synced Two</ORG_NAME>"
				+ "<ORG_LVL>3</ORG_LVL><ORG_SHORT_NAME>Synced</ORG_SHORT_NAME><ORG_TYPE_CODE>1</ORG_TYPE_CODE>"
				+ "<UP_ORG_CODE>ORGT2</UP_ORG_CODE><USE_IS>1</USE_IS></ORG></ORGS>"));
		assertEquals("ORGT Synced Two", c.command(A + "StruCommand/getOrganName", params("organId", "ORGT6")).getString("organName"));
		// Text that is not well-formed XML is answered with the code "201" instead of an
		// exception.
		assertEquals("201", receiver.crtOrgan("<ORGS><ORG>not xml"));
		// its employees
		EmployeeReceiverImpl employees = new EmployeeReceiverImpl();
		assertEquals("000", employees.crtEmployee("<EMPLOYEES><EMPLOYEE><EMPLOYEE_CODE>ORGT601</EMPLOYEE_CODE>"
				+ "<EMPLOYEE_NAME>ORGT Grace</EMPLOYEE_NAME><DEPT_CODE>ORGT6</DEPT_CODE></EMPLOYEE></EMPLOYEES>"));
		assertEquals("ORGT Grace", c.command(A + "StruCommand/getOrganName", params("organId", "ORGT601")).getString("organName"));
		assertEquals("000", employees.updEmployee("<EMPLOYEES><EMPLOYEE><EMPLOYEE_CODE>ORGT601</EMPLOYEE_CODE>"
				+ "<EMPLOYEE_NAME>ORGT Grace Hopper</EMPLOYEE_NAME><DEPT_CODE>ORGT6</DEPT_CODE></EMPLOYEE></EMPLOYEES>"));
		// ORGT6 was made by the receiver, not by add(), so known() first puts its struId into the
		// map for children().
		assertEquals("ORGT Grace Hopper", children(c, known("ORGT6")));
		// outEmployee takes the employee code and leaves the department with no children, so the
		// list is "".
		assertEquals("000", employees.outEmployee("ORGT601"));
		assertEquals("", children(c, known("ORGT6")));
		assertEquals("000", receiver.delOrgan("ORGT6"));
		assertFalse(children(c, "ORGT2").contains("ORGT Synced"));
		// the generic organisation service, by ids
		OrganServiceImpl service = new OrganServiceImpl();
		// The service answers with its own success texts for create, update and delete instead of
		// codes.
		assertEquals("同步创建成功", service.create("<list><organ><organId>ORGT_SVC_O1</organId><organCode>ORGT7</organCode>"
				+ "<organName>ORGT Service desk</organName><organType>2</organType><struType>00</struType>"
				+ "<parentId>" + organ.get("ORGT2") + "</parentId><isUse>1</isUse></organ></list>"));
		assertTrue(children(c, "ORGT2").contains("ORGT Service desk"));
		// (an update sends the whole member, its path included)
		String deskStru = OrganFactory.getIOrganProvider().getListByOrganId("ORGT_SVC_O1")[0].getStruId();
		String desk = "<list><organ><struId>" + deskStru + "</struId><organId>ORGT_SVC_O1</organId>"
				+ "<organCode>ORGT7</organCode><organName>ORGT Help desk</organName><organType>2</organType>"
				+ "<struType>00</struType><parentId>" + organ.get("ORGT2") + "</parentId><struPath>rootId#ROOT_STRU#"
				+ stru.get("ORGT2") + "#" + deskStru + "</struPath><isUse>1</isUse><isLeaf>1</isLeaf></organ></list>";
		assertEquals("同步修改成功", service.update(desk));
		assertTrue(children(c, "ORGT2").contains("ORGT Help desk"));
		assertEquals("同步删除成功", service.delete(desk));
		assertFalse(children(c, "ORGT2").contains("ORGT Help desk"));
		// organisations as beans, one or several at a time below a parent code
		assertEquals("success", receiver.crtOrgan(organization("ORGT81", "ORGT Bean one", "ORGT2")));
		assertEquals("success", receiver.batchCrtOrgan(Arrays.asList(organization("ORGT82", "ORGT Bean two", "ORGT2"),
				organization("ORGT83", "ORGT Bean three", "ORGT2"))));
		// The bean creations are appended in the order made, one after the other.
		assertTrue(children(c, "ORGT2").contains("ORGT Bean one,ORGT Bean two,ORGT Bean three"));
		// A bean whose code already exists is answered with "fail".
		assertEquals("fail", receiver.crtOrgan(organization("ORGT81", "ORGT Bean again", "ORGT2")));
	}

	@Test
	public void inboundOrganisationsKeepTheirChineseNames() throws Exception {
		tree();
		BspServer.Client c = admin();
		add(c, "ROOT", "ORGTZ", "ORGT Zone", "2");
		assertEquals("000", OrganFactory.getIOrganReceiver().crtOrgan("<ORGS><ORG><ORG_CODE>ORGTZ1</ORG_CODE>"
				+ "<ORG_NAME>销售部</ORG_NAME><ORG_LVL>3</ORG_LVL><ORG_SHORT_NAME>销售</ORG_SHORT_NAME>"
				+ "<ORG_TYPE_CODE>1</ORG_TYPE_CODE><UP_ORG_CODE>ORGTZ</UP_ORG_CODE><USE_IS>1</USE_IS></ORG></ORGS>"));
		assertEquals("销售部", c.command(A + "StruCommand/getOrganName", params("organId", "ORGTZ1")).getString("organName"));
	}

	/**
	 * Builds a department bean (type 2, structure type 00) placed by its parent's code rather than
	 * by an id, with the short name equal to the name.
	 */
	private static Organization organization(String code, String name, String parentCode) {
		Organization o = new Organization();
		o.setOrganCode(code);
		o.setOrganName(name);
		o.setShortName(name);
		o.setOrganType("2");
		o.setParentCode(parentCode);
		o.setStruType("00");
		return o;
	}

	// ---------------------------------------------------------------- helpers

	private static BspServer.Client admin() throws Exception {
		// Logs in anew on each call, so each test gets its own client.
		return login("admin", "admin");
	}

	/** The record of a member as the tree holds it. */
	private static JSONObject node(BspServer.Client c, String code) throws Exception {
		// getRootForHelp with the member's own struId as rootid returns its stored record, which
		// delStru and update take back.
		return nodeOf(c, stru.get(code));
	}

	private static JSONObject nodeOf(BspServer.Client c, String struId) throws Exception {
		return c.command(A + "StruCommand/getRootForHelp", params("rootid", struId)).getJSONObject("rootRecord").getJSONObject("data");
	}

	/** The struId of a member made outside the tree page, found by its organ code. */
	private static String known(String code) throws Exception {
		// The receivers use the organ code as organId, so the first member found for that organId
		// gives the struId. The code is returned so that the call can sit inside children().
		stru.put(code, OrganFactory.getIOrganProvider().getListByOrganId(code)[0].getStruId());
		return code;
	}

	/** The names of a member's children, in order, as the ordering dialog shows them. */
	private static String children(BspServer.Client c, String code) throws Exception {
		// Returns "" for a member with no children.
		return c.command(A + "StruCommand/getAllChildForOrder", params("struId", stru.get(code))).getString("text");
	}

	private static int users(BspServer.Client c, String userId) throws Exception {
		// Counts the users with this id, read from totalCount of userDataset.
		return c.command("ajax/org.lorvalix.bsp.permit.pap.user.cmd.UserCmd/getUser", params("USER_ID", userId))
				.getJSONObject("userDataset").getInt("totalCount");
	}

	/** A record as the pages send it: its state (1 new, 2 deleted, 3 modified) and its data. */
	private static JSONObject record(int state, Object... kv) {
		// kv alternates key and value, as every call passes them.
		JSONObject r = new JSONObject();
		r.put("javaClass", "org.lorvalix.next.data.Record");
		r.put("state", state);
		r.put("data", new JSONObject(params(kv)));
		return r;
	}

	private static List<Object> list(JSONObject javaList) {
		// Unwraps the list form whose items are under "list".
		return javaList.getJSONArray("list").toList();
	}

	/** Sends a file as an upload form does (multipart, the file in the named field). */
	private static JSONObject upload(BspServer.Client c, String path, String field, byte[] file) throws Exception {
		// nanoTime gives each upload a boundary of its own. The zip bytes are written raw between
		// the headers and the closing boundary.
		String boundary = "----orgt" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field
				+ "\"; filename=\"organ.zip\"\r\nContent-Type: application/zip\r\n\r\n").getBytes("UTF-8"));
		body.write(file);
		body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		return new JSONObject(new String(c.sendBytes("POST", path, "multipart/form-data; boundary=" + boundary,
				body.toByteArray()), "UTF-8"));
	}

	private static Map<String, String> unzip(byte[] bytes) throws Exception {
		// A LinkedHashMap keeps the zip's entry order, which exportOrganisations compares.
		Map<String, String> files = new java.util.LinkedHashMap<String, String>();
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes));
		for (ZipEntry e; (e = zip.getNextEntry()) != null;)
			files.put(e.getName(), new String(read(zip), StandardCharsets.UTF_8));
		return files;
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// With a 4096-byte buffer, read returns at least one byte or -1, so the loop ends only at
		// the end of the entry.
		for (int n; (n = in.read(b)) > 0;)
			buf.write(b, 0, n);
		return buf.toByteArray();
	}
}
