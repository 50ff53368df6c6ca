/*
 * Converts between JSP paths and class-style names, in both directions. getServletName drops a
 * ".jsp" suffix and a leading slash, then escapes every character other than an ASCII letter or
 * digit as "_p" plus hex plus "_". getJspName undoes those escapes.
 */
package com.melnotec.jsp.util;

public class ServletNameResolver
{

    public static String getServletName(String jspFileName) {
        String jspFilename = jspFileName;

        if (jspFilename.endsWith(".jsp")) {
            jspFilename = jspFilename.substring(0, jspFilename.lastIndexOf('.'));
        }

        if (jspFilename.startsWith("/")) {
            jspFilename = jspFilename.substring(1);
        }

        // An input that is empty after stripping, such as "/" or ".jsp", throws
        // StringIndexOutOfBoundsException at the first-character check.
        StringBuffer servletName = new StringBuffer(50);

        // a class name may not start with a digit
        if ((jspFilename.charAt(0) < ':') && (jspFilename.charAt(0) > (char) 47)) { 
            servletName.append("_");
        }
        int length = jspFilename.length();

        // For example, "/a/b-1.jsp" becomes "a/b-1", and then "a_p2f_b_p2d_1", because '/' is 0x2f
        // and '-' is 0x2d.
        for (int index = 0; index < length; index++) {
            char tempValue = jspFilename.charAt(index);

            if (((tempValue > 64) && (tempValue < 91)) ||
                ((tempValue > 96) && (tempValue < 123)) ||
                ((tempValue > 47) && (tempValue < 58))) {
                servletName.append(jspFilename.charAt(index));
            } else {
                servletName.append("_p" + Integer.toHexString(tempValue) + "_");
            }
        }
        return servletName.toString();
    }

    public static String getJspName(String servletName) {
        String className = servletName;

        if (className.endsWith(".class")){
            className = className.substring(0, className.lastIndexOf('.'));
        }
        // Everything from "_pmt_" onward is cut, but only when it appears after the first
        // character; "page_pmt_x.class" gives "page".
        if ((className.indexOf("_pmt_")) > 0){
            className = className.substring(0, className.indexOf("_pmt_"));
        }
        if (className.charAt(0) == '_'
            && className.charAt(1) > (char) 47 
            && className.charAt(1) < ':') {
            // Removes the underscore that getServletName adds before a leading digit, so "_1x"
            // gives "1x".
            className = className.substring(1);
        }
        StringBuffer str = new StringBuffer(50);

        int i = 0;
        int length = className.length();

        for (; i < length; i++) {
            if (className.charAt(i) == '_') {
                try {
                    // The characters between "_p" and the next '_' are read as hex. Moving to that
                    // '_' plus the loop step moves past the whole escape; "a_p2d_b" gives "a-b".
                    int end = className.indexOf('_', i + 2);
                    String temp = className.substring(i + 2, end);
                    char temp1 = (char) Integer.parseInt(temp, 16);
                    str.append(temp1);
                    i = end;
                } catch (Exception ex) {
                    // When the hex cannot be read, the underscore is dropped and decoding goes on
                    // at the next character; "a_b" gives "ab".
                    ex.printStackTrace();
                }
            } else {
                str.append(className.charAt(i));
            }
        }
        return str.toString();
    }
}
