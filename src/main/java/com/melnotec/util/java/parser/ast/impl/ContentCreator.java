/*
 * Rebuilds source text for a subtree by joining every JavaToken's string in deep-visit order, then
 * caches it as character content on first request.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.StringBufferContent;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitorAdapter;
import com.melnotec.util.java.parser.ast.JavaToken;

public class ContentCreator extends ASTVisitorAdapter {
	
	private StringBuffer buf = new StringBuffer();
	private StringBufferContent content = null;
	
	public ContentCreator(ASTNode node) {
		node.deepVisit(this);	
	}
	
	StringBufferContent getContent() {
		// The visit already ran in the constructor, so copying once and caching is enough.
		if(content == null) {
			char[] c = new char[buf.length()];
			buf.getChars(0, c.length, c, 0);
			content = new StringBufferContent(c);
		}
		return content;
	}

	public boolean visit(JavaToken node) {
		buf.append(node.getAsString());
		return true;
	}

}
