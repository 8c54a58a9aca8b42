package org.lorvalix.bsp.permit.pap.user.dao;

import org.lorvalix.bsp.permit.pap.user.data.UserPolicy;
import org.lorvalix.next.dao.BaseCURD;

/**
 * 用户策略DAO接口
 */
public interface IUserPolicyDao extends BaseCURD<UserPolicy>{
}
