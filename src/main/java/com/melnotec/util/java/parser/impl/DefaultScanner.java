/*
 * Turns a character range of a Source into token codes, one token per call, with startPosition and
 * currentPosition marking the span of the last token scanned. scanToken chooses the token kind
 * from the first characters: whitespace runs, line and block comments, identifiers and keywords,
 * numeric literals through scanNumber, quoted literals, and otherwise the longest matching
 * operator. getNextToken drops whitespace and comment tokens according to the constructor flags,
 * and getNextTokenRange scans one token ahead and then restores the position. Static tables built
 * at class load translate between the two numberings and find keywords and operators by their
 * text.
 */
package com.melnotec.util.java.parser.impl;

import com.melnotec.util.java.JavaTokens;
import com.melnotec.util.java.parser.Mode;
import com.melnotec.util.java.parser.Scanner;
import com.melnotec.util.java.parser.ScannerTokenException;
import com.melnotec.util.java.parser.Source;
import com.melnotec.util.java.parser.util.Range;

import java.util.HashMap;
import java.util.Map;

/**
 * Java 1.4 scanner. getNextToken returns the terminal codes of the parser tables;
 * getNextConvertedToken and convertToken give the JavaTokens codes instead. Whitespace (1000),
 * doc comments (1001) and other comments (1002) are returned only when asked for, and keep the
 * same code in both numberings. Only the range of the source content is scanned.
 */
public class DefaultScanner implements Scanner {

    public static final int WHITESPACE = 1000;
    public static final int JAVADOC = 1001;
    public static final int COMMENT = 1002;
    /**
     * EOF equals the last TERMINALS entry, so converting it gives JavaTokens code 103.
     */
    static final int EOF = 158;
    static final int IDENTIFIER = 5;

    /**
     * Parser terminal code of each JavaTokens code 0 to 103.
     */
    static final int[] TERMINALS = {
        5, 4, 6, 7, 8, 11, 12, 13, 14, 165, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24,
        25, 26, 27, 28, 29, 30, 31, 32, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45,
        46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 65,
        66, 67, 69, 70, 71, 73, 74, 75, 76, 77, 78, 82, 83, 84, 85, 86, 87, 88, 89, 90,
        91, 92, 9, 93, 94, 96, 97, 98, 99, 68, 100, 101, 102, 110, 95, 103, 104, 105, 106, 107,
        108, 109, 111, 158 };

    /**
     * JavaTokens code of each parser terminal code; -1 for the goal terminals.
     */
    private static final int[] CONVERTED = new int[166];

    /**
     * Keyed by token text. KEYWORDS covers JavaTokens codes 1 to 50 and OPERATORS codes 57 to 102,
     * and both give parser terminal codes.
     */
    private static final Map KEYWORDS = new HashMap();
    private static final Map OPERATORS = new HashMap();

    static {
        // CONVERTED has 166 slots because the largest terminal code in TERMINALS is 165. Slots
        // that no JavaTokens code maps to stay -1; for example, TERMINALS[9] is 165, so
        // CONVERTED[165] is 9.
        java.util.Arrays.fill(CONVERTED, -1);
        for (int i = 0; i < TERMINALS.length; i++) {
            CONVERTED[TERMINALS[i]] = i;
        }
        for (int i = 1; i <= 50; i++) {
            KEYWORDS.put(JavaTokens.tokenNames[i], new Integer(TERMINALS[i]));
        }
        for (int i = 57; i <= 102; i++) {
            OPERATORS.put(JavaTokens.tokenNames[i], new Integer(TERMINALS[i]));
        }
    }

    /**
     * source is the whole content array; scanning never reads at or past eofPosition.
     */
    protected char[] source;
    protected int startPosition;
    protected int currentPosition;
    protected int eofPosition;

    private Source javaSource;
    private int rangeStart;
    private int currentToken = -1;
    private boolean tokenizeComments;
    private boolean tokenizeWhitespace;
    private boolean assertKeyword;
    private Mode mode = Mode.COMPLETE_PARSE;

    public DefaultScanner(Source source) {
        this(true, true, true, source);
    }

    public DefaultScanner(boolean assertKeyword, Source source) {
        this(true, true, assertKeyword, source);
    }

    public DefaultScanner(boolean tokenizeComments, boolean tokenizeWhitespace, boolean assertKeyword, Source source) {
        this.tokenizeComments = tokenizeComments;
        this.tokenizeWhitespace = tokenizeWhitespace;
        this.assertKeyword = assertKeyword;
        this.javaSource = source;
        // setRange also resets the scanner, so the first token starts at the range start.
        this.source = source.getContent().getChars();
        setRange(source.getContent().getRange());
    }

    public Source getSource() {
        return javaSource;
    }

    public void setRange(Range range) {
        rangeStart = range.getStart();
        // The end is clamped to the array length, so a range reaching past the content stops at
        // its last character.
        eofPosition = Math.min(range.getEnd(), source.length);
        reset();
    }

    public void reset() {
        startPosition = currentPosition = rangeStart;
        currentToken = -1;
    }

    public int getCurrentTokenStart() {
        return startPosition;
    }

    public int getCurrentTokenLength() {
        return currentPosition - startPosition;
    }

    public int getCurrentToken() {
        return currentToken;
    }

    public Range getCurrentTokenRange() {
        return new Range(startPosition, currentPosition - startPosition);
    }

    public Range getNextTokenRange() {
        int start = startPosition;
        int current = currentPosition;
        int token = currentToken;
        // The position and current token are restored in the finally block, so a lookahead that
        // throws leaves the scanner unchanged.
        try {
            getNextToken();
            return getCurrentTokenRange();
        } finally {
            startPosition = start;
            currentPosition = current;
            currentToken = token;
        }
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public int convertToken(int token) {
        // Codes outside 0 to 165 pass through unchanged, which is how the whitespace and comment
        // codes 1000 to 1002 keep their values.
        if (token >= 0 && token < CONVERTED.length) {
            return CONVERTED[token];
        }
        return token;
    }

    public int getNextConvertedToken() {
        return convertToken(getNextToken());
    }

    public int getNextToken() {
        while (true) {
            int token = scanToken();
            // Skipped tokens are not recorded in currentToken. startPosition still fits the
            // returned token, because every scanToken call sets it again.
            if ((token == WHITESPACE && !tokenizeWhitespace)
                    || ((token == COMMENT || token == JAVADOC) && !tokenizeComments)) {
                continue;
            }
            currentToken = token;
            return token;
        }
    }

    private char charAt(int pos) {
        // Past the end this returns the NUL character, so one- to four-character lookaheads need
        // no bounds checks.
        return pos < eofPosition ? source[pos] : '\0';
    }

    private int scanToken() {
        startPosition = currentPosition;
        if (currentPosition >= eofPosition) {
            return EOF;
        }
        char ch = source[currentPosition];
        if (Character.isWhitespace(ch)) {
            while (currentPosition < eofPosition && Character.isWhitespace(source[currentPosition])) {
                currentPosition++;
            }
            return WHITESPACE;
        }
        if (ch == '/' && charAt(currentPosition + 1) == '/') {
            // The line break is not included, so it comes back as part of the next whitespace
            // token.
            while (currentPosition < eofPosition && source[currentPosition] != '\n' && source[currentPosition] != '\r') {
                currentPosition++;
            }
            return COMMENT;
        }
        if (ch == '/' && charAt(currentPosition + 1) == '*') {
            // A doc comment needs a third asterisk not followed by a slash. In the four-character
            // comment slash, star, star, slash, the character at +3 is a slash, so it is a plain
            // comment that closes at offset 2.
            boolean doc = charAt(currentPosition + 2) == '*' && charAt(currentPosition + 3) != '/';
            currentPosition += 2;
            while (true) {
                if (currentPosition >= eofPosition) {
                    throw new ScannerTokenException("Unterminated comment", startPosition, currentPosition - startPosition);
                }
                if (source[currentPosition] == '*' && charAt(currentPosition + 1) == '/') {
                    currentPosition += 2;
                    return doc ? JAVADOC : COMMENT;
                }
                currentPosition++;
            }
        }
        // Keywords are looked up by the raw text, so a word written with a unicode escape is never
        // taken as a keyword and is returned as an identifier.
        if (Character.isJavaIdentifierStart(ch) || Character.isJavaIdentifierStart(unicodeEscape(currentPosition))) {
            while (currentPosition < eofPosition) {
                if (Character.isJavaIdentifierPart(source[currentPosition])) {
                    currentPosition++;
                } else if (Character.isJavaIdentifierPart(unicodeEscape(currentPosition))) {
                    currentPosition += 6;
                } else {
                    break;
                }
            }
            String word = new String(source, startPosition, currentPosition - startPosition);
            Integer keyword = (Integer) KEYWORDS.get(word);
            // With assertKeyword off, assert scans as an ordinary identifier.
            if (keyword == null || (!assertKeyword && word.equals("assert"))) {
                return IDENTIFIER;
            }
            return keyword.intValue();
        }
        // A leading dot counts only when a digit follows, so .5 is a number while a dot alone is
        // an operator.
        if (Character.isDigit(ch) || (ch == '.' && Character.isDigit(charAt(currentPosition + 1)))) {
            return scanNumber();
        }
        if (ch == '\'' || ch == '"') {
            currentPosition++;
            while (true) {
                char c = charAt(currentPosition);
                if (currentPosition >= eofPosition || c == '\n' || c == '\r') {
                    throw new ScannerTokenException(ch == '"' ? "Unterminated string" : "Unterminated character",
                            startPosition, currentPosition - startPosition);
                }
                currentPosition++;
                // A backslash makes the next character part of the literal, so an escaped quote
                // does not end it; a raw line break before the closing quote is an error.
                if (c == '\\') {
                    currentPosition++;
                } else if (c == ch) {
                    break;
                }
            }
            return TERMINALS[ch == '"' ? 56 : 55];
        }
        // Longer candidates are tried first, so when a text and a prefix of it are both operators,
        // the longer one wins.
        for (int len = 4; len > 0; len--) {
            if (currentPosition + len <= eofPosition) {
                Integer op = (Integer) OPERATORS.get(new String(source, currentPosition, len));
                if (op != null) {
                    currentPosition += len;
                    return op.intValue();
                }
            }
        }
        // The position moves past the bad character before throwing, so a caller that keeps
        // scanning goes on after it.
        currentPosition++;
        throw new ScannerTokenException("Invalid character '" + ch + "'", startPosition, 1);
    }

    /**
     * The character a unicode escape (backslash u and four hex digits) at pos stands for, or '\\'
     * when there is none; identifiers may be written with such escapes.
     */
    private char unicodeEscape(int pos) {
        // Six characters must fit before the end. The backslash that stands for no escape is
        // neither an identifier start nor an identifier part, so callers treat it as no match. For
        // example, a backslash, u and 0041 give A.
        if (charAt(pos) != '\\' || charAt(pos + 1) != 'u' || pos + 6 > eofPosition) {
            return '\\';
        }
        try {
            return (char) Integer.parseInt(new String(source, pos + 2, 4), 16);
        } catch (NumberFormatException e) {
            return '\\';
        }
    }

    /**
     * Integer, long, float and double literals, decimal, octal or hexadecimal.
     */
    private int scanNumber() {
        boolean floating = false;
        // In a hexadecimal literal, f, F, d and D are digits that the loop consumes, so 0x1f is an
        // int. Only an L suffix changes the result, and a hex literal is never floating.
        if (source[currentPosition] == '0' && (charAt(currentPosition + 1) == 'x' || charAt(currentPosition + 1) == 'X')) {
            currentPosition += 2;
            while (Character.digit(charAt(currentPosition), 16) >= 0) {
                currentPosition++;
            }
        } else {
            while (Character.isDigit(charAt(currentPosition))) {
                currentPosition++;
            }
            if (charAt(currentPosition) == '.') {
                floating = true;
                currentPosition++;
                while (Character.isDigit(charAt(currentPosition))) {
                    currentPosition++;
                }
            }
            char e = charAt(currentPosition);
            if (e == 'e' || e == 'E') {
                floating = true;
                currentPosition++;
                if (charAt(currentPosition) == '+' || charAt(currentPosition) == '-') {
                    currentPosition++;
                }
                // An exponent needs at least one digit after its optional sign; for example, 1e+
                // throws.
                if (!Character.isDigit(charAt(currentPosition))) {
                    throw new ScannerTokenException("Invalid number", startPosition, currentPosition - startPosition);
                }
                while (Character.isDigit(charAt(currentPosition))) {
                    currentPosition++;
                }
            }
        }
        char suffix = charAt(currentPosition);
        if (suffix == 'l' || suffix == 'L') {
            currentPosition++;
            return TERMINALS[52];
        }
        if (suffix == 'f' || suffix == 'F') {
            currentPosition++;
            return TERMINALS[53];
        }
        if (suffix == 'd' || suffix == 'D') {
            currentPosition++;
            return TERMINALS[54];
        }
        // Without a suffix, a literal with a dot or an exponent gives the same code as a D suffix.
        // So 1.5 and 1.5d both return TERMINALS[54], while 10 returns TERMINALS[51].
        return TERMINALS[floating ? 54 : 51];
    }
}
