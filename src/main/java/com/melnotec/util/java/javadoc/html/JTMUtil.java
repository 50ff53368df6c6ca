package com.melnotec.util.java.javadoc.html;

import com.melnotec.util.java.parser.util.TypeName;
import com.melnotec.util.java.reflect.Field;
import com.melnotec.util.java.reflect.JavaType;
import com.melnotec.util.java.reflect.JavaTypeMember;
import com.melnotec.util.java.reflect.Method;
import com.melnotec.util.java.reflect.Parameter;

import java.util.StringTokenizer;

/**
 * Resolution of types and type members from their names.
 *
 */
public class JTMUtil {

    public static JavaType resolveType(final Context context,
                                       final String name) {

        return resolveType(context, context.targetType(), name);
    }

    public static JavaType resolveType(final Project project,
                                       final JavaType type,
                                       final String name) {
        TypeName[] names = null;

        names = project.resolve(type, name);
        if(names == null || names.length != 1) {
            return null;  // ambiguous or null resolution
        }

        return project.getJavaType(names[0]);
    }


    /*
     * This method mainly does the work of determining if something is either a
     * field (non-overloaded) in which case it is a field whose name is 'name'
     * or a constructor or method in which case the argument list has to be
     * verified in addition to matching its name.
     *
     *
     * For this reason, a truly unambiguous string is needed for methods.
     * @return The Field, if name is a field name
     *         OR The Constructor/Method, name includes the parameter signature
     *         OR null, if no valid member exists for 'name'
     */
    public static JavaTypeMember resolveMember(final Project project,
                                     final JavaType type, final String name) {

        if(type == null || name == null) {
            return null;
        }
        JavaTypeMember member = null;
        boolean containsParam = false;

        // Put in flag if the string contains parameters
        if(name.indexOf('(') > -1) {
            containsParam = true;
        } else {
            containsParam = false;
        }

        try {
            // Split identifier into tokens separated by blank, tab, newline, ","
            // or parentheses, which are the delimiters for method name and parameter
            // types
            StringTokenizer tokens = new StringTokenizer(name, " \t\n,()");
            // The first token is the method or field name
            String memberName = tokens.nextToken();
            TypeName formalParams[] = new TypeName[tokens.countTokens()];

            // This array can be an array of named or
            // fully/partially qualified types
            // Get the parameter types after the method name
            int index = 0;
            String currentType = null;

            while (tokens.hasMoreTokens()) {
                currentType = tokens.nextToken();
                // Now resolve each parameter type referenced through fully
                // qualifying them according to the type in which the
                // reference is found
                formalParams[index++] = resolveType(project, type, currentType).getQualifiedName();
            }

            Method methods[] = null;

            boolean foundMatchingMember = false;

            // Check fields only if no parameters were given
            if(!containsParam) {
                Field fields[] = type.getFields();
                for (int i = 0; i < fields.length; i++) {
                    Field currentField = fields[i];
                    if (currentField.getName().equals(memberName)) {
                        foundMatchingMember = true;
                        member = currentField;
                        break;
                    }
                }
            }

            // If the field with memberName is not found, check constructors
            // and methods; first check constructors
            if (!foundMatchingMember) {
                methods = null;
                if (memberName.equals(type.getName())) {
                    methods = type.getConstructors();
                } else {
                    methods = type.getMethodsAndConstructors();
                }
                for (int i = 0; i < methods.length; i++) {
                    Method currentMethod = methods[i];
                    if (memberName.equals(currentMethod.getName())) {
                        if(!containsParam) {
                            return currentMethod;
                        }

                        // The two methods have the same name now, just compare
                        // parameter types
                        boolean foundMatch = true;
                        Parameter methodParams[] = currentMethod.getParams();

                        if (methodParams.length == formalParams.length) {
                            for (int y = 0; y < methodParams.length; y++) {
                                TypeName paramName = methodParams[y].getType();

                                if (!paramName.equals(formalParams[y])) {
                                     foundMatch = false;
                                     break;
                                }
                            }
                            if (foundMatch) {
                                member = currentMethod;
                                foundMatchingMember = true;
                                break;
                            }

                        }
                    }
                }
                if (foundMatchingMember) {
                  return member;
                }

                // method or field member for supplied 'name' was NOT found
                // from among type's constructors and methods
                return null;

            } else {
                return member;  // wasn't a method but a field
            }
        }
        catch (Exception e) {
            e.printStackTrace(); // e.g. an unresolvable parameter type
        }
        return null;
    }


}
