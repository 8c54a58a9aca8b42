/*
 * Stand-in for the web-service engine's Module (the maker's framework is not available).
 */
package org.lorvalix.ws.modules;

import org.apache.neethi.Assertion;
import org.apache.neethi.Policy;
import org.lorvalix.ws.AxisFault;
import org.lorvalix.ws.context.ConfigurationContext;
import org.lorvalix.ws.description.AxisDescription;
import org.lorvalix.ws.description.AxisModule;

/**
 * The life cycle of a module: the engine starts it, engages it on services, hands it policies
 * and stops it.
 */
public interface Module {

	void init(ConfigurationContext configContext, AxisModule module) throws AxisFault;

	void engageNotify(AxisDescription axisDescription) throws AxisFault;

	boolean canSupportAssertion(Assertion assertion);

	void applyPolicy(Policy policy, AxisDescription axisDescription) throws AxisFault;

	void shutdown(ConfigurationContext configurationContext) throws AxisFault;
}
