package org.lorvalix.bsp.ext.location.dao;

import org.lorvalix.bsp.ext.location.data.CantType;
import org.lorvalix.next.dao.BaseCURD;

/**
 * @ClassName: ICantTypeDao
 * @Description: 分类方式Dao接口类
 */
public abstract interface ICantTypeDao extends BaseCURD<CantType>
{
}
