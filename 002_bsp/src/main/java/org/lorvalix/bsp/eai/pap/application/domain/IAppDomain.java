/*
 * Service contract for adding, updating and deleting applications, each with or without its menu
 * entry; every method carries the @Trans annotation from the SCA transaction package.
 */
package org.lorvalix.bsp.eai.pap.application.domain;

import org.lorvalix.bsp.eai.pap.application.data.App;
import org.lorvalix.sca.transaction.Trans;

public interface IAppDomain {

	@Trans
	public void addWithMenu(App contact);
	
	@Trans
	public void updateWithMenu(App contact);

	@Trans
	public void deleteWithMenu(String id);

	@Trans
	public void addApp(App contact);
	
	@Trans
	public void updateApp(App contact);

	@Trans
	public void deleteApp(String id);
	
	@Trans
	public int getSubordinateCount();
}
