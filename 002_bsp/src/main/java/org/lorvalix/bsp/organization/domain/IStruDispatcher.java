package org.lorvalix.bsp.organization.domain;

/**
 * 当Stru成员变化或者成员调整时，触发该分发器，通知其他适配器进行相应的操作
 * 
 * 
 */
public interface IStruDispatcher {
	/**
	 * 当节点添加时调用
	 * 
	 * @param parentId
	 *            父节点主键
	 */
	public void create(String parentId);

	/**
	 * 当节点修改时调用
	 * 
	 * @param parentId
	 *            父节点主键
	 */
	public void update(String parentId);

	/**
	 * 当节点删除时调用
	 * 
	 * @param nodeId
	 *            节点主键
	 */
	public void delete(String nodeId);

	/**
	 * 节点合并时调用适配器进行相关操作
	 * 
	 * @param targetId
	 */
	public void mergerTo(String targetId);
}
