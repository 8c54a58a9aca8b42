package org.lorvalix.bsp.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.lorvalix.next.data.ParameterSet;

/**
 * 這個工具類是將ParameterSet 轉化爲相應的Map ,爲了js頁面取值方便就不在封裝
 *
 */
public class ParamSetToMap {
	/**
	 * 自己的Map 封装器
	 * @param paramSet 页面传来的参数
	 * @return 一个Map
	 */
	public static Map paramSetToMap(ParameterSet paramSet){
		Map map=new HashMap();
		Set<String> set=(Set<String>)(Set)paramSet.keySet();
		for (String key:set) {
			map.put(key, paramSet.getParameter(key));
		}
		return map;
	}
}
