/*
 * Stand-in for the framework's AbstractSerializer (the maker's framework is not available).
 */
package org.lorvalix.next.json;

/**
 * A serializer for some Java classes; once registered with a JSONSerializer it is tried first for
 * its classes, and reaches the owner through ser for the values it holds.
 */
public abstract class AbstractSerializer {
	protected JSONSerializer ser;

	public AbstractSerializer() {
	}

	public void setOwner(JSONSerializer ser) {
		this.ser = ser;
	}

	/**
	 * @return the Java classes this serializer handles (subclasses included)
	 */
	public abstract Class[] getSerializableClasses();

	/**
	 * @return the JSON classes it makes
	 */
	public abstract Class[] getJSONClasses();

	public abstract Object marshall(SerializerState state, Object o) throws MarshallException;

	public abstract Object unmarshall(SerializerState state, Class clazz, Object o) throws UnmarshallException;
}
