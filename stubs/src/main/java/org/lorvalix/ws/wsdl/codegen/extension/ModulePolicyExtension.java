package org.lorvalix.ws.wsdl.codegen.extension;
public interface ModulePolicyExtension { PolicyExtension getPolicyExtension(); }
