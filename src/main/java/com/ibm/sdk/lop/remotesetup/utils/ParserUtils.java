package com.ibm.sdk.lop.remotesetup.utils;

import java.util.List;

public class ParserUtils {
	/**
	 * Parses the distribution name from the content.
	 * 
	 * @param list
	 * @return
	 */
	public static String parseDistroName(List<String> list) {
		String distro = CharactersUtils.NO_SPACE;
		for(String str: list) {
			if(str.startsWith("NAME=")) {
				str = str.substring(str.indexOf(CharactersUtils.EQUALS) + 1);
				distro = str.replaceAll(CharactersUtils.DOUBLE_QUOTES, CharactersUtils.NO_SPACE).replaceAll(CharactersUtils.NEW_LINE, CharactersUtils.NO_SPACE);
			}
		}
		return distro;							
	}

	/**
	 * Parses the distribution version from the content.
	 * 
	 * @param list
	 * @return
	 */
	public static String parseDistroVersion(List<String> list) {
		String version = CharactersUtils.NO_SPACE;
		for(String str: list) {
			// TODO --> RE PARSER
			if(str.startsWith("VERSION_ID=")) {
				str = str.substring(str.indexOf(CharactersUtils.EQUALS) + 1);
				version = str.replaceAll(CharactersUtils.DOUBLE_QUOTES, CharactersUtils.NO_SPACE).replaceAll(CharactersUtils.NEW_LINE, CharactersUtils.NO_SPACE);
			}
		}
		return version;
	}

	/**
	 * Parse the Processor Name
	 * 
	 * @param processorName
	 * @return
	 */
	// TODO: Think about using real Regexp for this, it just work for now
	public static String parsePowerProcessorType(String processorName) {
		int index = processorName.indexOf("POWER");
		if (index < 0)
			return CharactersUtils.NO_SPACE;
		String aux = processorName.substring(index);
		index = aux.indexOf(' ');
		if (index < 0)
			return aux;
		return aux.substring(0, index);
	}
}
