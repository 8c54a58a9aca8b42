/*
 * Forwards each call to a DAO fetched once from DaoFactory in the constructor. get adds an
 * empty-id guard, and the map-based query turns the paged DataSet into Online objects.
 */
package org.lorvalix.bsp.security.audit.online.domain.support;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.security.audit.online.dao.IOnlineDao;
import org.lorvalix.bsp.security.audit.online.dao.jdbc.OnlineJdbcDao;
import org.lorvalix.bsp.security.audit.online.data.Online;
import org.lorvalix.bsp.security.audit.online.domain.IOnline;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;

public class OnlineImpl implements IOnline {

	private IOnlineDao onlineDao;

	public OnlineImpl() {
		onlineDao = (IOnlineDao) DaoFactory.getDao(OnlineJdbcDao.class);
	}

	public void insertOnline(Online pubOnline) {
		onlineDao.insert(pubOnline);
	}

	public Online get(String sessionId) {
		// Null or empty session ids return null without querying.
		if(sessionId == null || "".equals(sessionId)){
			return null;
		}
		return onlineDao.get(sessionId);
	}

	public int getOnlineSessionNumber(String userId) {
		return onlineDao.getOnlineSessionNumber(userId);
	}

	public int getSessionNumber() {
		return onlineDao.getSessionNumber();
	}

	public boolean isOnline(String sessionId) {
		// True exactly when the DAO finds a row for this session id.
		Online online = onlineDao.get(sessionId);
		if (online == null) {
			return false;
		} else {
			return true;
		}
	}

	public DataSet queryOnlines(ParameterSet parameterSet) {
		return onlineDao.queryOnlines(parameterSet);
	}

	public List<Online> queryOnlines(Map map, int start, int limit) {
		List<Online> result = new ArrayList<Online>();
		DataSet dataSet = onlineDao.queryOnlines(map, start, limit);
		// Maps each record by column name, including CORP_NAME from the PUB_ORGAN join, which the
		// single-row get does not fill; an empty page gives an empty list.
		for (int i = 0; i < dataSet.getCount(); i++) {
			Record record = dataSet.getRecord(i);
			Online online = new Online();
			online.setCorporationId((String) record.get("CORPORATION_ID"));
			online.setLoginTime((String) record.get("LOGIN_TIME"));
			online.setLogoutTime((String) record.get("LOGOUT_TIME"));
			online.setRemoteAddr((String) record.get("REMOTEADDR"));
			online.setSessionId((String) record.get("SESSION_ID"));
			online.setUserId((String) record.get("USER_ID"));
			online.setUserName((String) record.get("USER_NAME"));
			online.setCorporationName((String) record.get("CORP_NAME"));
			result.add(online);
		}
		return result;
	}

	public void deleteOnlineUser(String sessionId) {
		onlineDao.deleteOnlineUser(sessionId);
	}

	public void dropOnlineByUserId(String userId) {
		// Removes every session row of the user, such as logins from several machines.
		onlineDao.dropSessionByUserId(userId);
	}

	public void deleteAll() {
		onlineDao.deleteAll();
	}
}
