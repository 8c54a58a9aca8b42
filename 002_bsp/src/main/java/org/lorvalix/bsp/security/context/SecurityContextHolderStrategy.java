/*
 * Pluggable storage for the current SecurityContext, offering operations to read, replace and
 * clear it.
 */
package org.lorvalix.bsp.security.context;

/**
 * SecurityContextHolder的一些相关策略定义
 *
 */
public abstract interface SecurityContextHolderStrategy
{
  public abstract void clearContext();
  
  public abstract SecurityContext getContext();
  
  public abstract void setContext(SecurityContext context);
}
