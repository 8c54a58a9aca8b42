/*
 * Resolves each BSP provider interface by first asking ServiceFactory for a named service and, if
 * that gives null, falling back to ScaComponentFactory with the interface class and a component
 * name. Every getter does a fresh lookup on each call; the static facades in this package call
 * them once from their static field initialisers. Only the security getter wraps both steps in
 * try/catch, logging at error level and possibly returning null. The other getters let lookup
 * exceptions propagate to the caller.
 */
package org.lorvalix.bsp.service;

import com.inspur.hsf.config.ServiceFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp.share.finance.provider.IFinancialPeriodProvider;
import org.lorvalix.bsp.share.id.provider.IIdProvider;
import org.lorvalix.bsp.share.organization.provider.IOrganProvider;
import org.lorvalix.bsp.share.permit.security.provider.ISecurityProvider;
import org.lorvalix.bsp.share.workCalendar.provider.IWorkdayProvider;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * 工厂方法，用于动态获取bsp组件的接口服务提供类
 * 首先进行高速服务注入，失败则尝试BSP本地服务注入
 */
public class ProviderFactory {
	/**
	 * Used only by getSecurityProvider's error logging.
	 */
	private static Log log = LogFactory.getLog(ProviderFactory.class);
	
	/**
	 * 获得BSP安全框架相关api
	 * @return ISecurityProvider
	 */
	public static ISecurityProvider getSecurityProvider(){
		ISecurityProvider securityProvider = null;
		try {
			//尝试从高速服务引用
			securityProvider = (ISecurityProvider) ServiceFactory.getService("bspSecurityProvider");
		} catch (Exception e) {
			if(log.isErrorEnabled())log.error("无法获取高速服务接口： " + e.getMessage());
		}
		
		// Reached with null both when the service was not found and when the first lookup threw.
		if (securityProvider == null) {
			try {
				//尝试从本地服务引用
				securityProvider = (ISecurityProvider)ScaComponentFactory.getService(ISecurityProvider.class, "securityProvider.securityProvider");
			} catch (Exception e) {
				if(log.isErrorEnabled())log.error("无法获取本地服务接口： " + e.getMessage());
			}
		}
		
		// May be null; SecurityProvider stores this value in its static field without checking.
		return securityProvider;
	}
	
	/**
	 * 获得BSP财务期间相关api
	 * @return IFinancialPeriodProvider
	 */
	public static IFinancialPeriodProvider getFinancialYearService(){
		IFinancialPeriodProvider financialPeriodProvider = null;
		//尝试从高速服务引用
		financialPeriodProvider = (IFinancialPeriodProvider) ServiceFactory.getService("bspFinancialPeriodProvider");
		
		// With no try/catch, an exception from ServiceFactory skips this fallback, and the static
		// initialiser of FinancialYearProvider then fails with ExceptionInInitializerError.
		if (financialPeriodProvider == null) {
			//尝试从本地服务引用
			financialPeriodProvider = (IFinancialPeriodProvider) ScaComponentFactory.getService(IFinancialPeriodProvider.class, "financialPeriodProvider/financialPeriodProvider");
		}
		
		return financialPeriodProvider;
	}

	/**
	 * 获得BSP组织相关api
	 * @return IOrganProvider
	 */
	public static IOrganProvider getOrganProvider(){
		IOrganProvider organProvider = null;
		//尝试从高速服务引用
		organProvider = (IOrganProvider) ServiceFactory.getService("bspOrganProvider");
		
		// Only a null result triggers the local lookup, not an exception.
		if (organProvider == null) {
			//尝试从本地服务引用
			organProvider = (IOrganProvider) ScaComponentFactory.getService(IOrganProvider.class, "OrganProvider.OrganProvider");
		}
		
		return organProvider;
	}
	
	
	/**
	 * 获得BSP工作日相关api
	 * @return IWorkdayProvider
	 */
	public static IWorkdayProvider getWorkdayProvider(){
		IWorkdayProvider workdayProvider = null;
		//尝试从高速服务引用
		workdayProvider = (IWorkdayProvider) ServiceFactory.getService("bspWorkdayProvider");
		
		if (workdayProvider == null) {
			//尝试从本地服务引用
			workdayProvider = (IWorkdayProvider) ScaComponentFactory.getService(IWorkdayProvider.class, "WorkdayProvider/WorkdayProvider");
		}
		
		return workdayProvider;
	}
	
	/**
     * 获得BSP主键相关api
	 * @return IIdProvider  
	 */
	public static IIdProvider getIdProvider(){
		IIdProvider idProvider = null;
		//尝试从高速服务引用
		idProvider = (IIdProvider) ServiceFactory.getService("bspIdProvider");
		
		if (idProvider == null) {
			//尝试从本地服务引用
			idProvider = (IIdProvider) ScaComponentFactory.getService(IIdProvider.class, "IdProvider/IdProvider");
		}
		
		return idProvider;
	}
}
