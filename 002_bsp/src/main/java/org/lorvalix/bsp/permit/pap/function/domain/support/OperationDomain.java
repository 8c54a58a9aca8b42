/*
 * Implements the operation service over the operation, URL and role-operation DAOs, and keeps
 * menus and the per-user menu cache in step with changes. The DAOs and menu domains arrive through
 * the @Reference setters, so those setters must run before any method that uses their field.
 * moduleDao is instead fetched from DaoFactory when the object is built. The WithMenu methods add
 * menu work to the plain save, add, update and delete: they find the function's menu item, set or
 * clear its request action, or delete it. updateWithMenu and deleteWithMenu also start a
 * background thread that refreshes the user menu cache for the operation code.
 */
package org.lorvalix.bsp.permit.pap.function.domain.support;

import java.util.ArrayList;
import java.util.List;

import org.lorvalix.bsp.permit.menu.domain.IMenuItemDomain;
import org.lorvalix.bsp.permit.menu.domain.IMenuStruDomain;
import org.lorvalix.bsp.permit.menu.domain.support.UserMenuHandler;
import org.lorvalix.bsp.permit.pap.function.dao.IModuleDao;
import org.lorvalix.bsp.permit.pap.function.dao.IOperationDao;
import org.lorvalix.bsp.permit.pap.function.dao.IUrlDao;
import org.lorvalix.bsp.permit.pap.function.dao.jdbc.ModuleJdbcDao;
import org.lorvalix.bsp.permit.pap.function.data.Operation;
import org.lorvalix.bsp.permit.pap.function.data.Url;
import org.lorvalix.bsp.permit.pap.function.domain.IOperationDomain;
import org.lorvalix.bsp.permit.pap.role.dao.IRoleOperationDao;
import org.lorvalix.bsp.util.uuid.ColumnGetter;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.osoa.sca.annotations.Reference;

public class OperationDomain implements IOperationDomain {
	private IRoleOperationDao roleOperationDao;
	private IOperationDao operationDao;
	private IUrlDao urlsDao;
	private IMenuItemDomain menuItemDomain;
	private IMenuStruDomain menuStruDomain;
	/**
	 * Taken from DaoFactory at construction rather than injected, and used only by
	 * getOperationWithFuncInf.
	 */
	private IModuleDao moduleDao=(IModuleDao) DaoFactory.getDao(ModuleJdbcDao.class);
	public void saveOperations(List<Operation> operations, boolean autoGen) {
		operationDao.save(operations);
	}

	public void saveUrls(List<Url> urls) {
		urlsDao.save(urls);
	}

	public DataSet queryUrls(ParameterSet parameterSet) {
		return urlsDao.query(parameterSet);
	}

	/**
	 * Wraps the single operation in a one-element list for operationDao.save, then saves URLs only
	 * when the list is non-null and non-empty.
	 */
	public void saveUrlsList(Operation operation, List<Url> urlsList) {
		List operations = new ArrayList();
		operations.add(operation);
		operationDao.save(operations);
		if (urlsList != null && !urlsList.isEmpty()) {
			urlsDao.save(urlsList);
		}
	}

	public DataSet queryOperations(ParameterSet parameterSet) {
		return operationDao.query(parameterSet);
	}

	/**
	 * Same steps as saveUrlsList: save the operation as a one-element list, then save the URLs
	 * only if there are any.
	 */
	public void save(Operation operation, List<Url> urls) {
		List operations = new ArrayList();
		operations.add(operation);
		operationDao.save(operations);
		if (urls != null && !urls.isEmpty()) {
			urlsDao.save(urls);
		}
	}

	@Reference
	public void setUrlsDao(IUrlDao urlsDao) {
		this.urlsDao = urlsDao;
	}

	@Reference
	public void setOperationDao(IOperationDao operationDao) {
		this.operationDao = operationDao;
	}

	@Reference
	public void setMenuItemDomain(IMenuItemDomain menuItemDomain) {
		this.menuItemDomain = menuItemDomain;
	}
	@Reference
    public void setMenuStruDomain(IMenuStruDomain menuStruDomain) {
        this.menuStruDomain = menuStruDomain;
    }
	public IRoleOperationDao getRoleOperationDao() {
		return roleOperationDao;
	}

	@Reference
	public void setRoleOperationDao(IRoleOperationDao roleOperationDao) {
		this.roleOperationDao = roleOperationDao;
	}

	/**
	 * Returns at once when both arguments are null. Otherwise the menu id comes from the
	 * operation's function code, or, when there is no operation, from the first URL's function
	 * code, so a non-null urls list must then have at least one element.
	 */
	public void updateWithMenu(Operation operation, List<Url> urls, String requestAction, String isDefaultStr) {
		if (operation == null && urls == null) {
			return;
		}
		String menuId = null;
		if (operation != null) {
			// Clears the function's current default before the update writes this operation.
			if ("ny".equals(isDefaultStr)) { // 默认选择
				operationDao.clearDefault(operation.getFunctionCode());
			}
			operationDao.update(operation);
			menuId = menuItemDomain.getMenuId(operation.getFunctionCode(), 2);
		}
		if (urls != null) {
			urlsDao.save(urls);
			if (menuId == null) {
				String functionCode = urls.get(0).getFunctionCode();
				menuId = menuItemDomain.getMenuId(functionCode, 2);
			}
		}
		// requestAction is written exactly as given, null included, to whichever menu id was
		// found.
		menuItemDomain.updateRequestAction(requestAction, menuId);
		
		//manage cache file data.
		if (operation != null) {
			// The cache refresh happens only when an operation was passed, and it runs on another
			// thread, so this method can return before the cache file is rewritten.
			updateUserMenuCacheFile(operation.getOperationCode());
		}
	}

	/**
	 * Removes role grants and URLs for the operation first and the operation row last, so no role
	 * or URL rows are left referring to a deleted operation.
	 */
	public void delete(String operationID) {
		roleOperationDao.deleteByOperationCode(operationID);
		urlsDao.batchDeleteByPubOperations(new String[] { operationID });
		operationDao.delete(operationID);
	}

	/**
	 * Reads the operation's function code before deleting the row, because the menu item is found
	 * by that code; the query is expected to return the operation as its first record.
	 */
	public void deleteWithMenu(String operationID) {

		roleOperationDao.deleteByOperationCode(operationID);
		urlsDao.batchDeleteByPubOperations(new String[] { operationID });
		ParameterSet ps = new ParameterSet();
		ps.setParameter("OPERATION_CODE@=", operationID);
		DataSet ds = operationDao.query(ps);
		Record record = ds.getRecord(0);
		String funcCode = (String) record.get("functionCode");
		operationDao.delete(operationID);
		// Passing null clears the request action on the function's menu item.
		menuItemDomain.updateRequestAction(null, menuItemDomain.getMenuId(funcCode, 2));
		//manage cache file data.
		updateUserMenuCacheFile(operationID);
	}

	/**
	 * Inserts rather than saves; URLs go through batchInsert whenever the list is non-null, even
	 * if it is empty.
	 */
	public void addOperation(Operation operation, List<Url> urls,String isDefault) {
		if("ny".equals(isDefault))
			operationDao.clearDefault(operation.getFunctionCode());
			
		operationDao.insert(operation);
		if (urls != null) {
			urlsDao.batchInsert(urls);
		}
	}

	/**
	 * The menu's request action becomes the content of the first URL whose seq is 0; for example,
	 * URLs with seq 1, 0, 0 give the second URL's content. With null urls or no seq-0 URL, the
	 * menu is left unchanged.
	 */
	public void addWithMenu(Operation operation, List<Url> urls,String isDefault) {
		String requestAction = null; 
		Url rootUrl = null;
		if("ny".equals(isDefault))
			operationDao.clearDefault(operation.getFunctionCode());
		operationDao.insert(operation);
		if (urls != null) {
			urlsDao.batchInsert(urls);
			for(int i=0, leng=urls.size(); i<leng; i++){
				if(urls.get(i).getSeq() == 0){
					requestAction = urls.get(i).getUrlContent();
					break;
				}
			}
		}
		if(requestAction != null){
			String menuId = menuItemDomain.getMenuId(operation.getFunctionCode(), 2);
			menuItemDomain.updateRequestAction(requestAction, menuId);
		}
	}

	/**
	 * The operation and the URLs are each written only when non-null, and URLs go through save,
	 * not batchInsert.
	 */
	public void update(Operation operation, List<Url> urls,String isDefault) {
		if("ny".equals(isDefault))
			operationDao.clearDefault(operation.getFunctionCode());
			
		if (operation != null){
			operationDao.update(operation);
		}	
		if (urls != null){
			urlsDao.save(urls);
		}
	}

	/**
	 * Resets the default flag to "0" before writing the operation, then removes the menu node only
	 * when an id is given.
	 */
	public void moveOpeartionWithMenu(Operation operation, String menuId) {
		operation.setIsDefault("0");
		operationDao.update(operation);
		if(menuId!=null){
			menuStruDomain.deleteMenu(menuId);
		}
	}

	public List getSuitableOperations(String url) {
		return urlsDao.getSuitableOperations(url);
	}

	public List getSuitableOperationsWithWebservice(String url) {
		return urlsDao.getSuitableOperationsWithWebservice(url);
	}

	/**
	 * Writes back the seq each of the first two operations already holds, so the caller must set
	 * the new order beforehand; opers needs at least two elements, and any further ones are
	 * ignored.
	 */
	public void sort(Operation[] opers) {
		operationDao.updateSeq(opers[0].getSeq(), opers[0].getOperationCode());
		operationDao.updateSeq(opers[1].getSeq(), opers[1].getOperationCode());
	}

	/**
	 * Counts a function's operations by running the full query and taking its row count.
	 */
	public int getSubOrdinateCount(String funcCode) {
		ParameterSet ps = new ParameterSet();
		ps.setParameter("FUNCTION_CODE", funcCode);
		DataSet ds = operationDao.query(ps);
		return ds.getCount();
	}

	/**
	 * Moves the operation under another function by setting its FUNCTION_CODE; the WHERE clause is
	 * passed as raw SQL text.
	 */
	public void alterPath(String operationCode, String funcCode) {
		String[] cols = new String[]{"FUNCTION_CODE"};
		String[] vals = new String[]{funcCode};
		// escape quotes so the code cannot break out of the SQL literal
		String safeCode = operationCode == null ? null : operationCode.replace("'", "''");
		operationDao.updateColums(cols, vals, " WHERE OPERATION_CODE='"+safeCode+"'");
	}

	/**
	 * A module path is looked up only when type is "module"; for any other type it stays null.
	 * type must be non-null, because equals is called on it.
	 */
	public DataSet getOperationWithFuncInf(String id,String type){
		String modulePath=null;
		if(type.equals("module")){
			modulePath=moduleDao.getModulePathByModuleCode(id);
		}
		return operationDao.getOperationWithFuncInf(id, modulePath,type);
	}

	/**
	 * Gives each record a functionName by looking up function_name in pub_functions by
	 * function_code, one lookup per row, then marks OPERATION_CODE as the id property of the
	 * result.
	 */
	public DataSet query(ParameterSet ps) {
		DataSet ds=operationDao.query(ps);
		for(int i=0;i<ds.getCount();i++){
			Record record=ds.getRecord(i);
			String functionCode=(String)record.get("functionCode");
			record.set("functionName", ColumnGetter.getColumnByKey("pub_functions", "function_code","function_name", functionCode));
		}
		ds.getMetaData().setIdProperty("OPERATION_CODE");
		return ds;
	}	
	
    public DataSet getOperationsByUserId(String userId, int page, int limit){
    	return operationDao.getOperationsByUserId(userId, page, limit);
    }
    
    /**
     * Starts a new thread on every call, so the caller never waits for the cache update and never
     * sees an exception thrown from it.
     */
    private void updateUserMenuCacheFile(final String oprCode){
    	new Thread(new Runnable(){
			public void run() {
				UserMenuHandler umh = new UserMenuHandler();
				umh.updateOperation(oprCode);
			}
    	}).start();
    }
}
