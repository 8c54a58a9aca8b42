/*
 * getEntityClass, the only declared member, names UserType as the entity class for the inherited
 * EntityDao behind IUserTypeDao.
 */
package org.lorvalix.bsp.permit.pap.user.dao.jdbc;

import org.lorvalix.bsp.permit.pap.user.dao.IUserTypeDao;
import org.lorvalix.bsp.permit.pap.user.data.UserType;
import org.lorvalix.next.dao.EntityDao;

public class UserTypeJdbcDao extends EntityDao<UserType> implements IUserTypeDao{

	@Override
	protected Class getEntityClass() {
		return UserType.class;
	}
	
}
