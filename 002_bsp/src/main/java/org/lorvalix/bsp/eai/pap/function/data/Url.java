package org.lorvalix.bsp.eai.pap.function.data;

import org.lorvalix.next.dao.Table;

/**
 * 操作对应的URL（应用集成），与权限管理的URL为同一张表PUB_URLS
 */
@Table(tableName = "PUB_URLS", keyFields = { "urlCode" })
public class Url extends org.lorvalix.bsp.permit.pap.function.data.Url {
}
