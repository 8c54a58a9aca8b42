package org.lorvalix.bsp.eai.pap.user.domain;

import java.util.List;

import org.lorvalix.bsp.eai.pap.user.data.UserSso;

/**
 * eai用户信息的接口。
 */
public interface IEaiUserDispatcher {

	
  /**
  * 新增用户。
  * @param userXml 用户信息的XML。
  * @param userSsoList 新增用户的单点映射，用户发往其中的应用。
  */
  public String createUser(String userXml, List<UserSso> userSsoList);

  /**
  * 更新用户信息。
  * @param userId 用户编码。
  */
  public String updateUser(String userId);

  /**
  * 删除用户信息。
  * @param userId 用户编码。
  */
  public String deleteUser(String userId);

  /**
  * 更新用户角色。
  * @param userId 用户编码。
  * @param roleList 角色列表。
  */
  public String grantedRole(String userId,List<String> roleList);

  /**
  * 更新用户角色。
  * @param userId 用户编码。
  * @param roleList 角色列表。
  */
  public String revokedRole(String userId,List<String> roleList);

}
