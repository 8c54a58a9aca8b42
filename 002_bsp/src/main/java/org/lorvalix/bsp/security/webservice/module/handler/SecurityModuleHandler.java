/*
 * Attaches security data to outgoing messages as an engine handler. invoke runs the subclass's
 * excute, wraps its checked parser, I/O and callback exceptions in AxisFault, and then lets the
 * flow continue. Helpers read the outflow security parameter map, load a CallbackHandler by class
 * name through the service class loader, and pass it a TokenCallback to get a token string.
 * getMesToTransport takes that token and may run it through a TokenTransform, chosen by comparing
 * the caller's token type with one looked up from the target address. The only state is the
 * HandlerDescription that init stores.
 */
package org.lorvalix.bsp.security.webservice.module.handler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;
import org.apache.axiom.soap.SOAPFactory;
import org.apache.log4j.Logger;
import org.apache.ws.security.WSSecurityException;
import org.apache.ws.security.util.Loader;
import org.lorvalix.bsp.security.webservice.callback.TokenCallback;
import org.lorvalix.bsp.security.webservice.token.TokenTransform;
import org.lorvalix.bsp.security.webservice.token.TokenTransformManager;
import org.lorvalix.bsp.security.webservice.util.Constants;
import org.lorvalix.bsp.security.webservice.util.ModuleUtil;
import org.lorvalix.bsp.security.webservice.util.ServerTokenType;
import org.lorvalix.ws.AxisFault;
import org.lorvalix.ws.context.MessageContext;
import org.lorvalix.ws.description.HandlerDescription;
import org.lorvalix.ws.description.Parameter;
import org.lorvalix.ws.engine.Handler;
import org.xml.sax.SAXException;

public abstract class SecurityModuleHandler implements Handler {
	private static final Logger log = Logger.getLogger(SecurityModuleHandler.class);
	
	/**
	 * 处理器的描述
	 */
	private HandlerDescription handlerDesc;

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.lorvalix.ws.engine.Handler#cleanup()
	 */
	public void cleanup() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.lorvalix.ws.engine.Handler#flowComplete(org.lorvalix.ws.context.MessageContext)
	 */
	public void flowComplete(MessageContext MsgContext) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.lorvalix.ws.engine.Handler#getHandlerDesc()
	 */
	public HandlerDescription getHandlerDesc() {
		// Stays null until init has stored a description.
		return handlerDesc;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.lorvalix.ws.engine.Handler#getName()
	 */
	public String getName() {
		// Subclasses report this same name unless they override it.
		return "SecurityModuleHandler";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.lorvalix.ws.engine.Handler#getParameter(java.lang.String)
	 */
	public Parameter getParameter(String name) {
		// No parameters are exposed, so every lookup gives null.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.lorvalix.ws.engine.Handler#init(org.lorvalix.ws.description.HandlerDescription)
	 */
	public void init(HandlerDescription handlerdesc) {
		this.handlerDesc = handlerdesc;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.lorvalix.ws.engine.Handler#invoke(org.lorvalix.ws.context.MessageContext)
	 */
	public InvocationResponse invoke(MessageContext msgContext)
			throws AxisFault {
		try {
			// Only these four checked exceptions are wrapped; runtime exceptions from excute pass
			// through unwrapped.
			excute(msgContext);
		} catch (ParserConfigurationException e) {
			throw new AxisFault(e.getMessage(), e);
		} catch (SAXException e) {
			throw new AxisFault(e.getMessage(), e);
		} catch (IOException e) {
			throw new AxisFault(e.getMessage(), e);
		} catch (UnsupportedCallbackException e) {
			throw new AxisFault(e.getMessage(), e);
		}

		// CONTINUE lets the engine go on to the next handler in the flow.
		return Handler.InvocationResponse.CONTINUE;

	}

	/**
	 * 用户处理器处理消息
	 * @param msgContext 消息对象
	 * @throws ParserConfigurationException 请对应异常
	 * @throws SAXException 请对应异常
	 * @throws IOException 请对应异常
	 * @throws UnsupportedCallbackException 请对应异常
	 */
	protected abstract void excute(MessageContext msgContext) throws ParserConfigurationException, SAXException, IOException, UnsupportedCallbackException ;
	
	/**
	 * @param model 消息对象
	 */
	protected String getparam0Value(MessageContext model){
		// Matches on local name only, so the namespace is ignored. The first param0 child of the
		// body is taken, and the text of its first child element is returned. For example, a body
		// holding param0 with a child whose text is abc gives abc. If either element is missing,
		// the result is null.
		OMElement body  = model.getEnvelope().getBody();
		Iterator<?> it = body.getChildrenWithLocalName("param0");
		String retMes = null;
		if(it.hasNext()){
			OMElement element = (OMElement)it.next();
			Iterator<?> itp = element.getChildElements();
			if(itp.hasNext()){
				OMElement ele= (OMElement)itp.next();
				retMes = ele.getText();
				System.out.println("=="+ele.getText());
			}
		}
		return retMes;
	} 
	

	
	
	/**
	 * 创建一个空的安全服务头信息
	 * 
	 * @return 返回
	 */
	protected OMElement createSecurityHeader() {
		OMElement element = null;
		// A SOAP header block is made when the default factory is a SOAPFactory, otherwise a plain
		// element. Both are a wsse:Security element in the WS-Security secext namespace, and
		// nothing is added under it here.
		OMFactory fac = OMAbstractFactory.getOMFactory();
		OMNamespace omNs = null;
		if (fac instanceof SOAPFactory) {
			SOAPFactory factory = (SOAPFactory) fac;
			omNs = factory.createOMNamespace("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd","wsse");
			element = factory.createSOAPHeaderBlock("Security",omNs);
		}else{
			omNs = fac.createOMNamespace("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd","wsse");
			element = fac.createOMElement("Security",omNs);
		}
		return element;
	}
	

	/**
	 * 根据类名构造实例
	 * @param msgContext 
	 * @param className 类名
	 * @return
	 * @throws WSSecurityException
	 */
    protected CallbackHandler getClassInstance(MessageContext msgContext ,String className) throws WSSecurityException {
        CallbackHandler instance = null;
        ClassLoader loader = null;
        // A null name is rejected before any class loading.
        if (className == null) {
            throw new RuntimeException("classname is null!");
        }

        Class<?> handlerClass = null;
        String loadClassName = className;
        try {
        	// The class is resolved through the target service's class loader and built through
        	// its no-argument constructor, so it must implement CallbackHandler. A class that
        	// cannot be found becomes a WSSecurityException naming it.
        	handlerClass = Loader.loadClass(getClassLoader(msgContext),loadClassName);
			instance = (CallbackHandler) handlerClass.newInstance();
		} catch (ClassNotFoundException e) {
			throw new WSSecurityException(
					"WSHandler: cannot load password callback class: "
							+ loadClassName, e);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return instance;
    }
	

    protected ClassLoader getClassLoader(Object o){
    	try {
	        // The argument must be a MessageContext that has an AxisService. Any failure here,
	        // including the cast, is rethrown as a RuntimeException.
	        return ((MessageContext)o).getAxisService().getClassLoader();
		} catch (Throwable e) {
			throw new RuntimeException("error");
		}
    }

	/**
	 * 根据回调类名，调用方法获取token
	 * 
	 * @param model
	 * @param className
	 * @return
	 * @throws IOException
	 * @throws UnsupportedCallbackException
	 */
	protected String getTokonContent(MessageContext model, String className)
			throws IOException, UnsupportedCallbackException {
		// Makes this context the current one before the callback runs; the handler itself receives
		// only the TokenCallback.
		MessageContext.setCurrentMessageContext(model);
		System.out.println("userName present:"+(model.getOptions().getUserName() != null));
		TokenCallback token = null;
		Object instance = null;
		instance = getClassInstance(model, className);
		token = new TokenCallback();
		((CallbackHandler)instance).handle(new Callback[] { token });
		// Returns whatever token string the handler left in the callback.
		return token.getToken();
	}
	
    protected List<String> getItems(String items) {
        List<String> list = new ArrayList<String>();
        // Splits on single spaces, so "A  B" gives A, an empty string and B. A null argument
        // throws NullPointerException.
        String[] arrayItems = items.split(" ");
        for (int i = 0; i < arrayItems.length; i++) {
            list.add(arrayItems[i]);
        }
        return list;
    }
    protected String getClientTokenType(List<String> items) {
        String clientTokenType = null;
        // Checks token types in enum declaration order and returns the first one present in items,
        // or null if none is. When several are present, the enum order, not the item order,
        // decides which one is returned.
        for(ModuleUtil.TokenType type : ModuleUtil.TokenType.values()){
            if(items.contains(type.toString())){
                clientTokenType = type.toString();
                break;
            }
        }
        return clientTokenType;
    }
    
    protected Map<String,String> getPropertyMap(MessageContext msgContext) throws ParserConfigurationException, SAXException, IOException{
        // Returns key-value pairs read from the outflow security parameter. The callback class
        // name and the items list are looked up in this map.
        return ModuleUtil.getParametKeyValue(msgContext, Constants.PARAMETER_OUTFLOWSECURITY);
    }
    


	/**
	 * 根据必须的配置文件，获取发送Token
	 * 
	 * @param msgContext
	 * @param properties
	 * @return
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 * @throws UnsupportedCallbackException
	 */
	public String getTokenForSend(MessageContext msgContext, Map<String,String> properties) 
	throws ParserConfigurationException,SAXException,IOException, UnsupportedCallbackException
	{
		// The make-token-type class entry names the CallbackHandler. A missing entry gives a null
		// name, which getClassInstance rejects.
		return getTokonContent(msgContext, properties.get(Constants.XML_NAME_MAKETOKENTYPECLASS));
	}


	@SuppressWarnings("unchecked")
	public String getMesToTransport(MessageContext model, String serverTokenType,
			Map properties) throws ParserConfigurationException,
			SAXException, IOException, UnsupportedCallbackException {
		String retobj = null;
		retobj = getTokenForSend(model, properties);
		String location = ModuleUtil.getLocationTo(model);
		
		// Removes the last path segment and the eight characters plus slash before it, without
		// checking what they spell. For example, a/b/services/Echo has its last slash at 12, and
		// 12-8-1 = 3 gives a/b. That base is the key for the server token type lookup.
		String strlocation = location.substring(0,location.lastIndexOf("/")-"services".length()-1);
		String serverTokenType1 = ServerTokenType.getTokenType(strlocation);
		
		System.out.println("location:"+location);
		System.out.println("serverTokenType:"+serverTokenType1);
		TokenTransform transform = null; 
		String tokenTypeChange = "";
		log.debug("retMes present:"+(retobj != null));
		System.out.println("retMes--1 present:"+(retobj != null));
		// If the lookup gives null or an empty string, no transform applies and the token is
		// returned as produced.
		if(serverTokenType1!=null&&!serverTokenType1.equals("")){
			// serverTokenType is the caller's type. Only a UsernameToken-to-SAMLToken or
			// SAMLToken-to-UsernameToken mismatch gets a converter; any other mismatch leaves the
			// token unchanged.
			if(!serverTokenType.equals(serverTokenType1)){
				//根据客户端和服务端的类型进行转换；
				//发送到服务端的Token类型不同时，开始转换
				if(serverTokenType1.equals(ModuleUtil.TokenType.SAMLToken.toString())){
					if(serverTokenType.equals(ModuleUtil.TokenType.UsernameToken.toString())){
						transform = TokenTransformManager.getTonkenChange(Constants.UNToSAMLTokenChange);
					}
				}else if(serverTokenType1.equals(ModuleUtil.TokenType.UsernameToken.toString())){
					if(serverTokenType.equals(ModuleUtil.TokenType.SAMLToken.toString())){
						transform = TokenTransformManager.getTonkenChange(Constants.SAMLToUNTokenChange);
					} 
				}
				
			}else {
				// When the types match, only UsernameToken gets a transform, found by the enum
				// constant's name rather than a Constants key.
				if(serverTokenType.equals(ModuleUtil.TokenType.UsernameToken.toString())){
					tokenTypeChange = ModuleUtil.TokenType.UsernameToken.name();
					transform = TokenTransformManager.getTonkenChange(tokenTypeChange);
				}
			}
			if(transform != null){
				// The transform's output replaces the token that is returned.
				retobj = transform.changeToken(retobj);
			}
		}
		System.out.println("retMes present:"+(retobj != null));
		
		return retobj;
	}


}
