/*
 * Lists the mappings between users and application accounts that match the request's parameters
 * and adds each application's display name to its row.
 */
package org.lorvalix.bsp.eai.pap.user.cmd;

import org.lorvalix.bsp.eai.pap.application.dao.IAppDao;
import org.lorvalix.bsp.eai.pap.application.data.App;
import org.lorvalix.bsp.eai.pap.user.domain.IUserSsoDomain;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseQueryCommand;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * 功能：用户账号映射关系查询命令
 */
public class UserSsoQueryCmd extends BaseQueryCommand {

	private IUserSsoDomain userSsoDomain = (IUserSsoDomain) ScaComponentFactory
			.getService(IUserSsoDomain.class, "EaiUserSsoDomain/EaiUserSsoDomain");

	private IAppDao appDao = (IAppDao) ScaComponentFactory.getService(IAppDao.class, "EaiAppDao/EaiAppDao");

	@Override
	public DataSet execute() {
		ParameterSet parameterSet = getParameterSet();
		DataSet dataSet = userSsoDomain.query(parameterSet);
		// Each row's appCode is looked up through the application DAO one row at a time, and the
		// application name is written to that row as appName.
		for (int i = 0; i < dataSet.getCount(); i++) {
			Record record = dataSet.getRecord(i);
			String appCode = (String) record.get("appCode");
			App app = (App) appDao.get(appCode);
			record.set("appName", app.getAppName());
		}
		return dataSet;
	}
}
