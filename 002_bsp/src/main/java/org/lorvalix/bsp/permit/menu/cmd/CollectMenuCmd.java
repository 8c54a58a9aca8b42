/*
 * Ajax command that lists, adds and removes a user's saved menu entries, each keyed by menu id
 * plus the current user's id from the security context.
 */
package org.lorvalix.bsp.permit.menu.cmd;

import java.util.Collections;
import java.util.List;

import org.lorvalix.bsp.permit.menu.dao.jdbc.CollectMenuJdbcDao;
import org.lorvalix.bsp.permit.menu.data.CollectMenu;
import org.lorvalix.bsp.security.context.GetBspInfo;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.dao.KeyValue;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;

public class CollectMenuCmd extends BaseAjaxCommand {
	private CollectMenuJdbcDao dao = DaoFactory.getDao(CollectMenuJdbcDao.class);

	public void getMenu() {
		// No paging is applied, so every entry of the current user is returned.
		List ret = dao.queryNoPage(Collections.singletonMap("USER_ID", GetBspInfo.getBspInfo().getUserId()));
		this.setReturn("list", ret);
	}

	public void collectMenu() {
		CollectMenu menu = new CollectMenu();
		Record record = (Record) this.getParameter("record");
		menu.setMenuId((String) record.get("id"));
		menu.setUserId(GetBspInfo.getBspInfo().getUserId());
		String title = (String) record.get("title");
		menu.setName(title);
		String alias = (String) record.get("alias");
		// A null or empty alias falls back to the title, e.g. title "Home" with alias "" stores
		// alias "Home".
		if (alias == null || alias.equals("")) {
			alias = title;
		}
		menu.setAlias(alias);
		menu.setParentId((String) record.get("parentId"));
		menu.setUrl((String) record.get("url"));
		menu.setTarget((String) record.get("targetframe"));
		Object menuOrderObj = record.get("menuOrder");
		if (menuOrderObj != null) {
			// A non-numeric menuOrder, such as the string "3", is ignored and the order stays
			// unset.
			if (menuOrderObj instanceof Number) {
				int menuOrder = ((Number) menuOrderObj).intValue();
				menu.setMenuOrder(menuOrder);
			}
		}
		// Key order is menu id then user id; an existing row makes this a no-op, so duplicates are
		// never inserted.
		if (dao.get(new KeyValue(new Object[] { menu.getMenuId(),
				menu.getUserId() })) == null) {
			dao.insert(menu);
		}
	}

	public void delMenu() {
		String menuId = (String) ((Record) this.getParameter("record"))
				.get("id");
		String userId = GetBspInfo.getBspInfo().getUserId();
		KeyValue key = new KeyValue(new Object[] { menuId, userId });
		dao.delete(key);
	}

	/**
	 * Empty body; calling it changes nothing.
	 */
	public void orderMenu() {
	}
}
