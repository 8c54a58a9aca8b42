/*
 * Static helpers convert between the shared Organization bean and the local Organ entity, copying
 * code, name, short name and type in both directions. Two accessors return an Organization's
 * current and previous parent codes.
 */
package org.lorvalix.bsp.organization.util;

import org.lorvalix.bsp.organization.data.Organ;
import org.lorvalix.bsp.share.organization.bean.Organization;

/**
 * 机构功能增强接口
 */
public class OrganUtil {
	/**
	 * 
	 * {功能描述}:将Organization转为Organ
	 * 
	 * @param organization
	 * @return
	 */
	public static Organ getOrgan(Organization organization) {
		// A null organization throws NullPointerException at the first getter. Parent codes are
		// not copied here; they are read separately through getParentCode and getOldParentCode.
		Organ organ = new Organ();
		organ.setOrganCode(organization.getOrganCode());
		organ.setOrganName(organization.getOrganName());
		organ.setShortName(organization.getShortName());
		organ.setOrganType(organization.getOrganType());
		// 启用状态固定置为1
		organ.setInUse("1");
		return organ;
	}

	/**
	 * 
	 * {功能描述}：获得父机构代码
	 * 
	 * @param organization
	 * @return
	 */
	public static String getParentCode(Organization organization) {
		return organization.getParentCode();
	}

	/**
	 * 
	 * {功能描述}：获得原父机构代码
	 * 
	 * @param organization
	 * @return
	 */
	public static String getOldParentCode(Organization organization) {
		return organization.getOldParentCode();
	}

	/**
	 * 
	 * {功能描述}：将organ转为organization
	 * 
	 * @param organ
	 * @return
	 */
	public static Organization getOrganization(Organ organ) {
		// The reverse mapping leaves parent code and in-use state unset on the new Organization,
		// so a round trip keeps only the four copied fields.
		Organization organization = new Organization();
		organization.setOrganCode(organ.getOrganCode());
		organization.setOrganName(organ.getOrganName());
		organization.setOrganType(organ.getOrganType());
		organization.setShortName(organ.getShortName());
		return organization;
	}

}
