package org.lorvalix.bsp.ext.location.domain;

import java.util.List;

import org.lorvalix.bsp.ext.location.data.Cant;
import org.lorvalix.bsp.share.location.bean.CantView;

/**
 * 地点区划业务域接口
 */
public interface ILocation {

	/**
	 * 根据指定的机构ID获取区划
	 * @param organId
	 * @return
	 */
	public Cant getCantByOrganId(String organId);

	/**
	 * 根据指定的区划编码获取指定区划
	 * @param cantCode
	 * @return
	 */
	public CantView getCantByCantCode(String cantCode);

	/**
	 * 根据指定的区划编码获取该区划的所有子区划
	 * @param cantCode
	 * @param includeSelf 是否包含自身
	 * @return List<CantView>
	 */
	public List<CantView> getUnderlingCantByCantCode(String cantCode, boolean includeSelf);

	/**
	 * 根据指定区划编码，获取指定区划的上级指定区划类型的区划
	 * @param cantCode
	 * @param cantType
	 * @return
	 */
	public CantView getUpperCantByCantCodeAndCantType(String cantCode, String cantType);

	/**
	 * 查询指定区划编码区划的直接下级
	 * @param cantCode
	 * @return
	 */
	public List<Cant> getDirectUnderling(String cantCode);
}
