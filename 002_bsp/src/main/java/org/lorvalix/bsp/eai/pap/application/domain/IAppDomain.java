/*
 * Declares operations that take an App or a String id, plus one count method, each marked with the
 * @Trans annotation.
 */
package org.lorvalix.bsp.eai.pap.application.domain;

import org.lorvalix.bsp.eai.pap.application.data.App;
import org.lorvalix.sca.transaction.Trans;

public interface IAppDomain {

	@Trans
	public void addWithMenu(App app);
	
	@Trans
	public void updateWithMenu(App app);

	@Trans
	public void deleteWithMenu(String id);

	@Trans
	public void addApp(App app);
	
	@Trans
	public void updateApp(App app);

	@Trans
	public void deleteApp(String id);
	
	/**
	 * Takes no argument, so any scope for the count comes from the implementing class.
	 */
	@Trans
	public int getSubordinateCount();
}
