/*
 * Serves data dictionary queries. Item lists come from DictFactory and the list of dictionaries
 * from DictDao. Every record returned is converted with Record.toBean into the shared bean class,
 * and the source order is kept.
 */
package org.lorvalix.bsp.share.dict.provider;

import java.util.ArrayList;
import java.util.List;

import org.lorvalix.bsp.dict.DictDao;
import org.lorvalix.bsp.share.dict.DictFactory;
import org.lorvalix.bsp.share.dict.bean.Dict;
import org.lorvalix.bsp.share.dict.bean.DictItem;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.Record;

/**
 * 数据字典服务的实现：经 DictFactory 与 DictDao 查询，结果转为共享的字典 bean。
 */
public class DictProviderImpl implements IDictProvider {

	public List<DictItem> getAllDictItems(String dictCode) {
		return toBeans(DictFactory.getAllDictItems(dictCode), DictItem.class);
	}

	public List<DictItem> getDictItems(String dictCode, String parentItemCode) {
		return toBeans(DictFactory.getDictItems(dictCode, parentItemCode), DictItem.class);
	}

	public List<DictItem> queryAllDictItemByDictCode(String dictCode) {
		return toBeans(DictFactory.queryAllDictItemByDictCode(dictCode), DictItem.class);
	}

	public List<Dict> getAllDicts() {
		// The DAO is looked up by class name on every call.
		DictDao dictDao = (DictDao) DaoFactory.getDao("org.lorvalix.bsp.dict.DictDao");
		return toBeans(dictDao.getAll(), Dict.class);
	}

	/**
	 * Always returns a new list; an empty source gives an empty list, and a null source throws
	 * NullPointerException in the loop.
	 */
	private static <T> List<T> toBeans(List<?> list, Class<T> beanClass) {
		List<T> beans = new ArrayList<T>();
		for (Object o : list)
			beans.add(new Record(o).toBean(beanClass));
		return beans;
	}
}
