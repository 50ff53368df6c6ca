package com.melnotec.util.java.javadoc.html;

import com.melnotec.util.java.javadoc.parser.ErrorCollector;
import com.melnotec.util.java.parser.util.TypeName;
import com.melnotec.util.java.reflect.JavaType;
import com.melnotec.util.java.reflect.JavaTypeMember;

import java.io.PrintStream;

/**
 * The purpose of this context is to contain all the information
 * needed recursively to create the HTML for the JavaDoc output
 */


public
class Context
	implements Project
{
	/**
	 * Every value below is fetched once in the constructor. Later changes to the InvocationContext
	 * are not seen.
	 */
	private BasicHTMLGenerator basicHTMLGenerator;

	// collects errors found while parsing the comment
	private ErrorCollector errorCollector;

	// type of the class, interface, etc.. where the code
	// that needs to have its javadoc generated occurs
	private JavaType invocationPoint;

	// the JavaType associated with the InvocationContext
	private JavaType targetType;

	// the JavaTypeMember that we are generating a view for
	private JavaTypeMember targetJTM;

	private Project project;
	private PrintStream stream;

	private String previousUrl;

	private String nextUrl;

public
Context(
		BasicHTMLGenerator basicHTMLGenerator,
		ErrorCollector errorCollector, 
		PrintStream stream, 
		InvocationContext invocationContext)
{
	this.basicHTMLGenerator = basicHTMLGenerator;

	this.errorCollector = errorCollector;

	this.stream = stream;
	
	// invocationContext must not be null.
	this.project = invocationContext.project();

	this.invocationPoint = invocationContext.invocationPoint();

	this.targetJTM = invocationContext.targetJTM();

	this.targetType = invocationContext.targetJavaType();


	this.previousUrl = invocationContext.getPreviousUrl();

	this.nextUrl = invocationContext.getNextUrl();
}

/**
 * Gets the current ErrorCollector from the context.
 * 
 * @return the ErrorCollector
 */
public
ErrorCollector errorCollector()
{
	return this.errorCollector;
}

public
BasicHTMLGenerator generator()
{
	return this.basicHTMLGenerator;
}

public
PrintStream stream()
{
	return this.stream;
}

public
JavaType invocationPoint()
{
	return this.invocationPoint;
}

public
JavaType targetType()
{
	return this.targetType;
}

public
JavaTypeMember targetJTM()
{
	return this.targetJTM;
}

/* This is used for resolving a name with-in the context of some
 * type, delegating to the project.
 */
public
TypeName[] resolve(JavaType context, String typeNameStr)
{
	// Context acts as a Project by passing resolve and getJavaType to the wrapped project.
	return this.project.resolve(context, typeNameStr);
}

/* This is used for looking up the type of a resolved name (such as
 * from the resolve method above).
 */
public
JavaType getJavaType(TypeName name)
{
	return this.project.getJavaType(name);
}

public
String previousUrl()
{
	return this.previousUrl;
}

public
String nextUrl()
{
	return this.nextUrl;
}
	
}
