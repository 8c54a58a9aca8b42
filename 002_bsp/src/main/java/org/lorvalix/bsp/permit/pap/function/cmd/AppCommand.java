/*
 * Ajax commands for maintaining application records. Each write handler converts the posted record
 * to an App bean and branches on the isWithMenu flag. With "y" it calls the AppDomain service's
 * WithMenu methods; otherwise it uses the plain DAO for update and delete, or domain.addApp for
 * insert. checkDelete and testCode run equality queries that report how many modules an app has
 * and whether a code is taken.
 */
package org.lorvalix.bsp.permit.pap.function.cmd;

import org.lorvalix.bsp.permit.pap.function.dao.IAppDao;
import org.lorvalix.bsp.permit.pap.function.dao.IModuleDao;
import org.lorvalix.bsp.permit.pap.function.dao.jdbc.AppJdbcDao;
import org.lorvalix.bsp.permit.pap.function.dao.jdbc.ModuleJdbcDao;
import org.lorvalix.bsp.permit.pap.function.data.App;
import org.lorvalix.bsp.permit.pap.function.domain.IAppDomain;
import org.lorvalix.bsp.util.uuid.UUIDGenerator;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * 应用系统Command（批量维护）
 */
public class AppCommand extends BaseAjaxCommand {
	private UUIDGenerator uuid = new UUIDGenerator();

	private IAppDao dao = (IAppDao) DaoFactory.getDao(AppJdbcDao.class);

	/**
	 * This is always the AppDomain service, whereas AppAdapter can switch to the BSP3 service.
	 */
	private IAppDomain domain = (IAppDomain) ScaComponentFactory.getService(IAppDomain.class, "AppDomain/AppDomain");
	
	private IModuleDao moduleDao = (IModuleDao) DaoFactory.getDao(ModuleJdbcDao.class);
	
	public void insert(){
		//从record中获取到databean对象		 
		App app = (App)((Record)this.getParameter("record")).toBean(App.class);
			
		// Only the exact lowercase "y" selects the menu variant; null or any other value takes the
		// plain path.
		if("y".equals((String)this.getParameter("isWithMenu"))){
			domain.addWithMenu(app);
			// The code is read from the bean after the domain call returns, in both branches.
			this.setReturn("appCode", app.getAppCode());
		}else{
			domain.addApp(app);
			this.setReturn("appCode", app.getAppCode());
		}
	}
	public void update(){
		//从record中获取到databean对象
		App app = (App)((Record)this.getParameter("record")).toBean(App.class);
			
		if("y".equals((String)this.getParameter("isWithMenu"))){
			domain.updateWithMenu(app);
			this.setReturn("appCode", app.getAppCode());
		}else{
			dao.update(app);
			this.setReturn("appCode", app.getAppCode());
		}
	}
	/**
	 * Calls the same update methods as update, but sets no return value.
	 */
	public void move(){
		//从record中获取到databean对象
		App app = (App)((Record)this.getParameter("record")).toBean(App.class);
			
		if("y".equals((String)this.getParameter("isWithMenu"))){
			domain.updateWithMenu(app);
		}else{
			dao.update(app);
		}
	}
	/**
	 * A single id is deleted: through the domain with its menu when the flag is "y", otherwise by
	 * the DAO alone.
	 */
	public void delete(){
		String id = (String)this.getParameter("id");

		if("y".equals((String)this.getParameter("isWithMenu"))){
			domain.deleteWithMenu(id);
		}else{
			dao.delete(id);
		}
	}
	
	/**
	 * 将Record数组转换为Databean对象
	 * 
	 * @param recds
	 * @return
	 */
	private App[] Rcds2Databeans(Record[] recds) {
		int len = recds.length;
		App[] apps = new App[len];
		for (int i = 0; i < len; i++) {
			apps[i] = (App) recds[i].toBean(App.class);
		}
		return apps;
	}
	
	/**
	 * 判断应用系统下是否已经定义了模块
	 */
	public void checkDelete(){
		String id = (String)this.getParameter("id");
		ParameterSet paramSet = new ParameterSet();
    	// The key names a column with an @= suffix for equality. The resulting count is the number
    	// of modules whose APP_CODE matches, where 0 means none.
    	paramSet.setParameter("PUB_MODULES.APP_CODE@=", id);

    	DataSet returnDs = moduleDao.query(paramSet);
		int count = returnDs.getCount();
		this.setReturn("count", count);
	}
	
	/**
	 * 获取同级下应用系统最大序号
	 */
	public void getSubordinateCount(){
		// The domain supplies the value, with no parameter from the request.
		int seq = domain.getSubordinateCount();
		this.setReturn("seq", seq);
	}
	
	/**
	 * 判断应用系统编码是否存在
	 */
	public void testCode(){
		String appCode = (String)this.getParameter("appCode");
		ParameterSet parameterSet = new ParameterSet();
		parameterSet.setParameter("APP_CODE@=", appCode);
		DataSet returnDS = dao.query(parameterSet);
		// hasCode is set to "n" only when no row matches. When the code exists, this method sets
		// no hasCode value at all.
		if (returnDS.getCount() < 1) {
			this.setReturn("hasCode", "n");
		}
	}

}
