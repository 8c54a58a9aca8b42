/*
 * Contract for building one level of the role permission tree: getTreeData takes roleId, treeId,
 * treeType and appCode parameters and returns the child node rows under that parent.
 */
package org.lorvalix.bsp.eai.pap.role.domain;

import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;

public interface IRoleAppPermitTreeDomain {
	 /*
	  * 根据角色把权限树建出来
	  * parameterSet.getParameter("roleId");        roleId-->角色编码--------------->如果为definition说明是角色定义阶段，角色权限为空
	  * parameterSet.getParameter("treeId");        treeId-->父节点编码
	  * parameterSet.getParameter("treeType");      treeType-->父节点类型：root、app、module、function
	  * parameterSet.getParameter("appCode");       appcode-->非超级管理员用来过滤应用的参数
	  * */
	DataSet getTreeData(ParameterSet params);

}
