package com.melnotec.jsp.demo;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.TryCatchFinally;

/**
 * Body tag of the TLD of {@link DemoWebApp}: repeats its body, writing the mark before each pass,
 * with the pass number in the NESTED variable "round"; an exception in the body is written out.
 */
public class RepeatTag extends BodyTagSupport implements TryCatchFinally {
    private int times;
    private char mark;
    private int round;

    public void setTimes(int times) { this.times = times; }
    public void setMark(char mark) { this.mark = mark; }

    public int doStartTag() {
        round = 0;
        pageContext.setAttribute("round", Integer.valueOf(round));
        return times > 0 ? EVAL_BODY_BUFFERED : SKIP_BODY;
    }

    public int doAfterBody() throws JspException {
        try {
            getPreviousOut().print(mark + bodyContent.getString());
        } catch (IOException e) {
            throw new JspException(e.getMessage());
        }
        bodyContent.clearBody();
        pageContext.setAttribute("round", Integer.valueOf(++round));
        return round < times ? EVAL_BODY_AGAIN : SKIP_BODY;
    }

    public void doCatch(Throwable t) throws Throwable {
        pageContext.getOut().print("caught " + t.getMessage());
    }

    public void doFinally() {
    }
}
