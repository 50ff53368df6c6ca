package com.melnotec.util.jsp.impl;

import com.melnotec.util.java.Constants;
import com.melnotec.util.java.JavaProject;
import com.melnotec.util.java.JavaTypeLoader;
import com.melnotec.util.java.JavaTypeLoaderException;
import com.melnotec.util.java.Path;
import com.melnotec.util.java.impl.DefaultJavaTypeCreator;
import com.melnotec.util.java.parser.ast.AST;
import com.melnotec.util.java.reflect.JavaType;
import com.melnotec.util.jsp.parser.ast.JSPTopLevel;
import com.melnotec.util.jsp.reflect.impl.JSPFile;

import java.io.IOException;

/**
 * Routes source entries of type JSP_TYPE to a JSPFile and hands every other entry to the parent
 * creator.
 */
public class JSPTypeCreator extends DefaultJavaTypeCreator {

	protected JavaType getJavaTypeFromSource(
			Path.Entry entry,
			JavaProject project,
			JavaTypeLoader loader,
			boolean imodeOn) throws JavaTypeLoaderException {
		
		try {
			// Entry type JSP_TYPE is the only case that builds a JSPFile; all other types fall
			// through to the superclass.
			if (entry.getEntryType() == Constants.JSP_TYPE) {//a JSP file
				AST ast = project.getAST(entry);
				return getJSPFile(ast, project, loader);
			} else {
				return super.getJavaType(entry, project, loader, imodeOn);
			}
		} catch (IOException ex) {
			// An IOException from reading the AST is wrapped, so callers only have to handle
			// JavaTypeLoaderException.
			throw new JavaTypeLoaderException("", ex);
		}
	}
	
	protected JavaType getJSPFile(AST ast, JavaProject project, JavaTypeLoader loader) {
		return new JSPFile((JSPTopLevel)ast.getTopLevel(), loader);
	}

}
