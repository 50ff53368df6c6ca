/*
 * Reads a compiled class file with BCEL and turns it into a DefaultJavaType that holds the type's
 * names, modifiers, fields, constructors and methods as this library's reflection objects. The
 * public parse drives the work. The private parse runs BCEL and convert. Then, when a loader is
 * given, each nested type named in the InnerClasses attribute is looked up on the loader's
 * classpath, parsed recursively through the same entry point, and given the outer type as owner.
 * Binary names become source-style names by replacing '$' with '.'. Synthetic fields and methods
 * are left out, and so are synthetic-named constructor parameters.
 */
package com.melnotec.util.java.reflect.impl;

import com.melnotec.util.java.JavaTypeLoader;
import com.melnotec.util.java.JavaTypeLoaderException;
import com.melnotec.util.java.Path;
import com.melnotec.util.java.parser.util.StringUtilities;
import com.melnotec.util.java.parser.util.TypeName;
import com.melnotec.util.java.reflect.Constructor;
import com.melnotec.util.java.reflect.JavaType;
import com.melnotec.util.java.reflect.Parameter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.bcel.Constants;
import org.apache.bcel.classfile.AccessFlags;
import org.apache.bcel.classfile.Attribute;
import org.apache.bcel.classfile.ExceptionTable;
import org.apache.bcel.classfile.Field;
import org.apache.bcel.classfile.InnerClass;
import org.apache.bcel.classfile.InnerClasses;
import org.apache.bcel.classfile.JavaClass;
import org.apache.bcel.classfile.LocalVariable;
import org.apache.bcel.classfile.LocalVariableTable;
import org.apache.bcel.classfile.Method;
import org.apache.bcel.classfile.Synthetic;
import org.apache.bcel.classfile.Utility;

public abstract class ClassParser {
    /**
     * Bit flags for filter's mask, which may be combined: for example RETAIN_METHOD |
     * RETAIN_SYNTHETIC (0x4 | 0x8 = 0xC) keeps ordinary methods, including synthetic ones.
     */
    private static final int RETAIN_STATIC_INITIALIZER = 0x1;

    private static final int RETAIN_CONSTRUCTOR = 0x2;

    private static final int RETAIN_METHOD = 0x4;

    private static final int RETAIN_SYNTHETIC = 0x8;

    /**
     * Shared zero-length results, returned in place of allocating new empty arrays.
     */
    private static final String[] EMPTY_STRING_ARRAY = new String[0];

    private static final Parameter[] NO_PARAMETERS = new Parameter[0];

    private static final Constructor[] NO_CONSTRUCTORS = new Constructor[0];

    /**
     * Parses the class bytes in is, then attaches sourceId and loader; description is handed to
     * BCEL as the file name. With a null loader, nested types are not resolved: nestedTypes stays
     * null and only the nested names are available. Nested lookups recurse through this same
     * method, so a chain of nesting is loaded to its full depth.
     */
    public static JavaType parse(JavaTypeLoader loader, InputStream is,
            String description, Object sourceId) throws IOException,
            JavaTypeLoaderException {
        DefaultJavaType t = parse(is, description);
        if (loader != null) {
            // The completion notice goes out before the source id, the loader and the nested types
            // are attached.
            loader.notifyCompletion(t, 0);
        }

        t.setSourceId(sourceId);
        t.setLoader(loader);

        if (loader != null) {
            // Set up nested types
            TypeName[] nestedNames = t.getNestedTypeNames();
            // Names with no classpath entry, or that fail to parse, are dropped, so nestedTypes
            // can be shorter than nestedNames.
            DefaultJavaType[] nestedTypes = getJavaTypes(loader, nestedNames);
            for (int i = 0; i < nestedTypes.length; i++) {
                nestedTypes[i].setOwner(t);
            }

            t.setNestedTypes(nestedTypes);
        }

        return t;
    }

    /**
     * Synchronized on the ClassParser class, so BCEL parsing from several threads runs one call at
     * a time.
     */
    private static synchronized DefaultJavaType parse(InputStream is,
            String description) throws IOException {
        org.apache.bcel.classfile.ClassParser parser = new org.apache.bcel.classfile.ClassParser(
                is, description);
        JavaClass jClass = parser.parse();
        return convert(jClass);
    }

    /**
     * Builds the DefaultJavaType from the BCEL class; the qualified name uses '.' for '$', so
     * com.x.Outer$Inner becomes com.x.Outer.Inner.
     */
    private static DefaultJavaType convert(JavaClass jClass) {
        DefaultJavaType t = new DefaultJavaType();
        String pkgName = jClass.getPackageName();
        int modifiers = accessFlagsToModifiers(jClass);
        String fdqName = jClass.getClassName().replace('$', '.');
        String name = StringUtilities.shortName(fdqName);
        // All arguments are evaluated before init runs, so t is handed to the field, constructor
        // and method objects while its own fields are still unset.
        t.init(JavaTypeLoader.SOURCE_CLASS, pkgName, modifiers, name,
                TypeName.getTypeName(fdqName), getParentTypeName(jClass),
                getSuperClassTypeName(jClass),
                getImplementedIntfTypeNames(jClass),
                getNestedTypeNames(jClass), getFields(jClass, t), getConstructors(jClass, t, name),
                getMethods(jClass, t));

        return t;
    }

    private static DefaultJavaType[] getJavaTypes(JavaTypeLoader loader,
            TypeName[] nestedNames) {

        // Errors are only printed; the client is not notified of problems.
        List nestedTypes = new ArrayList(nestedNames.length);
        for (int i = 0; i < nestedNames.length; i++) {
            String typeName = nestedNames[i].getType();
            Path.Entry entry = loader.getClasspath().getEntry(typeName);

            if (entry == null) {
                continue;
            }

            try {
                // The finally block closes the stream whether or not parsing succeeds. An
                // IOException from getStream itself is caught below, and that entry is skipped.
                InputStream is = entry.getStream();
                try {
                    nestedTypes.add(parse(loader, is, typeName,
                            entry.getSourceId()));
                } finally {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JavaTypeLoaderException ex) {
                ex.printStackTrace();
            }
        }

        return (DefaultJavaType[]) nestedTypes.toArray(new DefaultJavaType[nestedTypes.size()]);
    }

    /**
     * Converts a binary name to a TypeName; for example, java.util.Map$Entry gives
     * java.util.Map.Entry.
     */
    private static TypeName getTypeName(String typeName) {
        return TypeName.getTypeName(typeName.replace('$', '.'));
    }

    /**
     * Class-file access bits have the same values as java.lang.reflect.Modifier for public,
     * private, protected, static, final, abstract and interface, so they are passed through.
     * Bits that reuse a modifier value with another meaning (super, bridge, varargs) are cleared.
     */
    private static int accessFlagsToModifiers(AccessFlags flags) {
        // Fields match neither branch, so their volatile and transient bits are kept as ordinary
        // modifiers.
        int modifiers = flags.getAccessFlags();
        if (flags instanceof JavaClass) {
            modifiers &= ~Constants.ACC_SUPER;
        } else if (flags instanceof Method) {
            modifiers &= ~(Constants.ACC_VOLATILE | Constants.ACC_TRANSIENT);
        }
        return modifiers;
    }

    /**
     * Keeps the methods whose kind is enabled in mask: <init> needs RETAIN_CONSTRUCTOR, <clinit>
     * needs RETAIN_STATIC_INITIALIZER, and any other name needs RETAIN_METHOD. Unless
     * RETAIN_SYNTHETIC is set, methods carrying a Synthetic attribute are dropped first. Input
     * order is preserved.
     */
    private static Method[] filter(Method[] methods, int mask) {
        List l = new ArrayList(methods.length);
        for (int i = 0; i < methods.length; i++) {
            Method fdm = methods[i];
            if ((mask & RETAIN_SYNTHETIC) != RETAIN_SYNTHETIC) {
                // Skip if it is synthetic
                Attribute[] attrs = fdm.getAttributes();
                boolean synthetic = false;
                for (int j = 0; j < attrs.length; j++) {
                    if (attrs[j] instanceof Synthetic) {
                        synthetic = true;
                        break;
                    }
                }

                if (synthetic) {
                    continue;
                }
            }

            String name = fdm.getName();
            if (name.equals("<init>")) {
                // Is a constructor
                if ((mask & RETAIN_CONSTRUCTOR) == RETAIN_CONSTRUCTOR) {
                    l.add(fdm);
                }
            } else if (name.equals("<clinit>")) {
                // Is a static initializer
                if ((mask & RETAIN_STATIC_INITIALIZER) == RETAIN_STATIC_INITIALIZER) {
                    l.add(fdm);
                }
            } else {
                // Is a normal method
                if ((mask & RETAIN_METHOD) == RETAIN_METHOD) {
                    l.add(fdm);
                }
            }
        }

        return (Method[]) l.toArray(new Method[l.size()]);
    }

    private static String getTypeName(Field field) {
        return Utility.signatureToString(field.getSignature(), false);
    }

    private static String getReturnTypeName(Method method) {
        return Utility.methodSignatureReturnType(method.getSignature(), false);
    }

    /**
     * Long and double parameters each occupy two local variable slots and every other type one;
     * adding these widths gives each parameter's slot index.
     */
    private static int slotWidth(String type) {
        return (type.equals("long") || type.equals("double")) ? 2 : 1;
    }

    /**
     * Returns the descriptor's parameter types; with trimSynthetic, it drops those whose local
     * variable name starts with this$ or var$, which needs a LocalVariableTable. Example: an
     * instance constructor (Outer this$0, long a, int b) uses slots 1, 2 and 4. Slot 1 is this$0,
     * so an empty copy is started, long and int are added, and the result is [long, int]. If no
     * such name is met, types is returned unchanged.
     */
    private static String[] getParamTypeNames(Method method,
            boolean trimSynthetic) {
        String[] types = Utility.methodSignatureArgumentTypes(method
                .getSignature(), false);
        if (!trimSynthetic) {
            return types;
        }

        LocalVariableTable lvt = method.getLocalVariableTable();
        if (lvt == null) {
            return types;
        }

        List paramTypes = null;
        // Slot 0 of an instance method holds this, so parameters start at slot 1.
        int index = method.isStatic() ? 0 : 1;
        for (int i = 0; i < types.length; i++) {
            String type = types[i];
            LocalVariable lv = lvt.getLocalVariable(index);
            index += slotWidth(type);
            // A parameter without a table entry is kept, since there is no name to show it is
            // synthetic.
            if (lv == null) {
                // No local variable entry
                if (paramTypes != null) {
                    paramTypes.add(type);
                }

                continue;
            }

            String name = lv.getName();
            if (name.startsWith("this$") || name.startsWith("var$")) {
                // Start including once we face the first this$N or var$N
                if (paramTypes == null) {
                    // Get up to the first synthetic
                    paramTypes = new ArrayList(types.length);
                    for (int j = 0; j < i; j++) {
                        paramTypes.add(types[j]);
                    }
                }

                continue;
            }

            if (paramTypes != null) {
                paramTypes.add(type);
            }
        }

        if (paramTypes != null) {
            return (String[]) paramTypes.toArray(new String[paramTypes.size()]);
        } else {
            return types;
        }
    }

    /**
     * Returns ct names that line up by position with getParamTypeNames called with the same flag.
     * A null marks a slot with no table entry, and a missing table gives ct nulls. Skipped
     * synthetic names add nothing, so the loop moves to the next slot until ct names are
     * collected. ct must not exceed what the signature can supply, or types is read past its end.
     */
    private static String[] getParamNames(Method method, int ct, boolean trimSynthetic) {
        LocalVariableTable lvt = method.getLocalVariableTable();
        if (lvt == null) {
            return new String[ct];
        }
        
        List l = new ArrayList(ct);
        String[] types = Utility.methodSignatureArgumentTypes(method
                .getSignature(), false);
        int index = method.isStatic() ? 0 : 1;
        int i = 0;
        while (l.size() < ct) {
            LocalVariable lv = lvt.getLocalVariable(index);
            index += slotWidth(types[i++]);
            if (lv == null) {
                l.add(null);
                continue;
            }
            
            String paramName = lv.getName();
            
            if (trimSynthetic) {
                if (paramName.startsWith("this$") || paramName.startsWith("var$")) {
                    // Don't add the name of a synthetic parameter
                    continue;
                }
            }
            
            l.add(paramName);
        }

        return (String[]) l.toArray(new String[l.size()]);
    }

    private static String[] getThrownTypeNames(Method method) {
        ExceptionTable et = method.getExceptionTable();

        // Without an Exceptions attribute, the method declares nothing thrown.
        return (et != null) ? et.getExceptionNames() : EMPTY_STRING_ARRAY;
    }

    private static TypeName getSuperClassTypeName(JavaClass jClass) {
        // Only java.lang.Object has no superclass; an interface's class file names
        // java.lang.Object as its superclass, so interfaces get that name here.
        if (jClass.getClassName().equals("java.lang.Object")) {
            return null;
        }

        return getTypeName(jClass.getSuperclassName());
    }

    private static TypeName[] getImplementedIntfTypeNames(JavaClass jClass) {
        String[] implementedIntfs = jClass.getInterfaceNames();
        TypeName[] typeNames = new TypeName[implementedIntfs.length];
        for (int i = 0; i < implementedIntfs.length; i++) {
            typeNames[i] = getTypeName(implementedIntfs[i]);
        }

        return typeNames;
    }

    /**
     * Builds a field object for each field without a Synthetic attribute. The inner
     * getTypeName(field) gives the descriptor as a string, and the outer getTypeName(String) turns
     * that into a TypeName with '$' replaced.
     */
    private static com.melnotec.util.java.reflect.Field[] getFields(JavaClass jClass, JavaType declaringType) {
        Field[] fields = jClass.getFields();
        List l = new ArrayList(fields.length);
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];

            // Exclude synthetic fields
            Attribute[] attrs = field.getAttributes();
            boolean synthetic = false;
            for (int j = 0; j < attrs.length; j++) {
                if (attrs[j] instanceof Synthetic) {
                    synthetic = true;
                    break;
                }
            }

            if (synthetic) {
                continue;
            }

            l.add(new FieldImpl(field.getName(),
                    getTypeName(getTypeName(field)),
                    accessFlagsToModifiers(field), declaringType));
        }

        return (com.melnotec.util.java.reflect.Field[]) l.toArray(new com.melnotec.util.java.reflect.Field[l.size()]);
    }

    private static com.melnotec.util.java.reflect.Method[] getMethods(JavaClass jClass,
            JavaType declaringType) {
        // Filter out initializers and constructors
        Method[] methods = filter(jClass.getMethods(), RETAIN_METHOD);
        com.melnotec.util.java.reflect.Method[] result = new com.melnotec.util.java.reflect.Method[methods.length];
        for (int i = 0; i < methods.length; i++) {
            Method method = methods[i];
            String name = method.getName();
            String returnTypeName = getReturnTypeName(method);
            Parameter[] paramList = getParameters(method, false);
            int modifiers = accessFlagsToModifiers(method);
            TypeName[] throwsList = getThrowsList(method);
            
            result[i] = new MethodImpl(name, getTypeName(returnTypeName),
                    paramList, modifiers, throwsList, declaringType);
        }

        return result;
    }
    
    private static Constructor[] getConstructors(JavaClass jClass,
            JavaType declaringType, String name) {
        // A short name starting with a non-identifier character, such as a digit, yields no
        // constructors; DefaultJavaType.init then supplies one default constructor in their place.
        if (!Character.isJavaIdentifierStart(name.charAt(0))) {
            return NO_CONSTRUCTORS;
        }
        
        Method[] methods = filter(jClass.getMethods(), RETAIN_CONSTRUCTOR);
        Constructor[] constructors = new Constructor[methods.length];
        for (int i = 0; i < methods.length; i++) {
            Method method = methods[i];
            
            // Parameters whose local variable names start with this$ or var$ are left out of
            // constructor signatures.
            Parameter[] paramList = getParameters(method, true);
            
            constructors[i] = new ConstructorImpl(name, 
                    declaringType.getQualifiedName(), paramList, 
                    accessFlagsToModifiers(method), getThrowsList(method),
                    declaringType);
        }
        
        return constructors;
    }

    /**
     * Pairs each parameter type with its name, and a missing name becomes the empty string. With
     * zero parameters it returns the shared NO_PARAMETERS without reading the local variable
     * table.
     */
    private static Parameter[] getParameters(Method method, 
            boolean skipSynthetic) {
        String[] paramTypeNames = getParamTypeNames(method, skipSynthetic);
        if (paramTypeNames.length == 0) {
            return NO_PARAMETERS;
        }

        String[] paramNames = getParamNames(method, paramTypeNames.length, skipSynthetic);
        Parameter[] paramList = new Parameter[paramTypeNames.length];
        for (int j = 0; j < paramTypeNames.length; j++) {
            String paramTypeName = paramTypeNames[j];
            String paramName = (paramNames[j] == null) ? "" : paramNames[j];
            paramList[j] = new ParameterImpl(paramName,
                    getTypeName(paramTypeName), false);
        }

        return paramList;
    }
    
    /**
     * Thrown exception names go through the same '$'-to-'.' conversion as other type names.
     */
    private static TypeName[] getThrowsList(Method method) {
        String[] throwList = getThrownTypeNames(method);
        TypeName[] throwsList = new TypeName[throwList.length];
        for (int j = 0; j < throwList.length; j++) {
            throwsList[j] = getTypeName(throwList[j]);
        }
        
        return throwsList;
    }
    
    /**
     * The enclosing type is the part before the last '$'; for example, a.b.Outer$Inner$Deep gives
     * a.b.Outer.Inner. A name with no '$' has no parent.
     */
    private static TypeName getParentTypeName(JavaClass jClass) {
        String name = jClass.getClassName();
        int pos = name.lastIndexOf('$');
        if (pos == -1) {
            return null;
        } else {
            return getTypeName(name.substring(0, pos));
        }
    }

    /** Returns the names of the nested types of this Java type */
    private static TypeName[] getNestedTypeNames(JavaClass jClass) {
        // InnerClasses entries also cover classes this one only refers to, so just the named
        // entries whose outer class is this class are kept. An index of 0 means the class file
        // leaves that item out, as for anonymous and local classes, and such entries are skipped.
        List l = new ArrayList();
        String ourClassName = jClass.getClassName();
        Attribute[] attrs = jClass.getAttributes();
        for (int i = 0; i < attrs.length; i++) {
            Attribute attr = attrs[i];
            if (!(attr instanceof InnerClasses)) {
                // Not an inner classes attribute
                continue;
            }

            InnerClasses innerClassesAttr = (InnerClasses) attr;
            InnerClass[] innerClasses = innerClassesAttr.getInnerClasses();
            for (int j = 0; j < innerClasses.length; j++) {
                InnerClass innerClass = innerClasses[j];
                int nameIndex = innerClass.getInnerNameIndex();
                if (nameIndex == 0) {
                    // We need an inner name
                    continue;
                }

                int outerClassIndex = innerClass.getOuterClassIndex();
                if (outerClassIndex == 0) {
                    // We need an outer class index
                    continue;
                }

                // compactClassName turns the internal form with '/' into a dotted name, so it can
                // be compared with getClassName.
                String definingClass = Utility.compactClassName(innerClassesAttr
                        .getConstantPool().getConstantString(outerClassIndex,
                                Constants.CONSTANT_Class),
                        false);
                if (!definingClass.equals(ourClassName)) {
                    // Not defined by us
                    continue;
                }

                String nestedClass = Utility.compactClassName(innerClassesAttr
                        .getConstantPool().getConstantString(
                                innerClass.getInnerClassIndex(),
                                Constants.CONSTANT_Class),
                        false);
                l.add(getTypeName(nestedClass));
            }
        }

        return (TypeName[]) l.toArray(new TypeName[l.size()]);
    }
}
