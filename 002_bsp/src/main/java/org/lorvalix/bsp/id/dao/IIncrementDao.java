/*
 * Declares a sequence source that hands out next values as int, long or String, one at a time or
 * as arrays of num values, with String forms scoped by organ id.
 */
package org.lorvalix.bsp.id.dao;

/**
 * 增量更新接口
 * 
 */
public interface IIncrementDao {

	public int nextIntValue();

	public long nextLongValue();

	public String nextStringValue();

	public String nextStringValueByOrganId(String organId);

	public int[] nextIntValues(int num);

	public long[] nextLongValues(int num);

	public String[] nextStringValues(int num);

	public String[] nextStringValueByOrganIds(String organId, int num);

}
