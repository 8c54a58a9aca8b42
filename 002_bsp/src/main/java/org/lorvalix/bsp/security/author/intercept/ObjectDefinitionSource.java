package org.lorvalix.bsp.security.author.intercept;

/**
 * 该接口确定给定的用户所请求的url是否需要进行权限检查。
 * 
 */
public interface ObjectDefinitionSource {
    /**
     * 确定请求的目标url，是否需要进行访问权限检查。
     * 用户通过此业务操作处理进行定制，返回true或false来决定是否加入权限检查，默认加入权限检查。
     * 
     * @param object
     * @return
     */
    public boolean isCheckTargetsPrivliage(Object object);
}
