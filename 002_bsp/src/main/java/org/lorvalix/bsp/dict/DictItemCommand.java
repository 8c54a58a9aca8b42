/*
 * Serves ajax requests over dictionary items: soft-deleting them, saving them, returning an item's
 * parent code and reporting which item codes are still in use. save normalizes blank fields,
 * writes all items, then refreshes setTime on the dict named by the first item only, so that
 * dict's timestamp reflects the latest item change.
 */
package org.lorvalix.bsp.dict;

import java.util.ArrayList;
import java.util.List;

import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.dao.KeyValue;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.utils.CurrentDate;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;

public class DictItemCommand extends BaseAjaxCommand {

	private DictItemDao dao = (DictItemDao) DaoFactory.getDao("org.lorvalix.bsp.dict.DictItemDao");
	private DictDao dictdao = (DictDao)DaoFactory.getDao("org.lorvalix.bsp.dict.DictDao");

	/**
	 * Items are not removed; each is marked inUse "0" and written back in one batch update.
	 */
	public void delete() {
		Record[] records = (Record[]) getParameter("records");
		List dictItems = new ArrayList();
		for (int i = 0; i < records.length; i++) {
			DictItem item = (DictItem) records[i].toBean(DictItem.class);
			item.setInUse("0");
			dictItems.add(item);
		}
		dao.batchUpdate(dictItems);
	}

	public void parent() {
		String dicCode = (String) getParameter("dictCode");
		String itemCode = (String) getParameter("itemCode");
		// The composite key lists the dict code first and the item code second.
		KeyValue pk = new KeyValue(new Object[]{dicCode ,itemCode });
		DictItem o = (DictItem) dao.get(pk);
		setReturn("parentCode", o.getParentCode());
	}
	public void save() {
		Record[] records = (Record[]) getParameter("records");

		// Returning on an empty array skips all writes and keeps dictItems.get(0) below from
		// failing.
		if (records.length <= 0)
			return;
		List dictItems = new ArrayList();
		for (int i = 0; i < records.length; i++) {
			DictItem item = (DictItem) records[i].toBean(DictItem.class);
			// A blank parent is stored as null so the item is found by the PARENT_CODE IS NULL
			// branch of queryDictItemByDictCode.
			if ((item.getParentCode() == null) || (item.getParentCode().equals("")))
				item.setParentCode(null);
			// A missing flag defaults to "1", the value every item query filters on.
			if ((item.getInUse() == null) || ("".equals(item.getInUse())))
				item.setInUse("1");
			dictItems.add(item);
		}
		dao.save(dictItems);
		String dicCode = ((DictItem)dictItems.get(0)).getDictCode();
		Dict dict = (Dict)dictdao.get(dicCode);
		dict.setSetTime(CurrentDate.getDateTime());
		dictdao.update(dict);
	}

	public void checkRef() {
		String[] ids = (String[]) getParameter("ids");
		String dicCode = (String) getParameter("dicCode");
		String[] refItems = dao.checkRef(dicCode, ids);
		// checkRef gives null when nothing matched, so "ids" is returned only if at least one code
		// is still in use.
		if (refItems != null)
			setReturn("ids", refItems);
	}
}
