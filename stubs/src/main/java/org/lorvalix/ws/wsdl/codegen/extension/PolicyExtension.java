/*
 * Stand-in for the web-service engine's PolicyExtension (the maker's framework is not available).
 */
package org.lorvalix.ws.wsdl.codegen.extension;

/**
 * A module's addition to the policy handling of the code generator.
 */
public interface PolicyExtension {
}
