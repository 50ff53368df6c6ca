/*
 * Declares a token scanner over a Source: callers limit it to a Range, step with getNextToken and
 * read the current token's code, start, length and range.
 */
package com.melnotec.util.java.parser;

import com.melnotec.util.java.parser.util.Range;

public interface Scanner {
	
	Source getSource();
	
	void setRange(Range range);

	int getCurrentTokenStart();

	int getCurrentTokenLength();

	int getCurrentToken();

	int getNextToken();

	void reset();

	void setMode(Mode mode);

	Mode getMode();

	int convertToken(int token);

	int getNextConvertedToken();
	
	Range getCurrentTokenRange();
	
	Range getNextTokenRange();
}
