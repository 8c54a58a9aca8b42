package org.lorvalix.bsp.organization.dao;

import org.lorvalix.bsp.organization.data.StruV;
import org.lorvalix.next.dao.BaseCURD;

/**
 * 结构计算
 */
public interface IStruVDao extends BaseCURD<StruV> {
}
