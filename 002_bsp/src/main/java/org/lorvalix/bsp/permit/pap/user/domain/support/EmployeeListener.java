/*
 * Reacts to organization-structure events by keeping user-to-employee links (user, employee,
 * department, corporation) in step, reading and writing them through the DAOs reached via GetUser.
 * delete removes users attached to a deleted structure, change rewrites department and corporation
 * on affected links when a node moves, and updateCropAndDept reassigns links for a batch of moved
 * structures and adjusts links with no employee id when a node gains or loses legal-entity status.
 * add and update do nothing and return null. Each method first collects rebuilt UserEmployee
 * objects, then writes them in one batchUpdate, which is skipped when the list is empty.
 */
package org.lorvalix.bsp.permit.pap.user.domain.support;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.organization.domain.OrganListener;
import org.lorvalix.bsp.permit.Msg;
import org.lorvalix.bsp.permit.pap.user.data.UserEmployee;
import org.lorvalix.bsp.security.data.GetUser;
import org.lorvalix.bsp.share.organization.bean.OrganType;
import org.lorvalix.bsp.share.organization.bean.StruView;

/**
 * 业务说明：处理员工架构变更事件<br>
 */
public class EmployeeListener implements OrganListener {
	
	/**
	 * 方法说明：删除员工时进行的操作<br> 
	 */
	public String delete(StruView stru, Map params) {
		// Only organ type codes starting with "8" are handled; for any other type nothing is
		// deleted and the success text is still returned.
		String organType = stru.getOrganType();
		if (organType.startsWith("8")) {
			String struId = stru.getStruId();
			List userEmployees = GetUser.getUserEmployeeDao().getUsersEmployee(struId);
			for (int i = 0; i < userEmployees.size(); i++) {
				Map userEmp = (Map) userEmployees.get(i);
				String userId = (String) userEmp.get("USER_ID");
				// The SUPERADMIN account is not deleted here: its name is updated and only its
				// employee link is removed, while every other linked user goes through the user
				// domain's deleteUser.
				if (userId.equals("SUPERADMIN")) {
					GetUser.getUserDao().updateUserName(userId);
					GetUser.getUserEmployeeDao().delete(userId);
				} else {
					GetUser.getUserDomain().deleteUser(userId);
				}
			}
		}
		// The same fixed message is returned whether zero or many users were removed.
		return "delete user success";
	}

	/**
	 * Adding a structure needs no change to user links.
	 */
	public String add(StruView view, Map map) {
		return null;
	}

	public String update(StruView stru, Map map) {
		// 不需要处理
		return null;
	}

	/**
	 * 方法说明：变化用户归属<br> 
	 * @param struId
	 * @param organType
	 * @param oldDeptId
	 * @param oldCorpId
	 * @param parent
	 * @param modifyField
	 * @param newDeptId
	 * @param newCorpId
	 */
	public String change(String struId, String organType, String oldDeptId,
			String oldCorpId, String parent, String modifyField,
			String newDeptId, String newCorpId) {
		// The three branches fetch rows differently: the "8" branch uses getUsersEmployee and
		// keeps each row's EMPLOYEE_ID, while the "6" and "2" branches use getUsersByStruId and
		// take the employee id from STRU_ID. A code matching none of them leaves data untouched.
		if (organType.startsWith("8")) {
			// 如果是职位，应该更新Bsp_Permit_User_Employee的领域数据
			if (!oldCorpId.equals(newCorpId) || !oldDeptId.equals(newDeptId)) {
				// Nothing is written unless the corporation or department actually changed; each
				// rebuilt row carries the new department and corporation.
				List userEmployees = GetUser.getUserEmployeeDao().getUsersEmployee(struId);
				List newUserEmployeeList = new ArrayList();
				for (Iterator it = userEmployees.iterator(); it.hasNext();) {
					Map maps = (Map) it.next();
					UserEmployee empmodified = new UserEmployee();
					empmodified.setUserId((String) maps.get("USER_ID"));
					empmodified.setCorporationId(newCorpId);
					empmodified.setDepartmentId(newDeptId);
					empmodified.setEmployeeId((String) maps.get("EMPLOYEE_ID"));
					newUserEmployeeList.add(empmodified);
				}
				if (newUserEmployeeList.size() > 0) {
					GetUser.getUserEmployeeDao().batchUpdate(newUserEmployeeList);
				}
			}
		} else if (organType.startsWith("6")) {
//			 如果是个人，应该更新Bsp_Permit_User_Employee的领域数据
//			 更新雇员数据
			if (!oldCorpId.equals(newCorpId) || !oldDeptId.equals(newDeptId)) {
				List userEmployees = GetUser.getUserEmployeeDao()
						.getUsersByStruId(struId);
				List newUserEmployeeList = new ArrayList();
				for (Iterator it = userEmployees.iterator(); it.hasNext();) {
					Map maps = (Map) it.next();
					UserEmployee empmodified = new UserEmployee();
					empmodified.setUserId((String) maps.get("USER_ID"));
					empmodified.setCorporationId(newCorpId);
					empmodified.setDepartmentId(newDeptId);
					empmodified.setEmployeeId((String) maps.get("STRU_ID"));
					newUserEmployeeList.add(empmodified);
				}
				if (newUserEmployeeList.size() > 0) {
					GetUser.getUserEmployeeDao().batchUpdate(newUserEmployeeList);
				}
			}
		} else if (organType.startsWith("2")) {
//			 如果是公司，更新隶属该公司下的雇员
			// 在此特殊情况下，公司变更无部门
			if (!oldCorpId.equals(newCorpId)) {
				// Only the corporation is compared here and rows keep oldDeptId, so moving from
				// corporation C1 to C2 with oldDeptId D1 writes corporation C2, department D1 for
				// each linked user.
				List userEmployees = GetUser.getUserEmployeeDao()
						.getUsersByStruId(struId);
				List newUserEmployeeList = new ArrayList();
				for (Iterator it = userEmployees.iterator(); it.hasNext();) {
					Map maps = (Map) it.next();
					UserEmployee empmodified = new UserEmployee();
					empmodified.setUserId((String) maps.get("USER_ID"));
					empmodified.setCorporationId(newCorpId);
					empmodified.setDepartmentId(oldDeptId);
					empmodified.setEmployeeId((String) maps.get("STRU_ID"));
					newUserEmployeeList.add(empmodified);
				}
				// 更新员工id为空的用户记录：机构路径包含该公司的，改变其公司隶属
				List upGradeUserEmployee = GetUser.getUserEmployeeDao()
						.getUserEmployeeOfEmployeeIdIsNull();
				// Links with no employee id are matched by substring: any row whose STRU_PATH
				// contains struId anywhere gets the new corporation while keeping its own
				// DEPARTMENT_ID, and no employee id is set on these rows.
				if (upGradeUserEmployee.size() > 0) {
					for (Iterator iter = upGradeUserEmployee.iterator(); iter
							.hasNext();) {
						Map maps = (Map) iter.next();
						String struPath = (String) maps.get("STRU_PATH");
						if (struPath.indexOf(struId) != -1) {
							UserEmployee empmodified = new UserEmployee();
							empmodified.setUserId((String) maps.get("USER_ID"));
							empmodified
									.setDepartmentId((String) maps.get("DEPARTMENT_ID"));
							empmodified.setCorporationId(newCorpId);
							newUserEmployeeList.add(empmodified);
						}
					}
				}
				// Linked users and path-matched rows go out together in a single batch update.
				if (newUserEmployeeList.size() > 0) {
					GetUser.getUserEmployeeDao().batchUpdate(newUserEmployeeList);
				}
			}
		}
		// The localized success message is returned even when no branch matched or nothing
		// changed.
		return Msg.getLocaleMsg("BSP.PERMIT.034",
				"变更用户隶属成功！");
	}
	
	/**
	 * 方法说明：更改员工归属机构<br> 
	 */
	public void updateCropAndDept(List<StruView> struViews,
			StruView updateStruView, OrganType organType1,
			OrganType organType2) {
		// These hold the current view's values during each pass of the loop below.
		String struId = "";
		String struDeptId = "";
		String struCropId = "";
		List<UserEmployee> newUserEmployeeList = new ArrayList<UserEmployee>();

		for (int i = 0; i < struViews.size(); i++) {
			StruView view = struViews.get(i);
			struId = view.getStruId();
			struDeptId = view.getDeptId();
			struCropId = view.getCropId();
			// Each link found for a structure is rewritten to that structure's id, department and
			// corporation; a null or empty result adds nothing.
			List list = GetUser.getUserEmployeeDao().getUsersEmployee(struId);
			if (list != null && list.size() > 0) {
				for (int j = 0; j < list.size(); j++) {
					Map map = (Map) list.get(j);
					UserEmployee newUser = new UserEmployee();
					newUser.setUserId((String) map.get("USER_ID"));
					newUser.setEmployeeId(struId);
					newUser.setDepartmentId(struDeptId);
					newUser.setCorporationId(struCropId);
					newUserEmployeeList.add(newUser);
				}
			}
		}
		if (newUserEmployeeList.size() > 0) {
			GetUser.getUserEmployeeDao().batchUpdate(newUserEmployeeList);
		}
		// When organType1 is not a legal entity but organType2 is, links without an employee id
		// whose STRU_PATH contains the updated view's path take the updated view's organ id as
		// their corporation.
		if (!organType1.isLegalEntity()) {
			if (organType2.isLegalEntity()) {
				// 如果不是公司变更为公司
				List upGradeUserEmployee = GetUser.getUserEmployeeDao()
						.getUserEmployeeOfEmployeeIdIsNull();
				String struPath = updateStruView.getStruPath();
				List<UserEmployee> newUserEmployeeList2 = new ArrayList<UserEmployee>();
				for (Iterator iter = upGradeUserEmployee.iterator(); iter
						.hasNext();) {
					Map maps = (Map) iter.next();
					String struPath2 = (String) maps.get("STRU_PATH");
					if (struPath2.indexOf(struPath) != -1) {
						UserEmployee empmodified = new UserEmployee();
						empmodified.setUserId((String) maps.get("USER_ID"));
						empmodified
								.setDepartmentId((String) maps.get("DEPARTMENT_ID"));
						empmodified.setCorporationId(updateStruView.getOrganId());
						newUserEmployeeList2.add(empmodified);
					}
				}
				if (newUserEmployeeList2.size() > 0) {
					GetUser.getUserEmployeeDao().batchUpdate(newUserEmployeeList2);
				}
			}
		}
		// In the reverse case, links without an employee id whose corporation is the updated
		// view's organ id fall back to that view's corporation id. The two conditions exclude each
		// other, so at most one follow-up update runs after the first batch.
		if (organType1.isLegalEntity()) {
			if (!organType2.isLegalEntity()) {
				// 如果是公司变更为不是公司
				String struId2 = updateStruView.getOrganId();
				List upGradeUserEmployee = GetUser.getUserEmployeeDao()
						.getUserEmployeeByCorpIdAndEmployeeIdIsNull(struId2);
				List<UserEmployee> newUserEmployeeList3 = new ArrayList<UserEmployee>();
				for (Iterator iter = upGradeUserEmployee.iterator(); iter
						.hasNext();) {
					Map maps = (Map) iter.next();
					UserEmployee empmodified = new UserEmployee();
					empmodified.setUserId((String) maps.get("USER_ID"));
					empmodified
							.setDepartmentId((String) maps.get("DEPARTMENT_ID"));
					empmodified.setCorporationId(updateStruView.getCropId());
					newUserEmployeeList3.add(empmodified);
				}
				if (newUserEmployeeList3.size() > 0) {
					GetUser.getUserEmployeeDao().batchUpdate(newUserEmployeeList3);
				}
			}
		}
	}
}
