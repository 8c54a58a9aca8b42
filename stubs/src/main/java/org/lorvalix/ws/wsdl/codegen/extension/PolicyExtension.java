package org.lorvalix.ws.wsdl.codegen.extension;
public interface PolicyExtension { }
