package com.melnotec.jsp.runtime;

/*
 * All the JSP-generated servlets will implement this interface. This is to make sure
 * that they don't have to implement the javax.servlet.Servlet interface explicitly.
 */
public interface GeneratedServlet {
    /**
     * Each generated page returns its own relative URL here.
     */
    String _getMelnotecJspRelativeURL();
}
