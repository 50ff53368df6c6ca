package com.melnotec.jsp.generated;

import com.melnotec.jsp.runtime.HttpJspSuper;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Error page that writes the stack trace of the JSP exception, if any,
 * to the response.
 */

public class ProtonErrorPage extends HttpJspSuper {

	/**
	 * The 8192 and "text/html" values are passed to HttpJspSuper as they stand.
	 */
	public ProtonErrorPage(){
		super(null,true,8192,true,"text/html");
	}

	/**
	 * Writes the stack trace of the exception stored under
	 * "javax.servlet.jsp.jspException" inside a pre block.
	 * 
	 * @param request
	 * 			The http servlet request 
	 * @param response
	 * 			The http servlet response
	 *  
	 * @throws ServletException
	 * @throws IOException
	 */
	public void _jspService(HttpServletRequest request, HttpServletResponse response)throws ServletException, IOException {
		PrintWriter out = response.getWriter();
		Throwable t = 
			(Throwable) request.getAttribute("javax.servlet.jsp.jspException");
        // Nothing is written when no exception is stored, so a request with no error gets an empty
        // body.
        if(t!=null){
        	// The pre block keeps the trace's line breaks and indentation when it is rendered as
        	// HTML.
        	out.write("<pre>");
        	StringWriter sw = new StringWriter();
        	t.printStackTrace(new PrintWriter(sw));
        	out.write(escapeHtml(sw.toString()));
        	out.write("</pre>");
        }
	}

	private static String escapeHtml(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
