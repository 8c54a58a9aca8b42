/*
 * Reads and updates menu item rows in PUB_MENU_ITEM through the EntityDao base class. buildSQL
 * turns a ParameterSet into a SELECT: the reserved keys "column", "table", "sort", "dir" and "sql"
 * shape the statement, and keys written as "NAME@like" or "NAME@=" add filter conditions. getSQL
 * inlines the filter values as quoted literals, while getMenuItemDataSet binds them as VARCHAR
 * parameters. The other methods run fixed or partly built statements: updates, a de-duplicated
 * list of non-leaf items under a menu path, a lookup of a menu ID by code, and a joined detail
 * query. buildSQL removes "column" and "table" from the caller's set, so a set cannot be passed to
 * it twice.
 */
package org.lorvalix.bsp.permit.menu.dao.jdbc;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.permit.Msg;
import org.lorvalix.bsp.permit.menu.dao.IMenuItemDao;
import org.lorvalix.bsp.permit.menu.data.MenuItem;
import org.lorvalix.bsp.util.RecordUtil;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;

/**
 * MenuItem的数据持久JDBC实现类
 */
public class MenuItemJdbcDao extends EntityDao<MenuItem> implements IMenuItemDao {
	/**
	 * Parameters bind in order: the request action first, then the menu ID.
	 */
	private final static String UPDATE_REQUEST_ACTION = "UPDATE "
			+ "PUB_MENU_ITEM"
			+ " SET REQUEST_ACTION=? WHERE MENU_ID=?";

	/**
	 * The path is passed to LIKE unchanged, so the caller must supply any % wildcard; only rows
	 * whose IS_LEAF is not '1' are returned.
	 */
	private final static String QUERY_MENUITEM_NOT_LEAF = "SELECT M.MENU_ID,M.MENU_NAME,M.REQUEST_ACTION,M.TARGET,"
			+ "M.FUNCTION_CODE,M.MODULE_CODE,M.APP_CODE,M.IS_LEAF,M.ICON"
			+ " FROM "
			+ "PUB_MENU_ITEM"
			+ " M,"
			+ "PUB_MENU_STRU"
			+ " S"
			+ " WHERE M.MENU_ID=S.MENU_ID AND S.MENU_TYPE_ID=? AND S.MENU_PATH LIKE ? "
			+ "AND M.IS_LEAF<>'1' ";

	/** 普通的SQL名称：字母、数字及_ $ # . */
	private final static String NAME = "[A-Za-z0-9_$#.]+";

	protected Class getEntityClass() {
		return MenuItem.class;

	}

	public DataSet queryBySQL(ParameterSet set, String where) {
		return query(set, where);

	}

	/**
	 * Passing null for the argument list makes every filter value an inline quoted literal; the
	 * text is only returned, not executed.
	 */
	public String getSQL(ParameterSet set, String where) {
		return buildSQL(set, where, null);
	}

	/**
	 * With a list, a placeholder is written and the value is queued in placeholder order; without
	 * one, quotes are doubled, e.g. O'Neil becomes 'O''Neil'.
	 */
	private static void appendValue(StringBuffer sql, String value, List<Object> args) {
		if (args != null) {
			sql.append("?");
			args.add(value);
		} else {
			sql.append("'").append(value.replace("'", "''")).append("'");
		}
	}

	/**
	 * 拼入SQL的表名、列名、排序方向须符合给定的格式，否则抛出IllegalArgumentException
	 */
	private static String checked(Object value, String regex) {
		if (!String.valueOf(value).matches(regex))
			throw new IllegalArgumentException(String.valueOf(value));
		return String.valueOf(value);
	}

	private String buildSQL(ParameterSet set, String where, List<Object> args) {
		if (set == null)
			throw new RuntimeException("pset is null!");
		StringBuffer SQL = new StringBuffer();
		SQL.append("SELECT ");
		if (set.get("column") != null) {
			// Accepts "*" or comma-separated names with optional spaces, e.g. "MENU_ID,
			// MENU_NAME".
			SQL.append(checked(set.get("column"), "\\*|" + NAME + "(\\s*,\\s*" + NAME + ")*"));
			set.remove("column");
		} else {
			SQL.append("*");
		}
		SQL.append(" FROM ");
		Iterator it;
		if (set.get("table") != null) {
			SQL.append(checked(set.get("table"), NAME));
			set.remove("table");
		} else
			throw new RuntimeException("no data table!");
		// "1=1" lets every later condition start with AND.
		SQL.append(" WHERE 1=1 ");
		it = set.keySet().iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			// "MENU_NAME@like" splits into the column and the operator; keys without "@", such as
			// sort or dir, are skipped here.
			String[] s = key.split("@");
			if (s.length > 1) {
				SQL.append(" AND ");
				SQL.append(checked(s[0], NAME));
				if (s[1].equalsIgnoreCase("like")) {
					SQL.append(" LIKE ");
					// The value is wrapped for a contains match, e.g. "abc" becomes %abc%.
					appendValue(SQL, "%" + set.get(key) + "%", args);
				}
				if (s[1].equals("=")) {
					SQL.append("=");
					appendValue(SQL, String.valueOf(set.get(key)), args);
				}

			}

		}
		// The where text and the set's "sql" entry are each appended after AND exactly as passed.
		if(null != where && !where.equals("")) {
			SQL.append(" AND ");
			SQL.append(where);
		}
		if(null != set.get("sql") && !set.get("sql").equals("")) {
			SQL.append(" AND ");
			SQL.append(set.get("sql"));
		}
		// sort must be a single name; dir is added only when sort is present and must be ASC or
		// DESC in any case.
		if(null != set && set.containsKey("sort")) {
			SQL.append(" ORDER BY ");
			SQL.append(checked(set.get("sort"), NAME));
			if(set.containsKey("dir"))
				SQL.append(" ").append(checked(set.get("dir"), "(?i)ASC|DESC"));
		}
		System.out.println("strSQL:" + SQL);
		return SQL.toString();

	}

	/**
	 * buildSQL fills args in the same order as its placeholders, and each is typed VARCHAR; with
	 * no filters the statement runs without binding.
	 */
	public List getMenuItemDataSet(ParameterSet set, String where) {
		List<Object> args = new ArrayList<Object>();
		String sql = buildSQL(set, where, args);
		if (args.isEmpty()) {
			return executeQuery(sql);
		}
		int[] types = new int[args.size()];
		for (int i = 0; i < types.length; i++) {
			types[i] = Types.VARCHAR;
		}
		return executeQuery(sql, types, args.toArray());

	}

	public List queryBySQL(String sql) {
		return executeQuery(sql);

	}

	public void updateRequestAction(String requestAction, String menuId) {
		executeUpdate(UPDATE_REQUEST_ACTION, new int[] { Types.VARCHAR,
				Types.VARCHAR }, new Object[] { requestAction, menuId });

	}

	public void updateMenuItemName(String menuId, String menuName) {
		StringBuffer buf = new StringBuffer();
		buf.append("UPDATE PUB_MENU_ITEM SET MENU_NAME=?");
		// The menu type is fixed to '1', so rows of other types are not renamed.
		buf.append(" WHERE MENU_ID=? AND MENU_TYPE_ID='1'");

		executeUpdate(buf.toString(), new int[] { Types.VARCHAR,
				Types.VARCHAR }, new Object[] { menuName, menuId });

	}

	@SuppressWarnings("unchecked")
	public List<MenuItem> queryMenuItem(String menuTypeId, String menuPath) {
		List<MenuItem> menuItems = new ArrayList<MenuItem>();
		List datas = executeQuery(
				QUERY_MENUITEM_NOT_LEAF,
				new int[] { Types.VARCHAR, Types.VARCHAR },
				new Object[] {
						menuTypeId,
						menuPath});
		// 已加入结果的菜单ID，用于去重
		Map<Object, Boolean> map = new HashMap<Object, Boolean>();
		Map data;
		// The join can return one row per matching structure entry, so an item found under two
		// paths would appear twice; only the first row per MENU_ID is kept.
		for (int i = 0; i < datas.size(); i++) {
			data = (Map) datas.get(i);
			Object menuId = data.get("MENU_ID");
			if (map.containsKey(menuId))
				continue;
			map.put(menuId, Boolean.TRUE);
			MenuItem menuItem = (MenuItem) (RecordUtil.getInstance()
					.getBeanFromDB(data, MenuItem.class));
			menuItems.add(menuItem);
		}
		return menuItems;

	}

	public String getMenuId(String codeId, int codeType) {
		ParameterSet pset = new ParameterSet();
		// codeType 0, 1 and 2 filter on app, module or function code; any other value adds no
		// filter.
		switch (codeType) {
		case 0:
			pset.setParameter("APP_CODE@=", codeId);
			break;
		case 1:
			pset.setParameter("MODULE_CODE@=", codeId);
			break;
		case 2:
			pset.setParameter("FUNCTION_CODE@=", codeId);
			break;
		}
		DataSet ds = query(pset);
		// Zero or several matches both give null; only a unique match returns an ID.
		if (ds.getCount() != 1) {
			return null;
		} else {
			Record record = ds.getRecord(0);
			return (String) record.get("menuId");
		}

	}

	// 更新多字段
	private static final String baseUpdateSql = "UPDATE PUB_MENU_ITEM SET";

	public void updateColums(String[] columns, String[] objs, String sql) {
		// Columns and values must pair up one to one, or a BusinessException is thrown.
		int cols = columns.length;
		if (cols != objs.length) {
			throw new BusinessException(Msg.getLocaleMsg("BSP.PERMIT.005",
					"字段个数和字段值个数不匹配"));
		}
		StringBuilder sb = new StringBuilder(baseUpdateSql.length()
				+ 20 * cols);
		sb.append(baseUpdateSql).append(" ");
		for (int i = 0; i < cols; i++) {
			// Each value is quoted with its own quotes doubled; e.g. {MENU_NAME, ICON} with {a, b}
			// builds "SET MENU_NAME='a',ICON='b'" once the trailing comma is removed.
			sb.append(columns[i]).append("=").append("'")
					.append(String.valueOf(objs[i]).replace("'", "''"))
					.append("'");
			sb.append(",");
		}
		// 去除末尾","
		sb.deleteCharAt(sb.length() - 1);
		// The tail follows the last value directly, so it must begin with a space, e.g. " WHERE
		// MENU_ID='x'".
		sb.append(sql);
		executeUpdate(sb.toString());

	}

	public void importSql(String[] sql) {
		// Each array element runs as one statement of a batch.
		batchUpdate(sql);

	}
	
	public List queryDetail(String menuId){
		StringBuffer sql=new StringBuffer();
		sql.append("SELECT B.MENU_ID,B.MENU_NAME,B.REQUEST_ACTION,B.TARGET,B.FUNCTION_CODE,B.MODULE_CODE,");
		sql.append("B.APP_CODE,B.IS_LEAF,B.ICON,B.APP_NAME ,B.MODULE_NAME,F.FUNCTION_NAME FROM ");
		sql.append("(SELECT A.MENU_ID,A.MENU_NAME,A.REQUEST_ACTION,A.TARGET,A.FUNCTION_CODE,A.MODULE_CODE,");
		sql.append("A.APP_CODE,A.IS_LEAF,A.ICON,A.APP_NAME ,U.MODULE_NAME FROM (SELECT M.MENU_ID,");
		sql.append("M.MENU_NAME,M.REQUEST_ACTION,M.TARGET,M.FUNCTION_CODE,M.MODULE_CODE,M.APP_CODE,");
		sql.append("M.IS_LEAF,M.ICON,P.APP_NAME FROM( SELECT MENU_ID,MENU_NAME,REQUEST_ACTION,TARGET,");
		sql.append("FUNCTION_CODE,MODULE_CODE,APP_CODE,IS_LEAF,ICON FROM PUB_MENU_ITEM WHERE MENU_ID=?)M ");
		// The left joins keep the item even when no app, module or function row matches; the
		// missing names then come back as null.
		sql.append("LEFT JOIN  PUB_APPS P ON  M.APP_CODE=P.APP_CODE)A LEFT JOIN ");
		sql.append("(SELECT MODULE_CODE,MODULE_NAME FROM PUB_MODULES )U ON A.MODULE_CODE=U.MODULE_CODE)B LEFT JOIN ");
		sql.append("(SELECT FUNCTION_CODE,FUNCTION_NAME FROM PUB_FUNCTIONS)F ON B.FUNCTION_CODE=F.FUNCTION_CODE");
		
		return executeQuery(sql.toString(), new int[]{Types.VARCHAR},new String[]{menuId});
	}

}
