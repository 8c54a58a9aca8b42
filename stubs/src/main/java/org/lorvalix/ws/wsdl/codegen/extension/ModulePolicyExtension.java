/*
 * Stand-in for the web-service engine's ModulePolicyExtension (the maker's framework is not available).
 */
package org.lorvalix.ws.wsdl.codegen.extension;

/**
 * A module that may add to the policy handling of the code generator.
 */
public interface ModulePolicyExtension {

	PolicyExtension getPolicyExtension();
}
