/*
 * Contract for drawing the next sequence values for a key, one at a time or step at a time, as
 * int, long or string, with organ-scoped string variants. It also covers exporting rule rows to a
 * byte stream and importing them from an uploaded file.
 */
package org.lorvalix.bsp.id.domain;

import java.io.ByteArrayOutputStream;

import org.lorvalix.next.upload.UploadFile;
import org.lorvalix.sca.transaction.Trans;

public interface IPubIdTableProvider {

	int nextIntValue(String key);
	
	long nextLongValue(String key);
	
	String nextStringValue(String key);
	
	String nextStringValueByOrganId(String key, String organId);
	
	int[] nextIntValues(String key, int step);
	
	long[] nextLongValues(String key, int step);

	String[] nextStringValues(String key, int step);
	
	String[] nextStringValueByOrganIds(String key, String organId, int step);
		
	public void exportAll(ByteArrayOutputStream array);
	
	public void exportSelected(String pk, ByteArrayOutputStream array);
	
	@Trans
	void importInfo(UploadFile uploadFile);
}
