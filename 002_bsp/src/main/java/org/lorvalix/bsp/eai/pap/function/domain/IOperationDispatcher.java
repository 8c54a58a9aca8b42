/*
 * Creates, updates or deletes operations for an application code, taking XML for create and
 * update.
 */
package org.lorvalix.bsp.eai.pap.function.domain;

/**
 * 操作的接口定义
 */
public interface IOperationDispatcher {

    String create(String appCode, String xmlString);

    String update(String appCode, String xmlString);

    String delete(String appCode, String operationCode);
}
