/*
 * Answers Cant lookups by delegating to three DAOs injected through the @Reference setters, which
 * must be set before any lookup runs. The organ lookup chains three queries: organ extension, then
 * workplace, then Cant. The other lookups go mostly straight to the Cant DAO. Results come back
 * either as Cant beans or as CantView objects built from them. Blank inputs give null or an empty
 * list instead of a query.
 */
package org.lorvalix.bsp.ext.location.domain;

import java.util.ArrayList;
import java.util.List;

import org.lorvalix.bsp.ext.location.dao.ICantDao;
import org.lorvalix.bsp.ext.location.dao.IOrganExtDao;
import org.lorvalix.bsp.ext.location.dao.IWorkplaceDao;
import org.lorvalix.bsp.ext.location.data.Cant;
import org.lorvalix.bsp.share.location.bean.CantView;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.osoa.sca.annotations.Reference;

/**
 * 地点区划业务域实现类
 * 
 */
public class Location implements ILocation {

	private IOrganExtDao organExtDao;

	private IWorkplaceDao workplaceDao;

	private ICantDao cantDao;

	public IOrganExtDao getOrganExtDao() {
		return organExtDao;
	}

	@Reference
	public void setOrganExtDao(IOrganExtDao organExtDao) {
		this.organExtDao = organExtDao;
	}

	public IWorkplaceDao getWorkplaceDao() {
		return workplaceDao;
	}

	@Reference
	public void setWorkplaceDao(IWorkplaceDao workplaceDao) {
		this.workplaceDao = workplaceDao;
	}

	public ICantDao getCantDao() {
		return cantDao;
	}

	@Reference
	public void setCantDao(ICantDao cantDao) {
		this.cantDao = cantDao;
	}

	/**
	 * Each step takes only the first matching record: organ ID to workplaceId, workplaceId to
	 * cantCode, then cantCode to a Cant bean; a miss at any step returns null.
	 */
	public Cant getCantByOrganId(String organId) {
		ParameterSet organExtParamSet = new ParameterSet();
		organExtParamSet.setParameter("organ_id@=", organId);
		DataSet organExtDataSet = this.organExtDao.query(organExtParamSet);
		if (organExtDataSet.getCount() < 1) {
			return null;
		}
		ParameterSet workplaceParamSet = new ParameterSet();
		workplaceParamSet.setParameter("WORKPLACE_ID@=", organExtDataSet.getRecord(0).get("workplaceId"));
		DataSet workplaceDataSet = this.workplaceDao.query(workplaceParamSet);
		if (workplaceDataSet.getCount() < 1) {
			return null;
		}
		ParameterSet cantParamSet = new ParameterSet();
		cantParamSet.setParameter("cant_code@=", workplaceDataSet.getRecord(0).get("cantCode"));
		DataSet cantDataSet = this.cantDao.query(cantParamSet);
		if (cantDataSet.getCount() < 1) {
			return null;
		}
		return (Cant) cantDataSet.getRecord(0).toBean(Cant.class);
	}

	@Override
	public CantView getCantByCantCode(String cantCode) {
		return cantDao.getCantByCantCode(cantCode);
	}

	@Override
	public List<CantView> getUnderlingCantByCantCode(String cantCode, boolean includeSelf) {
		// Self is added at the end of the list the DAO returned, and only if it exists, so with
		// includeSelf the given code's own view comes last.
		List<CantView> cantViews = cantDao.getUnderlingCantByCantCode(cantCode);
		if (includeSelf) {
			CantView cantView = cantDao.getCantByCantCode(cantCode);
			if (cantView != null) {
				cantViews.add(cantView);
			}
		}
		return cantViews;
	}

	@Override
	public CantView getUpperCantByCantCodeAndCantType(String cantCode, String cantType) {
		CantView cantView = null;
		Cant cant = new Cant();
		// A null or empty code or type returns null before any DAO call.
		if (cantCode == null || "".equals(cantCode) || cantType == null || "".equals(cantType)) {
			return cantView;
		}
		Cant currentCant = (Cant) this.cantDao.get(cantCode);
		// If the given Cant already has the requested type, it is its own answer and the upward
		// DAO search is skipped.
		if (currentCant != null && currentCant.getCantType() != null && cantType.equals(currentCant.getCantType())) {
			cant = currentCant;
		} else {
			// 由DAO将上级区划填充到cant中
			this.cantDao.getUpperCantByCantCodeAndCantType(cantCode, cantType, cant);
		}

		if (cant != null) {
			cantView = buildCantViewFromCant(cant);
		}
		return cantView;
	}

	/**
	 * Only code and name are copied into the view; no other Cant field reaches the caller.
	 */
	private CantView buildCantViewFromCant(Cant cant) {
		CantView cantView = new CantView();
		cantView.setCantCode(cant.getCantCode());
		cantView.setCantName(cant.getCantName());
		return cantView;
	}

	@Override
	public List<Cant> getDirectUnderling(String cantCode) {
		List<Cant> cants = new ArrayList();
		if ((cantCode == null) || ("".equals(cantCode))) {
			return cants;
		}
		// A request for rootId is run as the code CN, so it returns the direct underlings of CN.
		if ("rootId".equals(cantCode)) {
			cantCode = "CN";
		}
		cants = this.cantDao.getDirectUnderling(cantCode);
		return cants;
	}
}
