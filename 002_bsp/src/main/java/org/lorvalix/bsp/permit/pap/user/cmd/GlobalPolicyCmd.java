/*
 * Ajax command that saves the global user policy. The constructor looks up the JDBC DAO from the
 * SCA component factory. update and add each read the "record" parameter into a GlobalPolicy, set
 * isPepeat to "1" when it is null or empty, and hand the bean to the DAO's update or add.
 */
package org.lorvalix.bsp.permit.pap.user.cmd;

import org.lorvalix.bsp.permit.pap.user.dao.IGlobalPolicyDao;
import org.lorvalix.bsp.permit.pap.user.data.GlobalPolicy;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * 
 * <pre>
 * 作用:
 * 用户策略cmd，进行添加和修改操作
 * 
 * 文档名:
 * GlobalPolicyCmd.java
 * </pre>
 */
public class GlobalPolicyCmd extends BaseAjaxCommand {
	
	private IGlobalPolicyDao globalPolicyDao;
	public GlobalPolicyCmd(){
		globalPolicyDao = (IGlobalPolicyDao) ScaComponentFactory.getService(IGlobalPolicyDao.class, "GlobalPolicyJdbcDao/GlobalPolicyJdbcDao");
	}
	
	/**
	 * 修改用户策略
	 */
	public void update(){
		Record r = (Record)this.getParameter("record");
		GlobalPolicy globalPolicy = (GlobalPolicy)r.toBean(GlobalPolicy.class);
		if(globalPolicy.getIsPepeat() == null || globalPolicy.getIsPepeat().equals(""))
			globalPolicy.setIsPepeat("1");
		globalPolicyDao.update(globalPolicy);
	}
	
	/**
	 * 首次创建用户策略
	 */
	public void add(){
		Record r = (Record)this.getParameter("record");
		GlobalPolicy globalPolicy = (GlobalPolicy)r.toBean(GlobalPolicy.class);
		if(globalPolicy.getIsPepeat() == null || globalPolicy.getIsPepeat().equals(""))
			globalPolicy.setIsPepeat("1");
		globalPolicyDao.add(globalPolicy);
	}
}
