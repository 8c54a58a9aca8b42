/*
 * Ajax commands that maintain the mappings between platform users and application accounts. delete
 * removes mappings by key. save sorts the posted records by state into additions and deletions and
 * hands both lists to the domain in one call.
 */
package org.lorvalix.bsp.eai.pap.user.cmd;

import java.util.ArrayList;
import java.util.List;

import org.lorvalix.bsp.eai.pap.user.data.UserSso;
import org.lorvalix.bsp.eai.pap.user.domain.IUserSsoDomain;
import org.lorvalix.bsp.organization.Msg;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * 功能：用户账户映射关系命令类
 */

public class UserSsoCmd extends BaseAjaxCommand {
	private IUserSsoDomain userSsoDomain = (IUserSsoDomain) ScaComponentFactory
			.getService(IUserSsoDomain.class, "EaiUserSsoDomain/EaiUserSsoDomain");

	/**
	 * 按主键删除用户账户映射
	 */
	public void delete() {
		String[] delIds = (String[]) getParameter("delIds");
		userSsoDomain.delete(delIds);
	}

	/**
	 * 按record的state新增或删除用户账户映射
	 */
	public void save() {
		Record[] records = (Record[]) getParameter("records");
		List delUserSsos = new ArrayList();
		List addUserSsos = new ArrayList();

		for (int i = 0; i < records.length; i++) {
			UserSso userSso = (UserSso) records[i].toBean(UserSso.class);
			// State 1 records are additions. An existing mapping for the same user and application
			// code throws a BusinessException, so nothing from the batch reaches save.
			if (records[i].getState() == 1) {
				List list = userSsoDomain.query(userSso.getUserId(), userSso.getAppCode());
				if (list == null || list.isEmpty()) {
					addUserSsos.add(userSso);
				} else
					throw new BusinessException(Msg.getLocaleMsg("BSP.EAI.011", "用户{0}与应用{1}的映射已经存在！",
							new String[]{userSso.getUserId(), userSso.getAppCode()}));
			}
			// State 3 records are deletions, and records in any other state are ignored.
			if (records[i].getState() == 3) {
				delUserSsos.add(userSso);
			}

		}
		userSsoDomain.save(addUserSsos, delUserSsos);
	}
}
