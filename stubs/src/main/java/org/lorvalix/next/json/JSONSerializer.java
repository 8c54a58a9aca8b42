/*
 * Stand-in for the framework's JSONSerializer (the maker's framework is not available).
 */
package org.lorvalix.next.json;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;

/**
 * Turns Java objects into org.json values and back, with "javaClass" hints.
 * <p>
 * Marshalling: strings, numbers and booleans as they are, enums by name; dates as
 * "yyyy-MM-dd HH:mm:ss"; arrays as JSON arrays; collections through ListSerializer; maps as
 * {"javaClass":..,"map":{..}}; a Record as
 * {"javaClass":"org.lorvalix.next.data.Record","state":n,"data":{..}}; a DataSet as
 * {"javaClass":"org.lorvalix.next.data.DataSet","records":[..],"count":n,"totalCount":n,
 * "idProperty":..}; other objects as beans: "javaClass" and their readable properties.
 * <p>
 * Unmarshalling: a string stays a string, a number becomes its text, a boolean a Boolean; an
 * array of records becomes a Record[], one of strings or numbers a String[]; an object without
 * "javaClass" or with the Record one becomes a Record; a map form a Map (a ParameterSet for its
 * class); an object naming a bean class that bean.
 * <p>
 * Registered serializers are tried first for their classes. Besides strings, numbers and
 * booleans, the types above are only handled once registerDefaultSerializers was called.
 */
public class JSONSerializer {
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private final List<AbstractSerializer> serializers = new ArrayList<AbstractSerializer>();
	private boolean defaults;

	public JSONSerializer() {
	}

	/**
	 * Handles the default types: lists, maps, arrays, dates, beans and the data types.
	 */
	public void registerDefaultSerializers() {
		defaults = true;
		registerSerializer(new ListSerializer());
	}

	/**
	 * Registers a serializer, tried before those registered earlier, and makes this its owner.
	 */
	public void registerSerializer(AbstractSerializer s) {
		s.setOwner(this);
		serializers.add(0, s);
	}

	public Object marshall(SerializerState state, Object o) throws MarshallException {
		if (o == null)
			return JSONObject.NULL;
		AbstractSerializer s = serializerFor(o.getClass());
		if (s != null)
			return s.marshall(state, o);
		if (o instanceof String || o instanceof Number || o instanceof Boolean)
			return o;
		if (o instanceof Character)
			return o.toString();
		if (o instanceof Enum)
			return ((Enum) o).name();
		if (!defaults)
			throw new MarshallException("no serializer for " + o.getClass().getName());
		if (o instanceof java.util.Date)
			return new SimpleDateFormat(DATE_FORMAT).format((java.util.Date) o);
		state.enter(o);
		try {
			if (o.getClass().isArray()) {
				JSONArray a = new JSONArray();
				for (int i = 0; i < Array.getLength(o); i++)
					a.put(marshall(state, Array.get(o, i)));
				return a;
			}
			JSONObject json = new JSONObject();
			if (o instanceof Record) {
				json.put("javaClass", Record.class.getName());
				json.put("state", ((Record) o).getState());
				json.put("data", marshallMap(state, ((Record) o).getData()));
			} else if (o instanceof DataSet) {
				DataSet ds = (DataSet) o;
				json.put("javaClass", DataSet.class.getName());
				json.put("records", marshallRecords(state, ds.getRecordSet()));
				json.put("count", ds.getCount());
				json.put("totalCount", ds.getTotalCount());
				json.put("idProperty", marshall(state, ds.getMetaData().getIdProperty()));
			} else if (o instanceof Map) {
				json.put("javaClass", o instanceof ParameterSet ? ParameterSet.class.getName() : o.getClass().getName());
				json.put("map", marshallMap(state, (Map) o));
			} else {
				json.put("javaClass", o.getClass().getName());
				for (PropertyDescriptor pd : Introspector.getBeanInfo(o.getClass(), Object.class).getPropertyDescriptors()) {
					if (pd.getReadMethod() != null)
						json.put(pd.getName(), marshall(state, pd.getReadMethod().invoke(o)));
				}
			}
			return json;
		} catch (MarshallException e) {
			throw e;
		} catch (Exception e) {
			throw new MarshallException("cannot marshall a " + o.getClass().getName(), e);
		} finally {
			state.leave(o);
		}
	}

	/**
	 * The DataSet records go as a JSON array of records, not in the list form.
	 */
	private JSONArray marshallRecords(SerializerState state, List records) {
		JSONArray a = new JSONArray();
		for (Object r : records)
			a.put(marshall(state, r));
		return a;
	}

	private JSONObject marshallMap(SerializerState state, Map<?, ?> map) {
		JSONObject json = new JSONObject();
		for (Map.Entry<?, ?> e : map.entrySet())
			json.put(String.valueOf(e.getKey()), marshall(state, e.getValue()));
		return json;
	}

	/**
	 * Turns a JSON value (as org.json reads it) into a Java object by the rules in the class
	 * comment.
	 */
	public Object unmarshall(Object json) throws UnmarshallException {
		if (json == null || json == JSONObject.NULL)
			return null;
		if (json instanceof Boolean)
			return json;
		if (!(json instanceof JSONArray) && !(json instanceof JSONObject))
			return json.toString();
		if (json instanceof JSONObject && ((JSONObject) json).has("javaClass")) {
			JSONObject o = (JSONObject) json;
			Class c;
			try {
				c = Class.forName(o.getString("javaClass"), false, getClass().getClassLoader());
			} catch (ClassNotFoundException e) {
				throw new UnmarshallException("unknown javaClass " + o.getString("javaClass"), e);
			}
			AbstractSerializer s = serializerFor(c);
			if (s != null)
				return s.unmarshall(new SerializerState(), c, o);
			if (!defaults)
				throw new UnmarshallException("no serializer for " + c.getName());
			if (c == Record.class)
				return toRecord(o.getJSONObject("data"), o.optInt("state"));
			if (Map.class.isAssignableFrom(c)) {
				Map m = ParameterSet.class.isAssignableFrom(c) ? new ParameterSet() : new HashMap();
				JSONObject map = o.getJSONObject("map");
				for (String key : map.keySet())
					m.put(key, unmarshall(map.get(key)));
				return m;
			}
			return toBean(c, o);
		}
		if (!defaults)
			throw new UnmarshallException("no serializer for " + json);
		if (json instanceof JSONObject)
			return toRecord((JSONObject) json, ((JSONObject) json).optInt("state"));
		JSONArray a = (JSONArray) json;
		Object[] items = new Object[a.length()];
		boolean records = items.length > 0, strings = true;
		for (int i = 0; i < items.length; i++) {
			items[i] = unmarshall(a.get(i));
			records &= items[i] instanceof Record;
			strings &= items[i] == null || items[i] instanceof String;
		}
		Class type = records ? Record.class : strings ? String.class : Object.class;
		Object[] ret = (Object[]) Array.newInstance(type, items.length);
		System.arraycopy(items, 0, ret, 0, items.length);
		return ret;
	}

	private Record toRecord(JSONObject data, int state) throws UnmarshallException {
		Record r = new Record();
		r.setState(state);
		for (String key : data.keySet())
			r.set(key, unmarshall(data.get(key)));
		return r;
	}

	/**
	 * Sets the bean's properties found in the object, converted to their types.
	 */
	private Object toBean(Class c, JSONObject o) throws UnmarshallException {
		try {
			Object bean = c.newInstance();
			for (PropertyDescriptor pd : Introspector.getBeanInfo(c, Object.class).getPropertyDescriptors()) {
				if (pd.getWriteMethod() == null || !o.has(pd.getName()))
					continue;
				Object value = Record.convert(unmarshall(o.get(pd.getName())), pd.getPropertyType());
				if (value != null || !pd.getPropertyType().isPrimitive())
					pd.getWriteMethod().invoke(bean, value);
			}
			return bean;
		} catch (UnmarshallException e) {
			throw e;
		} catch (Exception e) {
			throw new UnmarshallException("cannot make a " + c.getName(), e);
		}
	}

	private AbstractSerializer serializerFor(Class c) {
		for (AbstractSerializer s : serializers) {
			for (Class k : s.getSerializableClasses()) {
				if (k.isAssignableFrom(c))
					return s;
			}
		}
		return null;
	}
}
