/*
 * Reports parser warnings by printing them to standard error, not by storing them. Each overload
 * writes "WARNING: ", the warning's message, then one to three detail strings, all joined by
 * colons.
 */
package com.melnotec.util.java.javadoc.parser;

/**
 * This <code>ErrorCollector</code> class collects all the errors or warnings while 
 * parsing a javadoc comment. <p>
 */
public class ErrorCollector {

    public void warning(Warning w, String l) {
        System.err.println(new StringBuffer().append("WARNING: ").append(w).append(":").append(l).toString());
    }

    public void warning(Warning w, String l, String ll) {
        System.err.println(new StringBuffer().append("WARNING: ").append(w).append(":").append(l).append(":").append(
                ll).toString());
    }

    /**
     * SeeTag uses this form for an illegal character: tag name, the character, then the full text.
     */
    public void warning(Warning w, String l, String ll, String lll) {
        System.err.println(new StringBuffer().append("WARNING: ").append(w).append(":").append(l).append(":").append(
                ll).append(":").append(lll).toString());
    }

}
