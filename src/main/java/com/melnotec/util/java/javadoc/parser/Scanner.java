package com.melnotec.util.java.javadoc.parser;

import com.melnotec.util.java.parser.Content;
import com.melnotec.util.java.parser.StringBufferContent;
import com.melnotec.util.java.parser.util.Range;

/**
 * <p>Parses a <code>Content</code> object containing the source java code. <code>Scanner</code>
 * is responsible for scanning a doc comment character array, filter all white-spaces,
 * asterisks and deliver a character to the higher levels (<code>CommentStringParser</code> etc.)
 * </p>
 *
 */
public class Scanner {

    /**
     * <p><code>Scanner</code> has to be provided with a doc comment character array. Typical Flow
     * <ul>
     *   <li><code>Scanner</code> is created with a <code>Content</code> object and skips the leading comment opener and asterisks</li>
     *   <li>A <code>TagParser</code> uses <code>nextChar()</code> to deliver characters and check if the last character is reached</li>
     * </ul>
     * 
     * @param p the parser comprising a sequential scanner doc comment. 
     * @see com.melnotec.util.java.parser.Content
     * @see #scanDocCommentChar
     * @see #nextChar
     * </p>
     */
    public Scanner(Content p) {
        Range outerRange = p.getRange();
        content = p.getChars();
        // Starts one before the range because scanDocCommentChar increments before it reads.
        currentPosition = outerRange.getStart() - 1;
        contentLength = outerRange.getStart() + outerRange.getCount();
        linestart = true;
        int start = currentPosition;
        char ch = 0;
        // This first read consumes the '/' of the opener.
        ch = scanDocCommentChar();
        int copy = currentPosition;
        do {
            copy = currentPosition;
            ch = scanDocCommentChar();
        } while ((currentPosition < contentLength) && (ch == '*'));
        currentPosition = copy;
    }

    /**
     * <p>Provided for outside information about the next char in
     * the content array, at par with the <CODE>java.io.Reader</CODE>
     * C++ semantics.</p>
     * <p>
     * Differs from <CODE>Reader</CODE> in the following cases:
     * <li> Throws away white spaces and asterisks at the
     *       beginning of each line
     * <li> Does not throw exceptions when values are checked
     * outside the acceptable range.
     * <li> Reveals unicode chars.
     * </p>
     * @return The next character, else NULL if end of content reached.
     */

    public char nextChar() {
        char ch = 0;
        // At a line start, whitespace and then a run of '*' are dropped, but whitespace after the
        // asterisks is kept: "\t* More" yields " More".
        if (linestart) {
            do {
                // Stops the whitespace skip at the end so it does not read beyond the content.
                if (currentPosition >= contentLength)
                    break;
                ch = scanDocCommentChar();
            } while (Character.isWhitespace(ch));
            for (;
                (ch == '*');
                ch = scanDocCommentChar())
                ;
        } else {
            ch = scanDocCommentChar();
        }

        if (currentPosition >= contentLength - 2)
            return NULL;

        // Only a newline switches back to line-start mode. Asterisks are stripped only after the
        // opener and after each '\n'.
        if (ch == NL) {
            linestart = true;
        } else {
            linestart = false;
        }
        return ch;
    }

    /**
     * 
     * <p>A convenience method to extract and digest character info.
     * Handles the following cases:
     * <li> escape character
     * <li> unicode chars
     * <p>
     * @return The next character out of a char array
     */
    private char scanDocCommentChar() {
        // A doubled backslash yields one backslash. A backslash, one or more 'u' and four hex
        // digits yields that char. Any other backslash is returned alone.
        currentPosition = currentPosition + 1;
        char ch = content[currentPosition];
        if (ch == '\\') {
            // A backslash must not be the last element of content, because this reads the element
            // after it.
            if (content[currentPosition + 1] == '\\') {
                currentPosition++;
            } else {
                currentPosition++;
                ch = content[currentPosition];
                if (ch == 'u') {
                    // Points at the backslash and is used only in the message below.
                    int skip = currentPosition - 1;
                    do {
                        currentPosition++;
                        ch = content[currentPosition];
                    } while (ch == 'u');

                    // limit is the position of the fourth hex digit. All four must lie before
                    // contentLength, or the result is '?'.
                    int limit = currentPosition + 3;
                    if (limit < contentLength) {
                        int value;
                        int digit = ch;
                        if ((value = Character.digit(ch, 16)) >= 0) {
                            digit = value;
                            while (currentPosition < limit && ((value = Character.digit(content[++currentPosition], 16)) >= 0)) {
                                digit = (digit << 4) + value;
                            }
                            ch = (char) digit;
                            // A non-hex digit stops the loop with a negative value and falls
                            // through to '?'. That character has already been consumed.
                            if (value >= 0) {
                                return ch;
                            }
                        }
                    }
                    ch = '?';
                    // Goes to standard output, not to an ErrorCollector.
                    System.out.println("Invalid unicode escape at " + skip);
                } else {
                    // Steps back so the character after the backslash is read normally on the next
                    // call.
                    currentPosition--;
                    ch = '\\';
                }
            }
        }
        return ch;
    }

    /**
     * A convenience method to extract charater content and build a String.
     * @return Content String excluding spaces, asterisks etc...
     */
    public String scanDocComment() {
        char cur = 0;
        int pos = 0;
        // Sized to the whole range; the output is never longer than that.
        StringBuffer buff = new StringBuffer(contentLength);
        // Stops at the first NULL, including a literal '\0' or an escape that decodes to 0.
        while ((cur = nextChar()) != NULL) {
            buff.append(cur);
        }
        return buff.toString();

    }

    /**
     * NL re-enables line-start stripping. NULL (char 0) is what nextChar returns at the end.
     */
    private static final char NL = '\n';
    private static final char NULL = 0;
    private char content[];
    private int currentPosition;
    private int contentLength;
    private boolean linestart;

    /**
     * For testing purposes only.
     * @throws Exception
     */
    public static void main(String[] params) throws Exception {
        // Lines mix tabs, asterisks with and without a following space, and asterisk-only lines.
        String stringContent =
            "/**"
                + "Remove the Pools for the Beans. More javadocs here. Keep talking honey!\n"
                + "\t* More comments come here. U could say that i need to see {@link #PoolManagerImpl()}.\n"
                + "*\n"
                + "\t* \n"
                + "* @see Java lang spec\n"
                + "* disallowed comment\n"
                + "\t* @param ejbJNDIName the jndiName of the bean\n"
                + "\t*@param goofup non existent jndiname\n"
                + "\t*@returns duh unknown tag??\n"
                + "*@throws IllegalArgumentException who doesnt?!\n"
                + "   */";
        Content content = new StringBufferContent(stringContent);
        Scanner pst = new Scanner(content);
        System.out.println(pst.scanDocComment() + "\n");

        char arr[] =
            new char[] {
                '/',
                '*',
                '*',
                '\\',
                'u',
                '8',
                '9',
                '8',
                '6',
                '\\',
                'u',
                '7',
                '6',
                'd',
                '6',
                '\\',
                'u',
                '5',
                'd',
                'f',
                '2',
                'a',
                '\\',
                'u',
                '5',
                'b',
                '8',
                '9',
                '\\',
                'u',
                '8',
                '8',
                'c',
                '5',
                '\\',
                'u',
                '7',
                '6',
                '8',
                '4',
                '\\',
                'u',
                '6',
                '2',
                '6',
                '9',
                '\\',
                'u',
                '5',
                'c',
                '5',
                '5',
                '\\',
                'u',
                '7',
                '6',
                '8',
                '4',
                '\\',
                'u',
                '4',
                'f',
                '4',
                'd',
                '\\',
                'u',
                '7',
                'f',
                '6',
                'e',
                '\n',
                '*',
                '/' };
        // The range covers the whole array, including the opener and the closer.
        content = new StringBufferContent(arr, new Range(0, arr.length));
        pst = new Scanner(content);
        System.out.println(pst.scanDocComment() + "\n");

    }
}
