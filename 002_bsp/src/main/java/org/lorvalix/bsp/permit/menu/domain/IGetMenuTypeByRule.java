/*
 * Pluggable rule that maps a user id to a menu type string through one method, getMenuType.
 */
package org.lorvalix.bsp.permit.menu.domain;

/**
 * 根据接口中方法的返回值来写自定义的判断逻辑，如果满足该逻辑，则系统根据该接口的实现类的全名称，在指定的位置查找该类，
 * 该类是一个resource，只有一个返回值的方法，该方法是写入到menuType表的menutype_cls字段的内容。
 * 如果不存在该类则根据该接口的实现类的全名称插入到meutype表的menutype_cls字段，并创建对应的类
 */
public interface IGetMenuTypeByRule {

	public String getMenuType(String userId);
}
