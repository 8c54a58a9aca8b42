/*
 * Defines menu types, picks the type a user sees, and moves a type together with its structure and
 * items between databases as SQL INSERT text. exportInfo fills three buffers named menu_type.txt,
 * menu_item.txt and menu_stru.txt. Both importInfo methods read entries with those same names from
 * a zip and run the statements: types first, then items, then structure. The DAOs and the
 * structure domain are looked up when the object is created, not injected. Saving types starts a
 * background refresh of the users' menu cache.
 */
package org.lorvalix.bsp.permit.menu.domain.support;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.lorvalix.bsp.id.util.MaxValueUtil;
import org.lorvalix.bsp.permit.Msg;
import org.lorvalix.bsp.permit.menu.dao.IMenuItemDao;
import org.lorvalix.bsp.permit.menu.dao.IMenuStruDao;
import org.lorvalix.bsp.permit.menu.dao.IMenuTypeDao;
import org.lorvalix.bsp.permit.menu.dao.jdbc.MenuItemJdbcDao;
import org.lorvalix.bsp.permit.menu.dao.jdbc.MenuStruJdbcDao;
import org.lorvalix.bsp.permit.menu.dao.jdbc.MenuTypeJdbcDao;
import org.lorvalix.bsp.permit.menu.data.MenuType;
import org.lorvalix.bsp.permit.menu.domain.IGetMenuTypeByRule;
import org.lorvalix.bsp.permit.menu.domain.IMenuStruDomain;
import org.lorvalix.bsp.permit.menu.domain.IMenuTypeDomain;
import org.lorvalix.bsp.util.IImportExport;
import org.lorvalix.bsp.util.ImportExportUtil;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.upload.UploadFile;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * 菜单类型域实现<br>
 * 同一应用系统中不同用户访问的菜单可能不同，此域即是对各种菜单类型的定义<br>
 * 
 */
public class MenuTypeDomainImpl implements IMenuTypeDomain, IImportExport {

	private IMenuStruDao menuStruDao=(IMenuStruDao)DaoFactory.getDao(MenuStruJdbcDao.class);
	
	private IMenuItemDao menuItemDao=(IMenuItemDao)DaoFactory.getDao(MenuItemJdbcDao.class);
	
	private IMenuStruDomain imenuStruDomain=(IMenuStruDomain)ScaComponentFactory.getService(IMenuStruDomain.class, "MenuStruDomain/MenuStruDomain");
	
	private IMenuTypeDao imenuTypeDao=(IMenuTypeDao)DaoFactory.getDao(MenuTypeJdbcDao.class);
	
	/**
	 * When this rule is set, it takes the place of the system-type lookup in getUsedMenuTypeId.
	 */
	private IGetMenuTypeByRule menuTypeByRule=null;
	
	public void addMenuTypeByRule(IGetMenuTypeByRule getMenuTypeByRule){
		this.menuTypeByRule=getMenuTypeByRule;
	}
	
	private String getMenuTypeId() {
		return MaxValueUtil.nextStringValue("MENU_TYPE_ID");
	}
	
	/**
	 * A new id is always assigned, and both flags default to "0" when they are null or empty. The
	 * method returns null; the id can be read from the menuType passed in.
	 */
	public String insert(MenuType menuType) {
		menuType.setMenuTypeId(getMenuTypeId());
		if (menuType.getIsSys() == null || menuType.getIsSys().equals("")){
			menuType.setIsSys("0");
		}
		if (menuType.getIsSysDefault() == null || menuType.getIsSysDefault().equals("")){
			menuType.setIsSysDefault("0");
		}
		imenuTypeDao.insert(menuType);
		return null;
	}


	public DataSet query(ParameterSet parameterSet) {
		return imenuTypeDao.query(parameterSet);
	}	

	public void batchDelete(Object[] ids){
		try {
			imenuTypeDao.batchDelete(ids);
		} catch (Exception ex) {
			// Any failure in the batch delete is reported as a SystemException with localized
			// text, and the caught exception is not passed on.
			throw new SystemException(
					Msg.getLocaleMsg("BSP.PERMIT.011", "数据异常"), Msg
							.getLocaleMsg("BSP.PERMIT.012",
									"要删除的菜单类型存在下级菜单或者数据库连接异常！"));
		}
	}

	public void save(List<MenuType> list) {
		Iterator<MenuType> it= list.iterator();
		MenuType menuType;
		while(it.hasNext()){
			menuType=it.next();
			// 状态为1的记录是新增的，需生成主键
			if(menuType.getState()==1){
				menuType.setMenuTypeId(getMenuTypeId());
			}
		}
		imenuTypeDao.save(list);
		//更新动态生成的用户菜单
		updateUserMenuCache();
	}
	
	/**
	 * 更新用户的菜单缓存
	 */
	private void updateUserMenuCache(){
		// The handler runs on a new thread, so save returns before the cache is refreshed.
		new Thread(new Runnable() {
			public void run() {
				UserMenuHandler handler = new UserMenuHandler();
				handler.updateMenuType();
			}
		}).start();
	}

	public String getUsedMenuTypeId(String userId) {
		// The fallback order is: the rule, then the system menu type, then the literal "1".
		if(menuTypeByRule!=null){
			return menuTypeByRule.getMenuType(userId);
		}else{
			MenuType menuType=imenuTypeDao.getSysMenuType();
			if(menuType!=null){
				return menuType.getMenuTypeId();
			}
			return "1";
		}
	}

	public List<Map> getMenuItemsByMenuTypeId(String menuTypeId) {
		return imenuTypeDao.getMenuItemsByMenuTypeId(menuTypeId);
	}

	public String getSysDefaultMenuTypeId() {
		// Unlike getUsedMenuTypeId, this returns null when there is no system type.
		MenuType menuType=imenuTypeDao.getSysMenuType();
		if(menuType!=null){
			return menuType.getMenuTypeId();
		}
		return null;
	}

	public void appMenu(String menuType) {
		imenuTypeDao.appMenu(menuType);
	}

	public void exportInfo(String menuTypeId, String[] fileNames,
			ByteArrayOutputStream[] bos) {
		// The caller must pass arrays of at least 3 elements. When menuTypeId is null the three
		// buffers stay empty, but they are still handed back at the end.
		ByteArrayOutputStream bosMenuType = new ByteArrayOutputStream();
		ByteArrayOutputStream bosMenuItem = new ByteArrayOutputStream();
		ByteArrayOutputStream bosMenuStru = new ByteArrayOutputStream();
		StringBuffer menuTypeSql;		
		StringBuffer menuStruSql;		
		StringBuffer menuItemSql;
		if (menuTypeId != null) {
			menuTypeSql = new StringBuffer();
			MenuType menuType = (MenuType) imenuTypeDao.get(menuTypeId);
			menuTypeSql.append("INSERT INTO PUB_MENU_TYPE(");
			menuTypeSql.append("MENU_TYPE_ID,MENU_TYPE_NAME,IS_SYS,IS_SYS_DEFAULT)");
			menuTypeSql.append("VALUES(");
			menuTypeSql.append("'").append(menuTypeId).append("',");
			// The name, path and path name go through MenuStruDomainImpl.sqlText, while ids and
			// flags are appended as they are. getBytes uses the platform's default charset.
			menuTypeSql.append("'").append(MenuStruDomainImpl.sqlText(menuType.getMenuTypeName())).append("',");
			menuTypeSql.append("'").append(menuType.getIsSys()).append("',");
			menuTypeSql.append("'").append(menuType.getIsSysDefault()).append("'");
			menuTypeSql.append(");\n");
			try {
				bosMenuType.write(menuTypeSql.toString().getBytes());
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Each structure record gives one PUB_MENU_STRU statement and, for most records, one
			// item statement.
			DataSet dataSet = menuStruDao.queryAllMenByMenuTypeId(menuTypeId);
			int size = dataSet.getCount();
			for (int i = 0; i < size; i++) {
				Record record = dataSet.getRecord(i);
				String parentMenuId=(String)record.get("parentMenuId");
				menuStruSql = new StringBuffer();
				menuStruSql.append("INSERT INTO PUB_MENU_STRU(");
				menuStruSql.append("MENU_STRU_ID,MENU_TYPE_ID,MENU_ID,PARENT_MENU_ID,");
				menuStruSql.append("MENU_PATH,PATH_NAME,SEQ)");
				menuStruSql.append("VALUES(");
				menuStruSql.append("'").append(record.get("menuStruId")).append("',");
				menuStruSql.append("'").append(record.get("menuTypeId")).append("',");
				menuStruSql.append("'").append(record.get("menuId")).append("',");
				// A root that has "rootId" stored as its parent is exported with its own id as
				// parent, which is the same root form that insert in the item domain writes.
				if(parentMenuId!=null&&parentMenuId.equals("rootId")){
					menuStruSql.append("'").append(record.get("menuId")).append("',");//根节点为rootId,替换为menuId	
				}else{
					menuStruSql.append("'").append(record.get("parentMenuId")).append("',");	
				}
				
				menuStruSql.append("'").append(MenuStruDomainImpl.sqlText(record.get("menuPath"))).append("',");
				menuStruSql.append("'").append(MenuStruDomainImpl.sqlText(record.get("pathName"))).append("',");
				// seq is written without quotes, as a number.
				menuStruSql.append(record.get("seq"));
				menuStruSql.append(");\n");
				try {
					bosMenuStru.write(menuStruSql.toString().getBytes());
				} catch (IOException e) {
					e.printStackTrace();
				}
								
				menuItemSql = new StringBuffer();
				// For any type other than "1", a record with an app, module or function code gets
				// only its structure statement, because continue skips the item statement. For
				// type "1", every record gets an item statement.
				if(!"1".equals(menuTypeId)){
					String functionCode = (String)record.get("functionCode");			
					String moduleCode = (String)record.get("moduleCode");
					String appCode = (String)record.get("appCode");
					if((functionCode != null && !functionCode.equals(""))
							|| (moduleCode != null && !moduleCode.equals(""))
							|| (appCode != null && !appCode.equals(""))){
						continue;
					}
					imenuStruDomain.toMenuItemSql(record,menuItemSql);
				}
				else{
					imenuStruDomain.toMenuItemSql(record,menuItemSql);
				}
				try {
					bosMenuItem.write(menuItemSql.toString().getBytes());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The fixed order is: index 0 for the type, 1 for the items, 2 for the structure.
		// importInfo matches these same file names.
		for (int i = 0; i < 3; i++) {
			if (i == 0) {
				bos[i] = bosMenuType;
				fileNames[i] = "menu_type.txt";
			} else if (i == 1) {
				bos[i] = bosMenuItem;
				fileNames[i] = "menu_item.txt";
			} else {
				bos[i] = bosMenuStru;
				fileNames[i] = "menu_stru.txt";
			}
		}
	}

	public void importInfo(String filePath) {
		// Lines from each zip entry go into their own buffer. readLine strips the line breaks, so
		// the buffer holds the lines joined with nothing between them, and the ';' ending each
		// exported statement stays in place.
		ByteArrayOutputStream menuTypeInfo = new ByteArrayOutputStream();
		ByteArrayOutputStream menuStruInfo = new ByteArrayOutputStream();
		ByteArrayOutputStream menuItemInfo = new ByteArrayOutputStream();

		try {
			ZipInputStream zis = new ZipInputStream(new FileInputStream(filePath));
			ZipEntry ze;
			// Entries with any other name are read past and ignored.
			while ((ze = zis.getNextEntry()) != null){
				if (ze.getName().equals("menu_type.txt")) {
					BufferedReader streamReader = new BufferedReader(
							new InputStreamReader(zis));
					String inputStr;
					while ((inputStr = streamReader.readLine()) != null){
						menuTypeInfo.write(inputStr.toString().getBytes());
					}
				}
				if (ze.getName().equals("menu_item.txt")) {
					BufferedReader streamReader = new BufferedReader(
							new InputStreamReader(zis));
					String inputStr;
					while ((inputStr = streamReader.readLine()) != null){
						menuItemInfo.write(inputStr.toString().getBytes());
					}
				}
				if (ze.getName().equals("menu_stru.txt")) {
					BufferedReader streamReader = new BufferedReader(
							new InputStreamReader(zis));
					String inputStr;
					while ((inputStr = streamReader.readLine()) != null){
						menuStruInfo.write(inputStr.toString().getBytes());
					}
				}
				zis.closeEntry();
			}
			zis.close();
		} catch (IOException e) {
			e.printStackTrace();
			// An I/O failure stops the import before any SQL runs.
			throw new SystemException(
					Msg.getLocaleMsg("BSP.PERMIT.011", "数据异常"), e.getMessage());
		}

		// The buffers are decoded with the platform's default charset.
		String menuStruArray = menuStruInfo.toString();
		String menuItemArray = menuItemInfo.toString();
		String menuTypeArray = menuTypeInfo.toString();

		// Types are imported before items and items before structure, which is the reverse of the
		// order of the buffers above. An empty entry is skipped.
		if (menuTypeArray != null && !"".equals(menuTypeArray)) {
			String[] sql = ImportExportUtil.splitSql(menuTypeArray);
			imenuTypeDao.importSql(sql);
		}
		if (menuItemArray != null && !"".equals(menuItemArray)) {
			String[] sql = ImportExportUtil.splitSql(menuItemArray);
			menuItemDao.importSql(sql);
		}
		if (menuStruArray != null && !"".equals(menuStruArray)) {
			String[] sql = ImportExportUtil.splitSql(menuStruArray);
			menuStruDao.importSql(sql);
		}	
	}

	/**
	 * Works the same way as the file-path variant, but reads the zip from the uploaded file's
	 * stream.
	 */
	public void importInfo(UploadFile file) {
		ByteArrayOutputStream menuTypeInfo = new ByteArrayOutputStream();
		ByteArrayOutputStream menuStruInfo = new ByteArrayOutputStream();
		ByteArrayOutputStream menuItemInfo = new ByteArrayOutputStream();

		try {
			ZipInputStream zis = new ZipInputStream(file.getInputStream());
			ZipEntry ze;
			while ((ze = zis.getNextEntry()) != null) {
				if (ze.getName().equals("menu_type.txt")) {
					BufferedReader streamReader = new BufferedReader(
							new InputStreamReader(zis));
					String inputStr;
					while ((inputStr = streamReader.readLine()) != null){
						menuTypeInfo.write(inputStr.toString().getBytes());
					}
				}
				if (ze.getName().equals("menu_item.txt")) {
					BufferedReader streamReader = new BufferedReader(
							new InputStreamReader(zis));
					String inputStr;
					while ((inputStr = streamReader.readLine()) != null){
						menuItemInfo.write(inputStr.toString().getBytes());
					}
				}
				if (ze.getName().equals("menu_stru.txt")) {
					BufferedReader streamReader = new BufferedReader(
							new InputStreamReader(zis));
					String inputStr;
					while ((inputStr = streamReader.readLine()) != null){
						menuStruInfo.write(inputStr.toString().getBytes());
					}
				}
				zis.closeEntry();
			}
			zis.close();
		} catch (IOException e) {
			e.printStackTrace();
			throw new SystemException(
					Msg.getLocaleMsg("BSP.PERMIT.011", "数据异常"), e.getMessage());
		}

		String menuStruArray = menuStruInfo.toString();
		String menuItemArray = menuItemInfo.toString();
		String menuTypeArray = menuTypeInfo.toString();

		if (menuTypeArray != null && !"".equals(menuTypeArray)) {
			String[] sql = ImportExportUtil.splitSql(menuTypeArray);
			imenuTypeDao.importSql(sql);
		}
		if (menuItemArray != null && !"".equals(menuItemArray)) {
			String[] sql = ImportExportUtil.splitSql(menuItemArray);
			menuItemDao.importSql(sql);
		}
		if (menuStruArray != null && !"".equals(menuStruArray)) {
			String[] sql = ImportExportUtil.splitSql(menuStruArray);
			menuStruDao.importSql(sql);
		}	
	}


}
