package org.lorvalix.bsp.permit.pap.user.dao;

import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.permit.pap.user.data.User;
import org.lorvalix.bsp.permit.pap.user.data.UserEmployee;
import org.lorvalix.bsp.share.organization.bean.OrganView;
import org.lorvalix.next.dao.BaseCURD;

/**
 * 用户安置机构关系配置DAO接口
 */
public interface IUserEmployeeDao extends BaseCURD<UserEmployee> {
	/**
	 * Description:通过用户id查询
	 * @param userId
	 * @return
	 */
	Map query(String userId);
	/**
	 * Description:通过用户id删除用户安置机构关系配置
	 * @param userId
	 */
	void deleteUserEmployee(String userId);
	/**
	 * Description:通过员工id获取用户安置机构关系
	 * @param employeeId
	 * @return
	 */
	List getUsersEmployee(String employeeId);
	/**
	 * 添加用户列表到指定部门
	 * @param userList
	 * @param organId
	 */
	void addUser(List<User> userList, String organId, String struId);
	/**
	 * The implementation treats this argument as a role id and returns the organs where users
	 * holding that role are placed.
	 */
	OrganView[] getEmployeesWithRole(String organTypeCode);
	/**
	 * Description:根据结构路径获取用户安置机构关系
	 * @param struId
	 * @return
	 */
	List<Map> getUsersByStruId(String struId);
	
	/**
	 * 获取所有安置用户ID为空的记录
	 * @return
	 */
	List<Map> getUserEmployeeOfEmployeeIdIsNull();
	/**
	 * 根据企业ID获取安置用户ID为空的人员信息
	 * @param organId
	 * @return
	 */
	List<Map> getUserEmployeeByCorpIdAndEmployeeIdIsNull(String organId);
}
