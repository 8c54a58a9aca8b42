/*
 * Ajax commands that create, delete, save, apply and import menu types by handing request data to
 * the IMenuTypeDomain service looked up in the constructor. save turns edited records into
 * MenuType beans and normalises their two flag fields before one batch save. getSysDefaultMenu
 * returns the default type's id, and importMenuType reports success or failure as a message rather
 * than throwing.
 */
package org.lorvalix.bsp.permit.menu.cmd;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp.permit.menu.dao.IMenuItemDao;
import org.lorvalix.bsp.permit.menu.dao.IMenuStruDao;
import org.lorvalix.bsp.permit.menu.dao.IMenuTypeDao;
import org.lorvalix.bsp.permit.menu.dao.jdbc.MenuItemJdbcDao;
import org.lorvalix.bsp.permit.menu.dao.jdbc.MenuStruJdbcDao;
import org.lorvalix.bsp.permit.menu.dao.jdbc.MenuTypeJdbcDao;
import org.lorvalix.bsp.permit.menu.data.MenuType;
import org.lorvalix.bsp.permit.menu.domain.IMenuTypeDomain;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.upload.UploadFile;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;
import org.lorvalix.sca.ScaComponentFactory;

public class MenuTypeCmd extends BaseAjaxCommand {
	private static Log log = LogFactory.getLog(MenuTypeCmd.class);
	private IMenuTypeDomain imenuTypeDomain = null;
	private IMenuTypeDao menuTypeDao = DaoFactory.getDao(MenuTypeJdbcDao.class);
	private IMenuStruDao menuStruDao = DaoFactory.getDao(MenuStruJdbcDao.class);
	private IMenuItemDao menuItemDao = DaoFactory.getDao(MenuItemJdbcDao.class);
	
	public MenuTypeCmd() {
		super();
		this.imenuTypeDomain = (IMenuTypeDomain) ScaComponentFactory.getService(IMenuTypeDomain.class, "MenuTypeDomain/MenuTypeDomain");
	}

	/**
	 * 新建菜单类型
	 */
	public void insert() {
		// If the service field is null, it is looked up again, so insert still reaches the domain
		// when the constructor's lookup left it unset.
		if (this.imenuTypeDomain == null) { 
			this.imenuTypeDomain = (IMenuTypeDomain) ScaComponentFactory.getService(IMenuTypeDomain.class, "MenuTypeDomain/MenuTypeDomain");
		}
		// The parameter is expected to arrive already as a MenuType bean, unlike save, which
		// converts Records.
		MenuType menuSysType = (MenuType) this.getParameter("menuSysType");
		this.imenuTypeDomain.insert(menuSysType);
	}
	
	/**
	 * 删除菜单类型
	 */
	public void delete() {
		// The ids arrive as a String array, and the whole array goes to the domain in one batch
		// delete.
		String menuSysTypeIds[] = (String[]) this.getParameter("menuSysTypeId");
		this.imenuTypeDomain.batchDelete(menuSysTypeIds);
	}

	/**
	 * 保存更新之后的数据
	 */
	public void save() {
		Record[] records = (Record[])this.getParameter("records");
		List l = new ArrayList();
		// Each flag is normalised: any non-null value other than "1" becomes "0", so "true"
		// becomes "0" and "1" stays. A null flag stays null.
		for(int i = 0; i < records.length; i++){
			MenuType menuSysType = (MenuType) records[i].toBean(MenuType.class);
			if(menuSysType.getIsSys()!=null){
				if(!menuSysType.getIsSys().equals("1"))
					menuSysType.setIsSys("0");
			}
			if(menuSysType.getIsSysDefault()!=null){
				if(!menuSysType.getIsSysDefault().equals("1"))
					menuSysType.setIsSysDefault("0");
			}
			l.add(menuSysType);
		}
		// All converted types are saved in one call after the loop.
		this.imenuTypeDomain.save(l);
	}
	
	public void appMenu() {
		String currentMenuId[] = (String[])this.getParameter("currentMenuId");
		// Only the first element of currentMenuId is used, so the array must hold at least one
		// entry.
		this.imenuTypeDomain.appMenu(currentMenuId[0]);
	}
	
	/**
	 * 得到系统默认的菜单
	 */
	public void getSysDefaultMenu(){
		this.setReturn("menuTypeId", this.imenuTypeDomain.getSysDefaultMenuTypeId());
	}
	
	/**
	 * 导入Xml文件至数据库
	 */
	public void importMenuType() {  
		Record record = (Record)this.getParameter("record");
		MenuType menuType = (MenuType) record.toBean(MenuType.class);
		UploadFile up = menuType.getUploadFile();
		// Any import exception is logged at debug level and reported as msg "fail"; msg is
		// "success" only when importInfo returns normally.
		try {		
			this.imenuTypeDomain.importInfo(up);
			this.setReturn("msg", "success");	
		}catch (Exception e) {
			log.debug(e);
			this.setReturn("msg", "fail");
		}
	}
}
