/*
 * Wraps a user name in wsse:Username tags and exchanges it through a TokenCallback, using the
 * message context published by MessageContext.setCurrentMessageContext. On the client it writes
 * the configured user name into the token; on the server it reads the name back out of the token
 * and stores it in the options.
 */
package org.lorvalix.bsp.security.webservice.callback.handler;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.lorvalix.bsp.security.webservice.callback.TokenCallback;
import org.lorvalix.ws.context.MessageContext;

/**
 * 用户名回调处理器
 *
 */
public class UserNamePasswordCallbackHandler implements CallbackHandler {
    /* (non-Javadoc)
     * @see javax.security.auth.callback.CallbackHandler#handle(javax.security.auth.callback.Callback[])
     */
    public void handle(Callback[] callbacks) throws IOException,
            UnsupportedCallbackException {
        for (int i = 0; i < callbacks.length; i++) {
            if (callbacks[i] instanceof TokenCallback) {
                TokenCallback pc = (TokenCallback)callbacks[i];
                MessageContext msgContext = MessageContext.getCurrentMessageContext();
                String nameStart = "<wsse:Username>";
                String nameEnd = "</wsse:Username>";
                if(!msgContext.isServerSide()){
                    String userNanme = msgContext.getOptions().getUserName();
                    pc.setToken(nameStart+userNanme+nameEnd);
                }else {
                    String retutn = pc.getToken();
                    int pos = retutn.indexOf(nameEnd);
                    // The name is cut from the end of the opening tag to the closing tag, so the
                    // token must start with the opening tag. For example,
                    // "<wsse:Username>bob</wsse:Username>" gives start 15 and pos 18, which yields
                    // "bob". If the closing tag is absent, pos is -1 and substring throws.
                    String userNanme = retutn.substring(nameStart.length(), pos);
                    msgContext.getOptions().setUserName(userNanme);
                }
            }
        }
    }
}
