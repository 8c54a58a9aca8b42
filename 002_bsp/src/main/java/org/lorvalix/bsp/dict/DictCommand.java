/*
 * Handles ajax requests that add, change and remove dictionaries through DictDao, stamping written
 * dicts with the current user id and, except in update, the current time. save() checks every
 * record of state 1 for an existing dict code before anything is written, so a single clash aborts
 * the whole batch with a SystemException and nothing from that call reaches the database.
 */
package org.lorvalix.bsp.dict;

import java.util.ArrayList;
import java.util.List;

import org.lorvalix.bsp.security.context.GetBspInfo;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.utils.CurrentDate;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;

public class DictCommand extends BaseAjaxCommand {

	private DictDao dictDao = (DictDao) DaoFactory.getDao("org.lorvalix.bsp.dict.DictDao");

	public void insert() {
		Dict dict = (Dict) ((Record) getParameter("record")).toBean(Dict.class);
		dict.setSetMan(GetBspInfo.getBspInfo().getUserId());
		dict.setSetTime(CurrentDate.getDateTime());
		dictDao.insert(dict);
	}

	/**
	 * Only the user is stamped here; setTime keeps whatever value the submitted record carried.
	 */
	public void update() {
		Dict dict = (Dict) ((Record) getParameter("record")).toBean(Dict.class);
		dict.setSetMan(GetBspInfo.getBspInfo().getUserId());
		dictDao.update(dict);
	}

	/**
	 * The codes go to logicDelete, which flags the PUB_DICT rows as not in use instead of removing
	 * them.
	 */
	public void delete() {
		String[] ids = (String[]) getParameter("dictCodes");
		dictDao.logicDelete(ids);
	}

	public void save() {
		Record[] records = (Record[]) getParameter("records");
		List dicts = new ArrayList();
		for (int i = 0; i < records.length; i++) {
			Record r = records[i];
			Dict dict = (Dict) r.toBean(Dict.class);
			// The lookup happens inside the loop, before dictDao.save, so a duplicate throws while
			// the list is still unsaved.
			if (r.getState() == 1) {
				String dictCode = dict.getDictCode();
				Dict old = (Dict) dictDao.get(dictCode);
				if (old != null) {
					throw new SystemException(Msg
							.getLocaleMsg("BSP.DICT.001", "数据异常"), Msg.getLocaleMsg(
							"BSP.DICT.002", "字典编号为{0}的字典已存在",
							new Object[] { dictCode }));
				}
			}
			// Records of state 2 are neither stamped nor passed to dictDao.save.
			if (r.getState() != 2) {
				dict.setSetMan(GetBspInfo.getBspInfo().getUserId());
				dict.setSetTime(CurrentDate.getDateTime());
				dicts.add(dict);
			}
		}
		DictDao dictDao = (DictDao) DaoFactory.getDao("org.lorvalix.bsp.dict.DictDao");
		dictDao.save(dicts);
		// Echoes the user and time of the first saved dict; with no records, or all of state 2,
		// the list is empty and no echo is set.
		if (!dicts.isEmpty())
			setReturn("echo", new String[] { ((Dict) dicts.get(0)).getSetMan(),
					((Dict) dicts.get(0)).getSetTime() });
	}
}
