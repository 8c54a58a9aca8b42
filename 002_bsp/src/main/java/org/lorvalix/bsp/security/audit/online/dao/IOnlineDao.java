/*
 * Data access contract for Online records. On top of the base CRUD operations it adds lookups and
 * session counts by user, two query forms, and deletes by user or of all records.
 */
package org.lorvalix.bsp.security.audit.online.dao;

import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.security.audit.online.data.Online;
import org.lorvalix.next.dao.BaseCURD;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;

public abstract interface IOnlineDao extends BaseCURD<Online> {
	public abstract Online get(String id);

	public abstract int getOnlineSessionNumber(String userId);

	public abstract int getSessionNumber();

	public abstract List<String> getOnlineUsers();

	public abstract List getOnlineListByUserId(String userId);

	/**
	 * One query form takes a ParameterSet; the overload below takes a raw map plus explicit start
	 * and limit values.
	 */
	public abstract DataSet queryOnlines(ParameterSet parameterSet);

	public abstract DataSet queryOnlines(Map params, int start, int limit);

	public abstract void deleteOnlineUser(String userId);

	public abstract void dropSessionByUserId(String userId);

	public abstract void deleteAll();
}
