/*
 * Creates, retires and saves structure types; each type is a view over the organization with its
 * own root structure node. createForStruType validates the chosen root and hands creation of the
 * root node to the IStruDomain service. deleteStruType marks structure nodes and type rows as no
 * longer in use. save inserts new types as a batch and runs each update entry through a duplicate
 * check and createForStruType.
 */
package org.lorvalix.bsp.organization.domain;

import java.util.List;

import org.lorvalix.bsp.organization.Msg;
import org.lorvalix.bsp.organization.dao.OrganDao;
import org.lorvalix.bsp.organization.dao.OrganTypeDao;
import org.lorvalix.bsp.organization.dao.PubStruTypeDao;
import org.lorvalix.bsp.organization.dao.StruDao;
import org.lorvalix.bsp.organization.data.Organ;
import org.lorvalix.bsp.organization.data.PubStruType;
import org.lorvalix.bsp.organization.data.Stru;
import org.lorvalix.bsp.share.organization.bean.OrganType;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.sca.ScaComponentFactory;

public class StruTypeDomain implements IStruTypeDomain {

	private OrganDao organDao;
	private OrganTypeDao organTypeDao;
	private IStruDomain struDomain;
	private PubStruTypeDao struTypeDao;
	private StruDao struDao;

	/**
	 * The DAOs come from DaoFactory by class name and the structure domain from
	 * ScaComponentFactory under StruDomain/StruDomain, all set at construction.
	 */
	public StruTypeDomain() {
		this.organDao = (OrganDao) DaoFactory
				.getDao("org.lorvalix.bsp.organization.dao.OrganDao");
		this.organTypeDao = (OrganTypeDao) DaoFactory
				.getDao("org.lorvalix.bsp.organization.dao.OrganTypeDao");
		this.struDomain = (IStruDomain) ScaComponentFactory.getService(
				IStruDomain.class, "StruDomain/StruDomain");
		this.struTypeDao = (PubStruTypeDao) DaoFactory
				.getDao("org.lorvalix.bsp.organization.dao.PubStruTypeDao");
		this.struDao = (StruDao) DaoFactory
				.getDao("org.lorvalix.bsp.organization.dao.StruDao");
	}

	/**
	 * 创建抽象组织结构
	 * 
	 * @param struType
	 * @return
	 */
	public PubStruType createForStruType(PubStruType struType) {
		if (struType == null) {
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.109",
					"\u521b\u5efa\u7ec4\u7ec7\u7ed3\u6784\u7c7b\u578b\u7f3a\u5c11\u5fc5\u8981\u7684\u8fd0\u884c\u53c2\u6570"));
		}
		// Types flagged as default ("1") are refused; a null flag is treated as non-default.
		if (struType.getIsDefault() != null && struType.getIsDefault().equals("1")) {
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.110",
					"\u4e0d\u80fd\u521b\u5efa\u7cfb\u7edf\u9ed8\u8ba4\u7684\u7ec4\u7ec7\u7ed3\u6784\u7c7b\u578b"));
		}
		// The incoming rootId names an existing structure node. Its organ must exist and its organ
		// type must be a legal entity, otherwise a BusinessException stops creation before
		// anything is written.
		Stru rootStru = this.struDao.getStru(struType.getRootId());
		Organ rootOrgan = this.organDao.getOrgan(rootStru.getOrganId());
		if (rootOrgan == null) {
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.111",
					"\u7cfb\u7edf\u64cd\u4f5c\u7f3a\u5c11\u5fc5\u8981\u7684\u7528\u6237\u6570\u636e,\u8bf7\u786e\u8ba4\u662f\u5426\u6b63\u786e\u9009\u62e9\u4e86\u7ec4\u7ec7\u7ed3\u6784\u6700\u9ad8\u6210\u5458"));
		}
		OrganType rootOrganType = (OrganType) this.organTypeDao.get(rootOrgan
				.getOrganType());
		if (!rootOrganType.isLegalEntity()) {
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.112",
					"\u4f5c\u4e3a\u6700\u9ad8\u7ec4\u7ec7\u7ed3\u6784\u6210\u5458\u7684\u53ea\u80fd\u662f\u5355\u4f4d"));
		}
		Stru root = new Stru();
		root.setOrganId(rootOrgan.getOrganId());
		// The type row is inserted before the new root node is created; the rootId set afterwards
		// is held only on the returned object and is not written by this method.
		this.struTypeDao.insert(struType);
		struType.setRootId(this.struDomain.createForStruType(root, struType)
				.getStruId());

		return struType;
	}

	/**
	 * 删除组织结构类别 1.将视角下的结构实例设置为默认废弃 2.同时将该视角设置为废弃
	 * 
	 * @param strus
	 */
	public void deleteStruType(String[] strus) {

		ParameterSet parameter = new ParameterSet();
		for (int i = 0; i < strus.length; i++) {
			// The same parameter set is reused for every code: STRU_TYPE is overwritten on each
			// pass and IN_USE stays 1, so both the node query and the type query pick up only rows
			// still in use.
			parameter.setParameter("STRU_TYPE", strus[i]);
			// 视角下的结构实例设置为废弃
			parameter.setParameter("IN_USE", "1");
			DataSet ds = this.struDao.query(parameter);
			if (ds.getCount() != 0) {
				List list = ds.toListBean(Stru.class);
				for (int j = 0; j < list.size(); j++) {
					((Stru) list.get(j)).setInUse("0");
				}
				this.struDao.batchUpdate(list);
			}
			// 视角设置为废弃
			DataSet struTypeDS = this.struTypeDao.query(parameter);
			if (struTypeDS.getCount() != 0) {
				List struTypeList = struTypeDS.toListBean(PubStruType.class);
				for (int j = 0; j < struTypeList.size(); j++) {
					((PubStruType) struTypeList.get(j)).setInUse("0");
				}
				this.struTypeDao.batchUpdate(struTypeList);
			}
		}
	}

	/**
	 * 保存组织结构类别信息
	 * 
	 * @param insertList
	 *            插入数据集合
	 * @param updateList
	 *            更新数据集合
	 * @throws BusinessException
	 */
	public void save(List<PubStruType> insertList, List<PubStruType> updateList)
			throws BusinessException {
		int i = 0;
		// 插入操作
		if (insertList != null && insertList.size() != 0) {
			// New types are saved as one batch, without the duplicate check that is applied to
			// update entries below.
			struTypeDao.save(insertList);
		}
		// 更新操作
		if (updateList != null && updateList.size() != 0) {
			for (i = 0; i < updateList.size(); i++) {
				PubStruType pubStruType = updateList.get(i);
				// 以组织结构类型判断重复性

				ParameterSet parameterSet = new ParameterSet();
				parameterSet.setParameter("STRU_TYPE",
						pubStruType.getStruType());
				int checkSize = this.struTypeDao.query(parameterSet).getCount();
				// Any stored row with the same STRU_TYPE code aborts the whole call with
				// BSP.ORG.113, which names that code.
				if (checkSize != 0) {
					throw new BusinessException(Msg.getLocaleMsg(
							"BSP.ORG.113",
							"\u4ee3\u7801\u4e3a{0}\u7684\u7ec4\u7ec7\u89c6\u89d2\u5df2\u5b58\u5728",
							new String[] { pubStruType.getStruType() }));
				}
				// createForStruType inserts the type and builds its root node; the returned
				// object, now carrying the new rootId, is then passed to update.
				PubStruType pst = createForStruType(pubStruType);

				this.struTypeDao.update(pst);
			}
		}
	}

}
