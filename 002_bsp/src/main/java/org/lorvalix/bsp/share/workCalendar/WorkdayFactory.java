/*
 * Gives callers the IWorkdayProvider service by looking it up through the SCA component factory
 * under the name "WorkdayProvider/WorkdayProvider".
 */
package org.lorvalix.bsp.share.workCalendar;

import org.lorvalix.bsp.share.workCalendar.provider.IWorkdayProvider;
import org.lorvalix.sca.ScaComponentFactory;

public class WorkdayFactory {
	
	public static IWorkdayProvider getIWorkdayProvider() {
		return (IWorkdayProvider) ScaComponentFactory.getService(IWorkdayProvider.class,
				"WorkdayProvider/WorkdayProvider");
	}
}
