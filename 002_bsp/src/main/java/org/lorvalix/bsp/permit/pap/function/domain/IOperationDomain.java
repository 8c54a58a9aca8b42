/*
 * Operation maintenance contract covering operations and their Url lists. Saves, deletes, moves,
 * sorts and path changes carry @Trans. Counts, URL matching and DataSet queries do not.
 */
package org.lorvalix.bsp.permit.pap.function.domain;

import java.util.List;

import org.lorvalix.bsp.permit.pap.function.data.Operation;
import org.lorvalix.bsp.permit.pap.function.data.Url;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.sca.transaction.Trans;

public interface IOperationDomain {

	/**
	 * isCover is passed through with the list and decides how existing operations are treated.
	 */
	@Trans
	public void saveOperations(List<Operation> operations, boolean isCover);

	@Trans
	public void saveUrls(List<Url> urls);

	public DataSet queryUrls(ParameterSet pSet);

	@Trans
	public void saveUrlsList(Operation operation, List<Url> urls);

	public DataSet queryOperations(ParameterSet pSet);

	@Trans
	public void save(Operation operation, List<Url> urls);

	@Trans
	public void delete(String operationCode);

	/**
	 * Takes both the old and the new function code, so an update can move an operation from one
	 * function to another.
	 */
	@Trans
	public void updateWithMenu(Operation operation, List<Url> urls,
			String oldFunctionCode, String functionCode);

	@Trans
	public void deleteWithMenu(String operationCode);

	@Trans
	public void addOperation(Operation operation, List<Url> urls,
			String operationTypeCode);

	@Trans
	public void addWithMenu(Operation operation, List<Url> urls,
			String functionCode);

	@Trans
	public void update(Operation operation, List<Url> urls,
			String operationTypeCode);

	@Trans
	public void moveOpeartionWithMenu(Operation operation,
			String menuId);

	/**
	 * Shares its name and signature with UrlJdbcDao.getSuitableOperations, whose url is bound to
	 * LIKE without added wildcards.
	 */
	public List getSuitableOperations(String url);

	/**
	 * Shares its name with the DAO method that wraps the value in % on both sides and returns
	 * operation codes with the application URI.
	 */
	public List getSuitableOperationsWithWebservice(String webservice);

	@Trans
	public void sort(Operation[] paraArray);

	/**
	 * The count is taken per function code.
	 */
	public int getSubOrdinateCount(String functionCode);

	/**
	 * Only old and new paths are passed here, unlike the function and module variants, which also
	 * take names or codes.
	 */
	@Trans
	public void alterPath(String oldPath, String newPath);

	/**
	 * 获得功能下的操作，并同时获取功能信息
	 *
	 * @param functionCode
	 *            功能编码
	 * @param appCode
	 *            功能所属应用编码
	 * @return 该功能信息和其下所有的子操作的信息
	 */
	public DataSet getOperationWithFuncInf(String functionCode, String appCode);

	public DataSet query(ParameterSet pSet);

	/**
	 * 分页获取操作信息
	 *
	 * @param appCode
	 *            应用编码
	 * @param start
	 *            起始位置
	 * @param length
	 *            获取条数
	 */
	public DataSet getOperationsByUserId(String appCode, int start, int length);

}
