/*
 * Exercises the location commands on a test server through an admin client: grid records go out as
 * maps, and replies come back as JSON data sets. The shared fixture `tree` creates country LC,
 * three area types and a three-level area chain. It runs at most once per run, because it checks
 * the country list first. Tests that need the chain call it before anything else. `call` insists
 * on HTTP 200, so the cases expected to fail call `c.command` directly and check for 500. The last
 * test reads the same stored tree in-process through LocationFactory instead of over HTTP.
 */
package org.lorvalix.bsp.ext.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.lorvalix.bsp.test.Commands.admin;
import static org.lorvalix.bsp.test.Commands.params;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.lorvalix.bsp.share.location.LocationFactory;
import org.lorvalix.bsp.share.location.bean.CantView;
import org.lorvalix.bsp.test.BspServer;

/**
 * Countries, area types, the area tree and workplaces kept through the location commands, and the
 * area tree read by other code through LocationFactory.
 */
public class LocationTest {
	/**
	 * Command paths take the command class and then "/" and a method name; query paths without a
	 * method run the query itself.
	 */
	private static final String CMD = "ajax/org.lorvalix.bsp.ext.location.cmd.";
	private static final String QUERY = "query/org.lorvalix.bsp.ext.location.cmd.";

	/** A record of the grid, its properties given as name, value pairs. */
	private static Map<String, Object> record(int state, String... data) {
		// The values come in name, value pairs, so `record(1, "countryCode", "LC")` gives the data
		// {countryCode: LC}. An odd count throws ArrayIndexOutOfBoundsException on the last name.
		// In these tests, state 1 marks a new record and state 3 an edited one.
		Map<String, Object> values = new HashMap<String, Object>();
		for (int i = 0; i < data.length; i += 2)
			values.put(data[i], data[i + 1]);
		Map<String, Object> record = new HashMap<String, Object>();
		// Names the class the server reads the map as, next to its state and data.
		record.put("javaClass", "org.lorvalix.next.data.Record");
		record.put("state", state);
		record.put("data", values);
		return record;
	}

	private static JSONObject call(BspServer.Client c, String path, Object... keysAndValues) throws Exception {
		JSONObject reply = c.command(path, params(keysAndValues));
		// The reply text is the failure message, so a refused call shows the server's error.
		assertEquals(reply.toString(), 200, c.status);
		return reply;
	}

	/** One property of each record of a data set. */
	private static List<String> column(JSONObject dataSet, String property) {
		List<String> values = new ArrayList<String>();
		JSONArray records = dataSet.getJSONArray("records");
		for (int i = 0; i < records.length(); i++)
			values.add(records.getJSONObject(i).getJSONObject("data").optString(property, null));
		return values;
	}

	/**
	 * Every area belongs to country LC, is in use, and repeats its name as its short name. Its
	 * superCode is the parent area, or the country code LC for a top-level area.
	 */
	private static Map<String, Object> cant(String code, String name, String type, String superCode) {
		return record(1, "cantCode", code, "cantName", name, "shortName", name, "cantType", type, "superCode", superCode,
				"countryCode", "LC", "inuse", "1");
	}

	/** Country LC, types LP/LT/LD and the tree LC01 > LC0101 > LC010101, once per test run. */
	private static synchronized void tree(BspServer.Client c) throws Exception {
		// If LC is already listed, an earlier test built the tree. Saving it again would be
		// refused as a duplicate, as anAreaCodeIsAddedOnce shows. The method is synchronized so
		// two tests cannot both pass this check.
		if (column(c.command(QUERY + "CountryQueryCmd", params()), "countryCode").contains("LC"))
			return;
		// The country and the types are saved before the areas, because each area refers to both.
		call(c, CMD + "CountryCmd/saveCountry", "rcds", new Object[] { record(1, "countryCode", "LC", "inuse", "1") });
		call(c, CMD + "CantTypeCmd/saveCantType", "rcds", new Object[] {
				record(1, "cantType", "LP", "typeName", "Province", "inuse", "1"),
				record(1, "cantType", "LT", "typeName", "City", "inuse", "1"),
				record(1, "cantType", "LD", "typeName", "District", "inuse", "1") });
		call(c, CMD + "CantCmd/saveCant", "rcds", new Object[] { cant("LC01", "Lake Province", "LP", "LC"),
				cant("LC0101", "Lake City", "LT", "LC01"), cant("LC010101", "Old Town", "LD", "LC0101") });
	}

	@Test
	public void countries() throws Exception {
		BspServer.Client c = admin();
		call(c, CMD + "CountryCmd/saveCountry", "rcds", new Object[] { record(1, "countryCode", "LX", "inuse", "1") });
		assertTrue(column(call(c, QUERY + "CountryQueryCmd"), "countryCode").contains("LX"));

		// a code already there: nothing of the batch is added, the reply names the code
		JSONObject refused = c.command(CMD + "CountryCmd/saveCountry", params("rcds", new Object[] {
				record(1, "countryCode", "LY", "inuse", "1"), record(1, "countryCode", "LX", "inuse", "1") }));
		// Adding LY and the existing LX together is refused as a whole.
		assertEquals(500, c.status);
		// The message lists the codes already present, each followed by ";".
		assertTrue(refused.getString("errorMessage"), refused.getString("errorMessage").contains("LX;"));
		// LY is absent, which shows that the valid half of the batch was not kept either.
		assertFalse(column(call(c, QUERY + "CountryQueryCmd"), "countryCode").contains("LY"));

		// out of use: no longer listed
		call(c, CMD + "CountryCmd/saveCountry", "rcds", new Object[] { record(3, "countryCode", "LX", "inuse", "0") });
		assertFalse(column(call(c, QUERY + "CountryQueryCmd"), "countryCode").contains("LX"));
		// An errI of "[]" means no other record refers to LX, so it can be removed.
		assertEquals("[]", call(c, CMD + "CountryCmd/checkReferenced", "ids", new String[] { "LX" }).getString("errI"));
		call(c, CMD + "CountryCmd/removeCountry", "ids", new String[] { "LX" });
	}

	@Test
	public void areaTypes() throws Exception {
		BspServer.Client c = admin();
		call(c, CMD + "CantTypeCmd/saveCantType", "rcds", new Object[] {
				record(1, "cantType", "LQ", "typeName", "Quarter", "inuse", "1") });
		assertTrue(column(call(c, QUERY + "CantTypeQueryCmd"), "cantType").contains("LQ"));
		call(c, CMD + "CantTypeCmd/saveCantType", "rcds", new Object[] {
				record(3, "cantType", "LQ", "typeName", "Quarters", "inuse", "1") });
		assertTrue(column(call(c, QUERY + "CantTypeQueryCmd"), "typeName").contains("Quarters"));
		assertEquals("[]", call(c, CMD + "CantTypeCmd/checkReferenced", "ids", new String[] { "LQ" }).getString("errI"));
		call(c, CMD + "CantTypeCmd/removeCantType", "ids", new String[] { "LQ" });
		assertFalse(column(call(c, QUERY + "CantTypeQueryCmd"), "cantType").contains("LQ"));
	}

	@Test
	public void areasAndTheTreeHelp() throws Exception {
		BspServer.Client c = admin();
		tree(c);
		// The "@=" suffix filters a column by equality, and the count of 3 is the three areas of
		// the chain.
		assertEquals(3, call(c, QUERY + "CantQueryCmd", "COUNTRY_CODE@=", "LC").getInt("totalCount"));

		// the help tree: the synthetic root, a real root, and the children of a node
		JSONObject root = call(c, CMD + "CantCmd/getRootForHelp", "rootId", "").getJSONObject("rootRecord").getJSONObject("data");
		assertEquals("rootId", root.getString("cantCode"));
		assertEquals("-1", root.getString("superCode"));
		root = call(c, CMD + "CantCmd/getRootForHelp", "rootId", "LC01").getJSONObject("rootRecord").getJSONObject("data");
		assertEquals("Lake Province", root.getString("cantName"));
		// Only the direct child of LC01 is returned, not the grandchild LC010101. superName
		// carries the parent's name.
		JSONObject children = call(c, QUERY + "CantQueryCmd/getSelectHelp", "cantCode", "LC01");
		assertEquals("[LC0101]", column(children, "cantCode").toString());
		assertEquals("[Lake Province]", column(children, "superName").toString());

		// shown types and choosable types: a shown area of another type is not choosable (in use "")
		JSONObject districts = call(c, QUERY + "CantQueryCmd/getSelectHelp", "cantCode", "LC0101", "showCantType", "LD,LT",
				"choiceCantType", "LT");
		// LC010101 is of type LD, so it is shown (LD is in the shown list) but left unchoosable
		// (LD is not the choice type LT).
		assertEquals("[LC010101]", column(districts, "cantCode").toString());
		assertEquals("", column(districts, "inuse").get(0));
		// The only child of LC0101 is of type LD, so showing only LT leaves nothing.
		assertEquals(0, call(c, QUERY + "CantQueryCmd/getSelectHelp", "cantCode", "LC0101", "showCantType", "LT")
				.getInt("count"));
		// Without a cantCode the select help fails with 500.
		c.command(QUERY + "CantQueryCmd/getSelectHelp", params());
		assertEquals(500, c.status);
	}

	@Test
	public void anAreaCodeIsAddedOnce() throws Exception {
		BspServer.Client c = admin();
		tree(c);
		// LC0101 already exists, so the whole batch is refused with a BusinessException that names
		// it, and the new LC02 is not saved.
		JSONObject refused = c.command(CMD + "CantCmd/saveCant", params("rcds", new Object[] {
				cant("LC02", "River Province", "LP", "LC"), cant("LC0101", "Lake City", "LT", "LC01") }));
		assertEquals(500, c.status);
		assertEquals("org.lorvalix.next.core.BusinessException", refused.getString("errorClass"));
		assertTrue(refused.getString("errorMessage").contains("LC0101"));
		assertEquals(0, call(c, QUERY + "CantQueryCmd", "CANT_CODE@=", "LC02").getInt("count"));
	}

	@Test
	public void referencesAreReportedBeforeRemoving() throws Exception {
		BspServer.Client c = admin();
		tree(c);
		// Only codes that some area refers to come back, joined by commas. The unknown LZ is left
		// out.
		assertEquals("LC", call(c, CMD + "CantCmd/referencedCountry", "ids", new String[] { "LC", "LZ" }).getString("errI"));
		String types = call(c, CMD + "CantCmd/referencedCantType", "ids", new String[] { "LP", "LD", "LZ" }).getString("errI");
		assertEquals(2, types.split(",").length);
		assertTrue(types.contains("LP") && types.contains("LD"));
		// LC0101 is the parent of LC010101, while LC010101 has no children.
		assertEquals("LC0101", call(c, CMD + "CantCmd/referencedSuperCode", "ids", new String[] { "LC0101", "LC010101" })
				.getString("errI"));
		// When nothing is referenced, the reply has no errI key at all, not an empty one.
		assertFalse(call(c, CMD + "CantCmd/referencedSuperCode", "ids", new String[] { "LC010101" }).has("errI"));
		// checkReferenced answers in a different form: a bracketed list, here empty for LC01.
		assertEquals("[]", call(c, CMD + "CantCmd/checkReferenced", "ids", new String[] { "LC01" }).getString("errI"));

		// a leaf area nothing refers to can go
		call(c, CMD + "CantCmd/saveCant", "rcds", new Object[] { cant("LC010102", "New Town", "LD", "LC0101") });
		// The leaf LC010102 is added only so that it can be removed.
		call(c, CMD + "CantCmd/removeCant", "ids", new String[] { "LC010102" });
		assertEquals(0, call(c, QUERY + "CantQueryCmd", "CANT_CODE@=", "LC010102").getInt("count"));
	}

	@Test
	public void workplaces() throws Exception {
		BspServer.Client c = admin();
		tree(c);
		// Each new record gets a generated id in newIds, in record order, each 30 characters long.
		JSONArray ids = call(c, CMD + "WorkplaceCmd/saveWorkplace", "rcds", new Object[] {
				record(1, "cantCode", "LC010101"), record(1, "cantCode", "LC010101") }).getJSONArray("newIds");
		assertEquals(2, ids.length());
		assertEquals(30, ids.getString(0).length());
		List<String> listed = column(call(c, QUERY + "WorkplaceQueryCmd", "CANT_CODE@=", "LC010101"), "workplaceId");
		assertTrue(listed.contains(ids.getString(0)) && listed.contains(ids.getString(1)));

		// the area is in use by a workplace; an edit keeps the id and gets no new one
		assertEquals("LC010101", call(c, CMD + "WorkplaceCmd/referencedCant", "ids", new String[] { "LC010101", "LC01" })
				.getString("errI"));
		// With state 3 and its workplaceId given, the second workplace moves to LC0101 in place.
		JSONObject edited = call(c, CMD + "WorkplaceCmd/saveWorkplace", "rcds", new Object[] {
				record(3, "workplaceId", ids.getString(1), "cantCode", "LC0101") });
		assertTrue(edited.isNull("newIds"));
		assertEquals("[" + ids.getString(1) + "]",
				column(call(c, QUERY + "WorkplaceQueryCmd", "CANT_CODE@=", "LC0101"), "workplaceId").toString());

		// Once both workplaces are removed, LC010101 is no longer reported as referenced.
		call(c, CMD + "WorkplaceCmd/removeWorkplace", "ids", new String[] { ids.getString(0), ids.getString(1) });
		assertEquals(0, call(c, QUERY + "WorkplaceQueryCmd", "CANT_CODE@=", "LC010101").getInt("count"));
		assertFalse(call(c, CMD + "WorkplaceCmd/referencedCant", "ids", new String[] { "LC010101" }).has("errI"));
	}

	@Test
	public void otherCodeReadsTheAreaTree() throws Exception {
		// The areas saved over HTTP are read back in-process from the same store.
		tree(admin());
		CantView city = LocationFactory.getCantByCantCode("LC0101");
		assertEquals("Lake City", city.getCantName());
		// An unknown code gives null rather than an exception.
		assertNull(LocationFactory.getCantByCantCode("LC09"));

		// Walks up from LC010101 to the ancestor of the asked type: LP gives LC01 and LT gives
		// LC0101.
		assertEquals("LC01", LocationFactory.getUpperCantByCantCodeAndCantType("LC010101", "LP").getCantCode());
		assertEquals("LC0101", LocationFactory.getUpperCantByCantCodeAndCantType("LC010101", "LT").getCantCode());
		// an area of the asked type is its own answer
		assertEquals("LC010101", LocationFactory.getUpperCantByCantCodeAndCantType("LC010101", "LD").getCantCode());
		// With no area of the type in the chain, a view is still returned, but its code is null.
		assertNull(LocationFactory.getUpperCantByCantCodeAndCantType("LC010101", "LZ").getCantCode());

		// the areas right below, and with true the area itself after them
		List<CantView> below = LocationFactory.getUnderlingCantByCantCode("LC01", false);
		assertEquals(1, below.size());
		assertEquals("LC0101", below.get(0).getCantCode());
		// With true, the area itself is appended after its children, so it sits at index 1.
		below = LocationFactory.getUnderlingCantByCantCode("LC01", true);
		assertEquals(2, below.size());
		assertEquals("LC01", below.get(1).getCantCode());
	}
}
