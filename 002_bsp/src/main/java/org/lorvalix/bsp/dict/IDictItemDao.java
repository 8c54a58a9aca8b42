/*
 * Declares the four item queries that DictItemDao implements. DataDictQuery reaches the DAO
 * through this type after looking it up by class name.
 */
package org.lorvalix.bsp.dict;

import java.util.List;

import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;

public abstract interface IDictItemDao {
	public abstract DataSet queryDictItemByDictCode(
			String paramString1, String paramString2);

	public abstract String[] checkRef(String paramString,
			String[] paramArrayOfString);

	public abstract DataSet queryDictItems(
			ParameterSet parameterSet);

	public abstract List<DictItem> queryAllDictItemByDictCode(
			String paramString);
}
