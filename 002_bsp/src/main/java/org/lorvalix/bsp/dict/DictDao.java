/*
 * Persists Dict entities to the "dataSource" data source and extends the inherited entity
 * operations so that removing a dictionary also removes its rows in PUB_DICT_ITEM. save and
 * batchDelete first run the base operation and then issue one item delete per affected dict code.
 * logicDelete instead sets IN_USE='0' on the PUB_DICT rows in one batch and leaves their items in
 * place.
 */
package org.lorvalix.bsp.dict;

import java.sql.Types;
import java.util.List;

import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.persistent.jdbc.core.BatchUpdateData;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;

public class DictDao extends EntityDao<Dict> {
	private static String deleteItem = "delete from PUB_DICT_ITEM where DICT_CODE=?";
	private static String deleteSql = "update PUB_DICT set IN_USE='0' where  DICT_CODE=?";

	public DictDao() throws Exception {
		setDataSource(DataSourceFactory.defaultFactory
				.getDataSource("dataSource"));
		afterPropertiesSet();
	}

	public Class getEntityClass() {
		return Dict.class;
	}

	public void save(List<Dict> dicts) {
		super.save(dicts);
		for (int i = 0; i < dicts.size(); i++) {
			Dict dict = dicts.get(i);

			// Only dicts flagged as deleted have their item rows removed; all others keep them.
			if (dict.isDeleted()) {
				deleteItem(dict.getDictCode());
			}
		}
	}

	public void batchDelete(Object[] ids) {
		super.batchDelete(ids);
		// Each id is cast to String and used as a dict code, so a non-String element throws
		// ClassCastException after the base delete has already run.
		for (int i = 0; i < ids.length; i++)
			deleteItem((String) ids[i]);
	}

	public void logicDelete(final String[] dictCodes) {
		// Supplies one batch row per code, each binding that code to the single placeholder of
		// deleteSql; an empty array yields zero rows.
		BatchUpdateData bu = new BatchUpdateData() {
			public int getRowNum() {
				return dictCodes.length;
			}

			public Object[] getRow(int i) {
				String code = dictCodes[i];
				Object[] result = { code };
				return result;
			}

		};
		int[] types = { Types.VARCHAR };
		batchUpdate(deleteSql, types, bu);
	}

	private void deleteItem(String id) {
		executeUpdate(deleteItem, new int[] { Types.VARCHAR }, new String[] { id });
	}
}
