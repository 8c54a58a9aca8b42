/*
 * Reads PUB_DICT_ITEM rows from the "dataSource" data source, and each SQL query written here
 * keeps only rows with IN_USE='1'. queryDictItemByDictCode returns one level of the item tree,
 * choosing between a null-parent filter and a bound parent code. checkRef builds an IN list with
 * one bind placeholder per id and returns the codes that still exist. queryAllDictItemByDictCode
 * maps each row into a DictItem by hand, sorted by item code.
 */
package org.lorvalix.bsp.dict;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;

public class DictItemDao extends EntityDao<DictItem> implements IDictItemDao {

	private String queryDictByDictCode = "SELECT ITEM_CODE,DICT_CODE,ITEM_VALUE,XH,PARENT_CODE,NOTE,IN_USE FROM PUB_DICT_ITEM WHERE DICT_CODE =? AND IN_USE='1'";
	private String checkRefSql = "SELECT ITEM_CODE FROM PUB_DICT_ITEM WHERE DICT_CODE={dicCode} AND ITEM_CODE IN ({ids}) AND IN_USE='1'";

	public DictItemDao() throws Exception {
		setDataSource(DataSourceFactory.defaultFactory.getDataSource("dataSource"));
		afterPropertiesSet();
	}

	public Class getEntityClass() {
		return DictItem.class;
	}

	public DataSet queryDictItemByDictCode(String dictCode, String parentCode) {
		StringBuffer sb = new StringBuffer(queryDictByDictCode);
		DataSet ds = null;
		// A null or empty parent selects top-level items with IS NULL, because comparing
		// PARENT_CODE =? against a null value matches no row in SQL.
		if ((parentCode == null) || ("".equals(parentCode))) {
			sb.append(" AND PARENT_CODE IS NULL");
			int[] types = { Types.VARCHAR };
			ds = executeDataset(sb.toString(), types, new String[] { dictCode }, false);
		} else {
			sb.append(" AND PARENT_CODE =?");
			int[] types = { Types.VARCHAR, Types.VARCHAR };
			ds = executeDataset(sb.toString(), types, new String[] { dictCode, parentCode }, false);
		}

		return ds;
	}

	/**
	 * For ids {"A","B","C"}, end is 2, so the loop writes "?,?," and the final append completes
	 * "?,?,?"; with dicCode the query binds four values.
	 */
	public String[] checkRef(String dicCode, String[] ids) {
		int count = ids.length;
		int end = count - 1;
		StringBuilder sb = new StringBuilder();

		// one bind placeholder per id
		for (int i = 0; i < end; i++) {
			sb.append("?").append(",");
		}
		sb.append("?");
		String sql = this.checkRefSql;
		sql = sql.replace("{dicCode}", "?");
		sql = sql.replace("{ids}", sb.toString());
		// Slot 0 holds dicCode because the {dicCode} placeholder comes before the id list in the
		// SQL.
		String[] args = new String[count + 1];
		int[] types = new int[count + 1];
		args[0] = dicCode;
		// 12 is the value of java.sql.Types.VARCHAR, so every argument is bound as a string.
		types[0] = 12;
		for (int i = 0; i < count; i++) {
			args[i + 1] = ids[i];
			types[i + 1] = 12;
		}
		List list = executeQuery(sql, types, args);
		// Returns null rather than an empty array when no code matched, which is what
		// DictItemCommand.checkRef tests for.
		if ((list != null) && (list.size() > 0)) {
			String[] refItems = new String[list.size()];
			for (int i = 0; i < refItems.length; i++)
				refItems[i] = ((String) ((Map)list.get(i)).get("ITEM_CODE"));
			return refItems;
		}
		return null;
	}

	public DataSet queryDictItems(ParameterSet parameterSet) {
		return query(parameterSet);
	}

	public List<DictItem> queryAllDictItemByDictCode(String dictCode) {
		StringBuffer sb = new StringBuffer(queryDictByDictCode);
		// The sort is appended after the IN_USE filter, so only in-use items come back, ordered by
		// item code.
		sb.append(" ORDER BY ITEM_CODE");
		int[] types = { Types.VARCHAR };
		List<Map<String, Object>> list = executeQuery(sb.toString(), types, new String[] { dictCode });
		List<DictItem> items = new ArrayList<DictItem>();
		for (Map<String, Object> map : list) {
			DictItem item = new DictItem();
			item.setItemCode((String) map.get("ITEM_CODE"));
			item.setDictCode((String) map.get("DICT_CODE"));
			item.setItemValue((String) map.get("ITEM_VALUE"));
			// XH goes through toString before parsing so any numeric column type works; a null XH
			// throws NullPointerException.
			item.setXh(Integer.parseInt(map.get("XH").toString()));
			item.setInUse((String) map.get("IN_USE"));
			// Empty or null parent codes and notes are left unset on the bean instead of being
			// copied.
			if ((map.get("PARENT_CODE") != null) && (!("".equals(map.get("PARENT_CODE")))))
				item.setParentCode((String) map.get("PARENT_CODE"));
			if ((map.get("NOTE") != null) && (!("".equals(map.get("NOTE")))))
				item.setNote((String) map.get("NOTE"));
			items.add(item);
		}
		return items;
	}
}
