/*
 * DAO contract for SecurityLog entities. On top of the generic CRUD operations it adds a batch
 * save, a filtered and pageable query returning a DataSet, and deletion of all logs for one user.
 */
package org.lorvalix.bsp.permit.audit.dao;

import java.util.List;

import org.lorvalix.bsp.permit.audit.data.SecurityLog;
import org.lorvalix.next.dao.BaseCURD;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;

/**
 * IPubAuditLogDao
 * 
 */
public interface IPubAuditLogDao extends BaseCURD<SecurityLog> {

	public void save(List<SecurityLog> logs);

	public DataSet querySecurityLogs(ParameterSet ps);

	public void deleteAuditLogOfUserId(String userId);
}
