/*
 * Ties the inherited generic EntityDao to UserPolicy by returning that class from getEntityClass,
 * its only declared member, and offers the result through IUserPolicyDao.
 */
package org.lorvalix.bsp.permit.pap.user.dao.jdbc;

import org.lorvalix.bsp.permit.pap.user.dao.IUserPolicyDao;
import org.lorvalix.bsp.permit.pap.user.data.UserPolicy;
import org.lorvalix.next.dao.EntityDao;

/**
 * 
 *	描述 	用户策略数据访问类的jdbc实现
 *	类名		UserPolicyJdbcDao 
 */
public class UserPolicyJdbcDao extends EntityDao<UserPolicy> implements IUserPolicyDao{

    @Override
    protected Class getEntityClass() {
        return UserPolicy.class;
    }
}
