/*
 * Represents a Java type as a base name plus an array dimension count, handing out one shared
 * instance per pair through a weakly referenced cache so instances can be compared with ==. Every
 * factory method ends in the synchronized getTypeName(String, int), which drains the reference
 * queue to drop entries whose TypeName was collected, then returns the live instance or builds and
 * caches a new one. Static tables map primitive types to wrapper type names and primitive Class
 * objects, and getClassFromTypeName with loadClass turns a TypeName back into a Class.
 */
package com.melnotec.util.java.parser.util;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Instances are cached as flyweights, so typename instances can be compared
 * with ==.
 * 
 * Type names are also stored as instances of this class. Array types are also
 * represented by the TypeName class. Therefore, a TypeName will consistof an
 * actual type name and array dimensions. Eg: char - base type, no dimensions.
 * char[][][] - base type, dimensions = 3 String[][] - base = java.lang.String,
 * dimension = 2 Array of java.lang.String[] will be referred as
 * java.lang.String, dimension = 2
 */
public class TypeName implements Comparable {

    /**
     * Weak reference to a cached TypeName that remembers its cache key,
     * so the entry can be removed once the TypeName is collected.
     */
    private static class TypeNameReference extends WeakReference {
        /**
         * Kept here because the referent is already gone when the reference is polled from the
         * queue, and the key is needed to find the cache entry.
         */
        private String key;
        
        public TypeNameReference(TypeName typeName, String key, ReferenceQueue queue) {
            super(typeName, queue);
            this.key = key;
        }
        
        public String getKey() {
            return this.key;
        }
    }

    /**
     * Must be declared, together with the queue, before the constants below, since each constant
     * calls getTypeName during static initialisation and would otherwise find them null.
     */
    private static final Map cache = new HashMap(1021);
    private static final ReferenceQueue queue = new ReferenceQueue();
    
    /**
     * Static final fields keep these instances reachable, so their cache entries are not cleared
     * while the class is loaded.
     */
    public static final TypeName BOOLEAN = getTypeName("boolean");
    public static final TypeName INT = getTypeName("int");
    public static final TypeName CHAR = getTypeName("char");
    public static final TypeName BYTE = getTypeName("byte");
    public static final TypeName FLOAT = getTypeName("float");
    public static final TypeName DOUBLE = getTypeName("double");
    public static final TypeName SHORT = getTypeName("short");
    public static final TypeName VOID = getTypeName("void");
    public static final TypeName LONG = getTypeName("long");

    public static final TypeName STRING = getTypeName("java.lang.String");
    public static final TypeName NULL = getTypeName("null");
    
    public static final TypeName CLASS = getTypeName("java.lang.Class");
    public static final TypeName OBJECT = getTypeName("java.lang.Object");

    /**
     * Void is included; isPrimitiveType also requires zero dimensions, so int[] is not primitive.
     */
    private static final Set PRIMITIVES = new HashSet();
    /**
     * Keyed by TypeName through equals and hashCode; getBoxedType returns its argument for any
     * type absent here, such as arrays and class types.
     */
    private static Map BOXES = new HashMap();
    private static Map PRIMITIVE_CLASS = new HashMap();
    
    static {
        PRIMITIVES.add("byte");
        PRIMITIVES.add("boolean");
        PRIMITIVES.add("char");
        PRIMITIVES.add("double");
        PRIMITIVES.add("float");
        PRIMITIVES.add("long");
        PRIMITIVES.add("int");
        PRIMITIVES.add("short");
        PRIMITIVES.add("void");
        
        BOXES.put(BOOLEAN, getTypeName("java.lang.Boolean"));
        BOXES.put(BYTE, getTypeName("java.lang.Byte"));
        BOXES.put(CHAR, getTypeName("java.lang.Character"));
        BOXES.put(DOUBLE, getTypeName("java.lang.Double"));
        BOXES.put(FLOAT, getTypeName("java.lang.Float"));
        BOXES.put(LONG, getTypeName("java.lang.Long"));
        BOXES.put(INT, getTypeName("java.lang.Integer"));
        BOXES.put(SHORT, getTypeName("java.lang.Short"));
        BOXES.put(VOID, getTypeName("java.lang.Void"));
        
        PRIMITIVE_CLASS.put(BOOLEAN, boolean.class);
        PRIMITIVE_CLASS.put(BYTE, byte.class);
        PRIMITIVE_CLASS.put(CHAR, char.class);
        PRIMITIVE_CLASS.put(DOUBLE, double.class);
        PRIMITIVE_CLASS.put(FLOAT, float.class);
        PRIMITIVE_CLASS.put(LONG, long.class);
        PRIMITIVE_CLASS.put(INT, int.class);
        PRIMITIVE_CLASS.put(SHORT, short.class);
        PRIMITIVE_CLASS.put(VOID, void.class);
    }
    

    public static TypeName getTypeName(Class cls) {
        if (!cls.isArray()) {
            return getTypeName(getClassName(cls));
        }
        
        // Passes the component with one dimension already counted, e.g. int[][].class: component
        // int[] goes in with 1 and recurses to ("int", 2).
        return getArrayTypeName(cls.getComponentType(), 1);
    }
    
    public static TypeName getArrayTypeName(Class cls, int dims) {
        if (cls.isArray()) 
            return getArrayTypeName(cls.getComponentType(), dims+1);
        return getTypeName(getClassName(cls), dims);
    }
    
    /**
     * Returns the class name with inner classes separated from their
     * declaring class by '.' instead of '$'.
     */
    public static String getClassName(Class cls) {
        // A member class loses its declaring class's name and the separator, so p.Top$Inner
        // becomes p.Top.Inner, recursing for deeper nesting.
        Class declaringClass = cls.getDeclaringClass();
        if (declaringClass == null) {
            return cls.getName();
        }
        
        String clsFullName = cls.getName();
        String clsName = clsFullName.substring(
                declaringClass.getName().length() + 1, clsFullName.length());
        return getClassName(declaringClass) + "." + clsName;
    }

    public static TypeName getTypeName(String clsName) {
        // A source-style name such as "int[][]" splits into base "int" and 2 dimensions.
        return getTypeName(parseClassName(clsName), parseDims(clsName));
    }

    /**
     * Retrieves the typename from the cache.
     * 
     * If the typename is not in the cache, a new typeName is created, added to the cache and is returned.
     * If the cache has the typename, the same is returned.
     * If the cache has the dereferenced typename entry, the same is recreated and returned.
     */
    public static synchronized TypeName getTypeName(String type, int dims){
        cleanupDereferencedTypeNames();
        
        String key = type;
        // Non-array keys are the bare name, array keys prefix the count, e.g. "2[int" for int[][],
        // so the two forms never collide.
        if(dims > 0) key = dims + "[" + type;
        
        Reference typeNameRef = (TypeNameReference)cache.get(key);
        TypeName typeName = null;
        
        if (typeNameRef != null) {
            typeName = (TypeName)typeNameRef.get();
            if(typeName != null) return typeName;
        }
        
        // Reached when the key is absent or its referent was collected; the new reference replaces
        // the stale one under the same key.
        typeName = new TypeName(new String(type.toCharArray()), dims);        
        cache.put(key, new TypeNameReference(typeName, key, queue));
        return typeName;
        
    }

    /**
     * Removes the entries of the unreferenced typenames from the cache.
     * 
     */
    public static void cleanupDereferencedTypeNames() {
        TypeNameReference typeNameRef = (TypeNameReference)queue.poll();
        while (typeNameRef != null) {
            // A newer reference may already have replaced this cleared one under the same key, so
            // removal happens only when the stored entry is this very reference.
            if (cache.get(typeNameRef.getKey()) == typeNameRef)
                cache.remove(typeNameRef.getKey());
            typeNameRef = (TypeNameReference)queue.poll();        
        }
    }
    
    /**
     * Shifts the dimension count, e.g. (int[], 1) gives int[][]; a negative increment removes
     * dimensions.
     */
    public static TypeName getTypeName(TypeName baseTN, int dimIncrement) {
        return getTypeName(baseTN.typeName, baseTN.dims + dimIncrement);
    }

    private TypeName(String type, int dims) {
        this.typeName = type;
        this.dims = dims;
    }

    public String getType() {
        return typeName;
    }

    public int getDimensions() {
        return dims;
    }

    public boolean isArrayType() {
        return (dims > 0);
    }

    public boolean isPrimitiveType() {
        return dims == 0 && PRIMITIVES.contains(typeName);
    }

    public String getTypeNameAsString() {
        return StringUtilities.getTypeAsString(typeName, dims);
    }
    
    public String getShortTypeNameAsString() {
        return StringUtilities.getTypeAsString(StringUtilities.shortName(typeName), dims);
    }
    
    public TypeName getShortTypeName() {
        return TypeName.getTypeName(StringUtilities.shortName(typeName), dims);
    }

    public String toString() {
        return StringUtilities.getTypeAsString(typeName, dims);
    }

    /**
     * Uses the same two fields as equals, so equal instances hash alike.
     */
    public int hashCode() {
        return typeName.hashCode() + dims;
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof TypeName))
            return false;
        final TypeName other = (TypeName) obj;
        return typeName.equals(other.typeName) && dims == other.dims;
    }

    private static String parseClassName(String signature) {
        final String AD = "[]";
        int k = signature.indexOf(AD);
        if (k == -1) 
            return signature;
        return signature.substring(0, k);
    }

    private static int parseDims(String signature) {
        final String AD = "[]";
        int k = signature.indexOf(AD);
        if (k == -1) 
            return 0;
        
        // Two characters per "[]" from the first bracket to the end, e.g. "int[][]": length 7, k
        // 3, (7 - 3) >> 1 = 2.
        return (signature.length() - k) >> 1;
    }

    private String typeName;

    /**
     * Number of array dimensions; 0 for a non-array type.
     */
    private int dims = 0;

    public static TypeName getBoxedType(TypeName tn) {
        TypeName box = (TypeName) BOXES.get(tn);
        if (box == null)
            return tn;
        return box;
    }

    public static Class getPrimitiveClass(TypeName tn) {
        // Null for any type outside the nine primitive entries, including primitive arrays.
        return (Class) PRIMITIVE_CLASS.get(tn);
    }

    public static Class getClassFromTypeName(TypeName tn) throws ClassNotFoundException {
        if (tn.isPrimitiveType())
            return getPrimitiveClass(tn);
        if (tn.isArrayType())
            return Array.newInstance(getClassFromTypeName(getTypeName(tn.typeName, 0)), new int[tn.dims]).getClass();
        return loadClass(tn.typeName);
    }

    /**
     * On failure the last dot becomes '$' and the lookup recurses, so "p.Top.Inner" can resolve as
     * p.Top$Inner and deeper nesting converts further dots; if every retry fails, the first
     * exception is rethrown.
     */
    private static Class loadClass(String name) throws ClassNotFoundException {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            int k = name.lastIndexOf('.');
            if (k == -1)
                throw e;
            try {
                return loadClass(name.substring(0, k) + "$" + name.substring(k + 1));
            } catch (ClassNotFoundException e2) {
                throw e;
            }
        }
    }

    public int compareTo(Object obj) {
        // compare the base types of the typename
        TypeName tName = (TypeName) obj;
        // Same base name: ordered by dimension count, fewer dimensions first.
        if (typeName.equals(tName.typeName)) {
            if (dims == tName.dims) {
                return 0;
            } else {
                return dims - tName.dims;
            }
        }
        
        // Different base names: primitives sort before other types, and two names of the same kind
        // compare lexically, e.g. int before java.lang.String.
        if (PRIMITIVES.contains(typeName) == PRIMITIVES.contains(tName.typeName)) {
            return typeName.compareTo(tName.typeName);
        } else if (PRIMITIVES.contains(typeName)) {
            return -1;
        } else {
            return 1;
        }
    }
    
    public static void main(String[] args) {
    }
}
