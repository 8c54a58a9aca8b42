/*
 * Module entry point with no behavior of its own. init, shutdown, applyPolicy and engageNotify do
 * nothing, and getPolicyExtension returns null.
 */
package org.lorvalix.bsp.security.webservice.module;

import org.apache.neethi.Assertion;
import org.apache.neethi.Policy;
import org.lorvalix.ws.AxisFault;
import org.lorvalix.ws.context.ConfigurationContext;
import org.lorvalix.ws.description.AxisDescription;
import org.lorvalix.ws.description.AxisModule;
import org.lorvalix.ws.modules.Module;
import org.lorvalix.ws.wsdl.codegen.extension.ModulePolicyExtension;
import org.lorvalix.ws.wsdl.codegen.extension.PolicyExtension;

public class SecurityModule implements Module,ModulePolicyExtension  {

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.lorvalix.ws.modules.Module#init(org.lorvalix.ws.context.ConfigurationContext,
	 *      org.lorvalix.ws.description.AxisModule)
	 */
	public void init(ConfigurationContext configcontext, AxisModule module)
			throws AxisFault {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.lorvalix.ws.modules.Module#shutdown(org.lorvalix.ws.context.ConfigurationContext)
	 */
	public void shutdown(ConfigurationContext configurationContext)
			throws AxisFault {

	}

	public PolicyExtension getPolicyExtension() {
		return null;
	}

	/**
	 * Any assertion, including null, is reported as supported, so this module never turns down a
	 * policy assertion.
	 */
	public boolean canSupportAssertion(Assertion assertion) {
		return true;
	}

	public void applyPolicy(Policy policy, AxisDescription description)
			throws AxisFault {

	}

	public void engageNotify(AxisDescription description) throws AxisFault {

	}

}
