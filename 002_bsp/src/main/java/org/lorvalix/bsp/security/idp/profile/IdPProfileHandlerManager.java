/*
 * Maps request paths to the SAML profile handlers of the identity provider and picks one for each
 * incoming request. The map is filled once in the constructor, and getProfileHandler only reads
 * it. The lookup key is the request's path info, so a path with no handler yields null.
 * getProfileHandlers hands out the map itself, so entries put into it change later lookups.
 */
package org.lorvalix.bsp.security.idp.profile;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp.security.saml.metadata.IdpMetadata;
import org.lorvalix.bsp.security.saml.profile.ProfileHandler;
import org.lorvalix.bsp.security.saml.profile.ProfileHandlerManager;
import org.lorvalix.bsp.security.saml.profile.impl.AbstractRequestURIMappedProfileHandler;

public class IdPProfileHandlerManager implements
		ProfileHandlerManager {


	/** Class logger. */
	private final Log log = LogFactory.getLog(IdPProfileHandlerManager.class);
	
	
	/**
	 * Keyed by servlet path info, such as "/SLO/SOAP"; each value is a handler built from the IdP
	 * metadata passed to the constructor.
	 */
	private Map<String,  AbstractRequestURIMappedProfileHandler>profileHandlers;
	
	

	/**
	 * Constructor.
	 * @param idpMetadata 
	 *
	 */
	public IdPProfileHandlerManager(final IdpMetadata idpMetadata) {
		//默认声明了几种profile
		profileHandlers = new HashMap<String,  AbstractRequestURIMappedProfileHandler>(){
			private static final long serialVersionUID = -1590674279820909125L;

			{
				// One SSO handler instance serves both SSO paths, and one SLO handler serves all
				// three SLO paths, so handler state is shared across bindings.
				SSOProfileHandler ssoHandler = new SSOProfileHandler(idpMetadata);
				SLOProfileHandler sloHandler = new SLOProfileHandler(idpMetadata);
				
				put("/POST/SSO",  ssoHandler);
				put("/REDIRECT/SSO",  ssoHandler);
				put("/SLO/REDIRECT",  sloHandler);
				put("/SLO/POST",  sloHandler);
				put("/SLO/SOAP",  sloHandler);
				
				
			}
		} ;
	}

	/** {@inheritDoc} */
	public ProfileHandler getProfileHandler(ServletRequest request) {
		HttpServletRequest sreq = (HttpServletRequest) request;
		// Path info holds only the part after the servlet mapping and can be null; a null key
		// finds no entry, so the result is null.
		String requestURI = sreq.getPathInfo();
		
		log.debug("{}: Looking up profile handler for request path=" + requestURI);

		ProfileHandler handler = null;

		ReadWriteLock rwlock = new ReentrantReadWriteLock(true);
		Lock readLock = rwlock.readLock();
		readLock.lock();
		handler = profileHandlers.get(requestURI);
		readLock.unlock();

		if (handler != null) {
			log.debug("{}: Located profile handler of the following type for the request path"
					 );
		} else {
			log.debug("{}: No profile handler registered for request path ");
		}

		return handler;
	}

	/**
	 * @return Returns the profileHandlers.
	 */
	public Map<String,  AbstractRequestURIMappedProfileHandler> getProfileHandlers() {
		// Returns the live map, not a copy.
		return profileHandlers;
	}

	
}
