package org.lorvalix.bsp.eai.pap.function.dao;

import java.util.List;

import org.lorvalix.bsp.eai.pap.function.data.Url;
import org.lorvalix.next.dao.BaseCURD;

/**
 * URL表操作接口
 */
public interface IUrlDao extends BaseCURD<Url> {
	/**
	 * 保存操作的数据
	 *
	 * @param list
	 */
	void save(List<Url> list);

	/**
	 * 删除指定的操作下的URL值
	 *
	 * @param operationCode
	 */
	public void batchDeleteByPubOperations(String[] operationCode);

	/**
	 * 查询指定的URL对应的操作（自定义功能或系统功能）
	 *
	 * @param url
	 *            指定的URL
	 * @return 指定URL对应的操作
	 */
	public List getSuitableOperations(String url);

	/**
	 * 查询指定的URL对应的操作（自定义功能或系统功能）
	 * @param url 指定的URL
	 * @return 指定URL对应的操作
	 */
	public List getSuitableOperationsWithWebservice(String url);
}
