/*
 * JDBC DAO for compensation records. The generic entity DAO does all the CRUD work and only needs
 * the entity class returned below.
 */
package org.lorvalix.bsp.eai.pap.compensation.dao.jdbc;

import org.lorvalix.bsp.eai.pap.compensation.dao.ICompensationDao;
import org.lorvalix.bsp.eai.pap.compensation.data.Compensation;
import org.lorvalix.next.dao.EntityDao;

/**
 * DAO的JDBC接口实现
 */
public class CompensationJdbcDao extends EntityDao<Compensation> implements ICompensationDao {

	@Override
	protected Class getEntityClass() {
		return Compensation.class;
	}
}
