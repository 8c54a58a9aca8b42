/*
 * Maintains a menu tree kept as structure rows, where each row carries a menu id, a parent menu
 * id, a '#'-joined id path, a matching '#'-joined name path, a type id and a sequence, alongside
 * menu item rows keyed by menu id. The two DAOs fetched in the constructor do all persistence.
 * Copying a subtree (selectFrom) reads the rows, sorts them by path length, allocates fresh ids,
 * rewrites paths through changeMenuAttribute and the old-to-new id map, and inserts items and then
 * structures. Moving a subtree (moveToMenu) rewrites the same rows and deletes them before
 * reinserting them. exportInfo writes INSERT text for a subtree and importInfo reads such text
 * back from a zip.
 */
package org.lorvalix.bsp.permit.menu.domain.support;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp.id.util.MaxValueUtil;
import org.lorvalix.bsp.permit.Msg;
import org.lorvalix.bsp.permit.menu.dao.IMenuItemDao;
import org.lorvalix.bsp.permit.menu.dao.IMenuStruDao;
import org.lorvalix.bsp.permit.menu.dao.jdbc.MenuItemJdbcDao;
import org.lorvalix.bsp.permit.menu.dao.jdbc.MenuStruJdbcDao;
import org.lorvalix.bsp.permit.menu.data.MenuItem;
import org.lorvalix.bsp.permit.menu.data.MenuStru;
import org.lorvalix.bsp.permit.menu.domain.IMenuStruDomain;
import org.lorvalix.bsp.util.IImportExport;
import org.lorvalix.bsp.util.ImportExportUtil;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.upload.UploadFile;

/**
 * Serves both the menu-structure domain interface and IImportExport, whose half is the exportInfo
 * and importInfo pair.
 */
public class MenuStruDomainImpl  implements IMenuStruDomain,IImportExport{
	private static Log log = LogFactory.getLog(MenuStruDomainImpl.class);
	/**
	 * A target whose menuStruId equals this value stands for the top of the tree, so copied or
	 * moved nodes become first-level menus there, meaning rows whose parent menu id equals their
	 * own menu id.
	 */
	public static final String struRootId = "rootId";
	
	private IMenuStruDao imenuStruDao;
	private IMenuItemDao imenuItemDao;
	
	public MenuStruDomainImpl(){
		// Both DAOs are resolved once per instance and then shared by every method.
		imenuStruDao = (IMenuStruDao) DaoFactory.getDao(MenuStruJdbcDao.class);
		imenuItemDao = (IMenuItemDao) DaoFactory.getDao(MenuItemJdbcDao.class);
	}
	
	public DataSet query(ParameterSet pset) {
		return imenuStruDao.query(pset);
	}
	
	public DataSet query(ParameterSet pset,String orderColumn) {
		// The second argument goes to queryWithSql unchanged, the same call getFirstLevelMenus
		// uses with a raw condition and ORDER BY text.
		return imenuStruDao.queryWithSql(pset,orderColumn);
	}
	

	/**
	 * Deletes the structure rows of a path and its descendants, then the menu items they pointed
	 * at: for type "1" every item, for other types only items whose isLeaf is "0".
	 */
	public void deleteMenuStru(String menuPath, String menuTypeId) {
		ParameterSet params = new ParameterSet();
		params.setParameter("MENU_PATH@like", menuPath);
		params.setParameter("MENU_TYPE_ID@=", menuTypeId);
		// The matching rows are read before the structure delete, because once those rows are
		// removed the menu ids of the items to delete can no longer be found.
		DataSet ds = imenuStruDao.queryMenuStru(params, null);
		List delList = new ArrayList();
		imenuStruDao.deleteMenuStru(menuPath, menuTypeId);		
		// Example: with menuPath "A#B", a row path "A#B#C" becomes "#A#B#C#", which contains
		// "#A#B#" and is kept, while "A#BX" becomes "#A#BX#" and is skipped.
		for(int i = 0 ; i < ds.getCount() ; i++){
			Record r = ds.getRecord(i);
			// only the path itself and the menus below it, as the structure delete takes them
			if(("#" + r.get("menuPath") + "#").indexOf("#" + menuPath + "#") < 0){
				continue;
			}
			String isLeaf = (String)r.get("isLeaf");
			String menuId = (String)r.get("menuId");
			
			//如果是功能菜单，直接删除menu_item对应的表信息
			//但是如果功能菜单被别的菜单依赖，则不能删除
			if(!menuTypeId.equals("1")){
				//内置菜单分类，只要找的是页节点就可以删除
				if(isLeaf.equals("0"))
					delList.add(menuId);
			}else{
				//功能菜单,都可以删除
				delList.add(menuId);
			}			
		}

		// Any exception from the item batch delete is reported as a SystemException saying the
		// menu is referenced by another menu type; the structure delete above has already been
		// issued by then.
		try {
			if(delList != null)
				imenuItemDao.batchDelete(delList.toArray());
		} catch (Exception e) {
			throw new SystemException(Msg.getLocaleMsg("BSP.PERMIT.007","异常"), Msg.getLocaleMsg("BSP.PERMIT.008","内置菜单分类的功能菜单被其它菜单类型引用"));
		}
	}
	
	public MenuStru insert(MenuStru entity){
		return null;
	}
	/**
	 * Returns an empty DataSet without querying when either the menu id or the type id is null or
	 * empty. Its rows are read with upper-case column keys in doSortByMenuPath.
	 */
	public DataSet getChildMenus(final MenuStru menuStru) {		
		String tempTypeId = menuStru.getMenuTypeId();
		String tempId = menuStru.getMenuId();
		
		if(null == tempId || "".equals(tempId) || null == tempTypeId
				 || "".equals(tempTypeId)){
			return new DataSet();
		}else{
			return imenuStruDao.queryMenu(tempId,tempTypeId);
		}		
	}
     
	/**
	 * Collects the rows a move must rewrite. If the type id or menu id is missing, the node is
	 * reloaded by menuStruId, and a missing menuStruId throws RuntimeException.
	 */
	private DataSet getChildMenusForMove(MenuStru menuStru) {
		ParameterSet params = new ParameterSet();
		String tempTypeId = menuStru.getMenuTypeId();
		String tempId = menuStru.getMenuId();
		if(null == tempTypeId || "".equals(tempTypeId) || null == tempId
				 || "".equals(tempId)){
			if(null == menuStru.getMenuStruId() ||
				 "".equals(menuStru.getMenuStruId())){
				throw new RuntimeException("MenuStruId is null!");
			}else{
				MenuStru stru =(MenuStru) imenuStruDao.get(menuStru.getMenuStruId());
				// Only the local parameter is reassigned, so the caller's object keeps its missing
				// fields.
				menuStru = stru;
			}
		}
		
		// The menu item's isLeaf decides the scope: "1" selects just this one structure row, and
		// anything else selects the subtree through a path match.
		String isLeaf = ((MenuItem)imenuItemDao.get(menuStru.getMenuId())).getIsLeaf();
		if(isLeaf != null && isLeaf.equals("1")){
			params.setParameter("MENU_STRU_ID@=", menuStru.getMenuStruId());
		}else{
			// A first-level node's path is its bare id with no '#', so it is matched on the id
			// alone, while a deeper node's id must follow a '#' separator.
			if(!isFirstMenu(menuStru))
				params.setParameter("MENU_PATH@like", "#"+menuStru.getMenuId());
			else
				params.setParameter("MENU_PATH@like", menuStru.getMenuId());
		}
		// The type filter is applied in every branch, so rows of other menu types sharing the ids
		// are not picked up.
		params.setParameter("MENU_TYPE_ID@=", menuStru.getMenuTypeId());
		DataSet ds = imenuStruDao.query(params);
		return ds;
	}
	
	private String getMenuStruId(){
		return MaxValueUtil.nextStringValue("MENU_STRU_ID");
	}
	/**
	 * 判断一个菜单对象是否代表一级菜单
	 * 菜单路径中不含#号就是一级菜单
	 * @param menuStru
	 * @return
	 */
	private boolean isFirstMenu(MenuStru menuStru){
		boolean isFirstMenu = false;
		// A null path is rejected with a SystemException instead of being treated as first level.
		if(menuStru.getMenuPath() == null){
			throw new SystemException("menuStru.getMenuPath() is null!");
		}
		String s = menuStru.getMenuPath();
		if(!s.contains("#")){
			isFirstMenu = true;
		}
		return isFirstMenu;
	}
	
	/**
	 * 给定目标，找出相应的父节点信息
	 * 需要判断是否是一级菜单
	 * 如果不是，先找到对应的父节点信息，然后更新menuPath和pathName
	 * @param target 目标对应的节点信息
	 * @param oldRoot 被移动的菜单节点对应的根节点
	 * @param neu 下级菜单
	 * @param isSelf neu是否就是oldRoot节点
	 */
	private void changeMenuAttribute(MenuStru target,MenuStru oldRoot,MenuStru neu,boolean isSelf){
		// Example for the non-first-level branch: oldRoot has path "A#B" and name "Top#Sub", neu
		// has "A#B#C" and "Top#Sub#Leaf", and the target has "X" and "Xn". The prefix before "B"
		// and "Sub" is cut off, giving "X#B#C" and "Xn#Sub#Leaf", or just "B#C" and "Sub#Leaf"
		// when the target is the root.
		boolean isFirstMenu = isFirstMenu(oldRoot);
		String oldRootId = oldRoot.getMenuId();
		String oldPath = neu.getMenuPath();
		String oldPathName = neu.getPathName();
		String parentPath = target.getMenuPath();
		String parentPathName = target.getPathName();
		
		//如果neu节点是oldRoot节点，则改变对应的父menuId
		//否则不需要改变parentMenuId，应该维持原始父节点Id不变
		//neu节点也需要把菜单类型设为与目标菜单一致
		if(isSelf){
			// Under the root target the node becomes its own parent, the first-level convention.
			// During a copy neu still holds the old menu id here, and getNewMenuPathForMenuStru
			// later maps this parent id to the new one.
			if(target.getMenuStruId().equals(struRootId)){
				neu.setParentMenuId(oldRootId);
			}else{
				neu.setParentMenuId(target.getMenuId());
			}
			// Only the moved or copied top node is reset to sequence 0; descendants keep their
			// original order values.
			neu.setSeq(0);
		}
		// Every node, not only the top one, takes the target's menu type.
		neu.setMenuTypeId(target.getMenuTypeId());
		
		StringBuffer mpBuffer = new StringBuffer();
		StringBuffer pnBuffer = new StringBuffer();
		mpBuffer.append(parentPath).append("#");
		pnBuffer.append(parentPathName).append("#");

		// A first-level oldRoot path has no prefix to cut. For example, neu path "B#C" becomes
		// "X#B#C" under target "X" and stays "B#C" under the root.
		if(isFirstMenu){
			//配置时的第一级菜单
			if(target.getMenuStruId().equals(struRootId)){
				//只需要oldPath和oldPathName即可
				neu.setMenuPath(oldPath);
				neu.setPathName(oldPathName);
			}else{
				mpBuffer.append(oldPath);
				pnBuffer.append(oldPathName);
				neu.setMenuPath(mpBuffer.toString());
				neu.setPathName(pnBuffer.toString());
			}
			
		}else{
			//目标级别较oldRoot高的菜单,需要重新设置pathName和menuPath
			String[] nns = oldRoot.getPathName().split("#");
			String oldRootPathName = nns[nns.length-1];
			String newOldPath = oldPath.substring(oldPath.indexOf(oldRootId));
			String newOldPathName = oldPathName.substring(oldPathName.indexOf(oldRootPathName));
			if(target.getMenuStruId().equals(struRootId)){
				neu.setMenuPath(newOldPath);
				neu.setPathName(newOldPathName);
			}else{
				mpBuffer.append(newOldPath);
				pnBuffer.append(newOldPathName);
				neu.setMenuPath(mpBuffer.toString());
				neu.setPathName(pnBuffer.toString());
			}
		}
	}
	
	/**
	 * 转换移动的菜单中的关系，包括对应的父节点，子节点的信息也需要 
	 * 维护，维护就是重新生成menuPath和PathName
	 * @param target
	 * @param oldRoot
	 * @param ds
	 * @return
	 */
	private List<MenuStru> changeRelationship(MenuStru target,MenuStru oldRoot,DataSet ds){
		List<MenuStru> menuStruList = new ArrayList<MenuStru>();
		for(int i = 0 ; i < ds.getCount() ; i++){
			MenuStru t = (MenuStru)ds.getRecord(i).toBean(MenuStru.class);
			// isSelf marks the record that is the moved node itself, matched by structure id, and
			// only that record gets a new parent and sequence.
			boolean isSelf = t.getMenuStruId().equals(oldRoot.getMenuStruId());
			//如果被选择的菜单是目标菜单的父菜单，则抛出异常
			isConflict(target.getMenuPath(),oldRoot.getMenuId());
			// Each record is rewritten in place on its bean, and the beans keep their original
			// menuStruId, which moveToMenu relies on when it reinserts them.
			changeMenuAttribute(target, oldRoot, t,isSelf);			
			menuStruList.add(t);
		}
		return menuStruList;
	}
	
	/**
	 * 判断选择的菜单id是否是目标菜单的父菜单
	 * 但是父菜单的id有可能是目标菜单的id的一部分,
	 * @param childPathName
	 * @param parentId
	 */
	private void isConflict(String childPathName,String parentId){
		// The root target has no ancestors, so it can never conflict. Example: with target path
		// "A#B#C", parentId "B" is found as "#B" and "A" is found at index 0, and both throw.
		if(childPathName.equals(struRootId)) return;
		if(childPathName.contains(parentId)){
			if(childPathName.indexOf("#"+parentId) != -1){
				throw new BusinessException(Msg.getLocaleMsg("BSP.PERMIT.009","选择的菜单是目标菜单的父菜单!"));
			}else if(childPathName.indexOf(parentId) == 0){
				throw new BusinessException(Msg.getLocaleMsg("BSP.PERMIT.009","选择的菜单是目标菜单的父菜单!"));
			}	
		}
	}

	private int getSeqForSelect(MenuStru tagMenuStru){
		int seq = 1;
		DataSet ds = null;
		if(tagMenuStru.getMenuStruId().equals(struRootId)){
			ds = getFirstLevelMenus(tagMenuStru.getMenuTypeId());
		}else{
			ParameterSet params = new ParameterSet(){
				{
					put("MENU_TYPE_ID@=",tagMenuStru.getMenuTypeId());
					put("PARENT_MENU_ID@=",tagMenuStru.getMenuId());
					put("sort", "SEQ");
					put("dir", "ASC");
				}
			};
			ds = imenuStruDao.query(params);
		}
		//找出最后一个sequence
		if(ds.getCount() != 0){
			Object obj = ds.getRecord(ds.getCount()-1).get("seq");
			if(obj == null || obj.equals("")){
				return 100;
			}else{
				if(obj instanceof BigDecimal)
					seq = ((BigDecimal)obj).intValue() + 1;
				else
					seq = Integer.parseInt(obj.toString())+1;
			}
		}
		return seq;
	}
	
	/**
	 * 从目标节点复制数据
	 * @param target 目标
	 * @param oldRoot 被复制的对应的根
	 * @param beanList 被复制的节点
	 * @param menuStruList 新生成的菜单结构
	 * @param menuItemList 新生成的菜单项
	 */
	private void doCopy(MenuStru target,MenuStru oldRoot,
			List<MenuStruItemBean> beanList,List<MenuStru> menuStruList,List<MenuItem> menuItemList){
		//生产对应的menuId,需要生成的新节点个数和被复制节点个数一致				
		String[] tempMenuIds = MaxValueUtil.nextStringValues("MENU_ID", beanList.size());
		String[] tempMenuStruIds = MaxValueUtil.nextStringValues("MENU_STRU_ID", beanList.size());
		//对应老menuId新menuId的映射
		Map<String,String> map = new HashMap<String,String>();
		for(int i = 0 ; i < beanList.size() ; i++){
			MenuStruItemBean  bean= beanList.get(i);
			String oldParentMenuId = bean.getMenuStruId();
			String oldMenuItemId = bean.getMenuId();
			
			// The bean whose structure id equals oldRoot's is the copied top node, which gets the
			// new parent and sequence 0.
			boolean isSelf = oldParentMenuId.equals(oldRoot.getMenuStruId());
			//生成新的节点对象MenuStru,和新的节点对象MenuItem
			
			MenuStru t = new MenuStru();
			//设置新生成的menuStruId
			t.setMenuStruId(tempMenuStruIds[i]);
			//设置MenuId，这个ID是原始ID,后面的修改MenuStru的时候再重新设置
			t.setMenuId(oldMenuItemId);
			//MenuType和PathName,menuPath都可以填写原始值,这些可以在changeMenuAttribute时统一做处理
			t.setMenuTypeId(bean.getMenuTypeId());
			t.setMenuPath(bean.getMenuPath());
			t.setPathName(bean.getPathName());
			t.setParentMenuId(bean.getParentMenuId());
			// The sequence was stored as text and is parsed back here, so a non-numeric value
			// throws NumberFormatException.
			t.setSeq(Integer.valueOf(bean.getSeq()));
			//修改对应的menuPath和pathName,parentMenuId
			changeMenuAttribute(target, oldRoot, t,isSelf);

			
			String menuId = tempMenuIds[i];
			String isLeaf = bean.getIsLeaf();
			//对MenuItem进行处理
			if(isLeaf == null || (isLeaf != null && isLeaf.equals("0"))){
				MenuItem menuItem = new MenuItem();
				//由于t节点对应的menuItem需要是由t获得，所以对被复制节点的MenuId和t节点的menuId相同
				menuItem.setMenuId(menuId);
				//需要将MenuName进行复制
				menuItem.setMenuName(bean.getMenuName());
				//t和对应的menuItem刚复制时，肯定都是isLeaf为0的
				menuItem.setIsLeaf("0");
				
				t.setMenuId(menuId);
				menuItemList.add(menuItem);
				// The old-to-new mapping is recorded here. Because beans are sorted by path length
				// and a child's path extends its parent's, a parent's mapping is always present
				// before its children are processed.
				map.put(oldMenuItemId, menuId);
			}
			//对t的menuPath进行调整
			String newPathId = getNewMenuPathForMenuStru(t, map);
			//需要把t的menuPath中的menuId替换成新的menuId
			t.setMenuPath(newPathId);
			
			menuStruList.add(t);
		}
	}
	
	/**
	 * Example: with map {B→N1, C→N2}, path "X#B#C" becomes "X#N1#N2" and parent "B" becomes "N1".
	 * The old ids are used as regular expressions in matches and replaceFirst, and the HashMap is
	 * visited in no fixed order.
	 */
	private String getNewMenuPathForMenuStru(MenuStru menuStru,Map<String,String> map){
		String menuPath = menuStru.getMenuPath();
		String parentMenuId = menuStru.getParentMenuId();
		
		Iterator<String> iterator = map.keySet().iterator();
		//把对应的路径中出现的老id都转为新的id
		while(iterator.hasNext()){
			String tid = iterator.next();
			String nid = map.get(tid);
			if(menuPath.matches("^.*#?"+tid+"#?.*$")){
				menuPath = menuPath.replaceFirst(tid, nid);
			}
			if(tid.equals(parentMenuId)){
				menuStru.setParentMenuId(nid);
			}
		}
		return menuPath;
	}
	

	/**
	 * 从内置菜单得到对应的子菜单为Function的menu_item
	 * @param menuStru
	 * @return
	 */
	private List<MenuItem> getChildMenuItems(MenuStru menuStru){
		String s = menuStru.getMenuTypeId();
		String parentMenuId = menuStru.getMenuId();
		String parentStruId = menuStru.getMenuStruId();
		if(s == null || s.equals("") 
				|| parentMenuId == null || parentMenuId.equals("")){
			if(parentStruId != null && !parentStruId.equals("")){
				menuStru = (MenuStru) imenuStruDao.get(parentStruId);
			}else{
				throw new SystemException(Msg.getLocaleMsg("BSP.PERMIT.011","数据异常"),Msg.getLocaleMsg("BSP.PERMIT.010","菜单结构不存在"));
			}
		}
		String pid = "%"+menuStru.getMenuId()+"%";
		return imenuItemDao.queryMenuItem(s, pid);
	}
	
	/**
	 * 把菜单路径中等于old的一段替换为neu
	 * @param neu 新的menuId
	 * @param old 老的menuId
	 * @param oldPath 原菜单路径
	 * @return
	 */
	private String getNewMenuPath(String neu,String old,String oldPath){
		// Only whole '#' segments equal to old are replaced. For example, old "B" and neu "N" turn
		// "A#B#C" into "A#N#C" but leave "A#BX" alone.
		StringBuffer sb = new StringBuffer();
		String[] segments = oldPath.split("#");
		for(String t : segments){
			if(t.equals(old)){
				if(sb.toString().length() == 0)
					sb.append(neu);
				else
					sb.append("#").append(neu);
			}else{
				if(sb.toString().length() == 0)
					sb.append(t);
				else
					sb.append("#").append(t);
			}
		}
		return sb.toString();
	}
	/**
	 * 复制内置菜单时对新菜单结构体的调整
	 */
	private void changeMenu(List<MenuItem> menuItemList,List<MenuStru> delList){
		for(MenuStru menuStru : delList){
			String oldMenuId = menuStru.getMenuId();
			String newMenuId = MaxValueUtil.nextStringValue("MENU_ID");
			String oldMenuPath = menuStru.getMenuPath();
			menuStru.setMenuId(newMenuId);
			menuStru.setMenuPath(getNewMenuPath(newMenuId, oldMenuId, oldMenuPath));
			String oldParentMenuId = menuStru.getParentMenuId();
			if(oldMenuId.equals(oldParentMenuId)){
				menuStru.setParentMenuId(newMenuId);
			}
			MenuItem t = new MenuItem();
			t.setMenuId(newMenuId);
		}
	}
	
	/**
	 * The conflict check runs before anything is read, so copying a node under its own descendant
	 * fails without writing anything. All new items are inserted before all new structure rows.
	 */
	public void selectFrom(MenuStru target,MenuStru oldRoot){
		isConflict(target.getMenuPath(),oldRoot.getMenuId());
		DataSet ds = getChildMenus(oldRoot);
		List<MenuStruItemBean> beanList = new ArrayList<MenuStruItemBean>();
		doSortByMenuPath(ds, beanList);
		List<MenuStru> menuStruList = new ArrayList<MenuStru>();
		List<MenuItem> menuItemList = new ArrayList<MenuItem>();
		doCopy(target, oldRoot, beanList, menuStruList, menuItemList);
		imenuItemDao.batchInsert(menuItemList);
		imenuStruDao.batchInsert(menuStruList);
	}
	
	



	/**
	 * 排序策略,按照menuPath的长度进行排序
	 * 短的在前面
	 * @param ds
	 * @param sortedList
	 */
	private void doSortByMenuPath(DataSet ds,List<MenuStruItemBean> sortedList){
		for(int i = 0 ; i < ds.getCount() ; i++ ){					
			Record record = ds.getRecord(i);
			MenuStruItemBean bean = new MenuStruItemBean();
			bean.setAppCode((String)record.get("APP_CODE"));
			bean.setFunctionCode((String)record.get("FUNCTION_CODE"));
			bean.setIsLeaf((String)record.get("IS_LEAF"));
			bean.setMenuId((String)record.get("MENU_ID"));
			bean.setMenuName((String)record.get("MENU_NAME"));
			bean.setMenuPath((String)record.get("MENU_PATH"));
			bean.setMenuStruId((String)record.get("MENU_STRU_ID"));
			bean.setMenuTypeId((String)record.get("MENU_TYPE_ID"));
			bean.setModuleCode((String)record.get("MODULE_CODE"));
			bean.setParentMenuId((String)record.get("PARENT_MENU_ID"));
			bean.setPathName((String)record.get("PATH_NAME"));
			bean.setRequestAction((String)record.get("REQUEST_ACTION"));
			bean.setSeq(record.get("SEQ").toString());
			bean.setTarget((String)record.get("TARGET"));
			
			sortedList.add(bean);
			
		}
		// Collections.sort is stable, so paths of equal length keep the order in which the query
		// returned them.
		Collections.sort(sortedList, new Comparator<MenuStruItemBean>(){
			public int compare(MenuStruItemBean bean,MenuStruItemBean bean2){
				if(bean.getMenuPath().length() > bean2.getMenuPath().length())
					return 1;
				else if(bean.getMenuPath().length() < bean2.getMenuPath().length())
					return -1;
				else
					return 0;
			
			}
		});
	}
	
	/** (non-Javadoc)
	 * @see org.lorvalix.bsp.permit.menu.domain.IMenuStruDomain#get(java.lang.Object)
	 */
	public MenuStru get(Object id) {
		return (MenuStru)imenuStruDao.get(id);
	}
	
	/**
	 * Moves a node or subtree by rewriting its structure rows; menu items are not touched.
	 */
	public void moveToMenu(MenuStru oldRoot,MenuStru target){
		isConflict(target.getMenuPath(),oldRoot.getMenuId());
		//找出所有的相关联的孩子节点
		//对孩子节点进行拷贝
		DataSet ds = getChildMenusForMove(oldRoot);
		List<MenuStru> delList = doCopyForMove(target, oldRoot, ds);
		List<String> idList = new ArrayList<String>();
		for(int i = 0 ; i < ds.getCount() ; i++){
			idList.add((String)ds.getRecord(i).get("menuStruId"));
		}
		// The old rows are deleted before the rewritten ones are inserted, because the rewritten
		// beans keep the same menuStruId values.
		imenuStruDao.batchDelete(idList.toArray());
		imenuStruDao.batchInsert(delList);
	}
	
	private List<MenuStru> doCopyForMove(MenuStru target,MenuStru oldRoot,DataSet ds){
		List<MenuStru> menuStruList = new ArrayList<MenuStru>();
		menuStruList = changeRelationship(target, oldRoot, ds);
		return menuStruList;
	}
	/**
	 * First-level menus are the rows whose parent menu id equals their own menu id. Quotes in the
	 * type id are doubled, so O'X becomes 'O''X', and a null type id becomes the literal 'null'.
	 */
	public DataSet getFirstLevelMenus(String menuTypeId){
		StringBuffer buffer = new StringBuffer();
		buffer.append("PARENT_MENU_ID=MENU_ID");
		buffer.append(" AND ");
		buffer.append("MENU_TYPE_ID=");
		//单引号转义，防止SQL注入
		buffer.append("'").append(menuTypeId == null ? null : menuTypeId.replace("'", "''")).append("'");
		buffer.append(" ORDER BY SEQ ASC");
		return imenuStruDao.queryWithSql(null, buffer.toString());
	}
	/**
	 * 得到相应菜单项的所有同级菜单项
	 * @param menuStru
	 * @return
	 */
	private DataSet getSameLevelMenus(MenuStru menuStru){
		DataSet ds = null;
		ParameterSet pset = new ParameterSet();
		String parentId = menuStru.getParentMenuId();
		// A node that is its own parent is first level, so its siblings are every first-level menu
		// of the type; otherwise siblings share its parent id. Both lists are ordered by SEQ
		// ascending.
		if(parentId.equals(menuStru.menuId)){
			ds = getFirstLevelMenus(menuStru.getMenuTypeId());
		}else{
			pset.setParameter("PARENT_MENU_ID@=", parentId);
			pset.setParameter("MENU_TYPE_ID@=", menuStru.getMenuTypeId());
			pset.setParameter("sort", "SEQ");
			pset.setParameter("dir", "ASC");	
			ds = imenuStruDao.query(pset);
		}
		return ds;
	}
	/**得到相对应的同级菜单项
	 * 
	 * @param msInfo 当前选择的节点
	 * @param ds 所有菜单项列表
	 * @param flag 如果是true，查找上一个节点，否则查找下一个节点
	 * @return
	 */
	private MenuStru getNextNode(MenuStru msInfo,DataSet ds,boolean flag){
		// With flag true this returns the row before the match, or null when the match is first.
		// With flag false it returns the row after the match, or null when the match is last or
		// absent, since tmp is only set in the true branch.
		MenuStru tmp = null;
		// Starting at -3 keeps i == prevIndex + 1 false until a match sets prevIndex, because -2
		// is never an index.
		int prevIndex = -3;
		for(int i = 0 ; i < ds.getCount() ; i++){
			Record r = ds.getRecord(i);
			MenuStru t = (MenuStru)r.toBean(MenuStru.class);
			t.setSeq(Integer.parseInt(r.get("seq").toString()));
			if(flag){
				if(t.getMenuStruId().equals(msInfo.getMenuStruId())){
					return tmp;
				}
				tmp = t;
			}else{
				if(i == prevIndex + 1){
					return t;
				}				
				if(t.getMenuStruId().equals(msInfo.getMenuStruId())){
					prevIndex = i;
				}
			}
		}
		return tmp;
	}
	
	/**
	 * Swaps sequence values with the neighbor chosen by pflag (true for the previous one, false
	 * for the next) and saves both rows in one batch update. Example: seq 3 and 5 become 5 and 3.
	 * With no neighbor nothing is written.
	 */
	public void moveMenu(final MenuStru preStru,boolean pflag) {	
		DataSet ds = getSameLevelMenus(preStru);		
		MenuStru fond_res = getNextNode(preStru, ds, pflag);
		
		if(null != fond_res){
			int temp = fond_res.getSeq();
			fond_res.setSeq(preStru.getSeq());
			preStru.setSeq(temp); 
					
			List act_res = new ArrayList(){{
				add(preStru);
				add(fond_res);
			}};
			imenuStruDao.batchUpdate(act_res);
		}
	}
	
	/** queryMenuStru
	 * @param params
	 * @param orderByColumn
	 * @Description 内置菜单树型数据接口
	 */
	public DataSet queryMenuStru(ParameterSet params,String orderByColumn) {
		return imenuStruDao.queryMenuStru(params,orderByColumn);
	}
	
	/* 暂时不支持复合SQL的使用
	 * (non-Javadoc)
	 * @see org.lorvalix.bsp.permit.menu.domain.IMenuStruDomain#queryBySQL(java.lang.String)
	 */
	public List queryBySQL(String sql) {
		return null;
	}
	/**(non-Javadoc)
	 * @see org.lorvalix.bsp.permit.menu.domain.IMenuStruDomain#deleteMenu(java.lang.String)
	 */
	public void deleteMenu(String menuPath){
		// The type "1" branch of deleteMenuStru removes the menu items of every deleted row, not
		// only the non-leaf ones.
		deleteMenuStru(menuPath,"1");
	}
	
	/**
	 * Appends one INSERT statement ending in ";\n". Quotes are doubled by sqlText, null optional
	 * columns become empty strings, and a null id or name becomes the text 'null' through
	 * String.valueOf.
	 */
	public void toMenuItemSql(Record menuItem,StringBuffer menuItemBuffer){
		menuItemBuffer.append("INSERT INTO PUB_MENU_ITEM(");
		menuItemBuffer.append("MENU_ID,MENU_NAME,REQUEST_ACTION,TARGET,");
		menuItemBuffer.append("FUNCTION_CODE,MODULE_CODE,APP_CODE,IS_LEAF)");
		menuItemBuffer.append("VALUES(");
		menuItemBuffer.append("'").append(sqlText(menuItem.get("menuId"))).append("',");
		menuItemBuffer.append("'").append(sqlText(menuItem.get("menuName"))).append("',");
		String requestAction = (String) menuItem.get("requestAction");
		String target = (String) menuItem.get("target");
		String functionCode = (String) menuItem.get("functionCode");
		String moduleCode = (String) menuItem.get("moduleCode");
		String appCode = (String) menuItem.get("appCode");
		String isLeaf = (String) menuItem.get("isLeaf");
		if(requestAction == null){
			menuItemBuffer.append("'").append("',");
		}else{
			menuItemBuffer.append("'").append(sqlText(requestAction)).append("',");
		}
		if(target == null){
			menuItemBuffer.append("'").append("',");
		}else{
			menuItemBuffer.append("'").append(sqlText(target)).append("',");
		}
		if(functionCode == null){
			menuItemBuffer.append("'").append("',");
		}else{
			menuItemBuffer.append("'").append(sqlText(functionCode)).append("',");
		}
		if(moduleCode == null){
			menuItemBuffer.append("'").append("',");
		}else{
			menuItemBuffer.append("'").append(sqlText(moduleCode)).append("',");
		}
		if(appCode == null){
			menuItemBuffer.append("'").append("',");
		}else{
			menuItemBuffer.append("'").append(sqlText(appCode)).append("',");
		}
		if(isLeaf == null){
			menuItemBuffer.append("'").append("'");
		}else{
			menuItemBuffer.append("'").append(sqlText(isLeaf)).append("'");
		}
		menuItemBuffer.append(");\n");
	}
	static String sqlText(Object value){
		// String.valueOf turns null into "null"; each single quote is doubled so the value can sit
		// inside a quoted SQL literal.
		return String.valueOf(value).replace("'", "''");
	}
	private DataSet getDirectUnderling(Record parent){
		String menuId = (String)parent.get("menuId");
		String menuTypeId = (String)parent.get("menuTypeId");
		return imenuStruDao.getDirectUnderling(menuId, menuTypeId);
	}
	public void exportInfo(String params, String[] exportFileNames, ByteArrayOutputStream[] exportFileStreams) {
		// params must contain at least two ';'-separated parts: the first is the item-export flag
		// and the second is a structure id or "rootId"; a single part throws
		// ArrayIndexOutOfBoundsException.
		String[] menu = params.split(";");
		StringBuffer menuStruBuffer = null;
		DataSet allUnderlingForThisNode = null;
		Record underling = null;
		Record selectedRoot = new Record();
		if(menu[0] != null){
			if(struRootId.equals(menu[1])){
				// For the root, a record holding only menuStruId is passed to the paging query, so
				// its parentMenuId is null and root stays null.
				selectedRoot.set("menuStruId", struRootId);
			}else{
				selectedRoot = imenuStruDao.getMenu(menu[1]);
			}
		}
		StringBuffer menuItemBuffer = null;
		ByteArrayOutputStream menuItemStream = new ByteArrayOutputStream();
		ByteArrayOutputStream menuStruStream = new ByteArrayOutputStream();
		int pageNo = 0;
		// Rows are fetched 6000 at a time at offset pageNo*pageSize, and the loop stops at the
		// first empty page.
		int pageSize = 6000;
		String root = (String)selectedRoot.get("parentMenuId");
		while(true){
			allUnderlingForThisNode = imenuStruDao.getAllUnderlingPage(selectedRoot, pageNo*pageSize, pageSize);
			if(allUnderlingForThisNode.getCount() == 0)
				break;
			for(int j = 0;j<allUnderlingForThisNode.getCount();j++){
				underling = allUnderlingForThisNode.getRecord(j);
				menuStruBuffer = new StringBuffer();
				menuItemBuffer = new StringBuffer();
				menuStruBuffer.append("INSERT INTO PUB_MENU_STRU(");
				menuStruBuffer.append("MENU_STRU_ID,MENU_TYPE_ID,MENU_ID,PARENT_MENU_ID,");
				menuStruBuffer.append("MENU_PATH,PATH_NAME,SEQ)");
				menuStruBuffer.append("VALUES(");
				menuStruBuffer.append("'").append(underling.get("menuStruId")).append("',");
				menuStruBuffer.append("'").append(underling.get("menuTypeId")).append("',");
				menuStruBuffer.append("'").append(underling.get("menuId")).append("',");
				// When the selected node's parent id is "rootId", each row is written as its own
				// parent, which is the first-level form.
				if(root != null && root.equals("rootId")){
					menuStruBuffer.append("'").append(underling.get("menuId")).append("',");
				}else{
					menuStruBuffer.append("'").append(underling.get("parentMenuId")).append("',");
				}
				menuStruBuffer.append("'").append(sqlText(underling.get("menuPath"))).append("',");
				menuStruBuffer.append("'").append(sqlText(underling.get("pathName"))).append("',");
				// The sequence is written without quotes, as a numeric literal.
				menuStruBuffer.append(underling.get("seq"));
				menuStruBuffer.append(");\n");
				try {
					menuStruStream.write(menuStruBuffer.toString().getBytes());
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Flag "1" exports an item for every row; otherwise only rows with no function,
				// module or app code whose isLeaf is not "1".
				if("1".equals(menu[0])){	
					toMenuItemSql(underling, menuItemBuffer);
				}else{
					if(underling.get("functionCode") == null && underling.get("moduleCode") == null
							&&underling.get("appCode") == null && !"1".equals(underling.get("isLeaf"))){
						toMenuItemSql(underling, menuItemBuffer);
					}
				}
				try {
					menuItemStream.write(menuItemBuffer.toString().getBytes());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			pageNo++;
		}
		// Callers must pass arrays of at least two slots: slot 0 receives menu_item.txt and slot 1
		// receives menu_stru.txt.
		for(int i=0;i<2;i++){
			if(i == 0){
				exportFileStreams[i] = menuItemStream;
				exportFileNames[i] = "menu_item.txt";
			}else{
				exportFileStreams[i] = menuStruStream;
				exportFileNames[i] = "menu_stru.txt";
			}
		}
	}

	/**
	 * Reads only the zip entries named menu_item.txt and menu_stru.txt, and imports items before
	 * structures. An IOException is rethrown as RuntimeException, and an entry that is absent or
	 * empty is not imported.
	 */
	public void importInfo(UploadFile upload) {
		ByteArrayOutputStream menuItemStream = null;
		menuItemStream = new ByteArrayOutputStream();
		ByteArrayOutputStream menuStruStream = new ByteArrayOutputStream();
		ZipInputStream zis = null;
		try {
			zis = new ZipInputStream(upload.getInputStream());
			ZipEntry zp = null;
			while((zp = zis.getNextEntry()) != null){
				if(zp.getName().equals("menu_item.txt")){
					// The reader is not closed, because closing it would also close the zip stream
					// that later entries are read from.
					BufferedReader reader = new BufferedReader(new InputStreamReader(zis));
					String s=null;
					while((s=reader.readLine())!=null){					
						// readLine drops line terminators, so the statements are joined with
						// nothing between them, separated only by the ';' that export puts at
						// their ends.
						menuItemStream.write(s.toString().getBytes());
					}
				}
				if(zp.getName().equals("menu_stru.txt")){
					BufferedReader reader = new BufferedReader(new InputStreamReader(zis));
					String s=null;
					while((s=reader.readLine())!=null){					
						menuStruStream.write(s.toString().getBytes());
					}
				}
				zis.closeEntry();
			}
			zis.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		String menuItem = menuItemStream.toString();
		String menuStru = menuStruStream.toString();
		
		String[] menuItems = null;
		String[] menuStrus = null;
		if(menuItem != null && !"".equals(menuItem)){
			menuItems = ImportExportUtil.splitSql(menuItem);
			imenuItemDao.importSql(menuItems);
		}
		if(menuStru != null && !"".equals(menuStru)){
			menuStrus = ImportExportUtil.splitSql(menuStru);
			imenuStruDao.importSql(menuStrus);
		}
	}
	/**
	 * Flat carrier for one row being copied, filled in doSortByMenuPath and consumed in doCopy.
	 */
	private class MenuStruItemBean{
		private String menuStruId;
		private String menuTypeId;
		private String menuId;
		private String parentMenuId;
		private String menuPath;
		private String pathName;
		//用String来代替，不用int
		private String seq;
		private String menuName;
		private String requestAction;
		private String target;
		private String functionCode;
		private String moduleCode;
		private String appCode;
		private String isLeaf;
		
		public String getMenuStruId() {
			return menuStruId;
		}
		public void setMenuStruId(String menuStruId) {
			this.menuStruId = menuStruId;
		}
		public String getMenuTypeId() {
			return menuTypeId;
		}
		public void setMenuTypeId(String menuTypeId) {
			this.menuTypeId = menuTypeId;
		}
		public String getMenuId() {
			return menuId;
		}
		public void setMenuId(String menuId) {
			this.menuId = menuId;
		}
		public String getParentMenuId() {
			return parentMenuId;
		}
		public void setParentMenuId(String parentMenuId) {
			this.parentMenuId = parentMenuId;
		}
		public String getMenuPath() {
			return menuPath;
		}
		public void setMenuPath(String menuPath) {
			this.menuPath = menuPath;
		}
		public String getPathName() {
			return pathName;
		}
		public void setPathName(String pathName) {
			this.pathName = pathName;
		}
		public String getSeq() {
			return seq;
		}
		public void setSeq(String seq) {
			this.seq = seq;
		}
		public String getMenuName() {
			return menuName;
		}
		public void setMenuName(String menuName) {
			this.menuName = menuName;
		}
		public String getRequestAction() {
			return requestAction;
		}
		public void setRequestAction(String requestAction) {
			this.requestAction = requestAction;
		}
		public String getTarget() {
			return target;
		}
		public void setTarget(String target) {
			this.target = target;
		}
		public String getFunctionCode() {
			return functionCode;
		}
		public void setFunctionCode(String functionCode) {
			this.functionCode = functionCode;
		}
		public String getModuleCode() {
			return moduleCode;
		}
		public void setModuleCode(String moduleCode) {
			this.moduleCode = moduleCode;
		}
		public String getAppCode() {
			return appCode;
		}
		public void setAppCode(String appCode) {
			this.appCode = appCode;
		}
		public String getIsLeaf() {
			return isLeaf;
		}
		public void setIsLeaf(String isLeaf) {
			this.isLeaf = isLeaf;
		}
	}
}
