/*
 * Application maintenance contract. The four write methods, which are the cascading add, update
 * and delete plus the single-table add, carry @Trans. The count and DataSet queries do not.
 */
package org.lorvalix.bsp.permit.pap.function.domain;

import org.lorvalix.bsp.permit.pap.function.data.App;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.sca.transaction.Trans;

public interface IAppDomain {

	//级联保存
	@Trans
	public void addWithMenu(App appDataBean);

	//单表保存
	@Trans
	public void addApp(App appDataBean);

	//级联更新
	@Trans
	public void updateWithMenu(App appDataBean);

	//级联删除
	@Trans
	public void deleteWithMenu(String id);

	//统计下级节点数量
	public int getSubordinateCount();

	//返回全部APP信息
	public DataSet queryWithMenuInTree();

	//根据parentId返回下级children及当前节点信息
	public DataSet queryWithMenu(String parentId);

	//分页查询APP信息
	public DataSet query(ParameterSet pSet);

}
