/*
 * Extends the generic CRUD contract for PubIdtable rows with a batch save, plus delete, lookup and
 * update calls that pick a row by two string keys, and a single-key lookup.
 */
package org.lorvalix.bsp.id.dao;

import java.util.List;

import org.lorvalix.bsp.id.data.PubIdtable;
import org.lorvalix.next.dao.BaseCURD;

public abstract interface IPubIdtableDao extends BaseCURD<PubIdtable> {

	public abstract void save(List<PubIdtable> paramList);

	public abstract void deleteIdtable(String paramString1, String paramString2);

	public abstract PubIdtable getGlobalPubIdtable(String paramString);

	public abstract void updateIdtable(PubIdtable paramPubIdtable,
			String paramString1, String paramString2);

	public abstract PubIdtable getPubIdtable(String paramString1,
			String paramString2);
}
