/*
 * Forwards user add, update and delete requests to the user domain's receiver-specific methods and
 * returns the domain's result string unchanged, with no checks or state of its own.
 */
package org.lorvalix.bsp.share.permit.security.provider;

import org.lorvalix.bsp.security.data.GetUser;
import org.lorvalix.bsp.share.permit.bean.UserData;

/**
 * 消增改用wsdl<br>
 */
public class UserReceiverImpl implements IUserReceiver
{
  
    
    /**
     * 新增用户<br>
     * @param userData 用户的数据信息
     */
	public String addUser(UserData userData)
    {
		return GetUser.getUserDomain().addUserForReceiver(userData);
    }


    /**
     * 修改用户<br>
     * @param userData 用户的数据信息
     */
	public String updateUser(UserData userData)
    {
		return GetUser.getUserDomain().updateUserForReceiver(userData);
    }


	
    /**
     * 删除用户<br>
     * @param userId 用户ID
     */
	public String deleteUser(String userId)
    {
	    return GetUser.getUserDomain().deleteUserForReceiver(userId);
    }
}
