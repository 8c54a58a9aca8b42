/*
 * Holds one user's security context and answers permission and organisation questions by calling
 * the security and organisation providers on demand. Identity and organisation ids come in through
 * the setters, while operation codes, positions and the by-type corporation list are fetched
 * lazily and kept on the instance. A successful hasPermissionByURL records the matched function's
 * structure type and organisation type. The data-permit, position, corporation and department
 * lookups then read those fields, so they depend on that call having run first.
 */
package org.lorvalix.bsp.security.context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp.security.SecurityConstants;
import org.lorvalix.bsp.service.ProviderFactory;
import org.lorvalix.bsp.share.organization.provider.IOrganProvider;
import org.lorvalix.bsp.share.permit.security.provider.ISecurityProvider;

/**
 * 用户安全信息类
 * @see org.lorvalix.bsp.service.BspInfo
 */
public class BspInfoImpl implements org.lorvalix.bsp.service.BspInfo {
	private Log log = LogFactory.getLog(BspInfoImpl.class);

	/**
	 * Both providers are taken from ProviderFactory when each instance is constructed.
	 */
	private ISecurityProvider securityProvider = ProviderFactory.getSecurityProvider();
	private IOrganProvider organProvider = ProviderFactory.getOrganProvider();
	
	/**
	 * 登入用户ID
	 */
	private String userId;
	/**
	 * 登入用户姓名
	 */
	private String userName;
	/**
	 * 用户所在的员工组织ID
	 */
	private String employeeOrganId;
	/**
	 * 用户所在的员工岗位结构代码
	 */
	private String employeeStruId;
	/**
	 * 登入用户所属公司
	 */
	private String corporationId;
	/**
	 * 登入用户所有操作权限
	 */
	private Set<String> userOperCode;
	/**
	 * Organisation type of the function matched by the last successful hasPermissionByURL; null
	 * until then.
	 */
	private String functionOrganType;
	/**
	 * 登入用户所有职位 ： 只用于员工组织
	 */
	private Map<String,String> position;
	/**
	 * 当前功能对应的岗位结构类型，未指定时为"00"
	 */
	private String struType;
	/**
	 * 缓存的公司组织id集合
	 */
	private List<String> corporationOrganIds;
	/**
	 * 部门组织object_id
	 */
	public String departmentOrganId;

	/**
	 * 获取用户ID
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * 获取用户姓名
	 */
	public String getUserName() {
		return userName;
	}
	
	/**
	 * 获取用户员工组织ID
	 */
	public String getEmployeeOrganId() {
		return employeeOrganId;
	}
	
	/**
	 * 设置用户员工岗位结构ID
	 * 
	 */
	public void setEmployeeStruId(String struId){
		this.employeeStruId = struId;
	}
	
	/**
	 * 获取用户员工岗位结构ID
	 * 
	 */
	public String getEmployeeStruId(){
		return employeeStruId;
	}

	/**
	 * 根据功能操作权限获取数据权限ID集合
	 * @return 有权限的组织机构id集合
	 */
	public Set<String> getUserOrganDataPermit() {
		Set<String> userDataPermitSet = null;
		String organType = this.functionOrganType;
		// Needs functionOrganType set by hasPermissionByURL, because otherwise startsWith is
		// called on null. Types beginning with "6" go to the position data-permit lookup with the
		// employee organisation id; every other type uses the general data-permit lookup.
		if( !organType.startsWith("6")){
			//调用非员工岗位组织数据权限获取接口
			userDataPermitSet = securityProvider.getUserPermitDataSet(
					userId, organType);
		} else {
			userDataPermitSet = securityProvider.getUserPositionDataPermit(this.userId, this.employeeOrganId,organType);
		}
		return userDataPermitSet;
	}
	
	/**
	 * 根据组织类型获取数据权限ID集合
	 * @param organType
	 * @param struType
	 * @return 有权限的组织机构id集合
	 */
	private Set<String> getUserOrganDataPermit(String organType,String struType) {
		Set<String> userDataPermitSet = null;
		// A null or empty structure type falls back to "00", the default used throughout this
		// class.
		if(struType == null || "".equals(struType)){
			struType = "00";
		}
		if( !organType.startsWith("6")){
			userDataPermitSet = securityProvider.getUserPermitDataSet(
					userId, organType );
		} else {
			userDataPermitSet = securityProvider.getUserPositionDataPermit(userId, employeeOrganId, organType);
		}
		return userDataPermitSet;
	}
	
	/**
	 * 根据功能操作权限organType获取用户在该组织下的职位
	 * @return 职位代码集合
	 */
	public Set<String> getUserPositionDataPermit() {
		Set<String> set = new HashSet<String>();
		String positionType = this.functionOrganType;
		// A null struType is replaced with "00" on the instance itself, so later calls on this
		// object see "00".
		if(struType == null){
			struType = "00";
		}
		set = securityProvider.getEmployeePositionCodeList(employeeOrganId,positionType,struType);
		return set;
	}
	
	/**
	 * 根据功能操作代号判断当前用户是否有对应的权限
	 */
	public boolean hasPermissionByOperCode(String operCode){
		// The permission set is loaded only when it is absent or empty, so a user with no
		// permissions triggers a reload on every check.
		if( this.userOperCode == null || userOperCode.isEmpty() ){      
			userOperCode = securityProvider.getUserPermissions(this.userId, SecurityConstants.APP_CODE);
		}
			//如果数据库中不控制该操作代号，则认证通过
			boolean isRegisteredOperation = securityProvider.isOperationCodeExist(operCode);
			// Operation codes the provider does not know pass whatever the user's set holds.
			if( !isRegisteredOperation ) return true;
		return userOperCode.contains(operCode);
	}
	
	/**
	 * 设置该用户所拥有的操作的权限代号
	 */
	public void setUserOperCode( Set<String> userOperCode ){
		this.userOperCode = userOperCode;
	}
	
	/**
	 * 设置该用户的ID
	 */
	public void setUserId( String userId ){
		this.userId = userId;
	}
	
	/**
	 * 设置该用户的姓名
	 */
	public void setUserName( String userName ){
		this.userName = userName;
	}
	
	/**
	 * 设置该用户的员工组织ID
	 */
	public void setEmployeeOrganId( String employeeOrganId ){
		this.employeeOrganId = employeeOrganId;
	}
	
	/**
	 * 设置该用户所在的公司的OrganId
	 */
	public void setCorporationId( String corporationId ){
		this.corporationId = corporationId;
	}
	
	/**
	 * 获取用户所在单位id获取结果集
	 */
	public List<String> getCorporationsOrganId(){
		// With structure type "00", the stored corporation id is returned as a one-element list,
		// even when that id is null. A null struType is first set to "00" and the organisation
		// provider is asked with "1"; because the field is now "00", later calls take the
		// shortcut.
		if(struType != null && struType.equals("00")){
			List<String> list = new ArrayList<String>();
			list.add(this.corporationId);
			return list;
		} else {
			if(struType == null){
				struType = "00";
			}
			if(employeeOrganId != null && !employeeOrganId.equals("")){
				return this.organProvider.getDirectOrganId(this.employeeOrganId, struType, "1");
			} else {
				// Without an employee organisation no lookup is made, and callers get null rather
				// than an empty list.
				return null;
			}
		}
	}
	
	/**
	 * 用于判断URL请求是否有运行权限
	 * @return 是否有此URL运行权限
	 */
	public boolean hasPermissionByURL( String url ){
		if( this.userOperCode == null || userOperCode.isEmpty() ){      
			userOperCode = securityProvider.getUserPermissions(this.userId, SecurityConstants.APP_CODE);
		}
		// URLs that map to no operation code are not controlled and are allowed.
		String opercode = securityProvider.getOperationCodeByUrl( url );
		
		if( log.isDebugEnabled() ){
			log.debug( "url:" + url + "*****对应opercode：" + opercode );
		}
		
		//如果bsp数据库中不控制该URL，则认证通过
		if( opercode == null || "".equals( opercode ) ){
			return true;
		}

		// When the user holds the code, the function's type string is split on "#": for "01#61",
		// struType becomes "01" and functionOrganType "61". Fewer than two parts throws.
		if( opercode != null && userOperCode.contains( opercode ) ){
			String functionCode = securityProvider.getFunctionCodeByOperationCode(opercode);
			String complex = securityProvider.getTypeByFunctionCode(functionCode);
			String[] split = complex.split("#");
			if(split.length < 2){
				throw new RuntimeException("没有为该功能指定对应的组织类型");
			}
			struType = split[0];
			functionOrganType = split[1];
			if( log.isDebugEnabled() ){
				log.debug("current function's organType="+functionOrganType);
			}
			return true;
		}
		// The URL is controlled and the user lacks its code.
		return false;
	}
	
	/*
	 * 获得职位
	 * @see org.lorvalix.bsp.service.BspInfo#getPosition()
	 */
	public Map<String,String> getPosition() {
		// Positions are loaded once and cached; a null result from the provider is fetched again
		// on the next call.
		if(this.position == null){
			if(struType == null){
				struType = "00";
			}
			this.position = securityProvider.getEmployeePositions(employeeOrganId);
		}
		return this.position;
	}
	
	public String getStruType(){
		return struType;
	}

	/**
	 * The first non-null result is cached and returned on later calls, whatever organType is
	 * passed then.
	 */
	public List<String> getCorporationOrganIdsByOrganType(String organType){
		if(this.corporationOrganIds != null ){
			return this.corporationOrganIds;
		}
		
		if(employeeOrganId != null && !employeeOrganId.equals("")){
			if(struType == null){
				struType = "00";
			}
			this.corporationOrganIds = organProvider.
			getCorporationByEmployeeOrganIdAndOrganTypeAndStruType(employeeOrganId, organType, struType ); 
			return this.corporationOrganIds;
		}
		return null;
	}
	
	/**
	 * 用于获取登录用户的公司id。
	 * @param organType 传入组织的组织类别，非空
	 * @param struType 传入组织机构岗位类别
	 * @return 返回公司ID集合
	 */
	public List<String> getCorporationOrganIds(String organType, String struType) {
		// Unlike the by-type variant, this takes struType as an argument and caches nothing; a
		// null struType means "00".
		List<String> corpOrganIds = null;
		if(employeeOrganId != null && !employeeOrganId.equals("")){
			if(struType == null){
				struType = "00";
			}
			corpOrganIds = organProvider.
			getCorporationByEmployeeOrganIdAndOrganTypeAndStruType(employeeOrganId, organType, struType ); 
			return corpOrganIds;
		}
		return null;
	}
	
	
	/**
	 * 获得登录用户所在的公司
	 * 若该人员存在跨单位兼职则抛出异常
	 */
	public String getCorporationOrganId() {
		// One corporation gives its id, and several throw, so users with posts in more than one
		// unit must use the list method. Null or empty gives null.
		List<String> corporations = this.getCorporationsOrganId();
		if( corporations != null && corporations.size() == 1){
			return corporations.get(0);
		} else if( corporations != null && corporations.size() > 1){
			throw new RuntimeException("该人员存在跨单位的兼职情况，请调用返回值为集合的方法");
		} else {
			return null;
		}
	}
	
	/**
	 * 获得登录用户所在的公司
	 * 若该人员存在跨单位兼职则抛出异常
	 */
	public String getCorporationOrganIdByOrganType(String organType) {
		List<String> list = this.getCorporationOrganIdsByOrganType(organType);
		if(list != null && list.size() == 1){
			return list.get(0);
		} else if(list != null && list.size() > 1){
			throw new RuntimeException("该人员存在跨单位的兼职情况，请调用返回值为集合的方法");
		} else {
			return null;
		}
	}
	
	public void setDepartmentOrganId( String departmentOrganId ){
		this.departmentOrganId = departmentOrganId;
	}
	
	/**
	 * 获得登录用户的部门 
	 */
	public List<String> getDepartmentsOrganId() {
		// Mirrors getCorporationsOrganId: "00" returns the stored department id, and otherwise the
		// provider is asked with "2".
		if(struType != null && struType.equals("00")){
			List<String> list = new ArrayList<String>();
			list.add(this.departmentOrganId);
			return list;
		} else {
			if(struType == null){
				struType = "00";
			}
			if(employeeOrganId != null && !employeeOrganId.equals("")){
				return this.organProvider.getDirectOrganId(this.employeeOrganId, struType, "2");
			} else {
				return null;
			}		
		}
	}
	
	/**
	 * 获得登录用户的部门 
	 */
	public String getDepartmentOrganId() {
		List<String> list = this.getDepartmentsOrganId();
		if(list != null && list.size() == 1){
			return list.get(0);
		} else if(list != null && list.size() > 1){
			throw new RuntimeException("该人员存在跨部门的兼职情况，请调用返回值为集合的方法");
		} else {
			return null;
		}
	}
	
	/**
	 * 获取该用户对应的岗位代号
	 */
	public String getPositionCode(String positionType){
		// Returns the first key (position code) whose value equals positionType, or null when none
		// matches; the order follows the map from getPosition.
		Map<String,String> m = this.getPosition();
		Iterator<String> keyset = m.keySet().iterator();
		String positionCode = null;
		while(keyset.hasNext()){
			positionCode = keyset.next();
			if(m.get(positionCode).equals(positionType)){
				break;
			}
			// Cleared so that finishing the loop without a match returns null rather than the last
			// key.
			positionCode = null;
		}
		return positionCode;
	}

}
