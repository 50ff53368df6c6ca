/*
 * Delegates region lookup and code generation to a wrapped JspGenerator, recording the writer's
 * line number before and after generate so output lines can be traced back to it; until generate
 * runs, both bounds stay zero.
 */
package com.melnotec.jsp.generator;

import com.melnotec.jsp.api.Debuggable;
import com.melnotec.jsp.api.JspGenerator;
import com.melnotec.jsp.util.JspServletWriter;
import com.melnotec.util.jsp.parser.JspParseException;
import com.melnotec.util.jsp.parser.Region;

public class GeneratorWrapper implements JspGenerator {
	protected JspGenerator gen;
	private int startLine,endLine;
	
	public int getStartLineNum() {
		return startLine;
	}
	
	public int getEndLineNum() {
		return endLine;
	}
	
	public boolean didYouGenerateLineNumber(int lineNo) {
		if(lineNo > startLine && lineNo <= endLine){
			return true;
		}
		return false;
	}
	
	public GeneratorWrapper(JspGenerator gen){
		this.gen = gen;
	}
	
	public Region getRegionOfResponsibility(){
		return gen.getRegionOfResponsibility();
	}
	
	public void generate(JspServletWriter out) throws JspParseException{
		startLine = out.getLineNum();
		gen.generate(out);
		endLine = out.getLineNum();
	}
	public boolean isDebuggable() {
		return gen instanceof Debuggable;
	}
	public JspGenerator getGenerator() {
		return gen;
	}
}
