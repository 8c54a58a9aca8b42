/*
 * Wraps a StringBuffer supplied by the caller. It offers append overloads plus appendln variants
 * that add CRLF after each value. Every write goes to that same buffer, so the caller sees the
 * text through its own reference, through getStringBuffer or through toString.
 */
package org.lorvalix.bsp.permit.tag.util;

public class StringBufferTool {
	private StringBuffer sb;
	
	/**
	 * Stores the reference and does not copy it. A null buffer fails with NullPointerException on
	 * the first append.
	 */
	public StringBufferTool(final StringBuffer sb){
		this.sb = sb;
	}
	
	public StringBuffer getStringBuffer(){
		return sb;
	}
	
	public void appendln(final String s) {
        sb.append(s);
        // The line ending is always "\r\n", whatever the platform.
        sb.append("\r\n");
    }

    public void appendln(final boolean b) {
        sb.append(b);
        sb.append("\r\n");
    }

    /**
     * Uses the char[] overload, so the characters themselves are appended, not the array's
     * identity string.
     */
    public void appendln(final char[] c) {
        sb.append(c);
        sb.append("\r\n");
    }

    /**
     * Goes through String.valueOf, so a null object is written as "null".
     */
    public void appendln(final Object o) {
        sb.append(o);
        sb.append("\r\n");
    }

    public void appendln(final int i) {
        sb.append(i);
        sb.append("\r\n");
    }

    public void appendln(final double d) {
        sb.append(d);
        sb.append("\r\n");
    }

    public void appendln(final float f) {
        sb.append(f);
        sb.append("\r\n");
    }

    public void appendln(final long l) {
        sb.append(l);
        sb.append("\r\n");
    }

    public void append(final String s) {
        sb.append(s);
    }

    public void append(final boolean b) {
        sb.append(b);
    }

    public void append(final char[] c) {
        sb.append(c);
    }

    public void append(final Object o) {
        sb.append(o);
    }

    public void append(final int i) {
        sb.append(i);
    }

    public void append(final double d) {
        sb.append(d);
    }

    public void append(final float f) {
        sb.append(f);
    }

    public void append(final long l) {
        sb.append(l);
    }

    public String toString() {
        return sb.toString();
    }
}
