/*
 * Chooses at class load which IGetBspInfo implementation serves the user's info, and forwards the
 * static calls to it. The adapter name comes from BspConstants.bspShareAdapter and defaults to
 * "BSP5". "BSP3" is fetched as an SCA service, while other names are mapped to a class that is
 * instantiated reflectively.
 */
package org.lorvalix.bsp.security.context;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp.util.BspConstants;
import org.lorvalix.bsp.util.StringUtil;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * 
 * 通过设置代理的方式在BSP3环境的时候可以不改变接口的情况下，直接替换BSP5的实现
 *
 */
public class GetBspInfo implements Serializable{
	
	private static IGetBspInfo getBspInfo;
	
	/**
	 * Maps adapter name to implementation class name. The keys are upper-case because the
	 * configured name is upper-cased before lookup.
	 */
	private static Map<String,String> bspInfoAdapters = new HashMap<String,String>();
	
	private static final Log log = LogFactory.getLog(GetBspInfo.class);
	private static final long serialVersionUID = 4408926212855885164L;

	static{
		bspInfoAdapters.put("BSP5", "org.lorvalix.bsp.security.context.impl.Bsp5GetBspInfo");
		bspInfoAdapters.put("AGENT", "org.lorvalix.bsp.agent.context.AgentGetBspInfo");
		//获取系统兼容的BSP版本
		String adapter = BspConstants.bspShareAdapter;
		if(StringUtil.isEmptyString(adapter)){
			//默认为BSP5版本
			adapter = "BSP5";
		}
		adapter = adapter.toUpperCase();
		if("BSP3".equalsIgnoreCase(adapter)){
			getBspInfo =
					(IGetBspInfo) ScaComponentFactory.getService(IGetBspInfo.class,
							"bsp3GetBspInfo/bsp3GetBspInfo");			
		}else{
			// Any loading failure is logged and rethrown unchecked, so the class fails to
			// initialise.
			try {
				Class clazz = Class.forName(bspInfoAdapters.get(adapter));
				getBspInfo =(IGetBspInfo) clazz.newInstance();
			} catch (ClassNotFoundException e) {
				if (log.isErrorEnabled())
					log.error(e.getMessage(), e);
				throw new RuntimeException(e);
			} catch (InstantiationException e){				
				if (log.isErrorEnabled())
					log.error(e.getMessage(), e);
				throw new RuntimeException(e);
			} catch (IllegalAccessException e){
				if (log.isErrorEnabled())
					log.error(e.getMessage(), e);
				throw new RuntimeException(e);
			}
		}
	}
	
	public static BspInfo getBspInfo(HttpServletRequest request) {
		BspInfo info	= null;
		
		// Errors from the adapter are logged and swallowed; callers receive null.
		try {
			info	= getBspInfo.getBspInfo(request);
		} catch (Exception e) {
			log.error(e, e);
		}
		
		return info;
	}

	public static BspInfo getBspInfo() {
		BspInfo info	= null;
		
		try {
			info	= getBspInfo.getBspInfo();
		} catch (Exception e) {
			log.error(e, e);
		}
		
		return info;
	}

	public static String getFunctionCode(){
		// Unlike the two getters, this passes exceptions straight to the caller.
		return getBspInfo.getFunctionCode();
	}

}
