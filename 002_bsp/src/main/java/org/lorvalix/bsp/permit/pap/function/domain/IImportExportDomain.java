/*
 * Imports information from an uploaded file under @Trans.
 */
package org.lorvalix.bsp.permit.pap.function.domain;

import org.lorvalix.next.upload.UploadFile;
import org.lorvalix.sca.transaction.Trans;

public interface IImportExportDomain {

	@Trans
	public void importInfo(UploadFile sourceFile);

}
