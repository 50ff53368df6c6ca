package com.melnotec.util.jsp.parser.impl;

import com.melnotec.util.java.parser.Source;
import com.melnotec.util.java.parser.impl.DefaultScanner;

/**
 * Java scanner for JSP declarations that stops scanning at a fixed
 * terminating token sequence.
 *
 */

public class DeclarationScanner extends DefaultScanner 
{
    /**
     * Stays -1 until the terminating sequence has been scanned.
     */
    private int scanCompletePosition = -1;
    public int getScanCompletePosition()
    {
	return scanCompletePosition;
    }
    public DeclarationScanner(Source source)
    {
	super(source);
    }
    public DeclarationScanner(boolean tokenizeComments,Source source)
    {
	super(tokenizeComments, source);
    }
    public DeclarationScanner(
	boolean tokenizeComments,
	boolean tokenizeWhiteSpace,
	boolean checkNonExternalizedStrings,
	Source source)
    { 
	super(tokenizeComments, tokenizeWhiteSpace, checkNonExternalizedStrings, source);
    }

    /**
     * Returns token 158 when a token of type 1000 is followed by tokens 9 and 68,
     * recording the start position of that sequence as the scan complete position.
     * @return int 
     */
    public int getNextToken() 
    {
	// Captured before the call, so it records where the 1000 token begins.
	int currentPosition = this.currentPosition;
	int token = super.getNextToken();

	// Each extra getNextToken call advances the scanner; after a partial match the scan goes
	// back and reads the 1000 token again, so the tokens read ahead are returned later.
	if(token == 1000 && 
	   super.getNextToken() == 9 &&
	   super.getNextToken() == 68)
	{
	    scanCompletePosition = currentPosition; 
	    return 158;
	}
	if(token == 1000)
	{
	    this.currentPosition = currentPosition;
	    return super.getNextToken();
	}
	return token;
    }
    
}
