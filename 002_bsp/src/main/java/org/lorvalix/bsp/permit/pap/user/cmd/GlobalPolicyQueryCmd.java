/*
 * Query command that reads the global user policy through a DAO looked up from the SCA component
 * factory. It returns the policy as a one-record DataSet, copying eleven fields, each under its
 * bean property name.
 */
package org.lorvalix.bsp.permit.pap.user.cmd;

import java.io.IOException;

import org.lorvalix.bsp.permit.pap.user.dao.IGlobalPolicyDao;
import org.lorvalix.bsp.permit.pap.user.data.GlobalPolicy;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseQueryCommand;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * 
 * <pre>
 * 作用:
 * 用户策略查询命令
 * 
 * 文档名:
 * GlobalPolicyQueryCmd.java
 * </pre>
 */
public class GlobalPolicyQueryCmd extends BaseQueryCommand {
	
	private IGlobalPolicyDao globalPolicyDao;
	public GlobalPolicyQueryCmd(){
		globalPolicyDao = (IGlobalPolicyDao) ScaComponentFactory.getService(IGlobalPolicyDao.class, "GlobalPolicyJdbcDao/GlobalPolicyJdbcDao");
	}
	
	public DataSet execute() throws IOException {
		GlobalPolicy globalPolicy = globalPolicyDao.query();
		if(globalPolicy == null){
			// When no policy is stored, the command returns null rather than an empty DataSet, so
			// callers must handle null.
			return null;
		}else{
			// The keys keep the bean's spelling, including isPepeat and isSperialChar, and clients
			// must read them with that exact spelling.
			Record record = new Record();
			record.set("pwdMinLength", globalPolicy.getPwdMinLength());
			record.set("pwdMaxLength", globalPolicy.getPwdMaxLength());
			record.set("isUPCase", globalPolicy.getIsUPCase());
			record.set("isLowerCase", globalPolicy.getIsLowerCase());
			record.set("isNum", globalPolicy.getIsNum());
			record.set("isSperialChar", globalPolicy.getIsSperialChar());
			record.set("isPepeat", globalPolicy.getIsPepeat());
			record.set("pwdLifeTime", globalPolicy.getPwdLifeTime());
			record.set("loginAttempts", globalPolicy.getLoginAttempts());
			record.set("pwdLockTime", globalPolicy.getPwdLockTime());
			record.set("pwdGraceTime", globalPolicy.getPwdGraceTime());
			return new DataSet(record);
		}
	}

}
