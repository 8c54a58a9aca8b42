/*
 * Supplies organ type lists for the organization pages. execute returns a plain DAO query sorted
 * by ORGAN_TYPE, with organType as the record id. query narrows the list to the types allowed
 * under a given parent structure: it resolves the parent's StruView, loads its structure type,
 * asks the structure rule domain for the allowed targets and keeps only those whose in-use flag is
 * "1".
 */
package org.lorvalix.bsp.organization.cmd;

import java.util.List;

import org.lorvalix.bsp.organization.dao.OrganTypeDao;
import org.lorvalix.bsp.organization.dao.PubStruTypeDao;
import org.lorvalix.bsp.organization.dao.StruDao;
import org.lorvalix.bsp.organization.data.PubStruRule;
import org.lorvalix.bsp.organization.data.PubStruType;
import org.lorvalix.bsp.organization.domain.IStruDomain;
import org.lorvalix.bsp.organization.domain.IStruRuleDomain;
import org.lorvalix.bsp.share.organization.bean.OrganType;
import org.lorvalix.bsp.share.organization.bean.StruView;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * 组织类型查询类
 */
public class OrganTypeQueryCommand extends BaseQueryCommand {

	/**
	 * Each collaborator is fetched in the constructor; query uses all five, execute uses none of
	 * them.
	 */
	private IStruRuleDomain struRuleDomain;
	private PubStruTypeDao struTypeDao;
	private OrganTypeDao organTypeDao;
	private StruDao struDao;
	private IStruDomain struDomain;
	public OrganTypeQueryCommand() {
		struRuleDomain = (IStruRuleDomain) ScaComponentFactory.getService(IStruRuleDomain.class, "StruRuleDomain/StruRuleDomain");
		struTypeDao = (PubStruTypeDao) DaoFactory.getDao("org.lorvalix.bsp.organization.dao.PubStruTypeDao");
		organTypeDao = (OrganTypeDao) DaoFactory.getDao("org.lorvalix.bsp.organization.dao.OrganTypeDao");
		struDao = (StruDao) DaoFactory.getDao("org.lorvalix.bsp.organization.dao.StruDao");
		struDomain = (IStruDomain) ScaComponentFactory.getService(IStruDomain.class, "StruDomain/StruDomain");
	}

	public DataSet execute() {
		ParameterSet ps = getParameterSet();       
        ps.setSortField("ORGAN_TYPE");
        EntityDao dao=(EntityDao)DaoFactory.getDao("org.lorvalix.bsp.organization.dao.OrganTypeDao");
        DataSet ds=dao.query(ps);
        // Makes organType the id property, so rows in the result are identified by type code.
        ds.getMetaData().setIdProperty("organType");
		return ds;
	}

	/**
	 * 界面查询组织类型信息
	 * 根据父组织id获取允许增加的组织类型；非修改状态下父组织id为空时，查询所有启用的组织类型。
	 * @return
	 * 此方法返回的DataSet.
	 */
	public DataSet query() {
		DataSet ds = new DataSet();
		ParameterSet ps = getParameterSet();
		String parentStruId = (String) ps.getParameter("parentStruId");
		String flag = (String) ps.getParameter("flag");
		if (flag != null && flag.equalsIgnoreCase("update")) {
			// In update mode with no parent id, nothing is queried and the empty DataSet created
			// above is returned.
			if (parentStruId == null || parentStruId.equals("")) {
			} else {
				// Update mode asks struDomain.getParent first and falls back to
				// struDao.getStruView with the same id when that returns null.
				StruView view = struDomain.getParent(parentStruId);
				if (view == null) {
					view = struDao.getStruView(parentStruId);
				}
				PubStruType struType = (PubStruType) struTypeDao.get(view.getStruType());
				/* 根据父组织号的组织类型和所属组织类型获取允许增加的组织类型列表*/
				List retList = struRuleDomain.getTargetList(view.getOrganType(), struType);
				// Each allowed target is loaded by its type code and kept only if inUse is "1", so
				// a type soft-deleted by OrganTypeCommand.delete (flag "0") is left out.
				for (int i = 0; i < retList.size(); i++) {
					PubStruRule struRule = (PubStruRule) retList.get(i);
					OrganType organType = (OrganType) organTypeDao.get(struRule.getTargetRef());
					if (organType.getInUse().equals("1")) {
						ds.addRecord(organType);
					}
				}
			}
		} else {
			if (parentStruId == null || parentStruId.equals("")) {
				// With no parent, every in-use type is returned: an IN_USE equals "1" filter is
				// added to the caller's own parameters before the DAO query.
				ps.setParameter("PUB_ORGAN_TYPE.IN_USE@=", "1");
				ds = organTypeDao.query(ps);
			} else {
				// Insert mode reads the StruView for the given id directly, without the getParent
				// step, then filters the targets as update mode does.
				StruView view = struDao.getStruView(parentStruId);
				PubStruType struType = (PubStruType) struTypeDao.get(view.getStruType());
				/* 根据父组织号的组织类型和所属组织类型获取允许增加的组织类型列表 */
				List retList = struRuleDomain.getTargetList(view.getOrganType(), struType);
				for (int i = 0; i < retList.size(); i++) {
					PubStruRule struRule = (PubStruRule) retList.get(i);
					OrganType organType = (OrganType) organTypeDao.get(struRule.getTargetRef());
					if (organType.getInUse().equals("1")) {
						ds.addRecord(organType);
					}
				}
			}
		}
		return ds;
	}

}
