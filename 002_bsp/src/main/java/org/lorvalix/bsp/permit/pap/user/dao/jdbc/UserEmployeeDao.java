/*
 * Manages PUB_USER_EMPLOYEE rows, which tie a user to a corporation, department and employee
 * position. It looks rows up by user, employee, role or structure path, deletes them by user and
 * batch-inserts users into a department. Queries join PUB_STRU and PUB_ORGAN to reach organ data
 * and structure paths, and return rows as maps keyed by column name. The constructor binds its own
 * data source, so an instance created directly with new can be used.
 */
package org.lorvalix.bsp.permit.pap.user.dao.jdbc;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.permit.Msg;
import org.lorvalix.bsp.permit.pap.user.dao.IUserEmployeeDao;
import org.lorvalix.bsp.permit.pap.user.data.User;
import org.lorvalix.bsp.permit.pap.user.data.UserEmployee;
import org.lorvalix.bsp.share.organization.bean.OrganView;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;

/**
 * 用户安置DAO接口
 */
public class UserEmployeeDao extends EntityDao<UserEmployee> implements
		IUserEmployeeDao {
	/**
	 * The data source named dataSource is set first and afterPropertiesSet runs after it, since
	 * that initialization needs the data source in place.
	 */
	public UserEmployeeDao() throws Exception {
		super();
		this.setDataSource(DataSourceFactory.defaultFactory
				.getDataSource("dataSource"));
		this.afterPropertiesSet();
	}

	/**
	 * 查询用户安置机构关系配置的SQl语句
	 */
	private static String query = "SELECT A.CORPORATION_ID,A.DEPARTMENT_ID,A.EMPLOYEE_ID,B.ORGAN_ID FROM PUB_USER_EMPLOYEE A LEFT JOIN PUB_STRU B ON A.EMPLOYEE_ID = B.STRU_ID WHERE USER_ID=? ";

	/**
	 * 根据员工id查询用户id的SQl语句
	 */
	private static String queryByEmployeeId = "SELECT USER_ID ,EMPLOYEE_ID FROM PUB_USER_EMPLOYEE WHERE EMPLOYEE_ID=?";
	
	/**
	 * Description:根据结构路径获取用户信息
	 */
	private static final String queryUserbyStruId = getUsersByStruId();
	/**
	 * Description:获取sql
	 * @return
	 */
	private static String getUsersByStruId(){
		// Built once into a static constant. The two LIKE placeholders take the path patterns from
		// getUsersByStruId, and only organs whose type code begins with '8' are joined.
		StringBuilder buf=new StringBuilder("");
		buf.append("SELECT C.USER_ID,C.DEPARTMENT_ID,C.CORPORATION_ID,A.STRU_ID ");
		buf.append("FROM PUB_STRU A,PUB_ORGAN B ,PUB_USER_EMPLOYEE C WHERE ");
		buf.append("A.ORGAN_ID=B.ORGAN_ID ");
		buf.append("AND (A.STRU_PATH LIKE ? OR A.STRU_PATH LIKE ?)  AND B.ORGAN_TYPE LIKE '8%' AND C.EMPLOYEE_ID = A.STRU_ID");
		return buf.toString();
	}
	/**
	 * Description:获取用户安置机构的entity地址
	 */
	@Override
	public Class getEntityClass() {
		return UserEmployee.class;
	}
	/**
	 * Description:通过用户id查询
	 */
	public Map query(String userId) {
		int[] types = { Types.VARCHAR };
		List result = executeQuery(query, types, new String[] { userId });
		// A user may have at most one row: two or more throw SystemException and none returns
		// null. ORGAN_ID comes from a left join and is null when the employee id matches no
		// PUB_STRU row.
		if (result.size() > 1) {
			throw new SystemException(Msg.getLocaleMsg("BSP.PERMIT.032", "用户相关数据冗余!"));
		} else if (result.size() == 0) {
			return null;
		} else {
			return (Map) result.get(0);
		}
	}
	/**
	 * Description:通过用户id删除用户安置机构关系配置
	 */
	public void deleteUserEmployee(String userId) {
		this.executeUpdate("DELETE FROM PUB_USER_EMPLOYEE WHERE USER_ID=?",new int[]{Types.VARCHAR},new Object[] { userId });
	}
	/**
	 * Description:通过员工id获取用户安置机构关系
	 */
	public List getUsersEmployee(String employeeId) {
		int[] types = { Types.VARCHAR };
		return executeQuery(queryByEmployeeId, types, new String[] { employeeId });
	}
	/**
	 * 添加用户列表到指定部门
	 */
	public void addUser(List<User> userList, String corpId, String departmentId) {
		// Each new row carries only user, corporation and department, with no employee id set; an
		// empty user list makes no database call.
		List<UserEmployee> userEmployeeList = new ArrayList();
		for (int i = 0; i < userList.size(); i++) {
			UserEmployee userEmployee = new UserEmployee();
			userEmployee.setUserId(userList.get(i).getUserId());
			// 设置企业ID
			userEmployee.setCorporationId(corpId);
			// 添加部门机构ID
			userEmployee.setDepartmentId(departmentId);
			userEmployeeList.add(userEmployee);
		}
		if (userEmployeeList.size() > 0) {
			this.batchInsert(userEmployeeList);
		}
	}
	/**
	 * Description:获取拥有该角色的用户所安置的组织机构
	 * @param roleId
	 * @return 组织机构
	 */
	public OrganView[] getEmployeesWithRole(String roleId) {
		// A user is linked through PUB_USER_ROLE rows with RULE_TYPE '00' whose TARGET is the user
		// id. DISTINCT collapses organs shared by several users, and only organs with IN_USE '1'
		// are returned.
		String sql="SELECT DISTINCT C.ORGAN_ID,D.ORGAN_NAME,D.SHORT_NAME,D.ORGAN_CODE,D.ORGAN_TYPE FROM PUB_USER_ROLE A," +
				"PUB_USER_EMPLOYEE B,PUB_STRU C,PUB_ORGAN D WHERE A.RULE_TYPE='00' AND A.ROLE_ID=? AND A.TARGET =B.USER_ID " +
				"AND C.ORGAN_ID=D.ORGAN_ID  AND B.EMPLOYEE_ID=C.STRU_ID AND D.IN_USE='1'"; 
		List<Map>list = executeQuery(sql,new int[]{Types.VARCHAR},new String[]{roleId});
		// The array is sized to the row count, so no matching rows gives an empty array rather
		// than null.
		OrganView[] organArray=new OrganView[list.size()];
		if(list!=null && list.size()>0){
			for(int i=0;i<list.size();i++){
				Map mapObj = list.get(i);
				OrganView organ= new OrganView();
				organ.setOrganId((String)mapObj.get("ORGAN_ID"));
				organ.setOrganCode((String)mapObj.get("ORGAN_CODE"));
				organ.setOrganName((String)mapObj.get("ORGAN_NAME"));
				organ.setShortName((String)mapObj.get("SHORT_NAME"));
				organ.setOrganType((String)mapObj.get("ORGAN_TYPE"));
				organArray[i] = organ; 
			}
		}
		return organArray;
	}
	/**
	 * Description:通过结构路径查询用户信息
	 */
	public List<Map> getUsersByStruId(String struId) {
		// For id S2, path #S1#S2#S3 matches the first pattern and #S1#S2 matches the second, while
		// #S1#S22 matches neither.
		int[] types = { Types.VARCHAR, Types.VARCHAR };
		// The id is matched as a whole "#"-delimited node of the path, inside it or at its end.
		return executeQuery(queryUserbyStruId, types, new String[] { "%#"+struId+"#%", "%#"+struId });
	}

	@Override
	public List<Map> getUserEmployeeOfEmployeeIdIsNull() {
		StringBuffer sb = new StringBuffer();
		// Finds rows with no employee id, treating empty string and NULL alike. Each row takes the
		// structure path of the PUB_STRU row whose organ id equals its department id.
		sb.append("SELECT A.USER_ID,A.DEPARTMENT_ID,A.CORPORATION_ID,B.STRU_PATH FROM PUB_USER_EMPLOYEE A,PUB_STRU B ");
		sb.append("WHERE A.DEPARTMENT_ID=B.ORGAN_ID AND (A.EMPLOYEE_ID='' OR A.EMPLOYEE_ID IS NULL) ");
		return executeQuery(sb.toString());
	}
	
	@Override
	public List<Map> getUserEmployeeByCorpIdAndEmployeeIdIsNull(String organId) {
		StringBuffer sb = new StringBuffer();
		// Uses the same empty-or-NULL employee test, limited to one corporation and without the
		// structure path.
		sb.append("SELECT USER_ID,DEPARTMENT_ID,CORPORATION_ID FROM PUB_USER_EMPLOYEE WHERE CORPORATION_ID=? ");
		sb.append("AND(EMPLOYEE_ID='' OR EMPLOYEE_ID IS NULL)");
		int[] types = { Types.VARCHAR };
		return executeQuery(sb.toString(), types, new String[]{organId});
	}
}
