/*
 * Serves organization data: organizations, their places in structure trees, organization and
 * structure types, and per-organization parameters, returned as view beans or typed arrays.
 * Collaborators are fetched once per instance in field initializers: a structure domain service
 * through the SCA factory, and DAOs through DaoFactory by class name. Most methods run one query
 * and copy the list into an array. A few walk parent lists (getCorporation, getDirectSuperior),
 * collect principal organizations recursively, or map Organ entities or row maps into OrganView.
 * Missing or empty input raises SystemException with localized messages, or a plain
 * RuntimeException.
 */
package org.lorvalix.bsp.share.organization.provider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.organization.dao.OrganDao;
import org.lorvalix.bsp.organization.dao.OrganTypeDao;
import org.lorvalix.bsp.organization.dao.PubOrganParmsDao;
import org.lorvalix.bsp.organization.dao.PubStruRuleDao;
import org.lorvalix.bsp.organization.dao.PubStruTypeDao;
import org.lorvalix.bsp.organization.dao.StruDao;
import org.lorvalix.bsp.organization.dao.StruExtDao;
import org.lorvalix.bsp.organization.data.Organ;
import org.lorvalix.bsp.organization.data.PubStruType;
import org.lorvalix.bsp.organization.domain.IStruDomain;
import org.lorvalix.bsp.security.context.GetBspInfo;
import org.lorvalix.bsp.share.Msg;
import org.lorvalix.bsp.share.organization.bean.OrganGlobalParameter;
import org.lorvalix.bsp.share.organization.bean.OrganType;
import org.lorvalix.bsp.share.organization.bean.OrganView;
import org.lorvalix.bsp.share.organization.bean.PubOrganParms;
import org.lorvalix.bsp.share.organization.bean.StruTypeView;
import org.lorvalix.bsp.share.organization.bean.StruView;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * 机构数据提供接口实现
 */
public class OrganProviderImpl implements IOrganProvider {
	/**
	 * Structure domain service looked up by interface and the name "StruDomain/StruDomain"; parent
	 * lists, direct underlings and hierarchy maps go through it rather than StruDao.
	 */
	private IStruDomain struDomain = (IStruDomain) ScaComponentFactory.getService(IStruDomain.class,
			"StruDomain/StruDomain");
	/**
	 * DAOs are resolved from a class-name string, so renaming a DAO class needs this string
	 * changed too; the compiler does not check it.
	 */
	private StruDao struDao = (StruDao) DaoFactory.getDao("org.lorvalix.bsp.organization.dao.StruDao");

	private OrganDao organDao = (OrganDao) DaoFactory.getDao("org.lorvalix.bsp.organization.dao.OrganDao");

	private PubOrganParmsDao organParmsDao = (PubOrganParmsDao) DaoFactory
			.getDao("org.lorvalix.bsp.organization.dao.PubOrganParmsDao");

	private OrganTypeDao organTypeDao = (OrganTypeDao) DaoFactory
			.getDao("org.lorvalix.bsp.organization.dao.OrganTypeDao");

	private StruExtDao struExtDao = (StruExtDao) DaoFactory.getDao("org.lorvalix.bsp.organization.dao.StruExtDao");

	private PubStruRuleDao struRuleDao = (PubStruRuleDao) DaoFactory
			.getDao("org.lorvalix.bsp.organization.dao.PubStruRuleDao");

	private PubStruTypeDao struTypeDao = (PubStruTypeDao) DaoFactory
			.getDao("org.lorvalix.bsp.organization.dao.PubStruTypeDao");

	/**
	 * 通过organId获得详细信息**
	 * 
	 * @param organId
	 *            Organ.organId
	 * @return OrganView
	 */
	public OrganView getOrganByOrganId(String organId) {
		OrganView organView = null;
		// Null and empty ids are both rejected before any query runs.
		if (organId == null || organId.equals("")) {
			throw new SystemException(Msg.getLocaleMsg("BSP.SHARE.004", "数据错误"),
					Msg.getLocaleMsg("BSP.SHARE.005", "传递的参数不能为空！"));
		}
		Organ po = (Organ) organDao.get(organId);
		// A missing row raises SystemException instead of returning null, so callers such as
		// getLoginUserDepartName can use the result directly.
		if (po == null) {
			throw new SystemException(Msg.getLocaleMsg("BSP.SHARE.004", "数据错误"),
					Msg.getLocaleMsg("BSP.SHARE.006", "系统中不存在组织内码为{0}的数据！", new Object[] { organId }));
		}
		// Only the six organization fields are copied; struOrder stays unset because the entity
		// lookup involves no structure.
		organView = new OrganView();
		organView.setOrganCode(po.getOrganCode());
		organView.setOrganId(po.getOrganId());
		organView.setOrganName(po.getOrganName());
		organView.setOrganType(po.getOrganType());
		organView.setShortName(po.getShortName());
		organView.setInUse(po.getInUse());

		return organView;
	}

	/**
	 * 通过organId，struId获取OrganView<br/>
	 * struOrder相同时返回第一条数据。
	 * 
	 * @param organId
	 *            organId
	 * @param struId
	 *            struId
	 * @return OrganView
	 */
	public OrganView getOrganByOrganId(String organId, String struId) {
		OrganView organView = null;
		if (organId == null || "".equals(organId) || struId == null || "".equals(struId)) {
			throw new SystemException(Msg.getLocaleMsg("BSP.SHARE.004", "数据错误"),
					Msg.getLocaleMsg("BSP.SHARE.005", "传递的参数不能为空！"));
		}
		organView = new OrganView();
		// The DAO returns one row map for this organization inside the given structure, or null
		// when none matches.
		Map organMap = organDao.getOrganByOrganId(organId, struId);
		if (organMap == null) {
			throw new SystemException(Msg.getLocaleMsg("BSP.SHARE.004", "数据错误"),
					Msg.getLocaleMsg("BSP.SHARE.006", "系统中不存在组织内码为{0}的数据！", new Object[] { organId }));
		}
		organView.setOrganId((String) organMap.get("organId"));
		organView.setOrganCode((String) organMap.get("organCode"));
		organView.setOrganName((String) organMap.get("organName"));
		organView.setShortName((String) organMap.get("shortName"));
		organView.setOrganType((String) organMap.get("organType"));
		organView.setInUse((String) organMap.get("inUse"));
		// struOrder must arrive as a numeric string here, for example "3" becomes 3.
		// getUnderLingOrganListByOrganId instead casts the same key straight to Integer.
		organView.setStruOrder(Integer.valueOf((String) organMap.get("struOrder")));

		return organView;
	}

	/**
	 * 取得机构内码的所有实体列表，用于union操作
	 * 
	 * @param organId
	 *            Organ.organId
	 * @return 机构视图列表
	 */
	public StruView[] getListByOrganId(String organId) {
		List poList = null;
		// A null id gives an empty array without querying, while an empty string is still passed
		// to the DAO.
		if (organId == null) {
			poList = new ArrayList();
		} else {
			poList = struDao.getListByOrganId(organId);
		}
		// The list must hold StruView elements; any other type makes toArray throw
		// ArrayStoreException.
		StruView[] struViews = (StruView[]) poList.toArray(new StruView[poList.size()]);
		return struViews;
	}

	/**
	 * 获得一个结构的所有父结构，类别从低到高排列
	 * 
	 * @param struId
	 * @return StruView[]
	 */
	public StruView[] getParentList(String struId) {
		List poList = this.struDomain.getParentList(struId);
		StruView[] struViews = (StruView[]) poList.toArray(new StruView[poList.size()]);
		return struViews;
	}

	/**
	 * 获取该职员的所有上级（包括自己），一直递归到最上级
	 * 
	 * @param employeeId
	 *            职员机构内码
	 * @return 所有上级机构列表
	 */
	public OrganView[] getEmployeeUnderlingOrganList(String employeeId) {
		// Organ entities from the DAO are copied into OrganView one by one, with the same six
		// fields as the single-id lookup.
		List employeeList = this.organDao.getEmployeeUnderlingOrganList(employeeId);
		OrganView[] returnOrgans = new OrganView[employeeList.size()];
		for (int i = 0; i < employeeList.size(); i++) {
			Organ organ = (Organ) employeeList.get(i);
			OrganView organView = new OrganView();
			organView.setOrganCode(organ.getOrganCode());
			organView.setOrganId(organ.getOrganId());
			organView.setOrganName(organ.getOrganName());
			organView.setOrganType(organ.getOrganType());
			organView.setShortName(organ.getShortName());
			organView.setInUse(organ.getInUse());
			returnOrgans[i] = organView;
		}
		return returnOrgans;
	}

	/**
	 * 获得一个机构的所在核算点
	 * 
	 * @param struId
	 * @return StruView
	 */
	public StruView getCorporation(String struId) {
		// An unknown structure yields null rather than an exception.
		StruView org = this.struDao.getStruView(struId);
		if (org == null) {
			return null;
		}
		// A corporation is recognized by its organType starting with the CORPORATION prefix; a
		// structure that is itself one is returned directly.
		if (org.getOrganType().startsWith(OrganGlobalParameter.CORPORATION)) {
			return org;
		}
		StruView retOrg = null;
		List orgList = this.struDomain.getParentList(struId);
		// The parent list is scanned from its last element backwards, stopping at the first
		// corporation. If none matches, retOrg keeps index 0, the last element checked: parents
		// [A, B, C] with no corporation return A. Only an empty list returns null.
		for (int i = orgList.size() - 1; i >= 0; i--) {
			retOrg = (StruView) orgList.get(i);
			if ((retOrg != null) && (retOrg.getOrganType().startsWith(OrganGlobalParameter.CORPORATION))) {
				break;
			}
		}
		return retOrg;
	}

	/**
	 * 根据组织机构类型查找下属
	 * 
	 * @param struId
	 * @param organType
	 *            OrganType.organType
	 * @param showSelf
	 * @return
	 */
	public StruView[] getUnderling(String struId, String organType, boolean showSelf) {
		// showSelf is passed through to decide whether the starting structure appears among its
		// underlings.
		List poList = this.struDao.getUnderlingByOrganType(struId, organType, showSelf);
		StruView[] struViews = (StruView[]) poList.toArray(new StruView[poList.size()]);
		return struViews;
	}

	/**
	 * Paged form of getUnderling; the DataSet comes straight from the DAO, which sets the pageNo
	 * and pageSize semantics.
	 */
	public DataSet getUnderlingPage(int pageNo, int pageSize, String struId, String organType, boolean showSelf) {
		return this.struDao.getUnderlingByOrganTypePage(pageNo, pageSize, struId, organType, showSelf);
	}

	/**
	 * 获得一个职员的所在部门!
	 * 
	 * @param employeeId
	 * @return OrganView[]
	 */
	public OrganView[] getDepartmentOfEmployee(String employeeId) {
		// Same DAO query as getCorporationOfEmployee, differing only in the first code argument
		// ("00" here, "01" there).
		List retList = this.struDao.getDepartmentsOrganViewByEmployeeOrganId(employeeId, "00", "00");
		return (OrganView[]) retList.toArray(new OrganView[retList.size()]);
	}

	/**
	 * 获取本结构的至高无上老大...
	 * 
	 * @param struId
	 * @return StruView
	 */
	public StruView getTopMember(String struId) {
		// With flag true the DAO result is reduced to its first element; null or empty gives null.
		// getAllTop uses flag false and returns the whole array.
		StruView[] result = this.struDao.getTopMember(struId, true);
		if ((result != null) && (result.length > 0)) {
			return result[0];
		}
		return null;
	}

	/**
	 * 获取一个机构下面的所有的下属机构
	 * 
	 * @param organId
	 *            Organ.organId
	 * @param struType
	 *            用户在多个机构是否显示多个结构 Struture.struType
	 * @return OrganView[]
	 */
	public OrganView[] getUnderLingOrganListByOrganId(String organId, String struType) {
		List organList = null;
		List struList = this.struDao.getListByOrganIdStruType(organId, struType);
		organList = new ArrayList();
		// The organization must sit in at least one structure of the given type, otherwise
		// SystemException is raised.
		if ((struList == null) || (struList.size() == 0)) {
			throw new SystemException(Msg.getLocaleMsg("BSP.SHARE.004", "数据错误"),
					Msg.getLocaleMsg("BSP.SHARE.006", "系统中不存在组织内码为{0}的数据！", new Object[] { organId }));
		}

		// Underlings of every matching structure are appended in order; an organization reached
		// through two structures appears twice.
		for (int i = 0; i < struList.size(); i++) {
			StruView struView = (StruView) struList.get(i);
			organList.addAll(this.organDao.findUnderling(struView.getStruId(), true));
		}
		OrganView[] organViews = new OrganView[organList.size()];
		for (int i = 0; i < organList.size(); i++) {
			Map organMap = (Map) organList.get(i);
			OrganView organView = new OrganView();
			organView.setOrganCode((String) organMap.get("organCode"));
			organView.setOrganId((String) organMap.get("organId"));
			organView.setOrganName((String) organMap.get("organName"));
			organView.setOrganType((String) organMap.get("organType"));
			organView.setShortName((String) organMap.get("shortName"));
			organView.setInUse((String) organMap.get("inUse"));
			// struOrder is cast directly, so this DAO's maps must carry an Integer under that key.
			organView.setStruOrder((Integer) organMap.get("struOrder"));
			organViews[i] = organView;
		}
		return organViews;
	}

	/**
	 * 获取一个机构所在的所有结构
	 * 
	 * @param organId
	 *            Organ.organId
	 * @param struType
	 *            用户在多个机构是否显示多个结构 Struture.struType
	 * @return StruView[]
	 */
	public StruView[] getListByOrganId(String organId, String struType) {
		List organList = this.struDao.getListByOrganIdStruType(organId, struType);
		StruView[] struViews = (StruView[]) organList.toArray(new StruView[organList.size()]);
		return struViews;
	}

	/**
	 * 获得一个结构的直接父结构
	 * 
	 * @param struId
	 * @return StruView
	 */
	public StruView getParent(String struId) {
		StruView res = this.struDomain.getParent(struId);
		// The top node has no parent, and this becomes a SystemException rather than a null
		// return.
		if (res == null) {
			throw new SystemException(Msg.getLocaleMsg("BSP.SHARE.004", "数据错误"),
					Msg.getLocaleMsg("BSP.SHARE.007", "{0}对应的组织已经是最高节点！", new Object[] { struId }));
		}
		return res;
	}

	/**
	 * 获取结构数据
	 * 
	 * @param struId
	 * @return StruView
	 * @ejb.interface-method
	 */
	public StruView getStruByStruId(String struId) {
		return this.struDomain.getStruView(struId);
	}

	/**
	 * 获取一个结构的直接下属!
	 * 
	 * @param struId
	 * @param struType
	 *            Struture.struType，为空时取"00"
	 * @return StruView[]
	 */
	public StruView[] getDirectUnderling(String struId, String struType) {
		StruView struView = new StruView();
		struView.setStruId(struId);
		// A null or empty struType falls back to DEFAULT_TYPE before the probe StruView is handed
		// to the domain service.
		if ((struType == null) || (struType.equals("")))
			struType = OrganGlobalParameter.DEFAULT_TYPE;
		struView.setStruType(struType);
		List poList = this.struDomain.getDirectUnderling(struView);
		StruView[] struViews = (StruView[]) poList.toArray(new StruView[poList.size()]);
		return struViews;
	}

	/**
	 * 通过组织机构的类别和内码机构属性参数
	 * 
	 * @param organId
	 * @param organType
	 *            Organ.organType
	 * @return PubOrganParms
	 */
	public PubOrganParms get(String organId, String organType) {
		// Any RuntimeException from the DAO is replaced by a SystemException with a generic
		// parameter-error message.
		try {
			return this.organParmsDao.getOrganParms(organId, organType);
		} catch (RuntimeException e) {
			throw new SystemException(Msg.getLocaleMsg("BSP.SHARE.008", "获得机构参数出错，可能原因是传入参数信息出错。"));
		}
	}

	/**
	 * 获取所有组织类型
	 */
	public OrganType[] getAllOrganType() {
		List list = this.organTypeDao.getAll();
		OrganType[] types = new OrganType[list.size()];
		return (OrganType[]) list.toArray(types);
	}

	/**
	 * 获取指定类型的直接下属列表!
	 */
	public StruView[] getDirectUnderlingByOrgantype(String struId, String organType) {
		// Only struId is validated; organType is passed on unchecked.
		if ((struId == null) || ("".equals(struId)))
			throw new RuntimeException("params 'struId' is null or ''!");
		List res = this.struDomain.getDirectUnderlingByOrgantype(struId, organType);
		return (StruView[]) res.toArray(new StruView[res.size()]);
	}

	/*
	 * 取得当前登录用户所属部门名称
	 */
	public String getLoginUserDepartName() {
		// The department id comes from the current login context; without one the result is null.
		// An id with no organization row raises SystemException through getOrganByOrganId.
		String departOrganId = GetBspInfo.getBspInfo().getDepartmentOrganId();
		if ((departOrganId == null) || ("".equals(departOrganId))) {
			return null;
		} else {
			OrganView view = getOrganByOrganId(departOrganId);
			return view.getOrganName();
		}
	}

	/**
	 * 获取直接负责机构（此处用organView封装了原pubstru，结构，维护）
	 * 
	 * @param organId
	 *            机构内码
	 * @return
	 */
	public OrganView[] getDirectPrincipalsOrganListByOrganId(String organId) {
		// Unlike getEmployeePrincipalsOrganList, this returns only the directly led organizations,
		// with no recursion.
		if ((organId == null) || ("".equals(organId)))
			throw new RuntimeException("params 'organId' is null or ''!");
		List res = this.struDao.getDirectPrincipalsOrganListByOrganId(organId);
		return (OrganView[]) res.toArray(new OrganView[res.size()]);
	}

	/**
	 * 根据给定机构，显示其所有下属机构，以指定的组织类别段优先!
	 * 
	 * @param organId
	 *            Organ.organId
	 * @param organType
	 *            Organ.organType regular: ^[0-9]+$
	 * @param struType
	 *            Struture.struType
	 * @return
	 */
	public OrganView[] getUnderLingByOrganId(String organId, String organType, String struType) {
		if ((organId == null) || ("".equals(organId)))
			throw new RuntimeException("params 'organId' is null or ''!");
		// Reuses getListByOrganId(organId, struType) to find the organization's structures, then
		// concatenates each structure's underlings filtered by organType, in structure order.
		StruView[] baseStruList = getListByOrganId(organId, struType);
		List underLingList = new ArrayList();
		for (int i = 0; i < baseStruList.length; i++) {
			underLingList.addAll(this.struDao.getAllUnderLing(baseStruList[i].getStruId(), organType));
		}
		return (OrganView[]) underLingList.toArray(new OrganView[underLingList.size()]);
	}

	/**
	 * 获取职员负责的所有部门（包括本身）
	 * 
	 * @param employeeId
	 *            职员内码
	 * @return
	 */
	public OrganView[] getEmployeePrincipalsOrganList(String employeeId) {
		if ((employeeId == null) || ("".equals(employeeId))) {
			throw new RuntimeException("params 'organId' is null or ''!");
		}
		List organList = new ArrayList();
		// The recursive overload fills the empty list passed in and returns that same list.
		organList = getEmployeePrincipalsOrganList(employeeId, organList);
		return (OrganView[]) organList.toArray(new OrganView[organList.size()]);
	}

	/**
	 * 递归收集直接负责机构及其负责的机构
	 * 
	 * @param employeeId
	 *            机构内码
	 * @param organList
	 *            机构列表
	 * @return
	 */
	private List<OrganView> getEmployeePrincipalsOrganList(String employeeId, List<OrganView> organList) {
		// Depth-first: each directly led organization not yet collected is added and then expanded
		// by its own organId. The contains check, which relies on OrganView equality, stops
		// cycles. Example: E leads D1, D1 leads D2, D2 leads D1 gives [D1, D2], and the second
		// visit to D1 is skipped.
		List organList2 = this.struDao.getDirectPrincipalsOrganListByOrganId(employeeId);
		for (int i = 0; i < organList2.size(); i++) {
			OrganView po = (OrganView) organList2.get(i);
			if (!organList.contains(po)) {
				organList.add(po);
				getEmployeePrincipalsOrganList(po.getOrganId(), organList);
			}
		}
		return organList;
	}

	/**
	 * 获取所有的结构信息
	 * 
	 * @param isempolyeesubset
	 *            其实对应的是 Struture.isRelation
	 * @return
	 */
	public OrganView[] getAllEmployees(boolean isempolyeesubset) {
		// The flag is passed to the DAO unchanged; its javadoc ties it to Struture.isRelation.
		List list = this.struDao.getAllEmployees(isempolyeesubset);
		OrganView[] organViews = new OrganView[list.size()];
		return (OrganView[]) list.toArray(organViews);
	}

	/**
	 * 得到给定机构/机构类别段的父结构或下属结构，直至顶层
	 * 
	 * @param struId
	 * @return StruView[]
	 */
	public StruView[] getAllTop(String struId) {
		return this.struDao.getTopMember(struId, false);
	}

	/**
	 * 通过门类编码得到门类的信息
	 * 
	 * @param organTypeId
	 *            OrganType.organTypeId
	 */
	public OrganType getOrganTypeByOrganTypeId(String organTypeId) {
		// Plain lookup by primary key, cast to OrganType with no further checks.
		OrganType po = (OrganType) this.organTypeDao.get(organTypeId);
		return po;
	}

	/**
	 * 通过上级门类信息，获得所有下级门类信息
	 * 
	 * @param ancestorTypeId
	 * @return OrganType[]
	 */
	public OrganType[] getChildOrganTypesByOrganTypeId(String ancestorTypeId) {
		// Elements are copied one by one and each must be an OrganType, or the cast fails.
		List list = this.organTypeDao.getChildOrganTypesByOrganTypeId(ancestorTypeId);
		OrganType[] organType = new OrganType[list.size()];
		for (int i = 0; i < list.size(); i++) {
			OrganType type = (OrganType) list.get(i);
			organType[i] = type;
		}
		return organType;
	}

	/**
	 * 根据结构信息得到所有上级的组织内码
	 * 
	 * @param struId
	 * @return String[]
	 */
	public String[] getAllParentOrganIdByStruId(String struId) {
		// The ids come from the domain service in the order it returns them.
		List list = this.struDomain.getAllParentOrganIdByStruId(struId);
		return (String[]) list.toArray(new String[list.size()]);
	}

	/**
	 * 通过角色内码与指定部门/机构结构内码，获取具有该角色的员工
	 * 
	 * @param struId
	 * @param roleId
	 */
	public StruView[] getUnderlingEmployeeByStruIdAndRoleId(String struId, String roleId) {
		// The domain service already returns an array, so nothing is converted.
		return this.struDomain.getUnderlingEmployeeByStruIdAndRoleId(struId, roleId);
	}

	/**
	 * 根据organId批量查询
	 * 
	 * @param organIds
	 * @return
	 */
	public OrganView[] batchQueryOrganByOrganIds(String[] organIds) {
		// The DAO decides how the whole id array is queried; the list is copied into a presized
		// array.
		List listOrgan = this.organDao.batchQueryOrganByOrganIds(organIds);
		OrganView[] view = new OrganView[listOrgan.size()];
		view = (OrganView[]) listOrgan.toArray(view);
		return view;
	}

	/**
	 * 根据organIds批量查询单位结构信息
	 * 
	 * @param organIds
	 * @return StruView[]
	 */
	public StruView[] batchQueryStruViewByOrganId(String[] organIds) {
		List listStruView = this.struDao.batchQueryStruViewByOrganId(organIds);
		StruView[] view = new StruView[listStruView.size()];
		view = (StruView[]) listStruView.toArray(view);
		return view;
	}

	/**
	 * 获取上级领导机构
	 * 
	 * @param organId
	 * @param categoryKey
	 * @return String[]
	 */
	public String[] getSuperiorByOrganId(String organId, String categoryKey) {
		// categoryKey is passed to the domain service unchanged and narrows which superiors count.
		List organList = this.struDomain.getSuperiorByOrganId(organId, categoryKey);
		return (String[]) organList.toArray(new String[organList.size()]);
	}

	/**
	 * 
	 * @param organId
	 *            组织内码
	 * @param roleId
	 *            角色内码
	 * @param struType
	 *            指定结构的门类编码，如"00"
	 * @param isSubStru
	 *            是否包含下级结构
	 * @param isPartTime
	 *            是否包含兼职角色
	 * @return
	 */
	public OrganView[] getUnderlingEmployeeByOrganIdAndRoleId(String organId, String roleId, String struType,
			boolean isSubStru, boolean isPartTime) {
		// The struType, isSubStru and isPartTime flags are passed to the DAO unchanged.
		List list = this.organDao.getUnderlingEmployeeByOrganIdAndRoleId(organId, roleId, struType, isSubStru,
				isPartTime);
		return (OrganView[]) list.toArray(new OrganView[list.size()]);
	}

	/**
	 * 获得直接的下属封装的StruView,实际上是从T_PUB_STRUTURE表得到的，若要得到pubOrgan表的内容，请使用
	 * getDirectUnderling(params)
	 * 
	 * @param struId
	 * @return
	 * @ejb.interface-method
	 */
	public StruView[] getDirectUnderlingSimpleStruView(String struId) {
		// The probe carries only struId, with no struType, unlike getDirectUnderling, which also
		// sets a default type.
		StruView struView = new StruView();
		struView.setStruId(struId);
		List list = this.struDomain.getDirectUnderlingSimpleStruView(struView);
		return (StruView[]) list.toArray(new StruView[list.size()]);
	}

	/**
	 * 获得一个职员下面属的核算单位！
	 * 
	 * @param employeeId
	 * @return OrganView[]
	 */
	public OrganView[] getCorporationOfEmployee(String employeeId) {
		// Shares the employee-department query with getDepartmentOfEmployee but passes "01" as the
		// first code.
		List retList = this.struDao.getDepartmentsOrganViewByEmployeeOrganId(employeeId, "01", "00");
		return (OrganView[]) retList.toArray(new OrganView[retList.size()]);
	}

	/**
	 * 得到给定机构的直接上级 规定organType的上级结构，针对每个struId都只显示一条
	 * 
	 * @param organId
	 *            Organ.organId
	 * @param organType
	 *            Organ.organType
	 * @param struType
	 *            结构号 Struture.struType
	 */
	public StruView[] getDirectSuperior(String organId, String organType, String struType) {
		// 根据organId取出所有结构部分
		List struViewList = struDao.getListByOrganId(organId);
		// directSuperior is reused across structures and holds only the latest candidate.
		StruView directSuperior = null;
		List directSuperiorList = new ArrayList();
		// With a struType only structures of that type are examined; otherwise every structure of
		// the organization is.
		if (struType != null && !"".equals(struType)) {
			for (int i = 0; i < struViewList.size(); i++) {
				StruView struView = (StruView) struViewList.get(i);
				// 取出所要的结构
				if (struType.equals(struView.getStruType())) {
					List parentList = struDomain.getParentList(struView.getStruId());
					if (parentList != null && parentList.size() > 0) {
						// Each structure's parents are scanned from last to first and the first
						// whose organType starts with the given prefix is kept. Each structure
						// adds at most one entry, and none if no parent matches. An organization
						// in two qualifying structures yields two entries.
						for (int j = parentList.size() - 1; j >= 0; j--) {
							directSuperior = (StruView) parentList.get(j);
							if (directSuperior.getOrganType().startsWith(organType)) {
								directSuperiorList.add(directSuperior);
								break;
							}
						}
					}
				}
			}
		} else {// 取出所有结构，并且针对每个struId都只显示一条
			for (int i = 0; i < struViewList.size(); i++) {
				StruView struView = (StruView) struViewList.get(i);
				List parentList = struDomain.getParentList(struView.getStruId());
				if (parentList != null && parentList.size() > 0) {
					// Same backward scan as above, applied to every structure regardless of type.
					for (int j = parentList.size() - 1; j >= 0; j--) {
						directSuperior = (StruView) parentList.get(j);
						if (directSuperior.getOrganType().startsWith(organType)) {
							directSuperiorList.add(directSuperior);
							break;
						}
					}
				}
			}
		}
		return (StruView[]) directSuperiorList.toArray(new StruView[directSuperiorList.size()]);
	}

	/**
	 * 判断指定结构能否添加子节点（叶子），即能否生成组织机构
	 * 
	 * @param struId
	 * @return
	 */
	public boolean isAddChildable(String struId) {
		StruView struView = struDao.getCompactStruView(struId);
		// An unknown struId raises RuntimeException rather than returning false.
		if (struView == null)
			throw new RuntimeException("No data fetched by struId[" + struId + "]");
		// Structure rules are looked up by this structure's organType and struType; any target
		// rule means children may be added.
		List list = struRuleDao.getTargetList(struView.getOrganType(), struView.getStruType());
		if (list != null && list.size() > 0)
			return true;
		return false;
	}

	/**
	 * 判断指定结构能否删除子节点（叶子），即能否删除组织机构
	 * 
	 * @param struId
	 * @return
	 */
	public boolean isHasUnderling(String struId) {
		// The compact view is loaded first, so an unknown struId fails before the underling check.
		StruView struView = struDao.getCompactStruView(struId);
		if (struView == null)
			throw new RuntimeException("No data fetched by struId[" + struId + "]");
		return struDao.isHasUnderling(struView);
	}

	/**
	 * 得到某结构的所有下属结构
	 * 
	 * @param struId
	 * @return Map
	 */
	public Map getOrganizationMap(String struId, boolean includeNonCompany) {
		// includeNonCompany is passed to the domain service, which builds the whole map.
		return struDomain.getOrganizationMap(struId, includeNonCompany);
	}

	/**
	 * 通过给结构ID及组织机构类别号indexd得到对应的指定类别号的上级或自身记录
	 * 
	 * @param struId
	 *            Struture.struId
	 * @param organType
	 *            Organ.organType, Struture.organType 例: "007,008" 即需要在7、8类别级别获取, 若level=7,则自身存在则取自身，自身不在7、8层级中有上级则取上级，若都无上级，最后返回空。
	 *            若level=8,但其层级已在8以下，则往上续接它的上级，在8或以上才返回对应值。
	 * @param level
	 *            指定取得到第几级，与organType中指定的“上级”起始，“上级”从1开始
	 */
	public StruView getParentByLevelAndOrganType(String struId, String organType, int level) {
		// Level and type matching happen entirely in the domain service; the javadoc traces how
		// organType lists and level combine.
		return struDomain.getParentByLevelAndOrganType(struId, organType, level);
	}

	/**
	 * 根据struId得到StruView
	 * 
	 * @param struId
	 * @return
	 */
	public StruView getCompactStruView(String struId) {
		// May return null; isAddChildable and isHasUnderling check for that case.
		return struDao.getCompactStruView(struId);
	}

	/**
	 * 获取该职员的所有主要的上级（不包括自己），一直递归到最上级
	 *
	 * @param employeeId
	 *            职员组织内码
	 * @return 所有上级组织信息列表
	 */
	public StruView[] getEmployeeUnderlingStruList(String employeeId) {
		// Elements are cast to StruView while being copied into the presized array.
		List employeeList = this.struDao.getEmployeeUnderlingStruList(employeeId);
		StruView[] returnOrgans = new StruView[employeeList.size()];
		for (int i = 0; i < employeeList.size(); i++) {
			returnOrgans[i] = (StruView) employeeList.get(i);
		}
		return returnOrgans;
	}

	public StruView[] getAllStruListByOrganId(String organId) {
		// Same copy pattern; every element must be a StruView.
		List struList = this.struDao.getAllStruListByOrganId(organId);
		StruView[] returnStruList = new StruView[struList.size()];
		for (int i = 0; i < struList.size(); i++) {
			returnStruList[i] = (StruView) struList.get(i);
		}
		return returnStruList;
	}

	public List getSuperiorOrganInfoByStruId(String struId) {
		// Returns the extension DAO's raw list without converting it into views.
		return struExtDao.getStruExtWithOrganInfoByStruId(struId);
	}

	/**
	 * 获取所有结构的类型
	 */
	public StruTypeView[] getAllStruType() {
		// Each PubStruType entity is mapped to a StruTypeView carrying only the type code and
		// name.
		List list = this.struTypeDao.getAll();
		StruTypeView[] types = new StruTypeView[list.size()];
		for (int i = 0; i < list.size(); i++) {
			PubStruType enty = (PubStruType) list.get(i);
			StruTypeView type = new StruTypeView();
			type.setStruType(enty.getStruType());
			type.setTypeName(enty.getTypeName());
			types[i] = type;
		}
		return types;
	}

}
