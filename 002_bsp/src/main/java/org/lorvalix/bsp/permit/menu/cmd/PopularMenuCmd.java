/*
 * Ajax command behind a per-user list of popular menus: getTop10 returns the ten records with the
 * highest frequency, and count records one visit by a user to a menu. Both go through one
 * PopularMenuJdbcDao taken from DaoFactory when the command is created. count reads the record for
 * the menu and user pair first, then inserts or updates it.
 */
package org.lorvalix.bsp.permit.menu.cmd;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.lorvalix.bsp.permit.menu.dao.jdbc.PopularMenuJdbcDao;
import org.lorvalix.bsp.permit.menu.data.PopularMenu;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.dao.KeyValue;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;

public class PopularMenuCmd extends BaseAjaxCommand {

	private PopularMenuJdbcDao dao = (PopularMenuJdbcDao)DaoFactory.getDao(PopularMenuJdbcDao.class);
	
	/**
	 * 查询前10条访问频率最高的菜单
	 */
	public void getTop10() {
		ParameterSet pset = new ParameterSet();
		pset.setSortDir("desc");
		pset.setSortField("frequency");
		pset.setParameter("limit", 10);
		pset.setParameter("start", 0);
		DataSet ds = dao.query(pset);
		// Records are copied into a new list, which the response carries under the key "list".
		List list = new ArrayList();
		list.addAll(ds.getRecordSet());
		this.setReturn("list", list);
	}
	
	/**
	 * 菜单访问频率加一
	 */
	public void count() {
		String menuId = (String) this.getParameter("menuId");
		String userId = (String) this.getParameter("userId");
		// The key is menuId followed by userId, so each user keeps a separate count per menu.
		KeyValue key = new KeyValue(new Object[] { menuId, userId });
		PopularMenu popularMenu = (PopularMenu) dao.get(key);
		boolean isNew = false;
		if (popularMenu == null) {
			popularMenu = new PopularMenu();
			popularMenu.setFrequency(0);
			isNew = true;
		} else {
			popularMenu.setFrequency(popularMenu.getFrequency() + 1);
		}
		popularMenu.setMenuId(menuId);
		popularMenu.setUserId(userId);
		popularMenu.setName((String) this.getParameter("name"));
		// Visit time is stored as text in the server's default time zone.
		popularMenu.setRecentDate(new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(new Date()));
		popularMenu.setTarget((String) this.getParameter("target"));
		popularMenu.setUrl((String) this.getParameter("url"));
		if(isNew) {
			dao.insert(popularMenu);
		}else {
			dao.update(popularMenu);
		}
	}
}
