/*
 * Implements IUserService by handing each call unchanged to an IUserDomain component, so creation,
 * update, deletion and detail lookup all run in that domain object.
 */
package org.lorvalix.bsp.user;

import org.lorvalix.bsp.permit.pap.user.domain.IUserDomain;
import org.lorvalix.sca.ScaComponentFactory;

public class UserServiceImpl implements IUserService {

    /**
     * Looked up once, when each UserServiceImpl instance is constructed, and reused by every
     * method.
     */
    private IUserDomain userDomain = (IUserDomain) ScaComponentFactory.getService(IUserDomain.class, "UserDomain/UserDomain");

    @Override
    public void createUser(UserView userView) {
        userDomain.create(userView);
    }

    @Override
    public void updateUser(UserView userView) {
        userDomain.update(userView);
    }

    @Override
    public void deleteUser(String userId) {
        userDomain.delete(userId);
    }

    @Override
    public UserView getUserDetail(String userId) {
        return userDomain.getUserDetail(userId);
    }
}
