/*
 * Stores operations and their URLs, keeps role links and menu request actions consistent with
 * them, and forwards created, updated or deleted operations to an optional dispatcher as the XML
 * built by getXml, sent on a thread-pool worker. Adds take their seq from the number of operations
 * already under the same function. An isDefault of "ny" clears the function's existing default
 * before the write. Deletes remove role-operation links and URLs before the operation row. The
 * application code used for dispatch comes from the DAO lookup by operation code.
 */
package org.lorvalix.bsp.eai.pap.function.domain.support;

import java.util.ArrayList;
import java.util.List;

import org.lorvalix.bsp.eai.pap.function.dao.IOperationDao;
import org.lorvalix.bsp.eai.pap.function.dao.IUrlDao;
import org.lorvalix.bsp.eai.pap.function.data.Operation;
import org.lorvalix.bsp.eai.pap.function.data.Url;
import org.lorvalix.bsp.eai.pap.function.domain.IOperationDispatcher;
import org.lorvalix.bsp.eai.pap.function.domain.IOperationDomain;
import org.lorvalix.bsp.permit.menu.domain.IMenuItemDomain;
import org.lorvalix.bsp.permit.menu.domain.IMenuStruDomain;
import org.lorvalix.bsp.permit.pap.role.dao.IRoleOperationDao;
import org.lorvalix.bsp.util.ThreadManager;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.osoa.sca.annotations.Reference;

public class OperationDomain implements IOperationDomain {

	private IRoleOperationDao roleOperationDao;
	private IOperationDao operationDao;
	private IUrlDao urlsDao;
	private IMenuItemDomain menuItemDomain;
	private IMenuStruDomain menuStruDomain;
	/**
	 * Stays null until addOperationDispatcher is called; most methods here check it before queuing
	 * a dispatch.
	 */
	private IOperationDispatcher operationDispatcher = null;
	
	public void addOperationDispatcher(IOperationDispatcher operationDispatcher){
		this.operationDispatcher = operationDispatcher;
	}

	public void saveOperations(List<Operation> operations, boolean flag) {
		this.operationDao.save(operations);
	}
	
	public void saveUrls(List<Url> urls) {
		this.urlsDao.save(urls);
	}

	public DataSet queryUrls(ParameterSet pset) {
		return this.urlsDao.query(pset);
	}
	
	/**
	 * The single operation is wrapped in a one-element list for the DAO, and URLs are saved only
	 * when the list is non-empty.
	 */
	public void saveUrlsList(Operation operation, List<Url> urls) {		
		List<Operation> operations = new ArrayList<Operation>();
		operations.add(operation);
		this.operationDao.save(operations);
		if (urls!=null && !urls.isEmpty()){
			this.urlsDao.save(urls);
		}
	}
	
	public DataSet queryOperations(ParameterSet pset) {
		return this.operationDao.query(pset);
	}

	public void save(Operation operation, List<Url> urls) {
		List<Operation> operations = new ArrayList<Operation>();
		operations.add(operation);
		this.operationDao.save(operations);
		if (urls!=null && !urls.isEmpty()){
			this.urlsDao.save(urls);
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
	 * recursionCode is the menu id of the operation's function, found with menu type 2. When only
	 * URLs are given, it is taken from the first URL's function code, so that list must be
	 * non-empty. Both null returns without any write.
	 */
	@Override
	public void updateWithMenu(Operation operation, List<Url> urls, String flag ,String isDefault) {
		String recursionCode = null;
		if(operation==null && urls==null) return ;
		if(operation!=null) {	
			if(operation!=null && "ny".equals(isDefault)){
				this.operationDao.clearDefault(operation.getFunctionCode());
			}
            this.operationDao.update(operation);
            
            recursionCode = this.menuItemDomain.getMenuId(operation.getFunctionCode(),2);
		}
		if(urls!=null) {
			this.urlsDao.save(urls);
            
			if(recursionCode==null){
				String tempCode = urls.get(0).getFunctionCode();
				recursionCode = this.menuItemDomain.getMenuId(tempCode,2);
			}
			if (operation != null) {
				operation.setUrlList(urls);
			}
		}
		
		this.menuItemDomain.updateRequestAction(flag, recursionCode);
		
		// With urls only there is no operation to send to the business platform.
		final String appCode = operation == null ? null : this.getAppCodeByOperationCode(operation.getOperationCode());
		if (appCode!=null && operationDispatcher!=null){
			Runnable runnable = new Runnable(){
				@Override
				public void run() {
					// getXml reads the operation's URL list, so when urls is null the operation
					// must already carry a list.
					operationDispatcher.update(getXml(operation), appCode);
				}
			};
			ThreadManager.getThreadPool().getThreadPoolExecutor().execute(runnable);
		}
	}
	

	/**
	 * The app code is looked up first because the lookup goes through the operation row, which is
	 * deleted at the end, after its role links and URLs.
	 */
	@Override
	public void delete(String operationCode) {
		final String appCode = this.getAppCodeByOperationCode(operationCode);
		this.roleOperationDao.deleteByOperationCode(operationCode);
		this.urlsDao.batchDeleteByPubOperations(new String[]{operationCode});
		this.operationDao.delete(operationCode);
		
		if (appCode!=null && operationDispatcher!=null){
			Runnable runnable = new Runnable(){
				@Override
				public void run() {
					operationDispatcher.delete(operationCode, appCode);
				}
			};
			ThreadManager.getThreadPool().getThreadPoolExecutor().execute(runnable);
		}
	}

	@Override
	public void deleteWithMenu(String operationCode) {
		this.roleOperationDao.deleteByOperationCode(operationCode);
		this.urlsDao.batchDeleteByPubOperations(new String[]{operationCode});
		ParameterSet pset = new ParameterSet();
		pset.setParameter("OPERATION_CODE@=", operationCode);
		DataSet ds = this.operationDao.query(pset);
		// The operation must exist: its function code is read from the first matching record
		// before the delete, so that the function's menu can be located afterwards.
		String functionCode = (String)ds.getRecord(0).get("functionCode");
		
		final String appCode = this.getAppCodeByOperationCode(operationCode);
		
		this.operationDao.delete(operationCode);
		// Passes null as the request action for the function's menu (type 2).
		this.menuItemDomain.updateRequestAction(null, this.menuItemDomain.getMenuId(functionCode,2));
		
		if (appCode!=null && operationCode!=null && operationDispatcher!=null){
			Runnable runnable = new Runnable(){
				@Override
				public void run() {
					operationDispatcher.delete(operationCode, appCode);
				}
			};
			ThreadManager.getThreadPool().getThreadPoolExecutor().execute(runnable);
		}
	}

	/**
	 * Seq is the count of operations under the same function before the insert, so with two
	 * existing it is 2. The operation must be non-null. The URLs are attached to it so that getXml
	 * can list them as resources.
	 */
	@Override
	public void addOperation(Operation operation, List<Url> urls, String isDefault) {
		if(operation!=null && "ny".equals(isDefault)){
			this.operationDao.clearDefault(operation.getFunctionCode());
		}
		int seq = this.getSubOrdinateCount(operation.getFunctionCode());
		operation.setSeq(seq);
		this.operationDao.insert(operation);

		if(urls!=null){
			operation.setUrlList(urls);
			this.urlsDao.batchInsert(urls);
		}
		
		final String appCode = this.getAppCodeByOperationCode(operation.getOperationCode());
		if (appCode!=null && operationDispatcher!=null){
			Runnable runnable = new Runnable(){
				@Override
				public void run() {
					operationDispatcher.create(getXml(operation), appCode);
				}
			};
			ThreadManager.getThreadPool().getThreadPoolExecutor().execute(runnable);
		}
	}
	
	@Override
	public void addWithMenu(Operation operation, List<Url> urls, String isDefault) {
		String actionString = null;

		if(operation!=null && "ny".equals(isDefault)){
			this.operationDao.clearDefault(operation.getFunctionCode());
		}
		
		int seq = this.getSubOrdinateCount(operation.getFunctionCode());
		operation.setSeq(seq);
		
		this.operationDao.insert(operation);
		
		// The app code is read only after the insert because the lookup goes through the stored
		// operation.
		final String appCode = this.getAppCodeByOperationCode(operation.getOperationCode());
		
		if(urls!=null){
			operation.setUrlList(urls);
			this.urlsDao.batchInsert(urls);

			int i =0, listSize = urls.size();
			// The content of the first URL with seq 0 becomes the request action of the function's
			// menu; without such a URL the menu is left unchanged.
			for(; i<listSize; i++){
				Url url = urls.get(i);
				if (url.getSeq()==0){
					actionString = url.getUrlContent();
					break;
				}
			}
		}
		if (actionString!=null){
			String function_code = operation.getFunctionCode();
			String menuId = this.menuItemDomain.getMenuId(function_code,2);
			this.menuItemDomain.updateRequestAction(actionString, menuId);
		}
		
		// Dispatch here does not depend on appCode, so the dispatcher can receive a null
		// application code.
		if (operationDispatcher!=null){
			Runnable runnable = new Runnable(){
				@Override
				public void run() {
					operationDispatcher.create(getXml(operation), appCode);
				}
			};
			ThreadManager.getThreadPool().getThreadPoolExecutor().execute(runnable);
		}
	}

	@Override
	public void update(Operation operation, List<Url> urls, String isDefault) {
		// The operation is dereferenced here, so it must be non-null even though later lines check
		// it.
		final String appCode = this.getAppCodeByOperationCode(operation.getOperationCode());
		if(operation!=null && "ny".equals(isDefault)){
			this.operationDao.clearDefault(operation.getFunctionCode());
		}
		if(operation!=null)
			this.operationDao.update(operation);
		if(urls!=null){
			operation.setUrlList(urls);
			this.urlsDao.save(urls);
		}
		
		if (operationDispatcher!=null){
			Runnable runnable = new Runnable(){
				@Override
				public void run() {
					operationDispatcher.update(getXml(operation), appCode);
				}
			};
			ThreadManager.getThreadPool().getThreadPoolExecutor().execute(runnable);
		}
	}
	
	/**
	 * Builds an XML document with Code, Name and FunctionCode, then one Resource per URL. Each
	 * Resource's status comes from the operation's state: 1 gives C, 3 gives U and 2 gives D. For
	 * example, state 3 with one URL yields <Resource status='U'> containing ResourceID,
	 * ResourceName and URL.
	 */
	public String getXml(Operation operation){
		List<Url> urlList = operation.getUrlList();
		int size = urlList.size();
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<Operation>");		
		sb.append("<Code>");
		sb.append(escapeXml(operation.getOperationCode()));
		sb.append("</Code>");		
		sb.append("<Name>");
		sb.append(escapeXml(operation.getOperationName()));
		sb.append("</Name>");
		
		//设置FunctionCode
		sb.append("<FunctionCode>");
		sb.append(escapeXml(operation.getFunctionCode()));
		sb.append("</FunctionCode>");
		//设置Resources
		sb.append("<Resources>");
		for(int i = 0; i < size; i++) {
			Url url = urlList.get(i);
			int status = operation.getState();
			
			if (status == 1) {
				sb.append("<Resource status='C'>");
			}
			if (status == 3) {
				sb.append("<Resource status='U'>");
			}
			if (status == 2) {
				sb.append("<Resource status='D'>");
			}
			//i.设置ID
			sb.append("<ResourceID>");
			sb.append(escapeXml(url.getUrlCode()));
			sb.append("</ResourceID>");
			//ii.设置ResourceName
			sb.append("<ResourceName>");
			sb.append(escapeXml(url.getUrlName()));
			sb.append("</ResourceName>");
			//iii.设置URL
			sb.append("<URL>");
			sb.append(escapeXml(url.getUrlContent()));
			sb.append("</URL>");
			sb.append("</Resource>");
		}
		sb.append("</Resources>");
		sb.append("</Operation>");
		return sb.toString();
	}

	// 转义XML特殊字符，null原样返回
	private static String escapeXml(String value){
		if (value == null) {
			return null;
		}
		// "&" is replaced first so that the entities added by later replacements are not escaped
		// again: "a<b" becomes "a&lt;b". A null input comes back as null, which
		// StringBuffer.append writes as the text "null".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	@Override
	public void moveOpeartionWithMenu(Operation operation, String menuId) {
		operation.setIsDefault("0");
		this.operationDao.update(operation);
		if(menuId!=null)
			this.menuStruDomain.deleteMenu(menuId);	
	}
	
	public List getSuitableOperations(String url) {
		return this.urlsDao.getSuitableOperations(url);
	}
	public List getSuitableOperationsWithWebservice(String url){
		return this.urlsDao.getSuitableOperationsWithWebservice(url);
	}

	@Override
	public void sort(Operation[] operations) {
		// Writes the caller-supplied seq of exactly the first two operations; the array needs at
		// least two elements.
		this.operationDao.updateSeq(operations[0].getSeq(), operations[0].getOperationCode());
		this.operationDao.updateSeq(operations[1].getSeq(), operations[1].getOperationCode());
		
	}

	@Override
	public int getSubOrdinateCount(String functionCode) {
		ParameterSet pset = new ParameterSet();
		pset.setParameter("FUNCTION_CODE", functionCode);
		DataSet ds = this.operationDao.query(pset);
		return ds.getCount();
	}
	

	@Override
	public void alterPath(String operationCode, String functionCode) {
		String[] cols = {"FUNCTION_CODE"};
		String[] values = {functionCode};
		//转义单引号，防止SQL注入
		String safeOperationCode = operationCode == null ? null : operationCode.replace("'", "''");
		// Single quotes in the code are doubled before it is placed inside the quoted WHERE
		// literal, so O'1 is written as 'O''1'.
		this.operationDao.updateColums(cols, values, " WHERE OPERATION_CODE='"+safeOperationCode+"'");
	}

	public String getAppCodeByOperationCode(String operationCode) {
		return this.operationDao.getAppCodeByOperationCode(operationCode);
	}
}
