package com.melnotec.util.jsp.parser.impl;

import static org.junit.Assert.assertEquals;

import com.melnotec.util.java.parser.JavaSourceString;
import com.melnotec.util.java.parser.impl.DefaultScanner;

import org.junit.Test;

public class DeclarationScannerTest {

    /**
     * A declaration gives the same tokens as the plain scanner up to the closing %>, whitespace
     * and a % not followed by > included, and the scan completes where the whitespace before %> begins.
     */
    @Test
    public void tokensBeforeTheClosingSequenceAreAllReturned() {
        String body = "int r = a % b;";
        DeclarationScanner declaration = new DeclarationScanner(new JavaSourceString(body + " %>", "D"));
        DefaultScanner plain = new DefaultScanner(new JavaSourceString(body, "P"));
        assertEquals(tokens(plain), tokens(declaration));
        assertEquals(body.length(), declaration.getScanCompletePosition());
    }

    /** Each token's code and text up to the end token, 158. */
    private static String tokens(DefaultScanner scanner) {
        StringBuffer tokens = new StringBuffer();
        for (int token = scanner.getNextToken(); token != 158; token = scanner.getNextToken()) {
            tokens.append(token).append('[').append(scanner.getCurrentTokenRange().getStart()).append(',')
                .append(scanner.getCurrentTokenLength()).append("] ");
        }
        return tokens.toString();
    }
}
