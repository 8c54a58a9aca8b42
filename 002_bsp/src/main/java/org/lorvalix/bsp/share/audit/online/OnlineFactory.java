/*
 * Queries online users through an IOnline service component. Each new instance looks the service
 * up once in its constructor and keeps it, and queryOnlines passes the filter map and paging
 * window straight to that service and returns its list.
 */
package org.lorvalix.bsp.share.audit.online;

import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.security.audit.online.data.Online;
import org.lorvalix.bsp.security.audit.online.domain.IOnline;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * 会话构件工厂类，提供查询在线用户的方法
 * 
 */
public class OnlineFactory {

	/**
	 * 在线门面
	 */
	private IOnline onlineDomain = null;

	/**
	 * 默认构造方法
	 */
	public OnlineFactory() {
		onlineDomain = (IOnline) ScaComponentFactory.getService(IOnline.class, "pubOnline/pubOnline");
	}

	/**
	 * 查询在线用户
	 * 
	 * @param conditions
	 * @param firstResult
	 * @param maxResults
	 * @return
	 */
	public List<Online> queryOnlines(Map conditions, int firstResult, int maxResults) {
		return onlineDomain.queryOnlines(conditions, firstResult, maxResults);
	}
}
