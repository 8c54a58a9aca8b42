package org.lorvalix.bsp.permit.pap.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.lorvalix.bsp.test.Commands.byValue;
import static org.lorvalix.bsp.test.Commands.params;
import static org.lorvalix.bsp.test.Commands.values;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.lorvalix.bsp.adapter.ViewServiceFactory;
import org.lorvalix.bsp.security.encoding.BspPasswordEncoder;
import org.lorvalix.bsp.share.permit.bean.UserData;
import org.lorvalix.bsp.share.permit.security.SecurityFactory;
import org.lorvalix.bsp.share.permit.security.provider.IUserReceiver;
import org.lorvalix.bsp.share.permit.security.provider.UserServiceImpl;
import org.lorvalix.bsp.test.BspServer;
import org.lorvalix.bsp.user.IUserService;
import org.lorvalix.bsp.user.UserView;

/**
 * The user jobs, on users of our own (ids USRT...) who are employees of two departments of our own
 * below the seeded root:
 * 
 * <pre>
 * ROOT_STRU  Root organisation (1)
 *   USRT1      USRT Sales (2): employees USRT101, USRT102, ... (8), made as the tests need them
 *   USRT2      USRT Support (2)
 * </pre>
 */
public class UserTest {
	private static final String U = "ajax/org.lorvalix.bsp.permit.pap.user.cmd.UserCmd/";
	private static final String UQ = "query/org.lorvalix.bsp.permit.pap.user.cmd.UserQueryCommand/";
	private static final String MAIN = "/bsp/jsp/bsp/main.jsp";

	/** struId and organId of the two departments */
	private static String sales, salesOrgan, support, supportOrgan;
	/** organ code of each employee made, by struId */
	private static Map<String, String> codes = new HashMap<String, String>();
	private static boolean departmentType;

	private static synchronized void departments() throws Exception {
		if (sales != null)
			return;
		BspServer.Client c = admin();
		JSONObject r = insert(c, "ROOT_STRU", "USRT1", "USRT Sales", "2");
		sales = r.getString("struId");
		salesOrgan = organId(r);
		r = insert(c, "ROOT_STRU", "USRT2", "USRT Support", "2");
		support = r.getString("struId");
		supportOrgan = organId(r);
	}

	/** A new employee in Sales, made as the organisation page makes one; returns its struId. */
	private static synchronized String employee(String name) throws Exception {
		departments();
		String code = "USRT1" + String.format("%02d", codes.size() + 1);
		String struId = insert(admin(), sales, code, name, "8").getString("struId");
		codes.put(struId, code);
		return struId;
	}

	/** The user page's new user, an employee of Sales, unlimited sessions; more fields may follow. */
	private static JSONObject newUser(String userId, String name, String password, String employeeStruId, Object... more) {
		return record(1, concat(new Object[] { "userId", userId, "userName", name, "passWord", password,
				"accountStatus", "11", "employeeId", employeeStruId, "departmentId", salesOrgan, "corporationId", "",
				"isUseIP", "0", "maxSessionNumber", "-1" }, more));
	}

	// ---------------------------------------------------------------- the jobs

	@Test
	public void maintainUserAccounts() throws Exception {
		String anna = employee("USRT Anna");
		BspServer.Client c = admin();
		// a new user as the page sends it, granted the public role; the id is kept in upper case
		c.command(U + "addEmployeeUser", params("record", newUser("usrtanna", "USRT Anna", "anna12", anna,
				"grantedRoles", "PUBLIC"), "changedRoleIds", new String[] { "PUBLIC" }, "addRcds", roles("PUBLIC")));
		assertEquals(200, c.status);
		JSONObject user = user(c, "usrtanna");
		assertEquals("USRTANNA", user.getString("userId"));
		assertEquals("USRT Anna", user.getString("employeeName"));
		assertEquals("USRT Sales", user.getString("departmentName"));
		assertEquals("Root organisation", user.getString("corporationName"));
		assertEquals("PUBLIC", user.getString("grantedRoles"));
		// the password is kept as the encoder makes it, and signs the user in
		assertEquals(new BspPasswordEncoder().encodePassword("anna12"), user.getString("passWord"));
		login("usrtanna", "anna12");
		// the lists: by id, by department, by role in the department, the user types
		assertEquals(Arrays.asList("USRTANNA"), values(c.command(UQ + "queryUsers", params("userId", "usrtanna")), "USER_ID"));
		assertEquals(Arrays.asList("USRTANNA"), values(c.command(U + "queryUsers", params("userId", "usrtanna"))
				.getJSONObject("userDataset"), "USER_ID"));
		assertTrue(values(c.command(UQ + "queryUserByOrgan", params("nodeType", "organ", "organId", salesOrgan)), "userId")
				.contains("USRTANNA"));
		assertTrue(values(c.command(UQ + "getUserByRoleId", params("nodeType", "organ", "organId", salesOrgan,
				"roleId", "PUBLIC")), "userId").contains("USRTANNA"));
		assertTrue(values(c.command("query/org.lorvalix.bsp.permit.pap.user.cmd.UserTypeQueryCmd", params()),
				"userTypeCode").contains("00"));
		// the same id again is refused
		JSONObject r = c.command(U + "addEmployeeUser", params("record", newUser("USRTANNA", "USRT Anna", "anna12", anna)));
		assertEquals(500, c.status);
		assertEquals("用户已经存在", r.getString("errorMessage"));
		// renamed, a new password, the public role taken back
		JSONObject edit = record(3, "userId", "USRTANNA", "userName", "USRT Anna Smith", "passWord", "anna34",
				"accountStatus", "11", "employeeId", anna, "departmentId", salesOrgan, "corporationId", "ROOT_ORGAN",
				"isUseIP", "0", "maxSessionNumber", "-1");
		c.command(U + "updateUser", params("record", edit, "o_passWord", user.getString("passWord"), "o_employeeId", anna,
				"o_accountStatus", "11", "changedRoleIds", new String[] { "PUBLIC" }, "delRcds", roles("PUBLIC")));
		assertEquals(200, c.status);
		user = user(c, "USRTANNA");
		assertEquals("USRT Anna Smith", user.getString("userName"));
		assertEquals("", user.getString("grantedRoles"));
		login("usrtanna", "anna34");
		assertTrue(new BspServer.Client().login("usrtanna", "anna12").contains("/login.jsp"));
		// nothing keeps her (she made no delegations): deleted
		assertEquals(0, c.command(U + "validateDelete", params("delIds", new String[] { "USRTANNA" }))
				.getJSONObject("return").getJSONArray("list").length());
		c.command(U + "delete", params("delIds", new String[] { "USRTANNA" }));
		assertEquals(200, c.status);
		r = c.command(U + "getUser", params("USER_ID", "USRTANNA"));
		assertEquals(500, c.status);
		assertEquals("用户不存在或者用户相关数据冗余!", r.getString("errorMessage"));
	}

	@Test
	public void changeAndCheckPassword() throws Exception {
		String ben = employee("USRT Ben");
		BspServer.Client c = admin();
		c.command(U + "addEmployeeUser", params("record", newUser("USRTBEN", "USRT Ben", "ben123", ben)));
		BspServer.Client b = login("usrtben", "ben123");
		try {
			// the old password, as the change dialog checks it
			assertEquals("true", b.command(U + "check", params("oldPasswd", "ben123")).getString("notUserPwd"));
			assertEquals("false", b.command(U + "check", params("oldPasswd", "ben999")).getString("notUserPwd"));
			// the new one: "false" when it passes, else what is wrong (the policy's rules last)
			assertEquals("新密码和原来密码相同，请重新输入", b.command(U + "checkNewPassword",
					params("oldPasswd", "ben123", "newPasswd", "ben123")).getString("result"));
			policy(c, "6", "12", "1", "1", "1", "0", "-1", "-1");
			assertEquals("您输入的密码长度小于策略指定的最小长度!", b.command(U + "checkNewPassword",
					params("oldPasswd", "ben123", "newPasswd", "Ab1")).getString("result"));
			assertEquals("您输入的密码必须包含大写字母!", b.command(U + "checkNewPassword",
					params("oldPasswd", "ben123", "newPasswd", "benjamin1")).getString("result"));
			assertEquals("false", b.command(U + "checkNewPassword", params("oldPasswd", "ben123", "newPasswd", "Benjamin1"))
					.getString("result"));
			// a new password the policy refuses is not taken
			b.command(U + "updatePassword", params("newPasswd", "Ab1"));
			assertEquals(500, b.status);
			b.command(U + "validatePwd", params("userId", "USRTBEN", "password", "Benjamin1"));
			assertEquals(200, b.status);
			JSONObject r = b.command(U + "validatePwd", params("userId", "USRTBEN", "password", "Benjamin12345"));
			assertEquals(500, b.status);
			assertEquals("您输入的密码长度大于策略指定的最大长度!", r.getString("errorMessage"));
			// changed: the new password signs in, the old one no longer
			b.command(U + "updatePassword", params("newPasswd", "Benjamin1"));
			assertEquals(200, b.status);
			login("usrtben", "Benjamin1");
			assertTrue(new BspServer.Client().login("usrtben", "ben123").contains("/login.jsp"));
			// a policy whose passwords live no time: the changed password has expired at the next login
			policy(c, "-1", "-1", "0", "0", "0", "0", "0", "0");
			b.command(U + "updatePassword", params("newPasswd", "Benjamin2"));
			assertTrue(new BspServer.Client().login("usrtben", "Benjamin2").contains("/login.jsp"));
			assertEquals("00", user(c, "USRTBEN").getString("accountStatus"));
		} finally {
			neutralPolicy(c);
		}
	}

	@Test
	public void rolesOfAUser() throws Exception {
		BspServer.Client c = admin();
		c.command(U + "addEmployeeUser", params("record", newUser("USRTCARL", "USRT Carl", "carl12", employee("USRT Carl")),
				"changedRoleIds", new String[] { "PUBLIC" }, "addRcds", roles("PUBLIC")));
		c.command(U + "addEmployeeUser", params("record", newUser("USRTDORA", "USRT Dora", "dora12", employee("USRT Dora"))));
		// the super administrator may grant every role the user has not got yet
		List<Object> able = values(c.command(UQ + "getUserAbleRoles", params("TARGET", "USRTCARL")), "roleId");
		assertTrue(able.toString(), able.contains("SUPERADMIN") && !able.contains("PUBLIC"));
		assertEquals(Arrays.asList("PUBLIC"), values(c.command(UQ + "getUserAssignedRoles", params("TARGET", "USRTCARL")),
				"roleId"));
		// an ordinary user only the roles he holds himself
		BspServer.Client carl = login("usrtcarl", "carl12");
		assertEquals(Arrays.asList("PUBLIC"), values(carl.command(UQ + "getUserAbleRoles", params("TARGET", "USRTDORA")),
				"roleId"));
		assertEquals(Arrays.asList(), values(carl.command(UQ + "getUserAssignedRoles", params("TARGET", "USRTDORA")), "roleId"));
		// the objects a data type offers for a grant: here the departments of our own
		departmentType(c);
		JSONObject objects = c.command(UQ + "getObjectValue", params("dataType", "USRTDEPT"));
		assertEquals(Arrays.asList(salesOrgan, supportOrgan), values(objects, "SEL_COL"));
		assertEquals(Arrays.asList("USRT Sales", "USRT Support"), values(objects, "DISP_COL"));
	}

	@Test
	public void userDataPermissions() throws Exception {
		String eva = employee("USRT Eva");
		BspServer.Client c = admin();
		// a new user sees her own department by default (the ids the organisation tree gives)
		c.command(U + "addEmployeeUser", params("record", newUser("USRTEVA", "USRT Eva", "eva123", eva),
				"struIds", new String[] { sales }, "organIds", new String[] { salesOrgan }, "organTypes", new String[] { "2" }));
		JSONObject permit = only(c.command(UQ + "queryUserDataPermit", params("USER_ID", "USRTEVA")));
		assertEquals(salesOrgan, permit.getString("objectValue"));
		assertEquals("1", permit.getString("isDefault"));
		// one more: Support, of the data type of our own
		departmentType(c);
		String password = user(c, "USRTEVA").getString("passWord");
		JSONObject edit = record(3, "userId", "USRTEVA", "userName", "USRT Eva", "passWord", password, "accountStatus", "11",
				"employeeId", eva, "departmentId", salesOrgan, "corporationId", "ROOT_ORGAN", "isUseIP", "0",
				"maxSessionNumber", "-1");
		Object[] unchanged = { "o_passWord", password, "o_employeeId", eva, "o_accountStatus", "11" };
		JSONObject grant = record(1, "userId", "usrteva", "objectValue", supportOrgan, "objectName", "USRT Support",
				"dataTypeCode", "USRTDEPT", "isDefault", "0", "scopeType", "0", "startTime", "20000101 00:00:00",
				"endTime", "99991231 23:59:59");
		c.command(U + "updateUser", params(concat(new Object[] { "record", edit, "userDataPermitRecords", new Object[] { grant } },
				unchanged)));
		assertEquals(200, c.status);
		JSONObject support = byValue(c.command(UQ + "queryUserDataPermit", params("USER_ID", "USRTEVA")), "objectValue",
				supportOrgan);
		assertEquals("USRTDEPT", support.getString("dataTypeCode"));
		// the same organ twice is refused
		JSONObject r = c.command(U + "updateUser", params(concat(new Object[] { "record", edit,
				"userDataPermitRecords", new Object[] { grant } }, unchanged)));
		assertEquals(500, c.status);
		assertEquals("组织权限【USRT Support】在列表中已经存在", r.getString("errorMessage"));
		// taken back
		c.command(U + "updateUser", params(concat(new Object[] { "record", edit, "userDataPermitRecords", new Object[] {
				record(2, "userDataPermitId", support.getString("userDataPermitId"), "userId", "USRTEVA",
						"objectValue", supportOrgan, "objectName", "USRT Support", "dataTypeCode", "USRTDEPT") } },
				unchanged)));
		assertEquals(Arrays.asList(salesOrgan), values(c.command(UQ + "queryUserDataPermit", params("USER_ID", "USRTEVA")),
				"objectValue"));
	}

	@Test
	public void loggedInUserHelpers() throws Exception {
		String fred = employee("USRT Fred");
		BspServer.Client c = admin();
		c.command(U + "addEmployeeUser", params("record", newUser("USRTFRED", "USRT Fred", "fred12", fred)));
		BspServer.Client f = login("usrtfred", "fred12");
		assertEquals("USRTFRED;USRT Fred;" + fred + ";" + organOf(c, fred) + ";" + salesOrgan + ";ROOT_ORGAN",
				f.command(U + "getLoginUserInfo", params()).getString("loginInfo"));
		JSONObject corp = f.command(U + "getCorpNameOfLoginUser", params());
		assertEquals("Root organisation", corp.getString("organName"));
		assertEquals("ROOT_STRU", corp.getString("struId"));
		JSONObject names = f.command(U + "getDeptNameAndCorpNameByUserId", params("userId", "USRTFRED"));
		assertEquals("USRT Sales", names.getString("deptName"));
		assertEquals("Root organisation", names.getString("corpName"));
		assertEquals("false", f.command(U + "isSuperadmin", params("userId", "USRTFRED")).getString("isSuperadmin"));
		assertEquals("true", f.command(U + "isSuperadmin", params("userId", "ADMIN")).getString("isSuperadmin"));
		// the objects of a data type the page holds: organs by code, here Fred
		JSONObject type = record(0, "dataTypeCode", "USRTEMP", "sourceTable", "PUB_ORGAN", "selCol", "ORGAN_CODE",
				"dispCol", "ORGAN_NAME", "isUseWhere", "1", "whereCondition", "ORGAN_NAME = 'USRT Fred'");
		JSONObject objects = f.command(U + "getObjectValue", params("dataTypeRecord", type)).getJSONObject("objectValueDataset");
		assertEquals(Arrays.asList("USRT Fred"), values(objects, "DISP_COL"));
		// a data type without its column is refused
		JSONObject r = f.command(U + "getObjectValue", params("dataTypeRecord", record(0, "dataTypeCode", "USRTEMP",
				"sourceTable", "PUB_ORGAN", "selCol", "")));
		assertEquals(500, f.status);
		assertEquals("缺少目标数据列！", r.getString("errorMessage"));
	}

	@Test
	public void globalPasswordPolicy() throws Exception {
		BspServer.Client c = admin();
		try {
			policy(c, "8", "16", "1", "0", "1", "1", "43200", "1440");
			JSONObject p = policy(c);
			assertEquals(8, p.getInt("pwdMinLength"));
			assertEquals(16, p.getInt("pwdMaxLength"));
			assertEquals("1", p.getString("isSperialChar"));
			assertEquals(43200, p.getInt("pwdLifeTime"));
			assertEquals(1440, p.getInt("pwdGraceTime"));
			// the repeat flag left empty is stored as "1"
			assertEquals("1", p.getString("isPepeat"));
			assertEquals(5, p.getInt("loginAttempts"));
			// what the policy asks of a password
			JSONObject r = c.command(U + "validatePwd", params("userId", "ADMIN", "password", "Secret123"));
			assertEquals("您输入的密码必须包含特殊字符!", r.getString("errorMessage"));
			c.command(U + "validatePwd", params("userId", "ADMIN", "password", "Secret#123"));
			assertEquals(200, c.status);
		} finally {
			neutralPolicy(c);
		}
	}

	@Test
	public void userMapping() throws Exception {
		BspServer.Client c = admin();
		String save = "ajax/org.lorvalix.bsp.permit.pap.user.cmd.UserMapCmd/save";
		String query = "query/org.lorvalix.bsp.permit.pap.user.cmd.UserMapQueryCmd";
		c.command(save, params("records", new Object[] { record(1, "userId", "ADMIN", "typeId", "USRTMAIL", "mapValue", "admin@example.com") }));
		assertEquals(200, c.status);
		assertEquals(Arrays.asList("admin@example.com"), values(c.command(query, params("TYPE_ID", "USRTMAIL")), "mapValue"));
		// one mapping per user and type
		JSONObject r = c.command(save, params("records", new Object[] { record(1, "userId", "ADMIN", "typeId", "USRTMAIL", "mapValue", "other@example.com") }));
		assertEquals(500, c.status);
		assertEquals("用户【ADMIN】已经存在于此类型的映射中", r.getString("errorMessage"));
		c.command(save, params("records", new Object[] { record(3, "userId", "ADMIN", "typeId", "USRTMAIL", "mapValue", "root@example.com") }));
		assertEquals(Arrays.asList("root@example.com"), values(c.command(query, params("TYPE_ID", "USRTMAIL")), "mapValue"));
		c.command("ajax/org.lorvalix.bsp.permit.pap.user.cmd.UserMapCmd/delete", params("delIds", new String[] { "ADMIN,USRTMAIL" }));
		assertEquals(0, c.command(query, params("TYPE_ID", "USRTMAIL")).getInt("totalCount"));
	}

	@Test
	public void accountsFollowTheirEmployees() throws Exception {
		String gina = employee("USRT Gina");
		BspServer.Client c = admin();
		c.command(U + "addEmployeeUser", params("record", newUser("USRTGINA", "USRT Gina", "gina12", gina)));
		// Gina moves to Support: her user's department follows
		c.command("ajax/org.lorvalix.bsp.organization.cmd.StruCommand/mergeTo", params("fromStruId", gina, "toStruId", support));
		assertEquals(200, c.status);
		JSONObject user = user(c, "USRTGINA");
		assertEquals(supportOrgan, user.getString("departmentId"));
		assertEquals("USRT Support", user.getString("departmentName"));
		// Gina leaves: her user goes with her
		JSONObject node = c.command("ajax/org.lorvalix.bsp.organization.cmd.StruCommand/getRootForHelp", params("rootid", gina))
				.getJSONObject("rootRecord").getJSONObject("data");
		c.command("ajax/org.lorvalix.bsp.organization.cmd.StruCommand/delStru", params("record", node));
		assertEquals(200, c.status);
		assertEquals("用户不存在或者用户相关数据冗余!", c.command(U + "getUser", params("USER_ID", "USRTGINA")).getString("errorMessage"));
	}

	@Test
	public void inboundUserSynchronisation() throws Exception {
		String hank = employee("USRT Hank");
		String hankCode = codes.get(hank);
		BspServer.Client c = admin();
		// the receiver takes organ codes
		IUserReceiver receiver = SecurityFactory.getIUserReceiver();
		UserData data = new UserData();
		data.setUserId("usrthank");
		data.setUserName("USRT Hank");
		data.setPassword("hank12");
		data.setEmployeeCode(hankCode);
		data.setDepartmentCode("USRT1");
		data.setCorporationCode("ROOT");
		assertEquals("success", receiver.addUser(data));
		JSONObject user = user(c, "USRTHANK");
		assertEquals(hank, user.getString("employeeId"));
		assertEquals("USRT Sales", user.getString("departmentName"));
		data.setPassword("hank34");
		assertEquals("success", receiver.updateUser(data));
		login("usrthank", "hank34");
		assertEquals("success", receiver.deleteUser("usrthank"));
		assertEquals(500, status(c, "USRTHANK"));
		// the user service of the share layer takes XML (organ ids)
		UserServiceImpl xml = new UserServiceImpl();
		assertEquals("同步创建用户成功", xml.create("<users><user><userId>USRTIDA</userId><userName>USRT Ida</userName>"
				+ "<passWord>ida123</passWord><employeeId>" + employee("USRT Ida") + "</employeeId><departmentId>"
				+ salesOrgan + "</departmentId></user></users>"));
		assertEquals("USRT Ida", user(c, "USRTIDA").getString("employeeName"));
		assertEquals("同步修改用户成功", xml.update("<users><user><userId>USRTIDA</userId><userName>USRT Ida Two</userName>"
				+ "<passWord>ida456</passWord><accountStatus>11</accountStatus></user></users>"));
		assertEquals("USRT Ida Two", user(c, "USRTIDA").getString("userName"));
		login("usrtida", "ida456");
		// the same user again
		assertEquals("同步创建用户失败", xml.create("<users><user><userId>USRTIDA</userId><userName>USRT Ida</userName>"
				+ "<passWord>ida123</passWord></user></users>"));
		assertEquals("同步删除用户成功", xml.delete("USRTIDA"));
		assertEquals(500, status(c, "USRTIDA"));
		// the user service for other code, with roles
		IUserService service = ViewServiceFactory.getIUserService();
		UserView view = new UserView();
		view.setUserId("usrtjoe");
		view.setUserName("USRT Joe");
		view.setPassWord("joe123");
		view.setMaxSessionNumber(-1);
		view.setGrantedRolesList(new ArrayList<String>(Arrays.asList("PUBLIC")));
		service.createUser(view);
		login("usrtjoe", "joe123");
		UserView detail = service.getUserDetail("USRTJOE");
		assertEquals("USRT Joe", detail.getUserName());
		assertEquals(Arrays.asList("PUBLIC"), detail.getGrantedRolesList());
		view.setUserId("USRTJOE");
		view.setUserName("USRT Joseph");
		view.setGrantedRolesList(new ArrayList<String>());
		service.updateUser(view);
		detail = service.getUserDetail("USRTJOE");
		assertEquals("USRT Joseph", detail.getUserName());
		assertTrue(detail.getGrantedRolesList().isEmpty());
		// saved back as read, the password stays
		service.updateUser(detail);
		login("usrtjoe", "joe123");
		service.deleteUser("USRTJOE");
		assertTrue(new BspServer.Client().login("usrtjoe", "joe123").contains("/login.jsp"));
	}

	// ---------------------------------------------------------------- helpers

	private static BspServer.Client admin() throws Exception {
		return login("admin", "admin");
	}

	private static BspServer.Client login(String user, String password) throws Exception {
		BspServer.Client c = new BspServer.Client();
		String to = c.login(user, password);
		assertTrue(user + " -> " + to, to.endsWith(MAIN));
		return c;
	}

	private static JSONObject insert(BspServer.Client c, String parentStruId, String code, String name, String type)
			throws Exception {
		JSONObject r = c.command("ajax/org.lorvalix.bsp.organization.cmd.StruCommand/insert", params("parentStruId",
				parentStruId, "record", record(1, "organCode", code, "organName", name, "shortName", name,
						"organType", type, "struType", "00")));
		assertEquals(r.toString(), 200, c.status);
		return r;
	}

	private static String organId(JSONObject inserted) {
		return inserted.getJSONObject("resultRecord").getJSONObject("data").getString("organId");
	}

	private static String organOf(BspServer.Client c, String struId) throws Exception {
		return c.command("ajax/org.lorvalix.bsp.organization.cmd.StruCommand/getRootForHelp", params("rootid", struId))
				.getJSONObject("rootRecord").getJSONObject("data").getString("organId");
	}

	/** The user as the user page loads it. */
	private static JSONObject user(BspServer.Client c, String userId) throws Exception {
		JSONObject r = c.command(U + "getUser", params("USER_ID", userId));
		assertEquals(r.toString(), 200, c.status);
		return only(r.getJSONObject("userDataset"));
	}

	private static int status(BspServer.Client c, String userId) throws Exception {
		c.command(U + "getUser", params("USER_ID", userId));
		return c.status;
	}

	/** Role records as the role lists of the user page hold them. */
	private static Object[] roles(String... roleIds) {
		Object[] r = new Object[roleIds.length];
		for (int i = 0; i < roleIds.length; i++)
			r[i] = record(1, "roleId", roleIds[i]);
		return r;
	}

	/** The data type "departments of our own" (PUB_ORGAN rows USRT1, USRT2), saved once. */
	private static synchronized void departmentType(BspServer.Client c) throws Exception {
		departments();
		if (departmentType)
			return;
		departmentType = true;
		c.command("ajax/org.lorvalix.bsp.permit.pap.datatype.cmd.PubDataTypeCommand/save", params("records", new Object[] {
				record(1, "dataTypeCode", "USRTDEPT", "dataTypeName", "USRT departments", "isOrgan", "0",
						"sourceTable", "PUB_ORGAN", "selCol", "ORGAN_ID", "dispCol", "ORGAN_NAME", "isUseWhere", "1",
						"whereCondition", "ORGAN_CODE IN ('USRT1','USRT2') ORDER BY ORGAN_CODE") }));
	}

	/** The global policy as its page shows it, or null when none was saved. */
	private static JSONObject policy(BspServer.Client c) throws Exception {
		String body = c.send("POST", "/command/query/org.lorvalix.bsp.permit.pap.user.cmd.GlobalPolicyQueryCmd",
				"application/json", "{\"javaClass\":\"org.lorvalix.next.data.ParameterSet\",\"map\":{}}");
		return "null".equals(body.trim()) ? null : only(new JSONObject(body));
	}

	/** Saves the policy (lengths, upper, lower, digit, special, life and grace minutes); five login attempts, no lock time. */
	private static void policy(BspServer.Client c, String minLength, String maxLength, String upper, String lower,
			String number, String special, String lifeTime, String graceTime) throws Exception {
		savePolicy(c, "pwdMinLength", minLength, "pwdMaxLength", maxLength, "isUPCase", upper, "isLowerCase", lower,
				"isNum", number, "isSperialChar", special, "isPepeat", "", "pwdLifeTime", lifeTime, "loginAttempts", "5",
				"pwdLockTime", "-1", "pwdGraceTime", graceTime);
	}

	/** A policy that asks what no policy asks: no rules, no expiry, three login attempts. */
	private static void neutralPolicy(BspServer.Client c) throws Exception {
		savePolicy(c, "pwdMinLength", "-1", "pwdMaxLength", "-1", "isUPCase", "0", "isLowerCase", "0", "isNum", "0",
				"isSperialChar", "0", "isPepeat", "1", "pwdLifeTime", "-1", "loginAttempts", "3", "pwdLockTime", "-1",
				"pwdGraceTime", "-1");
	}

	/** Saves the policy as its page does: added the first time, updated after. */
	private static void savePolicy(BspServer.Client c, Object... fields) throws Exception {
		boolean first = policy(c) == null;
		c.command("ajax/org.lorvalix.bsp.permit.pap.user.cmd.GlobalPolicyCmd/" + (first ? "add" : "update"),
				params("record", record(first ? 1 : 3, fields)));
		assertEquals(200, c.status);
	}

	private static Object[] concat(Object[] a, Object[] b) {
		Object[] r = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	/** A record as the pages send it: its state (1 new, 2 deleted, 3 modified) and its data. */
	private static JSONObject record(int state, Object... kv) {
		JSONObject r = new JSONObject();
		r.put("javaClass", "org.lorvalix.next.data.Record");
		r.put("state", state);
		r.put("data", new JSONObject(params(kv)));
		return r;
	}

	private static JSONObject only(JSONObject ds) {
		JSONArray records = ds.getJSONArray("records");
		assertEquals(ds.toString(), 1, records.length());
		JSONObject r = records.getJSONObject(0);
		return r.has("data") ? r.getJSONObject("data") : r;
	}
}
