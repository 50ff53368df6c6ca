package com.melnotec.jsp;

import com.melnotec.util.jsp.parser.JspException;

import java.io.File;
import java.util.List;

/**
 * This Interface is the entry point for parsing a jsp.
 * 
 */

public interface JSPParser {

	/**
	 * Parses the JSP with the given file name.
	 */

	public JSPOutput parse(String jspFileName, ParserProperties props)
			throws JspException;


	/**
	 * Parses the given JSP file.
	 */
	public JSPOutput parse(File jspFile, ParserProperties props)
			throws JspException;

	/**
	 * Compiles a given JSP file.
	 * 
	 * @param jspFileName
	 *            The absolute or relative path pathname/filename of the JSP.
	 * 
	 * @param props
	 *            properties of the parser
	 * 
	 * @see JSPOutput
	 * 
	 */
	public JSPOutput compile(String jspFileName, ParserProperties props)
			throws JspException;

	/**
	 * Generates the output for the JSP with the given file name.
	 */
	public JSPOutput generate(String jspFileName, ParserProperties props)
			throws JspException;

	/**
	 * Generates the output for the given JSP file.
	 */
	public JSPOutput generate(File jspFile, ParserProperties props)
			throws JspException;

	/**
	 * Generates the output for the given list of JSP files.
	 */
	public JSPOutput generate(List jspFileNames, ParserProperties props)
			throws JspException;
}
