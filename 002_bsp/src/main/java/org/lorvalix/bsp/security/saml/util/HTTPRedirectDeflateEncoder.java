package org.lorvalix.bsp.security.saml.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp.security.idp.profile.SSOProfileHandler;
import org.lorvalix.bsp.security.saml.core.Endpoint;
import org.lorvalix.bsp.security.saml.core.Response;
import org.lorvalix.bsp.security.saml.profile.impl.SSORequestContext;
import org.lorvalix.bsp.security.utils.Base64;
import org.lorvalix.bsp.security.utils.DatatypeHelper;

/**
 * 重定向编码
 */
public class HTTPRedirectDeflateEncoder
{
    /** Class logger. */
    private final Log log = LogFactory.getLog(SSOProfileHandler.class);
    
    /**
     * Constructor.
     *
     */
    public HTTPRedirectDeflateEncoder( )
    {
        super();
    }

    /**
     * Encodes the message in the message context using the HTTP-Redirect DEFLATE Encoding specification.
     *
     * @param ssoRequestctx the current request context
     */
    public void doEncode(SSORequestContext ssoRequestctx)
    {
        String endpointURL = getEndpointURL(ssoRequestctx);

        // Destination is set before serialising so it is part of the deflated XML.
        setResponseDestination(ssoRequestctx.getOutboundSAMLMessage(), endpointURL);

        String encodedMsg = deflateAndBase64Encode(ssoRequestctx.getOutboundSAMLMessage().toXmlString());

        String redirectURL = buildRedirectURL(ssoRequestctx, endpointURL, encodedMsg);
        
        // The transport is the servlet response the user agent is redirected through.
        HttpServletResponse response = ssoRequestctx
					.getOutboundMessageTransport();
        
        try
        {
			response.sendRedirect(redirectURL);
		}
        catch (IOException e)
        {
        	// IOException is wrapped unchecked so doEncode declares no checked exceptions.
        	throw new RuntimeException(e);
		}
    }

    protected String getEndpointURL(SSORequestContext ssoRequestctx)
    {
        Endpoint endpoint = ssoRequestctx.getPeerEntityEndpoint();
        if (endpoint == null)
        {
            throw new RuntimeException("Endpoint for relying party was null.");
        }

        // Same selection as the POST encoder: ResponseLocation for a Response with a non-empty
        // ResponseLocation, else Location, else an exception.
        if (ssoRequestctx.getOutboundMessage() instanceof Response &&
                !DatatypeHelper.isEmpty(endpoint.getResponseLocation()))
        {
            return endpoint.getResponseLocation();
        }

        if (!DatatypeHelper.isEmpty(endpoint.getLocation()))
        {
            return endpoint.getLocation();
        }
        else
        {
            throw new RuntimeException("Relying party endpoint location was null or empty.");
        }
    }

    /**
     * Sets the endpoint URL as the destination of the SAML response.
     *
     * @param response SAML response to be encoded.
     * @param endpointURL endpoint URL to which the encoded message should be sent
     */
    protected void setResponseDestination(Response response, String endpointURL)
    {
    	response.setDestination(endpointURL);
    }

    /**
     * Builds the redirect URL used to redirect the user agent to the relying party.
     *
     *
     * @param endpointURL endpoint URL to which the encoded message should be sent
     * @param encodedMessage deflated, base64 encoded SAML message
     *
     * @return URL to which to redirect the user agent
     */
    protected String buildRedirectURL(SSORequestContext ssoRequestctx, String endpointURL, String encodedMessage) {
        log.debug("Building URL to redirect client to");
       
        URLBuilder urlBuilder = new URLBuilder(endpointURL);

        List<Pair<String, String>> queryParams = urlBuilder.getQueryParams();
        // Any query parameters already on the endpoint URL are dropped, so the result carries only
        // SAMLResponse and, optionally, RelayState.
        queryParams.clear();

        //单点登录响应
        queryParams.add(new Pair<String, String>("SAMLResponse", encodedMessage));

        String relayState = ssoRequestctx.getRelayState();
        if (checkRelayState(relayState))
        {
        	queryParams.add(new Pair<String, String>("RelayState", relayState));
        }
        
        return urlBuilder.buildURL();
    }

    /**
     * Check that a relay state does not exceed the allowed 80 characters. Logs an error and rejects the relay state
     * if it exceeds this limit.
     *
     * @param relayState outbound relay state
     *
     * @return true if relay state can be used, false otherwise
     */
    protected boolean checkRelayState(String relayState)
    {
        if (!DatatypeHelper.isEmpty(relayState))
        {

        // Unlike the POST encoder, a relay state over 80 bytes (default charset) is rejected here
        // and left out of the URL.
        if (relayState.getBytes().length > 80) {
        	if (log.isErrorEnabled())
            log.error("Run up to 80characters.");
            return false;
        }

        return true;
    }
    
    return false;
    }

    /**
     * Deflate (raw DEFLATE, no ZLIB wrapper) then base64 encode (no line breaks) the SAML protocol flow.
     *
     * @param messageStr SAML protocol message
     *
     * @return the encoded message
     */
    protected String deflateAndBase64Encode(String messageStr)
    {
        log.debug("Deflating and Base64 encoding SAML message");
        
        try {
            ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
            // The second argument true means nowrap: raw DEFLATE with no ZLIB header or checksum.
            Deflater deflater = new Deflater(Deflater.DEFLATED, true);
            DeflaterOutputStream deflaterStream = new DeflaterOutputStream(bytesOut, deflater);
            deflaterStream.write(messageStr.getBytes("UTF-8"));
            // finish() must come before toByteArray(), or the compressed data is incomplete.
            deflaterStream.finish();

            // 8: no line breaks in the Base64 output
            return Base64.encodeBytes(bytesOut.toByteArray(), 8);
        } catch (IOException e) {
            throw new RuntimeException("Unable to DEFLATE and Base64 encode SAML message", e);
        }
    }
}
