package org.lorvalix.bsp.eai.pap.application.data;

import org.lorvalix.next.dao.Table;

/**
 * 应用系统（应用集成），与权限管理的应用系统为同一张表PUB_APPS
 */
@Table(tableName = "PUB_APPS", keyFields = { "appCode" })
public class App extends org.lorvalix.bsp.permit.pap.function.data.App {
}
