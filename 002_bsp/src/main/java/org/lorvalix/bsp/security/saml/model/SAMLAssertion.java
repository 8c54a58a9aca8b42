/*
 * Wraps one parsed Assertion and turns its subject name ID, audiences, validity times, issuer and
 * session index into plain values, returning null or an empty list where an optional part is
 * absent. fromResponse takes the first assertion of a Response. validate runs the assertion's own
 * check, then the version and ID rules, then an optional AssertionValidator. That validator
 * receives this wrapper, so it can use the same getters.
 */
package org.lorvalix.bsp.security.saml.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.lorvalix.bsp.security.saml.core.Assertion;
import org.lorvalix.bsp.security.saml.core.Audience;
import org.lorvalix.bsp.security.saml.core.AudienceRestriction;
import org.lorvalix.bsp.security.saml.core.AuthnStatement;
import org.lorvalix.bsp.security.saml.core.Issuer;
import org.lorvalix.bsp.security.saml.core.NameID;
import org.lorvalix.bsp.security.saml.core.Response;
import org.lorvalix.bsp.security.saml.core.Subject;
import org.lorvalix.bsp.security.saml.model.validate.AssertionValidator;

/**
 * Assertion承载验证主体之间某种身份鉴别或声明，表述具体内容取决于登场Statement的格式，
 * Assertion主要包括签发者，主体标识、暂停时间、限制时间、失效时间、登录方式等，该类对
 * 外隐藏了断言对象的具体实现细节，之间对外提供必要的内容信息
 * 
 *
 */
public class SAMLAssertion {
	private  Assertion assertion; 
	
	public Assertion getAssertion() {
		return assertion;
	}

	public SAMLAssertion(Assertion assertion) {
		this.assertion = assertion;
	}
   
	/**
	 * Response实例中生成断言实体
	 * */
	public static SAMLAssertion fromResponse(Response response) {
		// An empty list is rejected here, so callers can rely on getting an assertion; when there
		// are several, only the first is used.
		if(response.getAssertionList().isEmpty()){
			throw new RuntimeException("Didn't get an assertion in ArtifactResponse");
		}
		
		Assertion assertion = (Assertion) response.getAssertionList().get(0);
		return new SAMLAssertion(assertion);
	}
	
	/**
	 * 主体标识
	 * */
	public String getSubjectNameIDValue(){
		String nameIDValue = null;
		// Subject and name ID are both optional; if either is missing the result is null.
		if(assertion.getSubject() != null && assertion.getSubject().getNameID() != null){
			nameIDValue = assertion.getSubject().getNameID().getValue();
		}
		return nameIDValue;
	}
	
	/**
	 * 获取主体
	 * */
	public Subject getSubject(){
		return assertion.getSubject();
	}
   /**
    * 获取主体标识
    * */
	public NameID getSubjectNameID(){
		// Requires a subject: without one this throws NullPointerException, unlike
		// getSubjectNameIDValue.
		return assertion.getSubject().getNameID();
	}
	
	/**
	 * 获取对象
	 * */
	public List<String> getAudience() {
		// Flattens the audience values of every restriction in order and keeps duplicates, so
		// restrictions [A, B] and [C] give [A, B, C]. No Conditions gives an empty list, so the
		// result is never null.
		List<String> audiences = new ArrayList();
		if (assertion.getConditions() == null){
			return audiences;
		}
		for (Iterator iterator = assertion.getConditions().getAudienceRestrictionList().iterator(); iterator.hasNext();) {
			AudienceRestriction ar = (AudienceRestriction) iterator.next();
			for (Iterator iterator2 = ar.getAudienceList().iterator(); iterator2.hasNext();) {
				Audience a = (Audience) iterator2.next();
				audiences.add(a.getValue());
			}

		}

		return audiences;
	}
	
	/**
	 * 获取限制时间
	 * */
	public String getNotOnOrAfter() {
		if (assertion.getConditions() == null){
			return null;
		}
		return assertion.getConditions().getNotOnOrAfter();
	}
	
	/**
	 * 暂停时间
	 * */
	public String getNotBefore() {
		if (assertion.getConditions() == null){
			return null;
		}
		return assertion.getConditions().getNotBefore();
	}
	
	/**
	 * 发布时间
	 * */
	public String getIssueInstant(){
		return assertion.getIssueInstant();
	}
	
	/**
	 * 签发者
	 * */
	public Issuer getIssuer(){
		return assertion.getIssuer();
	}
	
	/**
	 * 签发者对象
	 * */
	public String getIssuerValue(){
		String issuerValue = null;
		if(assertion.getIssuer() != null){
			issuerValue = assertion.getIssuer().getValue();
		}
		return issuerValue;
	}
	
	/**
	 * Assertion 信息验证,配置文件设定权重
	 * */
	  public void validate(AssertionValidator assertionValidator, String peerEntityID, String audience, boolean checkSignature) {
	  
		   // The assertion's own validate(checkSignature) runs before the version check, so its
		   // failures surface first. Only the exact string "2.0" passes, and a null ID is rejected
		   // after that.
		   assertion.validate(checkSignature);
		   if (!"2.0".equals(assertion.getVersion())){
		      throw new RuntimeException("Assertion version number:" + assertion.getVersion());
		   }
		    
		   if (assertion.getID() == null){
		      throw new RuntimeException("Assertion's id is null.");
		   }
		    
		   // Without a validator, peerEntityID and audience have no effect.
		   if (assertionValidator != null){
		      assertionValidator.validate(this, peerEntityID, audience);
		   }
	 }
    
	  /**
	   * 定义状态
	   * */
	  public void validateState() {
		   assertion.getAuthnStatementList();
	  }
	  
	  /**
	   * 获取会话标示
	   * */
	  public String getSessionIndex() {
		  AuthnStatement authnStatement = null;
		 // Only the first AuthnStatement counts; none, or a null first entry, gives null, which
		 // SAMLLogoutRequest rejects.
		 if(assertion.getAuthnStatementList().size()>0){
			authnStatement = (AuthnStatement) assertion.getAuthnStatementList().get(0);
			if(authnStatement!=null){
				return authnStatement.getSessionIndex();
			}
		 }
		 
		 return null;
	  }
	  
	  public String toXmlString(){
		  return null;
	  }
}
