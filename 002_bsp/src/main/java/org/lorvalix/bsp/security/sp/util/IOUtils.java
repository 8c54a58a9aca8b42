/*
 * Converts strings to bytes on an output stream and reads a whole input stream into a string,
 * rethrowing IOExceptions as the project's stream exceptions.
 */
package org.lorvalix.bsp.security.sp.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

import org.apache.log4j.Logger;
import org.lorvalix.bsp.security.exception.support.ReadStringFromStreamErrorException;
import org.lorvalix.bsp.security.exception.support.WriteStringToStreamErrorException;

public class IOUtils {

	private static final Logger log = Logger.getLogger(IOUtils.class);
	private static final int DEFAULT_BUFFER_SIZE = 4096;

	/**
	 * A null charsetInfo falls back to the two-argument write, which uses the platform default
	 * charset. An unknown charset name raises WriteStringToStreamErrorException.
	 */
	public static void write(String str, OutputStream output, String charsetInfo) {
		if (charsetInfo == null) {
			write(str, output);
		} else {
			try {
				output.write(((new String(str)).getBytes(charsetInfo)));
			} catch (UnsupportedEncodingException e) {
				throw new WriteStringToStreamErrorException("Encoding Format is invalid " + charsetInfo, e);
			} catch (IOException e) {
				throw new WriteStringToStreamErrorException("OutputStream Error", e);
			}
		}
	}

	public static void write(String str, OutputStream output) {
		try {
			output.write(((new String(str)).getBytes()));
		} catch (IOException e) {
			throw new WriteStringToStreamErrorException("IOException", e);
		}
	}

	/**
	 * Returns null for a null stream. Otherwise it reads to end of stream through copy, decoding
	 * with the platform default charset, and leaves the stream open.
	 */
	public static String toString(InputStream input) {
		String returnStr = null;
		if (input != null) {
			StringWriter sw = new StringWriter();
			try {
				copy(input, sw);
				returnStr = sw.toString();
			} catch (IOException e) {
				throw new ReadStringFromStreamErrorException("IOException", e);
			}
		}
		return returnStr;
	}

	private static void copy(InputStream input, StringWriter sw) throws IOException {
		InputStreamReader isr = new InputStreamReader(input);
		char[] buffer = new char[DEFAULT_BUFFER_SIZE];
		int start = 0;
		int n = 0;
		// Each pass reads up to 4096 chars and writes only the n read. start stays 0 because every
		// read refills the buffer from its beginning.
		while (-1 != (n = isr.read(buffer))) {
			sw.write(buffer, start, n);
		}
	}

}
