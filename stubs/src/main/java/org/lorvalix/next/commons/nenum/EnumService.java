/*
 * Stand-in for the framework's EnumService (the maker's framework is not available).
 */
package org.lorvalix.next.commons.nenum;
public interface EnumService { String[] getValues(String enumName); String[] getDescs(String enumName); }
