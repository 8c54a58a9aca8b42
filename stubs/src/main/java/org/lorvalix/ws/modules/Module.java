package org.lorvalix.ws.modules;
import org.lorvalix.ws.context.ConfigurationContext;
import org.lorvalix.ws.description.*;
import org.lorvalix.ws.AxisFault;
public interface Module { void init(ConfigurationContext c, AxisModule m) throws AxisFault; void engageNotify(AxisDescription d) throws AxisFault; boolean canSupportAssertion(org.apache.neethi.Assertion a);
 void applyPolicy(org.apache.neethi.Policy p, AxisDescription d) throws AxisFault; void shutdown(ConfigurationContext c) throws AxisFault; }
