/*
 * Data access object for PopularMenu entities that runs afterPropertiesSet in its constructor
 * instead of waiting for it to be called later.
 */
package org.lorvalix.bsp.permit.menu.dao.jdbc;

import org.lorvalix.bsp.permit.menu.data.PopularMenu;
import org.lorvalix.next.dao.EntityDao;

public class PopularMenuJdbcDao extends EntityDao<PopularMenu> {

    public PopularMenuJdbcDao() throws Exception {
        this.afterPropertiesSet();
    }

    @Override
    public Class getEntityClass() {
        return PopularMenu.class;
    }

}
