/*
 * Reads dictionary items through one IDictItemDao, obtained from DaoFactory when the class is
 * first initialized and shared by all the static methods. getAllDictItems builds a ParameterSet
 * filter and lets DataSet.toListBean map the rows to DictItem beans. getDictItems maps rows field
 * by field, and queryAllDictItemByDictCode returns the DAO's list directly.
 */
package org.lorvalix.bsp.share.dict;

import java.util.ArrayList;
import java.util.List;

import org.lorvalix.bsp.dict.DictItem;
import org.lorvalix.bsp.dict.IDictItemDao;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;

/**
 * 公共信息服务工厂类
 * 
 */
public class DictFactory {
	/**
	 * 取公共信息的数据接口
	 */
	private static IDictItemDao dictItemDao = null;
	static {
		dictItemDao = (IDictItemDao) DaoFactory
				.getDao("org.lorvalix.bsp.dict.DictItemDao");
	}

	/**
	 * 通过公共信息类的编码指明符取得启用的公共信息，而且取得的记录是以XH为排序字段的
	 * 
	 * @param dict_code
	 *            公共信息类的编码指明符
	 * @return 公共信息的List，而List的元素是公共信息的javabean
	 */
	public static List<DictItem> getAllDictItems(String dict_code) {
        // Keeps only enabled items (IN_USE "1") of the given dictionary code, ordered by the XH
        // column.
        ParameterSet parameterSet = new ParameterSet();
        parameterSet.setParameter("DICT_CODE", dict_code);
        parameterSet.setParameter("IN_USE", "1");
        parameterSet.setSortField("XH");
		return translatetoBean(dictItemDao.queryDictItems(parameterSet));
	}
	/**
	 * 通过公共信息类的编码指明符和上级编码取得公共信息
	 * 
	 * @param dict_code
	 *            公共信息类的编码指明符
	 * @param parentCode
	 *            上级编码
	 * @return 公共信息的List，而List的元素是公共信息的javabean
	 */
	public static List<DictItem> getDictItems(String dict_code,String parentCode) {
		DataSet dataSet = dictItemDao.queryDictItemByDictCode(dict_code,parentCode);
		List<DictItem> dataSetList=new ArrayList<DictItem>();
		// An empty DataSet yields an empty list; otherwise each record becomes one bean, in record
		// order.
		for(int i =0;i<dataSet.getCount();i++){
			DictItem dictItem = new DictItem();
			Record record = dataSet.getRecord(i);
			// Each column value is cast to String, so a non-string value in any of these six
			// columns throws ClassCastException.
			dictItem.setItemCode((String) record.get("ITEM_CODE"));
			dictItem.setDictCode((String) record.get("DICT_CODE"));
			dictItem.setItemValue((String) record.get("ITEM_VALUE"));
			dictItem.setParentCode((String) record.get("PARENT_CODE"));
			dictItem.setNote((String) record.get("NOTE"));
			dictItem.setInUse((String) record.get("IN_USE"));
			dataSetList.add(dictItem);
		}
		return dataSetList;
	}

	/**
	 * 由记录集(DataSet)构造数据字典的javabean列表
	 * 
	 * @param dataSet
	 *            记录集
	 * @return 数据字典javabean的列表
	 */
	private static List<DictItem> translatetoBean(DataSet dataSet) {
		return dataSet.toListBean(DictItem.class);
	}

	/**
	 * Unlike getAllDictItems, this sets no IN_USE filter or sort field here.
	 */
	public static List<DictItem> queryAllDictItemByDictCode(String dict_code) {
		return dictItemDao.queryAllDictItemByDictCode(dict_code);
	}
}
