/*
 * Keeps service-provider session state in three in-memory maps: local session id to SAML
 * assertion, identity-provider session index to local id, and local id to request id. put and
 * registerRequestId fill these maps, and the two clean methods remove one session from all three.
 * Every method but read holds the instance lock.
 */
package org.lorvalix.bsp.security.sp.session.impl;

import java.util.HashMap;
import java.util.Map;

import org.lorvalix.bsp.security.saml.model.SAMLAssertion;
import org.lorvalix.bsp.security.session.SPSessionHandler;

public class DefaultSessionHandler implements SPSessionHandler{
	
	private Map<String,SAMLAssertion> assertionMap = new HashMap<String,SAMLAssertion>();
	private Map<String,String> idpSessionIdtoLocalMap = new HashMap<String,String>();
	private Map<String,String> localSessionIdtoRequestMap = new HashMap<String,String>();
	
	public synchronized SAMLAssertion get(String localSessionId){
		return assertionMap.get(localSessionId);
	}

	public synchronized void put(String localSessionId, SAMLAssertion assertion) {
		// A repeated session index is repointed to the newer local session id, which leaves the
		// older assertion unreachable by index.
		String idpSessionId = assertion.getSessionIndex();
		idpSessionIdtoLocalMap.put(idpSessionId, localSessionId);
		assertionMap.put(localSessionId, assertion);
	}

	public synchronized String getNameId(String localSessionId) {
		return assertionMap.get(localSessionId).getSubjectNameIDValue();
	}

	public synchronized void cleanByIDPSession(String idpSessionId) {
		// An unknown index gives a null local id, so the removals below find nothing and change no
		// map.
		String localSessionId = idpSessionIdtoLocalMap.get(idpSessionId);
		assertionMap.remove(localSessionId);
		idpSessionIdtoLocalMap.remove(idpSessionId);
		localSessionIdtoRequestMap.remove(localSessionId);
	}

	public synchronized void cleanByLocalSession(String localSessionId) {
		// Needs a stored assertion for this local id, since its session index is what locates the
		// reverse entry to drop.
		String idpSessionId = assertionMap.get(localSessionId).getSessionIndex();
		idpSessionIdtoLocalMap.remove(idpSessionId);
		assertionMap.remove(localSessionId);
		localSessionIdtoRequestMap.remove(localSessionId);
	}

	/**
	 * Like the methods above, this and the next two are synchronized, so they do not race with
	 * the cleaning methods.
	 */
	public synchronized String getRequestId(String localSessionId) {
		return localSessionIdtoRequestMap.get(localSessionId);
	}

	public synchronized void registerRequestId(String localSessionId, String requestId) {
		localSessionIdtoRequestMap.put(localSessionId, requestId);
	}

	public synchronized SAMLAssertion getByIdpsession(String idpSessionId) {
		String localSessionId = idpSessionIdtoLocalMap.get(idpSessionId);
		return assertionMap.get(localSessionId);
	}
	
	public void read(){
		System.out.println(this+":"+assertionMap);
    }

}
