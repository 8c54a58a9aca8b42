/*
 * Gives password-history records the inherited EntityDao operations by naming PwdHist as the
 * entity class.
 */
package org.lorvalix.bsp.permit.pap.user.dao.jdbc;

import org.lorvalix.bsp.permit.pap.user.dao.IPwdHistDao;
import org.lorvalix.bsp.permit.pap.user.data.PwdHist;
import org.lorvalix.next.dao.EntityDao;

public class PwdHistJdbcDao extends EntityDao<PwdHist> implements
		IPwdHistDao {

	@Override
	protected Class getEntityClass() {
		return PwdHist.class;
	}

}
