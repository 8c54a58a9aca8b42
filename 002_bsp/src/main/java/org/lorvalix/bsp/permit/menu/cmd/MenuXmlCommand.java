/*
 * Writes the current user's menu to the HTTP response as JSON text. When the bsp.menucache.enable
 * setting is "true" in any case, a per-user cache file is read if one exists. Otherwise the menu
 * is built from menuManager.getMenu and written to that file for later requests. With caching off,
 * the menu is rebuilt on every call. Deleting the files through MenuCacheCmd forces a rebuild on
 * the next cached request.
 */
package org.lorvalix.bsp.permit.menu.cmd;

import java.io.IOException;
import java.io.PrintWriter;

import org.lorvalix.bsp.permit.menu.data.Menu;
import org.lorvalix.bsp.permit.menu.domain.IMenuManager;
import org.lorvalix.bsp.permit.menu.util.MenuUtil;
import org.lorvalix.bsp.security.context.GetBspInfo;
import org.lorvalix.bsp.util.BspConfig;
import org.lorvalix.next.web.cmd.BaseDispatcherCommand;
import org.lorvalix.next.web.cmd.CommandContext;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * 获取menu数据的命令对象。
 * 
 * @summary 获取Menu
 */
public class MenuXmlCommand extends BaseDispatcherCommand {

	private IMenuManager menuManager;
	private MenuUtil menuUtil;

	public MenuXmlCommand() {
		menuManager = (IMenuManager) ScaComponentFactory.getService(IMenuManager.class, "MenuManager/MenuManager");
		menuUtil = new MenuUtil();
	}
	
	public void execute() {
		// 获取用户信息
		String userId = GetBspInfo.getBspInfo().getUserId();
		
		Menu menu = null;
		String outMenu = "";
		
		// 是否已启用菜单数据缓存
		boolean isCacheEnabled = false;
		String cacheEnable = BspConfig.getString("bsp.menucache.enable");
		// Any other value, including a missing setting, leaves caching off.
		if(cacheEnable!=null && "true".equalsIgnoreCase(cacheEnable)){
			isCacheEnabled = true;
		}
		
		if(isCacheEnabled){
			if(menuUtil.isMenuDataFileExists(userId)){
				// 从文件读取菜单缓存
				outMenu = menuUtil.getMenuJsonFromFile(userId);
			}
			else {
				// 建立菜单缓存
				menu = menuManager.getMenu();
				outMenu = menuUtil.getMenuJson(menu, userId);
				// The cache file is written after the JSON is built, so this first request sends
				// the same string that later requests read back.
				menuUtil.writeJsonToFile(outMenu, userId);
			}
		}
		else {
			menu = menuManager.getMenu();
			outMenu = menuUtil.getMenuJson(menu, userId);
		}

		// The content type is set before getWriter so the writer uses the UTF-8 charset.
		CommandContext.getResponse().setContentType(
				"text/plain;charset=UTF-8");
		try {
			PrintWriter pw = CommandContext.getResponse().getWriter();
			pw.print(outMenu);
			pw.flush();
			pw.close();
		} catch (IOException e) {
			// The IOException is rethrown unchecked because execute declares no checked
			// exceptions.
			throw new RuntimeException(e);
		}
	}

}
