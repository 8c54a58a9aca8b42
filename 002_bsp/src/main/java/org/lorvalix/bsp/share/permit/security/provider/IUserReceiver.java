package org.lorvalix.bsp.share.permit.security.provider;

import org.lorvalix.bsp.share.permit.bean.UserData;

/** 
 * 功能说明：用户操作接口
 */
public interface IUserReceiver {
    /**添加用户
     * @param userPermitData 用户权限信息
     * @return String 结果
     */
    String addUser(UserData userPermitData);

    /**修改用户
     * @param userPermitData 用户权限信息
     * @return String 结果
     */
    String updateUser(UserData userPermitData);
    
    /**删除用户
     * @param userId 用户标识
     * @return String 结果
     */
    String deleteUser(String userId);
    
}
