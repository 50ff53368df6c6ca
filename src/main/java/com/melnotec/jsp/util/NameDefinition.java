/*
 * Writes the opening of a generated servlet class to a JspServletWriter: the declaration line, an
 * opening brace and an optional field line. Call setSuperClassName and setIsThreadSafe before
 * generate() for their values to appear.
 */
package com.melnotec.jsp.util;

public class NameDefinition {

	private boolean isThreadSafe = true;

	private String superClassName;

	private String pubClassName;

	private JspServletWriter servletWriter;

	public NameDefinition(
		String pubClassName,
		JspServletWriter servletWriter) {

		this.pubClassName = pubClassName;
		this.servletWriter = servletWriter;
	}

	public void setIsThreadSafe(boolean isThreadSafe) {

		this.isThreadSafe = isThreadSafe;
	}

	public void setSuperClassName(String superClassName) {
		this.superClassName = superClassName;
	}

	private String checkSingleThreadModel() {
		String retVal = "";
		// Appended after the interface name, giving "...,
		// com.melnotec.jsp.runtime.GeneratedServlet, SingleThreadModel".
		if (!isThreadSafe) {
			retVal = ", SingleThreadModel";
		}

		return retVal;

	}

	private String checkSuperClass() {
		String retVal = JspUtil.DEFAULT_SUPERCLASSNAME;

		if (superClassName != null) {
			retVal = superClassName;
		}

		return retVal;

	}

	private String checkNonDefaultExtends() {
		String retVal = "";

		// A superclass set to anything but HttpJspSuper adds a HttpJspSuperInfoObject field line;
		// an unset or default superclass gives an empty line.
		if (superClassName != null
			&& !superClassName.equals(JspUtil.DEFAULT_SUPERCLASSNAME)) {

			retVal =
				"\tHttpJspSuperInfoObject _melnotec_jsp_super_info_object = new HttpJspSuperInfoObject(null,true,8192,true,"
					+ "\"text/html\" );\n";

		}

		return retVal;

	}
	public void generate() {

		final String EXTENDS = "extends";
		final String CLASS_DECL = "public class";
		int SPACE = 32;
		int OPEN_BRACE = 123;

		// With class name Foo, no superclass and thread safe, this builds "public class Foo
		// extends HttpJspSuper implements com.melnotec.jsp.runtime.GeneratedServlet".
		StringBuffer classDefintion = new StringBuffer();
		classDefintion.append(CLASS_DECL);
		classDefintion.append((char)SPACE);
		classDefintion.append(pubClassName);
		classDefintion.append((char)SPACE);
		classDefintion.append(EXTENDS);
		classDefintion.append((char)SPACE);

		classDefintion.append(checkSuperClass());
		classDefintion.append((char)SPACE);
		classDefintion.append(JspUtil.IMPLEMENTS);

		classDefintion.append((char)SPACE);
		classDefintion.append(JspUtil.DEFAULT_INTF_IMPLEMENTED);
		classDefintion.append(checkSingleThreadModel());
		servletWriter.print(classDefintion.toString());
		servletWriter.println();
		servletWriter.print((char)OPEN_BRACE);
		servletWriter.println();
		// Printed after the brace, so any field line lands inside the class body.
		servletWriter.println(checkNonDefaultExtends());
	}

}
