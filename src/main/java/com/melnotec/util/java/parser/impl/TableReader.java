/*
 * Loads the parser's tables from a classpath resource into public static char arrays. read() scans
 * the resource for lines starting with '#'. For each one, process(String, BufferedReader) takes
 * the table name from that header and calls process(BufferedReader). That method parses the
 * comma-separated integers that follow, up to a line starting with '}'. The values are staged in
 * the shared buffer current, copied into an array of exact length, and stored in the field with
 * the matching name.
 */
package com.melnotec.util.java.parser.impl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

public class TableReader {
	private static final String FILE_NAME = "com/melnotec/util/java/parser/impl/parsertables";

	static public char[] lhs;
	static public char[] rhs;
	static public char[] check_table;
	static public char[] symbol_index;

	static public char[] nasr;
	static public char[] nasb;

	static public char[] asr;
	static public char[] asb;

	/**
	 * Staging buffer shared by every table read; it grows by half whenever full and is set to null
	 * once read() finishes.
	 */
	static char[] current = new char[1024 * 512]; // 512K chars

	public static void read() throws Exception {
		System.currentTimeMillis();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				TableReader.class
						.getClassLoader().getResourceAsStream(FILE_NAME)));
		try {
			String line = reader.readLine().trim();
			while (line != null) {
				if (line.startsWith("#")) {
					process(line, reader);
				}

				line = reader.readLine();
			}
			current = null;
		}

		finally {
			reader.close();
		}
	}

	private static void printArray(char[] ray) {
		for (int i = 0; i < ray.length; i++) {
			System.out.print((int) ray[i]);

			if (i + 1 < ray.length) {
				System.out.print(", ");
			}

			if (i % 10 == 0) {
				System.out.println("");
			}
		}

		System.out.println("");
	}

	private static void process(String str, BufferedReader reader) throws IOException {
		int firstSpaceIndex = str.indexOf('#');
		// The name runs from just past '#' to the next space, so a header "#asr x" gives "asr"; a
		// name that matches no field is still parsed, then dropped.
		String arrayName = str.substring(firstSpaceIndex + 1, str.indexOf(' ', firstSpaceIndex));

		char[] out = process(reader);
		if (arrayName.equals("lhs")) {
			lhs = out;
		} else if (arrayName.equals("rhs")) {
			rhs = out;
		} else if (arrayName.equals("check_table")) {
			check_table = out;
		} else if (arrayName.equals("symbol_index")) {
			symbol_index = out;
		} else if (arrayName.equals("nasr")) {
			nasr = out;
		} else if (arrayName.equals("nasb")) {
			nasb = out;
		} else if (arrayName.equals("asr")) {
			asr = out;
		} else if (arrayName.equals("asb")) {
			asb = out;
		}
	}

	/** The next line without its surrounding blanks, or null at the end of the input. */
	private static String readTrimmedLine(BufferedReader reader) throws IOException {
		String line = reader.readLine();
		return line == null ? null : line.trim();
	}

	private static char[] process(BufferedReader reader) throws IOException {
		char[] itemsRead = null;
		String line = readTrimmedLine(reader);

		// count is the index of the last staged value, so -1 means none; a '}' right after the
		// header yields an empty array.
		int count = -1;
		while (line != null) {
			if (line.trim().startsWith("}")) {
				itemsRead = new char[count + 1];
				System.arraycopy(current, 0, itemsRead, 0, count + 1);
				break;
			}

			StringTokenizer tokens = new StringTokenizer(line, ",");

			int token = 0;
			while (tokens.hasMoreTokens()) {
				// Lines are split on commas only, so each token must be a bare integer; the cast
				// keeps the low 16 bits, so 65536 becomes 0 and -1 becomes 65535.
				char item = (char) Integer.parseInt(tokens.nextToken());
				if (count + 1 >= current.length) {
					// Growth by half: the initial 524288 slots become 786432.
					char[] tmp = new char[(int) (current.length * 1.5)];
					System.arraycopy(current, 0, tmp, 0, current.length);
					current = tmp;
				}

				try {
					current[++count] = item;
				} catch (ArrayIndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}

			line = readTrimmedLine(reader);
		}

		// Reaching the end of input before a closing '}' means the table is incomplete.
		if (line == null) {
			throw new IllegalStateException("corrupt file");
		}

		return itemsRead;
	}

}
