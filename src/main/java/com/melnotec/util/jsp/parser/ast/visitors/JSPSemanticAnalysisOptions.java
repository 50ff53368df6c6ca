/*
 * Declares two boolean accessors for JSP semantic-analysis options about marking exceptions.
 */
package com.melnotec.util.jsp.parser.ast.visitors;

public interface JSPSemanticAnalysisOptions {

    boolean isMarkErrorPageHandledExceptions();
    boolean isMarkJSPServiceThrownExceptions();
    
}
