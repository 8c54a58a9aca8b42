package org.lorvalix.bsp.organization.domain;

/**
 * Receives the same create, update and delete notifications as IStruDispatcher, but has no merge
 * hook.
 */
public interface IStruAdapter {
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

}
