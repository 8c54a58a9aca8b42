/*
 * Serves AJAX requests that read, change and navigate an organization structure tree. Each public
 * method reads request parameters (usually a "record" Record, the ParameterSet or named values),
 * delegates to the structure domain service, the DAOs or OrganAdapterUtil, and hands results back
 * through setReturn under fixed keys. The services and DAOs are resolved once per command instance
 * in field initializers and shared by all handlers. The create, update and delete handlers carry
 * @Trans, so their writes to the structure and to the extended organ information are grouped in
 * one transaction. Input problems surface as BusinessException with localized messages, and tree
 * paths are returned with their "#" separators turned into "/".
 */
package org.lorvalix.bsp.organization.cmd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp.organization.Msg;
import org.lorvalix.bsp.organization.dao.IPubStruTypeDao;
import org.lorvalix.bsp.organization.dao.OrganTypeDao;
import org.lorvalix.bsp.organization.dao.StruDao;
import org.lorvalix.bsp.organization.data.PubStruRule;
import org.lorvalix.bsp.organization.data.PubStruType;
import org.lorvalix.bsp.organization.data.Stru;
import org.lorvalix.bsp.organization.domain.IStruDomain;
import org.lorvalix.bsp.organization.domain.IStruRuleDomain;
import org.lorvalix.bsp.organization.util.OrganAdapterUtil;
import org.lorvalix.bsp.security.context.BspInfo;
import org.lorvalix.bsp.security.context.GetBspInfo;
import org.lorvalix.bsp.share.organization.bean.OrganType;
import org.lorvalix.bsp.share.organization.bean.StruView;
import org.lorvalix.bsp.util.BspConstants;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.upload.UploadFile;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;
import org.lorvalix.sca.ScaComponentFactory;
import org.lorvalix.sca.transaction.Trans;

/**
 * 组织结构的增删改查
 * 
 */
public class StruCommand extends BaseAjaxCommand {

	/**
	 * Used only by importOrgan, which logs import failures at debug level.
	 */
	private static Log log = LogFactory.getLog(StruCommand.class);
	/**
	 * 组织结构权限的服务
	 */
	private IStruDomain struDomain = (IStruDomain) ScaComponentFactory.getService(IStruDomain.class,
			"StruDomain/StruDomain");

	/**
	 * Supplies the parent-to-child organ type rules that insert checks before creating a member
	 * under a non-root parent.
	 */
	private IStruRuleDomain struRuleDomain = (IStruRuleDomain) ScaComponentFactory.getService(IStruRuleDomain.class,
			"StruRuleDomain/StruRuleDomain");

	/**
	 * Resolves a structure type id to its PubStruType; insert passes the parent's type into the
	 * rule lookup.
	 */
	private IPubStruTypeDao pubStruTypeDao = (IPubStruTypeDao) ScaComponentFactory.getService(IPubStruTypeDao.class,
			"PubStruTypeDao/PubStruTypeDao");

	/**
	 * Turns an organ type code into an OrganType whose type name is returned for display or copied
	 * onto views.
	 */
	private OrganTypeDao organTypeDao = (OrganTypeDao) DaoFactory.getDao("org.lorvalix.bsp.organization.dao.OrganTypeDao");

	private StruDao struDao = (StruDao) DaoFactory.getDao("org.lorvalix.bsp.organization.dao.StruDao");

	/**
	 * 修改组织成员
	 */
	//更新包含下级组织，因此需要添加自动事务处理的注解
	@Trans
	public void update() {
		// "record" holds the edited member; "underlingRecords" is an optional array of child rows
		// whose Record state selects creation (1) or deletion (2).
		Record record = (Record) this.getParameter("record");
		Record[] underlingRecords = (Record[]) this.getParameter("underlingRecords");
		StruView updateStruView = (StruView) record.toBean(StruView.class);
		// Any isLeaf value other than "1", null included, is normalized to "0" before saving.
		if (!"1".equals(updateStruView.getIsLeaf())) {
			updateStruView.setIsLeaf("0");
		}
		// 调用 组织结构管理域对象 向底层提供的 修改组织成员函数
		StruView upParentStruView = this.struDomain.getParent(updateStruView.getStruId());
		// The parent name is returned only for a real parent; the synthetic "rootId" node has no
		// organization name worth showing.
		if (null != upParentStruView && !"rootId".equals(upParentStruView.getStruId())) {
			this.setReturn("parentcorpName", upParentStruView.getOrganName());
		}
		OrganType organType = (OrganType) this.organTypeDao.get(updateStruView.getOrganType());
		this.setReturn("organTypeName", organType.getTypeName());
		// The member itself is updated before its children are processed, so children created
		// below are attached to the already updated view.
		this.struDomain.update(updateStruView);
		// 递归下级成员，添加修改
		if (underlingRecords != null) {
			for (int i = 0; i < underlingRecords.length; i++) {
				Record underlingRecord = underlingRecords[i];
				StruView underlingStruView = (StruView) underlingRecord.toBean(StruView.class);
				if (underlingStruView != null) {
					// Rows in state 1 are created under the updated member with both in-use flags
					// set to "1" and their organ type name filled in.
					if (underlingRecord.getState() == 1) {
						PubStruType parPubStruType = (PubStruType) this.pubStruTypeDao.get(updateStruView
								.getStruType());
						underlingStruView.setOrganTypeName(((OrganType) this.organTypeDao.get(
								underlingStruView.getOrganType())).getTypeName());
						underlingStruView.setInUseOrgan("1");
						underlingStruView.setInUseStru("1");
						this.struDomain.create(underlingStruView, updateStruView);
						// 删除
					} else if (underlingRecord.getState() == 2
							&& this.struDomain.getStruView(underlingStruView.getStruId()) != null) {
						this.struDomain.delStru(underlingStruView);
					}
				}
			}
		}
		// 组织信息插入
		this.struDomain.updateExtOrgan(updateStruView, this.getParameterSet());
	}

	/**
	 * 添加组织成员
	 */
	@Trans
	public void insert() {
		Record record = (Record) this.getParameter("record");
		StruView insertStruView = (StruView) record.toBean(StruView.class);
		// A record that converts to no bean stops the insert with BSP.ORG.013 before anything is
		// written.
		if (null == insertStruView) {
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.013",
					"在组织结构中添加新组织成员时传入的参数为空,操作无法继续!"));
		}
		String parentStruId = (String) this.getParameter("parentStruId");
		Record treerecord = (Record) this.getParameter("treerecord");
		StruView parentStruView = new StruView();
		// 上级结构
		if (null != parentStruId && parentStruId.equals("rootId")) {
			parentStruView = (StruView) treerecord.toBean(StruView.class);
		} else {
			parentStruView = this.struDomain.getStruView(parentStruId);
		}
		// No resolvable parent (for example an unknown parentStruId) stops the insert with
		// BSP.ORG.014.
		if (null == parentStruView) {
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.014",
					"没有选择要添加记录的上级成员"));
		}
		// Members placed directly under the synthetic root skip the type rule check entirely.
		if (parentStruView.getStruId().equals("rootId")) {
			insertStruView.setInUseOrgan("1");
			insertStruView.setInUseStru("1");
		} else {
			// 判断组织机构是否满足 设置的规则
			PubStruType parPubStruType = (PubStruType) this.pubStruTypeDao.get(parentStruView.getStruType());
			// 组织结构管理规则域对象中的对象
			List<PubStruRule> list = this.struRuleDomain.getTargetList(parentStruView.getOrganType(),
					parPubStruType);
			// The organ type name is set before the rule check so that a rejection message can
			// name the refused type.
			insertStruView.setOrganTypeName(((OrganType) this.organTypeDao.get(insertStruView.getOrganType())).getTypeName());
			checkOrganType(list, insertStruView);
			insertStruView.setInUseOrgan("1");
			insertStruView.setInUseStru("1");
		}
		// 调用域对象创建组织成员
		String struId = this.struDomain.create(insertStruView, parentStruView);
		this.struDomain.addExtOrgan(insertStruView, this.getParameterSet());
		String organName = insertStruView.getOrganName();
		this.setReturn("struId", struId);
		this.setReturn("organName", organName);
		// The stored view is read back so the returned type, corp and dept names are the values
		// held after creation, not those sent by the client.
		insertStruView = this.struDomain.getStruView(struId);
		this.setReturn("organTypeName", insertStruView.getOrganTypeName());
		this.setReturn("cropName", insertStruView.getCropName());
		this.setReturn("deptName", insertStruView.getDeptName());
		Record resultRecord = new Record();
		resultRecord.fromBean(insertStruView);
		this.setReturn("resultRecord", resultRecord);
	}

	/**
	 * 机构类型检查
	 * 
	 * @param list
	 * @param insertStruView
	 */
	private void checkOrganType(List<PubStruRule> list, StruView insertStruView) {
		// 上级结构下的类型
		if (null != list && list.size() > 0) {
			// A child type passes only if it equals some rule's targetRef exactly; for example,
			// with targets "21" and "22" a child of type "22" passes and "23" fails with
			// BSP.ORG.015.
			int flag = 0;

			for (int i = 0; i < list.size(); i++) {

				PubStruRule pubStruRule = (PubStruRule) list.get(i);
				if (insertStruView.getOrganType().equals(pubStruRule.getTargetRef())) {
					flag = 1;
					break;
				}
			}
			if (flag == 0) {
				throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.015",
						"该成员下不能再添加类型为 {0}的下级成员",
						new String[] { insertStruView.getOrganTypeName() }));
			}
		} else {
			// A null or empty rule list means the parent may take no children of any type.
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.036",
					"该成员下不能再添加下级成员."));
		}
	}

	/**
	 * 删除组织成员
	 */
	//删除组织成员时，首先删除机构纤细，然后删除组织，因此需要添加自动事务管理注解
	@Trans
	public void delStru() {
		Record record = (Record) this.getParameter("record");
		StruView delStruView = (StruView) record.toBean(StruView.class);
		// Extended organ information is removed before the structure member, and both deletions
		// share the handler's transaction.
		struDomain.deleteExtOrgan(delStruView, this.getParameterSet());
		this.struDomain.delStru(delStruView);
	}

	/**
	 * 添加选择到结构树中的成员
	 */
	public void addSelectStru() {

		ParameterSet pSet = this.getParameterSet();
		String parentId = (String) pSet.getParameter("parentId");
		String struIds = (String) pSet.getParameter("primaryKey");
		if (parentId != null && struIds != null) {
			// "primaryKey" is a comma-separated id list; StringTokenizer skips empty tokens, so
			// "a,,b" attaches two members, each through its own domain call under parentId.
			StringTokenizer strToken = new StringTokenizer(struIds, ",");
			while (strToken.hasMoreTokens()) {
				String organStruId = strToken.nextToken();
				this.struDomain.addSelectStru(organStruId, parentId);
			}
		} else {
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.016",
					"缺少必要的运行参数，操作无法继续"));
		}

	}

	/**
	 * 获得节点的所有下级
	 * 
	 */
	public void getAllChildForOrder() {
		String struId = (String) this.getParameter("struId");
		// Type "0" asks getCheckChild for every direct child regardless of organ type.
		List list = this.getCheckChild(struId, "0");
		String textStr = "";
		String valueStr = "";
		for (int i = 0; i < list.size(); i++) {
			HashMap data = (HashMap) list.get(i);

			// Names and ids are comma-joined without a trailing comma; children A (s1) and B (s2)
			// give text "A,B" and value "s1,s2", and no children give two empty strings.
			if (i == list.size() - 1) {
				textStr += (String) data.get("organName");
				valueStr += (String) data.get("struId");
			} else {
				textStr += ((String) data.get("organName") + ",");
				valueStr += (String) data.get("struId") + ",";
			}

		}
		this.setReturn("text", textStr);
		this.setReturn("value", valueStr);

	}

	/**
	 * 获取所有的下级成员 供树控件的查询访问
	 * 
	 * @param struId
	 *            机构ID
	 * @param organtype
	 *            机构类型
	 * @return List 单位列表
	 */
	public final List getCheckChild(String struId, String organtype) {
		// A null or empty struId is refused with BSP.ORG.017 before the domain is queried.
		if (struId == null || struId.equals("")) {
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.017",
					"查询下级成员时缺少必要的运行参数。"));
		}
		// Only direct children are read; each is turned into a map keyed struId, CheckData,
		// organName and possibly isLeaf for the tree control.
		List result = this.struDomain.getSimpleDirectUnderling(struId);
		List cResult = new ArrayList();
		int sta = result.size();

		for (int i = 0; i < sta; i++) {
			HashMap datMap = new HashMap();
			StruView stru = (StruView) result.get(i);
			String type = stru.getOrganType();
			if (organtype.equals("0")) // 如果传入的是0 表示全部
			{
				datMap.put("struId", stru.getStruId());
				datMap.put("CheckData", stru.getOrganId());
				datMap.put("organName", stru.getOrganName());
				// isLeaf "0" is put unless BspConstants.noChildrenSub is set and the child is a
				// leaf; in that case the key is left out of the map altogether.
				if (!BspConstants.noChildrenSub
						|| !stru.getIsLeaf().equalsIgnoreCase("1")) {
					datMap.put("isLeaf", "0");
				}
				cResult.add(datMap);
			} else if (this.isInclude(stru, organtype)) // 判断是否满足需要的条件
			{
				datMap.put("struId", stru.getStruId());

				if (!BspConstants.noChildrenSub
						|| !stru.getIsLeaf().equalsIgnoreCase("1")) {
					datMap.put("isLeaf", "0");
				}
				// With organtype "2", a child of type "21" is included and gets CheckData, while a
				// child of type "1" is included (1 ≤ 2) but gets no CheckData.
				if (stru.getOrganType().startsWith(organtype)) // 将是该类型的机构
				// 放入CheckData中，必须选择
				{
					datMap.put("CheckData", stru.getOrganId());
				}
				datMap.put("organName", stru.getOrganName());
				cResult.add(datMap);
			}
		}
		return cResult;
	}

	/**
	 * 判断机构是否是需要选中的机构
	 * 
	 * @param view
	 *            机构对象
	 * @param organtype
	 *            机构类型
	 * @return 布尔值，表示真假
	 */
	private boolean isInclude(StruView view, String organtype) {
		StruView organ = view;
		String type = organ.getOrganType();
		// 取得类型的最高位，作为高级类型进行比较
		int ot = Integer.parseInt(type.substring(0, 1));
		int pot = Integer.parseInt(organtype.substring(0, 1));
		if (ot <= pot) {
			return true;
		}
		return false;
	}

	/*
	 * 在同级内移动组织成员
	 */
	public void changeStruOrder() {
		String parentId = (String) this.getParameter("parentId"); // 上级成员
		String studIds = (String) this.getParameter("newOrderList"); // 排序后的成员
		if (parentId == null || studIds == null) {
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.016",
					"缺少必要的运行参数，操作无法继续"));
		}
		// "newOrderList" is a comma-separated list of member ids in their new order; the ids are
		// passed to the domain as a list in that same order.
		StringTokenizer strToken = new StringTokenizer(studIds, ",");
		List strucId = new ArrayList();
		while (strToken.hasMoreTokens()) {
			String organStruId = strToken.nextToken();
			strucId.add(organStruId);
		}
		this.struDomain.changeDirectUnderlingOrder(parentId, strucId);
	}

	/*
	 * 合并两个成员
	 */
	public void mergeTo() {
		ParameterSet pSet = this.getParameterSet();
		String fromStruId = (String) pSet.getParameter("fromStruId"); // 合并成员
		String toStruId = (String) pSet.getParameter("toStruId"); // 合并另一个成员
		if (fromStruId == null || toStruId == null) {
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.016",
					"缺少必要的运行参数，操作无法继续"));
		}
		// The target must be a single id; a list such as "x,y" has two tokens and is refused with
		// BSP.ORG.020.
		StringTokenizer strToken = new StringTokenizer(toStruId, ",");
		if (strToken.countTokens() > 1) {
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.020",
					"不能一次选择多个目标机构"));
		}
		String organStruId = strToken.nextToken();
		this.struDomain.mergeTo(fromStruId, organStruId);
	}

	/**
	 * 返回选中记录father，用在定位结构树
	 */
	public void locate() {

		Record record = (Record) this.getParameter("record");
		// STRU_ID is read from the record; a path such as "rootId#a#b" is returned as
		// "rootId/a/b".
		StruView struView = struDao.getStruView(record.get("STRU_ID").toString());

		this.setReturn("locatePath", struView.getStruPath().replaceAll("#", "/"));
	}

	/**
	 * 添加选择到结构树中的成员
	 */
	public void addSelectAndSub() {
		ParameterSet pSet = this.getParameterSet();
		String parentId = (String) pSet.getParameter("parentId");
		String struIds = (String) pSet.getParameter("primaryKey");
		if (parentId != null && struIds != null) {
			// Parses "primaryKey" the same way as addSelectStru, but calls the domain's
			// addSelectAndSub once for each id.
			StringTokenizer strToken = new StringTokenizer(struIds, ",");
			while (strToken.hasMoreTokens()) {
				String organStruId = strToken.nextToken();
				this.struDomain.addSelectAndSub(organStruId, parentId);
			}
		} else {
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.016",
					"缺少必要的运行参数，操作无法继续"));
		}
	}

	/**
	 * 拿到根节点
	 */
	public void getRootForHelp() {
		ParameterSet pSet = this.getParameterSet();
		String rootId = (String) pSet.getParameter("rootid");
		String flag = (String) pSet.getParameter("flag");
		// A missing, empty or literal "null" rootid falls back to "1"; struTypeId falls back to
		// "00" under the same conditions.
		if (rootId == null || rootId.equals("") || rootId.equals("null")) {
			rootId = "1";
		}
		String struTypeId = (String) pSet.getParameter("struTypeId");
		if (struTypeId == null || struTypeId.equals("")
				|| struTypeId.equals("null")) {
			struTypeId = "00";
		}
		StruView rootIdView = new StruView();
		// With flag "bsp3", the synthetic "rootId" is replaced by the top member of structure type
		// "00" when one is found.
		if (flag != null && flag.equals("bsp3") && rootId.equals("rootId")) {
			String rootStruId = OrganAdapterUtil.getStruIdOfTopMember("00");
			if (rootStruId != null && !"".equals(rootStruId)) {
				rootId = rootStruId;
			}
		}
		// "rootId" and "-1" have no stored member, so a root view is built in memory: level 1,
		// order 1, not a leaf, in use, with localized names; any other id is loaded through
		// OrganAdapterUtil.
		if (rootId.equals("rootId") || rootId.equals("-1")) {
			rootIdView.setStruId(rootId);
			rootIdView.setOrganId(rootId);
			rootIdView.setStruType(struTypeId);
			rootIdView.setParentId("-1");
			rootIdView.setStruLevel(1);
			rootIdView.setStruPath(rootId);
			rootIdView.setStruOrder(1);
			rootIdView.setIsLeaf("0");
			rootIdView.setInUseStru("1");
			rootIdView.setOrganName(Msg.getLocaleMsg("BSP.ORG.037", "组织树"));
			rootIdView.setShortName(Msg.getLocaleMsg("BSP.ORG.037",
					"组织树"));
			rootIdView.setOrganType("1");
			rootIdView.setOrganTypeName(Msg.getLocaleMsg("BSP.ORG.038",
					"单位"));
			rootIdView.setStruTypeName(Msg.getLocaleMsg("BSP.ORG.039",
					"人力资源"));
			rootIdView.setInUseOrgan("1");
		} else {
			rootIdView = OrganAdapterUtil.getStruView(rootId);
		}
		Record record = new Record();
		record.fromBean(rootIdView);
		this.setReturn("rootRecord", record);
	}

	/**
	 * 根据当前登陆用户获取视图
	 */
	public void getStruView() {
		// A BspInfo for the current login is required; the view returned is the one for that
		// login's employee struId, and without a BspInfo the request fails with BSP.ORG.022.
		BspInfo bspInfo = GetBspInfo.getBspInfo();
		String strUserId = "";
		String struId = "";
		StruView struView = null;
		if (GetBspInfo.getBspInfo() != null) {
			strUserId = bspInfo.getUserId();
			struId = bspInfo.getEmployeeStruId();
			struView = this.struDao.getStruView(struId);
			Record record = new Record();
			record.fromBean(struView);
			this.setReturn("struRecord", record);
		} else {
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.022",
					"所使用的账号没有对应的员工"));
		}
	}

	/**
	 * 根据userId反向定位结构树路径
	 */
	public void locateLoginUser() {
		// userId is optional; when present, that user's permitted structures decide where the
		// returned path starts.
		String userId = (String) this.getParameter("userId");
		StruView strView = null;
		BspInfo bspInfo = GetBspInfo.getBspInfo();
		String struId = null;
		List list = null;
		// 这个方法是根据当前用户的struId来定位树的中路径的
		if (userId != null && !userId.equals("")) {// 优先判断是否传入了userId
			list = struDomain.getUserDataPermitNF(userId);
		}
		if (GetBspInfo.getBspInfo() != null) {
			struId = bspInfo.getEmployeeStruId();
			// If the login has no employee struId, nothing is returned and locatePath is left
			// unset.
			if (struId == null) {
				return;
			}
		}
		strView = this.struDao.getStruView(struId);
		String path = strView.getStruPath();
		// With no permitted structures the employee's full path is returned unchanged.
		if (list == null || list.size() == 0) {// 判断是否传入了authStru
		} else {// 将该用户的最上依层机构作为树根
			int firstIndex = 0;
			int pathIndex = 0;
			String newPath = null;
			// Worked case: path "rootId#a#b#c" with permitted ids a and b gives indexOf 7 and 9,
			// so firstIndex is 9, substring(8) is "#b#c" and the result is "rootId/b/c".
			for (int i = 0; i < list.size(); i++) {
				StruView sView = (StruView) list.get(i);
				String temStruId = sView.getStruId();
				pathIndex = path.indexOf(temStruId);
				if (firstIndex < pathIndex) {
					firstIndex = path.indexOf(temStruId);
				}
			}
			// firstIndex is the largest position in path of any permitted stru id, so the path is
			// cut just before that id; the preceding character (the "#" separator) is kept so
			// "rootId" + newPath still reads as a joined path. If no id occurs, firstIndex stays 0
			// and the path is returned uncut.
			if (firstIndex > 0) {
				newPath = path.substring(firstIndex - 1);
				path = "rootId" + newPath;
			}
		}
		this.setReturn("locatePath", path.replaceAll("#", "/"));
	}

	public void locateOrganId() {
		String organId = (String) this.getParameter("organId");
		String userId = (String) this.getParameter("userId");
		// Only the first structure found for the organ is used to build the path.
		List<Stru> struList = struDao.getStruByOrganId(organId);
		List<StruView> list = null;
		if (userId != null && !userId.equals("")) {// 优先判断是否传入了authStru
			list = struDomain.getUserDataPermitNF(userId);
		}
		String path = "";
		String resultPath = "";
		// If the organ has no structure, locatePath is not returned at all.
		if (struList.size() > 0) {
			String struId = struList.get(0).getStruId();
			StruView struView = struDao.getStruView(struId);
			path = struView.getStruPath();
			resultPath = path;
			if (list == null || list.size() == 0) {// 判断是否传入了authStru
			} else {// 将该用户的最上依层机构作为树根
				int firstIndex = 0, pathIndex = 0;
				String newPath = null;
				for (int i = 0; i < list.size(); i++) {
					StruView struV = list.get(i);
					String temStruId = struV.getStruId();
					pathIndex = path.indexOf(temStruId);
					if (firstIndex < pathIndex) {
						firstIndex = path.indexOf(temStruId);
					}
				}
				// Same cut as in locateLoginUser: keep from the separator before the deepest
				// permitted id found in path and prefix "rootId"; with no id found in path,
				// the path is returned uncut.
				if (firstIndex > 0) {
					newPath = path.substring(firstIndex - 1);
					resultPath = "rootId" + newPath;
				}
			}
			this.setReturn("locatePath", resultPath.replaceAll("#", "/"));
		}

	}

	/**
	 * 得到选择节点的所有街道。分类型关系
	 */
	public void getAllUnderLingInfo() {
		// Each selected id and all of its underlings are sorted into two groups by organ type, and
		// each group is returned as parallel lists of ids and names.
		String[] struIds = (String[]) this.getParameterSet().getParameter("struIds");
		List<StruView> eviewlist = new ArrayList<StruView>();// 存储视图
		List<StruView> dviewlist = new ArrayList<StruView>();
		List<String> estruIdlist = new ArrayList<String>();// 存储机构struId
		List<String> eorganIdlist = new ArrayList<String>();// 存储机构吗
		List<String> eorganNamelist = new ArrayList<String>();// 存储机构名
		List<String> ecropIdlist = new ArrayList<String>();// 存储集团公司id
		List<String> ecropNamelist = new ArrayList<String>();// 存储集团公司名字
		List<String> edeptIdlist = new ArrayList<String>();
		List<String> edeptNamelist = new ArrayList<String>();
		List<String> dstruIdlist = new ArrayList<String>();// 存储渠道struId
		List<String> dorganIdlist = new ArrayList<String>();// 存储渠道id
		List<String> dorganNamelist = new ArrayList<String>();// 存储渠道名
		List<String> dcropIdlist = new ArrayList<String>();// 存储渠道的集团公司id
		List<String> dcropNamelist = new ArrayList<String>();// 存储渠道的集团公司名称
		List<String> ddeptIdlist = new ArrayList<String>();
		List<String> ddeptNamelist = new ArrayList<String>();
		// matches() must cover the whole string, so a type enters the first group only if it
		// starts with "8" and the rest is digits (for example "81"), and the second group only if
		// it starts with "2" (for example "25"); any other type, such as "1", is dropped.
		String estruType = "^8\\d*";
		String dstruType = "^2\\d*";
		for (int i = 0; i < struIds.length; i++) {
			String struId = (String) struIds[i];
			// 当前组织的主要信息
			StruView struView = struDao.getStruView(struId);// 该struView是被选择的节点信息
			// 分别判断该节点是否属于ecropview,dcropview
			String struType = struView.getOrganType();// 该被选择机构的类型
			if (struType.matches(estruType)) {// 属于族谱视图
				if (eviewlist != null && !eviewlist.contains(struView)) {
					eviewlist.add(struView);
				}
			} else if (struType.matches(dstruType)) {
				if (dviewlist != null && !dviewlist.contains(struView)) {
					dviewlist.add(struView);
				}
			}
			// Every underling of the selected node is classified by the same two patterns as the
			// node itself.
			List<StruView> dlist = struDao.getAllUnderLingByStruId(struId);
			for (int j = 0; j < dlist.size(); j++) {
				StruView dstruView = (StruView) dlist.get(j);
				String dtstruType = dstruView.getOrganType();
				if (dtstruType.matches(estruType)) {
					if (eviewlist != null && !eviewlist.contains(dstruView)) {
						eviewlist.add(dstruView);
					}
				} else if (dtstruType.matches(dstruType)) {
					if (dviewlist != null && !dviewlist.contains(dstruView)) {
						dviewlist.add(dstruView);
					}
				}
			}
		}
		// 将重复的视图去掉
		removeDuplicate(eviewlist);
		removeDuplicate(dviewlist);
		// 保存族谱下的信息
		for (int el = 0; el < eviewlist.size(); el++) {
			StruView eviewStruView = eviewlist.get(el);
			estruIdlist.add(eviewStruView.getStruId());// 该struId就是集团公司本身的
			eorganNamelist.add(eviewStruView.getOrganName());
			eorganIdlist.add(eviewStruView.getOrganId());
			ecropIdlist.add(eviewStruView.getCropId());
			ecropNamelist.add(eviewStruView.getCropName());
			edeptIdlist.add(eviewStruView.getDeptId());
			edeptNamelist.add(eviewStruView.getDeptName());
		}
		// 保存渠道下的信息
		for (int dl = 0; dl < dviewlist.size(); dl++) {
			StruView dviewStruView = dviewlist.get(dl);
			dstruIdlist.add(dviewStruView.getStruId());
			dorganNamelist.add(dviewStruView.getOrganName());
			dorganIdlist.add(dviewStruView.getOrganId());
			dcropIdlist.add(dviewStruView.getCropId());
			dcropNamelist.add(dviewStruView.getCropName());
			ddeptIdlist.add(dviewStruView.getDeptId());
			ddeptNamelist.add(dviewStruView.getDeptName());
		}
		this.setReturn("estruIdlist", estruIdlist);
		this.setReturn("eorganIdlist", eorganIdlist);
		this.setReturn("eorganNamelist", eorganNamelist);
		this.setReturn("edeptIdlist", edeptIdlist);
		this.setReturn("edeptNamelist", edeptNamelist);

		this.setReturn("ecropIdlist", ecropIdlist);
		this.setReturn("ecropNamelist", ecropNamelist);
		this.setReturn("dstruIdlist", dstruIdlist);
		this.setReturn("dorganIdlist", dorganIdlist);
		this.setReturn("dorganNamelist", dorganNamelist);
		this.setReturn("ddeptIdlist", ddeptIdlist);
		this.setReturn("ddeptNamelist", ddeptNamelist);
		this.setReturn("dcropIdlist", dcropIdlist);
		this.setReturn("dcropNamelist", dcropNamelist);
	}

	// 去掉list集合中重复的视图
	private static void removeDuplicate(List<StruView> list) {
		// For each i, the list is scanned from the end down to i+1 and later entries with the same
		// organId are removed; scanning backwards keeps removals from shifting entries not yet
		// visited. Worked case: [A,B,A,A] becomes [A,B].
		for (int i = 0; i < list.size() - 1; i++) {
			for (int j = list.size() - 1; j > i; j--) {
				if (list.get(j).getOrganId().equals(list.get(i).getOrganId())) {
					list.remove(j);
				}
			}
		}
	}

	/**
	 * 业务标识码生成写入
	 */
	public void getInitOrganCode() {
		// The "struId" parameter is passed to the domain as the id for generating the code.
		String organId = (String) this.getParameterSet().getParameter("struId");
		String code;
		code = this.struDomain.getInitOrganCode(organId);
		this.setReturn("organCode", code);
	}

	/**
	 * 修改结点排序号
	 */
	public void updateStruOrder() {
		ParameterSet p = this.getParameterSet();
		String struId = (String) p.getParameter("struId");
		String struOrder = (String) p.getParameter("struOrder");
		Stru stru = this.struDao.getStru(struId);
		// struOrder must be a decimal integer; otherwise Integer.parseInt throws before anything
		// is saved.
		stru.setStruOrder(Integer.parseInt(struOrder));
		this.setReturn("struOrder", struOrder);
		this.struDao.update(stru);
	}

	/**
	 * 通过组织视图ID获取组织树节点名称
	 */
	public void getOrganName() {

		ParameterSet ps = this.getParameterSet();
		String organId = (String) ps.getParameter("organId");
		// in_Use is defaulted to "1" in the parameter set when it is absent or empty.
		if (null == ps.get("in_Use") || ps.get("in_Use").equals("")) {
			ps.setParameter("in_Use", "1");
		}

		String name = this.struDomain.getOrganNameByOrganId(organId);
		this.setReturn("organName", name);
	}

	/**
	 * 取得成员的直接下级
	 */
	public void getDirectUnderling() {
		DataSet underlingDs = new DataSet();
		StruView struView = new StruView();
		ParameterSet ps= this.getParameterSet();
		Record record = (Record) ps.getParameter("record");
		// Only the struId and struType of the incoming record are copied into a fresh view, which
		// is sent to the domain together with the whole parameter set.
		StruView rootview = (StruView)record.toBean(StruView.class);
		String uStruId = rootview.getStruId();
		String uStruType = rootview.getStruType();
		struView.setStruId(uStruId);
		struView.setStruType(uStruType);
		List result = this.struDomain.getDirectUnderling(struView,ps);
		String deptid = (String) ps.getParameter("deptId");
		String corpid = (String) ps.getParameter("corpId");
		// The four branches filter the children by deptId and corpId (compared with getCropId):
		// when both are given both must match, when one is given only that one is checked, and
		// when neither is given every child is returned.
		if(deptid!=null && !"".equals(deptid)&& corpid!=null && !"".equals(corpid)){
			//部门和地市都不为空
			for (int i = 0; i < result.size(); i++) {
				StruView view = (StruView) result.get(i);
				if (deptid.equals(view.getDeptId()) && corpid.equals(view.getCropId())) {
					underlingDs.add(new Record(view));
				}
			}
		}else if(deptid!=null && !"".equals(deptid) && (corpid == null || "".equals(corpid))){
			//部门不为空，地市为空
			for (int i = 0; i < result.size(); i++) {
				StruView view = (StruView) result.get(i);
				if (deptid.equals(view.getDeptId())) {
					underlingDs.add(new Record(view));
				}
			}
		}else if((deptid==null || "".equals(deptid)) && corpid != null && !"".equals(corpid)){
			//地市不为空。部门为空
			for (int i = 0; i < result.size(); i++) {
				StruView view = (StruView) result.get(i);
				if (corpid.equals(view.getCropId())) {
					underlingDs.add(new Record(view));
				}
			}
		}else{
			for (int i = 0; i < result.size(); i++) {
				StruView view = (StruView) result.get(i);
				underlingDs.add(new Record(view));
			}
		}
		this.setReturn("underlingDs", underlingDs);
	}
	/**
	 * 根据组织名查询组织
	 */
	@SuppressWarnings("unchecked")
	public void queryOrganByOrganName() {
		String queryOrganName = (String)this.getParameter("queryOrganName");
		if(queryOrganName!=null && !"".equals(queryOrganName)) {
			// Each matching row contributes only its organ type and its path, with "#" turned into
			// "/" and a null path given as ""; if the name is empty or nothing matches,
			// queryResultOrgans is not returned.
			List<Map<String,Object>> organs = this.struDao.getOrgansByOrganName(queryOrganName);
			if(organs!=null && organs.size()>0) {
				Record[] queryResultOrgans = new Record[organs.size()];
				Map<String, Object> map = null;
				for (int i = 0; i < organs.size(); i++) {
					map = organs.get(i);
					queryResultOrgans[i] = new Record();
					queryResultOrgans[i].set("organType", (String)map.get("ORGAN_TYPE"));
					String strPath=(String)map.get("STRU_PATH");
					queryResultOrgans[i].set("struPath", strPath==null?"":strPath.replaceAll("#", "/"));
				}
				this.setReturn("queryResultOrgans", queryResultOrgans);
			}
		}
	}
	
	/**
	 * 导入组织信息
	 */
	public void importOrgan() {
		Record record = (Record) this.getParameter("record");
		StruView struView = (StruView) record.toBean(StruView.class);
		UploadFile uploadFile = struView.getUploadFile();
		// Any exception from the import is caught, logged at debug level and reported as msg
		// "fail"; a completed import reports "success".
		try {
			struDomain.importInfo(uploadFile);
			this.setReturn("msg", "success");
		} catch (Exception e) {
			log.debug(e);
			this.setReturn("msg", "fail");
		}
		
		
	}
}
