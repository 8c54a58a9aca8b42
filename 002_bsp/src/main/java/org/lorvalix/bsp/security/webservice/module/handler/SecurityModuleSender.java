/*
 * Handles client-side outgoing messages by building a WS-Security header and attaching it to the
 * envelope, unless the configuration turns this off. excute reads the outflow security map and
 * splits its space-separated items. It then calls the token callback and gives each item's Action
 * a RequestContext holding the message, the header and the map. Server-side messages pass through
 * untouched.
 */
package org.lorvalix.bsp.security.webservice.module.handler;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.security.auth.callback.UnsupportedCallbackException;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.axiom.om.OMElement;
import org.apache.log4j.Logger;
import org.lorvalix.bsp.security.webservice.module.RequestContext;
import org.lorvalix.bsp.security.webservice.security.Action;
import org.lorvalix.bsp.security.webservice.security.OutActionFactory;
import org.lorvalix.bsp.security.webservice.util.Constants;
import org.lorvalix.ws.context.MessageContext;
import org.xml.sax.SAXException;

public class SecurityModuleSender extends SecurityModuleHandler{
    
    private static final Logger log = Logger.getLogger(SecurityModuleSender.class);

	@Override
	public void excute(MessageContext msgContext)
			throws ParserConfigurationException, SAXException, IOException,
			UnsupportedCallbackException {
		//在客户端发送消息处附加额外，服务端接收则不处理
		if(!msgContext.isServerSide()){
			
	        Map<String,String> properties = null;

			properties = getPropertyMap(msgContext);
           
		    // The items entry must be present; its space-separated words select the actions.
		    String items = properties.get(Constants.ITEMS);
	        List<String> itemslist = getItems(items);
	        // A no-security item skips everything, so the envelope gets no header.
	        if(itemslist.contains(Constants.WS_NOSECURITY)){
	            return;
	        }
		    // 调用回调类，结果不使用
	        getTokonContent(msgContext, properties.get(Constants.XML_NAME_MAKETOKENTYPECLASS));
	        // Actions fill the header through the RequestContext. It is added only after all
	        // actions have run, so an exception in any action leaves the envelope unchanged.
	        OMElement header = createSecurityHeader();
	        RequestContext requestContext = new RequestContext(msgContext, header, properties);
	        doSenderAction(requestContext, itemslist);
	        msgContext.getEnvelope().getHeader().addChild(header);
        }
		
	}
	

    protected void doSenderAction(RequestContext requestContext, List<String> items)
            throws ParserConfigurationException, SAXException, IOException,
            UnsupportedCallbackException {

        // Repeats the no-security check so that callers reaching this method directly also skip
        // it.
        if(items.contains(Constants.WS_NOSECURITY)){
            return ;
        }
        // Actions run in item order, and items with no action are only logged at debug level.
        for (String m : items) {
            Action action = OutActionFactory.getAction(m);
            if (action != null) {
                action.doencode(this, requestContext);
            } else {
                if(log.isDebugEnabled()){
                    log.debug("item is not exsit!");
                }
            }
        }
    }
}
