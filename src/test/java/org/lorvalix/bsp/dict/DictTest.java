package org.lorvalix.bsp.dict;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.lorvalix.bsp.test.BspServer;

public class DictTest {
	@Test
	public void queryDicts() throws Exception {
		BspServer.Client c = new BspServer.Client();
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("DICT_CODE@=", "NONE");
		JSONObject ds = c.command("query/org.lorvalix.bsp.dict.DictQueryCommand", p);
		assertEquals(200, c.status);
		assertEquals(0, ds.getInt("totalCount"));
	}
}
