/*
 * Calls the inherited afterPropertiesSet setup from its constructor, so an instance made with new
 * is ready immediately.
 */
package org.lorvalix.bsp.permit.menu.dao.jdbc;

import org.lorvalix.bsp.permit.menu.data.CollectMenu;
import org.lorvalix.next.dao.EntityDao;

/**
 * 常用菜单收藏记录数据访问JDBC实现类
 * 
 */
public class CollectMenuJdbcDao extends EntityDao<CollectMenu> {
	public CollectMenuJdbcDao() throws Exception {
		this.afterPropertiesSet();
	}
	
	public Class getEntityClass() {
		return CollectMenu.class;
	}

}
