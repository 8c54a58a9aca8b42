/*
 * Function maintenance contract. Adds, updates, deletes, sorts and path changes carry @Trans.
 * Counts and DataSet queries do not.
 */
package org.lorvalix.bsp.permit.pap.function.domain;

import org.lorvalix.bsp.permit.pap.function.data.Function;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.sca.transaction.Trans;

public interface IFunctionDomain {

	@Trans
	public void addWithMenu(Function func);

	@Trans
	public void updateWithMenu(Function func);

	@Trans
	public void deleteWithMenu(String functionCode);

	@Trans
	public void sortWithMenu(Function[] functionList);

	@Trans
	public void sort(Function[] functionList);

	@Trans
	public void addFunction(Function function);

	public int getSubordinateCount(String funcCode);

	/**
	 * Takes the old and new path together with the old and new path name, plus the function code,
	 * so callers must pass all four path values.
	 */
	@Trans
	public void alterPath(String oldPath, String newPath, String oldPathName,
			String newPathName, String funcCode);

	public DataSet query(ParameterSet pSet);

	public DataSet queryWithMenu(String moduleCode);

	public DataSet queryWithMenuInTree(String moduleCode);

	public DataSet queryWithMenuInTree2(String app, String module);

	/**
	 * 删除功能
	 *
	 * @param functionCode
	 *            功能编码
	 */
	@Trans
	public void deleteFunction(String functionCode, String modulePath,
			String modulePathName);

}
