package com.melnotec.util.java.parser.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A utility class which, given a Java source, maintains data to
 * convert any given source index to a line|column pair.
 * <p>
 * To find the (line, column) number given an index, simply
 * call the method {@link #convertIndexToLineCol(int)}
 * <p>
 * The line number is zero based. Column is 0 based and represents the raw index
 * i.e., the tab is counted one per position whereas UI may choose to show it as
 * four characters.
 * <p>
 * \n, \r as well as \r\n count as line endings.
 */
public class IndexToLineCol {
	/**
	 * Stores the source indices for the line endings.
	 */
	int lineEnds[] = null;

	/**
	 * Zero based line/col index into the given array.
	 * <p>
	 * @param src the char array containing the source file being parsed
	 */
	public IndexToLineCol(char[] src) {
		lineEnds = collectLineEnds(src);
	}

	/**
	 * Converts the given index to a line/col pair and stores and returns them
	 * in an array.
	 * <p>
	 * @param index the absolute index to the source file
	 * @return a 2-size array containing [line, col] pair
	 */
	public int[] convertIndexToLineCol(int index) {
		/* linear scan */
		int line = 0;
		// The line is the number of terminators before the index, so a terminator belongs to the
		// line it ends. In "ab\ncd", ends = [2]; index 3 gives line 1, column 3 - (2 + 1) = 0.
		while (line < lineEnds.length) {
			if (lineEnds[line] < index) {
				line++;
			} else {
				break;
			}
		}

		return new int[] { line, index - ((line > 0) ? lineEnds[line - 1] + 1 : 0) };
	}

	/**
	 * Gets the index to the start of the given line.
	 * The lines are one based.
	 * 
	 * @param line line number whose index is required
	 * @return the index of the given line number or -1 if line number is invalid.
	 * <p>
	 */
	public int convertLineToIndex(int line) {
		// Unlike the other methods, lines here are one based, and only 1 up to the number of
		// terminators plus one is accepted. In "ab\ncd", line 2 returns 2 + 1 = 3.
		if (line <= 0 || line > lineEnds.length + 1) {
			return -1;
		} else if (line == 1) {
			return 0;
		}

		return lineEnds[line - 2] + 1;
	}

	/**
	 * Does not do the actual construction; but finds the source indices where
	 * line ends.
	 */
	private int[] collectLineEnds(char[] src) {
		List lineNums = new ArrayList();
		for (int i = 0; i < src.length; i++) {

			if (src[i] == '\n' || src[i] == '\r') {
				// A \r\n pair is one line end, recorded at the \n index.
				if (src[i] == '\r' && i + 1 < src.length && src[i + 1] == '\n') {
					i++;
				}
				lineNums.add(new Integer(i));
			}
		}

		Integer array[] = (Integer[]) lineNums.toArray(new Integer[lineNums.size()]);
		int[] toReturn = new int[array.length];
		for (int i = 0; i < array.length; i++) {
			toReturn[i] = array[i].intValue();
		}

		return toReturn;
	}

	/**
	 * Returns the starting (line, column) pair and (line, column) pair at the end of the given range.
	 * <p>
	 * @param range the range
	 * @return 4-size array containing [startLine, startColumn, endLine, endColumn]
	 */
	public int[] convertRangeToLineColPair(Range range) {
		int[] lineColPair = new int[4];
		int start[] = convertIndexToLineCol(range.getStart());
		// The end is the exclusive index start + count.
		int end[] = convertIndexToLineCol(range.getStart() + range.getCount());

		lineColPair[0] = start[0];
		lineColPair[1] = start[1];
		lineColPair[2] = end[0];
		lineColPair[3] = end[1];

		return lineColPair;
	}
}
