/*
 * Drives the work calendar end to end through a test server: commands sent as an administrator or
 * as a newly created clerk create, mark and delete calendar years. The results are read back from
 * the PUB_ORGAN_WORKDAY table over JDBC, from the edit page's HTML, or from the work-day provider.
 * Each test works on its own organ id or year, so the row counts of one are not touched by
 * another. The clerk and its department are built once and cached in a static field.
 */
package org.lorvalix.bsp.workCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.lorvalix.bsp.test.Commands.admin;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.lorvalix.bsp.share.workCalendar.WorkdayFactory;
import org.lorvalix.bsp.share.workCalendar.bean.Workday;
import org.lorvalix.bsp.share.workCalendar.provider.IWorkdayProvider;
import org.lorvalix.bsp.test.BspServer;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The work calendar: generating and marking a year (WorkCalendarCmd), the edit page
 * (WorkdayCmd.getList) and the work-day API (WorkdayFactory), each on an organ id of its own.
 */
public class WorkCalendarTest {
	/**
	 * Prefix of the calendar command's ajax endpoint; the operation name (insert, update, delete)
	 * is appended.
	 */
	private static final String CMD = "ajax/org.lorvalix.bsp.workCalendar.cmd.WorkCalendarCmd/";

	@Test
	public void generateMarkAndDeleteYear() throws Exception {
		BspServer.Client c = admin();
		generate(c, "CAL_J1", "2024");
		assertEquals(200, c.status);
		// 2024 is a leap year, so generating it writes one row per day, 366 in all.
		assertEquals(366, count("CAL_J1", "2024"));
		// weekends and the statutory days are non-working, the week is 1 (Monday) to 7
		assertDay("CAL_J1", "20240101", "0", 1);
		assertDay("CAL_J1", "20240102", "1", 2);
		assertDay("CAL_J1", "20240106", "0", 6);
		assertDay("CAL_J1", "20240501", "0", 3);
		// 7 October, a Monday, is off while the Tuesday after works, so the generator marks
		// holidays beyond weekends.
		assertDay("CAL_J1", "20241007", "0", 1);
		assertDay("CAL_J1", "20241008", "1", 2);
		assertEquals("正月初一", lunar("CAL_J1", "20240210"));

		// a year generated twice is refused
		JSONObject error = generate(c, "CAL_J1", "2024");
		// The duplicate insert answers with status 500 and a message in errorMessage; the count
		// staying at 366 shows nothing was written twice.
		assertEquals(500, c.status);
		assertTrue(error.getString("errorMessage"), error.getString("errorMessage").contains("已存在"));
		assertEquals(366, count("CAL_J1", "2024"));

		// February as the page sends it: the Spring Festival days 12-16 off, Sundays 4 and 18 worked
		StringBuilder days = new StringBuilder("20240212,20240213,20240214,20240215,20240216");
		// The loop adds the six other Saturdays and Sundays, giving eleven non-working days; 4 and
		// 18 are left out, so the update makes those Sundays working days.
		for (String d : new String[] { "03", "10", "11", "17", "24", "25" })
			days.append(",202402").append(d);
		update(c, "CAL_J1", "2024", days.toString());
		assertEquals(200, c.status);
		assertDay("CAL_J1", "20240212", "0", 1);
		assertDay("CAL_J1", "20240204", "1", 7);
		assertDay("CAL_J1", "20240218", "1", 7);
		assertDay("CAL_J1", "20240203", "0", 6);
		// 1 and 2 March are not among the sent days and keep their generated marks: the Friday
		// working, the Saturday not.
		assertDay("CAL_J1", "20240301", "1", 5);
		assertDay("CAL_J1", "20240302", "0", 6);

		Map<String, Object> p = new HashMap<String, Object>();
		// A delete record is the year and the organ id joined by a comma; it clears every row of
		// that year.
		p.put("records", new JSONArray().put("2024,CAL_J1").put(""));
		c.command(CMD + "delete", p);
		assertEquals(200, c.status);
		assertEquals(0, count("CAL_J1", "2024"));
	}

	@Test
	public void yearsOfTheUsersCorporation() throws Exception {
		// clerk() runs first so the department, employee and user exist before the clerk logs in.
		String[] clerk = clerk();
		BspServer.Client admin = admin();
		generate(admin, "ROOT_ORGAN", "2031");
		// the seed's administrator belongs to the root unit: he sees its years as well
		JSONObject mine = admin.command("query/org.lorvalix.bsp.workCalendar.cmd.WorkCalendarQueryCmd", new HashMap<String, Object>());
		assertEquals(200, admin.status);
		assertEquals("ROOT_ORGAN", mine.getJSONArray("records").getJSONObject(0).getJSONObject("data").getString("organId"));
		BspServer.Client c = new BspServer.Client();
		c.login("calclerk", "secret1");
		JSONObject ds = c.command("query/org.lorvalix.bsp.workCalendar.cmd.WorkCalendarQueryCmd", new HashMap<String, Object>());
		assertEquals(200, c.status);
		boolean found = false;
		for (int i = 0; i < ds.getJSONArray("records").length(); i++) {
			JSONObject year = ds.getJSONArray("records").getJSONObject(i).getJSONObject("data");
			// Every year the clerk sees belongs to ROOT_ORGAN, the corporation set on his user,
			// with the organ name joined in.
			assertEquals("ROOT_ORGAN", year.getString("organId"));
			assertEquals("Root organisation", year.getString("organName"));
			found |= "2031".equals(year.getString("solarDate"));
		}
		assertTrue(found);
		// the clerk and the department have no calendar of their own: the root's 2031 serves them
		IWorkdayProvider provider = WorkdayFactory.getIWorkdayProvider();
		int root = provider.getCountWorkDay("ROOT_ORGAN", "20310101", "20310131");
		// 1 January 2031 is a Wednesday: January has 23 weekdays, less New Year's Day gives 22.
		assertEquals(22, root);
		// The department and the employee, with no years of their own, get the root's count.
		assertEquals(root, provider.getCountWorkDay(clerk[1], "20310101", "20310131"));
		assertEquals(root, provider.getCountWorkDay(clerk[0], "20310101", "20310131"));
		Workday next = provider.getNextWorkDay(clerk[1], "20310103");
		// 3 January 2031 is a Friday, so the next working day is Monday the 6th, and the returned
		// day carries the root's organ id.
		assertEquals("20310106", next.getSolarDate());
		assertEquals("ROOT_ORGAN", next.getOrganId());
	}

	@Test
	public void lunarDatesOfKnownDays() throws Exception {
		BspServer.Client c = admin();
		// The checked dates lie in 2023 and 2025, so both years are needed; the status check
		// covers only the second insert.
		generate(c, "CAL_LUNAR", "2023");
		generate(c, "CAL_LUNAR", "2025");
		assertEquals(200, c.status);
		assertEquals("正月初一", lunar("CAL_LUNAR", "20230122"));
		assertEquals("闰二月初一", lunar("CAL_LUNAR", "20230322"));
		assertEquals("冬月十九", lunar("CAL_LUNAR", "20231231"));
		assertEquals("正月初一", lunar("CAL_LUNAR", "20250129"));
		assertEquals("闰六月初一", lunar("CAL_LUNAR", "20250725"));
		assertEquals("八月十五", lunar("CAL_LUNAR", "20251006"));
	}

	@Test
	public void editPageShowsAndMarksDays() throws Exception {
		BspServer.Client c = admin();
		generate(c, "CAL_J2", "2025");
		String page = page(c, "CAL_J2", "2025", "Calendar J2");
		assertEquals(200, c.status);
		assertTrue(page.contains("Calendar J2 2025"));
		// One NONEWORK checkbox per day of 2025, a common year of 365 days; a checked box is a
		// non-working day.
		assertEquals(365, checkboxes(page));
		List<String> checked = checked(page);
		// 1 January is a holiday and 4 January a Saturday, both checked; 2 January, a Thursday, is
		// not.
		assertTrue(checked.contains("20250101"));
		assertTrue(checked.contains("20250104"));
		assertTrue(!checked.contains("20250102"));
		assertTrue(page.contains("正月初一"));

		// the user ticks 2 January and saves: the page sends every ticked day
		checked.add("20250102");
		StringBuilder days = new StringBuilder();
		for (String d : checked)
			days.append(days.length() == 0 ? "" : ",").append(d);
		update(c, "CAL_J2", "2025", days.toString());
		assertEquals(200, c.status);
		List<String> now = checked(page(c, "CAL_J2", "2025", "Calendar J2"));
		// The reloaded page checks exactly as many days as were sent.
		assertEquals(checked.size(), now.size());
		assertTrue(now.contains("20250102"));
		assertDay("CAL_J2", "20250102", "0", 4);
	}

	@Test
	public void workdayApi() throws Exception {
		BspServer.Client c = admin();
		generate(c, "CAL_J3", "2026");
		assertEquals(200, c.status);
		IWorkdayProvider provider = WorkdayFactory.getIWorkdayProvider();
		// 2026 is the only year generated for CAL_J3 at this point; getList gives one Workday per
		// day.
		assertEquals("2026", provider.getHasYears("CAL_J3")[0]);
		assertEquals(365, provider.getList("CAL_J3", "2026").length);
		// January 2026: 22 weekdays less New Year's Day
		assertEquals(21, provider.getCountWorkDay("CAL_J3", "20260101", "20260131"));
		// 3 January 2026 is a Saturday.
		assertEquals("0", provider.getWorkday("CAL_J3", "20260103").getIsWorkday());
		assertEquals("20260105", provider.getNextWorkDay("CAL_J3", "20260102").getSolarDate());
		assertEquals("20260102", provider.getPreWorkDay("CAL_J3", "20260105").getSolarDate());
		// The Nwork calls step to non-working days: after Monday the 5th comes Saturday the 10th,
		// before it Sunday the 4th.
		assertEquals("20260110", provider.getNextNworkDay("CAL_J3", "20260105").getSolarDate());
		assertEquals("20260104", provider.getPreNworkDay("CAL_J3", "20260105").getSolarDate());
		// 1 January is a holiday, so the first working day from 1 to 10 January is Friday the 2nd.
		assertEquals("20260102", provider.getFirstWorkDay("CAL_J3", "20260101", "20260110").getSolarDate());
		// a start date that is itself a working day is the first one; a weekend alone has none
		assertEquals("20260102", provider.getFirstWorkDay("CAL_J3", "20260102", "20260104").getSolarDate());
		assertNull(provider.getFirstWorkDay("CAL_J3", "20260103", "20260104"));
		// the calendar's last weekend of 2028 has no working day after it
		generate(c, "CAL_J3", "2028");
		assertNull(provider.getFirstWorkDay("CAL_J3", "20281230", "20281231"));
		// The period counts both ends: 1 to 7 January gives 7 days.
		assertEquals(7, provider.getListForPeriod("CAL_J3", "20260101", "20260107").length);
		// one day after Friday 2 January is a Saturday: the next workday is Monday
		Workday after = provider.getWorkDayAfterPeriod("CAL_J3", "20260102", "1");
		assertEquals("20260105", after.getSolarDate());
		assertEquals("1", after.getIsWorkday());
	}

	@Test
	public void workdayApiRefusals() throws Exception {
		BspServer.base();
		IWorkdayProvider provider = WorkdayFactory.getIWorkdayProvider();
		try {
			// the root organ has no calendar for 2099 and no parent to take one from
			provider.getCountWorkDay("ROOT_ORGAN", "20990101", "20990131");
			fail();
		} catch (SystemException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("没有定义该年的工作日历"));
		}
		try {
			// Even in 2099, a year with no calendar, the reversed dates are what gets reported.
			provider.getFirstWorkDay("ROOT_ORGAN", "20990201", "20990101");
			fail();
		} catch (SystemException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("开始日期应在结束日期之前"));
		}
		try {
			// A period that is not a number raises BusinessException, not SystemException.
			provider.getWorkDayAfterPeriod("ROOT_ORGAN", "20990101", "one");
			fail();
		} catch (BusinessException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("不是有效的时间格式"));
		}
	}

	/**
	 * Null until the first clerk() call, then the organ ids of the department and the employee.
	 */
	private static String[] clerk;

	/**
	 * A department under the root with an employee, and the employee's user calclerk, made with the
	 * organisation and user commands.
	 * 
	 * @return the organ ids of the department and of the employee
	 */
	private static synchronized String[] clerk() throws Exception {
		// The synchronized method and the null check create the organisation members and the user
		// only once, however many tests call it.
		if (clerk == null) {
			BspServer.Client c = admin();
			// The department's node id, dept[0], is the parent of the employee; the organ ids go
			// into the user record.
			String[] dept = member(c, "ROOT_STRU", "CALDEPT", "Calendar department", "2");
			String[] employee = member(c, dept[0], "CALCLERK", "Calendar clerk", "8");
			JSONObject user = new JSONObject().put("userId", "calclerk").put("userName", "Calendar clerk")
					.put("passWord", "secret1").put("accountStatus", "11").put("isSys", "0").put("employeeId", employee[1])
					.put("departmentId", dept[1]).put("corporationId", "ROOT_ORGAN").put("pwdTime", "99991231 23:59:59")
					.put("expiredTime", "99991231 23:59:59").put("maxSessionNumber", "-1");
			Map<String, Object> p = new HashMap<String, Object>();
			p.put("record", new JSONObject().put("javaClass", "org.lorvalix.next.data.Record").put("state", 1).put("data", user));
			c.command("ajax/org.lorvalix.bsp.permit.pap.user.cmd.UserCmd/addEmployeeUser", p);
			assertEquals(200, c.status);
			clerk = new String[] { dept[1], employee[1] };
		}
		return clerk;
	}

	/**
	 * Adds an organisation member under a structure node.
	 * 
	 * @return the member's node id and organ id
	 */
	private static String[] member(BspServer.Client c, String parentStruId, String code, String name, String type) throws Exception {
		JSONObject organ = new JSONObject().put("organCode", code).put("organName", name).put("shortName", name)
				.put("organType", type).put("struType", "00");
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("parentStruId", parentStruId);
		p.put("record", new JSONObject().put("javaClass", "org.lorvalix.next.data.Record").put("state", 1).put("data", organ));
		JSONObject reply = c.command("ajax/org.lorvalix.bsp.organization.cmd.StruCommand/insert", p);
		// The reply is the failure message, so a refused insert shows the server's answer.
		assertEquals(reply.toString(), 200, c.status);
		JSONObject member = reply.getJSONObject("resultRecord").getJSONObject("data");
		return new String[] { member.getString("struId"), member.getString("organId") };
	}

	/** Generates a year as the calendar list does: a new record with the year and the organ. */
	private static JSONObject generate(BspServer.Client c, String organId, String year) throws Exception {
		JSONObject record = new JSONObject().put("javaClass", "org.lorvalix.next.data.Record").put("state", 1)
				.put("data", new JSONObject().put("solarDate", year).put("organId", organId));
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("records", new JSONArray().put(record));
		// The reply is returned so a caller can read errorMessage; the status stays in c.status.
		return c.command(CMD + "insert", p);
	}

	private static void update(BspServer.Client c, String organId, String year, String days) throws Exception {
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("organId", organId);
		p.put("year", year);
		// NONEWORK is the comma-separated list of yyyyMMdd days to mark non-working, as the edit
		// page's checkboxes send it.
		p.put("NONEWORK", days);
		c.command(CMD + "update", p);
	}

	private static String page(BspServer.Client c, String organId, String year, String organName) throws Exception {
		// The organ name is URL-encoded because it can hold spaces, as "Calendar J2" does.
		return c.send("GET", "/command/dispatcher/org.lorvalix.bsp.workCalendar.cmd.WorkdayCmd/getList?organId=" + organId
				+ "&solarDate=" + year + "&organName=" + URLEncoder.encode(organName, "UTF-8"), null, null);
	}

	private static int checkboxes(String page) {
		Matcher m = Pattern.compile("name=\"NONEWORK\"").matcher(page);
		int n = 0;
		while (m.find())
			n++;
		return n;
	}

	private static List<String> checked(String page) {
		// A checked box has its date unquoted right before checked; the group takes the eight
		// digits.
		Matcher m = Pattern.compile("value=(\\d{8}) checked").matcher(page);
		List<String> days = new ArrayList<String>();
		while (m.find())
			days.add(m.group(1));
		return days;
	}

	private static JdbcTemplate db() throws Exception {
		return new JdbcTemplate(DataSourceFactory.defaultFactory.getDataSource("dataSource"));
	}

	private static int count(String organId, String year) throws Exception {
		// SOLAR_DATE LIKE year% matches each day of the year: 2024% matches 20240101 through
		// 20241231.
		return db().queryForObject("SELECT COUNT(*) FROM PUB_ORGAN_WORKDAY WHERE ORGAN_ID=? AND SOLAR_DATE LIKE ?",
				Integer.class, organId, year + "%");
	}

	private static void assertDay(String organId, String date, String isWorkday, int week) throws Exception {
		Map<String, Object> day = db().queryForMap(
				"SELECT IS_WORKDAY, WEEK FROM PUB_ORGAN_WORKDAY WHERE ORGAN_ID=? AND SOLAR_DATE=?", organId, date);
		assertEquals(date, isWorkday, day.get("IS_WORKDAY"));
		// WEEK is read through Number so the check holds whatever numeric type the driver returns;
		// 1 is Monday, 7 Sunday.
		assertEquals(date, week, ((Number) day.get("WEEK")).intValue());
	}

	private static String lunar(String organId, String date) throws Exception {
		// queryForObject throws when the day has no row, so a date outside a generated year fails
		// the test.
		return db().queryForObject("SELECT LUNAR_DATE FROM PUB_ORGAN_WORKDAY WHERE ORGAN_ID=? AND SOLAR_DATE=?",
				String.class, organId, date);
	}
}
