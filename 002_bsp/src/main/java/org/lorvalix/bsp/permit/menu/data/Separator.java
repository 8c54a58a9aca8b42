package org.lorvalix.bsp.permit.menu.data;

import java.io.Serializable;

/**
 * Separator line between the children of a Menu. Only the XML writers of Menu output it.
 */
public class Separator implements Serializable {

	public String toXML() {
		return "<separator/>";
	}
}
