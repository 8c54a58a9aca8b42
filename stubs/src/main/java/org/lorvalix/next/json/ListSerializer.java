/*
 * Stand-in for the framework's ListSerializer (the maker's framework is not available).
 */
package org.lorvalix.next.json;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists (and other collections) as {"javaClass":"java.util.ArrayList","list":[...]}; the elements
 * go through the owner.
 */
public class ListSerializer extends AbstractSerializer {
	private static final Class[] SERIALIZABLE_CLASSES = { Collection.class };
	private static final Class[] JSON_CLASSES = { JSONObject.class };

	public Class[] getSerializableClasses() {
		return SERIALIZABLE_CLASSES;
	}

	public Class[] getJSONClasses() {
		return JSON_CLASSES;
	}

	public Object marshall(SerializerState state, Object o) {
		JSONArray list = new JSONArray();
		state.enter(o);
		try {
			for (Object e : (Collection) o)
				list.put(ser.marshall(state, e));
		} finally {
			state.leave(o);
		}
		JSONObject ret = new JSONObject();
		ret.put("javaClass", o.getClass().getName());
		ret.put("list", list);
		return ret;
	}

	/**
	 * Makes a collection of the class named by javaClass when it can be made, else an ArrayList.
	 */
	public Object unmarshall(SerializerState state, Class clazz, Object o) throws UnmarshallException {
		JSONObject json = (JSONObject) o;
		Collection c;
		try {
			c = (Collection) Class.forName(json.getString("javaClass")).newInstance();
		} catch (Exception e) {
			c = new ArrayList();
		}
		JSONArray list = json.getJSONArray("list");
		for (int i = 0; i < list.length(); i++)
			c.add(ser.unmarshall(list.get(i)));
		return c;
	}
}
