/*
 * Static facade that forwards organization-structure lookups to one IStruDomain service, chosen
 * once when the class is first loaded. Each method delegates directly, with no caching or
 * conversion of its own.
 */
package org.lorvalix.bsp.organization.util;

import java.util.List;

import org.lorvalix.bsp.organization.domain.IStruDomain;
import org.lorvalix.bsp.share.organization.bean.StruView;
import org.lorvalix.bsp.util.BspConstants;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.sca.ScaComponentFactory;

public class OrganAdapterUtil {

	private static IStruDomain struDomain;

	static {
		// The bsp3 implementation is used only when bspShareAdapter equals bsp3 ignoring case, for
		// example BSP3; any other value, or null, selects the default StruDomain service.
		if (BspConstants.bspShareAdapter != null
				&& "bsp3".equalsIgnoreCase(BspConstants.bspShareAdapter))
			struDomain = (IStruDomain) ScaComponentFactory.getService(IStruDomain.class,
							"bsp3StruDomainImpl/bsp3StruDomainImpl");
		else
			struDomain = (IStruDomain) ScaComponentFactory.getService(IStruDomain.class,
							"StruDomain/StruDomain");
	}

	public static List getDirectUnderling(StruView struView) {
		return struDomain.getDirectUnderling(struView);
	}

	public static StruView getStruView(String organCode) {
		return struDomain.getStruView(organCode);
	}

	public static List queryAllEmployee(ParameterSet ps) {
		return struDomain.queryAllEmployee(ps);
	}


	public static String getStruIdOfTopMember(String top) {
		return struDomain.getStruIdOfTopMember(top);
	}
}
