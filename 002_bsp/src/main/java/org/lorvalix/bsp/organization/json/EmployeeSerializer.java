/*
 * Converts EmployeeJson beans to and from JSONObject for the serializer framework;
 * getSerializableClasses and getJSONClasses declare which pair it handles. marshall writes flat
 * fields plus a javaClass hint and hands the posts list to the inherited ser, and unmarshall
 * reverses this using the same keys.
 */
package org.lorvalix.bsp.organization.json;

import java.util.List;

import org.json.JSONObject;
import org.lorvalix.bsp.organization.data.EmployeeJson;
import org.lorvalix.next.json.AbstractSerializer;
import org.lorvalix.next.json.MarshallException;
import org.lorvalix.next.json.SerializerState;
import org.lorvalix.next.json.UnmarshallException;

public class EmployeeSerializer extends AbstractSerializer {

	private static Class[] _JSONClasses = { JSONObject.class };

	public Class[] getJSONClasses() {
		return _JSONClasses;
	}

	public Class[] getSerializableClasses() {
		return new Class[] { EmployeeJson.class };
	}

	public Object marshall(SerializerState state, Object o)
			throws MarshallException {
		JSONObject ret = new JSONObject();
		ret.put("javaClass", "org.lorvalix.bsp.organization.data.EmployeeJson");
		EmployeeJson e = (EmployeeJson) o;
		ret.put("organCode", e.getOrganCode());
		ret.put("organName", e.getOrganName());
		ret.put("corpId", e.getCorpCode());
		// Corp and dept codes are written under corpId and deptId, and unmarshall reads those same
		// keys, so a round trip keeps them.
		ret.put("deptId", e.getDeptCode());
		ret.put("shortName", e.getShortName());
		ret.put("parentCode", e.getParentCode());
		ret.put("posts", ser.marshall(state, e.getPosts()));
		return ret;
	}

	public Object unmarshall(SerializerState state, Class clazz, Object o)
			throws UnmarshallException {
		EmployeeJson e = new EmployeeJson();
		JSONObject json = (JSONObject) o;
		// organCode and organName are required, because getString throws when either is missing;
		// the optString fields below fall back to null.
		e.setOrganCode(json.getString("organCode"));
		e.setOrganName(json.getString("organName"));
		e.setCorpCode(json.optString("corpId", null));
		e.setShortName(json.optString("shortName", null));
		e.setDeptCode(json.optString("deptId", null));
		e.setParentCode(json.optString("parentCode", null));

		// posts must be present as an object, the form ser.marshall produced, and ser.unmarshall
		// turns it back into the list.
		JSONObject postsJson = json.getJSONObject("posts");
		e.setPosts((List) ser.unmarshall(postsJson));
		return e;
	}
}
