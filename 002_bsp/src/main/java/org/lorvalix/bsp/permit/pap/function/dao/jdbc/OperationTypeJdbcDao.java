/*
 * Binds OperationType entities to the generic EntityDao, only telling the base class which entity
 * class it handles.
 */
package org.lorvalix.bsp.permit.pap.function.dao.jdbc;

import org.lorvalix.bsp.permit.pap.function.dao.IOperationTypeDao;
import org.lorvalix.bsp.permit.pap.function.data.OperationType;
import org.lorvalix.next.dao.EntityDao;

public class OperationTypeJdbcDao extends EntityDao<OperationType> implements
		IOperationTypeDao {

	@Override
	protected Class<OperationType> getEntityClass() {
		return OperationType.class;
	}

}
