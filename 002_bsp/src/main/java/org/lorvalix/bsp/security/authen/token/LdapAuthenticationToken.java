/*
 * Holds a username, password and domain for LDAP login as plain strings; the domain alone can be
 * replaced after construction through setDomain.
 */
package org.lorvalix.bsp.security.authen.token;

public class LdapAuthenticationToken extends AbstractAuthenticationToken {

	private String credentials;
	private String principal;
	private String domain;
	
	public LdapAuthenticationToken(String principal, String credentials,String domain) {
		this.credentials = credentials;
		this.principal = principal;
		this.domain=domain;
	}
	
	@Override
	public String getCredentials() {
		return credentials;
	}

	@Override
	public String getPrincipal() {
		return principal;
	}
	
	/**
	 * Replaces the base form, so stored details are not printed here.
	 */
	public String toString(){
		StringBuffer sb=new StringBuffer();
		sb.append("username=").append(getPrincipal());
		sb.append(",pwd=").append(getCredentials());
		sb.append(",domain=").append(getDomain());
		return sb.toString();
	}
	
	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	/**
	 * Overrides the base getter, so this token reports null details even after setDetails has
	 * stored a value.
	 */
	public Object getDetails() {
		return null;
	}

}
