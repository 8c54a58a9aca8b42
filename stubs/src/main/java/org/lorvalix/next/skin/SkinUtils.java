package org.lorvalix.next.skin;
public class SkinUtils { public static String getImagePath(javax.servlet.ServletRequest r){return null;} }
