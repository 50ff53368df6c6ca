/*
 * Static string helpers for the parser. They add array brackets to type names, split dotted names
 * into package and simple parts, tokenize text and strip whitespace. They also check that a dotted
 * name is made of Java identifiers that are not keywords, using a keyword set filled once from the
 * shared token-name table when the class loads.
 */
package com.melnotec.util.java.parser.util;

import com.melnotec.util.java.JavaTokens;

import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

public class StringUtilities {

    /**
     * Appends one "[]" pair per dimension, e.g. ("int", 2) gives "int[][]"; zero or negative dims
     * leave the type unchanged.
     */
    public static String getTypeAsString(String type, int dims) {
        return type + getArrayDimsAsString(dims);
    }

    public static String getArrayDimsAsString(int dims) {
        if (dims <= 0)
            return "";
            
        char[] arr = new char[dims * 2];
        for (int i = 0; i < dims; ++i) {
            arr[i * 2] = '[';
            arr[i * 2 + 1] = ']';
        }
        return new String(arr);
    }

    /**
     * Takes the text after the last dot, e.g. "a.b.C" gives "C"; a name with no dot, or one ending
     * in a dot such as "a.b.", comes back unchanged.
     */
    public static String shortName(String typeName) {
        int index = typeName.lastIndexOf('.');
        if (index == -1 || index + 1 >= typeName.length())
            return typeName;
        return typeName.substring(index + 1, typeName.length());
    }

    /**
     * Everything before the last dot, e.g. "a.b.C" gives "a.b"; a name without a dot yields the
     * empty string.
     */
    public static String packageName(String typeName) {
        int index = typeName.lastIndexOf('.');
        if (index != -1)
            return typeName.substring(0, index);
        return "";
    }

    /**
     * Returns the name of the class for normal classes.
     * The return string for inner and array of inner classes will be 
     * <qualified name of outer class{'$'<inner name>}{'[]'>
     * Example, "p1.p2.Top$Inner[]". See also Class.getName().
     * 
     */
    public static String classToString(Class cls) {
        if (cls == null)
            return "";
        // Unwinds one array level per call, so a two-dimensional array of p.Top$Inner gives
        // "p.Top$Inner[][]" rather than the descriptor form getName returns for arrays.
        if (cls.isArray()) {
            return classToString(cls.getComponentType()) + "[]";
        }
        
        return cls.getName();
    }
    
    public static String[] tokenize(String str) {
        // Dots count as separators too and empty pieces are dropped, e.g. "java.lang. String"
        // gives {"java", "lang", "String"}.
        StringTokenizer scanner = new StringTokenizer(str, " \t\n\r.");
        String tokenName[] = new String[scanner.countTokens()];
        int count = 0;

        while (scanner.hasMoreTokens()) {
            tokenName[count++] = scanner.nextToken();
        }
        return tokenName;
    }
    
    public static String removeSpaces(String str) {
        StringBuffer buf = new StringBuffer(str.length());

        int len = str.length();

        for (int i = 0; i < len; ++i) {
            char c = str.charAt(i);
            if (!Character.isWhitespace(c)) {
                buf.append(c);
            }
        }

        return buf.toString();
    }

    public static boolean isValidJavaTypeName(String typeName) {
        final String DOT = ".";
        // StringTokenizer drops empty tokens, so empty names, leading and trailing dots, and
        // doubled dots must be rejected here.
        if (typeName.length() == 0 || typeName.startsWith(DOT) || typeName.endsWith(DOT)
                || typeName.indexOf(DOT + DOT) != -1)
            return false;

        StringTokenizer scanner = new StringTokenizer(typeName, DOT);
        while (scanner.hasMoreTokens()) {
            if (!isJavaIdentifierNotKeyword(scanner.nextToken())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keywords are rejected first, so "class" fails here even though its characters pass the
     * identifier checks.
     */
    public static boolean isJavaIdentifierNotKeyword(String name) {
        if (StringUtilities.isJavaKeyWord(name))
            return false;
        return isJavaIdentifierOrKeyword(name);
    }

    /**
     * Checks character classes only: null or empty gives false, and keywords are not excluded.
     */
    public static boolean isJavaIdentifierOrKeyword(String name) {
        if (name == null || name.length() == 0)
            return false;

        if (!Character.isJavaIdentifierStart(name.charAt(0)))
            return false;
        for (int i = 1; i < name.length(); ++i) {
            if (!Character.isJavaIdentifierPart(name.charAt(i)))
                return false;
        }
        return true;
    }

    public static boolean isJavaKeyWord(String tokenName) {
        return keywords.contains(tokenName);
    }

    /**
     * Filled once in the static block below; lookups are exact, case-sensitive string matches.
     */
    private static final Set keywords;

    static {
        keywords = new HashSet();
        // token names 1..50 are the Java keywords
        for (int i = 1; i < 51; ++i) {
            String k = JavaTokens.tokenNames[i];
            keywords.add(k);
        }
    }
}
