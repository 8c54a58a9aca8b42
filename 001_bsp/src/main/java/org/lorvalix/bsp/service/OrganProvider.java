package org.lorvalix.bsp.service;

import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.share.organization.provider.IOrganProvider;

/**
 * BSP获取组织对象的api
 * 需要注入BSP组织模块相关组件包
 */
public class OrganProvider {
	/**
	 * 组织模块api接口的实现对象
	 */
	private static IOrganProvider organProvider = ProviderFactory.getOrganProvider();
	
	/**
	 * 获取对应的组织名称，组织关系类型取当前登录用户的组织关系类型
	 * 
	 * @param organId
	 *            组织Id(法人机构,子机构或部门)
	 * @return 组织名称
	 */
	public static String getOrganNameByOrganId(String organId) {
		// Structure type comes from the current login. Any exception, such as no login or a
		// timed-out session, is swallowed and replaced by the default "00" below.
		String struType = null;
		try {
			struType = GetBspInfo.getBspInfo().getStruType();
		} catch (Exception e) {
			
		}
		if (struType == null) {//没有获得当前登录用户时使用默认组织关系类型
			// Default structure type when no user is logged in; the same fallback is repeated in
			// each single-organ overload below.
			struType = "00";
		}
		// 得到组织名称
		String organName = organProvider.getStruName(organId, struType);
		

		// 返回结果
		return organName;
	}
	
	/**
	 * 获取对应的组织名称
	 * 
	 * @param organId
	 *            组织Id(法人机构,子机构或部门)
	 * @return 组织名称
	 */
	public static String getOrganNameByOrganId(String struType,String organId) {
		// 得到组织名称
		String organName = organProvider.getStruName(organId, struType);

		// 返回结果
		return organName;
	}
	
	/**
	 * 获取对应的岗位负责者名称
	 * 
	 * @param positionCode
	 *            岗位负责者
	 * @return 岗位负责者名称
	 */
	public static String getPositionNameByPositionCode(String positionCode) {
		// 得到岗位负责人姓名
		String positionName = organProvider.getPositionNameIncludingEmpName(positionCode);
		

		// 返回结果
		return positionName;
	}
	
	/**
	 * 获取指定组织id的下属组织id列表，默认的组织关系是“人力资源隶属关系”
	 * 
	 * @param organId
	 *            组织id，3种类型：corporationOrganId、subOrganId、departmentOrganId
	 * @param orderOrganType
	 *            排序的组织类型
	 * @return
	 */
	public static List<String> getSubOrganIdList(String organId,
			String orderOrganType) {
		// Same fallback as getOrganNameByOrganId, so calls without a login still return results
		// under structure type "00".
		String stru_type = null;
		try {
			stru_type = GetBspInfo.getBspInfo().getStruType();
		} catch (Exception e) {
			
		}
		if (stru_type == null) {//没有获得当前登录用户时使用默认组织关系类型
			stru_type = "00";
		}
		return organProvider.getSubOrganIdList(organId, orderOrganType,stru_type);
	}
	
	/**
	 * Overload with an explicit structure type; it skips the login lookup and the "00" default.
	 * Note that the argument order differs from the provider call.
	 */
	public static List<String> getSubOrganIdList(String struType,String organId,
			String orderOrganType) {
		return organProvider.getSubOrganIdList(organId, orderOrganType,struType);
	}
	
	/**
	 * 获取指定岗位id的下属岗位Id列表，默认的岗位关系是“岗位汇报关系”
	 * @param positionCode 岗位id
	 * @param orderOrganType  排序类型
	 * @return
	 */
	public static List<String> getSubPositionCodeList(String positionCode,
			String orderOrganType) {
		String stru_type = null;
		try {
			stru_type = GetBspInfo.getBspInfo().getStruType();
		} catch (Exception e) {
			
		}
		if (stru_type == null) {//没有获得当前登录用户时使用默认组织关系类型
			stru_type = "00";
		}
		return organProvider.getSubPositionCodeList(positionCode, orderOrganType,stru_type);
	}
	
	public static List<String> getSubPositionCodeList(String struType,String positionCode,
			String orderOrganType) {
		return organProvider.getSubPositionCodeList(positionCode, orderOrganType,struType);
	}
	
	/**
	 * 获得对应Id的组织类型 组织类型定义： "00":法人机构 "01":子机构 "02":部门 "10":员工组织 "11":岗位负责人
	 * 
	 * @param organId
	 *            组织Id
	 * @return 返回组织类型
	 */
	public static String  getOrganTypeByOrganId(String organId) {

		// 获得对应Id的组织类型
		String organType = organProvider.getOrganTypeByOrganId(organId);

		// 返回
		return organType;
	}
	
	/**
	 * 获取指定岗位的直属上级组织
	 * @param personnelOrganId 人员组织ID
	 * @param orderOrganType 排序的组织类型
	 * @return
	 */
	public static String getDirectParentOrganId(String personnelOrganId,
			String orderOrganType) {
		String stru_type = null;
		try {
			stru_type = GetBspInfo.getBspInfo().getStruType();
		} catch (Exception e) {
			
		}
		if (stru_type == null) {//没有获得当前登录用户时使用默认组织关系类型
			stru_type = "00";
		}
		// The provider takes the structure type second and the sort type third, the reverse of
		// this method's parameters.
		String parentId = organProvider.getDirectParentOrganId(personnelOrganId, stru_type,orderOrganType);
		return parentId;
	}
	
	public static String getDirectParentOrganId(String struType,String personnelOrganId,
			String orderOrganType) {
		String parentId = organProvider.getDirectParentOrganId(personnelOrganId, struType,orderOrganType);
		return parentId;
	}
	
	/**
	 * 获得对应Id组织所属法人机构的业务编码
	 * 
	 * @param organId
	 *            组织Id
	 * @return 返回法人机构的业务编码
	 */
	public static String getBusinessOrganCode(String organId) {

		String stru_type = null;
		try {
			stru_type = GetBspInfo.getBspInfo().getStruType();
		} catch (Exception e) {
			
		}
		if (stru_type == null) {//没有获得当前登录用户时使用默认组织关系类型
			stru_type = "00";
		}
		
		return organProvider.getBusinessOrganCode(organId, stru_type);
	}
	
	public static String getBusinessOrganCode(String struType,String organId) {
		return organProvider.getBusinessOrganCode(organId, struType);
	}
	
	/**
	 * 根据组织关系ID来获取该组织的直系下级
	 * @param struId 组织关系ID
	 * @param struType 组织关系类型
	 * @return 返回列表(属性ID：组织ID；LABLE：组织名称；orderType：组织类型)
	 */
	public static List<Map<String, String>> getOrganTreeDirectUnderlings(
			String struId, String struType) {
		return organProvider.getOrganTreeDirectUnderlings(struId, struType);
	}
	
	/**
	 * 获取组织关系信息
	 * 
	 * @param organId
	 *            组织ID
	 * @param struType
	 *            组织关系类型
	 * @return Map (key: 属性 ，value：值)
	 */
	public static Map<String, String> getOrganStruInfo(String organId,
			String struType) {
		return organProvider.getOrganStruInfo(organId, struType);
	}
	
	/**
	 * 根据岗位负责人Id获取对应的员工组织Id
	 * @param positionCode 岗位负责人Id
	 * @return 员工的组织id
	 */
	public static String getEmployeeOrganIdByPositionCode(String positionCode){
		return organProvider.getEmployeeOrganIdByPositionCode(positionCode);
	}
	
	/**
	 * 获取指定岗位id的下属岗位列表，岗位类型为部门、员工或岗位
	 * 
	 * @param positionCode
	 *            岗位id
	 * @return
	 */
	public static List<Map<String, String>> getSubPositions(String positionCode) {
		return organProvider.getSubPositions(positionCode);
	}
	
	/**
	 * 根据组织ID获得组织关系类型名列表
	 * 
	 * @param organId
	 *            组织ID
	 * @return 返回组织关系类型名列表
	 */
	public static List<String> getOrganStruTypes(String organId) {
		return organProvider.getOrganStruTypes(organId);
	}
	
	/**
	 * 根据组织ID批量获取组织信息
	 * @param organIds 组织ID列表
	 * @return 组织信息列表
	 */
	public static List<Map<String, String>> getOrganInfo(List<String> organIds) {
		return organProvider.getOrganInfo(organIds);
	}

}
