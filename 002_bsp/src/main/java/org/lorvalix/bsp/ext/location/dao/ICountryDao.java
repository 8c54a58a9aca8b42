package org.lorvalix.bsp.ext.location.dao;

import org.lorvalix.bsp.ext.location.data.Country;
import org.lorvalix.next.dao.BaseCURD;

/**
 * @ClassName: ICountryDao
 * @Description: 国家区划Dao接口类
 */
public abstract interface ICountryDao extends BaseCURD<Country>
{
}
