/*
 * Writes "Hello, <who>!" to the page writer at the start tag and skips any body; an IOException on
 * writing becomes a JspException carrying its message.
 */
package com.melnotec.jsp.demo;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/** Custom tag of the TLD of {@link DemoWebApp}. */
public class GreetTag extends TagSupport {
    private String who;

    public void setWho(String who) { this.who = who; }

    public int doStartTag() throws JspException {
        try {
            pageContext.getOut().print("Hello, " + who + "!");
        } catch (IOException e) {
            throw new JspException(e.getMessage());
        }
        return SKIP_BODY;
    }
}
