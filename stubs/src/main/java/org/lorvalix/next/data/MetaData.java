/*
 * Stand-in for the framework's data set meta data (the maker's framework is not available).
 */
package org.lorvalix.next.data;

import java.io.Serializable;

/**
 * Names the key field of the records of a data set for the client grid.
 */
public class MetaData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String idProperty;

	public String getIdProperty() {
		return idProperty;
	}

	public void setIdProperty(String idProperty) {
		this.idProperty = idProperty;
	}
}
