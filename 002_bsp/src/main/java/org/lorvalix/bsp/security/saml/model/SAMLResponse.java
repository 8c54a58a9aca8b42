/*
 * Wraps a SAML Response that is rebuilt from the SAMLResponse parameter of an HTTP request and
 * parsed by ResponseParser. POST input is Base64 only, while redirect input is Base64 followed by
 * raw inflate. Accessors pick out the assertion and the identity provider's entity ID.
 * validateResponse adds assertion-presence and optional validator checks on top of the superclass
 * check. isPassive recognises a Responder/NoPassive failure, which validateResponse lets through
 * without an assertion.
 */
package org.lorvalix.bsp.security.saml.model;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.cert.Certificate;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.lorvalix.bsp.security.saml.core.Assertion;
import org.lorvalix.bsp.security.saml.core.Issuer;
import org.lorvalix.bsp.security.saml.core.Response;
import org.lorvalix.bsp.security.saml.model.validate.ResponseValidator;
import org.lorvalix.bsp.security.saml.xml.ResponseParser;
import org.lorvalix.bsp.security.utils.Base64;

/**
 * 构造Response实例，可据登陆认证请求Request，运行状态，消息接受地址等数据构建，若有断言信息，
 * 也可在此类中封装，内容一般包括状态码，状态码详细描述，响应Id，产生时间，断言等
 * 
 *
 */
public class SAMLResponse extends SAMLAbstractResponse {
	
	private static final Logger log = Logger.getLogger(SAMLResponse.class);
	private Response response;
	private SAMLAssertion assertion;
	
	public SAMLResponse(Response response) {
		super(response);
		this.response = response;
	}
	
	
	/**
	 * 获取断言信息
	 * */
	public SAMLAssertion getAssertion(){
		// Returns the stored assertion when one is set; otherwise a new one is built from the
		// response on every call.
		SAMLAssertion  sAssertion = null;
		if(assertion!=null){
			if(log.isDebugEnabled()){
				log.debug("Found encrypted assertion, returning decrypted");
			}
			sAssertion = assertion;
		}else{
			sAssertion = SAMLAssertion.fromResponse(response);
		}
		return sAssertion;
	}
	
	
	/**
	 * 获取身份验证方提供的编号
	 * */
	public String getIdpEntityId(){
		Issuer issuer = null;
		// The first assertion's issuer takes precedence, the response's own issuer is the
		// fallback, and having neither throws.
		if(!response.getAssertionList().isEmpty()){
			issuer = ((Assertion) response.getAssertionList().get(0)).getIssuer();
		}
		if(issuer==null){
			issuer = response.getIssuer();
		}
	    
	    if (issuer == null)
	    {
	      throw new RuntimeException("SAML Response does not contain a issuer, this is required for unsolicited Responses");
	    }
	    
	    return issuer.getValue();
	}
	
	/**
	 * Response数据验证
	 * */
	public void validateResponse(ResponseValidator responseValidator, String peerentityID, Certificate SignVerificationCert, boolean checkSignature) {
		// The superclass check runs first, with a null audience URI.
		validateResponse(null, peerentityID, checkSignature);

		// A response with no assertions passes only as a NoPassive failure. For example, Responder
		// with a nested NoPassive and no assertions passes, while Success with no assertions
		// throws.
		if (response.getAssertionList().isEmpty() && !isPassive()){
			throw new RuntimeException("Response must contain an Assertion. If the Response contains an encrypted Assertion, decrypt it before calling validate.");
		}
		if (responseValidator != null){
			responseValidator.validate(this);
		}
		 
	}
	
	/**
	 * 判断是否为被动认证失败(NoPassive)的响应
	 * */
	public boolean isPassive(){
		 // Both levels must match: the top code is Responder and the nested code is NoPassive. A
		 // missing nested code gives false.
		 return "urn:oasis:names:tc:SAML:2.0:status:Responder".equals(response.getStatus().getStatusCode().getValue()) && response.getStatus().getStatusCode().getStatusCode() != null && "urn:oasis:names:tc:SAML:2.0:status:NoPassive".equals(response.getStatus().getStatusCode().getStatusCode().getValue());
	}
	
	
	/**
	 * get Response form HttpServletRequest
	 * */
    public static SAMLResponse fromHttpRedirect(HttpServletRequest request){
    	String base64DecodedResponse = request.getParameter("SAMLResponse");
		 String decodedResponse = null;
		 try {
			 // Base64 decode, then raw inflate, then interpret the bytes as UTF-8 text.
			 decodedResponse = new String(inflate(Base64.decode(base64DecodedResponse)),"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        ResponseParser parser = new ResponseParser();
        Response responseObject=parser.responseParse(decodedResponse);
        return new SAMLResponse(responseObject);
    }
    
    private static byte[] inflate(byte[] data) {
        // nowrap=true matches the raw DEFLATE form of the redirect binding.
        Inflater inflater = new Inflater(true);
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                // Zero output while the inflater needs input or a dictionary means truncated data,
                // so the loop ends and keeps only the bytes gathered so far.
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buf, 0, n);
            }
        } catch (DataFormatException e) {
            throw new RuntimeException(e);
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }
    
    /**
     * get SAMLResponse object from HttpServletRequest
     * */
    public static SAMLResponse fromHttpPost(HttpServletRequest request){
		
		String base64Encoded = request.getParameter("SAMLResponse");
		// A missing parameter is rejected before any decoding is attempted.
		if (base64Encoded == null){
		      throw new IllegalStateException("SAMLResponse parameter cannot be null");
	    }
		
		String xmlString = null;
		try {
			   xmlString = new String(Base64.decode(base64Encoded), "UTF-8");
			  
		 }catch (UnsupportedEncodingException e) {
			 throw new RuntimeException(e);
		}
		
		ResponseParser parser = new ResponseParser();
		Response responseObject=parser.responseParse(xmlString);
		return new SAMLResponse(responseObject);
		
	}

	
}
