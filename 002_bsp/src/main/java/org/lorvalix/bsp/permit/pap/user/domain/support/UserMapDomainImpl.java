/*
 * Implements user-mapping storage by handing each operation to a UserMapJdbcDao fetched from
 * DaoFactory when the object is built.
 */
package org.lorvalix.bsp.permit.pap.user.domain.support;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.permit.pap.user.dao.jdbc.UserMapJdbcDao;
import org.lorvalix.bsp.permit.pap.user.data.UserMap;
import org.lorvalix.bsp.permit.pap.user.domain.IUserMapDomain;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;

public class UserMapDomainImpl implements IUserMapDomain {
	
	private UserMapJdbcDao userMapDao = (UserMapJdbcDao) DaoFactory.getDao("org.lorvalix.bsp.permit.pap.user.dao.jdbc.UserMapJdbcDao");
	
	/**
	 * 每个元素为逗号分隔的两个主键值
	 */
	public void delete(String[] userMaps) {
		// A null array does nothing. Each key is split on commas and its first two parts are the
		// user id and map id, so "u1,m9" deletes the row for user u1 and map m9; further parts are
		// ignored.
		if(userMaps==null){
			return;
		}
		for(int i=0;i<userMaps.length;i++){
			String key = userMaps[i];
			String[] keyArray = key.split(",");
			String userId = keyArray[0];
			String mapId = keyArray[1];
			userMapDao.delete(userId, mapId);
		}
	}

	public DataSet query(ParameterSet param) {
		return userMapDao.query(param);
	}

	public void save(List<UserMap> inserted, List<UserMap> updated) {
		// Inserts run before updates; a null or empty list skips its batch.
		if(inserted!=null&&inserted.size()>0){
			userMapDao.batchInsert(inserted);
		}
		if(updated!=null&&updated.size()>0){
			userMapDao.batchUpdate(updated);
		}

	}

	public List query(String userId,String typeId) {
		// Builds an unpaged filter on USER_ID and TYPE_ID, unlike query(ParameterSet), which
		// passes the parameter set straight to the DAO.
		Map pms = new HashMap();
		pms.put("USER_ID",userId);
		pms.put("TYPE_ID",typeId);
		return userMapDao.queryNoPage(pms);
	}

	public List<String> queryUser(String userId, String typeId) {
		return userMapDao.queryUser(userId, typeId);
	}

}
