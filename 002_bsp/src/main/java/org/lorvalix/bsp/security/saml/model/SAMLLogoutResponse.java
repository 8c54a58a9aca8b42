/*
 * Wraps a SAML 2.0 logout response and moves it in and out of HTTP requests. buildLogoutResponse
 * assembles a new LogoutResponse from an optional incoming logout request, validates it and wraps
 * it. fromHttpRedirect and fromHttpPost rebuild a response from the SAMLResponse request parameter
 * and parse it with ResponseParser: the redirect form is Base64-decoded and then raw-inflated,
 * while the POST form is Base64 only. getRedirectURL goes the other way, turning the held response
 * back into XML, deflating and Base64-encoding it, and attaching it with RelayState to the
 * response's destination.
 */
package org.lorvalix.bsp.security.saml.model;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.zip.Inflater;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.lorvalix.bsp.security.exception.support.MakeLogOutResponseErrorException;
import org.lorvalix.bsp.security.saml.core.LogoutResponse;
import org.lorvalix.bsp.security.saml.util.Credential;
import org.lorvalix.bsp.security.saml.util.Pair;
import org.lorvalix.bsp.security.saml.util.URLBuilder;
import org.lorvalix.bsp.security.saml.xml.ResponseParser;
import org.lorvalix.bsp.security.utils.Base64;
import org.lorvalix.bsp.security.utils.SAMLUtil;
import org.lorvalix.bsp.util.DateUtil;

/**
 * 由身份提供方发出响应信息，通知服务提供方单点登出成功
 * 
 *
 */
public class SAMLLogoutResponse extends SAMLAbstractResponse {
	
	private static final Logger log = Logger.getLogger(SAMLLogoutResponse.class);
	/**
	 * The same object passed to the superclass constructor; getIssuer, getRedirectURL and
	 * getLogoutResponse all read this reference.
	 */
	private LogoutResponse logoutResponse;
	
	public SAMLLogoutResponse(LogoutResponse logoutResponse) {
		super(logoutResponse);
		this.logoutResponse = logoutResponse;
	}
	
	
	/**
	 * 生成LogoutResponse实体
	 * Response 运营状态格式化输出
	 * */
	 public static SAMLLogoutResponse buildLogoutResponse(SAMLLogoutRequest request,String status,String consent,String issuerValue,String destination){
		 
		 // Each call generates a new ID and issue instant, and the version is fixed at "2.0".
		 LogoutResponse response = new LogoutResponse();
		 response.setID(SAMLUtil.generateUUID());
		 response.setIssueInstant(DateUtil.getCurrentDateTime());
		 response.setVersion("2.0");
		 // A null status falls back to the Success status URI, so every built response carries a
		 // status.
		 response.setStatus(SAMLUtil.createStatus(status != null?status:"urn:oasis:names:tc:SAML:2.0:status:Success"));
		 
		 // InResponseTo is filled only when a request is supplied; with a null request it is left
		 // unset.
		 if(request != null ){
			 response.setInResponseTo(request.getId());
		 }
		 
		 
		 response.setIssuer(SAMLUtil.createIssuer(issuerValue));
		 response.setDestination(destination);
		 
		 if(consent != null){
			 response.setConsent(consent);
		 }
		 
		 // A non-null status other than Success is only logged, and the response is still built
		 // and returned with that status.
		 if(status !=null && !"urn:oasis:names:tc:SAML:2.0:status:Success".equals(status)){
			 log.error("Invalid <LogoutRequest>: " +consent);
		 }
		 
		 if (log.isDebugEnabled()){
			 log.debug("Validate the logoutResponse...");
		 }
		    
		      
		 // Validation runs only after every field above is set, so it sees the final issuer,
		 // destination, status and consent.
		 response.validate(true);
		    
		 if (log.isDebugEnabled()){
		      log.debug("...OK");
		 }
			   
		 return new SAMLLogoutResponse(response);
	}
	
	 public static SAMLLogoutResponse fromHttpRedirect(HttpServletRequest request){
		 String relayState = request.getParameter("RelayState");
         String SAMLRequest = request.getParameter("SAMLRequest");
         // The redirect binding carries the message deflated and then Base64-encoded, so decoding
         // has to come before inflating.
         String base64DecodedResponse = inflate(Base64.decode(request.getParameter("SAMLResponse")));
         ResponseParser parser = new ResponseParser();
        LogoutResponse responseObject= parser.logoutResponseParse(base64DecodedResponse);
		 
         return new SAMLLogoutResponse(responseObject);
	 }


	@Override
	public void validateResponse(String peerEntityID, String audienceURI,
			boolean validateDigestBindingOnly) {
		super.validateResponse(peerEntityID, audienceURI, validateDigestBindingOnly);
	}


	/**
	 * Returns null when the response has no Issuer element instead of throwing.
	 */
	public String getIssuer(){
		String issuer = null;
		if(logoutResponse.getIssuer()!=null){
		    issuer = logoutResponse.getIssuer().getValue();
		}
		return issuer;
	}
	
	
	/**
	 * Any failure while decoding or parsing, including the RuntimeException raised inside, ends up
	 * wrapped in MakeLogOutResponseErrorException by the outer catch.
	 */
	public static SAMLLogoutResponse fromHttpPost(HttpServletRequest request){
		LogoutResponse responseObject = null;
		
		try {
			String base64Encoded = request.getParameter("SAMLResponse");
			 
			 String xmlString = null;
				try {
					   xmlString = new String(Base64.decode(base64Encoded), "UTF-8");
					  
				 }catch (UnsupportedEncodingException e) {
					 throw new RuntimeException(e);
				}

			 
			 ResponseParser parser = new ResponseParser();
			 responseObject = parser.logoutResponseParse(xmlString);
			
		} catch (Exception e) {
			throw new MakeLogOutResponseErrorException("Get LogoutResponse Object error", e);
		}
		return new SAMLLogoutResponse(responseObject);
	}
	
	public String getRedirectURL(Credential credential,String relayState){
		if (log.isDebugEnabled()){
		      log.debug("Setting RelayState..:" + relayState);
		}
	 
		try {
			// Serializing, deflating and Base64-encoding happen in one call, and any exception
			// from them is rethrown unchecked.
			String redirectURL = buildRedirectURL(SAMLUtil.deflateAndBase64Encodefor(logoutResponse.toXmlString()), relayState, credential);
						  
			return  redirectURL;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	 private String buildRedirectURL(String redirectString, String relayState, Credential credential)
	  {
	    if (log.isDebugEnabled()) {
	      log.debug("Building URL to redirect client to: " + logoutResponse.getDestination());
	    }
	    
	    URLBuilder urlBuilder = new URLBuilder(logoutResponse.getDestination());
	    List queryParams = urlBuilder.getQueryParams();
	    // Clearing first leaves SAMLResponse and RelayState as the only entries in the parameter
	    // list that buildURL uses.
	    queryParams.clear();
	    queryParams.add(new Pair("SAMLResponse", redirectString));
	    queryParams.add(new Pair("RelayState", relayState));
	    
	    return urlBuilder.buildURL();
	  }
	 
	private static String inflate(byte[] data) {
		// nowrap=true reads raw DEFLATE data with no zlib header or checksum, which is the form
		// the redirect binding uses.
		Inflater inflater = new Inflater(true);
		try {
			inflater.setInput(data);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			while (!inflater.finished()) {
				int n = inflater.inflate(buf);
				// Stops when nothing was produced and the inflater wants more input or a
				// dictionary, so truncated data ends the loop instead of spinning forever; the
				// output gathered so far is then returned.
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					break;
				}
				out.write(buf, 0, n);
			}
			return new String(out.toByteArray(), "UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			// Releases the inflater's native resources whether inflating succeeds or throws.
			inflater.end();
		}
	}

	public LogoutResponse getLogoutResponse(){
		return logoutResponse;
	}
	 
}
