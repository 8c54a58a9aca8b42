package org.lorvalix.bsp.user;

/**
 * For other system invoke
 * 提供给其他系统用户创建和删除工具
 */
public interface IUserService {
    /**
     * 创建用户
     * @param userView 用户View
     */
    void createUser(UserView userView);

    /**
     * 更新用户
     * @param userView 用户View
     */
    void updateUser(UserView userView);

    /**
     * 删除用户
     * @param userId 用户ID
     */
    void deleteUser(String userId);

    /**
     * 获取用户详情
     * @param userId 用户ID
     * @return 用户View
     */
    UserView getUserDetail(String userId);
}
