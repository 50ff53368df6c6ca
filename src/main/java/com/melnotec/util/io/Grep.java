/*
 * Finds substrings in a byte array that match a pattern. The pattern is either literal or, with
 * setRegExprMatch, a wildcard form with '*', '?', bracket sets, '\' escapes, and a leading "(...)"
 * word form. The caller sets the source and expression, then calls nextIndex repeatedly; matchLen
 * and sameToken read back the last result. All matching state lives in fields. matchindex is both
 * where the next search starts and where the last match began. ri and mi are cursors shared
 * between _index, its recursive calls and charinbox, so the class serves one search at a time.
 */
package com.melnotec.util.io;

public class Grep {

    public Grep() {
        matchindex = -1;
        rexpr = null;
        src = null;
    }

    public void setIgnoreCase(boolean value) {
        ignoreCase = value;
    }

    public void setWholeWordMatch(boolean value) {
        wwMatch = value;
    }

    public void setRegExprMatch(boolean value) {
        exprMatch = value;
    }

    /**
     * Tests one source byte against the bracket set at re[ri], which holds '[', of the expression
     * re[0, rend). Returns 0 and advances mi on a hit, -1 on a miss, -2 when no ']' closes the
     * set, and -3 when a '-' ends the pattern.
     */
    private int charinbox(byte _c, byte re[], int rend) {
        ri++;
        if (ri >= rend)
            return -2;
        // Stays true until some entry of the set accepts the byte.
        boolean fUnmatched = true;
        while (ri < rend && re[ri] != ']')
            switch ((char) re[ri]) {

                case ',':
                    ri++;
                    break;

                // A range takes the bytes on either side of '-' as inclusive bounds and compares
                // raw byte values, so ignoreCase does not apply; each bound is also tested alone
                // by the default case. For "[a-c]" and 'b', 'a' misses, then 'a' <= 'b' <= 'c'
                // hits.
                case 45: // '-'
                    if (ri + 1 >= rend) {
                        matchindex = -3;
                        return -3;
                    }
                    if (re[ri - 1] <= _c && re[ri + 1] >= _c) {
                        mi++;
                        fUnmatched = false;
                        for (; ri < rend && re[ri] != ']'; ri++);
                    } else {
                        ri++;
                    }
                    break;

                // An escaped byte falls through to the default case and is compared literally.
                case 92: // '\\'
                    ri++;
                    if (ri >= rend)
                        return -1;

                default:
                    if (cmp(_c, re[ri])) {
                        mi++;
                        fUnmatched = false;
                        // After a hit ri is left on ']', so the caller's ri++ steps past the whole
                        // set.
                        for (; ri < rend && re[ri] != ']'; ri++);
                    } else {
                        ri++;
                    }
                    break;
            }
        if (ri < rend && re[ri] == ']')
            return !fUnmatched ? 0 : -1;
        else {
            matchindex = -2;
            return -2;
        }
    }

    private int _index(int start) {
        return _index(rexpr, rlen, start, 0);
    }

    /**
     * Bytes match when they are identical or, with ignoreCase, when they are equal after
     * upper-casing each as a char.
     */
    private boolean cmp(byte s, byte d) {
        if (s == d)
            return true;
        if (ignoreCase) {
            return Character.toUpperCase((char) s) == Character.toUpperCase((char) d);
        } else {
            return false;

        }
    }

    /**
     * Searches src from start for expr[rbegin, rend) and returns the match start or a negative
     * code. Each outer pass fixes a candidate start in matchindex; the inner loop advances mi and
     * ri while bytes match.
     */
    private int _index(byte expr[], int rend, int start, int rbegin) {
        if (start >= srclen) {
            matchindex = -1;
            return -1;
        }
        matchindex = 0;
        matchlen = 0;
        int j = srclen;
        // An empty expression matches at 0 with length 0.
        if (rend <= 0) {
            return 0;
        }
        mi = start;
        ri = rbegin;
        boolean fUnmatched = false;
        for (; mi < j && ri < rend;) {
            matchindex = mi;
            fUnmatched = false;
            for (; !fUnmatched && ri < rend && mi < j;) {
                if (exprMatch) {
                    switch ((char) expr[ri]) {

                        // '(' is special only as the first byte of the expression.
                        case 40: // '('
                            if (ri > 0) {
                                return -4;
                            }
                            ri++;
                            if (ri >= rend)
                                return -1;
                            switch ((char) expr[ri]) {
                                case 42: // '*'
                                    // "(*)" yields the next word. When mi is not 0, the rest of
                                    // the current word is skipped first, then spaces; the
                                    // following run of non-space bytes is the match.
                                    if (ri + 1 < rend && expr[ri + 1] == 41) {
                                        if (mi != 0)
                                            for (; mi < j && !Character.isSpaceChar((char) src[mi]); mi++)
                                                ;
                                        for (; mi < j && Character.isSpaceChar((char) src[mi]); mi++)
                                            ;
                                        if (mi >= j)
                                            return -1;
                                        matchindex = mi;
                                        for (; mi < j && !Character.isSpaceChar((char) src[mi]); mi++)
                                            ;
                                        matchlen = mi - matchindex;
                                        return matchindex;
                                    } else {
                                        return -7;
                                    }

                                default:
                                    // "(text)" matches a whole space-delimited word equal to text,
                                    // and each retry moves to the next word. For "(cat)" in
                                    // "category cat", the first word fails because 'e' follows,
                                    // and the retry matches at 9 with length 3.
                                    int rsub = ri;
                                    do {
                                        if (mi >= j)
                                            break;
                                        ri = rsub;
                                        if (mi != 0)
                                            for (; mi < j && !Character.isSpaceChar((char) src[mi]); mi++)
                                                ;
                                        for (; mi < j && Character.isSpaceChar((char) src[mi]); mi++)
                                            ;
                                        matchindex = mi;
                                        for (; ri < rend && expr[ri] != 41 && mi < j && cmp(src[mi], expr[ri]); mi++)
                                            ri++;

                                        if (ri == rend - 1 && expr[ri] != 41) {
                                            return -5;
                                        }
                                        // Success needs ')' as the final pattern byte and the word
                                        // ending at a space or at the source end.
                                        if (ri == rend - 1 && (mi >= j || Character.isSpaceChar((char) src[mi]))) {
                                            matchlen = mi - matchindex;
                                            return matchindex;
                                        }
                                        if (mi < j && !Character.isSpaceChar((char) src[mi]))
                                            mi++;
                                    } while (true);
                                    return -1;
                            }

                        case 42: // '*'
                            ri++;
                            // A trailing '*' stretches the match to the source end: "ab*" on
                            // "xxabyy" gives start 2 and length 4. When the expression begins with
                            // '*', the match starts at the search start.
                            if (ri >= rend) {
                                if (expr[0] == 42) {
                                    matchindex = start;
                                }
                                matchlen = j - matchindex;
                                return matchindex;
                            }
                            switch ((char) expr[ri]) {
                                // A second '*' or a '?' right after '*' is skipped without
                                // consuming a source byte.
                                case 42: // '*'
                                case 63: // '?'
                                    break;

                                case 91: // '['
                                    // '*' before a set scans forward for the first source byte in
                                    // the set; a malformed set returns its error code.
                                    int boxpos = ri;
                                    int box = charinbox(src[mi], expr, rend);
                                    for (; box < 0 && mi < j;) {
                                        if (box < -1) {
                                            return box;
                                        }
                                        mi++;
                                        if (mi >= j) {
                                            break;
                                        }
                                        ri = boxpos;
                                        box = charinbox(src[mi], expr, rend);
                                    }

                                    fUnmatched = box < 0;
                                    break;

                                // The rest of the pattern is searched recursively from mi, and the
                                // span is widened back to this candidate. For "a*c" on "abbc", the
                                // sub-search finds 'c' at 3 with length 1, giving 3 + 1 - 0 = 4
                                // from 0. If the sub-search fails, the whole search returns -1.
                                default:
                                    fUnmatched = true;
                                    int dumindex = matchindex;
                                    if (_index(expr, rend, mi, ri) >= 0) {
                                        matchlen = matchindex + matchlen - dumindex;
                                        matchindex = dumindex;
                                        return dumindex;
                                    }
                                    matchindex = -1;
                                    return matchindex;
                            }
                            // wildcard handled; skip the literal comparison
                            ri++;
                            continue;
                        case 91: // '['
                            // A set consumes one source byte; here any charinbox error just counts
                            // as a miss.
                            fUnmatched = charinbox(src[mi], expr, rend) < 0;
                            ri++;
                            continue;

                        // '?' is resolved by rebuilding the expression with this source byte in
                        // its place and searching that from start. For "a?c" on "xabc", the
                        // candidate at 1 puts 'b' there, and "abc" is found at 1.
                        case 63: // '?'
                            fUnmatched = true;
                            int dumindex = matchindex;
                            // This equals rend - rbegin; the extra array slot holds a possible
                            // escape byte.
                            int nexprlen = ri - rbegin + 1 + (rend - ri - 1);
                            byte nexpr[] = new byte[nexprlen + 1];
                            int nexprpos = 0;
                            for (int i = rbegin; i < ri; i++) {
                                nexpr[nexprpos++] = expr[i];
                            }

                            // A substituted special byte is escaped so the rebuilt expression
                            // treats it literally.
                            if (src[mi] == '?' || src[mi] == '*' || src[mi] == '[' || src[mi] == '('
                                    || src[mi] == '\\') {
                                nexpr[nexprpos++] = 92; // '\\'
                                nexprlen++;
                            }
                            nexpr[nexprpos++] = src[mi];
                            for (int i = ri + 1; i < rend; i++) {
                                nexpr[nexprpos++] = expr[i];
                            }

                            int rc = _index(nexpr, nexprlen, start, 0);
                            if (rc >= 0) {
                                matchlen = matchindex + matchlen - rc;
                                matchindex = rc;
                                return rc;
                            } else {
                                // On failure the next attempt starts one past this attempt's
                                // start.
                                matchindex = dumindex;
                                continue;
                            }

                        case 92: // '\\'
                            // The byte after '\' is compared literally; a '\' at the pattern end
                            // fails this candidate.
                            ri++;
                            if (ri >= rend) {
                                fUnmatched = true;
                                continue;
                            }
                            break;
                    }
                    if (cmp(src[mi], expr[ri]))
                        mi++;
                    else
                        fUnmatched = true;
                } else if (cmp(src[mi], expr[ri]))
                    mi++;
                else
                    fUnmatched = true;
                ri++;
            }
            // Whole-word mode also needs a space or the source edge on both sides of the match.
            if (!fUnmatched && wwMatch) {
                fUnmatched = matchindex != 0 && !Character.isSpaceChar((char) src[matchindex - 1])
                        || mi < j && !Character.isSpaceChar((char) src[mi]);
            }
            // mi ends one past the matched bytes plus this step, hence the -1 in matchlen below.
            // For "ca" on "abcabc", the candidate at 2 ends with mi at 5, so matchlen = 5 - 2 - 1
            // = 2.
            mi++;
            if (fUnmatched) {
                ri = rbegin;
                mi = matchindex + 1;
            }
        }

        if (expr[0] == 42) {
            matchindex = start;
        }
        matchlen = mi - matchindex - 1;
        // The search fails if the last candidate missed or the source ran out first, as with "bc"
        // in "ab".
        int retVal = ((fUnmatched) || ri < rend) ? -1 : matchindex;
        if (fUnmatched || ri < rend) {
            matchindex = -1;
        }
        return retVal;

    }

    public void setSource(byte s[]) {
        setSource(s, s.length);
    }

    /**
     * Sets setFirst, so the next nextIndex searches from 0 itself.
     */
    public void setSource(byte s[], int length) {
        src = s;
        srclen = length;
        matchindex = 0;
        setFirst = true;
    }

    public void setExpr(byte r[]) {
        setExpr(r, r.length);
    }

    public void setExpr(byte r[], int length) {
        rexpr = r;
        rlen = length;
    }

    /**
     * Used as the exact start only right after setSource; otherwise the next search begins one
     * past it.
     */
    public void setStart(int start) {
        matchindex = start;
    }

    /**
     * Later calls start one past the previous match start, so overlapping matches are reported:
     * "aa" in "aaa" gives 0, then 1, then -1.
     */
    public int nextIndex() {
        if (setFirst) {
            setFirst = false;
            return matchindex = _index(matchindex);
        } else {
            return matchindex < 0 ? -1 : _index(matchindex + 1);
        }
    }

    public String nextToken() {
        return nextIndex() < 0 ? null : sameToken();
    }

    /**
     * Both read the last search's state and report -1 or null while matchindex is negative.
     */
    public int matchLen() {
        return matchindex < 0 ? -1 : matchlen;
    }

    public String sameToken() {
        return matchindex < 0 ? null : new String(src, matchindex, matchlen);
    }

    public static void main(String argv[]) {
        // Prints every case-insensitive wildcard match of argv[1] in argv[0].
        Grep g = new Grep();
        g.setSource(argv[0].getBytes());
        g.setExpr(argv[1].getBytes());
        g.setIgnoreCase(true);
        g.setRegExprMatch(true);
        g.setWholeWordMatch(false);
        for (int i = g.nextIndex(); i >= 0; i = g.nextIndex())
            System.out.println("match at " + i + " match " + g.sameToken());
    }

    protected int matchlen;
    private boolean setFirst = true;
    /**
     * Case-insensitive comparison is on unless turned off.
     */
    private boolean ignoreCase = true;
    private boolean exprMatch;
    /**
     * Last match start, and also the position nextIndex searches from.
     */
    protected int matchindex;
    /**
     * Pattern cursor; mi is the source cursor. Both are overwritten by recursive searches.
     */
    private int ri;
    private int mi;
    private byte src[];
    private int srclen;
    private byte rexpr[];
    private int rlen;
    private boolean wwMatch;
}
