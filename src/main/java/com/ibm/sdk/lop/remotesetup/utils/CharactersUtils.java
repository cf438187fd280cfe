/*
 * Holds shared string fragments used to assemble message text and to strip quotes or newlines from
 * parsed values.
 */
package com.ibm.sdk.lop.remotesetup.utils;

public class CharactersUtils {
	public static final String NEW_LINE = "\n";
	/**
	 * Carries a trailing space after the dash.
	 */
	public static final String HYPHEN = "- ";
	public static final String NO_SPACE = "";
	public static final String WHITE_SPACE = " ";
	public static final String EQUALS = "=";
	public static final String DOUBLE_QUOTES = "\"";
	public static final String TAB = "\t";
}
