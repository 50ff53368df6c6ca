/*
 * Answers reachability and overload questions about members of JavaType values: whether code in
 * one type may use a member through an optional qualifier type, which interface methods a method
 * corresponds to, and which methods or constructors match a list of argument type names. Access
 * checks recurse outward through owner types before applying the member's public, protected,
 * private or package rule. Method lookup runs in three stages: symbols are fetched from the
 * declaring or using type, filtered by arity and per-argument acceptance, then reduced to the
 * maximally specific candidates by pairwise comparison. Type names are resolved through the passed
 * JavaTypeLoader, and an unresolvable name counts as a non-match rather than an error.
 */
package com.melnotec.util.java.util;

import com.melnotec.util.java.JavaTypeLoader;
import com.melnotec.util.java.JavaTypeLoaderException;
import com.melnotec.util.java.parser.ast.Symbol;
import com.melnotec.util.java.parser.util.StringUtilities;
import com.melnotec.util.java.parser.util.TypeName;
import com.melnotec.util.java.reflect.Constructor;
import com.melnotec.util.java.reflect.JavaType;
import com.melnotec.util.java.reflect.JavaTypeMember;
import com.melnotec.util.java.reflect.Method;
import com.melnotec.util.java.reflect.Parameter;
import com.melnotec.util.java.reflect.TypeHierarchyWalker;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/*
 * Utility that has methods related to JavaType
 * members(Method,Fields,NestedType-excluding)
 */

public class JavaTypeMemberUtilities {
   
    /**
     * Decides in stages: owner-less members first, then the owner's own accessibility with the
     * same qualifier, then the relation between the qualifier or accessing type and the owner for
     * non-type members, and last the member's access modifier.
     */
    public static boolean isAccessible(JavaType accessingType,
           JavaType qualifierType,JavaTypeMember member) {
        JavaType ownerType = member.getOwnerType();
        if (ownerType == null) {
            // Only a type may lack an owner; such a top-level type is judged by package and public
            // visibility alone, and any other owner-less member is rejected as an argument error.
            if (member instanceof JavaType) {
                return isAccessible(accessingType,(JavaType) member);
            }
            throw new IllegalArgumentException(member + " does not have an owner type");
        }
        // Passes ownerType as the member, so the check recurses outward: a nested owner is tested
        // against its own owner first, ending at the top-level type through the owner-less branch
        // above.
        if (!isAccessible(accessingType,qualifierType, ownerType)) { 
            return false;
        }
        
        // Nested types skip this block; for fields, methods and constructors a qualifier must be
        // assignable to the owner.
        if (!(member instanceof JavaType)) {
            try {
                if (qualifierType != null)  {
                    if (!qualifierType.isAssignableTo(ownerType)) {
                        return false;
                    }
                }
                else {
                    // An unqualified use must come from the same top-level type, or from a type
                    // that is itself, or is enclosed by, a subtype of the owner.
                    if (!isSamePackageLevelType(accessingType,ownerType)
                            && !isTypeOrEnclosingTypeInstanceOf(ownerType,accessingType)) {
                        return false;
                    }
                }
            }
            catch (JavaTypeLoaderException e) {
                // A type that cannot be loaded makes the member count as unreachable rather than
                // propagating the loader failure.
                return false;
            }
        }
        
        // Only reached after the owner and qualifier tests pass; a member with no access modifier
        // falls through to the package rule at the end.
        if (Modifier.isPublic(member.modifiers())) {
            return true;
        }
        if (Modifier.isProtected(member.modifiers())) {
            return checkProtectedAccess(accessingType,qualifierType,ownerType,member); 
        }
        if (Modifier.isPrivate(member.modifiers())) {
            // Private members are visible throughout the top-level type that contains the owner,
            // so a nested class may use a sibling's private field.
            return isSamePackageLevelType(accessingType,ownerType);
        }
        
        // Default access
        return isSamePackage(accessingType,ownerType);
    }
 
    /**
     * Checks if the given type or any of its enclosing classes
     * are instances of the given type.
     */
    public static boolean isTypeOrEnclosingTypeInstanceOf(JavaType type,JavaType typeOrEnclosingType) {
        // Walks from the given type outward through its owners, e.g. for Outer.Inner it tests
        // Inner, then Outer, then stops when getOwnerType returns null.
        while (typeOrEnclosingType != null) {
            try {
                if (typeOrEnclosingType.isAssignableTo(type)) {
                    return true;
                }
            }
            catch (JavaTypeLoaderException e) {
                // A load failure at one level is printed and the walk continues with the next
                // enclosing type.
                e.printStackTrace();
            }
            typeOrEnclosingType = typeOrEnclosingType.getOwnerType();
        }
        return false;
    }
    
    /**
     * Two types match when walking each out to its outermost owner reaches equal types, e.g. A.B
     * and A.C.D both reduce to A.
     */
    private static boolean isSamePackageLevelType(JavaType type1,JavaType type2) {
        return getPackageLevelType(type1).equals(getPackageLevelType(type2));
        
    }
    /**
     * Same package always grants access. Otherwise the innermost level of accessingType that is a
     * subtype of the owner is searched for. An unqualified use, or a nested-type member, is
     * allowed there. A qualified instance field or method also needs the qualifier to be
     * assignable to the level that matched, and a qualified constructor is refused.
     */
    private static boolean checkProtectedAccess(JavaType accessingType,JavaType qualifierType,
            JavaType ownerType,JavaTypeMember member) {
        if (isSamePackage(accessingType,ownerType)) {
            return true;
        }
        // Searches outward from the accessing type, so the innermost level that extends the owner
        // is the one used when several enclosing levels do.
        JavaType searchType = accessingType;
        while (searchType != null) {
            try {
                if (searchType.isAssignableTo(ownerType)) {
                    if (qualifierType == null) {
                        return true;
                    }
                    if (member instanceof JavaType) {
                        return true;
                    }
                    // A qualified field or method leaves the loop with searchType still pointing
                    // at the matching level, which the qualifier test below needs.
                    break;
                }
                // An unqualified instance member cannot be reached across a static nested level,
                // since that level has no enclosing instance; the search ends with false there.
                if (qualifierType == null && !Modifier.isStatic(member.modifiers())
                        && Modifier.isStatic(searchType.modifiers())) {
                    return false;
                }
            }
            catch (JavaTypeLoaderException e) {
                return false;
            }
            searchType = searchType.getOwnerType();
        }
        // Null here means no level of the accessing type is a subtype of the owner.
        if (searchType == null) {
            return false;
        }
        
        // Only qualified field, method or constructor uses reach this point, and a constructor is
        // refused whatever the qualifier.
        if (member instanceof Constructor) {
            return false;
        }
        
        try {
            // Checks against the enclosing level that matched; static members need no qualifier relation.
            if (qualifierType != null && (Modifier.isStatic(member.modifiers())
                    || qualifierType.isAssignableTo(searchType))) {
                return true;
            }
        }
        catch (JavaTypeLoaderException e) {
            return false;
        }
        
        return false;
    }
    /**
     * Tells whether the given target is accessible i.e whether the source type
     * can reference the target type.
     */
    public static boolean isAccessible(JavaType source, JavaType target) {
        return isAccessible(source.getPackage(),target);
    }

    /**
     * Each enclosing type of the target must be accessible from the package first; then a public
     * type is always reachable and any other only from its own package.
     */
    public static boolean isAccessible(String packageName, JavaType target) {
        if (target.getOwnerType() != null && (!isAccessible(packageName, target.getOwnerType()))) {
            return false;
        }
        
        if (Modifier.isPublic(target.modifiers())) {
            return true;
        }
        
        if (!isSamePackage(packageName,target)) {
            return false;
        }
        
        return true;
    }

    private static boolean isSamePackage(JavaType type1,JavaType type2) {
        return isSamePackage(type1.getPackage(),type2);
    }
    
    private static boolean isSamePackage(String qualifier,JavaType type) {
        String packageName = type.getPackage();
        // Treats a null package and an empty package name as the same package.
        qualifier = qualifier == null ? "" : qualifier;
        packageName = packageName == null ? "" : packageName;
        return qualifier.equals(packageName);
    }
    
    private static JavaType getPackageLevelType(JavaType type) {
        while (type.getOwnerType() != null) {
            type = type.getOwnerType();
        }
        return type;
    }
            
    public static boolean isMethodFromInterface(Method method,JavaType type) throws JavaTypeLoaderException {
        if (method.isConstructor()) {
            return false;
        }
        
        // The result lives in a one-element array because the anonymous Operation can only capture
        // final locals but must report the match back.
        final boolean[] isFromInterface = new boolean[] { false };
       
        // Matching is by name and parameter type names, not return type, against all methods of
        // every interface implemented by any visited type; null interface entries are skipped and
        // load failures are printed and ignored.
        type.getTypeHierarchyWalker(new TypeHierarchyWalker.Operation() {
            public boolean handle(JavaType type) {
                JavaType[] implementedTypes = type.getImplementedInterfaceTypes();
                for (int i = 0; i < implementedTypes.length; i++) {
                    JavaType implType = implementedTypes[i];
                    if (implType == null) {
                       continue;
                    }
                    
                    try {
                        if (TypeReflectorUtil.getMatchingMethod(implType.getAllMethods(),
                                method.getName(),TypeReflectorUtil.getParameterTypeNames(method)) != null) {
                            isFromInterface[0] = true;
                            return false;
                        }
                    }
                    catch (JavaTypeLoaderException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        }).walkHierarchy();
 
        return isFromInterface[0];
    }

    /**
     * Requires a method declared by an interface and compares it with javaEquals against the
     * non-abstract methods collected from the hierarchy of type.
     */
    public static boolean isMethodImplemented(Method method, JavaType type) throws JavaTypeLoaderException {
        JavaType ownerType = method.getOwnerType();
        if (!Modifier.isInterface(ownerType.modifiers())) {
            throw new IllegalArgumentException("Method is not from interface");
        }
        
        Method[] methods = getAllImplementedMethods(type);
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].javaEquals(method)) {
                return true;
            }
        }
        return false;
    }
    
    public static Method[] getAllImplementedMethods(JavaType type) throws JavaTypeLoaderException {
        // Although this is a HashSet, duplicates are decided by javaEquals in addToSet, so a
        // method visited earlier in the walk hides later ones that javaEquals reports equal.
        final Set methodSet = new HashSet(); 
        type.getTypeHierarchyWalker(new TypeHierarchyWalker.Operation() {
            public boolean handle(JavaType type) {
                Method[] methods = type.getMethods();
                for (int i = 0; i < methods.length; i++) {
                    Method method = methods[i];
                    if (Modifier.isAbstract(method.modifiers())) {
                        continue;
                    }
                    
                    addToSet(method,methodSet);
                }
                return true;
            }
        }).walkHierarchy();

        return (Method[]) methodSet.toArray(new Method[methodSet.size()]); 
    }
    
    /**
     * Linear scan over the set, so collecting n methods costs on the order of n squared javaEquals
     * calls.
     */
    private static void addToSet(Method method,Set methods) {
        boolean add = true;
        Iterator itr = methods.iterator();
        while (itr.hasNext()) {
            Method each = (Method) itr.next();
            if (each.javaEquals(method)) {
                add = false;
                break;
            }
        }
        
        if (add) {
            methods.add(method);
        }
    }
    
    public static Set getDeclaringInterfaceMethods(final Method method,JavaType type) throws JavaTypeLoaderException {
        if (method.isConstructor()) {
            // A constructor has no interface counterpart; the shared empty set returned here
            // cannot be modified by callers.
            return Collections.EMPTY_SET;
        }
        
        final HashSet methods = new HashSet();
        type.getTypeHierarchyWalker(new TypeHierarchyWalker.Operation() {
            public boolean handle(JavaType type) {
                JavaType[] implementedTypes = type.getImplementedInterfaceTypes();
                // Every visited type contributes matches from its own implemented interfaces, so
                // the result gathers all interface methods with the same name and parameter type
                // names across the hierarchy.
                getDeclaringInterfaceMethods(method,methods,implementedTypes);
                return true;
            }
        }).walkHierarchy();
        
        return methods;
    }
    
    private static void getDeclaringInterfaceMethods(Method method,Set methods,JavaType[] types) {
        for (int i = 0; i < types.length; i++) {
            JavaType type = types[i];
            if (type == null) {
                continue;
            }
            getDeclaringInterfaceMethod(method,methods,type);
        }
    }
    
    /**
     * A load failure is printed and that interface contributes nothing, so the remaining
     * interfaces are still searched.
     */
    private static void getDeclaringInterfaceMethod(Method method,Set methods,JavaType type) {
        try {
            Method foundMethod = TypeReflectorUtil.getMatchingMethod(type.getAllMethods(),
                    method.getName(),TypeReflectorUtil.getParameterTypeNames(method));
            
            if (foundMethod != null && !methods.contains(foundMethod)) {
                methods.add(foundMethod);
            }
        }
        catch (JavaTypeLoaderException e) {
            e.printStackTrace();
        }
    }

    public static List locateConstructor(JavaType declaringType,TypeName[] argTypes,
            JavaType declaringOrUsingType,JavaTypeLoader loader) {
        // A null name and the constructor kind are used where method lookup passes the method kind.
        return locateMethod(null,declaringType,argTypes,Symbol.CONSTRUCTOR,declaringOrUsingType,loader);
    }

    public static List locateMethod(String methodName,JavaType declaringType,TypeName[] argumentTypes,JavaType usingType,
            JavaTypeLoader loader) {
        return locateMethod(methodName,declaringType,argumentTypes,Symbol.METHOD,usingType,loader);
    }

    public static List locateMethod(String methodName,JavaType declaringType,TypeName[] argumentTypes,int symbolKinds,
            JavaType usingType,JavaTypeLoader loader) {
        // Any unresolved argument type makes the whole lookup return an empty immutable list
        // before any symbols are fetched.
        for (int i = 0; i < argumentTypes.length; i++) {
            if (argumentTypes[i] == null) {
                return Collections.EMPTY_LIST;
            }
        }
        
        // Without a declaring type the lookup goes through the using type with an extra symbol flag
        symbolKinds = symbolKinds | (declaringType == null ? Symbol.IN_SAME_COMPILATION_UNIT : 0);
        // Symbols come from usingType when no declaring type is given, so usingType must then be
        // non-null; the candidates that pass filterByArguments are narrowed to the most specific
        // ones.
        return findMaximallySpecificMethods(filterByArguments(declaringType == null ?
                usingType.getSymbols(methodName,symbolKinds) : declaringType.getSymbols(methodName,symbolKinds),
                argumentTypes,loader),loader);
    }
    
    /**
     * Keeps the order of the input list; declaringType is passed as the qualifier, so a null
     * declaringType means unqualified access from usingType.
     */
    public static List findAccessibleMethods(List methods,JavaType declaringType,JavaType usingType) {
        List goodMethods = new ArrayList(methods.size());
        for (Iterator itr = methods.iterator(); itr.hasNext();) {
           Method method = (Method) itr.next();
           if (isAccessible(usingType,declaringType,method)) {
               goodMethods.add(method);
           }
        }
        return goodMethods;
    }

    private static List findMaximallySpecificMethods(List filteredMethods,JavaTypeLoader loader) {
        List maximallySpecificMethods = new ArrayList(3);
        Method specificMethod = null;
        // Single pass comparing each candidate only with the current best: a more specific one
        // replaces the whole list, an equal one is appended, a less specific one is dropped. E.g.
        // for f(Object), f(String), f(Integer) called with null, f(String) replaces f(Object),
        // then f(Integer) compares as 0 against f(String) and is appended, giving two results.
        for (Iterator itr = filteredMethods.iterator(); itr.hasNext();) {
            Method method = (Method) itr.next();
            if (specificMethod == null) {
                specificMethod = method;
                maximallySpecificMethods.add(specificMethod);
            }
            else {
                int comparison = isMoreSpecific(method,specificMethod,loader);
                if (comparison > 0) {
                    maximallySpecificMethods.clear();
                    specificMethod = method;
                    maximallySpecificMethods.add(method);
                }
                else if (comparison == 0) {
                    maximallySpecificMethods.add(method);
                }
            }  
        }
        return maximallySpecificMethods;
    }
    
    /**
     * Returns 1 when only method1 fits method2's slots, -1 when only method2 fits method1's, and 0
     * when both or neither do; e.g. f(String) against f(Object) gives 1 one way and -1 the other,
     * so 1.
     */
    public static int isMoreSpecific(Method method1,Method method2,JavaTypeLoader loader) {
        int _1_2 = _isMoreSpecific(method1,method2,loader);
        int _2_1 = _isMoreSpecific(method2,method1,loader);
        return _2_1 == _1_2 ? 0 : _1_2;
    }

    /**
     * Method1 counts as at least as specific when its owner type and each of its parameter types
     * would be accepted as arguments where method2's owner and parameters are expected.
     */
    private static int _isMoreSpecific(Method method1,Method method2,JavaTypeLoader loader) {
        final JavaType ownerType1 = method1.getOwnerType();
        final Parameter[] parameters1 = method1.getParams();
        final JavaType ownerType2 = method2.getOwnerType();
        final Parameter[] parameters2 = method2.getParams();
        
        if (!acceptTypeForMethodInvocationArgument(ownerType1,ownerType2,loader)) {
            return -1;
        }
        
        // Only method1's parameter count is used, so both methods must have the same arity, which
        // filterByArguments ensures for candidates from locateMethod.
        final int parameterCount = parameters1.length;
        for (int i = 0; i < parameterCount; i++) {
            if (!acceptParameter(parameters1[i].getType(),parameters2[i].getType(),loader)) {
                return -1;
            }
        }
        
        return 1;
    }
    
    public static List filterByArguments(List foundMethods, TypeName[] argumentTypes, JavaTypeLoader loader) {
        List filteredMethods = new ArrayList(foundMethods.size());
        for (Iterator itr = foundMethods.iterator(); itr.hasNext();) {
           Symbol symbol = (Symbol) itr.next();
           Method method = (Method) symbol.getMemberSource();
           // The member source of each symbol is cast to Method; arity must match exactly before
           // the per-argument test runs, which also keeps acceptParameters inside the parameter
           // array.
           if (method.getParams().length == argumentTypes.length &&
               acceptParameters(argumentTypes,method.getParams(),loader)) {
               filteredMethods.add(method);
           }
        }
        return filteredMethods;
    }

    public static boolean acceptParameters(TypeName[] expectedTypes, Parameter[] foundParameters,
            JavaTypeLoader loader) {
        for (int i = 0; i < expectedTypes.length; i++) {
            if (!acceptParameter(expectedTypes[i], foundParameters[i].getType(),loader)) {
                return false;
            }
        }
        
        return true;
    }

    /**
     * The expected type is the argument's type and the found type the declared parameter's type;
     * acceptance means the argument may be passed to that parameter.
     */
    public static boolean acceptParameter(TypeName expectedType, TypeName foundParameterType,
            JavaTypeLoader loader) {
        if (expectedType == null || foundParameterType == null) {
            return false;
        }
        
        if (expectedType.equals(foundParameterType)) {
            return true;
        }
        
        // No boxing: a primitive argument never matches a reference parameter, nor the reverse.
        if (expectedType.isPrimitiveType() != foundParameterType.isPrimitiveType()) {
            return false;
        }
        
        // Reaching here, TypeName.NULL matches the parameter without any type being loaded.
        if (expectedType.equals(TypeName.NULL)) {
            return true;
        }
        
        final JavaType expectedJavaType = getJavaType(expectedType,loader);
        final JavaType foundJavaType = getJavaType(foundParameterType,loader);
        
        // A name the loader cannot resolve makes the parameter unacceptable instead of raising an
        // error.
        if (expectedJavaType == null || foundJavaType == null) {
            return false;
        }
        
        if (!acceptTypeForMethodInvocationArgument(expectedJavaType,foundJavaType,loader)) {
            return false;
        }
        return true;
    }

    public static boolean acceptTypeForMethodInvocationArgument(JavaType type1, JavaType type2, JavaTypeLoader loader) {
        if (type1.isPrimitive()) {
           return acceptPrimitiveTypeForMethodArgument(type1,type2);
        }
        return acceptReferenceTypeForMethodArgument(type1,type2,loader);
    }
    
    private static boolean acceptPrimitiveTypeForMethodArgument(JavaType expectedJavaType, JavaType foundJavaType) {
        if (expectedJavaType == null || foundJavaType == null) {
            return false;
        }
        
        try {
            // The cast kind is asked of the argument type against the parameter type, and a load
            // failure below counts as rejection.
            int castType = expectedJavaType.getTypeCastType(foundJavaType);
        
            // Only the conversion kinds WIDE_CAST_TYPE and VALID_CAST_TYPE are accepted
            switch (castType) {
                case JavaType.WIDE_CAST_TYPE:
                case JavaType.VALID_CAST_TYPE:
                    return true;
                case JavaType.NARROW_CAST_TYPE:
                case JavaType.INVALID_CAST_TYPE:
                    return false;
            }
        }
        catch (JavaTypeLoaderException e) {
            e.printStackTrace();
            return false;
        }
        
        // Any other cast kind value also falls through to false.
        return false;
    }

    private static boolean acceptReferenceTypeForMethodArgument(JavaType expectedJavaType, JavaType foundJavaType,
            JavaTypeLoader loader) {
        if (expectedJavaType == null || foundJavaType == null) {
            return false;
        }
        
        final JavaType expectedType = expectedJavaType;
        final JavaType foundType = foundJavaType;
        // A non-array argument needs a non-array parameter type it is assignable to.
        if (!expectedType.isArray()) {
            if (foundType.isArray()) {
                return false;
            }
            
            try {
                return expectedType.isAssignableTo(foundType);
            }
            catch (JavaTypeLoaderException e) {
               return false;
            }
        }
        
        else {
            // An array argument may go to an interface parameter only when that interface is
            // java.lang.Cloneable or java.io.Serializable, the two interfaces every array
            // implements.
            if (foundType.isInterface()) {
                if (foundType.getQualifiedName().getTypeNameAsString().equals("java.lang.Cloneable") || 
                    foundType.getQualifiedName().getTypeNameAsString().equals("java.io.Serializable")) { 
                    return true;
                }
                return false;
            }
            
            // A class parameter type is decided by plain assignability of the array type.
            if (!foundType.isArray()) {
                try {
                    return expectedType.isAssignableTo(foundType);
                }
                catch (JavaTypeLoaderException e) {
                    return false;
                }
            }
            
            else {
                // Arrays need equal dimension counts, so String[][] is refused for Object[]; the
                // names taken through getType() are then compared, reference ones recursively and
                // primitive ones only by exact equality, so int[] does not match long[].
                int arrayDimension1 = foundType.getArrayDimensions();
                int arrayDimension2 = expectedType.getArrayDimensions();
                if (arrayDimension1 != arrayDimension2) {
                    return false;
                }
                
                TypeName foundTypeName = TypeName.getTypeName(foundType.getQualifiedName().getType());
                TypeName expectedTypeName = TypeName.getTypeName(expectedType.getQualifiedName().getType());
                
                if (!expectedTypeName.isPrimitiveType()) {
                    return acceptReferenceTypeForMethodArgument(getJavaType(expectedTypeName,loader),
                            getJavaType(foundTypeName,loader),loader);
                }
                
                else {
                    if (foundTypeName.isPrimitiveType()) {
                        return expectedTypeName.equals(foundTypeName);
                    }
                    return false;
                }
                
            }
        }
         
    }

    /**
     * Converts load failures into null, which every caller treats as a non-match.
     */
    private static JavaType getJavaType(TypeName foundTypeName, JavaTypeLoader loader) {
        try {
            return loader.getJavaType(foundTypeName);
        }
        catch (JavaTypeLoaderException e) {
            return null;
        }
    }
    
    /**
     * Builds the text from the return type passed through StringUtilities.shortName, the method
     * name, and each parameter's display type and display name separated by ", "; a null return
     * type leaves out the prefix.
     */
    public static String getMethodSignature(Method method) {
        StringBuffer signature = new StringBuffer();
        
        TypeName returnTypeName = method.getReturnType();
        if (returnTypeName != null) {
            signature.append(StringUtilities.shortName(returnTypeName.getTypeNameAsString())).append(" ");
        }
        
        signature.append(method.getName()).append("(");
        Parameter[] parameters = method.getParams();
        final int paramCount = parameters.length;
        for (int i = 0; i < paramCount; i++) {
           Parameter param = parameters[i];
           signature.append(param.getDisplayType()).append(" ").append(param.getDisplayName());
           if ((i + 1) < paramCount) {
               signature.append(", ");
           }
        }
        signature.append(")");
        
        return signature.toString();
    }
}
