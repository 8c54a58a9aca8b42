package org.lorvalix.bsp.test;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Small helpers the tests share: the running program's database, the administrator's browser,
 * the parameters and records commands take, and reading their replies.
 */
public class Commands {

	/** The running program's database. */
	public static JdbcTemplate db() throws Exception {
		BspServer.base();
		return new JdbcTemplate(DataSourceFactory.defaultFactory.getDataSource("dataSource"));
	}

	public static int count(String sql, Object... args) throws Exception {
		return db().queryForObject(sql, Integer.class, args);
	}

	/**
	 * An application with one module holding one function, as the catalogue stores them; operations
	 * with this function code belong to the application.
	 */
	public static void function(String appCode, String moduleCode, String functionCode) throws Exception {
		JdbcTemplate db = db();
		db.update("MERGE INTO PUB_APPS (APP_CODE, APP_NAME) KEY (APP_CODE) VALUES (?, ?)", appCode, appCode);
		db.update("MERGE INTO PUB_MODULES (MODULE_CODE, MODULE_NAME, PARENT_MODULE_CODE, IS_LEAF_MODULE, APP_CODE,"
				+ " MODULE_PATH, MODULE_PATH_NAME) KEY (MODULE_CODE) VALUES (?, ?, '-1', '1', ?, ?, ?)", moduleCode,
				moduleCode, appCode, appCode + "#" + moduleCode, moduleCode);
		db.update("MERGE INTO PUB_FUNCTIONS (FUNCTION_CODE, FUNCTION_NAME, MODULE_CODE) KEY (FUNCTION_CODE)"
				+ " VALUES (?, ?, ?)", functionCode, functionCode, moduleCode);
	}

	/** A browser signed in as the administrator. */
	public static BspServer.Client admin() throws Exception {
		BspServer.Client c = new BspServer.Client();
		c.login("admin", "admin");
		return c;
	}

	/** A browser signed in as the user, which must reach the main page. */
	public static BspServer.Client login(String user, String password) throws Exception {
		BspServer.Client c = new BspServer.Client();
		assertTrue(c.login(user, password).endsWith("/jsp/bsp/main.jsp"));
		return c;
	}

	/** Command parameters from keys and values; a null value leaves its key out. */
	public static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			if (keysAndValues[i + 1] != null)
				m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return m;
	}

	/** Command parameters from keys and values, null values included. */
	public static Map<String, Object> params(Object... keysAndValues) {
		Map<String, Object> p = new HashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			p.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return p;
	}

	/** A record in the given state (1 new, 3 changed) with the fields given. */
	public static Map<String, Object> record(int state, Object... keysAndValues) {
		Map<String, Object> r = new HashMap<String, Object>();
		r.put("javaClass", "org.lorvalix.next.data.Record");
		r.put("state", state);
		r.put("data", map(keysAndValues));
		return r;
	}

	/** The fields of each record of a query reply. */
	public static List<JSONObject> data(JSONObject dataSet) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		if (dataSet.has("records"))
			for (Object r : dataSet.getJSONArray("records"))
				rows.add(((JSONObject) r).getJSONObject("data"));
		return rows;
	}

	/** One field of each record of a query reply, in order. */
	public static List<String> codes(JSONObject dataSet, String field) {
		List<String> codes = new ArrayList<String>();
		for (JSONObject r : data(dataSet))
			codes.add(r.optString(field));
		return codes;
	}

	/** The record of a query reply whose field has the value. */
	public static JSONObject byCode(JSONObject dataSet, String field, String value) {
		for (JSONObject r : data(dataSet))
			if (value.equals(r.optString(field)))
				return r;
		throw new AssertionError("no " + field + "=" + value + " in " + dataSet);
	}

	/** The record (or its fields) of a reply whose field has the value. */
	public static JSONObject byValue(JSONObject ds, String field, String value) {
		JSONArray records = ds.getJSONArray("records");
		for (int i = 0; i < records.length(); i++) {
			JSONObject r = records.getJSONObject(i);
			r = r.has("data") ? r.getJSONObject("data") : r;
			if (value.equals(r.opt(field)))
				return r;
		}
		throw new AssertionError("no record with " + field + "=" + value + " in " + ds);
	}

	/** One field of each record (or its fields) of a reply, in order. */
	public static List<Object> values(JSONObject ds, String field) {
		List<Object> values = new ArrayList<Object>();
		JSONArray records = ds.getJSONArray("records");
		for (int i = 0; i < records.length(); i++) {
			JSONObject r = records.getJSONObject(i);
			values.add((r.has("data") ? r.getJSONObject("data") : r).get(field));
		}
		return values;
	}

	/** The menu item id a catalogue query with its menu gives the entry with this code. */
	public static String menuId(BspServer.Client c, String query, String key, String code) throws Exception {
		return data(c.command("query/org.lorvalix.bsp.permit.pap.function.cmd." + query, map(key, code))).get(0)
				.getString("menuId");
	}

	public static List<String> list(String... values) {
		List<String> l = new ArrayList<String>();
		for (String v : values)
			l.add(v);
		return l;
	}

	/** A zip file of entries given as name, text, name, text... */
	public static byte[] zip(String... nameAndText) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(buf);
		for (int i = 0; i < nameAndText.length; i += 2) {
			zip.putNextEntry(new ZipEntry(nameAndText[i]));
			zip.write(nameAndText[i + 1].getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		zip.close();
		return buf.toByteArray();
	}
}
