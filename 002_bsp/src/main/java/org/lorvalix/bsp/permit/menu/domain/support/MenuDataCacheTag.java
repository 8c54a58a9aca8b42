/*
 * JSP tag that runs only when bsp.menucache.enable is exactly "true". If the user's menu JSON file
 * is missing, it builds the menu through the menu manager and writes the file with MenuUtil. It
 * then prints a script tag loading that file, skips the tag body and lets the page continue.
 */
package org.lorvalix.bsp.permit.menu.domain.support;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp.permit.menu.data.Menu;
import org.lorvalix.bsp.permit.menu.domain.IMenuManager;
import org.lorvalix.bsp.permit.menu.util.MenuUtil;
import org.lorvalix.bsp.security.context.GetBspInfo;
import org.lorvalix.bsp.util.BspConfig;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * 启用菜单缓存时，如果当前用户的树菜单json文件不存在，则获取用户的树菜单并写成json文件，
 * 然后在页面中输出引用该json文件的script标签。
 * 
 */
public class MenuDataCacheTag extends TagSupport {
	/*
	 * 日志工具类
	 */
	private static final Log logger = LogFactory.getLog(MenuDataCacheTag.class);
	/*
	 * 此文件存放的具体位置
	 */
	private String jsLocation = "/skins/js/menu";
	/*
	 * 菜单工具类
	 */
	private MenuUtil menuUtil = new MenuUtil();
	/*
	 * 菜单层相关的业务对象接口类
	 */
	private IMenuManager menuManager = (IMenuManager) ScaComponentFactory.getService(IMenuManager.class,
			"MenuManager/MenuManager");

	private static final long serialVersionUID = 2441125491527528961L;

	/**
	 * 获得跟节点的路径，例如"http://localhost:8080/bsp"
	 * 
	 * @return 返回根节点的路径。
	 */
	private String getWebPath() {
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		StringBuffer sb = new StringBuffer();
		sb.append(request.getScheme());
		sb.append("://");
		sb.append(request.getServerName());
		sb.append(":");
		sb.append(request.getServerPort());
		sb.append(request.getContextPath());
		return sb.toString();
	}

	/**
	 * 输出引用用户树菜单json文件的script标签。
	 * 
	 * @return SKIP_BODY
	 */
	public int doStartTag() throws JspException {
		// A missing value or anything other than "true" prints nothing, and the tag simply returns
		// SKIP_BODY.
		String enable = BspConfig.getString("bsp.menucache.enable");
		if (enable != null && "true".equals(enable)) {
			String userId = GetBspInfo.getBspInfo().getUserId();
			// The file is generated only when it is missing; when it exists, the existing file is
			// referenced without calling the menu manager.
			try {
				// 如果存储用户树菜单的json文件不存在则创建这样的一个json文件
				if (!menuUtil.isMenuDataFileExists(userId)) {
					// 调用菜单层的服务，获取用户的树菜单
					Menu menu = menuManager.getMenu(userId);
					String menuJson = menuUtil.getMenuJson(menu, userId);
					// 将获取到的json信息，写入json文件
					menuUtil.writeJsonToFile(menuJson, userId);
				}
				// The src is the web path, then "/skins/js/menu/", then the userId as is, then
				// ".js", and it matches the per-user file checked above.
				pageContext.getOut().print(
						"<script type=\"text/javascript\" src=\"" + this.getWebPath() + this.jsLocation + "/" + userId
								+ ".js" + "\"></script>");
			} catch (IOException e) {
				// An IOException is only logged, and the tag still returns SKIP_BODY, so the page
				// renders without the script tag.
				if (logger.isErrorEnabled()) {
					logger.error("an error occur while write stream to client:" + e.getMessage());
				}
			}
		}
		return SKIP_BODY;// 跳过jsp标签体内的内容（即，标签中间部分）
	}

	/**
	 * 结束标签的操作。
	 * 
	 * @return 继续计算接下来的JSP页面。
	 */
	public int doEndTag() throws JspException {
		return EVAL_PAGE;// 继续计算接下来的JSP页面
	}

}
