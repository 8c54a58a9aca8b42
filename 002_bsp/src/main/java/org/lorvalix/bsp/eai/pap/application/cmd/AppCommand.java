/*
 * Serves ajax actions that create, edit, move and delete application records, and answers small
 * lookups. Write actions turn the "record" parameter into an App bean and pass it to the domain
 * service. They take the menu-aware variant only when "isWithMenu" is exactly "y"; on its plain
 * path, move writes through the DAO instead. Lookups query the application or module DAO and send
 * answers back through setReturn.
 */
package org.lorvalix.bsp.eai.pap.application.cmd;

import org.lorvalix.bsp.eai.pap.application.dao.IAppDao;
import org.lorvalix.bsp.eai.pap.application.data.App;
import org.lorvalix.bsp.eai.pap.application.domain.IAppDomain;
import org.lorvalix.bsp.eai.pap.function.dao.IModuleDao;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;
import org.lorvalix.sca.ScaComponentFactory;

public class AppCommand extends BaseAjaxCommand {
	private IAppDao dao = (IAppDao) DaoFactory
			.getDao("org.lorvalix.bsp.eai.pap.application.dao.AppJdbcDao");
	private IAppDomain domain = (IAppDomain) ScaComponentFactory.getService(
			IAppDomain.class, "EaiAppDomain/EaiAppDomain");
	private IModuleDao moduleDao = (IModuleDao) DaoFactory.getDao("org.lorvalix.bsp.eai.pap.function.dao.jdbc.ModuleJdbcDao");

	/**
	 * A missing or null isWithMenu takes the plain addApp path, because "y".equals(null) is false.
	 * appCode is read from the bean after the domain call, so any code assigned to the bean during
	 * the add is what the caller gets.
	 */
	public void insert() {
		Record record = (Record) getParameter("record");
		App app = (App) record.toBean(App.class);

		String isWithMenu = (String) getParameter("isWithMenu");
		if ("y".equals(isWithMenu)) {
			domain.addWithMenu(app);
			setReturn("appCode", app.getAppCode());
		} else {
			domain.addApp(app);
			setReturn("appCode", app.getAppCode());
		}
	}

	public void update() {
		Record record = (Record) getParameter("record");
		App app = (App) record.toBean(App.class);
		String isWithMenu = (String) getParameter("isWithMenu");
		if ("y".equals(isWithMenu)) {
			domain.updateWithMenu(app);
			setReturn("appCode", app.getAppCode());
		} else {
			domain.updateApp(app);
			setReturn("appCode", app.getAppCode());
		}
	}

	/**
	 * Unlike update, move returns nothing to the caller, and its plain path calls dao.update
	 * directly rather than the domain's updateApp.
	 */
	public void move() {
		Record record = (Record) getParameter("record");
		App app = (App) record.toBean(App.class);
		String isWithMenu = (String) getParameter("isWithMenu");
		if ("y".equals(isWithMenu)) {
			domain.updateWithMenu(app);
		} else {
			dao.update(app);
		}

	}

	/**
	 * The application code arrives here as the "id" parameter, not as "appCode".
	 */
	public void delete() {
		String appCode = (String) getParameter("id");
		String isWithMenu = (String) getParameter("isWithMenu");
		if ("y".equals(isWithMenu)) {
			domain.deleteWithMenu(appCode);
		} else {
			domain.deleteApp(appCode);
		}
	}

	private App[] Rcds2Databeans(Record[] rcds) {
		int rcdCount = rcds.length;
		App[] vos = new App[rcdCount];

		for (int i = 0; i < rcdCount; i++) {
			App vo = (App) rcds[i].toBean(App.class);
			vos[i] = vo;
		}

		return vos;
	}
	
	/**
	 * 检查应用是否被模块使用，如尚未被使用，则可删除
	 */
	public void checkDelete() {
		String appCode = (String) getParameter("id");
		//当应用尚未被使用，则查询该应用是否被模块使用过
		ParameterSet ps = new ParameterSet();
		ps.setParameter("PUB_MODULES.APP_CODE@=", appCode);
		DataSet ds = moduleDao.query(ps);
		int count = ds.getCount();
		setReturn("count", count);
	}
	
	public void getAppNameByAppCode(){
	    String appCode = (String)getParameter("appCode");
	    App app =(App) dao.get(appCode);
	    // When no application matches, appName is never set, so the caller sees an absent value
	    // rather than an error.
	    if(app!=null){
	      setReturn("appName",((App)app).getAppName());
	    }
	}
	public void testCode(){
		String appCode=(String)getParameter("appCode");
		ParameterSet ps = new ParameterSet();
		ps.setParameter("APP_CODE@=", appCode);
		DataSet dataset=dao.query(ps);
		// Only the absent case is reported: hasCode is set to "n" when no row has this APP_CODE,
		// and nothing is set when one or more rows match.
		if(dataset.getCount()<1){
			setReturn("hasCode","n");
		}
	}
}
