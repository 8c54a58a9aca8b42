/*
 * Reads user entries from an LDAP directory through JNDI, using settings loaded once from
 * BspConfig when the single shared instance is built. Each getUsers call binds with simple
 * credentials and runs a subtree search under the configured base DN. It turns each search result
 * into a map from every configured attribute name to one value of that attribute. It then closes
 * the enumeration and context before returning the list.
 */
package org.lorvalix.bsp.permit.pap.ldap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp.util.BspConfig;

public class LDAPConnection {

	private Log log = LogFactory.getLog(LDAPConnection.class);
	private String url, baseDN, user, pwd, filter;
	/**
	 * JNDI provider class shipped with the JDK, used as the initial context factory in connect.
	 */
	private String FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";
	/**
	 * Set by connect and closed in the finally block of getUsers, so no connection is held between
	 * calls.
	 */
	private LdapContext ctx = null;
	private Hashtable<String, String> env = null;
	private Control[] connCtls = null;
	private String[] attributes;
	

	/**
	 * Created eagerly when the class loads, so configuration is read once and later changes are
	 * not picked up.
	 */
	private static LDAPConnection instance = new LDAPConnection();

	private LDAPConnection() {
		url = BspConfig.getString("LDAP.DIRECTORYURL");
		user = BspConfig.getString("LDAP.ADMINISTRTOR");
		pwd=BspConfig.getString("LDAP.PASSWORD");
		baseDN = BspConfig.getString("LDAP.SEARCHBASEDN");
		filter = BspConfig.getString("LDAP.FILTER");
		// A semicolon-separated list, e.g. "uid;cn" gives {"uid","cn"}. An entry that lacks one of
		// these attributes gets a null value for it.
		attributes = BspConfig.getString("LDAP.ATTRIBUTES").split(";");
		// A missing or empty filter falls back to matching every entry under the base DN.
		if (filter == null || "".equals(filter))
			filter = "objectclass=*";
	}

	public static LDAPConnection getInstance() {
		if (instance == null)
			instance = new LDAPConnection();

		return instance;
	}

	/**
	 * Rebuilds the environment on every call; a failed bind is only printed and leaves ctx as it
	 * was.
	 */
	private void connect() {
		env = new Hashtable<String, String>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, FACTORY);
		env.put(Context.PROVIDER_URL, url);
		env.put(Context.SECURITY_AUTHENTICATION, "simple");
		env.put(Context.SECURITY_CREDENTIALS, pwd);
		env.put(Context.SECURITY_PRINCIPAL, user);
		try {
			ctx = new InitialLdapContext(env, connCtls);
		} catch (AuthenticationException e) {
			System.out.println("Authentication faild: " + e.toString());
		} catch (Exception e) {
			System.out.println("Something wrong while authenticating: " + e.toString());
		}
	}

	public List<Map> getUsers(){

		List<Map> list  =new ArrayList<Map>();
		connect();
		NamingEnumeration results = null;
		try {
			SearchControls searchCtrl = new SearchControls();
			searchCtrl.setReturningAttributes(attributes);
			// Subtree scope covers the base entry and all its descendants, not only direct
			// children.
			searchCtrl.setSearchScope(SearchControls.SUBTREE_SCOPE);
			results = ctx.search(baseDN, filter, searchCtrl);
			
			if(results==null)
				log.debug("Have no NamingEnumeration.");
			if(!results.hasMoreElements())
				log.debug("Have no element.");
			while (results != null && results.hasMoreElements()) {
				Object obj = results.nextElement();
				if (obj instanceof SearchResult) {
					SearchResult searchResult = (SearchResult) obj;
					Attributes attrs = searchResult.getAttributes();
					Map map = new HashMap();
					for(int i=0; i<attributes.length;i++){
						// Attribute.get() returns a single value, so a multi-valued attribute
						// contributes only one of its values to the map.
						map.put(attributes[i], attrs.get(attributes[i]) == null ? null : attrs.get(attributes[i]).get());
					}
					list.add(map);
				
				} else {
					System.out.println(obj);
				}
			}
		} catch (Exception e) {
			// Naming failures are rethrown unchecked with an empty message, and the finally block
			// still closes the enumeration and context.
			throw new RuntimeException("", e);
		} finally {
			// Each close has its own try, so a failure closing the enumeration does not stop the
			// context from being closed.
			try {
				if (results != null)
					results.close();
			} catch (Exception e) {
				log.debug(e);
			}
			try {
				if (ctx != null)
					ctx.close();
			} catch (Exception e) {
				log.debug(e);
			}
		}

		log.debug(list);
		return list;
	}
	
	/**
	 * Runs one search with the configured settings; the resulting list appears only in the debug
	 * log.
	 */
	public static void main(String args[]){
		LDAPConnection lc = LDAPConnection.getInstance();
		lc.getUsers();
		
	}
}
