package org.lorvalix.bsp.security.saml.util;

import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.lorvalix.bsp.security.idp.profile.SSOProfileHandler;
import org.lorvalix.bsp.security.saml.core.Endpoint;
import org.lorvalix.bsp.security.saml.core.Response;
import org.lorvalix.bsp.security.saml.profile.impl.SSORequestContext;
import org.lorvalix.bsp.security.utils.Base64;
import org.lorvalix.bsp.security.utils.DatatypeHelper;

/**
 * Post编码
 */
public class HTTPPostEncoder
{

    /** Class logger. */
    private final Log log = LogFactory.getLog(SSOProfileHandler.class);

    
    /** Velocity engine used to render the template. */
    private VelocityEngine velocityEngine;

    private String velocityTemplateId;
    /**
     * Constructor.
     * 
     * @param velocityEngine
     *            velocity engine used to render the HTML form for POST encoding
     * @param velocityTemplateId
     *            ID of the template used to generate the HTML form for POST sending
     */
    public HTTPPostEncoder(VelocityEngine velocityEngine, String velocityTemplateId )
    {
        this.velocityEngine = velocityEngine;
        this.velocityTemplateId = velocityTemplateId;
    }

    /**
     * Encode the given context.
     * 
     * @param ssoRequestctx
     *            the current request context
     */
    public void doEncode(SSORequestContext ssoRequestctx)
    {
        // The endpoint is resolved first so the outbound message's Destination matches the URL the
        // form posts to; a missing endpoint throws before anything is written.
        String endpointURL = getEndpointURL(ssoRequestctx);
        ssoRequestctx.getOutboundSAMLMessage().setDestination(endpointURL);

        postEncode(ssoRequestctx, endpointURL);
    }

    /**
     * Post encodes the given request context.
     * 
     * @param ssoRequestctx
     *            the current request context
     * @param endpointURL
     *            endpoint URL to which to encode message
     */
    protected void postEncode(SSORequestContext ssoRequestctx, String endpointURL)
    {
        try
        {
            VelocityContext context = new VelocityContext();
            populateVelocityContext(context, ssoRequestctx, endpointURL);

            HttpServletResponse endpointResponse = ssoRequestctx.getServletResponse();
            Writer writer = new OutputStreamWriter(endpointResponse.getOutputStream(), "UTF-8");

            
            // Template and writer both use UTF-8, matching the bytes the message was
            // Base64-encoded from.
            velocityEngine.mergeTemplate(velocityTemplateId, "UTF-8", context, writer);
            // Flush is needed because the writer buffers; without it part of the form may never
            // reach the response stream.
            writer.flush();
        }
        catch (Exception e)
        {
            // Every failure, including template and I/O errors, is rethrown unchecked, so callers
            // see one exception type.
            throw new RuntimeException("Error creating output document", e);
        }
    }

    /**
     * Populate the Velocity context instance which will be used to render the POST form.
     * 
     * @param context
     *            context instance to be populated
     * @param ssoRequestctx
     *            the current request context
     * @param endpointURL
     *            endpoint URL to which to encode message
     */
    protected void populateVelocityContext(VelocityContext context, SSORequestContext ssoRequestctx,
            String endpointURL)
    {
        log.debug("Encoding action url of: {}" + endpointURL);
        context.put("action", endpointURL);

        try
        {
            // 8: no line breaks in the Base64 output
            String encodedMessage = Base64.encodeBytes(ssoRequestctx.getOutboundSAMLMessage().toXmlString().getBytes("UTF-8"),
                    8);

            //单点登录请求
            if (ssoRequestctx.getServletRequest() != null)
            {
                // Both keys can be set from the same encoded message when a servlet request and an
                // outbound message are both present; the template decides which it uses.
                context.put("SAMLRequest", encodedMessage);
            }
            //单点登录响应
            if (ssoRequestctx.getOutboundSAMLMessage()!= null)
            {
                context.put("SAMLResponse", encodedMessage);
            }
            // Only throws when both are null.
            if(ssoRequestctx.getServletRequest() == null&&ssoRequestctx.getOutboundSAMLMessage() == null)
            {
            	throw new RuntimeException("SAML message is neither a SAML RequestAbstractType or StatusResponseType");
            }
        }
        catch (UnsupportedEncodingException e)
        {
            log.error("UTF-8 encoding is not supported, this VM is not Java compliant.");
            throw new RuntimeException("Unable to encode message, UTF-8 encoding is not supported");
        }

        // An empty or null relay state is left out of the form entirely rather than posted as an
        // empty field.
        String relayState = ssoRequestctx.getRelayState();
        if (checkRelayState(relayState))
        {
            log.debug("Encoding relay state of: {}" + relayState);
            context.put("RelayState", relayState);
        }
    }

    /**
     * Check a message's RelayState; logs a warning if it exceeds 80 bytes.
     * 
     * @param relayState
     *            outbound relay state
     * 
     * @return true if relay state can be used, false otherwise
     */
    protected boolean checkRelayState(String relayState)
    {
        if (!DatatypeHelper.isEmpty(relayState))
        {

            // Length is measured in bytes of the platform default charset, so non-ASCII text
            // reaches the limit with fewer characters; over the limit it is still used.
            if (relayState.getBytes().length > 80)
            {
                log.warn("Relay state exceeds 80 bytes, some application may not support this.");
            }
            return true;
        }

        return false;
    }

    /**
     * Gets the URL to which the message is sent.
     * 
     * @param ssoRequestctx
     *            current request context
     * 
     * @return URL to which the message is sent
     */
    protected String getEndpointURL(SSORequestContext ssoRequestctx)
    {
        Endpoint endpoint = ssoRequestctx.getPeerEntityEndpoint();
        if (endpoint == null)
        {
            throw new RuntimeException("Endpoint for relying party was null.");
        }

        // ResponseLocation wins only for a Response with a non-empty ResponseLocation; otherwise
        // Location is used, and if that is empty too, an exception is thrown.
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

}
