/*
 * Stand-in for the framework's Record (the maker's framework is not available).
 */
package org.lorvalix.next.data;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.lorvalix.next.dao.Column;

/**
 * One row of data: a live map of values and the edit state of the client record (1 new, 2
 * deleted, 3 modified, 0 unchanged).
 */
public class Record implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int STATE_NEW = 1;
	public static final int STATE_DELETED = 2;
	public static final int STATE_MODIFIED = 3;

	private Map<String, Object> data = new HashMap<String, Object>();
	private int state;

	public Record() {
	}

	public Record(Object bean) {
		fromBean(bean);
	}

	public Object get(String key) {
		return data.get(key);
	}

	public void set(String key, Object value) {
		data.put(key, value);
	}

	public Map getData() {
		return data;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Copies the values to the bean's properties, matched by property name, then without regard to
	 * case, then by the column name of the property; the state goes along to a StatefulDatabean.
	 */
	public <T> T toBean(Class<T> beanClass) {
		try {
			T bean = beanClass.newInstance();
			Map<String, String> keys = new HashMap<String, String>();
			for (String k : data.keySet())
				keys.put(k.toUpperCase(), k);
			for (PropertyDescriptor pd : properties(beanClass)) {
				if (pd.getWriteMethod() == null)
					continue;
				String key = data.containsKey(pd.getName()) ? pd.getName() : keys.get(pd.getName().toUpperCase());
				if (key == null) {
					String column = columnName(beanClass, pd.getName());
					key = column == null ? null : keys.get(column.toUpperCase());
				}
				if (key == null)
					continue;
				Object value = convert(data.get(key), pd.getPropertyType());
				if (value != null || !pd.getPropertyType().isPrimitive())
					pd.getWriteMethod().invoke(bean, value);
			}
			if (bean instanceof StatefulDatabean)
				((StatefulDatabean) bean).setState(state);
			return bean;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot make a " + beanClass.getName() + " of the record", e);
		}
	}

	/**
	 * Copies the bean's readable properties (and its state) into this record.
	 */
	public void fromBean(Object bean) {
		if (bean instanceof Record) {
			data.putAll(((Record) bean).data);
			state = ((Record) bean).state;
			return;
		}
		if (bean instanceof Map) {
			data.putAll((Map) bean);
			return;
		}
		try {
			for (PropertyDescriptor pd : properties(bean.getClass())) {
				if (pd.getReadMethod() != null && !"state".equals(pd.getName()) && !"deleted".equals(pd.getName()))
					data.put(pd.getName(), pd.getReadMethod().invoke(bean));
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot read the bean " + bean.getClass().getName(), e);
		}
		if (bean instanceof StatefulDatabean)
			state = ((StatefulDatabean) bean).getState();
	}

	public String toString() {
		return "Record" + data + (state == 0 ? "" : "@" + state);
	}

	private static PropertyDescriptor[] properties(Class c) throws Exception {
		BeanInfo info = Introspector.getBeanInfo(c, Object.class);
		return info.getPropertyDescriptors();
	}

	private static String columnName(Class c, String property) {
		for (Class k = c; k != null && k != Object.class; k = k.getSuperclass()) {
			try {
				Field f = k.getDeclaredField(property);
				Column col = f.getAnnotation(Column.class);
				return col == null || "".equals(col.name()) ? null : col.name();
			} catch (NoSuchFieldException e) {
				// look in the super class
			}
		}
		return null;
	}

	/**
	 * Converts a value read from the client or the database to a property type.
	 */
	public static Object convert(Object value, Class type) {
		if (value == null)
			return null;
		if (type.isInstance(value))
			return value;
		String s = value.toString();
		if (type == String.class)
			return s;
		if (s.trim().length() == 0)
			return null;
		if (type == int.class || type == Integer.class)
			return Integer.valueOf(new BigDecimal(s.trim()).intValue());
		if (type == long.class || type == Long.class)
			return Long.valueOf(new BigDecimal(s.trim()).longValue());
		if (type == double.class || type == Double.class)
			return Double.valueOf(s.trim());
		if (type == float.class || type == Float.class)
			return Float.valueOf(s.trim());
		if (type == short.class || type == Short.class)
			return Short.valueOf(new BigDecimal(s.trim()).shortValue());
		if (type == boolean.class || type == Boolean.class)
			return Boolean.valueOf("1".equals(s) || "true".equalsIgnoreCase(s));
		if (type == BigDecimal.class)
			return new BigDecimal(s.trim());
		if (type == java.sql.Timestamp.class)
			return java.sql.Timestamp.valueOf(s.trim());
		if (type == java.sql.Date.class)
			return java.sql.Date.valueOf(s.trim().substring(0, 10));
		if (type == java.util.Date.class)
			return value instanceof java.util.Date ? value
					: s.trim().length() > 10 ? java.sql.Timestamp.valueOf(s.trim()) : java.sql.Date.valueOf(s.trim());
		return value;
	}
}
