/*
 * Parses one Source; WebProjectImpl calls parse and then getAST with itself.
 */
package com.melnotec.util.jsp.parser;

import com.melnotec.util.java.parser.Source;
import com.melnotec.util.java.parser.ast.AST;
import com.melnotec.util.jsp.WebProject;

public interface Parser {
	Source getSource();
	
	void parse();

	AST getAST(WebProject project);
}
