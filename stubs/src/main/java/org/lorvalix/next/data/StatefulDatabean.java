/*
 * Stand-in for the framework's StatefulDatabean (the maker's framework is not available).
 * A bean that carries the edit state of the client record it came from.
 */
package org.lorvalix.next.data;

import java.io.Serializable;

/**
 * Base of the entity beans: the edit state is 1 new, 2 deleted, 3 modified, 0 unchanged.
 */
public class StatefulDatabean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int state;

	public StatefulDatabean() {
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public boolean isDeleted() {
		return state == Record.STATE_DELETED;
	}
}
