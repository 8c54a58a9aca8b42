package org.lorvalix.bsp.eai.pap.compensation.dao;

import org.lorvalix.bsp.eai.pap.compensation.data.Compensation;
import org.lorvalix.next.dao.BaseCURD;

/**
 * 补偿DAO接口，为数据操作接口
 */
public interface ICompensationDao extends BaseCURD<Compensation> {

}
