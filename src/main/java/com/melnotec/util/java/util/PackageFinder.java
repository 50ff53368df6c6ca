/*
 * Extracts the package name from Java source by pulling converted tokens from a Scanner and
 * running a small state machine, START to SAW_PACKAGE and then alternating SAW_IDENTIFIER and
 * SAW_DOT, that appends each identifier's source text and each dot until the semicolon. The char[]
 * overload wraps the characters in a DefaultScanner so both entry points share the same walk. A
 * source whose scan stops before the package keyword yields an empty string, while a declaration
 * that starts but is cut off or malformed raises ParseException.
 */
package com.melnotec.util.java.util;

import com.melnotec.util.java.parser.Content;
import com.melnotec.util.java.parser.JavaSourceString;
import com.melnotec.util.java.parser.Scanner;
import com.melnotec.util.java.parser.impl.DefaultScanner;

/**
 *This class is used to retrieve the package declaration from a class
 */

public class PackageFinder {
	private static final int START = 0;
	private static final int SAW_PACKAGE = 1;
	private static final int SAW_IDENTIFIER = 2;
	private static final int SAW_DOT = 3;
	private static final String DOT = ".";

	public PackageFinder() {

	}

	/**
	 * Finds a package declaration from a scanner.
         * @param scanner scanner to be scanned for package
         * @return package name found or a empty string in case no package was found.
         */

	public String getPackage(Scanner scanner) throws ParseException {
            try {
                String packageString = "";
                int state = START;
                int token;
                // Cleared when a token breaks the expected identifier and dot sequence, ending the
                // loop in a non-START state so the method throws.
                boolean foundNoise = true;
                // The content is fetched once so each identifier's text can be cut out by its
                // token range.
                Content content = scanner.getSource().getContent();
                // token 103 ends the scan
                while (foundNoise && (token = scanner.getNextConvertedToken()) != 103) {
                    // tokens that are skipped while looking for the declaration
                    if (token == 1002
                            || token == 1003
                            || token == 1001
                            || token == 1000)
                        continue;
                
                    // tokens after which no package declaration can follow
                    if (token == 23
                            || token == 26
                            || token == 9) {
                        // Breaking here while still in START gives an empty package; in a later
                        // state the declaration is incomplete and the method throws.
                        break;
                    }
                    switch (state) {
                        case START:
                            // package keyword
                            if (token == 31) {
                                state = SAW_PACKAGE;
                            }
                            break;
                        case SAW_DOT:
                        case SAW_PACKAGE:
                            switch (token) {
                                // identifier
                                case 0:
                                    state = SAW_IDENTIFIER;
                                    // Appends the raw identifier text, e.g. tokens for a, dot, b,
                                    // semicolon build "a", "a.", "a.b" and then return "a.b".
                                    packageString += content.getContentWithRange(scanner.getCurrentTokenRange())
                                        .toString();
                                    break;
                                default:
                                    foundNoise = false;
                            }
                            break;
                        case SAW_IDENTIFIER:
                            switch (token) {
                                // dot
                                case 101:
                                    state = SAW_DOT;
                                    packageString += DOT;
                                    break;
                                // semicolon
                                case 97:
                                    // A semicolon is only accepted after an identifier, so
                                    // "package a.;" ends with foundNoise cleared and a
                                    // ParseException.
                                    return packageString;
                                default:
                                    foundNoise = false;
                            }
                            break;
                    }
                }
                if (state == START) {
                    return "";
                }
            }
            catch (IllegalArgumentException e){
               // Scanner failures reported as IllegalArgumentException are printed and turned into
               // the same ParseException.
               e.printStackTrace();
            }
            throw new ParseException("Can't Parse Package");
        }
        
        /**
         * Builds a fresh DefaultScanner on each call, so no scanner state is shared between calls.
         */
        public String getPackage(char[] content) throws ParseException {
            return getPackage(new DefaultScanner(new JavaSourceString(content,"")));
        }
}
