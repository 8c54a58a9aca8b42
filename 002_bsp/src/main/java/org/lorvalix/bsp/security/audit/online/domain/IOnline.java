package org.lorvalix.bsp.security.audit.online.domain;

import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.security.audit.online.data.Online;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.sca.transaction.Trans;

public interface IOnline {
	
	/**
	 * 用户上线
	 * @param pubOnline
	 */
	@Trans
	public void insertOnline(Online pubOnline);
	
	/**
	 * 获取在线用户
	 * @param sessionId
	 * @return
	 */
	public Online get(String sessionId);
	
	/**
	 * 判断用户是否处于在线状态
	 * @param sessionId
	 * @return
	 */
	@Trans
	public boolean isOnline(String sessionId);
	
	/**
	 * 获取一个用户的在线个数超过1个表示一个用户在多台机器登录，如果在线个数超过用户的配置，
	 * 表示该用户当前所登录的机器是不允许登录的
	 * @param userId
	 * @return
	 */
	public int getOnlineSessionNumber(String userId);
	
	/**
	 * 返回sessionId的个数
	 * @return
	 */
	public int getSessionNumber();
	
	/**
	 * 查询出的在线用户信息
	 * @param map
	 * @return
	 */
	public DataSet queryOnlines(ParameterSet map);
	
	public List<Online> queryOnlines(Map map, int start, int limit);
	
	/**
	 * 根据SeesionId删除记录，这种方法主要用于注销用户
	 * @param sessionId
	 */
	@Trans
	public void deleteOnlineUser(String sessionId);
	
	/**
	 * 根据用户Id删除所有的在线信息
	 * @param userId
	 */
	@Trans
	public void dropOnlineByUserId(String userId);
	
	/**
	 * 清除所有的在线信息
	 */
	@Trans
	public void deleteAll();
}
