/*
 * Receives user changes to pass on: deletions as an id array, and creations or updates as an id
 * plus a field map.
 */
package org.lorvalix.bsp.permit.pap.user.domain;

import java.util.Map;

/**
 * 用户变更发生后，通知其它需要接收变更事件的组件 <br>
 */
public interface IUserDispatcher {

	public void delete(String[] userIds);

	public void update(String id, Map map);

	public void create(String id, Map map);

}
