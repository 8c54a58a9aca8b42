/*
 * Answers whether the current user may use a permission code. When authorization.productModel is
 * "false", every code is allowed. Otherwise the operations that match the code in the operation
 * domain are compared by operation code with the operations assigned in the current BspInfo. A
 * code with no matching operations is settled by the authorization.rule_combining_algorithm
 * setting.
 */
package org.lorvalix.bsp.permit.tag.permit;

import java.util.List;

import org.lorvalix.bsp.permit.pap.function.data.Operation;
import org.lorvalix.bsp.security.context.BspInfo;
import org.lorvalix.bsp.security.context.GetBspInfo;
import org.lorvalix.bsp.security.data.GetUser;
import org.lorvalix.bsp.security.utils.SecurityConfig;
import org.lorvalix.next.web.ACLProvider;

/**
 * 权限代码是否有权访问工具类
 */
public class ACLProviderImpl implements ACLProvider {
	/**
	 * @description 判断权限代码是否有权限，有权限返回true，没权限则返回false
	 */
	public boolean check(String code) {

		//获取是否开启权限管理的属性
		String privilege = SecurityConfig.getString("authorization.productModel");

		//若不开启权限管理，则默认全有权限
		if(privilege.equals("false")){
    		// The comparison with "false" is exact and case-sensitive, so any other value,
    		// including "FALSE", turns checking on.
    		return true;
    	}
    	else{
		    BspInfo bspInfo = GetBspInfo.getBspInfo();

		    // Holds the operations granted to the user in the current security context.
		    List assignedOperations = bspInfo.getFunctionAuthorities();//从属性中获得分配权限

		    List suitableOperations = GetUser.getOperationDomain().getSuitableOperations(code);//获取与权限代码相符的操作
		    
		    boolean hasAuthorizated = false;
		    
		    //获取规则组合算法，用于当待验证的权限代码在动态资源域找不到时进行的操作
		    String algorithm = SecurityConfig.getString("authorization.rule_combining_algorithm");
		    
		    // A single match between any suitable operation and any assigned one grants access.
		    // The break leaves only the inner loop, so the outer loop keeps scanning, but
		    // hasAuthorizated can no longer go back to false.
		    if(suitableOperations.size()>0){
			    for (int i=0; i<suitableOperations.size(); i++) {
					Operation o = (Operation)suitableOperations.get(i);
			    	for (int j=0; j<assignedOperations.size(); j++) {
						Operation ao = (Operation)assignedOperations.get(j);
						if (o.getOperationCode().equals(ao.getOperationCode())) {
							hasAuthorizated = true;
							break;
						}	
					}
				}
			    
			    //如果找到，则返回true
			    if(hasAuthorizated){
			    	return true;
			    }
			    else{
			    	return false;
			    }
		    }
		    else{//在资源域里找不到时的操作
		      // Only the exact value "permit" allows codes that are not found; any other value,
		      // such as "deny", refuses them.
		      if(algorithm.equals("permit")){
		      	return true;
		      }
		      else{
		      	return false;
		      }
		    }
	    }
	}
}
