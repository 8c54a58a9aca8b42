/*
 * Manages menu types in PUB_MENU_TYPE and loads every menu entry of one type. Menu rows come from
 * a MappingSqlQuery subclass that turns each joined row into a Map with camelCase keys, ordered by
 * SEQ. A single system default type is kept through the IS_SYS_DEFAULT flag: appMenu moves the
 * flag and getSysMenuType reads it, failing when more than one type carries it.
 */
package org.lorvalix.bsp.permit.menu.dao.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.lorvalix.bsp.permit.Msg;
import org.lorvalix.bsp.permit.menu.dao.IMenuTypeDao;
import org.lorvalix.bsp.permit.menu.data.MenuType;
import org.lorvalix.bsp.util.RecordUtil;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.persistent.jdbc.core.SqlParameter;
import org.lorvalix.persistent.jdbc.object.MappingSqlQuery;

public class MenuTypeJdbcDao extends EntityDao<MenuType> implements
		IMenuTypeDao {
	
	private static final String QUERY_MENU="SELECT PUB_MENU_STRU.MENU_PATH,PUB_MENU_STRU.MENU_STRU_ID,"
		+"PUB_MENU_STRU.MENU_ID,PUB_MENU_STRU.PARENT_MENU_ID,PUB_MENU_ITEM.MENU_NAME,PUB_MENU_STRU.SEQ,"
		+"PUB_MENU_ITEM.FUNCTION_CODE,PUB_MENU_ITEM.MODULE_CODE,PUB_MENU_ITEM.APP_CODE,PUB_MENU_ITEM.TARGET,"
		+"PUB_MENU_ITEM.REQUEST_ACTION,PUB_MENU_ITEM.IS_LEAF,PUB_MENU_ITEM.ICON "
		+"FROM PUB_MENU_STRU,PUB_MENU_ITEM "
		+"WHERE PUB_MENU_ITEM.MENU_ID=PUB_MENU_STRU.MENU_ID AND PUB_MENU_STRU.MENU_TYPE_ID=? ORDER BY SEQ";
	private static final String GET_SYS_MENUTYPE="SELECT MENU_TYPE_ID,MENU_TYPE_NAME,IS_SYS,IS_SYS_DEFAULT FROM PUB_MENU_TYPE WHERE IS_SYS_DEFAULT='1'"; 
	private static final String APP_MENU_TYPE_1="UPDATE PUB_MENU_TYPE SET IS_SYS_DEFAULT='0' WHERE IS_SYS_DEFAULT='1'";
	private static final String APP_MENU_TYPE_2="UPDATE PUB_MENU_TYPE SET IS_SYS_DEFAULT='1' WHERE MENU_TYPE_ID=?";

	@SuppressWarnings("unchecked")
	@Override
	protected Class<MenuType> getEntityClass() {
		return MenuType.class;
	}

	public List<Map> getMenuItemsByMenuTypeId(String menuTypeId) {
		// A new query object is built on each call from the DAO's data source; the single declared
		// VARCHAR parameter takes menuTypeId.
		QueryAllMenusByMenuType queryMenuTypes=new QueryAllMenusByMenuType(getDataSource());
		return queryMenuTypes.execute(new Object[]{menuTypeId});
	}
	
	protected static class QueryAllMenusByMenuType extends MappingSqlQuery {
		protected QueryAllMenusByMenuType(DataSource ds) {
	        super(ds, MenuTypeJdbcDao.QUERY_MENU);
	        declareParameter(new SqlParameter(Types.VARCHAR));
	    }

		@Override
		protected Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			Map menu = new HashMap();
			menu.put("menuStruId", rs.getString("MENU_STRU_ID"));
			menu.put("menuId", rs.getString("MENU_ID"));
			menu.put("menuName", rs.getString("MENU_NAME"));
			menu.put("parentId",rs.getString("PARENT_MENU_ID"));
			// The name is stored under both "menuName" and "text", and the parent under
			// "parentId", not under "parentMenuId" as in the structure DAO.
			menu.put("text", rs.getString("MENU_NAME"));
			// getInt returns 0 for a SQL NULL, so a missing SEQ becomes "0".
			menu.put("seq", Integer.toString(rs.getInt("SEQ")));
			menu.put("functionCode",rs.getString("FUNCTION_CODE"));
			menu.put("moduleCode",rs.getString("MODULE_CODE"));
			menu.put("appCode",rs.getString("APP_CODE"));
			menu.put("target",rs.getString("TARGET"));
			menu.put("requestAction",rs.getString("REQUEST_ACTION"));
			menu.put("isLeaf",rs.getString("IS_LEAF"));
			menu.put("menuPath",rs.getString("MENU_PATH"));
			menu.put("icon",rs.getString("ICON"));
			return menu;
		}
	}

	@SuppressWarnings("unchecked")
	public MenuType getSysMenuType() {
		MenuType menuType=null;
		List<Map> list=executeQuery(GET_SYS_MENUTYPE);
		// More than one default type throws SystemException; none returns null.
		if(list.size()>1){
			throw new SystemException(Msg.getLocaleMsg("BSP.PERMIT.006",
					"只能有一套系统默认菜单"));
		} else if(list.size()==1){
			menuType=(MenuType) RecordUtil.getInstance().getBeanFromDB(list.get(0), MenuType.class);
		}
		return menuType;
	}

	/**
	 * The flag is first cleared on every default row and then set on the given type, so afterwards
	 * at most that one type is the default, and none is if the id matches no row.
	 */
	public void appMenu(String menuTypeId) {
		this.executeUpdate(APP_MENU_TYPE_1);
		this.executeUpdate(APP_MENU_TYPE_2, new int[]{Types.VARCHAR}, new Object[]{menuTypeId});
	}

    @Override
    public void importSql(String[] sql) {
        this.batchUpdate(sql);
        
    }
}
