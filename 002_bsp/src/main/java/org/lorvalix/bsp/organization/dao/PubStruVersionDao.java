/*
 * Entity DAO for PubStruVersion rows; its constructor binds it to the "dataSource" data source,
 * and all reads and writes come from EntityDao.
 */
package org.lorvalix.bsp.organization.dao;

import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;

public class PubStruVersionDao extends EntityDao<PubStruVersion> implements IPubStruVersionDao{

	public PubStruVersionDao() throws Exception {
		setDataSource(DataSourceFactory.defaultFactory.getDataSource("dataSource"));
		afterPropertiesSet();
	}
	
	/**
	 * 获取实体类对象
	 */
	public Class getEntityClass() {
		return PubStruVersion.class;
	}

}
