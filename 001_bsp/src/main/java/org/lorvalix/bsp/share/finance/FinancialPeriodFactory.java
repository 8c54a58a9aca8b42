/*
 * Resolves the financial period provider once, in a static initializer, from the adapter setting:
 * bsp5 looks it up through ScaComponentFactory, and agent looks it up by the service name
 * bspFinancialPeriodProvider.
 */
package org.lorvalix.bsp.share.finance;

import com.inspur.hsf.config.ServiceFactory;

import org.lorvalix.bsp.share.finance.provider.IFinancialPeriodProvider;
import org.lorvalix.bsp.util.BspConstants;
import org.lorvalix.sca.ScaComponentFactory;

public class FinancialPeriodFactory {
    private static IFinancialPeriodProvider financialPeriodProvider;
    static{
        if("bsp5".equalsIgnoreCase(BspConstants.bspShareAdapter)){
        	financialPeriodProvider = (IFinancialPeriodProvider)ScaComponentFactory.getService(IFinancialPeriodProvider.class, 
        			"financialPeriodProvider/financialPeriodProvider");
        }else if("agent".equalsIgnoreCase(BspConstants.bspShareAdapter)){
        	financialPeriodProvider = (IFinancialPeriodProvider)ServiceFactory.getService("bspFinancialPeriodProvider");
        }
    }
    /**
     * Returns the provider chosen at class load, or null when the setting matched neither value.
     */
    public static IFinancialPeriodProvider getFinancialYearProvider(){
        return financialPeriodProvider;
    }
}
