/*
 * Builds the user's menu tree as JavaScript object text and caches that text in a per-user ".js"
 * file under the web context's skins/js/menu folder. getMenuJson writes out each child of the root
 * menu and passes a shared map to each one's toJson. It then looks up the user's collected-menu
 * records in that map and writes the matches as a second list. The write, read, exists and delete
 * methods all resolve names against the static MENU_CACHE_PATH, as userId plus ".js".
 */
package org.lorvalix.bsp.permit.menu.util;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp.permit.menu.dao.jdbc.CollectMenuJdbcDao;
import org.lorvalix.bsp.permit.menu.data.Menu;
import org.lorvalix.bsp.util.BspConfig;
import org.lorvalix.bsp.util.BspConstants;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;

public class MenuUtil {
	
	private static final Log logger = LogFactory.getLog(MenuUtil.class);
	
	private CollectMenuJdbcDao collectMenuDao=DaoFactory.getDao(CollectMenuJdbcDao.class);
	
	/**
	 * A separator is added only when the context path lacks a trailing one, so "/app/" and "/app"
	 * both give "/app/skins/js/menu" on Unix.
	 */
	public static String MENU_CACHE_PATH= BspConstants.CONTEXT_REAL_PATH+(BspConstants.CONTEXT_REAL_PATH.endsWith(File.separator)?"":File.separator)+"skins"+File.separator+"js"+File.separator+"menu";
	
	/**
	 * 写入js对象数据到文件
	 * @param jsonStr
	 * @param userId
	 */
	public void writeJsonToFile(String jsonStr,String userId){
		OutputStream out = null;
		File file = new File(MENU_CACHE_PATH+File.separator+userId+".js");
		try{
			// Explicit creation happens only when the parent folder is missing and mkdir succeeds;
			// mkdir creates a single level. When the folder exists, FileOutputStream creates the
			// file itself.
			if(!file.exists()){
				//如果父文件不存在则自动创建
				if(!file.getParentFile().exists()&&file.getParentFile().mkdir()){
					file.createNewFile();
				}
			}
			out = new BufferedOutputStream(new FileOutputStream(file));
			out.write(jsonStr.getBytes("UTF-8"));
			out.flush();
		}catch(FileNotFoundException e){
			if (logger.isDebugEnabled()) {
				logger.debug("no corresponding menu cache file-->" + userId +".js");
				logger.debug(e.getMessage());
			}
		}catch(IOException e){
			if (logger.isDebugEnabled()) {
				logger.debug("an error occur while write data to file-->" + userId +".js");
				logger.debug(e.getMessage());
			}
		}finally{
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				if (logger.isDebugEnabled()) {
					logger.debug("an error occur while close outputstream");
				}
			}
		}
	}
	
	/**
	 * 判断对应文件是否存在
	 * @param userId
	 * @return
	 */
	public boolean isMenuDataFileExists(String userId){
		// Accepts either a bare user id or a name that already ends in ".js", so deleteFileOfDir
		// can pass listed file names straight through.
		if(userId.endsWith(".js")){
			return (new File(MENU_CACHE_PATH+File.separator+userId)).exists();
		}else{
			return (new File(MENU_CACHE_PATH+File.separator+userId+".js")).exists();
		}
	}
	
	/**
	 * 删除对应文件
	 * @param userId
	 * @return
	 */
	public boolean deleteMenuDataFile(String userId){
		if(isMenuDataFileExists(userId)){
			if(userId.endsWith(".js")){
				 return (new File(MENU_CACHE_PATH+File.separator+userId)).delete();
			}else{
				 return (new File(MENU_CACHE_PATH+File.separator+userId+".js")).delete();
			}				
		}else{
			return false;
		}
	}
	
	/**
	 * 删除对应文件夹下的所有文件
	 */
	public void deleteFileOfDir(){
		// list() returns bare names rather than paths, and deleteMenuDataFile prefixes them with
		// MENU_CACHE_PATH.
		String[] files=new File(MENU_CACHE_PATH).list();
		for(String currFile:files){
			deleteMenuDataFile(currFile);
		}
	}
	
	/**
	 * 获取对应userId的菜单数据文件的数据
	 * @param userId
	 * @return
	 */
	public String getMenuJsonFromFile(String userId){
		BufferedReader in = null;
		StringBuffer result=new StringBuffer(2048);
		try {
			in=new BufferedReader(new InputStreamReader(new FileInputStream(new File(MENU_CACHE_PATH+File.separator+userId+".js")),"UTF-8"));
			// The do-while reads at least one line, and lines are joined without line breaks, so
			// the result is a single line of text.
			do{
				result.append(in.readLine());
			}while(in.ready());
		}catch(FileNotFoundException e){
			if (logger.isDebugEnabled()) {
				logger.debug("no corresponding menu cache file-->" + userId +".js");
				logger.debug(e.getMessage());
			}
		}catch(IOException e){
			if (logger.isDebugEnabled()) {
				logger.debug("an error occur while read data from file-->" + userId +".js");
				logger.debug(e.getMessage());
			}
		}finally{
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				if (logger.isDebugEnabled()) {
					logger.debug("an error occur while close inputstream");
				}
			}
		}
		// If the file is missing or unreadable, whatever was read so far is returned, which is an
		// empty string when opening failed.
		return result.toString();
	}
	
	/**
	 * 转换菜单数据为Json
	 * 
	 * @param menu
	 * @return
	 */
	public String getMenuJson(Menu menu,String userId) {
		StringBuffer sb = new StringBuffer(2048);
		// With caching on, the text becomes "var menuData = {...};", which is a loadable script
		// assignment. Otherwise it is a bare object literal.
		if(BspConstants.MENU_CACHE_ENABLE!=null&&"true".equals(BspConstants.MENU_CACHE_ENABLE)){
			sb.append("var menuData = {javaClass:'org.lorvalix.next.data.ParameterSet',map:{menu:");
		}else
			sb.append("{javaClass:'org.lorvalix.next.data.ParameterSet',map:{menu:");
		sb.append("{rows:[");
		Map<String, Menu> menuIdMap = new HashMap<String, Menu>();
		if (menu != null) {
			// 组装菜单数据
			Menu menuTemp = null;
			for (int i = 0; i < menu.getChildren().size(); i++) {
				Object o = menu.getChildren().get(i);
				if (o instanceof Menu) {
					// The comma depends on the index i, placing a separator before each Menu child
					// after position 0.
					if (i > 0) {
						sb.append(",");
					}
					menuTemp = (Menu) o;
					menuTemp.toJson(sb, menuIdMap);
				}
			}
		}
		String collectMenuEnable = BspConfig.getString("bsp.collectmenu.enable");
		if(collectMenuEnable !=null && collectMenuEnable.equals("true")){
			// This closes the menu rows so that a sibling entry can follow, giving
			// map:{menu:{rows:[...]},collectMenu:{rows:[...]}}.
			sb.append("]},");
			// 组装常用菜单
			if (collectMenuDao != null) {
				sb.append("collectMenu:");
				sb.append("{rows:[");
				DataSet ds = getCollectMenu(userId);
				// The flag stays true until a menu is actually written. Ids missing from the map
				// are therefore skipped without leaving stray commas.
				boolean flag=true;
				for(int i=0;i<ds.getCount();i++){
					Menu menuTemp=menuIdMap.get((String)ds.getRecord(i).get("menuId"));//从Map中取出Menu数据，加快生成json速度
					if(menuTemp!=null){
						if(!flag){
							sb.append(",");
						}
						flag=false;
						// A null map is passed here, so collected menus are rendered without being
						// recorded again.
						menuTemp.toJson(sb, null);	
					}					
				}
				sb.append("]}");
			}
		}else{
			sb.append("]}");
		}
		
		if(BspConstants.MENU_CACHE_ENABLE!=null&&"true".equals(BspConstants.MENU_CACHE_ENABLE)){
			sb.append("}};");
		}else
			sb.append("}}");
		return sb.toString();
	}
	
	/**
	 * 查询常用菜单信息
	 * @return
	 */
	private DataSet getCollectMenu(String userId) {
		ParameterSet ps=new ParameterSet();
		ps.setParameter("PUB_COLLECTMENU.USER_ID@like",userId);
		return collectMenuDao.query(ps);
	}
}
