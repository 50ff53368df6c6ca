/*
 * Generates Java source text for JDBC reads and writes. Each generator maps a result-set column
 * onto an attribute, or a field onto a statement parameter, by looking up a type code from
 * DbUtil.getJavaType and, for large objects, a java.sql.Types value. Thin overloads fill in
 * defaults and funnel into a few core methods. Those return the snippet and may also print it
 * through the shared static writer, prefixed by the tab string. State is held in static fields and
 * shared by every caller: setPrintSource must run before any printing call, and the static counter
 * keeps growing so temporaries in generated code get distinct names.
 */
package com.melnotec.util.jdbc;

import java.io.PrintWriter;
import java.sql.Types;

import javax.sql.DataSource;

public class JdbcCodeGenerator {
    /**
     * Gates the say() traces sent to System.out; nothing in this class changes it, so the traces
     * stay off.
     */
    private static boolean DEBUG = false;

    /**
     * Target of every println call; it starts null, so any generator asked to print before
     * setPrintSource has run fails with a NullPointerException.
     */
    private static PrintWriter printWriter = null;

    /**
     * Prefix written before each printed snippet; empty until setTab replaces it.
     */
    private static String tabStr = "";

    private static SQLUtil sqlUtil;

    /**
     * Incremented by each generator that declares local variables in emitted code and appended to
     * their names, for example lob3 or timeStamp4, so several snippets pasted into one method body
     * declare different names; it is never reset.
     */
    private static int count = 0;

    /**
     * The writer is stored as given; this class neither flushes nor closes it.
     */
    public static void setPrintSource(PrintWriter printstream) {
        printWriter = printstream;
    }

    public static void setTab(String tab) {
        tabStr = tab;
    }

    /**
     * If building the SQLUtil throws, the exception is swallowed and the field is set back to null
     * instead of being propagated.
     */
    public static void setDataSource(DataSource dataSource) {
        try {
            sqlUtil = new SQLUtil(dataSource);
        } catch (Exception e) {
            sqlUtil = null;
        }
    }

    /**
     * Always prints, and always reads from a result set named rs; for example index 2 with a long
     * attribute x yields and prints "x = rs.getLong(3);".
     */
    public static String generateGetCall(int index, String javaType,
                                         String attrName) {
        //The JDBC indeces starts with 1, but Java is zero based, so I increase it when printed to the out
        index++;
        return generateGetCall(index + "", javaType, attrName, true);
    }

    /**
     * Emits three statements that read a TIME, DATE or TIMESTAMP column: null-initialise the
     * attribute, fetch the convertor through its static singleton(), then assign the cast result
     * of objectFrom applied to the raw getter. The string index is used verbatim, with no
     * increment.
     */
    public static String generateGetCallFromConvertor(String index, String javaType, String attrName, int sqlType, String convertorClassName) {
        String retStr = "";
        String replacement = "";

        // The SQL type only picks the raw getter; any other type throws before the counter is
        // touched, so a rejected mapping does not use up a number.
        switch (sqlType) {
            case Types.TIME:
                replacement = "rs.getTime(" + index + ")";
                break;

            case Types.DATE:
                replacement = "rs.getDate(" + index + ")";
                break;

            case Types.TIMESTAMP:
                replacement = "rs.getTimestamp(" + index + ")";
                break;

            default:
                throw new RuntimeException("Convertor " + convertorClassName + " is not supported for sqltype [" + sqlType + "] javaType [" + javaType + "] attr name " + attrName + "]");

        }

        // The counter suffixes the convertor variable; with count at 4 the emitted names become
        // convertor5.
        count++;
        StringBuffer tempRetStr = new StringBuffer();

        tempRetStr.append(attrName).append(" = null;\n");
        tempRetStr.append(convertorClassName).append(" convertor").append(count).append(" = ").append(convertorClassName).append(".singleton();\n");
        // The cast to javaType is emitted literally, so javaType must be a valid Java type name in
        // the generated source.
        tempRetStr.append(attrName).append(" = ").append("(").append(javaType).append(")").append(" convertor").append(count).append(".objectFrom(").append(replacement).append(");");

        retStr = tempRetStr.toString();

        // This generator always prints, with no print flag, so the writer must already be set.
        println(retStr);
        return retStr;
    }

    /**
     * Mirrors the convertor get call: obtain the convertor, then call the matching setter on the
     * named statement. For example statement ps, index 2, TIMESTAMP, field f and count 0 give
     * "ps.setTimestamp(2, (java.sql.Timestamp) convertor1.dataFrom(f));" after the singleton line.
     */
    public static String generateSetCallForConvertor(String statement, String index, int sqlType, String javaType, String fieldName, String convertorClassName) {
        String retStr = "";
        String replacement = "";

        // Each prefix is left open after the cast; the dataFrom call and the closing parentheses
        // are appended when the full line is built below.
        switch (sqlType) {
            case Types.TIME:
                replacement = statement + ".setTime(" + index + ", (java.sql.Time)";
                break;

            case Types.DATE:
                replacement = statement + ".setDate(" + index + ", (java.sql.Date)";
                break;

            case Types.TIMESTAMP:
                replacement = statement + ".setTimestamp(" + index + ", (java.sql.Timestamp)";
                break;

            default:
                throw new RuntimeException("Convertor " + convertorClassName + " is not supported for sqltype [" + sqlType + "] javaType [" + javaType + "] fld name [" + fieldName + "]");
        }

        count++;
        StringBuffer tempRetStr = new StringBuffer();

        tempRetStr.append(convertorClassName).append(" convertor").append(count).append(" = ").append(convertorClassName).append(".singleton();\n").append(replacement).append(" convertor").append(count).append(".dataFrom(").append(fieldName).append(")").append(");");

        retStr = tempRetStr.toString();

        println(retStr);
        return retStr;
    }

    /**
     * The string index is used verbatim, unlike the int overload, and the result is printed.
     */
    public static String generateGetCall(String index, String javaType,
                                         String attrName) {
        return generateGetCall(index, javaType, attrName, true);
    }

    /**
     * Fixes the result-set variable name to rs; only the private core accepts another name.
     */
    public static String generateGetCall(String index, String javaType,
                                         String attrName, boolean print) {
        return generateGetCall("rs", index, javaType, attrName, print);
    }

    /**
     * Picks a getter from the java type code. Plain primitives map straight to the matching
     * getter. char, java.sql.Date, char[], BigInteger and Character need a temporary plus a null
     * check, so they take a counter value. The wrapper codes wrap a primitive getter. Any unknown
     * code falls through to Java deserialization of the column's binary stream.
     */
    private static String generateGetCall(String rsName, String index,
                                          String javaType,
                                          String attrName, boolean print) {
        if (DEBUG) {
            say("Generating get call for javaType == " + javaType +
                    " for attribute == " + attrName + " on index == " + index);
        }
        String retStr = null;

        // cases are the java type codes returned by DbUtil.getJavaType
        switch (DbUtil.getJavaType(javaType)) {
            // long
            case 6:
                retStr = attrName + " = " + rsName + ".getLong(" + index + ");";
                break;
            // char
            case 1:
                // The column is read as a string and its first character is taken; SQL NULL leaves
                // the attribute at a space character. The counter makes the temporary's name
                // unique.
                count++;
                retStr = attrName + " = ' ';" + "String _melnotec_CharStringTemp" +
                        "_" + count + " = " + rsName + ".getString(" + index + ");" + attrName + " = ( _melnotec_CharStringTemp" +
                        "_" + count + " != null) ? _melnotec_CharStringTemp" +
                        "_" + count + ".charAt(0) : ' ';";
                break;
            // boolean
            case 2:
                retStr = attrName + " = " + rsName + ".getBoolean(" + index + ");";
                break;
            // byte
            case 3:
                retStr = attrName + " = " + rsName + ".getByte(" + index + ");";
                break;
            // short
            case 4:
                retStr = attrName + " = " + rsName + ".getShort(" + index + ");";
                break;
            // float
            case 5:
                retStr = attrName + " = " + rsName + ".getFloat(" + index + ");";
                break;
            // int
            case 0:
                retStr = attrName + " = " + rsName + ".getInt(" + index + ");";
                break;
            // double
            case 7:
                retStr = attrName + " = " + rsName + ".getDouble(" + index + ");";
                break;
            // java.sql.Date
            case 20:
                // The value is read as a Timestamp and turned into a java.sql.Date through
                // getTime(), so a null column stays null. This snippet, unlike most, contains a
                // newline.
                count++;
                retStr = attrName + " = null; java.sql.Timestamp timeStamp" +
                        count + " = " + rsName + ".getTimestamp(" + index + ");\n" + attrName +
                        " = timeStamp" + count + " != null ? new java.sql.Date(timeStamp" + count + ".getTime()) : null;";
                break;
            // String
            case 8:
                retStr = attrName + " = " + rsName + ".getString(" + index + ");";
                break;
            // byte[]
            case 12:
                retStr = attrName + " = " + rsName + ".getBytes(" + index + ");";
                break;
            // char[]
            case 13:
                // char[] is built from getString via toCharArray, keeping null for SQL NULL.
                count++;
                retStr = attrName + " = null;" + "String _melnotec_CharArrStringTemp" +
                        "_" + count + " = " + rsName + ".getString(" + index + ");" + attrName + " = _melnotec_CharArrStringTemp" +
                        "_" + count + "!= null ? _melnotec_CharArrStringTemp" +
                        "_" + count + ".toCharArray() : null;";
                break;
            // java.sql.Time
            case 21:
                retStr = attrName + " = " + rsName + ".getTime(" + index + ");";
                break;
            // timestamp types
            case 22:
            case 24:
                retStr = attrName + " = " + rsName + ".getTimestamp(" + index + ");";
                break;
            // java.math.BigDecimal
            case 25:
                retStr = attrName + " = " + rsName + ".getBigDecimal(" + index + ");";
                break;
            // java.math.BigInteger
            case 28:
                // BigInteger goes through getBigDecimal and toBigInteger, which drops any
                // fractional part; SQL NULL stays null.
                count++;
                retStr = attrName + " = null;" + "java.math.BigDecimal _melnotec_BigIntBigDecimalTemp" +
                        "_" + count + " = " + rsName + ".getBigDecimal(" + index + ");" + attrName + " = (_melnotec_BigIntBigDecimalTemp" +
                        "_" + count + " != null) ? _melnotec_BigIntBigDecimalTemp" +
                        "_" + count + ".toBigInteger() : null;";
                break;
            //java.lang objects from here on.
            case 40:
                // Wrapper codes box the primitive getter's value. JDBC primitive getters return 0
                // or false for SQL NULL, so these attributes get a boxed default rather than null.
                // The Character case checks its string for null instead.
                retStr = attrName + " = new Long(" + rsName + ".getLong(" + index + "));";
                break;
            case 41:
                retStr = attrName + " = new Double(" + rsName + ".getDouble(" + index + "));";
                break;
            case 42:
                retStr = attrName + " = new Float(" + rsName + ".getFloat(" + index + "));";
                break;
            case 43:
                retStr = attrName + " = new Integer(" + rsName + ".getInt(" + index + "));";
                break;
            case 44:
                retStr = attrName + " = new Boolean(" + rsName + ".getBoolean(" + index + "));";
                break;
            case 46:
                count++;
                retStr = attrName + " = null;" + "String _melnotec_CharObjStringTemp" +
                        "_" + count + " = " + rsName + ".getString(" + index + ");" + attrName + " = _melnotec_CharObjStringTemp" +
                        "_" + count + "  != null ? new Character(_melnotec_CharObjStringTemp" +
                        "_" + count + ".charAt(0)) : null;";
                break;
            case 45:
                retStr = attrName + " = new Short(" + rsName + ".getShort(" + index + "));";
                break;
            case 47:
                retStr = attrName + " = new Byte(" + rsName + ".getByte(" + index + "));";
                break;
            // When the caller will not print, as the LONGVARCHAR path of the LOB generator does, a
            // leading space and another null assignment are put in front of the deserialization
            // code.
            default:
                retStr = generateGetSerializeObjectCall(index, rsName, javaType,
                        attrName);
                if (!print) {
                    retStr = " " + attrName + " = null; " + retStr;
                }
                break;
        }

        // Printing happens once, after the switch, so every branch is printed the same way.
        if (print) {
            println(retStr);
        }

        if (DEBUG) {
            say("Generated call is " + retStr);
        }

        return retStr;
    }

    /**
     * Generates the code reading a large object column into the attribute.
     */
    public static String generateGetCallForLOB(int index, String javaType,
                                               String attrName, int sqlType) {
        // Reads from rs and prints; it delegates to the int overload with the result-set name,
        // which adds one, so index 0 reads column 1.
        return generateGetCallForLOB(index, javaType, attrName, sqlType,
                "rs", true);
    }

    /**
     * The string index is passed through unchanged, with the default result-set name rs.
     */
    public static String generateGetCallForLOB(String index, String javaType,
                                               String attrName, int sqlType, boolean isAssignment) {
        return generateGetCallForLOB(index, javaType, attrName, sqlType,
                "rs", isAssignment);
    }

    public static String generateGetCallForLOB(int index, String javaType,
                                               String attrName, int sqlType,
                                               String rsName, boolean isAssignment) {
        //The JDBC indeces starts with 1, but Java is zero based, so I increase it when printed to the out
        index++;
        // After the increment the index is stringified, so index 4 becomes "5" in the emitted
        // getter call.
        return generateGetCallForLOB(index + "", javaType, attrName, sqlType, rsName,
                isAssignment);
    }

    /**
     * Dispatches on the SQL type rather than the java type. For binary-like types, byte[] uses
     * getBytes, codes -1 and 9 are deserialized, and any other java type throws. LONGVARCHAR
     * reuses the plain get generator unless the type is serialized. BLOB and CLOB get dedicated
     * snippets. Any other SQL type leaves the result empty, so printing would write only the tab
     * prefix.
     */
    public static String generateGetCallForLOB(String index, String javaType,
                                               String attrName, int sqlType,
                                               String rsName, boolean isAssignment) {
        if (DEBUG) {
            say("Generating get LOB call for javaType == " + javaType +
                    " where sqlType == " +
                    DbUtil.getSqlType(sqlType + "") + " for attribute == " + attrName +
                    " on index == " + index);
        }

        String retStr = "";
        int javaTypeCode = DbUtil.getJavaType(javaType);

        // The java type code computed above is checked inside each branch, so one lookup serves
        // every case.
        switch (sqlType) {
            case Types.BINARY:
            case Types.LONGVARBINARY:
            case Types.VARBINARY:
            case Types.OTHER:
                // -1 and 9 are the codes of serialized object types, 12 is byte[]
                if (javaTypeCode != -1 && javaTypeCode != 9) {
                    if (javaTypeCode == 12){
                        retStr = attrName + " = " + rsName + ".getBytes(" + index + ");";
                    }else{
                        throw new RuntimeException(
                                "Specified mapping type javaType == " + javaType +
                                " and SQL Type == " +
                                DbUtil.getSqlType(sqlType + "") +
                                "is invalid for attribute == " + attrName);
                    }
                } else {
                    retStr = generateGetSerializeObjectCall(index, rsName, javaType,
                            attrName);
                }

                break;
            case Types.LONGVARCHAR:
                if (javaTypeCode != -1 && javaTypeCode != 9) {
                    // Printing is off in this nested call so the snippet is printed once, by this
                    // method, rather than twice.
                    retStr = generateGetCall(rsName, index, javaType, attrName, false);
                } else {
                    retStr = generateGetSerializeObjectCall(index, rsName, javaType,
                            attrName);
                }
                break;
            case Types.BLOB:
                retStr = generateGetBlobCall(index, rsName, javaType, attrName);
                break;
            // Only String and char[] can receive a CLOB; the check runs before any code is
            // generated, so a bad mapping produces no output.
            case Types.CLOB:
                // 8 is String, 13 is char[]
                if (javaTypeCode != 8 &&
                        javaTypeCode != 13) {
                    throw new RuntimeException(
                            "Specified mapping type javaType == " + javaType +
                            " and SQL Type == " +
                            DbUtil.getSqlType(sqlType + "") +
                            "is invalid for attribute == " + attrName + ". \n " +
                            "Clob can only support char[] and String.");
                }

                retStr = generateGetClobCall(index, rsName, javaType, attrName);
                break;
        }

        // Here the assignment flag plays the role of the print flag in the plain get generator.
        if (isAssignment) {
            println(retStr);
        }

        if (DEBUG) {
            say("Generated LOB call is " + retStr);
        }

        return retStr;
    }

    /**
     * Emits code that reads a BLOB in full: a null BLOB or a zero length gives null. Otherwise the
     * binary stream is read into a byte array sized to the BLOB length, cast to int. That array is
     * assigned as-is for byte[], or deserialized and cast to javaType for other types. The emitted
     * read and readObject calls throw checked exceptions, so the code it is pasted into has to
     * catch or declare them.
     */
    private static String generateGetBlobCall(String index, String rsName,
                                              String javaType, String attrName) {
        StringBuffer retStr = new StringBuffer();
        int javaTypeCode = DbUtil.getJavaType(javaType);

        count++;

        // The pieces are joined without newlines, so the whole snippet is one long line; only the
        // lob variable carries the counter, while the others live inside the emitted else block.
        retStr.append(attrName + " = null;")
                .append("java.sql.Blob lob" + count + " = " + rsName + ".getBlob(" + index + ");")
                .append("if (lob" + count + " == null) {")
                .append("    " + attrName + " = null;")
                .append("}else{")
                .append("    int length = (int) lob" + count + ".length();")
                .append("    if (length == 0) {")
                .append("        " + attrName + " = null;")
                .append("    }else{")
                .append("        byte[] inByteArray = new byte[length];")
                .append("        java.io.InputStream is = lob" + count + ".getBinaryStream();")
                .append("        is.read(inByteArray);")
                .append("        try{is.close();}catch(Exception eee0){}");

        // 12 is byte[]
        if (javaTypeCode == 12) {
            retStr.append("        " + attrName + " = inByteArray;");
        } else {
            // Non-byte[] targets are rebuilt from the bytes with an ObjectInputStream and cast to
            // the declared javaType.
            retStr.append("        java.io.ByteArrayInputStream bais = new java.io.ByteArrayInputStream(inByteArray, 0, length);")
                    .append("        java.io.ObjectInputStream ois = new java.io.ObjectInputStream(bais);")
                    .append("        " + attrName + " = (" + javaType + ")ois.readObject();")
                    .append("        try{bais.close();ois.close();}catch(Exception eee1){}");
        }

        retStr.append("    }")
                .append("}");

        return retStr.toString();
    }

    /**
     * Emits code that reads a CLOB into a String or a char[]. A null CLOB gives null, but a
     * zero-length one gives an empty String or a one-element char array. Otherwise the character
     * stream is read into an array sized to the CLOB length. The caller has already restricted
     * javaType to String or char[].
     */
    private static String generateGetClobCall(String index, String rsName,
                                              String javaType, String attrName) {
        StringBuffer retStr = new StringBuffer();

        count++;

        int javaTypeCode = DbUtil.getJavaType(javaType);

        retStr.append(attrName + " = null;")
                .append("java.sql.Clob clob" + count + " = " + rsName + ".getClob(" + index + ");")
                .append("if (clob" + count + " == null) {")
                .append("    " + attrName + " = null;")
                .append("}else{")
                .append("    int length = (int) clob" + count + ".length();")
                .append("    if (length == 0) {");

        // 8 is String
        if (javaTypeCode == 8) {
            retStr.append("        " + attrName + "= new String(\"\");");
        } else {
            retStr.append("        " + attrName + "= new char[1];");
        }

        retStr.append("    }else{")
                .append("        char[] inCharArray = new char[length];")
                .append("        java.io.Reader reader = clob" + count + ".getCharacterStream();")
                .append("        reader.read(inCharArray);")
                .append("        try{reader.close();}catch(Exception eee){}");

        // The same type test as the empty case picks the final assignment, so both branches
        // produce the same kind of value.
        if (javaTypeCode == 8) {
            retStr.append("        " + attrName + "= new String(inCharArray);");
        } else {
            retStr.append("        " + attrName + "= inCharArray;");
        }

        retStr.append("    }")
                .append("}");

        return retStr.toString();
    }

    /**
     * Emits code that deserializes the column: open its binary stream, wrap it in an
     * ObjectInputStream, cast readObject() to javaType, then close both while ignoring errors.
     * With count at 6, the streams are named is7 and ois7.
     */
    private static String generateGetSerializeObjectCall(String index, String rsName,
                                                         String javaType,
                                                         String attrName) {
        StringBuffer retStr = new StringBuffer();

        count++;

        retStr.append(attrName + " = null;");
        retStr.append("java.io.InputStream is" + count + " = " + rsName + ".getBinaryStream(" + index + ");");
        retStr.append("java.io.ObjectInputStream ois" + count + " = new java.io.ObjectInputStream(is" + count + ");");
        retStr.append(attrName + " = (" + javaType + ")ois" + count + ".readObject();");
        retStr.append("try{is" + count + ".close();ois" + count + ".close();}catch(Exception eee){}");

        return retStr.toString();
    }

    /*
     * generateSetCall methods.
     */

    public static String outputPrimitiveSetCall(String statement, int index,
                                                int sqlType,
                                                String javaType, String fldName) {
        // Set-call indexes are only stringified, never incremented, so callers pass JDBC one-based
        // positions; index 1 with an int field x prints "ps.setInt(1, x);" for statement ps.
        return outputPrimitiveSetCall(statement, index + "", sqlType, javaType, fldName);
    }

    public static String outputPrimitiveSetCall(String statement, String index,
                                                int sqlType,
                                                String javaType, String fldName) {
        // Forwards with printing on; the index is already a string.
        return outputPrimitiveSetCall(statement, index + "", sqlType, javaType,
                fldName, true);
    }

    public static String outputPrimitiveSetCall(String statement, String index,
                                                int sqlType,
                                                String javaType, String fldName,
                                                boolean isAssignment) {
        // Only a pass-through to the core set generator, so both name families produce the same
        // output.
        return generateSetCall(statement, index + "", sqlType, javaType,
                fldName, isAssignment);
    }

    public static String generateSetCall(String statement, int index,
                                         int sqlType,
                                         String javaType, String fldName) {
        // Same rule as the primitive overload: the int index becomes text unchanged.
        return generateSetCall(statement, index + "", sqlType, javaType, fldName);
    }

    public static String generateSetCall(String statement, String index,
                                         int sqlType,
                                         String javaType, String fldName) {
        // Printing is on by default through the assignment flag.
        return generateSetCall(statement, index + "", sqlType, javaType, fldName,
                true);
    }

    /**
     * Builds a parameter-setting line from the java type code. Most cases choose a setter name, a
     * cast and a rewritten field expression, then fill the template statement.setter(index, cast
     * expr);. String, char[] and byte[] bound to CLOB, LONGVARCHAR or BLOB, and serialized types,
     * instead get a full multi-statement snippet from a helper and mark it so the template is
     * skipped.
     */
    public static String generateSetCall(String statement, String index
            , int sqlType
            , String javaType
            , String fldName, boolean isAssignment) {
        // Set when retStr already holds a complete snippet and must not be overwritten by the
        // template.
        boolean commentOut = false;
        String setType = "";
        String retStr = "";

        if (DEBUG) {
            say("Generating set call for javaType == " + javaType +
                    " where sqlType == " +
                    DbUtil.getSqlType(sqlType + "") + " for fldName == " +
                    fldName + " on index == " + index);
        }

        // setObject with the bare field remains when no case picks anything else.
        String setMethodString = "setObject";
        String fldNameString = fldName;

        // cases are the java type codes returned by DbUtil.getJavaType
        switch (DbUtil.getJavaType(javaType)) {
            // long
            case 6:
                setMethodString = "setLong";
                setType = "(long)";
                break;
            // char
            case 1:
                setType = "(String)";
                setMethodString = "setString";
                // A char parameter is sent as a one-character string.
                fldNameString = "String.valueOf(" + fldName + ")";
                break;
            // boolean
            case 2:
                setType = "(boolean)";
                setMethodString = "setBoolean";
                break;
            // byte
            case 3:
                setType = "(byte)";
                setMethodString = "setByte";
                break;
            // short
            case 4:
                setType = "(short)";
                setMethodString = "setShort";
                break;
            // float
            case 5:
                setType = "(float)";
                setMethodString = "setFloat";
                break;
            // int
            case 0:
                setType = "(int)";
                setMethodString = "setInt";
                break;
            // double
            case 7:
                setType = "(double)";
                setMethodString = "setDouble";
                break;
            // date types stored as timestamps
            case 20:
            case 24:
                setType = "";
                setMethodString = "setTimestamp";
                // Date types are sent as a Timestamp built from getTime(), and no cast is added.
                fldNameString = "new java.sql.Timestamp(" + fldName + ".getTime())";
                break;
            // String
            case 8:
                // For a CLOB column, a system property compared case-insensitively with true
                // chooses setClob with a string-backed CLOB; any other value, or none, falls back
                // to setCharacterStream. A LONGVARCHAR column always uses the character stream.
                if (sqlType == Types.CLOB) {
                    if (System.getProperty("com.melnotec.sql.clob.datamorethan4k",
                            "false").equalsIgnoreCase("true")) {
                        retStr = generateSetClobCall(statement, index,
                                fldNameString,
                                8);
                        commentOut = true;
                    } else {
                        retStr = generateSetLongVarcharCall(statement, index,
                                fldNameString,
                                8);
                        commentOut = true;
                    }
                } else if (sqlType == Types.LONGVARCHAR) {
                    retStr = generateSetLongVarcharCall(statement, index,
                            fldNameString,
                            8);
                    commentOut = true;
                } else {
                    setMethodString = "setString";
                    setType = "(String)";
                }
                break;
            // char[]
            case 13:
                if (sqlType == Types.LONGVARCHAR) {
                    retStr = generateSetLongVarcharCall(statement, index,
                            fldNameString,
                            13);
                    commentOut = true;
                } else if (sqlType == Types.CLOB) {
                    if (System.getProperty("com.melnotec.sql.clob.datamorethan4k",
                            "false").equalsIgnoreCase("true")) {
                        retStr = generateSetClobCall(statement, index, fldName,
                                13);
                        commentOut = true;
                    } else {
                        retStr = generateSetLongVarcharCall(statement, index,
                                fldNameString,
                                13);
                        commentOut = true;
                    }
                } else {
                    // Other columns get the chars through setString(new String(...)); setType
                    // stays empty here, so no cast is added.
                    setMethodString = "setString";
                    fldNameString = "new String(" + fldName + ")";
                }
                break;
            // byte[]
            case 12:
                // Only BLOB columns get the binary-stream snippet; every other column type uses
                // setBytes directly.
                if (sqlType == Types.BLOB) {
                    retStr = generateSetBlobCall(statement, index, fldNameString,
                            12);
                    commentOut = true;
                } else {
                    setMethodString = "setBytes";
                }
                break;
            // java.sql.Time
            case 21:
                setType = "(java.sql.Time)";
                setMethodString = "setTime";
                break;
            // java.sql.Timestamp
            case 22:
                setType = "(java.sql.Timestamp)";
                setMethodString = "setTimestamp";
                break;
            // java.math.BigDecimal
            case 25:
                setType = "(java.math.BigDecimal)";
                setMethodString = "setBigDecimal";
                break;
            // java.math.BigInteger
            case 28:
                setMethodString = "setBigDecimal";
                // BigInteger is sent through setBigDecimal after wrapping the field in a new
                // BigDecimal.
                fldNameString = "new java.math.BigDecimal(" + fldName + ")";
                break;
            //java.lang objects from here on.

            case 40:
                setMethodString = "setLong";
                setType = "(long)";
                // Wrapper fields are unboxed through their xxxValue() method before the primitive
                // setter is called.
                fldNameString = fldName + ".longValue()";
                break;
            case 41:
                setMethodString = "setDouble";
                setType = "(double)";
                fldNameString = fldName + ".doubleValue()";
                break;
            case 42:
                setMethodString = "setFloat";
                setType = "(float)";
                fldNameString = fldName + ".floatValue()";
                break;
            case 43:
                setMethodString = "setInt";
                setType = "(int)";
                fldNameString = fldName + ".intValue()";
                break;
            case 44:
                setMethodString = "setBoolean";
                setType = "(boolean)";
                fldNameString = fldName + ".booleanValue()";
                break;
            case 46:
                setMethodString = "setString";
                setType = "(String)";
                // Character is sent through its toString(), a one-character string.
                fldNameString = "(" + fldName + ").toString()";
                break;
            case 45:
                setMethodString = "setShort";
                setType = "(short)";
                fldNameString = fldName + ".shortValue()";
                break;
            case 47:
                setMethodString = "setByte";
                setType = "(byte)";
                fldNameString = fldName + ".byteValue()";
                break;
            // serialized object types
            case -1:
            case 9:
                // Both branches serialize the object and call setBinaryStream; the BLOB helper
                // gets the code -1, so it takes its serializing branch rather than the byte[]
                // branch.
                if (sqlType == Types.BLOB) {
                    retStr = generateSetBlobCall(statement, index, fldNameString,
                            -1);
                    commentOut = true;
                } else {
                    retStr = generateSetSerializeObjectCall(statement, index,
                            fldNameString);
                    commentOut = true;
                }

                break;
            default:
                // Unknown codes fall back to setObject with the plain field and no cast.
                setMethodString = "setObject";
                break;
        }

        // printed calls carry no cast
        if (isAssignment) {
            // A single space replaces the cast, so printed text reads "ps.setLong(1, x);" while a
            // returned-only string keeps it, as in "ps.setLong(1,(long)x);".
            setType = " ";
        }

        if (!commentOut) {
            // Builds the template line only for cases that did not already build a full snippet.
            retStr = statement + "." + setMethodString + "(" + index + "," +
                    setType + fldNameString + ");";
        }

        if (isAssignment) {
            println(retStr);
        }

        if (DEBUG) {
            say("Generated call is " + retStr);
        }

        return retStr;
    }

    /**
     * byte[] values are wrapped directly in a ByteArrayInputStream. Other values are first
     * serialized into a byte array through an ObjectOutputStream, and IOException is swallowed.
     * Either way the stream and its byte length go to setBinaryStream. Closing a
     * ByteArrayInputStream has no effect, so the close before the setter call leaves the stream
     * readable.
     */
    private static String generateSetBlobCall(String statement, String index,
                                              String fldName, int javaType) {
        StringBuffer retStr = new StringBuffer();

        count++;

        // 12 is byte[]
        if (javaType == 12) {
            retStr.append("byte[] bytes" + count + " = " + fldName + ";")
                    .append("java.io.ByteArrayInputStream bis" + count + " = new java.io.ByteArrayInputStream(bytes" + count + ");")
                    .append("try{bis" + count + ".close();}catch(Exception eee){}");
        } else {
            retStr.append("java.io.ByteArrayOutputStream ba" + count + " = new java.io.ByteArrayOutputStream();")
                    .append("java.io.ObjectOutputStream oo" + count + " = null;")
                    .append("try{")
                    .append("    oo" + count + " = new java.io.ObjectOutputStream(ba" + count + ");")
                    .append("    oo" + count + ".writeObject(" + fldName + "); ")
                    .append("}catch(java.io.IOException ioe" + count + "){}")
                    .append("byte[] bytes" + count + " = ba" + count + ".toByteArray();")
                    .append("java.io.ByteArrayInputStream bis" + count + " = new java.io.ByteArrayInputStream(bytes" + count + ");")
                    .append("try{ba" + count + ".close();oo" + count + ".close();bis" + count + ".close();}catch(Exception eee){}");
        }

        // With count at 3 and index 2 this emits "ps.setBinaryStream(2, bis3, bytes3.length );",
        // reusing the names declared earlier in the same snippet.
        retStr.append(statement + ".setBinaryStream(" + index + ", bis" + count + ", bytes" + count + ".length );");

        return retStr.toString();
    }


    /**
     * Turns a String, or a char[] through new String, into a StringReader and passes it to
     * setCharacterStream with the string length. Any code other than 8 is treated as char[].
     */
    private static String generateSetLongVarcharCall(String statement,
                                                     String index,
                                                     String fldName,
                                                     int javaType) {
        StringBuffer retStr = new StringBuffer();
        count++;

        // 8 is String
        if (javaType == 8) {
            retStr.append("String str" + count + " = " + fldName + ";");
        } else {
            retStr.append("String str" + count + " = new String(" + fldName + ");");
        }

        retStr.append("java.io.StringReader reader" + count + " = new java.io.StringReader(str" + count + ");")
                .append(statement + ".setCharacterStream(" + index + ", reader" + count + ", str" + count + ".length());");

        return retStr.toString();
    }

    /**
     * Wraps the text in a StringClob and passes it to setClob. An SQLException from building it is
     * rethrown as a RuntimeException carrying only the message. These emitted lines end with
     * newlines, unlike the other set helpers.
     */
    private static String generateSetClobCall(String statement,
                                              String index,
                                              String fldName,
                                              int javaType) {
        StringBuffer retStr = new StringBuffer();

        count++;

        // 8 is String
        if (javaType == 8) {
            retStr.append("String str" + count + " = " + fldName + ";");
        } else {
            retStr.append("String str" + count + " = new String(" + fldName + ");");
        }

        retStr.append("java.sql.Clob clob" + count + " = null;\n")
                .append("try{clob" + count + " = new com.melnotec.util.jdbc.StringClob(str" + count + ");}catch(java.sql.SQLException s){throw new RuntimeException(s.getMessage());};        \n")
                .append(statement + ".setClob(" + index + ", clob" + count + ");  \n");

        return retStr.toString();
    }

    /**
     * Serializes the field into a byte array, then passes a ByteArrayInputStream over it to
     * setBinaryStream; this is the same code as the serializing branch of the BLOB helper.
     */
    private static String generateSetSerializeObjectCall(String statement,
                                                         String index,
                                                         String fldName) {
        StringBuffer retStr = new StringBuffer();
        count++;

        retStr.append("java.io.ByteArrayOutputStream ba" + count + " = new java.io.ByteArrayOutputStream();")
                .append("java.io.ObjectOutputStream oo" + count + " = null;")
                .append("try{")
                .append("    oo" + count + " = new java.io.ObjectOutputStream(ba" + count + ");")
                .append("    oo" + count + ".writeObject(" + fldName + "); ")
                .append("}catch(java.io.IOException ioe" + count + "){}")
                .append("byte[] bytes" + count + " = ba" + count + ".toByteArray();")
                .append("java.io.ByteArrayInputStream bis" + count + " = new java.io.ByteArrayInputStream(bytes" + count + ");")
                .append("try{ba" + count + ".close();oo" + count + ".close();bis" + count + ".close();}catch(Exception eee){}")
                .append(statement + ".setBinaryStream(" + index + ", bis" + count + ", bytes" + count + ".length );");

        return retStr.toString();
    }

    /*
     * setNull methods
     */
    public static String outputSetNullCall(String statement, int index,
                                           int sqlType) {
        // The int index is stringified without adjustment, as in the other set-call overloads.
        return outputSetNullCall(statement, index + "", sqlType);
    }

    public static String outputSetNullCall(String statement, String index,
                                           int sqlType) {
        // Printing is on by default.
        return outputSetNullCall(statement, index + "", sqlType, true);
    }

    public static String outputSetNullCall(String statement, String index,
                                           int sqlType, boolean isAssignment) {
        if (DEBUG) {
            say("Generating setNull call for sqlType == " +
                    DbUtil.getSqlType(sqlType + "") + " on index == " + index);
        }

        // The emitted second argument is whatever text DbUtil.getSqlType returns for the numeric
        // SQL type, pasted into the source as-is.
        String retStr = statement + "." +
                "setNull(" +
                index + "," +
                DbUtil.getSqlType(sqlType + "") + ");";

        if (isAssignment) {
            println(retStr);
        }

        return retStr;
    }

    private static void println(String line) {
        // Every printed snippet goes on its own line behind the current tab prefix.
        printWriter.println(tabStr + line);
    }

    private static void say(String words) {
        System.out.println(words);
    }

    /**
     * Maps a wrapper class name, after trimming, to the name of its unboxing method, for example "
     * java.lang.Integer " gives intValue. Only exact fully qualified names match, so "Long" or any
     * other class gives an empty string, and a null name throws from trim().
     */
    public static String getPrimitiveMethodCall(String className) {
        String javaType = className.trim();
        String methodCall = "";

        if (javaType.equals("java.lang.Long")) {
            methodCall = "longValue";
        } else if (javaType.equals("java.lang.Double")) {
            methodCall = "doubleValue";
        } else if (javaType.equals("java.lang.Float")) {
            methodCall = "floatValue";
        } else if (javaType.equals("java.lang.Integer")) {
            methodCall = "intValue";
        } else if (javaType.equals("java.lang.Boolean")) {
            methodCall = "booleanValue";
        } else if (javaType.equals("java.lang.Character")) {
            methodCall = "charValue";
        } else if (javaType.equals("java.lang.Short")) {
            methodCall = "shortValue";
        } else if (javaType.equals("java.lang.Byte")) {
            methodCall = "byteValue";
        }

        return methodCall;
    }

    /**
     * True only for LONGVARBINARY, LONGVARCHAR, BLOB and CLOB; BINARY, VARBINARY and OTHER are
     * handled by the LOB get generator but are not counted here.
     */
    public static boolean isLargeObject(int sqlType) {
        return (sqlType == Types.LONGVARBINARY || sqlType == Types.LONGVARCHAR ||
                sqlType == Types.BLOB || sqlType == Types.CLOB);
    }

}
