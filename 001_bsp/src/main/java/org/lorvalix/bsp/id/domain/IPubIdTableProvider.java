/*
 * Subtype of IIdProvider that adds no methods; MaxValueUtil looks up two SCA services by this
 * type.
 */
package org.lorvalix.bsp.id.domain;

import org.lorvalix.bsp.share.id.provider.IIdProvider;

@Deprecated
public interface IPubIdTableProvider extends IIdProvider {

}
