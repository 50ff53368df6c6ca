package com.melnotec.jsp.api;

import com.melnotec.jsp.util.JspServletWriter;
import com.melnotec.util.jsp.parser.JspParseException;
import com.melnotec.util.jsp.parser.Region;

/**
 * Implementations write Java source text to the writer they are given. The framework decides when
 * each one runs.
 */
public interface JspGenerator {

	 /**
     * Generates the code of this generator's region.
     * @param writer
     * @throws JspParseException
     */
	public void generate(JspServletWriter writer) throws JspParseException;

	 /**
     * returns the Region for this handler.
     * @return the region this generator is responsible for
     */
	public Region getRegionOfResponsibility();

}
