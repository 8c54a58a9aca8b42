/*
 * Declares the data-access contract for Url entities over BaseCURD, adding batch save and delete,
 * lookups of operations and URLs by URL, operation or function code, and SQL import.
 */
package org.lorvalix.bsp.permit.pap.function.dao;

import java.util.List;

import org.lorvalix.bsp.permit.pap.function.data.Url;
import org.lorvalix.next.dao.BaseCURD;
import org.lorvalix.next.data.DataSet;

public interface IUrlDao extends BaseCURD<Url> {

	public void save(List<Url> t);
	// for batch
	public void batchDeleteByPubOperations(String[] param);
	public List getSuitableOperations(String urlCode);
	public List getSuitableOperationsWithWebservice(String urlCode);
	public List getUrls(String operationCode,String functionCode);
	public void importSql(String[] sqls);
	
	public DataSet queryUrlByOperationCode(String operationCode);
}
