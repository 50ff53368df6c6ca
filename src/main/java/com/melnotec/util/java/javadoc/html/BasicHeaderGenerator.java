/*
 * Writes the top of a javadoc HTML page: a table with an optional back/forward navigation row and
 * a signature cell for the member from context.targetJTM(). The public generateHeader picks an
 * overload by the member's runtime kind: type, method, field or local variable. A member of none
 * of these kinds gets an empty cell. Each overload prints directly to context.stream() and passes
 * type names to HTMLUtil.addHrefFor. They share printModifiers for modifier lists and escapeHtml
 * for initializer text. Only the public method opens and closes the table around the overloads, so
 * they are private.
 */
package com.melnotec.util.java.javadoc.html;

import com.melnotec.util.java.JavaTypeLoaderException;
import com.melnotec.util.java.parser.util.TypeName;
import com.melnotec.util.java.reflect.Field;
import com.melnotec.util.java.reflect.JavaType;
import com.melnotec.util.java.reflect.JavaTypeMember;
import com.melnotec.util.java.reflect.Method;
import com.melnotec.util.java.reflect.Parameter;

import java.io.PrintStream;
import java.lang.reflect.Modifier;

public
class BasicHeaderGenerator
{
	public
void generateHeader(Context context)
{
	JavaTypeMember jtm = context.targetJTM();

	PrintStream stream = context.stream();

	// The table opened here is closed after the signature cell, so the navigation row and the
	// signature share one table.
	stream.print("<table border=0 width=\"100%\">");

	addNavigation(context);

	stream.print("<tr><td nowrap>");

	if (jtm instanceof JavaType) {
		generateHeader(context, (JavaType)jtm);
	} else if (jtm instanceof Method) {
		generateHeader(context, (Method)jtm);
	} else if (jtm instanceof Field) {
		generateHeader(context, (Field)jtm);
	} else if (jtm instanceof LocalVariable) {
		generateHeader(context, (LocalVariable)jtm);
	}

	stream.print("</td></tr></table>");

}

private
void addNavigation(Context context) 
{

	String previousUrl = context.previousUrl();

	String nextUrl = context.nextUrl();
	// With neither URL there is no navigation row. With only one URL, both labels are still
	// printed and only the available one is a link.
	if (previousUrl == null && nextUrl == null) return;

	PrintStream stream = context.stream();

	stream.print("<tr>" +
				 "<td nowrap valign=\"top\" halign=\"right\" "
				 + "bgcolor=\"#CCCCCC\" border=\"1\">");

	stream.print("<font size=\"-1\">");

	if (previousUrl != null) {
		stream.print("<a href=\"");
		stream.print(previousUrl);
		stream.print("\">back</a>");
	} else {
		stream.print("back");
	}

	stream.print("&nbsp;&nbsp;&nbsp;&nbsp;");

	if (nextUrl != null) {
		stream.print("<a href=\"");
		stream.print(nextUrl);
		stream.print("\">forward</a>");
	} else {
		stream.print("forward");
	} 

	stream.print("</font>");

	stream.println("</td></tr>");

}

/**
 * Same layout as a field signature without the owner line and modifiers: the type, the bold name
 * and any initializer.
 */
private
void generateHeader(Context context, LocalVariable lv)
{
	PrintStream stream = context.stream();

	stream.print("<code>");

	HTMLUtil.addHrefFor(context, lv.getType());

	stream.print(" <b>");
	stream.print(lv.getName());
	stream.print("</b>");


	// The initializer is escaped so an expression containing < or & is shown as text, and the
	// closing semicolon is added here.
	if (lv.getInitializer() != null) {
		stream.print(" = ");
		stream.print(escapeHtml(lv.getInitializer()));
		stream.print(';');
	}

	stream.println("</code>");
		
}

private
void generateHeader(Context context, 
					Field field)
{

    PrintStream stream = context.stream();
	
    stream.print("<b>");

	JavaType javaType = field.getOwnerType();

	TypeName ownerName = javaType.getQualifiedName();

	HTMLUtil.addHrefFor(context, ownerName, ownerName.getType());

    stream.println("</b><br>");

	stream.print("<code>");
	
	// The owner's interface flag is passed so that abstract, which is implied for interface
	// members, is left out.
	printModifiers(stream, field.modifiers(), javaType.isInterface());
		
	HTMLUtil.addHrefFor(context, field.getType());
		
	stream.print(" <b>");
	stream.print(field.getName());
	stream.print("</b>");

	String initializer = field.getInitializer();
	if (initializer != null) {
		stream.print(" = ");
		stream.print(escapeHtml(initializer));
		stream.print(';');
	}
		
	stream.println("</code>");

}

private
void generateHeader(Context context, 
					Method method)
{
	PrintStream stream = context.stream();

    stream.print("<b>");

	JavaType javaType = method.getOwnerType();

	TypeName ownerName = javaType.getQualifiedName();

	HTMLUtil.addHrefFor(context, ownerName, ownerName.getType());

    stream.println("</b><br>");

	stream.print("<code>");

	printModifiers(stream, method.modifiers(), javaType.isInterface());
	
	// Constructors have no return type, so only the modifiers come before the bold name.
	if (!method.isConstructor()) {
		HTMLUtil.addHrefFor(context, method.getReturnType());
		stream.print(" ");
	}

	stream.print("<b>");
	stream.print(method.getName());
	stream.print("</b>(");
		
	Parameter[] parameters = method.getParams();

	for (int i=0;i < parameters.length;i++) {
		Parameter p = parameters[i];

		HTMLUtil.addHrefFor(context, p.getType());

		String name = p.getName();

		// A parameter without a name shows only its type.
		if (name != null && name.length() > 0) {
			stream.print(" ");
			stream.print(name);
		}

		// Breaks go only between parameters. With three parameters, two ", <br>" breaks are
		// written, each followed by an eight-space indent.
		if (i != parameters.length - 1) {
			stream.println(", <br>");
			stream.print("&nbsp;&nbsp;&nbsp;&nbsp;");
			stream.print("&nbsp;&nbsp;&nbsp;&nbsp;");
		} 
	}

	stream.println(")");

	TypeName[] throwsList = method.getThrowsList();

	// With an empty throws list the line is omitted; otherwise the names are separated by commas
	// on one line.
	if (throwsList.length > 0) {	
		stream.print("<br>");

		stream.print("&nbsp;&nbsp;&nbsp;&nbsp;");
		stream.print("throws ");	
		
		for (int i=0;i < throwsList.length;i++) {
			HTMLUtil.addHrefFor(context, throwsList[i]);

			if (i != throwsList.length - 1) {
				stream.print(", ");
			} 
		}
	}

	stream.println("</code>");

}

private
void generateHeader(Context context, JavaType jt)
{
	PrintStream stream = context.stream();

	JavaType outerJT = jt.getOwnerType();

	// Nested types show a link to their owner type. Top-level types show their package instead,
	// which is skipped when it is the empty string.
	if (outerJT != null) {
		stream.print("<b>");

		// inner types show their owner type
		TypeName name = outerJT.getQualifiedName();

		HTMLUtil.addHrefFor(context, name, name.getTypeNameAsString());

		stream.println("</b><br>");
	} else {
		String pkg = jt.getPackage();

		if (pkg.length() > 0) {
			stream.print("<b>");
			stream.print(pkg);
			stream.println("</b><br>");
		}
	}

	stream.print("<code>");

	printModifiers(stream, jt.modifiers(), jt.isInterface());

	if (jt.isInterface()) {
		stream.print("interface");
	} else {
		stream.print("class");
	}
    
	stream.println(" <b>"+jt.getName()+"</b>");
	
	JavaType superType;

	// If the supertype cannot be loaded, the stack trace is printed and the header is finished
	// without an extends line.
	try {
		superType = jt.getSuperClass();

		// Interfaces never get an extends line here, even when a supertype is returned.
		if (superType != null && !jt.isInterface()) {
			stream.print("<br>");
			stream.print("&nbsp;&nbsp;&nbsp;&nbsp;");
			stream.print("extends ");
			HTMLUtil.addHrefFor(context, superType.getQualifiedName());
		}
	} catch (JavaTypeLoaderException e) {
		e.printStackTrace();
	}

	JavaType[] ifaces = jt.getImplementedInterfaceTypes();

	if (ifaces.length > 0) {

		stream.print("<br>");
		stream.print("&nbsp;&nbsp;&nbsp;&nbsp;");

		stream.print("implements ");
		
		for (int i=0;i < ifaces.length;i++) {

			// An interface that failed to load leaves a null entry; its declared name is shown.
			if (ifaces[i] == null) {
				stream.print(jt.getImplementedInterfaces()[i].getType());
			} else {
				HTMLUtil.addHrefFor(context, ifaces[i].getQualifiedName());
			}

			if (i != ifaces.length - 1) {
				stream.print(", ");
			}
		}
	}

	stream.println("</code>");
}


/**
 * Replaces only <, > and &, so "a<b && c" becomes "a&lt;b &amp;&amp; c". A null text would throw
 * at text.length(), which is why both callers check for null first.
 */
private static
String escapeHtml(String text)
{
	StringBuffer sb = new StringBuffer(text.length());

	for (int i = 0; i < text.length(); i++) {
		char c = text.charAt(i);

		if (c == '<') {
			sb.append("&lt;");
		} else if (c == '>') {
			sb.append("&gt;");
		} else if (c == '&') {
			sb.append("&amp;");
		} else {
			sb.append(c);
		}
	}

	return sb.toString();
}

/**
 * Prints the remaining modifiers in the order Modifier.toString uses, followed by one space, or
 * nothing when none remain.
 */
private static
void printModifiers(
					PrintStream stream,
					int modifiers,
					boolean isInterface)
{
	int finalModifiers = modifiers;
 
	if (isInterface) {
		// abstract is implied for interfaces and their members
		finalModifiers &= ~Modifier.ABSTRACT;
	}

	// modifiers that are not shown in the header
	finalModifiers &= (~Modifier.INTERFACE &
					   ~Modifier.NATIVE &
					   ~Modifier.STRICT &
					   ~Modifier.SYNCHRONIZED);

	// INTERFACE is cleared first because toString would otherwise add "interface", which the type
	// header prints itself. For example, a public abstract method of an interface prints just
	// "public ".
	String modStr = Modifier.toString(finalModifiers);

	stream.print(modStr);
	
	if (modStr.length() > 0) {
		stream.print(" ");
	}
}

}
