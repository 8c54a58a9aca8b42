package org.lorvalix.bsp.permit.pap.user.dao;

import org.lorvalix.bsp.permit.pap.user.data.PwdHist;
import org.lorvalix.next.dao.BaseCURD;

/**
 * 密码历史DAO接口
 */
public interface IPwdHistDao extends BaseCURD<PwdHist>{	
}
