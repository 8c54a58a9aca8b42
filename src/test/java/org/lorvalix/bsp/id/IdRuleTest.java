/*
 * Exercises the ID rules of the program end to end: rules are built in the Record form the rule
 * page sends, stored through the PubIdtableCommand endpoint and read back through
 * PubIdtableQueryCommand, all over a logged-in admin client. The same rules are then drawn from
 * in-process through IdProvider, IdFactory and MaxValueUtil, so the assertions see both the HTTP
 * side and the stored counter. Import goes through a hand-built multipart zip upload, and export
 * goes through both the command and the importExport servlet. The rule codes start with IDT_ and
 * live in one shared server, so rows made by one test stay for the others.
 */
package org.lorvalix.bsp.id;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.lorvalix.bsp.test.Commands.admin;
import static org.lorvalix.bsp.test.Commands.params;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.lorvalix.bsp.id.util.MaxValueUtil;
import org.lorvalix.bsp.service.IdProvider;
import org.lorvalix.bsp.share.id.IdFactory;
import org.lorvalix.bsp.test.BspServer;
import org.lorvalix.next.core.SystemException;

/**
 * ID rules: kept with PubIdtableCommand, moved out and in as JSON, and drawn by other code through
 * the ID API in the same program.
 */
public class IdRuleTest {
	/**
	 * Every PubIdtableCommand call appends its method name to this prefix, as in CMD + "save".
	 */
	private static final String CMD = "ajax/org.lorvalix.bsp.id.cmd.PubIdtableCommand/";
	/**
	 * Marks the part borders in importFile's multipart body; it is written with a leading "--"
	 * before the part and with a trailing "--" after it to close the body.
	 */
	private static final String BOUNDARY = "----idrules";

	/**
	 * Computed in the yyyyMMdd form the server stores in idDate. JUnit makes a new instance for
	 * each test, so this is the date at which that test starts.
	 */
	private final String today = new SimpleDateFormat("yyyyMMdd").format(new Date());

	/** A new rule record as the rule page sends it. */
	private static Map<String, Object> rule(int state, String idId, String organId, String type, int length,
			String prefix, String suffix) {
		// A null organId makes a global rule (isGlobal "1"), and a null prefix or suffix clears
		// its flag. For example, rule(1, "IDT_BILL", null, "02", 12, "B", null) gives isGlobal
		// "1", isPrefix "1", idPrefix "B" and isSuffix "0", with the counter starting at "0" and
		// the length sent as the string "12".
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("idId", idId);
		data.put("idName", "Rule " + idId);
		data.put("idValue", "0");
		data.put("idLength", String.valueOf(length));
		data.put("isGlobal", organId == null ? "1" : "0");
		data.put("organId", organId);
		data.put("idType", type);
		data.put("isPrefix", prefix == null ? "0" : "1");
		data.put("idPrefix", prefix);
		data.put("isSuffix", suffix == null ? "0" : "1");
		data.put("idSuffix", suffix);
		// The wrapper carries the record state the command reads; below, 1 is used for a new rule
		// and 3 for a changed one.
		Map<String, Object> record = new HashMap<String, Object>();
		record.put("javaClass", "org.lorvalix.next.data.Record");
		record.put("state", state);
		record.put("data", data);
		return record;
	}

	/**
	 * Fails the test on any status other than 200, so callers need no check of their own.
	 */
	private static void save(BspServer.Client c, Map<String, Object> record) throws Exception {
		c.command(CMD + "save", params("record", record));
		assertEquals(200, c.status);
	}

	/** The stored rows of a rule code. */
	private static JSONArray rows(BspServer.Client c, String idId) throws Exception {
		return rows(c, idId, null);
	}

	/** The stored rows of a rule code, of one organ (global rows: null). */
	private static JSONArray rows(BspServer.Client c, String idId, String organId) throws Exception {
		// The "@=" suffix asks for equality filters. A null organId queries the global row
		// (IS_GLOBAL "1") and sends ORGAN_ID as null, so an organ's own row of the same code is
		// not returned.
		JSONObject ds = c.command("query/org.lorvalix.bsp.id.cmd.PubIdtableQueryCommand",
				params("ID_ID@=", idId, "IS_GLOBAL@=", organId == null ? "1" : "0", "ORGAN_ID@=", organId));
		assertEquals(200, c.status);
		return ds.getJSONArray("records");
	}

	@Test
	public void maintainRules() throws Exception {
		BspServer.Client c = admin();
		// Before the code exists, the checkAdd reply has no "added" key at all.
		assertFalse(c.command(CMD + "checkAdd", params("ID_ID", "IDT_BILL")).has("added"));
		save(c, rule(1, "IDT_BILL", null, "02", 12, "B", null));
		JSONObject stored = rows(c, "IDT_BILL").getJSONObject(0).getJSONObject("data");
		// idDate is never sent by rule(); the server fills it with the save date.
		assertEquals(today, stored.getString("idDate"));
		assertEquals("1", stored.getString("isGlobal"));

		// the code is in use now; an organ's own rule of the same code is not
		assertEquals("true", c.command(CMD + "checkAdd", params("ID_ID", "IDT_BILL")).getString("added"));
		// checkAdd is asked per scope: the global IDT_BILL makes the code taken globally, while
		// the same code for IDT_ORG is still free.
		assertFalse(c.command(CMD + "checkAdd", params("ID_ID", "IDT_BILL", "organId", "IDT_ORG")).has("added"));

		Map<String, Object> changed = rule(3, "IDT_BILL", null, "02", 14, "BL", null);
		// The update is located by forupdateIsGlobal and forupdateOrganId, with an empty organ for
		// the global row. The record then changes the length from 12 to 14 and the prefix from "B"
		// to "BL".
		c.command(CMD + "save", params("record", changed, "forupdateIsGlobal", "1", "forupdateOrganId", ""));
		assertEquals(200, c.status);
		stored = rows(c, "IDT_BILL").getJSONObject(0).getJSONObject("data");
		assertEquals(14, stored.getInt("idLength"));
		assertEquals("BL", stored.getString("idPrefix"));

		// Each deletion is a pair of rule code and organ id, and the empty organ selects the
		// global row.
		c.command(CMD + "delete", params("delIds", new String[] { "IDT_BILL", "" }));
		assertEquals(200, c.status);
		assertEquals(0, rows(c, "IDT_BILL").length());
	}

	@Test
	public void saveWithoutScopeMakesAGlobalRuleThatNeverRestarts() throws Exception {
		BspServer.Client c = admin();
		// With isGlobal and isPrefix removed, the server fills them itself. The stored rule is
		// global with no prefix, and its type is stored as "00" although "03" was sent.
		Map<String, Object> record = rule(1, "IDT_PLAIN", null, "03", 5, null, null);
		((Map) record.get("data")).remove("isGlobal");
		((Map) record.get("data")).remove("isPrefix");
		save(c, record);
		JSONObject stored = rows(c, "IDT_PLAIN").getJSONObject(0).getJSONObject("data");
		assertEquals("1", stored.getString("isGlobal"));
		assertEquals("00", stored.getString("idType"));
		assertEquals("0", stored.getString("isPrefix"));
	}

	@Test
	public void exportAndImportRules() throws Exception {
		BspServer.Client c = admin();
		save(c, rule(1, "IDT_MOVE", null, "00", 6, null, null));
		// exportAll returns every rule as one JSON text in jsonStr.
		String all = c.command(CMD + "exportAll", params()).getString("jsonStr");
		assertTrue(all, all.contains("\"IDT_MOVE\""));

		// the rules chosen on the page, as the ListSerializer form the import reads
		Map<String, Object> chosen = rule(0, "IDT_MOVE", null, "00", 6, null, null);
		((Map) chosen.get("data")).put("idValue", "40");
		// Only the records passed are exported, in the ListSerializer form: javaClass
		// java.util.ArrayList with a "list" array. Their idValue is taken from the record sent
		// (40), not from the stored 0.
		JSONObject list = new JSONObject(c.command(CMD + "exportId",
				params("records", new Object[] { chosen }, "path", "")).getString("jsonStr"));
		assertEquals("java.util.ArrayList", list.getString("javaClass"));
		assertEquals(40, list.getJSONArray("list").getJSONObject(0).getInt("idValue"));

		// importing it raises the stored value (never lowers it) and adds the rules not there yet
		JSONObject added = new JSONObject(list.getJSONArray("list").getJSONObject(0).toString());
		added.put("idId", "IDT_MOVED");
		added.put("idValue", 7);
		list.getJSONArray("list").put(added);
		// IDT_MOVE is stored at 0, so importing 40 raises it to 40; IDT_MOVED does not exist yet
		// and is added with its 7.
		JSONObject reply = importFile(c, list.toString());
		assertEquals("success", reply.getString("msg"));
		assertEquals(40, rows(c, "IDT_MOVE").getJSONObject(0).getJSONObject("data").getInt("idValue"));
		assertEquals(7, rows(c, "IDT_MOVED").getJSONObject(0).getJSONObject("data").getInt("idValue"));

		// Importing 3 over a stored 40 keeps 40, because the import only raises a stored value.
		list.getJSONArray("list").getJSONObject(0).put("idValue", 3);
		assertEquals("success", importFile(c, list.toString()).getString("msg"));
		assertEquals(40, rows(c, "IDT_MOVE").getJSONObject(0).getJSONObject("data").getInt("idValue"));

		// Text that is not the exported JSON form is answered with msg "fail" inside a 200 reply,
		// not with an error status.
		assertEquals("fail", importFile(c, "[not the exported form]").getString("msg"));
	}

	@Test
	public void exportServletZipsTheChosenRules() throws Exception {
		BspServer.Client c = admin();
		save(c, rule(1, "IDT_ZIP", "IDT_ORG", "01", 6, null, null));
		// The servlet picks its exporter by classpath. selected carries organ and code joined by
		// ";" (URL-encoded as %3B), which picks exactly the IDT_ORG row of IDT_ZIP.
		byte[] zip = c.sendBytes("GET", "/importExport.htm?classpath=org.lorvalix.bsp.id.domain.support.PubIdTableProviderImpl"
				+ "&selected=IDT_ORG%3BIDT_ZIP", null, null);
		assertEquals(200, c.status);
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
		assertEquals("idtable.txt", in.getNextEntry().getName());
		// With the \A delimiter the Scanner returns the rest of the zip entry as a single token.
		String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		JSONArray list = new JSONObject(text).getJSONArray("list");
		assertEquals(1, list.length());
		assertEquals("IDT_ORG", list.getJSONObject(0).getString("organId"));
		// the rule comes back as it was exported; imported over the stored one it stays a yearly rule of 6 digits
		assertEquals(6, list.getJSONObject(0).getInt("idLength"));
		assertEquals(today, list.getJSONObject(0).getString("idDate"));
		// Importing 5 over the stored 0 raises the counter to 5, so the next draw is 6, padded to
		// the rule's 6 digits.
		list.getJSONObject(0).put("idValue", 5);
		assertEquals("success", importFile(c, new JSONObject(text).put("list", list).toString()).getString("msg"));
		assertEquals("000006", IdProvider.nextStringValueByOrganId("IDT_ZIP", "IDT_ORG"));
	}

	/** Sends an idtable.txt in a zip as the import form does (its file field "uploadFile"). */
	private static JSONObject importFile(BspServer.Client c, String idtable) throws Exception {
		// The multipart body is written by hand. The zip goes straight into the same stream after
		// the part headers, and finish() completes the zip without closing that stream, so the
		// closing boundary can still be appended after it.
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"uploadFile\"; filename=\"rules.zip\"\r\n"
				+ "Content-Type: application/zip\r\n\r\n").getBytes("UTF-8"));
		ZipOutputStream zip = new ZipOutputStream(body);
		zip.putNextEntry(new ZipEntry("idtable.txt"));
		zip.write(idtable.getBytes("UTF-8"));
		zip.finish();
		body.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		// Uploads go to the /command/ path rather than the ajax client call, and the JSON reply is
		// parsed from the raw bytes.
		byte[] reply = c.sendBytes("POST", "/command/" + CMD + "importId", "multipart/form-data; boundary=" + BOUNDARY,
				body.toByteArray());
		assertEquals(200, c.status);
		return new JSONObject(new String(reply, "UTF-8"));
	}

	@Test
	public void otherCodeDrawsPaddedValues() throws Exception {
		BspServer.Client c = admin();
		// One code with two counters: a global rule padded to 8 digits and an IDT_ORG rule padded
		// to 4.
		save(c, rule(1, "IDT_DRAW", null, "00", 8, null, null));
		save(c, rule(1, "IDT_DRAW", "IDT_ORG", "00", 4, null, null));

		// Every entry point advances the same global counter, one number per value: int 1, long 2,
		// string 3, ints 4 and 5, longs 6 and 7, strings 8 to 10, then 11 through IdFactory's
		// provider and 12 through MaxValueUtil. The stored idValue of 12 is the last number handed
		// out.
		assertEquals(1, IdProvider.nextIntValue("IDT_DRAW"));
		assertEquals(2L, IdProvider.nextLongValue("IDT_DRAW"));
		assertEquals("00000003", IdProvider.nextStringValue("IDT_DRAW"));
		assertArrayEquals(new int[] { 4, 5 }, IdProvider.nextIntValues("IDT_DRAW", 2));
		assertArrayEquals(new long[] { 6, 7 }, IdProvider.nextLongValues("IDT_DRAW", 2));
		assertEquals(Arrays.asList("00000008", "00000009", "00000010"),
				Arrays.asList(IdProvider.nextStringValues("IDT_DRAW", 3)));
		assertEquals("00000011", IdFactory.getIdProvider().nextStringValue("IDT_DRAW"));
		assertEquals("00000012", MaxValueUtil.nextStringValue("IDT_DRAW"));
		assertEquals(12, rows(c, "IDT_DRAW").getJSONObject(0).getJSONObject("data").getInt("idValue"));

		// the organ's own rule counts apart from the global one
		assertEquals("0001", IdProvider.nextStringValueByOrganId("IDT_DRAW", "IDT_ORG"));
		assertEquals(Arrays.asList("0002", "0003"),
				Arrays.asList(IdProvider.nextStringValueByOrganId("IDT_DRAW", "IDT_ORG", 2)));

		// by the organ's code: the seeded root organisation ROOT_ORGAN has the code ROOT
		save(c, rule(1, "IDT_BYCODE", "ROOT_ORGAN", "00", 3, null, null));
		assertEquals("001", IdFactory.getIdProvider().nextStringValueByOrganCode("IDT_BYCODE", "ROOT"));
		assertEquals(Arrays.asList("002", "003"),
				Arrays.asList(IdFactory.getIdProvider().nextStringValueByOrganCode("IDT_BYCODE", "ROOT", 2)));

		// getAllIds returns plain string maps keyed by column. The IDT_ORG row shows "3" after its
		// three draws.
		boolean listed = false;
		for (Map<String, String> id : IdFactory.getIdProvider().getAllIds())
			listed |= "IDT_DRAW".equals(id.get("ID_ID")) && "IDT_ORG".equals(id.get("ORGAN_ID")) && "3".equals(id.get("ID_VALUE"));
		assertTrue(listed);
	}

	@Test
	public void drawingNeedsADefinedRuleAndRoomForTheNumber() throws Exception {
		BspServer.Client c = admin();
		try {
			// A code with no rule at all fails with a SystemException whose message names the
			// code. A missing organ rule is reported with the organ id instead.
			IdProvider.nextStringValue("IDT_NONE");
			fail();
		} catch (SystemException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("IDT_NONE"));
		}
		try {
			IdProvider.nextStringValueByOrganId("IDT_DRAW2", "IDT_OTHER");
			fail();
		} catch (SystemException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("IDT_OTHER"));
		}

		// no prefix or suffix: a number longer than the rule's length is refused
		save(c, rule(1, "IDT_SHORT", null, "00", 1, null, null));
		assertArrayEquals(new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9" }, IdProvider.nextStringValues("IDT_SHORT", 9));
		try {
			IdProvider.nextStringValue("IDT_SHORT");
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("longer"));
		}
	}

	@Test
	public void aDailyRuleRestartsOnANewDay() throws Exception {
		BspServer.Client c = admin();
		// A rule of type "03" belonging to an organ; its first two draws count 001 and 002 on the
		// save date.
		save(c, rule(1, "IDT_DAY", "IDT_ORG", "03", 3, null, null));
		assertEquals("001", IdProvider.nextStringValueByOrganId("IDT_DAY", "IDT_ORG"));
		assertEquals("002", IdProvider.nextStringValueByOrganId("IDT_DAY", "IDT_ORG"));

		// the rule as it stood yesterday
		Map<String, Object> old = rule(3, "IDT_DAY", "IDT_ORG", "03", 3, null, null);
		((Map) old.get("data")).put("idValue", "2");
		((Map) old.get("data")).put("idDate", "20000101");
		c.command(CMD + "update", params("record", old));
		assertEquals(200, c.status);
		assertEquals("001", IdProvider.nextStringValueByOrganId("IDT_DAY", "IDT_ORG"));
		assertEquals(today, rows(c, "IDT_DAY", "IDT_ORG").getJSONObject(0).getJSONObject("data").getString("idDate"));
	}

	@Test
	public void aDatePartIsFilledInWhenDrawn() throws Exception {
		BspServer.Client c = admin();
		// At draw time the prefix's yyyymm is replaced by the current year and month, and the
		// prefix counts toward the length. "INV" (3) + 6 digits + "-" (1) makes 10, so the length
		// of 14 leaves 4 digits for the number: INV202401-0001 style values.
		save(c, rule(1, "IDT_DATED", null, "02", 14, "INVyyyymm-", null));
		// The first six characters of yyyyMMdd are the year and month that replace yyyymm.
		String month = today.substring(0, 6);
		assertEquals("INV" + month + "-0001", IdProvider.nextStringValue("IDT_DATED"));
		assertEquals(Arrays.asList("INV" + month + "-0002", "INV" + month + "-0003"),
				Arrays.asList(IdProvider.nextStringValues("IDT_DATED", 2)));
	}
}
