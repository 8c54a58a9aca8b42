/*
 * Declares ID generation for a named group, either singly or in batches of count values, as int,
 * long or String. The String variants can be scoped by organization id or organization code, and
 * getAllIds lists every ID entry as string maps.
 */
package org.lorvalix.bsp.share.id.provider;

import java.util.List;
import java.util.Map;

public interface  IIdProvider{
    public int nextIntValue(String group);
    public long nextLongValue(String group);
    public String nextStringValue(String group);
    public String nextStringValueByOrganId(String group, String organId);
    public int [] nextIntValues(String group, int count);
    public long [] nextLongValues(String group, int count);
    public String [] nextStringValues(String group, int count);
    public String [] nextStringValueByOrganIds(String group, String organId, 
           int count);
    public String nextStringValueByOrganCode(String group, String organCode);
    public String [] nextStringValueByOrganCode(String group, String organCode, 
          int count);
	List<Map<String, String>> getAllIds();
}
