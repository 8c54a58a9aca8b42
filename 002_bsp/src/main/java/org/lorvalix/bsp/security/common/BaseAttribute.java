package org.lorvalix.bsp.security.common;

/**
 * 待编码的属性，由AttributeEncoder编码为目标形式
 */
public abstract class BaseAttribute {
}
