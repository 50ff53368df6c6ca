package com.melnotec.util.java.javadoc.html;

import com.melnotec.util.java.parser.util.StringUtilities;
import com.melnotec.util.java.parser.util.TypeName;
import com.melnotec.util.java.reflect.JavaType;
import com.melnotec.util.java.reflect.JavaTypeMember;
import com.melnotec.util.java.reflect.Method;
import com.melnotec.util.java.reflect.Parameter;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Utility functions for common HTML rendering.
 */
public class HTMLUtil {

    /** Indent string to use when writing doc tags. */
    public static final String INDENT_STRING = "&nbsp;&nbsp;&nbsp;&nbsp;";

    /** Used <code>FQCN_JAVADOC_COMPATIBLE</code> for most HTML generation mode */
    public static final int FQCN_JAVADOC_COMPATIBLE = 0;

    /** Used <code>FQCN_NEVER</code> to never write a FQCN in link labels */
    public static final int FQCN_NEVER = 1;

    /** Used <code>FQCN_ALWAYS</code> to always write a FQCN in link labels */
    public static final int FQCN_ALWAYS = 2;

    /** Controls when to use FQCN or, preferably, the short form */
    private static int fqcnMode = FQCN_NEVER;
    
    private HTMLUtil() {

    }


    public static String cleanUnsafeHtmlTags(final String html) {
        return html;
    }

    /**
     * Prints a link to the given type to {@link Context#stream()}. Primitive types are printed
     * as plain code text; array dimensions are printed after the link.
     *
     * @param context current context
     * @param name type name
     */
    public static void addHrefFor(final Context context,
                                            final TypeName name) {

        addHrefFor(context, name, null);
    }

    public static void addHrefFor(final Context context,
                                            final TypeName name,
                                            final String label) {

        if(name.isArrayType()) {
            _addHrefFor(context, TypeName.getTypeName(name.getType()), label);

            context.stream().print("<code>");
            context.stream().print(StringUtilities.getArrayDimsAsString(name.getDimensions()));
            context.stream().print("</code>");
        } else {
            _addHrefFor(context, name, label);
        }
    }

    private static void _addHrefFor(final Context context,
                             final TypeName name,
                             final String label) {

        if(name.isPrimitiveType()) {
            context.stream().print("<code>"+ name.getType() +"</code>");
            return;
        }

        JavaType type = context.getJavaType(name);
        addHrefForMember(context, type, null /* member */, label, false);
    }

    public static void addHrefForMember(final Context context,
                                        final JavaType type,
                                        final JavaTypeMember member,
                                        final String label,
                                        final boolean plain) {

        PrintStream stream = context.stream();

        if(!plain) {
            stream.print("<code>");
        }

        stream.print("<a href=\"");
        toHREF(stream, type);

        if(member != null) {
            stream.print("#");
            toHREF(stream, member);
        }
        stream.print("\">");

        printLabel(context, type, member, label);

        stream.print("</a>");

        if(!plain) {
            stream.print("</code>");
        }
    }
    
    
    public static void addHrefForClass(final Context context,
                                  final String className) {
        addHrefForClass(context, className, null, false);
    }

    public static void addHrefForClass(final Context context,
                                  final String className,
                                  final String label,
                                  final boolean plain) {
        addHrefForMember(context, className, null, label, plain);
    }

    public static void addHrefForMember(final Context context,
                                  final String className,
                                  final String memberName) {
        addHrefForMember(context, className, memberName, null /* label */, false /* plain */);
    }

    public static void addHrefForMember(final Context context,
                                final String className,
                                final String memberName,
                                final String label,
                                final boolean plain) {
        JavaType type = null;

        // Resolve the type
        if(className == null || className.trim().length() == 0) {
            type = context.targetType();
        } else {
            type = JTMUtil.resolveType(context, className);
        }

        JavaTypeMember member = JTMUtil.resolveMember(context, type, memberName);

        if(type == null || (memberName != null && member == null)) {
            // Unresolvable reference, printed in red
            PrintStream stream = context.stream();
            stream.print("<font color=\"#ff0000\">");
            stream.print(className);
            if(memberName != null) {
                stream.print("#");
                stream.print(memberName);
            }
            stream.print("</font>");
        } else {
            addHrefForMember(context, type, member, label, plain);
        }
    }

    /**
     * Write out a member href, actually doesn't use the member except to get the
     * name prior to printing the parameter types.
     *
     * @param stream The PrintStream to which the HTML should be written
     * @param member The Method or Field from which the name should be used
     */
    private static void toHREF(final PrintStream stream, final JavaTypeMember member) {
        stream.print(member.getName());

        if(member instanceof Method) {
            // The parameters are needed for methods
            Method method = (Method)member;
            // Include the parameter types
            stream.print("(");
            Parameter[] params = method.getParams();
            for(int j=0; j<params.length; j++) {
                stream.print(params[j].getType().getTypeNameAsString());
                if(j != params.length-1) {
                    stream.print(", ");
                }
            }
            stream.print(")");
        }
    }

    private static void toHREF(final PrintStream stream, final JavaType type) {
        String path = type.getQualifiedName().getType().replace('.', '/');
        stream.print("javadoc:///");
        stream.print(path);
    }

    /**
     * Prints the label, using the following rules:
     * <ul>
     *   <li>If the label is not <code>null</code> or blank, we print that instead.</li>
     *   <li>Otherwise the type name is printed according to the FQCN mode.</li>
     *   <li>If the member is null, then only the type is printed.</li>
     * </ul>
     *
     * @param context Used to resolve parameter types
     * @param type The type for the link which should be created
     * @param member The type member for the link
     * @param myLabel An overriding label
     */
    private static void printLabel(final Context    context,
                                   final JavaType type,
                                   final JavaTypeMember member,
                                   final String myLabel) {

        // If the label is non-blank, print it and return
        if(myLabel != null && myLabel.trim().length() > 0) {
            context.stream().print(myLabel);
            return;
        }

        PrintStream stream = context.stream();

        JavaType invocationPoint = context.invocationPoint();
        String pkg = invocationPoint.getPackage();
        String name = invocationPoint.getQualifiedName().getType();

        boolean printed = printTypeNameLabel(stream,
                                             pkg,
                                             name,
                                             type,
                                             member == null /* Just short type name */);
        if(member != null) {
            if(printed) {
                stream.print('.');
            }

            stream.print(member.getName());
            if(member instanceof Method) {
                // The parameters are needed for methods
                Method method = (Method)member;
                // Include the parameter types
                stream.print("(");
                Parameter[] params = method.getParams();
                for(int j=0; j<params.length; j++) {
                    TypeName paramType = params[j].getType();
                    JavaType paramJavaType = context.getJavaType(paramType);
                    if(paramJavaType != null) {
                        printTypeNameLabel(stream,
                                           pkg,
                                           name,
                                           paramJavaType,
                                           true /* short name */);
                    } else {
                        // Otherwise just print the short type name
                        stream.print(paramType.getShortTypeNameAsString());
                    }
                    if(j != params.length-1) {
                        stream.print(", ");
                    }
                }
                stream.print(")");
            }
        }
    }

    /**
     * Prints the type name according to the FQCN mode.
     *
     * @return <code>false</code> if nothing was printed
     */
    private static boolean printTypeNameLabel(final PrintStream stream,
                                              final String invocationPackage,
                                              final String invocationName,
                                              final JavaType type,
                                              final boolean shortTypeName) {

        String typeName = type.getQualifiedName().getType();
        String pkg = type.getPackage();
        String typeShortName = type.getQualifiedName().getShortTypeNameAsString();

        // Types are only displayed as names in javadoc if they need to be
        boolean printed = true;
        switch(fqcnMode()) {
        case FQCN_JAVADOC_COMPATIBLE:
            if(invocationPackage.equals(pkg)) {
                if(invocationName.equals(typeName)) {
                    // If the type names are exactly equal, we will only print the member name
                    // or nothing at all
                    if(shortTypeName) {
                        stream.print(typeShortName);
                        printed = true;
                    } else {
                        printed = false;
                    }
                } else {
                    // If the two types are different, but in the same package, just print the inner type
                    int index = invocationPackage.length();
                    if(index > 0) {
                        index++;
                    }
                    stream.print(typeName.substring(index, typeName.length()));
                    printed = true;
                }
            } else {
                stream.print(typeName);
                printed = true;
            }
            break;

        case FQCN_NEVER:
            stream.print(typeShortName);
            printed = true;
            break;

        case FQCN_ALWAYS:
            stream.print(typeName);
            printed = true;
            break;

        default:
            break;
        }

        return printed;
    }

    private static int fqcnMode() {
        return fqcnMode;
    }

    public static String getURLString(final JavaType type,
                                final JavaTypeMember member) {

        ByteArrayOutputStream bout = new ByteArrayOutputStream(512);
        PrintStream stream = new PrintStream(bout);
        toHREF(stream, type);
        if(member != null) {
            stream.print("#");
            toHREF(stream, member);
        }
        stream.close();

        return new String(bout.toByteArray());
    }

    /*
     * Returns a map of query names to the list of their values
     * from an '&'-delimited query string. A name without '='
     * is mapped to a null value and is not URL-decoded.
     *
     * @param queryString can be null
     * @return Map<String,List<String>> map of queries and values
     */
    public static Map parseQueryString(final String queryString) {
        if(queryString == null)
            return Collections.EMPTY_MAP;

        Map returnMap = new HashMap(3);
        StringTokenizer nvPairTokens =
            new StringTokenizer(queryString, "&");
            while(nvPairTokens.hasMoreTokens()) {
                // Split each query string of format name=value
                String queryNVPair = nvPairTokens.nextToken();
                int equalsIndex = queryNVPair.indexOf('=');
                String name = null, value = null;

                // Get the query name
                if(equalsIndex == -1) {
                    name = queryNVPair;
                    // Note that in this case the value can only be null
                    value = null;
                }
                else {
                    // Separate name and value
                    name = URLDecoder.decode(queryNVPair.substring(0, equalsIndex));
                    value = URLDecoder.decode(queryNVPair.substring
                                                  (equalsIndex+1, queryNVPair.length()));
                }

                // Collect query names and values
                    List queryValues = null;

                    // The very first name-value pair, just put in map
                    if(!returnMap.containsKey(name)) {
                        queryValues = new ArrayList<String>(1);
                    }
                    // Get the list of values for this name
                    else {
                        queryValues = (List) returnMap.get(name);
                    }
                    queryValues.add(value);
                    returnMap.put(name, queryValues);
            }
            return returnMap;
    }
}
