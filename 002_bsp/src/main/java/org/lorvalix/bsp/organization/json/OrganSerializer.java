/*
 * Converts OrganJson organisation nodes to and from JSONObject in the same way as the employee
 * serializer. marshall writes the fields and a javaClass hint, then passes the childs list to the
 * inherited ser, so an organisation and its children nest level by level.
 */
package org.lorvalix.bsp.organization.json;

import java.util.List;

import org.json.JSONObject;
import org.lorvalix.bsp.organization.data.OrganJson;
import org.lorvalix.next.json.AbstractSerializer;
import org.lorvalix.next.json.MarshallException;
import org.lorvalix.next.json.SerializerState;
import org.lorvalix.next.json.UnmarshallException;

/**
 * 序列化器
 */
public class OrganSerializer extends AbstractSerializer {

	private static Class[] _JSONClasses = { JSONObject.class };

	public Class[] getJSONClasses() {
		return _JSONClasses;
	}

	public Class[] getSerializableClasses() {
		return new Class[] { OrganJson.class };
	}

	public Object marshall(SerializerState state, Object o)
			throws MarshallException {
		JSONObject ret = new JSONObject();
		ret.put("javaClass", "org.lorvalix.bsp.organization.data.OrganJson");
		OrganJson org = (OrganJson) o;
		ret.put("organCode", org.getOrganCode());
		ret.put("organName", org.getOrganName());
		ret.put("organType", org.getOrganType());
		ret.put("shortName", org.getShortName());
		ret.put("parentCode", org.getParentCode());

		ret.put("childs", ser.marshall(state, org.getChilds()));
		return ret;
	}

	public Object unmarshall(SerializerState state, Class clazz, Object o)
			throws UnmarshallException {
		OrganJson e = new OrganJson();
		JSONObject json = (JSONObject) o;
		// Unlike the employee form, organType and shortName are also required here; only
		// parentCode may be absent, and it then becomes null.
		e.setOrganCode(json.getString("organCode"));
		e.setOrganName(json.getString("organName"));
		e.setOrganType(json.getString("organType"));
		e.setShortName(json.getString("shortName"));
		e.setParentCode(json.optString("parentCode", null));

		// A missing or non-object childs entry makes getJSONObject throw, so every node, leaves
		// included, must carry a childs entry.
		JSONObject childsJson = json.getJSONObject("childs");
		e.setChilds((List) ser.unmarshall(childsJson));
		return e;
	}
}
