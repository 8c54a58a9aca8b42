/*
 * Clears menu cache files: "*" calls deleteFileOfDir, otherwise each semicolon-separated user id
 * in userIds has its file deleted, so userIds must be present.
 */
package org.lorvalix.bsp.permit.menu.cmd;

import org.lorvalix.bsp.permit.menu.util.MenuUtil;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;

public class MenuCacheCmd extends BaseAjaxCommand {
	public void execute() {
		String userIds = (String) this.getParameter("userIds");
		
		MenuUtil menuUtil = new MenuUtil();
		if ("*".equals(userIds)) {
			menuUtil.deleteFileOfDir();
		} else {
			String[] userIdArray = userIds.split(";");
			for (String userId : userIdArray) {
				menuUtil.deleteMenuDataFile(userId);
			}
		}
	}
}
