/*
 * Selects a token transform by key from a static map filled at class load. The SAML-to-username
 * constant, the username-to-SAML constant and "UsernameToken" each map to one shared instance, the
 * last building a username token from a bare name.
 */
package org.lorvalix.bsp.security.webservice.token;

import java.util.HashMap;
import java.util.Map;

import org.lorvalix.bsp.security.webservice.token.impl.CreatUsernameToken;
import org.lorvalix.bsp.security.webservice.token.impl.SAMLToUsernameTokenTransform;
import org.lorvalix.bsp.security.webservice.token.impl.UsernameToSAMLTokenTransform;
import org.lorvalix.bsp.security.webservice.util.Constants;

/**
 * 用于处理根据peoperty获取相对应的处理类
 *
 */
public class TokenTransformManager {
	
	public static Map<String, TokenTransform> map=new HashMap<String, TokenTransform>(){{
		put(Constants.SAMLToUNTokenChange, new SAMLToUsernameTokenTransform());
		put(Constants.UNToSAMLTokenChange, new UsernameToSAMLTokenTransform());
		put("UsernameToken", new CreatUsernameToken());
		
	}};
	
	/**
	 * Exact key lookup. An unknown key returns null, so the caller must check before calling
	 * changeToken.
	 */
	public static TokenTransform getTonkenChange(String str){
		return map.get(str);
	}

}
