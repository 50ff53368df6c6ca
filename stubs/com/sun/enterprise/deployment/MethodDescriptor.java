// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.deployment.MethodDescriptor, a bean method by name, parameter type names and the interface it
// belongs to ("Home", "Remote", "LocalHome", "Local" or "Bean").
package com.sun.enterprise.deployment;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class MethodDescriptor extends Descriptor {

    public static final String EJB_HOME = "Home";
    public static final String EJB_REMOTE = "Remote";
    public static final String EJB_LOCALHOME = "LocalHome";
    public static final String EJB_LOCAL = "Local";
    public static final String EJB_BEAN = "Bean";
    /** The method name that stands for every method of an interface. */
    public static final String ALL_METHODS = "*";

    private final String[] parameterClassNames;
    private final String ejbClassSymbol;

    /** A method given by name; null parameters stand for every overloading of the name. */
    public MethodDescriptor(String name, String description, String[] parameterClassNames,
                            String ejbClassSymbol) {
        super(name, description);
        this.parameterClassNames = parameterClassNames;
        this.ejbClassSymbol = ejbClassSymbol;
    }

    /** The given method of the bean; its interface is the first of the bean's classes that has it. */
    public MethodDescriptor(Method method, EjbDescriptor ejb, ClassLoader loader) {
        super(method.getName(), "");
        Class[] types = method.getParameterTypes();
        parameterClassNames = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            parameterClassNames[i] = fixParamClassName(types[i].getName());
        }
        String[][] classes = { { EJB_HOME, ejb.getHomeClassName() },
                               { EJB_REMOTE, ejb.getRemoteClassName() },
                               { EJB_LOCALHOME, ejb.getLocalHomeClassName() },
                               { EJB_LOCAL, ejb.getLocalClassName() },
                               { EJB_BEAN, ejb.getEjbClassName() } };
        String symbol = null;
        for (int i = 0; i < classes.length && symbol == null; i++) {
            if (classes[i][1] == null) {
                continue;
            }
            try {
                if (method.getDeclaringClass().isAssignableFrom(loader.loadClass(classes[i][1]))) {
                    symbol = classes[i][0];
                }
            } catch (ClassNotFoundException e) {
                // a class of the bean that is not there holds no method
            }
        }
        ejbClassSymbol = symbol;
    }

    public String getEjbClassSymbol() {
        return ejbClassSymbol;
    }

    /** The parameter type names, or null for every overloading. */
    public String[] getParameterClassNames() {
        return parameterClassNames;
    }

    /**
     * The concrete methods among allMethods that this descriptor stands for: all methods of its
     * interface for "*", all overloadings of the name when no parameters are given, else the one
     * with these parameters.
     */
    public Vector doStyleConversion(EjbDescriptor ejb, Collection allMethods) {
        Vector styled = new Vector();
        for (Iterator it = allMethods.iterator(); it.hasNext();) {
            MethodDescriptor md = (MethodDescriptor) it.next();
            if (ejbClassSymbol != null && !ejbClassSymbol.equals(md.getEjbClassSymbol())) {
                continue;
            }
            if (ALL_METHODS.equals(getName())
                || (getName().equals(md.getName())
                    && (parameterClassNames == null
                        || Arrays.equals(parameterClassNames, md.getParameterClassNames())))) {
                styled.add(md);
            }
        }
        return styled;
    }

    /** The public method of the class with this name and these parameters. */
    public Method getMethod(Class declaringClass) throws NoSuchMethodException {
        Method[] methods = declaringClass.getMethods();
        for (int i = 0; i < methods.length; i++) {
            if (!methods[i].getName().equals(getName())) {
                continue;
            }
            Class[] types = methods[i].getParameterTypes();
            if (parameterClassNames == null) {
                return methods[i];
            }
            if (types.length != parameterClassNames.length) {
                continue;
            }
            boolean matches = true;
            for (int j = 0; j < types.length && matches; j++) {
                matches = fixParamClassName(types[j].getName()).equals(parameterClassNames[j]);
            }
            if (matches) {
                return methods[i];
            }
        }
        throw new NoSuchMethodException(declaringClass.getName() + "." + getName());
    }

    /** Class.getName of an array type ("[Ljava.lang.String;", "[[I") in source form ("java.lang.String[]", "int[][]"). */
    public static String fixParamClassName(String className) {
        if (!className.startsWith("[")) {
            return className;
        }
        int dimensions = className.lastIndexOf('[') + 1;
        String element = className.substring(dimensions);
        switch (element.charAt(0)) {
        case 'Z': element = "boolean"; break;
        case 'B': element = "byte"; break;
        case 'C': element = "char"; break;
        case 'S': element = "short"; break;
        case 'I': element = "int"; break;
        case 'J': element = "long"; break;
        case 'F': element = "float"; break;
        case 'D': element = "double"; break;
        default: element = element.substring(1, element.length() - 1);
        }
        StringBuffer name = new StringBuffer(element);
        for (int i = 0; i < dimensions; i++) {
            name.append("[]");
        }
        return name.toString();
    }

    public boolean equals(Object other) {
        if (!(other instanceof MethodDescriptor)) {
            return false;
        }
        MethodDescriptor md = (MethodDescriptor) other;
        return getName().equals(md.getName())
            && Arrays.equals(parameterClassNames, md.parameterClassNames)
            && (ejbClassSymbol == null ? md.ejbClassSymbol == null : ejbClassSymbol.equals(md.ejbClassSymbol));
    }

    public int hashCode() {
        return getName().hashCode() + Arrays.hashCode(parameterClassNames);
    }

    public String toString() {
        return ejbClassSymbol + " " + getName()
            + (parameterClassNames == null ? "" : "(" + String.join(",", parameterClassNames) + ")");
    }
}
