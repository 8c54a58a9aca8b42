/*
 * Moves text between strings and byte streams. The write overloads encode a string either in a
 * named charset or in the platform default charset and write the bytes to an OutputStream.
 * toString decodes a whole InputStream through a 4096-char buffer loop. Checked encoding and IO
 * errors are rethrown as the project's unchecked exceptions, so callers declare no throws.
 */
package org.lorvalix.bsp.security.sp.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp.security.exception.support.ReadStringFromStreamErrorException;
import org.lorvalix.bsp.security.exception.support.WriteStringToStreamErrorException;

/**
 * IOUtils 输出流工具
 * 
 */
public class IOUtils {
	private static final Log log = LogFactory.getLog(IOUtils.class);
	/**
	 * 读缓冲区大小
	 */
	private static final int DEFAULT_BUFFER_SIZE = 1024 * 4;
	
	/**
	 * 向指定的输出流输出指定的字符串
	 * @param mes 字符串
	 * @param outstream 输出流
	 * @param charsetName 编码格式
	 */
	public static void write(String mes, OutputStream outstream,
			String charsetName) {
		// A null charset falls back to the two-argument overload, which encodes with the platform
		// default charset.
		if (charsetName == null) {
			write(mes, outstream);
		} else {
			try {
				// Neither overload flushes or closes the stream; that is left to the caller.
				outstream.write(new String(mes).getBytes(charsetName));
			} catch (UnsupportedEncodingException e) {
				throw new WriteStringToStreamErrorException(
						"Encoding Format is invalid " + charsetName, e);
			} catch (IOException e) {
				throw new WriteStringToStreamErrorException("OutputStream Error", e);
			}
		}
	}

	/**
	 * 向指定的输出流出指定的字符串
	 * @param mes 字符串
	 * @param outstream 输出流
	 */
	public static void write(String mes, OutputStream outstream) {
		try {
			outstream.write(new String(mes).getBytes());
		} catch (IOException e) {
			throw new WriteStringToStreamErrorException("IOException", e);
		}
	}

	/**
	 * 从输入流中获得字符串
	 * @param instream 输入流
	 * @return 字符串
	 */
	public static String toString(InputStream instream) {
		String mes = null;
		// A null stream yields null, not an empty string, while an empty stream yields "".
		if (instream != null) {
			StringWriter sw = new StringWriter();
			try {
				copy(instream, sw);
				mes = sw.toString();
			} catch (IOException e) {
				throw new ReadStringFromStreamErrorException("IOException", e);
			}
		}
		return mes;
	}
	
	/**
	 * 从输入流输出到输出字符缓冲区
	 * @param instream 输入流
	 * @param sw 输出字符流
	 * @throws IOException
	 */
	private static void copy(
		InputStream instream, StringWriter sw) throws IOException {
		// The reader decodes with the platform default charset, the same charset the two-argument
		// write encodes with.
		InputStreamReader read=new InputStreamReader(instream);
		char[] cn= new char[DEFAULT_BUFFER_SIZE];
		int n=0;
		// read returns the number of chars it filled, up to 4096, or -1 at end of stream, and only
		// those n chars are copied. A 5000-char stream, for example, is copied as 4096 chars and
		// then 904 chars.
		while(-1!= (n=read.read(cn))){
			sw.write(cn,0,n);
		}
	}

}
