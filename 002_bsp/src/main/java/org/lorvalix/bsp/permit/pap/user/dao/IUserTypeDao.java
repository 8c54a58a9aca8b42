package org.lorvalix.bsp.permit.pap.user.dao;

import org.lorvalix.bsp.permit.pap.user.data.UserType;
import org.lorvalix.next.dao.BaseCURD;

/**
 * Description: 用户类型DAO接口
 */
public interface IUserTypeDao extends BaseCURD<UserType>{
}
