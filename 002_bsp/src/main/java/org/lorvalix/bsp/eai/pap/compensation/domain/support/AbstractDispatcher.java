/*
 * Base class for the dispatchers that push changes to other applications. invoke looks up the
 * target app's URI, calls the named operation there with the given argument, and records the call
 * in the compensation domain when the result matches the failure message.
 */
package org.lorvalix.bsp.eai.pap.compensation.domain.support;

import org.lorvalix.bsp.eai.pap.application.dao.IAppDao;
import org.lorvalix.bsp.eai.pap.application.data.App;
import org.lorvalix.bsp.eai.pap.compensation.domain.ICompensationDomain;
import org.lorvalix.bsp.share.Msg;
import org.lorvalix.bsp.share.RPCServiceClientWapper;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * 派发器的公共部分：调用目标应用的同步服务，调用失败时记入补偿，可由补偿功能重新调用
 */
public abstract class AbstractDispatcher {

	/**
	 * 全部应用的根节点，不是目标应用
	 */
	private static final String ROOT_APP_CODE = "-1";

	/**
	 * Looked up through DaoFactory when each dispatcher instance is created, not on each call.
	 */
	private IAppDao appDao = (IAppDao) DaoFactory
			.getDao("org.lorvalix.bsp.eai.pap.application.dao.AppJdbcDao");

	/**
	 * Fetched from the SCA factory under a fixed component name when each dispatcher instance is
	 * created.
	 */
	private ICompensationDomain compensationDomain = (ICompensationDomain) ScaComponentFactory
			.getService(ICompensationDomain.class,
					"EaiCompensationDomain/EaiCompensationDomain");

	/**
	 * 调用应用的同步服务（地址为应用的URI）
	 * 
	 * @param appCode 应用编码
	 * @param operation 服务操作
	 * @param objectValue 调用参数（XML或编码）
	 * @return 目标应用的返回结果；调用失败时为失败信息，此时已记入补偿
	 */
	protected String invoke(String appCode, String operation, String objectValue) {
		// Code -1 marks the root of the app tree, so no call is made and null is returned.
		if (ROOT_APP_CODE.equals(appCode)) {
			return null;
		}
		App app = (App) appDao.get(appCode);
		String address = app.getUri();
		// The app's URI serves as the service address.
		String result = RPCServiceClientWapper.invoke(address, operation, objectValue);
		// Failure is detected only by an exact match with the localized BSP.SHARE.023 text, which
		// defaults to the text in the second argument. Any other result, including null, is
		// returned without being recorded.
		if (Msg.getLocaleMsg("BSP.SHARE.023", "同步失败").equals(result)) {
			compensationDomain.insert(appCode, address, operation, objectValue);
		}
		return result;
	}
}
