package com.melnotec.util.text;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Splits a command line into its words and sorts the arguments of a command.
 * <p>
 * Words are separated by white space; text in double quotes is one word (without the quotes).
 * An argument "-name" is an option: the word after it is its value unless that word is itself an
 * option or there is none, in which case the value is "true". So
 * <code>deploy app.ear -force -validatedtd false</code> has the argument "app.ear" and the options
 * force=true and validatedtd=false.
 * </p>
 */
public class CommandParser {

	private CommandParser() {
	}

	/**
	 * @return the words of the line, the command name first; the list may be changed
	 */
	public static List parse(String line) {
		List words = new ArrayList();
		StringBuffer word = new StringBuffer();
		boolean inWord = false;
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (c == '"') {
				quoted = !quoted;
				inWord = true;
			} else if (!quoted && Character.isWhitespace(c)) {
				if (inWord) {
					words.add(word.toString());
					word.setLength(0);
					inWord = false;
				}
			} else {
				word.append(c);
				inWord = true;
			}
		}
		if (inWord) {
			words.add(word.toString());
		}
		return words;
	}

	/**
	 * @return the arguments that are neither options nor values of options, in their order
	 */
	public static List getList(List args) {
		List list = new ArrayList();
		for (int i = 0; i < args.size(); i++) {
			String arg = (String) args.get(i);
			if (isOption(arg)) {
				if (i + 1 < args.size() && !isOption((String) args.get(i + 1))) {
					i++;
				}
			} else {
				list.add(arg);
			}
		}
		return list;
	}

	/**
	 * @return the options, by name without the leading '-'
	 */
	public static Properties getProperties(List args) {
		Properties props = new Properties();
		for (int i = 0; i < args.size(); i++) {
			String arg = (String) args.get(i);
			if (isOption(arg)) {
				String value = "true";
				if (i + 1 < args.size() && !isOption((String) args.get(i + 1))) {
					value = (String) args.get(++i);
				}
				props.setProperty(arg.substring(1), value);
			}
		}
		return props;
	}

	/**
	 * @param args words of the form name=value
	 * @return the values by name
	 * @throws IllegalArgumentException if a word has no '='
	 */
	public static Properties getMapFromEnv(List args) {
		Properties props = new Properties();
		for (int i = 0; i < args.size(); i++) {
			String arg = (String) args.get(i);
			int index = arg.indexOf('=');
			if (index < 0) {
				throw new IllegalArgumentException("Argument is not of the form name=value : " + arg);
			}
			props.setProperty(arg.substring(0, index), arg.substring(index + 1));
		}
		return props;
	}

	/**
	 * @param list names and values in turn: name1, value1, name2, value2 ...
	 * @return the values by name; a last name without a value is left out
	 */
	public static Map getMapFromList(List list) {
		Map map = new HashMap();
		for (int i = 0; i + 1 < list.size(); i += 2) {
			map.put(list.get(i), list.get(i + 1));
		}
		return map;
	}

	private static boolean isOption(String arg) {
		return arg.length() > 1 && arg.charAt(0) == '-';
	}
}
