/*
 * Stand-in for the framework's UploadFile (the maker's framework is not available).
 */
package org.lorvalix.next.upload;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.Part;

/**
 * A file sent with a multipart request.
 */
public class UploadFile {
	private final Part part;

	public UploadFile(Part part) {
		this.part = part;
	}

	/**
	 * @return the content of the file
	 */
	public InputStream getInputStream() throws IOException {
		return part.getInputStream();
	}
}
