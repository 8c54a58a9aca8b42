/*
 * Shares one static resource bundle for package bsp.ext.location and forwards localized message
 * lookups, with a default value and optional arguments, to it.
 */
package org.lorvalix.bsp.ext.location;

import org.lorvalix.next.i18n.ResourceBundle;

public class Msg {
    public static final ResourceBundle rb = ResourceBundle.getPackageBundle("bsp.ext.location");
    
    public static String getLocaleMsg(String rbKey, String defaultValue) {
        return rb.getLocaleMsg(rbKey, defaultValue);
    }
    
    public static String getLocaleMsg(String rbKey, String defaultValue, Object[] args) {
        return rb.getLocaleMsg(rbKey, defaultValue, args);
    }
}
