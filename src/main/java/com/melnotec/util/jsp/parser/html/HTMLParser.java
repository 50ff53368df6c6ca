package com.melnotec.util.jsp.parser.html;

import com.melnotec.util.java.parser.Source;

/**
 * HTML/scripting language element parser
 */
public interface HTMLParser {
    /**
     * Parses the HTML source based on the rules defined by the underlying
     * implementation.
     */
    public void parse();
    
    /**
     * @return the source this HTML parser works on
     */
    public Source getSource();
}
