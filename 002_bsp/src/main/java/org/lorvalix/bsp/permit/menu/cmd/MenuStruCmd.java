/*
 * Ajax commands that edit the menu structure tree (MenuStru nodes placing a menu id within a menu
 * type, with a path and order) through the IMenuStruDomain service. selectFrom and moveToMenu read
 * a target node from tagMap and a source node from srcMap, resolve the target, then pass both to
 * the domain. moveUPMenu and moveDownMenu reorder one node, and deleteMenuStru removes nodes by
 * parent and type. testSelected reports whether leaves exist under a root, and importMenu loads an
 * uploaded file, reporting the outcome as a message.
 */
package org.lorvalix.bsp.permit.menu.cmd;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp.permit.menu.dao.IMenuItemDao;
import org.lorvalix.bsp.permit.menu.dao.IMenuStruDao;
import org.lorvalix.bsp.permit.menu.dao.IMenuTypeDao;
import org.lorvalix.bsp.permit.menu.dao.jdbc.MenuItemJdbcDao;
import org.lorvalix.bsp.permit.menu.dao.jdbc.MenuStruJdbcDao;
import org.lorvalix.bsp.permit.menu.dao.jdbc.MenuTypeJdbcDao;
import org.lorvalix.bsp.permit.menu.data.MenuStru;
import org.lorvalix.bsp.permit.menu.data.MenuType;
import org.lorvalix.bsp.permit.menu.domain.IMenuStruDomain;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.upload.UploadFile;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;
import org.lorvalix.sca.ScaComponentFactory;

public class MenuStruCmd extends BaseAjaxCommand {
	private static Log log = LogFactory.getLog(MenuStruCmd.class);
	private IMenuStruDomain imenuStruDomain = null;
	private IMenuStruDao menuStruDao = DaoFactory.getDao(MenuStruJdbcDao.class);
	private IMenuItemDao menuItemDao = DaoFactory.getDao(MenuItemJdbcDao.class);
	private IMenuTypeDao menuTypeDao = DaoFactory.getDao(MenuTypeJdbcDao.class);
	
	public MenuStruCmd() {
		super();
		this.imenuStruDomain = (IMenuStruDomain) ScaComponentFactory.getService(IMenuStruDomain.class, "MenuStruDomain/MenuStruDomain");
	}
	
	/**
	 * The tagMap values are plain strings; a key missing from the map leaves its field null.
	 */
	private MenuStru getTagMenuStru() {
		MenuStru ret = new MenuStru();
		Map tagMap = (Map)this.getParameter("tagMap");
		ret.setMenuStruId((String)tagMap.get("menuStruId"));
		ret.setMenuId((String)tagMap.get("menuId"));		
		ret.setMenuTypeId((String)tagMap.get("menuTypeId"));
		ret.setMenuPath((String)tagMap.get("menuPath"));
		return ret;
	}
	
	/**
	 * The srcMap values are String arrays and only the first element of each is used, while
	 * selectMenuTypeId is read as a single String. Every array key must be present and non-empty.
	 */
	private MenuStru getSrcMenuStru() {
		MenuStru ret = new MenuStru();
		Map srcMap = (Map)this.getParameter("srcMap");		
		ret.setMenuStruId(((String[])srcMap.get("selectMenuStruId"))[0]);
		ret.setMenuId(((String[])srcMap.get("selectMenuId"))[0]);		
		ret.setMenuTypeId((String)srcMap.get("selectMenuTypeId"));
		ret.setPathName(((String[])srcMap.get("selectPathName"))[0]);
		ret.setMenuPath(((String[])srcMap.get("selectMenuPath"))[0]);
		return ret;
	}
	

	/**
	 * 在menu中选择了想da功能
	 */
	public void selectFrom() {
		MenuStru tagMenuStru = this.getTagMenuStru();
		MenuStru srcMenuStru = this.getSrcMenuStru();
		// A null or "" id keeps the tagMap values. "rootId" keeps them and also sets menuPath to
		// "rootId". Any other id replaces the whole object with the stored node from the domain,
		// discarding the other tagMap values.
		if (tagMenuStru.getMenuStruId() == null
				|| tagMenuStru.getMenuStruId().equals("")
				|| tagMenuStru.getMenuStruId().equals("rootId")) {
			if (tagMenuStru.getMenuStruId() != null
					&& tagMenuStru.getMenuStruId().equals("rootId")) {
				tagMenuStru.setMenuPath("rootId");
			}
		} else {
			tagMenuStru = this.imenuStruDomain.get(tagMenuStru.getMenuStruId());
		}
		this.imenuStruDomain.selectFrom(tagMenuStru, srcMenuStru);
	}
	
	/**
	 * 删除选中的菜单
	 */
	public void deleteMenuStru(){
		String menuTypeId = (String)this.getParameter("menuTypeId");
		// The parameter named menuId is passed to the domain as its parents argument.
		String parents = (String)this.getParameter("menuId");		
		this.imenuStruDomain.deleteMenuStru(parents, menuTypeId);
	}
	
	public void moveToMenu() {
		MenuStru tagMenuStru = this.getTagMenuStru();
		MenuStru srcMenuStru = this.getSrcMenuStru();
		// This resolves the target exactly as selectFrom does: a blank id keeps the map values,
		// "rootId" sets menuPath to "rootId", and any other id loads the stored node.
		if (tagMenuStru.getMenuStruId() == null
				|| tagMenuStru.getMenuStruId().equals("")
				|| tagMenuStru.getMenuStruId().equals("rootId")) {
			if (tagMenuStru.getMenuStruId() != null
					&& tagMenuStru.getMenuStruId().equals("rootId")) {
				tagMenuStru.setMenuPath("rootId");
			}
		} else {
			tagMenuStru = this.imenuStruDomain.get(tagMenuStru.getMenuStruId());
		}
		this.imenuStruDomain.moveToMenu(tagMenuStru, srcMenuStru);
	}

	public void moveUPMenu() {
		String menuStruId = (String) this.getParameter("menuStruId");
		// The stored node is loaded so the domain gets its full data; true moves it up, while
		// moveDownMenu passes false.
		MenuStru menuStru = this.imenuStruDomain.get(menuStruId);
		this.imenuStruDomain.moveMenu(menuStru, true);
	}
	
	public void moveDownMenu() {
		String menuStruId = (String) this.getParameter("menuStruId");
		MenuStru menuStru = this.imenuStruDomain.get(menuStruId);
		this.imenuStruDomain.moveMenu(menuStru, false);
	}
	
	public void testSelected() {
		ParameterSet ps = getParameterSet();		
		String menuId = (String) ps.getParameter("menuId");
		String menuTypeId = (String) ps.getParameter("menuTypeId");
		DataSet ds = this.menuStruDao.getLeafMenuUnderRootByMenuIdAndMenuTypeId(menuId, menuTypeId);
		// isExist is the string "true" when the DAO finds at least one record, and "false" when it
		// finds none.
		if(ds.getCount() > 0){
			setReturn("isExist", "true");
		}else
			setReturn("isExist", "false");
	}
	/**
	 * 导入Xml文件至数据库
	 */
	public void importMenu() {  
		Record record = (Record)this.getParameter("record");
		MenuType menuType = (MenuType) record.toBean(MenuType.class);
		UploadFile up = menuType.getUploadFile();
		// Any exception from the import is logged at debug level and reported as msg "fail"
		// instead of being thrown. msg is "success" only when importInfo returns normally.
		try {		
			this.imenuStruDomain.importInfo(up);
			this.setReturn("msg", "success");	
		}catch (Exception e) {
			log.debug(e);
			this.setReturn("msg", "fail");
		}

	}
	
}
