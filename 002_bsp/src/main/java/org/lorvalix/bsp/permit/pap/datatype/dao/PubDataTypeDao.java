/*
 * Entity DAO for PubDataType, built over the default data source.
 */
package org.lorvalix.bsp.permit.pap.datatype.dao;

import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;

/**
 * 数据类型DAO
 */
public class PubDataTypeDao extends EntityDao<PubDataType>  implements IPubDataTypeDao {
	
	/**
	 * The constructor binds the data source named "dataSource" before calling afterPropertiesSet.
	 * Any exception from either step propagates out of the constructor.
	 */
	public PubDataTypeDao()throws Exception{
		setDataSource(DataSourceFactory.defaultFactory.getDataSource("dataSource"));
		afterPropertiesSet();
	}
	

	/**
	 * Tells the generic EntityDao which bean class to map.
	 */
	public Class getEntityClass() {
		return PubDataType.class;
	}
}
