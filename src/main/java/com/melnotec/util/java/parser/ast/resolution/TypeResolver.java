/*
 * Computes and records what parsed Java AST nodes mean: the static type of expressions, the
 * targets of method, constructor and field accesses, the kind and type of names, and the super
 * types of declarations. Callers enter through resolveThis, resolveDeep or resolveAsType. These
 * first bind the enclosing JavaType and JavaTypeLoader through _init and then let the node visit
 * this visitor. Each visit method resolves the children it needs through the private resolve
 * helpers, which visit a child only if it has no stored result, so results build up bottom-up in
 * the shared resolutions map and are reused until removeResolution or removeResolutions drops
 * them. Most failures do not stop a visit; they are recorded as Problem objects on the node's
 * resolution, and a null qualified type marks an unresolvable result. Type qualification,
 * accessibility checks and member lookups are memoized in per-instance maps that outlive single
 * calls.
 */
package com.melnotec.util.java.parser.ast.resolution;

import com.melnotec.util.java.JavaTypeLoader;
import com.melnotec.util.java.JavaTypeLoaderException;
import com.melnotec.util.java.Problem;
import com.melnotec.util.java.impl.DefaultProblem;
import com.melnotec.util.java.parser.ParserConstants;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitorAdapter;
import com.melnotec.util.java.parser.ast.ArrayAccess;
import com.melnotec.util.java.parser.ast.ArrayCreation;
import com.melnotec.util.java.parser.ast.ArrayInitializer;
import com.melnotec.util.java.parser.ast.AssignmentExpression;
import com.melnotec.util.java.parser.ast.AugmentedSymbolTable;
import com.melnotec.util.java.parser.ast.BooleanLiteral;
import com.melnotec.util.java.parser.ast.BreakStatement;
import com.melnotec.util.java.parser.ast.CastExpression;
import com.melnotec.util.java.parser.ast.CharacterLiteral;
import com.melnotec.util.java.parser.ast.ClassInstanceCreation;
import com.melnotec.util.java.parser.ast.ConditionalExpression;
import com.melnotec.util.java.parser.ast.ConstructorInvocationStatement;
import com.melnotec.util.java.parser.ast.ContextASTVisitor;
import com.melnotec.util.java.parser.ast.ContinueStatement;
import com.melnotec.util.java.parser.ast.Expression;
import com.melnotec.util.java.parser.ast.FieldAccess;
import com.melnotec.util.java.parser.ast.ImportDeclaration;
import com.melnotec.util.java.parser.ast.InfixExpression;
import com.melnotec.util.java.parser.ast.InstanceExpression;
import com.melnotec.util.java.parser.ast.LabeledStatement;
import com.melnotec.util.java.parser.ast.MethodDeclaration;
import com.melnotec.util.java.parser.ast.MethodInvocation;
import com.melnotec.util.java.parser.ast.Name;
import com.melnotec.util.java.parser.ast.NullLiteral;
import com.melnotec.util.java.parser.ast.NumericLiteral;
import com.melnotec.util.java.parser.ast.PackageDeclaration;
import com.melnotec.util.java.parser.ast.ParenthesizedExpression;
import com.melnotec.util.java.parser.ast.PostfixExpression;
import com.melnotec.util.java.parser.ast.PrefixExpression;
import com.melnotec.util.java.parser.ast.Resolvable;
import com.melnotec.util.java.parser.ast.SimpleMethodInvocation;
import com.melnotec.util.java.parser.ast.SingleVariableDeclaration;
import com.melnotec.util.java.parser.ast.StringLiteral;
import com.melnotec.util.java.parser.ast.SuperFieldAccess;
import com.melnotec.util.java.parser.ast.SuperMethodInvocation;
import com.melnotec.util.java.parser.ast.Symbol;
import com.melnotec.util.java.parser.ast.SymbolTable;
import com.melnotec.util.java.parser.ast.ThisExpression;
import com.melnotec.util.java.parser.ast.Type;
import com.melnotec.util.java.parser.ast.TypeDeclaration;
import com.melnotec.util.java.parser.ast.TypeLiteral;
import com.melnotec.util.java.parser.ast.VariableDeclaration;
import com.melnotec.util.java.parser.ast.VariableDeclarationExpression;
import com.melnotec.util.java.parser.ast.VariableDeclarationFragment;
import com.melnotec.util.java.parser.util.StringUtilities;
import com.melnotec.util.java.parser.util.TypeName;
import com.melnotec.util.java.reflect.JavaType;
import com.melnotec.util.java.reflect.Method;
import com.melnotec.util.java.reflect.SymbolMap;
import com.melnotec.util.java.util.AccessibleTypeKey;
import com.melnotec.util.java.util.JavaTypeMemberUtilities;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Each entry call replaces the enclosing type, loader and startOffset held in fields, which is why
 * the public entry points are synchronized. The visit methods read these fields, so they see
 * whatever the latest entry call bound.
 */
public class TypeResolver extends ContextASTVisitor implements Resolver {
    /**
     * One instance of each of these is stored for many nodes, so code that attaches problems or
     * changes the type first copies it with the TypeResolutionImpl(TypeResolution) constructor.
     */
    public static final TypeResolution BOOLEAN_TYPE_RESOLUTION = new TypeResolutionImpl(TypeName.BOOLEAN);
    public static final TypeResolution INT_TYPE_RESOLUTION = new TypeResolutionImpl(TypeName.INT);
    public static final TypeResolution BYTE_TYPE_RESOLUTION = new TypeResolutionImpl(TypeName.BYTE);
    public static final TypeResolution SHORT_TYPE_RESOLUTION = new TypeResolutionImpl(TypeName.SHORT);
    public static final TypeResolution DOUBLE_TYPE_RESOLUTION = new TypeResolutionImpl(TypeName.DOUBLE);
    public static final TypeResolution CHAR_TYPE_RESOLUTION = new TypeResolutionImpl(TypeName.CHAR);
    public static final TypeResolution LONG_TYPE_RESOLUTION = new TypeResolutionImpl(TypeName.LONG);
    public static final TypeResolution FLOAT_TYPE_RESOLUTION = new TypeResolutionImpl(TypeName.FLOAT);
    public static final TypeResolution VOID_TYPE_RESOLUTION = new TypeResolutionImpl(TypeName.VOID);
    public static final TypeResolution STRING_TYPE_RESOLUTION = new TypeResolutionImpl(TypeName.STRING);
    public static final TypeResolution NULL_TYPE_RESOLUTION = new TypeResolutionImpl(TypeName.NULL);
    public static final TypeResolution CLASS_TYPE_RESOLUTION = new TypeResolutionImpl(TypeName.CLASS);
    /**
     * A null qualified type is the failure marker every visitor checks. new
     * TypeResolutionImpl(ERR_TYPE_RESOLUTION) is the usual fresh starting value with no problems,
     * which a visitor fills in only on success.
     */
    public static final TypeResolution ERR_TYPE_RESOLUTION = new TypeResolutionImpl((TypeName)null);

    /**
     * Base for every resolution kind here; it holds the problems found while resolving one node.
     */
    public static abstract class AbstractResolution implements Resolution {
        /**
         * Stays null until the first problem arrives, so a resolution without problems allocates
         * no list; setProblems may also put back null.
         */
        protected List problems = null;

        public void setProblems(List problems) { this.problems = problems; }
        public List getProblems() { 
            // Never returns null: an empty list when there are no problems, otherwise a read-only
            // view over the live list. This is why callers wrap it in a new ArrayList before
            // adding to it.
            return problems == null ? Collections.EMPTY_LIST: Collections.unmodifiableList(problems);
        }
        public void addProblem(Problem problem) {
            if (problems == null) problems = new ArrayList();
            problems.add(problem);
        }        
    } 
    
    /**
     * Result for nodes whose only outcome is a type: literals, operators, casts, declarations and
     * type references. A null type name means the node could not be typed.
     */
    public static class TypeResolutionImpl extends AbstractResolution implements TypeResolution {
        private TypeName typeName = null;
        TypeResolutionImpl(TypeName typeName) { this.typeName = typeName; }
        /**
         * Copies only the type name and not tr's problems, so copying a shared constant gives an
         * independent resolution with no problems.
         */
        public TypeResolutionImpl(TypeResolution tr) {
            this.typeName = tr.getQualifiedType();
        }
        public TypeName getQualifiedType() { return typeName; }
        public void setQualifiedType(TypeName typeName) {
            this.typeName = typeName;
        }
        public String toString() {
            return new StringBuffer("TypeResolution::type = ").append(typeName).toString();
        }
     }
  
    /**
     * Result of a method call or a constructor call. For class instance creation the created type
     * is stored as both called class and return type; explicit this(...) or super(...) calls store
     * a null return type. method is null when no accessible match was found or the lookup was
     * skipped.
     */
    public static class MethodInvocationResolutionImpl extends AbstractResolution implements MethodInvocationResolution {
        private TypeName calledClass = null;
        private TypeName returnType = null;
        private TypeName[] arguments = null;
        private Method method = null;
        /**
         * Stays false unless setStaticAccess is called.
         */
        private boolean isStaticAccess;

        public MethodInvocationResolutionImpl(TypeName calledClass, TypeName returnType, TypeName[] arguments, Method method) {
            this.calledClass = calledClass;
            this.returnType = returnType;
            this.arguments = arguments;
            this.method = method;
        }
        public TypeName[] getArgumentsTypes() { return arguments; }
        public Method getMethod() { return method; }
        public TypeName getCalledClassType() { return calledClass; }
        /**
         * The expression type of a call is its return type, so getQualifiedType and getReturnType
         * agree.
         */
        public TypeName getQualifiedType() { return returnType; }
        public TypeName getReturnType() { return returnType; } 
        public String toString() {
            return new StringBuffer("MethodInvocationResolution::returnType = ")
            .append(returnType).append(" :arguments = ").append(Arrays.asList(arguments))
            .append(" :calledClass = ").append(calledClass)
            .append(" :method = ").append(method).toString();
        }
        /**
         * Set only by visit(SimpleMethodInvocation), when the call target is a name that resolved
         * to a type.
         */
        public void setStaticAccess() { isStaticAccess = true; }
        public boolean isStaticAccess() { return isStaticAccess; }
     }
    
    /**
     * Result of an explicit field access such as expr.f or super.f. fieldType and symbol are null
     * when the container type or the field could not be found; the field's type is also the
     * expression's type.
     */
    public static class FieldAccessResolutionImpl extends AbstractResolution implements FieldAccessResolution {
        private TypeName calledTypeName = null;
        private TypeName fieldType = null;
        private boolean isStaticAccess;
        private Symbol symbol;

        public FieldAccessResolutionImpl(TypeName calledTypeName, TypeName fieldType, Symbol symbol) {
            this.calledTypeName = calledTypeName;
            this.fieldType = fieldType;
            this.symbol = symbol;
        }
        public TypeName getCalledClassType() { return calledTypeName; }
        public TypeName getFieldType() { return fieldType; }
        public TypeName getQualifiedType() { return getFieldType(); }
        public boolean isStaticAccess() { return isStaticAccess; }
        /**
         * Set only for a FieldAccess whose expression is a name that resolves to a type.
         */
        public void setStaticAccess() { isStaticAccess = true; }
        public Symbol getSymbol() { return symbol; }
        public String toString() {
            return new StringBuffer("FieldAccessResolution::calledClass = ")
                .append(calledTypeName).append(" :fieldType = ").append(fieldType).toString();
        }
     }

    /**
     * Result of a method or constructor declaration. Each array is null when the declaration has
     * no parameter or throws list, and holds a null entry for each type that did not resolve;
     * constructors have a null return type.
     */
    public static class MethodDeclarationResolutionImpl extends AbstractResolution 
    implements MethodDeclarationResolution {
        private TypeName returnType;
        private TypeName[] arguments;
        private TypeName[] thrownList;

        public MethodDeclarationResolutionImpl(TypeName returnType, TypeName[] arguments, TypeName[] thrownList) {
            this.returnType = returnType;
            this.arguments = arguments;
            this.thrownList = thrownList;
        }
        public TypeName[] getArgumentTypes() { return arguments; }
        public TypeName getReturnType() { return returnType; }
        public TypeName[] getThrownExceptionTypes() { return thrownList; }
        public String toString() {
            return new StringBuffer("MethodDeclaration::returnType = ")
                .append(returnType).append(" :arguments = ").append(Arrays.asList(arguments))
                .append(" :thrownList = ").append(Arrays.asList(thrownList)).toString();
        } 
    }
    
    /**
     * Result of a type declaration: its own qualified name, its superclass and its super
     * interfaces. An empty declaration gets all three as null.
     */
    public static class TypeDeclarationResolutionImpl extends AbstractResolution 
        implements TypeDeclarationResolution {
        private TypeName superClassType;
        private TypeName[] superInterfaceTypes;
        private TypeName type;

        public TypeDeclarationResolutionImpl(TypeName type, TypeName superClassType, TypeName[] superInterfaceTypes) {
            this.type = type;
            this.superClassType = superClassType;
            this.superInterfaceTypes = superInterfaceTypes;
        }
        public TypeName getSuperClassType() { return superClassType; }
        public TypeName[] getSuperInterfaceTypes() { return superInterfaceTypes; }
        public TypeName getQualifiedType() { return type; }

        public String toString() {
            return new StringBuffer("TypeDeclarationResolution::type = ")
                .append(type).append(" :superClass = ").append(superClassType)
                .append(" :superInterfaceTypes = ").append(Arrays.asList(superInterfaceTypes)).toString();
        } 
    }

    
    /**
     * Result for a Name node. type holds a NameResolution kind such as PACKAGE_NAME, TYPE_NAME,
     * EXPRESSION_NAME, METHOD_NAME, SIMPLE_NAME or ERROR_NAME. isType separately marks a part that
     * resolved to a type; the method and field visitors read it to detect static access. typeName
     * is the value's type, or the named type itself for a type name.
     */
    public static class NameResolutionImpl extends AbstractResolution implements NameResolution {
        private int type;
        private TypeName typeName;
        private boolean isFieldAccess;
        /**
         * For an expression name, the type of the preceding part, or the current type for the
         * first part; for a field access, the container type.
         */
        private TypeName calledClass;
        private Symbol symbol;
        private boolean isStaticAccess;
        private boolean isType;
        
        NameResolutionImpl(int type) { this.type = type; }
        
        /**
         * Copies every property of nr, including a fresh copy of its problem list, but uses the
         * given kind. resolveContainerNameNodes uses it so that a qualified name carries its last
         * part's result.
         */
        NameResolutionImpl(NameResolution nr, int type) {
            setType(type);
            setQualifiedType(nr.getQualifiedType());
            setCalledClass(nr.getCalledClass());
            setIsFieldAccess(nr.isFieldAccess());
            setSymbolIfFieldAccess(nr.getSymbolIfFieldAccess());
            if (nr.isStaticAccess()) setStaticAccess();
            // This is the boolean overload, so it copies the isType flag, while the setType call
            // above sets the kind.
            setType(nr.isType());
            setProblems(new ArrayList(nr.getProblems()));
        }
        NameResolutionImpl(int type, TypeName typeName, TypeName calledClass) {
            this.type = type;
            this.typeName = typeName;
            this.calledClass = calledClass; 
        }

        public void setQualifiedType(TypeName type) {
            this.typeName = type;
        }

        public TypeName getQualifiedType() {
            return typeName;
        }

        public void setType(int type) { this.type = type; }

        public int getType() { return type; }
        
        public void setIsFieldAccess(boolean isFieldAccess) { this.isFieldAccess = isFieldAccess; }
        public boolean isFieldAccess() { return isFieldAccess; }
        public void setSymbolIfFieldAccess(Symbol symbol) { this.symbol = symbol; }
        public Symbol getSymbolIfFieldAccess() { return symbol; }
        public boolean isStaticAccess() { return isStaticAccess; }
        public void setStaticAccess() { isStaticAccess = true; }
        public boolean isType() { return isType; }
        /**
         * Overload of setType(int) that sets the isType flag, not the kind.
         */
        public void setType(boolean b) { isType = b; }

        public void setCalledClass(TypeName calledClass) {
            this.calledClass = calledClass;
        }

        public TypeName getCalledClass() {
            return calledClass;
        }
        public String toString() {
            return new StringBuffer("NameResolution::").append(type).append("::typeName = ")
                .append(typeName).append(" :calledClass ").append(calledClass).append(" :isFieldAccess ")
                .append(isFieldAccess).append(" :symbol ").append(symbol).toString();
        }       
    }
    
    /**
     * Map from node to Resolution shared by every visitor. A node found here counts as resolved
     * and is not visited again, so stale entries must be removed before re-resolving.
     */
    private Map resolutions = new HashMap();
    /**
     * Searched for type symbols when neither the loader nor the current type knows a simple name;
     * this covers types from outer lexical scopes.
     */
    private AugmentedSymbolTable augSymTab = null;
    /**
     * Tells which local symbols are visible at a source position; it is asked only about the first
     * part of an expression name.
     */
    private SymbolTable symTab = null;
    /**
     * Replaced by _init on every entry call; every type existence check and every load goes
     * through it.
     */
    private JavaTypeLoader loader = null;
    private JavaType enclosingType = null;
    /**
     * Added to a name's start offset to form the position passed to symTab.getVisibleSymbols. It
     * is zero except during the offset entry points, which reset it in finally.
     */
    private int startOffset = 0;

    public TypeResolver(AugmentedSymbolTable augSymTab, SymbolTable symTab) {
        this.symTab = symTab;
        this.augSymTab = augSymTab;
    }

    /**
     * Uses the enclosing type's own loader.
     */
    public synchronized Resolution resolveThis(JavaType enclosingType, Resolvable node) {
        return resolveThis(enclosingType, enclosingType.getLoader(), node);
    }
    
    /**
     * The finally block resets startOffset even if resolution throws, so the offset never carries
     * into a later call.
     */
    public synchronized Resolution resolveThis(JavaType enclosingType, JavaTypeLoader loader, 
            Resolvable node, int startOffset) { 
        try{
            this.startOffset = startOffset;
            Resolution res = resolveThis(enclosingType, loader, node);
            this.startOffset = 0;
            return res;
        }finally{
            this.startOffset = 0;
        }
    }
        
    /**
     * Only ASTNode instances are accepted. The node is visited, not deep-visited, so only the node
     * and whatever its visitor resolves on demand get results. An already resolved node returns at
     * once, so an earlier result comes back even if a different enclosing type is passed now. The
     * return value is whatever is stored under node afterwards; it is null if the node's visitor
     * stores its result elsewhere, for example on a child name.
     */
    public synchronized Resolution resolveThis(JavaType enclosingType, JavaTypeLoader loader, Resolvable node) {
        if (node instanceof ASTNode) {
            ASTNode n = (ASTNode)node;
            _init(enclosingType, loader);
            n.visit(this);
        }
        else
            throw new IllegalArgumentException(node + " must be an Resolvable ASTNode");
        return getResolution(node);
    }    
    
    /**
     * Must run before any visit, because visitors read loader; the type and loader are also passed
     * on to the inherited init.
     */
    private void _init(JavaType enclosingType, JavaTypeLoader loader) {
        this.enclosingType = enclosingType;
        this.loader = loader;
        init(this.enclosingType, loader);
    }
    
    public synchronized Resolution resolveThis(JavaType enclosingType, Resolvable node, int startOffset) { 
        try{
            this.startOffset = startOffset;
            Resolution res = resolveThis(enclosingType, node);
            this.startOffset = 0;
            return res;
        }finally{
            this.startOffset = 0;
        }
    }
    
    /**
     * Deep-visits the whole subtree, so every descendant that a visitor handles ends up in
     * resolutions for later getResolution calls.
     */
    public synchronized void resolveDeep(JavaType enclosingType, ASTNode node) {
        resolveDeep(enclosingType, enclosingType.getLoader(), node);
    }
    
    public synchronized void resolveDeep(JavaType enclosingType, JavaTypeLoader loader, ASTNode node) {
        _init(enclosingType, loader);
        node.deepVisit(this);
    }
    
    public synchronized void resolveDeep(JavaType enclosingType, JavaTypeLoader loader, ASTNode node, int offset) {
        try{
            this.startOffset = offset;
            resolveDeep(enclosingType, loader, node);
        }finally{
            startOffset = 0;
        }
    }
    
    public synchronized void resolveDeep(JavaType enclosingType, ASTNode node, int startOffset) { 
        try{
            this.startOffset = startOffset;
            resolveDeep(enclosingType, node);
        }finally{
            this.startOffset = 0;
        }
    }
    
    /**
     * Null for a node that was never resolved or was removed.
     */
    public synchronized Resolution getResolution(Resolvable node) {
        return (Resolution)resolutions.get(node);
    }
    
    public synchronized List resolveAsType(JavaType enclosingType, String typeName) {
        return resolveAsType(enclosingType, TypeName.getTypeName(typeName));
    }
    
    /**
     * Qualifies only the base type string and then puts the original dimensions back on each
     * candidate. If typeName is List with 1 dimension and qualification yields a.b.List, the
     * result holds a.b.List with 1 dimension. _qualify is called directly, so the lookup bypasses
     * qNamesMap, and because a type is passed the extra first-part scope flag is not added. An
     * empty list means no match.
     */
    public synchronized List resolveAsType(JavaType enclosingType, TypeName typeName) {
        _init(enclosingType, enclosingType.getLoader());
        List fqns = _qualify(typeName.getType(), enclosingType);
        List tns = new ArrayList(fqns.size());
        for (Iterator i = fqns.iterator(); i.hasNext(); ) {
            tns.add(TypeName.getTypeName((String)i.next(), typeName.getDimensions()));
        }
        return tns;
    }
    
    /**
     * Rejects null on either side; a later call for the same node replaces the earlier result. The
     * resolution is returned so callers can chain.
     */
    protected Resolution setResolution(ASTNode node, Resolution resolution) {
        if (node == null) throw new NullPointerException("node passed to setResolution is null");
        if (resolution == null) throw new NullPointerException("cannot set null resolution for any node");
        resolutions.put(node, resolution);
        return resolution;
    }
    
    public synchronized boolean isResolved(Resolvable node) {
        if (node == null) throw new NullPointerException("null node passed to isResolved");
        return resolutions.containsKey(node);
    }
    
    /**
     * Drops a resolution and everything resolved beneath it. A node of type NAME is handled as a
     * Name: its root name's parent is cleared instead when that parent is Resolvable, since such
     * names are resolved as part of the parent. Otherwise the root name and all its descendants
     * are cleared.
     */
    public synchronized void removeResolution(Resolvable n) {
        if (n == null) throw new NullPointerException("null node passed to removeResolution");
        ASTNode node = (ASTNode)n;
        if (node.getNodeType() == ASTNode.NAME) {
            node = ((Name)node).getRootName();
            ASTNode parent = node.getParent();
            if (parent instanceof Resolvable) {
                removeResolution((Resolvable)parent);
                return;
            }
         }
        // The root node is dropped first, then each node reached by the deep visit, so results
        // computed beneath it are recomputed on the next visit.
        resolutions.remove(node);
        node.deepVisit(new ASTVisitorAdapter() {
                                                public boolean visit(ASTNode node) {
                                                    resolutions.remove(node);
                                                    return true;
                                                }
        });
    }
    
    /**
     * Clears only the node results; isAccessibleMap, qNamesMap and locateMemberMap keep their
     * entries.
     */
    public synchronized void removeResolutions() {
        resolutions.clear();
    }
    
    /**
     * The result drops one dimension from the array expression's type, so a String[][] expression
     * indexed once gives String[]. A type with no dimensions adds NOT_AN_ARRAY_TYPE and keeps a
     * null type. When the array expression resolves, its own problems are not copied into this
     * result; when it fails, they are.
     */
    public boolean visit(ArrayAccess node) {
        if (isResolved(node)) return true;
        AbstractResolution resolution = new TypeResolutionImpl(ERR_TYPE_RESOLUTION); 
        Expression exp = node.getArrayExpression();
        if (exp != null) {
            TypeResolution etr = resolve(exp);
            TypeName tn = etr.getQualifiedType();
            if (tn != null) {
                if (node.getIndexExpression() != null) {
                    int dimensions = tn.getDimensions();
                    if ( dimensions <= 0) { // the accessed expression is not an array
                        resolution.addProblem(createProblem(node, exp, ResolutionProblem.NOT_AN_ARRAY_TYPE,
                                DefaultProblem.EMPTY_MSG_PARAMS));
                    }
                    else {
                        resolution = new TypeResolutionImpl(TypeName.getTypeName(tn.getType(), dimensions-1));
                    }
                }
                else { // no index expression
                    resolution.addProblem(createProblem(node, null, ResolutionProblem.ARRAY_TYPE_INDEX_EXPRESSION_IS_NULL,
                            DefaultProblem.EMPTY_MSG_PARAMS));
                }
            } 
            else {
                resolution.setProblems(new ArrayList(etr.getProblems()));
            }
        } 
        else { // no array expression
            resolution.addProblem(createProblem(node, null, ResolutionProblem.ARRAY_TYPE_ARRAY_EXPRESSION_IS_NULL,
                    DefaultProblem.EMPTY_MSG_PARAMS));
        }
        setResolution(node, resolution);
        return true;
    }

    /**
     * The result combines the element type resolved from getArrayType with the creation's
     * dimension count through TypeName.getTypeName. With a null array type the result stays null
     * and ARRAY_CREATION_TYPE_IS_NULL is added.
     */
    public boolean visit(ArrayCreation node) {
        if (isResolved(node)) return true;
        TypeResolutionImpl resolution = new TypeResolutionImpl(ERR_TYPE_RESOLUTION);
        Type tpe = node.getArrayType();
        if (tpe != null) {
            TypeResolution tpeResolution = resolve(tpe);
            TypeName tpeName = tpeResolution.getQualifiedType();
            if (tpeName == null) {
                resolution.setProblems(new ArrayList(tpeResolution.getProblems()));
            }
            else {
                resolution.setQualifiedType(TypeName.getTypeName(tpeName, node.getDimensions()));
            }
        }
        else {
            resolution.addProblem(createProblem(node, null, ResolutionProblem.ARRAY_CREATION_TYPE_IS_NULL,
                                                DefaultProblem.EMPTY_MSG_PARAMS));
        }
        setResolution(node, resolution);
        return true;
    }
                                
    /**
     * Every element is resolved so that all their problems are gathered. The widest element type
     * chosen by getResolutionLargestOf is then given one dimension. An empty initializer has no
     * element types, so the result keeps a null type; elements whose type is null are skipped when
     * choosing.
     */
    public boolean visit(ArrayInitializer node) {
        if (isResolved(node)) return true;
        
        List problems = null;

        TypeName[] tns = new TypeName[node.getExpressions().size()];
        int i = 0;
        for (Iterator it = node.getExpressions().iterator(); it.hasNext(); ) {
            Expression exp = (Expression)it.next();
            TypeResolution tr = resolve(exp);
            problems = addProblemsToList(problems, tr.getProblems());
            tns[i++] = tr.getQualifiedType();
        }

        TypeResolutionImpl type = getResolutionLargestOf(tns);
        // Replaces the problem list of the fresh resolution from getResolutionLargestOf with the
        // gathered one, which is null when no element had problems.
        type.setProblems(problems);
        TypeName tn = type.getQualifiedType();
        if (tn != null) {
            type.setQualifiedType(TypeName.getTypeName(tn, 1));
        }
        setResolution(node, type);
        return true;
    }

    // returns the first list if empty problems
    private List addProblemsToList(List problems, List toAdd) {
        if (toAdd.size() == 0) return problems;
        if (problems == null) {
            problems = new ArrayList(toAdd);
        }
        else {
            problems.addAll(toAdd);
        }
        return problems;
    }

    /**
     * An assignment has the type of its left-hand side.
     */
    public boolean visit(AssignmentExpression node) {
        if (isResolved(node)) return true;
        TypeResolutionImpl resolution = new TypeResolutionImpl(ERR_TYPE_RESOLUTION);
        Expression lhs = node.getLHSExpression();
        if (lhs != null) {
            populateTypeResolution(lhs, resolution, node);
        } 
        else {
            resolution.addProblem(createProblem(node, null, ResolutionProblem.ASSIGNMENT_EXPRESSION_LHS_EXPRESSION_IS_NULL,
                    DefaultProblem.EMPTY_MSG_PARAMS));
        }
        setResolution(node, resolution);
        return true;
    }
    
    /**
     * On success only the type is copied; the child's problems stay on the child and are not
     * repeated here. On failure the child's problems are copied, so the reason for the null type
     * travels up.
     */
    private void populateTypeResolution(Expression exp, TypeResolutionImpl resolution, ASTNode parent) {
        TypeResolution tr = resolve(exp);
        TypeName tn = tr.getQualifiedType();
        if (tn == null) {
            resolution.setProblems(new ArrayList(tr.getProblems()));
        }
        else {
            resolution.setQualifiedType(tn);
        }
    }
    
    /**
     * Same rule as the Expression overload, for a Type child.
     */
    private void populateTypeResolution(Type tpe, TypeResolutionImpl resolution, ASTNode parent) {
        TypeResolution tr = resolve(tpe);
        TypeName tn = tr.getQualifiedType();
        if (tn == null) {
            resolution.setProblems(new ArrayList(tr.getProblems()));
        }
        else {
            resolution.setQualifiedType(tn);
        }
    }
                                
    /**
     * No isResolved check is needed, because the shared constant is simply stored again.
     */
    public boolean visit(BooleanLiteral node) {
       setResolution(node, BOOLEAN_TYPE_RESOLUTION);
       return true;
    }
 
    /**
     * Stores the Type node's own resolution object, so the cast and its target type share one
     * instance.
     */
    public boolean visit(CastExpression node) {
       if (isResolved(node)) return true;
       setResolution(node, resolve(node.getTypeCastTo()));
       return true;
    }
                                
    public boolean visit(CharacterLiteral node) {
       setResolution(node, CHAR_TYPE_RESOLUTION);
       return true;
    }
 
    /**
     * Resolves the outer expression, then the type name, then the arguments, and then looks up the
     * constructor. With an outer expression, the created type is the outer expression's type plus
     * the simple name, keeping that type's dimensions: outer type a.Outer with new Inner() gives
     * a.Outer.Inner. Without one, the name must resolve to a type (kind 20). Several matching
     * constructors add AMBIGUOUS_CONSTRUCTOR, but the first is used.
     */
    public boolean visit(ClassInstanceCreation node) {
       if (isResolved(node)) return true;
       
       List problems = null;
       TypeName containerTypeName = null;
       
       // Resolve the optional expression first, if there is one
       Expression optionalExpression = node.getExpression();
       if (optionalExpression != null) {
           TypeResolution optionalExpResolution = resolveAndGetTypeResolution(optionalExpression, node);
           // Problems of the outer expression are copied so they appear on the creation, even when
           // its type still resolves.
           if (optionalExpResolution.getProblems().size() > 0) 
               problems = new ArrayList(optionalExpResolution.getProblems());
           containerTypeName = optionalExpResolution.getQualifiedType();
       }
       // resolve the Type
       Name tpe = node.getType();
       String tpeName = null;
       if (tpe == null) {
           problems = addProblemToList(problems, createProblem(node, null, 
                   ResolutionProblem.CLASS_INSTANCE_CREATION_NAME_IS_NULL,
                   DefaultProblem.EMPTY_MSG_PARAMS));
       } else {
           tpeName = tpe.getName();
       }
       // Collect arguments
       TypeResolution[] argTypeResolutions = collectTypeResolutions(node.getArguments());
       for (int i = 0; i < argTypeResolutions.length; i++) {
           problems = addProblemsToList(problems, argTypeResolutions[i].getProblems());
       }
       TypeName[] argTypes = collectTypeNames(argTypeResolutions);
       // just for optimization we check if any type of the 
       // arguments is null. In which case the constructor is not
       // located.
       boolean methodFailed = false;
       // Stops at the first unresolved argument. One null argument type skips the constructor
       // lookup and reports no NO_MATCHING_CONSTRUCTOR.
       for (int i = 0; i < argTypes.length && !methodFailed; i++) 
           methodFailed = argTypes[i] == null;
               
       // locate the constructor
       TypeName constructedType = null;
       Method method = null;
       // no expression or there is one and the container type is resolved        
       if (tpeName != null && (containerTypeName != null || optionalExpression == null)) {
           int dimensions = 0;
           if (containerTypeName != null) {
               tpeName = new StringBuffer(containerTypeName.getType()).append('.').append(tpeName).toString();
               constructedType = TypeName.getTypeName(tpeName, containerTypeName.getDimensions());
           }
           else if (optionalExpression == null){
               // Without an outer expression the name is resolved as a TYPE_NAME, which also
               // stores results on its simple names.
               NameResolution nr = resolveNameAsTypeName(tpe, NameResolution.TYPE_NAME);
               problems = addProblemsToList(problems, nr.getProblems());
               constructedType = nr.getQualifiedType();
               if (constructedType != null && dimensions > 0) {
                   constructedType = TypeName.getTypeName(nr.getQualifiedType(), dimensions);
               }
           }
           JavaType jt = null;
           if (constructedType != null) {
               jt = getJavaType(constructedType);
               if (jt == null) {
                   problems = addProblemToList(problems, createProblem(node, tpe, constructedType, 
                           ResolutionProblem.COULD_NOT_LOAD_TYPE,
                           new String[]{constructedType.getTypeNameAsString()}));
               }            
           }
           List m = Collections.EMPTY_LIST;
           if (!methodFailed && jt != null) {
               // for an anonymous class body, the constructor is located with the created type as context
               if (node.getAnonymousClassBodyDeclaration() != null) m = locateConstructor(null, argTypes,jt);
               else m = locateConstructor(jt, argTypes);
               if (m.size() == 0) {
                   problems = addProblemToList(problems, createProblem(node, tpe, Arrays.asList(argTypes), 
                           ResolutionProblem.NO_MATCHING_CONSTRUCTOR,
                           new String[]{getConstructorSignature(tpeName,argTypes)}));
               }
               else {
                   if (m.size() > 1) {
                       problems = addProblemToList(problems, createProblem(node, tpe, 
                           ResolutionProblem.AMBIGUOUS_CONSTRUCTOR,
                           new String[]{getConstructorSignature(tpeName,argTypes)}));
                   }
                   method = (Method)m.get(0); 
               }
           }        
       }
       // The created type serves both as called class and as the expression type. It is null when
       // the type failed, and method may be null even when the type is known.
       MethodInvocationResolutionImpl resolution = new MethodInvocationResolutionImpl(constructedType,
              constructedType, argTypes, method);
       resolution.setProblems(problems);
       setResolution(node, resolution);
       // Makes sure the type name node has a stored NameResolution. Without an outer expression it
       // is already resolved, and the stored one is returned. With one, the name is resolved on
       // its own as a type name, separately from the container-based constructedType.
       resolve(tpe, node);  
       return true;
    }
    
    /**
     * Keeps only fully qualified names whose type loads and is accessible from the current type.
     * Callers that get an empty list fall back to the unfiltered list and add TYPE_NOT_VISIBLE.
     */
    private List filterNotAccessibleTypeStrings(List typesNamesAsStrings) {
        List l = new ArrayList(typesNamesAsStrings.size());
        for (Iterator i = typesNamesAsStrings.iterator(); i.hasNext(); ) {
            String fqn = (String)i.next();
            JavaType jt = getJavaType(TypeName.getTypeName(fqn));
            if (jt != null && isAccessible(jt)) {
                l.add(fqn);
            }
        }
        return l;
    }
    
    /**
     * Memo of accessibility keyed by the current type's name and the target type's name; entries
     * are never removed.
     */
    private Map isAccessibleMap = new HashMap();
    private boolean isAccessible(JavaType type) {
        AccessibleTypeKey key = new AccessibleTypeKey(getCurrentTypeContext().getQualifiedName(),
                type.getQualifiedName());
        Boolean b = (Boolean)isAccessibleMap.get(key);
        if (b == null) {
            b = new Boolean(JavaTypeMemberUtilities.isAccessible(getCurrentTypeContext(), null, type));
            isAccessibleMap.put(key, b);
        }
        return b.booleanValue();
    }
    
    /**
     * Same lazy list creation as addProblemsToList, for a single problem.
     */
    private List addProblemToList(List l, Problem p) {
        if (l == null) l = new ArrayList();
        l.add(p);
        return l;
    }
    
    
    /**
     * Returns a fresh resolution instead of the child's stored one. It holds only the child's type
     * or, on failure, the child's problems, so callers can change it without touching what the
     * child keeps.
     */
    private TypeResolution resolveAndGetTypeResolution(Expression exp, ASTNode parent) {
        TypeResolutionImpl resolution = new TypeResolutionImpl(ERR_TYPE_RESOLUTION);
        populateTypeResolution(exp, resolution, parent);
        return resolution;
    }

    private TypeResolution resolveAndGetTypeResolution(Type tpe, ASTNode parent) {
        TypeResolutionImpl resolution = new TypeResolutionImpl(ERR_TYPE_RESOLUTION);
        populateTypeResolution(tpe, resolution, parent);
        return resolution;
    }

    /**
     * Name of a created type: reuses any stored result, otherwise resolves it as a type name.
     */
    private NameResolution resolve(Name name, ClassInstanceCreation cic) {
        if (isResolved(name)) return (NameResolution)getResolution(name);
        return resolveNameAsTypeName(name, NameResolution.TYPE_NAME);
    }
    
    /**
     * The type comes from the expression returned by getThenCondition alone; the other operands
     * are not resolved here, so their problems do not appear.
     */
    public boolean visit(ConditionalExpression node) {
        if (isResolved(node)) return true;
        TypeResolutionImpl resolution = new TypeResolutionImpl(ERR_TYPE_RESOLUTION);
        Expression e = node.getThenCondition();
        if (e == null) {
            resolution.addProblem(createProblem(node, null, ResolutionProblem.CONDITIONAL_EXPRESSION_THEN_CONDITION_IS_NULL,
                    DefaultProblem.EMPTY_MSG_PARAMS));
        }
        else {
            populateTypeResolution(e, resolution, node);
        }
        setResolution(node, resolution);
        return true;
    }

    /**
     * Resolves an explicit this(...) or super(...) call. The lookup context starts as the current
     * type and is replaced by the qualifying expression's type when there is one; for super it
     * then moves to that type's superclass. The matched constructor is recorded with a null return
     * type.
     */
    public boolean visit(ConstructorInvocationStatement node) {
        if (isResolved(node)) return true;
        List problems = null;
        JavaType currentTypeContext = getCurrentTypeContext();
        Expression oe = node.getOptionalExpression();
        if (oe != null) {
            TypeResolution tr = resolveAndGetTypeResolution(oe, node);
            problems = addProblemsToList(problems, tr.getProblems());
            TypeName tn = tr.getQualifiedType();
            if (tn != null) {
                currentTypeContext = getJavaType(tn);
                if (currentTypeContext == null) {
                    problems = addProblemToList(problems, createProblem(node, oe, tn, 
                            ResolutionProblem.COULD_NOT_LOAD_TYPE,
                            new String[]{tn.getTypeNameAsString()}));
                }
            }else{
                // An unresolved qualifying expression clears the context, which skips the lookup
                // and adds no further problem.
                currentTypeContext = null;
            }
        }        
        TypeResolution[] argTypeResolutions = collectTypeResolutions(node.getArguments());
        for (int i = 0; i < argTypeResolutions.length; i++) {
            problems = addProblemsToList(problems, argTypeResolutions[i].getProblems());
        }
        TypeName[] argTypes = collectTypeNames(argTypeResolutions);
        // just for optimization we check if any type of the 
        // arguments is null. In which case the constructor is not
        // located.
        boolean methodFailed = false;
        for (int i = 0; i < argTypes.length && !methodFailed; i++) 
            methodFailed = argTypes[i] == null;  
        Method method = null;

        // super(...): the constructor is looked up in the super class
        if (currentTypeContext != null && node.getConstructorInvocationType() == ParserConstants.SUPER) {
            TypeName superName = currentTypeContext.getSuperClassName();
            if (superName != null) {
                currentTypeContext = getJavaType(superName);
                if (currentTypeContext == null) {
                    problems = addProblemToList(problems, createProblem(node, null, superName, 
                            ResolutionProblem.COULD_NOT_LOAD_TYPE,
                            new String[]{superName.getTypeNameAsString()}));
                }
            } else{
                currentTypeContext = null;
            }
        }
        TypeName calledClass = null;
        if (currentTypeContext != null && !methodFailed) {
            calledClass = currentTypeContext.getQualifiedName();
            List m = Collections.EMPTY_LIST;
            // Without a qualifier the constructor is searched with a null target type and the
            // context type as third argument, as for anonymous class bodies. With a qualifier the
            // context is the target and the current type is the accessing context.
            if (node.getOptionalExpression() == null) {
                m = locateConstructor(null, argTypes, currentTypeContext);
            } else {
                m = locateConstructor(currentTypeContext, argTypes);
            }
            if (m.size() == 0) {
                problems = addProblemToList(problems, createProblem(node, 
                        node.getConstructorInvocationToken(), Arrays.asList(argTypes), 
                        ResolutionProblem.NO_MATCHING_CONSTRUCTOR,
                        new String[]{getConstructorSignature((node.getConstructorInvocationType() == ParserConstants.SUPER)? "super": "this",
                               argTypes)}));
            }
            else {
                if (m.size() > 1) {
                    problems = addProblemToList(problems, 
                            createProblem(node, node.getConstructorInvocationToken(), 
                            ResolutionProblem.AMBIGUOUS_CONSTRUCTOR,
                            new String[]{getConstructorSignature((node.getConstructorInvocationType() == ParserConstants.SUPER)? "super": "this",
                                       argTypes)}));
                }
                method = (Method)m.get(0); 
            }
        }
         
        MethodInvocationResolutionImpl resolution = new MethodInvocationResolutionImpl(calledClass, 
                null, /* ctr cannot have return type */
                argTypes, method);
        resolution.setProblems(problems);

        setResolution(node, resolution);
        return true;
    }
    
    /**
     * Every createProblem overload builds a ResolutionProblem whose source range is otherNode's
     * when given, else defaultASTNode's. The details array starts with both nodes and ends with
     * the extra detail, if any.
     */
    private Problem createProblem(ASTNode defaultASTNode, ASTNode otherNode, Object detail, int problemId, String[] messageArgument) {
        DefaultProblem dp = new ResolutionProblem(problemId, defaultASTNode, 
                otherNode == null ? defaultASTNode.getSourceRange() : otherNode.getSourceRange(), messageArgument);
        dp.setDetails(new Object[]{defaultASTNode, otherNode, detail});
        return dp;
    }
    private Problem createProblem(ASTNode defaultASTNode, ASTNode otherNode, int problemId, String[] messageArgument) {
        DefaultProblem dp = new ResolutionProblem(problemId, defaultASTNode, 
                otherNode == null ? defaultASTNode.getSourceRange() : otherNode.getSourceRange(), messageArgument);
        dp.setDetails(new Object[]{defaultASTNode, otherNode});
        return dp;
    }
    private Problem createProblem(ASTNode defaultASTNode, ASTNode otherNode, Resolution resolution, int problemId, String[] messageArgument) {
        DefaultProblem dp = new ResolutionProblem(problemId, defaultASTNode, 
                otherNode == null ? defaultASTNode.getSourceRange() : otherNode.getSourceRange(), messageArgument);
        dp.setDetails(new Object[]{defaultASTNode, otherNode, resolution});
        return dp;
    }
    private Problem createProblem(ASTNode defaultASTNode, ASTNode otherNode, TypeName detail, int problemId, String[] messageArgument) {
        DefaultProblem dp = new ResolutionProblem(problemId, defaultASTNode, 
                otherNode == null ? defaultASTNode.getSourceRange() : otherNode.getSourceRange(), messageArgument);
        dp.setDetails(new Object[]{defaultASTNode, otherNode, detail});
        return dp;
    }
    /**
     * Carries two details, such as the name of a missing field and the type searched for it.
     */
    private Problem createProblem(ASTNode defaultASTNode, ASTNode otherNode, String detail, TypeName detail2, int problemId, String[] messageArgument) {
        DefaultProblem dp = new ResolutionProblem(problemId, defaultASTNode, 
                otherNode == null ? defaultASTNode.getSourceRange() : otherNode.getSourceRange(), messageArgument);
        dp.setDetails(new Object[]{defaultASTNode, otherNode, detail, detail2});
        return dp;
    }

    /**
     * Resolves expr.name. The expression's type picks the type searched, the field symbol gives
     * the result type, and the field name node is then marked as a field access. Each missing part
     * adds its own problem and leaves the later steps unresolved instead of stopping the visit.
     */
    public boolean visit(FieldAccess node) {
        if (isResolved(node)) return true;
        boolean isStaticAccess = false;
        List problems = null;
        Expression exp = node.getExpression();
        TypeName expTypeName = null;
        if (exp != null) {
            TypeResolution tr = resolveAndGetTypeResolution(exp, node); 
            problems = addProblemsToList(problems, tr.getProblems());
            expTypeName = tr.getQualifiedType();
            if (exp.getNodeType() == ASTNode.NAME) {
                // the stored resolution, not the copy, tells whether exp names a type
                tr = resolve(exp);
                if (tr instanceof NameResolution) {
                    isStaticAccess = ((NameResolution)tr).isType();
                }
            }
        } 
        else {
            problems = addProblemToList(problems, createProblem(node, null, ResolutionProblem.FIELD_ACCESS_EXPRESSION_IS_NULL,
                    DefaultProblem.EMPTY_MSG_PARAMS));
        }
        JavaType oltp = null;
        if (expTypeName != null) {
            // When the expression's type equals the current type's name, the current type is used
            // directly instead of being loaded.
            if (expTypeName.equals(getCurrentTypeContext().getQualifiedName())) {
                oltp = getCurrentTypeContext();
            }
            else {
                oltp = getJavaType(expTypeName);
                if (oltp == null) {
                    problems = addProblemToList(problems, createProblem(node, exp, expTypeName,
                            ResolutionProblem.COULD_NOT_LOAD_TYPE,
                            new String[]{expTypeName.getTypeNameAsString()}));
                }
            }
        }
        Name name = node.getFieldName();
        String fieldName = null;
        if (name == null) {
            problems = addProblemToList(problems, createProblem(node, null, ResolutionProblem.FIELD_ACCESS_NAME_IS_NULL,
                    DefaultProblem.EMPTY_MSG_PARAMS));
        } 
        else {
            fieldName = name.getName();
        }
        TypeName fieldTypeName = null;
        Symbol symbol = null;
        // The field is searched only when the container type loaded and the name is present.
        if (oltp != null && fieldName != null) {
            symbol = getFieldSymbol(fieldName, oltp);
            if (symbol == null) {
                problems = addProblemToList(problems, createProblem(node, name, fieldName, oltp.getQualifiedName(),
                        ResolutionProblem.NO_MATCHING_FIELD,
                        new String[]{fieldName, oltp.getQualifiedName().getTypeNameAsString()}));
            }
            else {
                fieldTypeName = symbol.getType();
                // An instance field reached through a type name adds
                // INSTANCE_FIELD_USED_AS_STATIC_FIELD, but the field type is still kept.
                if (isStaticAccess && !Modifier.isStatic(symbol.modifiers())) {
                    problems = addProblemToList(problems, createProblem(node, name, fieldName, oltp.getQualifiedName(),
                            ResolutionProblem.INSTANCE_FIELD_USED_AS_STATIC_FIELD,
                            new String[]{fieldName}));
                }
            }
         }
        // calledTypeName is the expression's type even when that type could not be loaded.
        FieldAccessResolutionImpl resolution = new FieldAccessResolutionImpl(expTypeName, fieldTypeName, symbol); 
        if (isStaticAccess) resolution.setStaticAccess();
        resolution.setProblems(problems);
        setResolution(node, resolution);
        // Stores an EXPRESSION_NAME resolution on the field name, replacing anything there, so the
        // name reports the same type and symbol as the access.
        resolveAsFieldAccess(name, expTypeName, symbol, fieldTypeName);
        return true;
    }
                                
    /**
     * An import is tracked through its name node, so a resolved name means the import is done.
     */
    public boolean visit(ImportDeclaration node) {
        if (isResolved(node.getImport())) return true;
        resolve(node.getImport(), node);
        return true;
    }

    /**
     * Both operands are resolved even when the result does not depend on them, so their problems
     * are collected. A missing operand adds INFIX_EXPRESSION_LHS_OPERAND_IS_NULL once per side. An
     * operator code outside the listed cases throws IllegalStateException.
     */
    public boolean visit(InfixExpression node) {
        if (isResolved(node)) return true;

        List problems = null;

        Expression lhs = node.getLHSOperand();
        TypeResolution ltr = null;
        TypeName ltn = null;
        if (lhs != null) {
            ltr = resolveAndGetTypeResolution(lhs, node);
            ltn = ltr.getQualifiedType();
            problems = addProblemsToList(problems, ltr.getProblems());
        }
        else {
            problems = addProblemToList(problems, createProblem(node, null, ResolutionProblem.INFIX_EXPRESSION_LHS_OPERAND_IS_NULL,
                    DefaultProblem.EMPTY_MSG_PARAMS));
        }
        Expression rhs = node.getRHSOperand();
        TypeResolution rtr = null;
        TypeName rtn = null;
        if (rhs != null) {
            rtr = resolveAndGetTypeResolution(rhs, node);
            rtn = rtr.getQualifiedType(); 
            problems = addProblemsToList(problems, rtr.getProblems());
        }
        else {
            problems = addProblemToList(problems, createProblem(node, null, ResolutionProblem.INFIX_EXPRESSION_LHS_OPERAND_IS_NULL,
                    DefaultProblem.EMPTY_MSG_PARAMS));
        }
        
        TypeResolutionImpl resolution = null;
        int infixOperatorType = node.getInfixOperatorType();
        switch (infixOperatorType) {
        // Comparisons give boolean whatever the operand types are.
        case ParserConstants.EQUAL_EQUAL:
        case ParserConstants.LESS_EQUAL:
        case ParserConstants.GREATER_EQUAL:
        case ParserConstants.NOT_EQUAL:
                // A copy is made because setProblems below would otherwise change the shared
                // constant.
                resolution = new TypeResolutionImpl(BOOLEAN_TYPE_RESOLUTION); break;
        case ParserConstants.LEFT_SHIFT:
        case ParserConstants.RIGHT_SHIFT:
        case ParserConstants.UNSIGNED_RIGHT_SHIFT:
                // result has the type of the left operand
                resolution = new TypeResolutionImpl(ltn); break;
        case ParserConstants.OR_OR:
        case ParserConstants.AND_AND:
                resolution = new TypeResolutionImpl(BOOLEAN_TYPE_RESOLUTION); break;
        case ParserConstants.PLUS:
                // A String on either side makes the result String, so "n=" + 1 resolves to String.
                // Otherwise control falls into the arithmetic group.
                if (ltn != null && ltn.equals(TypeName.STRING) || rtn != null && rtn.equals(TypeName.STRING)) {
                    resolution = new TypeResolutionImpl(TypeName.STRING); break;
                }
                // not a string concatenation: falls through to the largest operand type
        case ParserConstants.MINUS:
        case ParserConstants.REMAINDER:
        case ParserConstants.XOR:
        case ParserConstants.AND:
        case ParserConstants.MULTIPLY:
        case ParserConstants.OR:
        case ParserConstants.DIVIDE:
                // Arithmetic and bitwise operators take the operand type that the other is
                // assignable to. If only one side loads, its type is used; if neither does, the
                // result has a null type.
                resolution = getResolutionLargestOf(new TypeName[]{ltn, rtn}); break;
        case ParserConstants.GREATER:
        case ParserConstants.LESS:
                resolution = new TypeResolutionImpl(BOOLEAN_TYPE_RESOLUTION); break;
        default:
                throw new IllegalStateException("Unhandled operator in resolve(InfixExpression) " + infixOperatorType);
        }
        // Operand problems are attached even when the result type does not depend on the operands.
        resolution.setProblems(problems);
        setResolution(node, resolution);
        return true;
    }

    /**
     * The result is always boolean; no operand is resolved here.
     */
    public boolean visit(InstanceExpression node) {
        setResolution(node, BOOLEAN_TYPE_RESOLUTION);
        return true;
    }

    /**
     * The return type is resolved only for non-constructors and is then given the extra
     * return-type array dims. Parameters are resolved by visiting each SingleVariableDeclaration
     * and thrown names as type names, but only the return type's problems are attached here.
     */
    public boolean visit(MethodDeclaration node) {
        if (isResolved(node)) return true;
        List problems = null;
        
        TypeName returnType = null;
        if (!node.isConstructor() && node.getReturnType() != null) {
            TypeResolution returnResolution = resolveAndGetTypeResolution(node.getReturnType(), node);
            problems = addProblemsToList(problems, returnResolution.getProblems());
            TypeName rt = returnResolution.getQualifiedType(); 
            if (rt != null) {
                returnType = TypeName.getTypeName(rt, node.getExtraReturnTypeArrayDims());
            }
        }
        MethodDeclarationResolutionImpl resolution = new MethodDeclarationResolutionImpl( 
                returnType, 
                node.getParameters() == null ? null : collectArgumentTypeNames(node.getParameters()), 
                node.getThrownExceptions() == null ? null : collectTypeNamesFromList(node.getThrownExceptions()));
        resolution.setProblems(problems);
        setResolution(node, resolution);
        // Although METHOD_NAME is passed, the MethodDeclaration overload stores SIMPLE_NAME for
        // any kind other than TYPE_NAME.
        resolve(node.getName(), node, NameResolution.METHOD_NAME);
        return true;
    }
                                
    /**
     * Every part of a package name is marked PACKAGE_NAME without checking that the package
     * exists.
     */
    protected void resolve(Name node, PackageDeclaration pkgDecl) {
        if (isResolved(node)) return;
        setResolution(node, new NameResolutionImpl(NameResolution.PACKAGE_NAME));
        setResolutionOnChildNames(node, new NameResolutionImpl(NameResolution.PACKAGE_NAME));
    }

    /** Resolves the name of an import declaration as a type, or as a package
     * for on demand imports; on demand imports of missing or empty packages are reported.
     */
    protected NameResolution resolve(Name node, ImportDeclaration impDecl) {
        if (isResolved(node)) return (NameResolution)getResolution(node);
        // -1 lets an on-demand import end as either a package or a type. A single-type import must
        // end as TYPE_NAME, or COULD_NOT_QUALIFY_NAME is added.
        NameResolutionImpl nr = (NameResolutionImpl)resolveNameAsTypeNameFromLoader(node, 
                impDecl.isOnDemand() ? -1 : NameResolution.TYPE_NAME);
        // Only on-demand imports that resolved to a package (PACKAGE_NAME) are checked further.
        if (impDecl.isOnDemand() && nr.getType() == NameResolution.PACKAGE_NAME) {
        	String pkg = node.getName();
        	if (!loader.doesPackageExist(pkg)) {
        		// getProblems returns a read-only view, so the list is copied before the new
        		// problem is added.
        		List p = new ArrayList(nr.getProblems());
                p.add(createProblem(impDecl, node, ResolutionProblem.PACKAGE_DOES_NOT_EXIST,
                		new String[]{pkg}));
                nr.setProblems(p);
        	} 
        	else {
        		// package exists: check if it has at least 1 subpackage or a type
        		try {
            		// An existing package with neither subpackages nor types is reported with
            		// PACKAGE_IS_EMPTY.
            		if (loader.getPackageNamesAt(pkg).length == 0 && loader.getJavaTypeNamesAt(pkg).length == 0) {
                		List p = new ArrayList(nr.getProblems());
                        p.add(createProblem(impDecl, node, ResolutionProblem.PACKAGE_IS_EMPTY,
                        		new String[]{pkg}));
                        nr.setProblems(p);
            		}
        		}
        		catch (JavaTypeLoaderException e) {
        			// A loader failure here is printed, and the emptiness check is skipped without
        			// recording a problem.
        			e.printStackTrace();
        		}
        	}
        }
        return nr;
    }
    
    // resolves name to a type or package but not an inner type
    private NameResolution resolveNameAsTypeNameFromLoader(Name node, int validNameType) {
        List simpleNames = node.getDescendentSimpleNameNodes();
        String partialName = null;
        List problems = null;
        NameResolution nr = null;
        for (Iterator i = simpleNames.iterator(); i.hasNext(); ) {
            Name name = (Name)i.next();
            String part = name.getName();
            if (partialName != null)
                partialName = new StringBuffer(partialName).append(".").append(part).toString();
            else
                partialName = part;
            String fqtn = null; // fully qualified type name
            if (loader.doesTypeExist(partialName)) {
                // A dotted or primitive name is accepted as is. A bare top-level name counts only
                // when the compilation unit has no package.
                if (partialName.indexOf('.') != -1 || TypeName.getTypeName(partialName).isPrimitiveType() ) {
                    // nested type name or primitive type accept
                    fqtn = partialName;
                }
                else { // an unqualified top level type only if the compilation unit is in the default package
                    if (node.getAST().getTopLevel().getPackageString().length() == 0) {
                        fqtn = partialName;
                    }
                }
            }
            if (fqtn != null) {
                // matched as a type
                nr = new NameResolutionImpl(NameResolution.TYPE_NAME, TypeName.getTypeName(fqtn), null);
                setResolution(name, nr);
                while (i.hasNext()) {
                    name = (Name)i.next();
                    fqtn = new StringBuffer(fqtn).append(".").append(name.getName()).toString();
                    nr = new NameResolutionImpl(NameResolution.TYPE_NAME, TypeName.getTypeName(fqtn), null);
                    setResolution(name, nr);                                        
                }
                // Existence and visibility are checked for the full name, not for the prefix that
                // matched.
                TypeName type = TypeName.getTypeName(fqtn);
                JavaType jt = getJavaType(type);
                if (jt == null) {
                    problems = addProblemToList(problems, createProblem(node, node, type,
                            ResolutionProblem.COULD_NOT_LOAD_TYPE, new String[]{fqtn}));
                }
                else {
                	// Visibility here is judged from the compilation unit's package name, not from
                	// the current type.
                	PackageDeclaration packageDecl = node.getAST().getTopLevel().getPackage();
                	if (!JavaTypeMemberUtilities.isAccessible(
                		packageDecl == null ? "" : packageDecl.getPackageName().getName(), jt)) {
                        problems = addProblemToList(problems, createProblem(node, null,
                                ResolutionProblem.TYPE_NOT_VISIBLE, new String[]{fqtn}));                 		
                	}
                }
            }
            else {
                // unmatched type name: treated as a package
                nr = new NameResolutionImpl(NameResolution.PACKAGE_NAME);
                setResolution(name, nr);
            }
        }
        // A name with no simple names leaves nr unset.
        if (nr == null) {
            // empty name
            nr = new NameResolutionImpl(NameResolution.ERROR_NAME);
        }
        // An empty or unknown result (ERROR_NAME) is reported even when validNameType is -1.
        if (nr.getType() == NameResolution.ERROR_NAME || (validNameType != -1 && nr.getType() != validNameType)) {
            problems = addProblemToList(problems, createProblem(node, null, (Resolution)null,
                    ResolutionProblem.COULD_NOT_QUALIFY_NAME, new String[]{node.getName()}));            
        }
        // For a qualified name, the returned resolution is the copy that resolveContainerNameNodes
        // stores on node itself, and the collected problems are then set on that copy.
        if (node.isQualified()) {
            nr = resolveContainerNameNodes(node, validNameType);
        }
        ((NameResolutionImpl)nr).setProblems(problems);
        return nr;
    }

    protected NameResolution resolve(Name node, Type tpe) {
        if (isResolved(node)) return (NameResolution)getResolution(node);
        return resolveNameAsTypeName(node, NameResolution.TYPE_NAME);
    }

    /**
     * Works like the loader-only variant, but a prefix the loader does not accept is also looked
     * up as a type symbol. The current type is searched first, with TYPE and
     * IN_SAME_COMPILATION_UNIT, and then augSymTab, so names known only from symbols can qualify
     * too.
     */
    protected NameResolution resolveNameAsTypeName(Name node, int validNodeType) {
        List simpleNames = node.getDescendentSimpleNameNodes();
        String partialName = null;
        NameResolution nr = null;
        List problems = null;
        for (Iterator i = simpleNames.iterator(); i.hasNext(); ) {
            Name name = (Name)i.next();
            String part = name.getName();
            if (partialName != null)
                partialName = new StringBuffer(partialName).append(".").append(part).toString();
            else
                partialName = part;
            String fqtn = null;
            if (loader.doesTypeExist(partialName)) {
                if (partialName.indexOf('.') != -1 || TypeName.getTypeName(partialName).isPrimitiveType() ) {
                    // nested type name or primitive type accept
                    fqtn = partialName;
                }
                else { // an unqualified top level type only if the current type is in the default package
                    // Unlike the loader variant, the default-package test uses the current type's
                    // package.
                    if (getCurrentTypeContext().getPackage().length() == 0) {
                        fqtn = partialName;
                    }
                }
            }
            if (fqtn == null) {
                // its not a type name, but could be simple name in the context of enclosing java type
                List l = getCurrentTypeContext().getSymbols(partialName, Symbol.TYPE | Symbol.IN_SAME_COMPILATION_UNIT);
                if (l.size() == 0) {
                    // also look for outer java types to the lexical scope
                    l = augSymTab.getSymbols(partialName, Symbol.TYPE, -1);
                }
                if (l.size() == 0) {
                    nr = new NameResolutionImpl(NameResolution.PACKAGE_NAME);
                    setResolution(name, nr);                    
                }
                else {
                    // use the first accessible match
                    List l1 = filterNotAccessibleTypeSymbols(l);
                    boolean ok = true;
                    if (l1.size() == 0) {
                        l1 = l;
                        problems = addProblemToList(problems,
                        		createProblem(node, name, ResolutionProblem.TYPE_NOT_VISIBLE,
                        		new String[]{((Symbol)l.get(0)).getQualifiedName()}));                 		
                        ok = false;
                    }
                    if (l1.size() > 1 && ok) {
                        problems = addProblemToList(problems,
                        		createProblem(node, name, ResolutionProblem.AMBIGUOUS_TYPE,
                        		new String[]{partialName, constructStringFromSymbolsList(l1)}));
                        // Resolution: choose the first one
                    }
                    // For example, two accessible symbols a.X and b.X found for X add
                    // AMBIGUOUS_TYPE listing both, and a.X is taken.
                    fqtn = ((Symbol)l1.get(0)).getQualifiedName();
                }
            }
            // Once any prefix matches, the inner loop consumes all remaining parts as nested
            // types, so the outer loop ends after this pass.
            if (fqtn != null) {
                // matched as a type
                nr = new NameResolutionImpl(NameResolution.TYPE_NAME, TypeName.getTypeName(fqtn), null);
                setResolution(name, nr);
                while (i.hasNext()) {
                    name = (Name)i.next();
                    fqtn = new StringBuffer(fqtn).append(".").append(name.getName()).toString();
                    nr = new NameResolutionImpl(NameResolution.TYPE_NAME, TypeName.getTypeName(fqtn), null);
                    setResolution(name, nr);
                }
                // A type found through the loader has its accessibility checked only here; one
                // found through symbols was already filtered, and is checked again.
                JavaType jt = getJavaType(TypeName.getTypeName(fqtn));
                if (jt != null) {
                    boolean ok = isAccessible(jt);
                    if (!ok) {
                        problems = addProblemToList(problems,
                        		createProblem(node, null, ResolutionProblem.TYPE_NOT_VISIBLE,
                        		new String[]{fqtn}));                 		
                    }
                }
                else {
                    problems = addProblemToList(problems, createProblem(node, null,
                            TypeName.getTypeName(fqtn), ResolutionProblem.COULD_NOT_LOAD_TYPE,
                            new String[]{fqtn}));
                }
            }
            else {
                // unmatched type name: treated as a package
                nr = new NameResolutionImpl(NameResolution.PACKAGE_NAME);
                setResolution(name, nr);
            }
        }
        if (nr == null) {
            // empty name
            nr = new NameResolutionImpl(NameResolution.ERROR_NAME);
        }
        // A result of the wrong kind, such as a package where validNodeType is TYPE_NAME, is
        // replaced by ERROR_NAME, so callers see a null type. -1 accepts any kind.
        if (validNodeType != -1 && nr.getType() != validNodeType) {
            setResolution(node, nr = new NameResolutionImpl(NameResolution.ERROR_NAME));
            problems = addProblemToList(problems,
            		createProblem(node, null, (Resolution)null,
            		ResolutionProblem.COULD_NOT_QUALIFY_NAME, new String[]{node.getName()}));
            }
        if (node.isQualified()) {
            nr = resolveContainerNameNodes(node, validNodeType);
        }
        ((NameResolutionImpl)nr).setProblems(problems);
        
        return nr;
    }       

    /**
     * Symbol counterpart of filterNotAccessibleTypeStrings; it checks each symbol's qualified
     * name.
     */
    private List filterNotAccessibleTypeSymbols(List symbolList) {
        List l = new ArrayList(symbolList.size());
        for (Iterator i = symbolList.iterator(); i.hasNext(); ) {
            Symbol symbol = (Symbol)i.next();
            JavaType jt = getJavaType(TypeName.getTypeName(symbol.getQualifiedName()));
            if (jt != null && isAccessible(jt)) {
                l.add(symbol);
            }
        }
        return l;
    }

    /**
     * Only TYPE_NAME triggers a lookup. Any other kind marks the name and all nested names
     * SIMPLE_NAME with no type.
     */
    protected NameResolution resolve(Name node, TypeDeclaration tdecl, int nodeType) {
        if (isResolved(node)) return (NameResolution)getResolution(node);
        NameResolution nr = null;
        if (nodeType == NameResolution.TYPE_NAME) {
            nr = resolveNameAsTypeName(node, nodeType);
        }
        else {
            nr = new NameResolutionImpl(NameResolution.SIMPLE_NAME);
            setResolution(node, nr);
            setResolutionOnChildNames(node, new NameResolutionImpl(NameResolution.SIMPLE_NAME));
        }
        return nr;
    }

    protected void resolve(Name[] nodes, TypeDeclaration tdecl, int nodeType) {
        for (int i = 0; i < nodes.length; i++) resolve(nodes[i], tdecl, nodeType);
    }
    
    /**
     * Method names carry no type: the name gets METHOD_NAME and nested names get SIMPLE_NAME. Any
     * other kind is rejected with IllegalArgumentException.
     */
    protected NameResolution resolve(Name node, MethodInvocation method, int nodeType) {
        if (isResolved(node)) return (NameResolution)getResolution(node);
        
        if (nodeType == NameResolution.METHOD_NAME) {
            NameResolutionImpl resolvedType = new NameResolutionImpl(NameResolution.METHOD_NAME);
            setResolution(node, resolvedType);
            setResolutionOnChildNames(node, new NameResolutionImpl(NameResolution.SIMPLE_NAME));
            return resolvedType;        
        }
        else throw new IllegalArgumentException("Internal error");
    }
    
    /**
     * Follows the same rules as the TypeDeclaration overload.
     */
    protected NameResolution resolve(Name node, MethodDeclaration method, int nodeType) {
        if (isResolved(node)) return (NameResolution)getResolution(node);
        NameResolution nr = null;
        if (nodeType == NameResolution.TYPE_NAME) {
            nr = resolveNameAsTypeName(node, nodeType);
        }
        else {
            nr = new NameResolutionImpl(NameResolution.SIMPLE_NAME);
            setResolution(node, nr);
            setResolutionOnChildNames(node, new NameResolutionImpl(NameResolution.SIMPLE_NAME));
        }
        return nr;
    }

    protected void resolve(Name[] nodes, MethodDeclaration mdecl, int nodeType) {
        for (int i = 0; i < nodes.length; i++) resolve(nodes[i], mdecl, nodeType);
    }
    
    /**
     * Stores the result without an isResolved check, replacing any earlier result for the name. A
     * null fieldType marks a field that was not found.
     */
    protected NameResolution resolveAsFieldAccess(Name node,
                                                  TypeName calledClass,
                                                  Symbol symbol,
                                                  TypeName fieldType) {
       NameResolutionImpl resolvedType 
             = new NameResolutionImpl(NameResolution.EXPRESSION_NAME, 
                                      fieldType,
                                      calledClass);
       resolvedType.setSymbolIfFieldAccess(symbol);
       resolvedType.setIsFieldAccess(true);
       setResolution(node, resolvedType);
       return resolvedType;
    }
    
    /**
     * The variable's name gets the declared type plus the declarator's extra array dims.
     * resolve(Type) reuses the type's stored result, so the type is not resolved a second time.
     */
    protected NameResolution resolve(Name node, SingleVariableDeclaration var) {
        TypeName typeName = resolve(var.getType()).getQualifiedType();
        if (typeName != null) {
            typeName = TypeName.getTypeName(typeName, var.getExtraArrayDims());
        }
        NameResolutionImpl resolvedType = new NameResolutionImpl(NameResolution.SIMPLE_NAME, typeName, null);
        setResolution(node, resolvedType);
        setResolutionOnChildNames(node, new NameResolutionImpl(NameResolution.SIMPLE_NAME));
        return resolvedType;
    }
    
    /**
     * The fragment's parent must be a VariableDeclaration; its base type is shared by all
     * fragments, and each fragment adds its own extra dims.
     */
    protected NameResolution resolve(Name node, VariableDeclarationFragment frag) {
        TypeName typeName = resolve(((VariableDeclaration)frag.getParent()).getBaseType()).getQualifiedType();
        if (typeName != null) typeName = TypeName.getTypeName(typeName, frag.getExtraArrayDims());
        NameResolutionImpl resolvedType = new NameResolutionImpl(NameResolution.SIMPLE_NAME, typeName, null);
        setResolution(node, resolvedType);
        setResolutionOnChildNames(node, new NameResolutionImpl(NameResolution.SIMPLE_NAME));
        return resolvedType;
    }

    /**
     * Every nested Name except node itself gets the same resolution instance.
     */
    private void setResolutionOnChildNames(Name node,
                                           final NameResolutionImpl resolvedType) {
       node.deepVisit(new ASTVisitorAdapter() {
                             public boolean visit(Name n) {
                                 if (n == node) return true;
                                 setResolution(n, resolvedType);
                                 return true;
                             }
       });
    }
    
    /**
     * Resolves an expression name part by part, left to right, and each part depends on the one
     * before. The first part may be a visible local, a field of the current type, a type or a
     * package. After an expression or type part, the next is a field or member type of that part's
     * type. After a package part, the dotted prefix is tried as a type or as a longer package.
     * Each part's resolution starts from the previous part's problems, adds its own, and is stored
     * on that simple name.
     */
    protected NameResolution resolve(Name node, int type) {
        if (isResolved(node)) return (NameResolution)getResolution(node);
        Name[] names = (Name[])node.getDescendentSimpleNameNodes().toArray(new Name[0]);
        JavaType currentType = getCurrentTypeContext();
        // The first part's called class is the current type; after that it becomes the type of the
        // part before.
        TypeName calledClass = currentType == null ? null : currentType.getQualifiedName();
        NameResolutionImpl resolvedArray = null;
        StringBuffer buf = null; // fully qualified name not including sub-types
        // Which locals are visible depends on position, so symTab is asked about the name's start
        // plus startOffset.
        int pos = startOffset + node.getSourceRange().getStart();
        boolean isFieldAccess = false;
        List problems = null;
        for (int i = 0; i < names.length; i++) {
        	// problems holds only this part's new problems; earlier ones arrive through
        	// resolvedArray.
        	problems = null;
            int resolvedAs = 0;
            Symbol symbol = null;
            TypeName returnType = null;
            String name = names[i].getName();
            if (resolvedArray == null) {
                // Locals take precedence over fields: symTab is asked first, and its first symbol
                // wins.
                List l = symTab.getVisibleSymbols(name, pos);
                if (l.size() > 0) {
                    resolvedAs = NameResolution.EXPRESSION_NAME;
                    isFieldAccess = true;
                    symbol = (Symbol)l.get(0);
                    returnType = symbol.getType();
                    // A local's declared type may be written unqualified, so a reference type is
                    // qualified against the current type. A local of type Foo whose only candidate
                    // is p.Foo becomes p.Foo, keeping the declaration's array dims.
                    if (!returnType.isPrimitiveType()) {
                        List l0 = qualify(names[i], returnType.getType(), null);
                        if (l0.size() > 0) {
                        	boolean ok = true;
                            List l1 = filterNotAccessibleTypeStrings(l0);
                            if (l1.size() == 0) {
                                l1 = l0;
                                problems = addProblemToList(problems, createProblem(node, names[i],
                                		ResolutionProblem.TYPE_NOT_VISIBLE,
                                		new String[]{l0.get(0).toString()}));
                                ok = false;
                            }
                            // Several accessible candidates for the local's type add
                            // AMBIGUOUS_NAME, but the first is still used.
                            if (l1.size() > 1 && ok) {
                                problems = addProblemToList(problems, createProblem(names[i], null,
                                		ResolutionProblem.AMBIGUOUS_NAME,
                                		new String[]{names[i].getName()}));
                            }
                            returnType = TypeName.getTypeName(l1.get(0).toString(), returnType.getDimensions());
                        }
                        else {
                            // A type that cannot be qualified leaves the part an expression with a
                            // null type, so later parts cannot be looked up.
                            problems = addProblemToList(problems, createProblem(names[i], null, returnType,
                                    ResolutionProblem.COULD_NOT_QUALIFY_SYMBOL_TYPE,  new String[]{returnType.getType()}));
                            returnType = null;
                        }
                    }
                }
                else {
                    // only while resolvedArray is null
                    boolean unknown = true;
                    if (currentType != null) {
                        // Falls back to FIELD | IN_SAME_COMPILATION_UNIT members in the current
                        // type when no local is visible at pos.
                        List l0 = currentType.getSymbols(name, Symbol.FIELD | Symbol.IN_SAME_COMPILATION_UNIT);
                        if (l0.size() > 0) {
                            symbol = (Symbol)l0.get(0);
                            unknown = false;
                            resolvedAs = NameResolution.EXPRESSION_NAME;
                            isFieldAccess = true;
                            returnType = symbol.getType();
                        }
                    }
                    if (unknown) {
                        // try to resolve it as a type name
                        List l0 = qualify(names[i], name, null);
                        if (l0.size() > 0) {
                        	boolean ok = true;
                            List l1 = filterNotAccessibleTypeStrings(l0);
                            if (l1.size() == 0) {
                                l1 = l0;
                                problems = addProblemToList(problems, createProblem(names[i], null,
                                        ResolutionProblem.TYPE_NOT_VISIBLE,
                                        new String[]{l0.get(0).toString()}));
                                ok = false;
                            }
                            if (l1.size() > 1 && ok) {
                                problems = addProblemToList(problems, createProblem(names[i], null,
                                		ResolutionProblem.AMBIGUOUS_TYPE,
                                		new String[]{name, constructStringFromStringList(l1)}));
                            }
                            resolvedAs = NameResolution.TYPE_NAME;
                            returnType = TypeName.getTypeName(l1.get(0).toString());
                        }
                        else if (!getLoader().doesPackageExist(name)) {
                            resolvedAs = NameResolution.ERROR_NAME;
                        }
                        else {
                            resolvedAs = NameResolution.PACKAGE_NAME;
                            // buf starts collecting the dotted package prefix for the parts that
                            // follow.
                            buf = new StringBuffer(name);
                        }
                    }
                }
            }
            else if (resolvedArray.getType() != NameResolution.ERROR_NAME && resolvedArray.getType() != NameResolution.PACKAGE_NAME) {
                boolean unknown = true;
                if (currentType != null) {
                    List l2 = currentType.getSymbols(name, Symbol.FIELD);
                    if (l2.size() > 0) {
                        unknown = false;
                        resolvedAs = NameResolution.EXPRESSION_NAME;
                        isFieldAccess = true;
                        symbol = (Symbol)l2.get(0);
                        returnType = symbol.getType();
                    } else {
                        l2 = currentType.getSymbols(name, Symbol.TYPE);
                        if (l2.size() > 0) {
                            unknown = false;
                            returnType = ((Symbol)l2.get(0)).getType(); // gets the fully qualified name
                            resolvedAs = NameResolution.TYPE_NAME;
                            if (l2.size() > 1) {
                                problems = addProblemToList(problems,
                                		createProblem(names[i], null, ResolutionProblem.AMBIGUOUS_NAME,
                                		new String[]{names[i].getName()}));
                            }
                        }
                    }
                }
                if (unknown) {
                    resolvedAs = NameResolution.ERROR_NAME;
                    returnType = null;
                }
            }
            else if (resolvedArray.getType() == NameResolution.PACKAGE_NAME) {
                buf.append(".").append(name);                    
                List l0 = qualify(node, buf.toString(), null);
                if (l0.size() > 0) {
                	boolean ok = true;
                    List l1 = filterNotAccessibleTypeStrings(l0);
                    if (l1.size() == 0) {
                        l1 = l0;
                        problems = addProblemToList(problems, createProblem(names[i], null,
                        		ResolutionProblem.TYPE_NOT_VISIBLE,
                        		new String[]{l0.get(0).toString()}));
                        ok = false;
                    }
                    if (l1.size() > 1 && ok) {
                        problems = addProblemToList(problems, createProblem(names[i], null,
                        		ResolutionProblem.AMBIGUOUS_TYPE,
                        		new String[]{buf.toString(), constructStringFromStringList(l1)}));
                    }
                    resolvedAs = NameResolution.TYPE_NAME;
                    returnType = TypeName.getTypeName(l1.get(0).toString());
                } else if (getLoader().doesPackageExist(buf.toString())) {
                    resolvedAs = NameResolution.PACKAGE_NAME;
                }
                else {
                    resolvedAs = NameResolution.ERROR_NAME;
                }
            }
            else {
                // Only ERROR_NAME can reach here; once a part fails, every later part is an error
                // too.
                if (resolvedArray.getType() != NameResolution.ERROR_NAME) throw new IllegalArgumentException("Internal Error");
                resolvedAs = NameResolution.ERROR_NAME;
            }
            if (resolvedAs == NameResolution.PACKAGE_NAME) {
                returnType = null;
            }
            else if (resolvedAs == NameResolution.ERROR_NAME) {
                returnType = null; 
            }
            // Package and error parts carry no type; calledClass is the previous part's type.
            NameResolutionImpl resolveToType = new NameResolutionImpl(resolvedAs, returnType, calledClass);
            // A field or unknown part that follows a type part counts as a static access. An
            // instance field reached this way adds INSTANCE_FIELD_USED_AS_STATIC_FIELD below.
            if (resolvedArray != null && resolvedArray.getType() == NameResolution.TYPE_NAME &&
                    (resolvedAs == NameResolution.EXPRESSION_NAME || resolvedAs == NameResolution.ERROR_NAME)) {
                resolveToType.setStaticAccess();
            }
            if (resolvedAs == NameResolution.TYPE_NAME) {
                resolveToType.setType(true);
            }
            // isFieldAccess is never reset inside the loop, so once a part was a field or a local,
            // every later part is flagged as field access too.
            resolveToType.setIsFieldAccess(isFieldAccess);
            resolveToType.setSymbolIfFieldAccess(symbol);
            if (symbol != null && 
                    resolveToType.isStaticAccess() && !Modifier.isStatic(symbol.modifiers())) {
                problems = addProblemToList(problems, createProblem(names[i], null,
                		ResolutionProblem.INSTANCE_FIELD_USED_AS_STATIC_FIELD,
                		new String[]{names[i].getName()}));
            }
            // The next part is looked up in this part's type.
            calledClass = returnType; // used for the next iteration
            if (resolvedArray != null) {
                // The previous part's problems become the base for this part's problems.
                resolveToType.setProblems(resolvedArray.getProblems());
            }
            
            // COULD_NOT_RESOLVE is added only at the first unknown part. Later unknown parts
            // inherit it from the previous part instead of repeating it.
            if (resolvedAs == NameResolution.ERROR_NAME) {
               if (resolvedArray != null) {
                   if (resolvedArray.getType() != NameResolution.ERROR_NAME) {
                	   List l = new ArrayList(resolvedArray.getProblems());
                	   l.add(createProblem(names[i], null,
                    		ResolutionProblem.COULD_NOT_RESOLVE,
                    		new String[]{names[i].getName()}));
                       resolveToType.setProblems(l);
                   }
               }
               else {
                   resolveToType.setProblems(addProblemToList(problems, createProblem(names[i], null,
                		   ResolutionProblem.COULD_NOT_RESOLVE,
                		   new String[]{names[i].getName()})));
               }
            }
            resolvedArray = resolveToType;

            // problems could have resulted at intermediate stage, so overriding the array's problems
            List newProblems = new ArrayList(resolvedArray.getProblems());
            if (problems != null) newProblems.addAll(problems);
            // A typed part loads its type as the context for the next part; a failed load adds
            // COULD_NOT_LOAD_TYPE and leaves currentType null. A package part keeps the previous
            // context, and an error part clears it.
            if (returnType != null) {
                currentType = getJavaType(calledClass);
                if (currentType == null) {
                    newProblems = addProblemToList(newProblems, createProblem(names[i], null,
                            calledClass, ResolutionProblem.COULD_NOT_LOAD_TYPE, new String[]{calledClass.getTypeNameAsString()}));
                }    
            }
            else if (resolvedAs != NameResolution.PACKAGE_NAME) currentType = null;
            resolvedArray.setProblems(newProblems);
            // Each simple name keeps its own resolution; for a simple name the last one is also
            // the result.
            setResolution(names[i], resolvedArray);
        }
        // A name that ends in a package is neither a value nor a type, so EXPECTING_TYPE is added.
        if (resolvedArray.getType() == NameResolution.PACKAGE_NAME) {
            List l = new ArrayList(resolvedArray.getProblems());
            l.add(createProblem(node, null, ResolutionProblem.EXPECTING_TYPE,
            		new String[]{node.getName()}));
            resolvedArray.setProblems(l);
        }
        // A qualified name returns the copy that resolveContainerNameNodes places on the full
        // node, under the requested kind.
        if (node.isSimple()) return resolvedArray;  
        else return resolveContainerNameNodes(node, type);
    }
    
    /**
     * Gives each qualified name node the result of its last child, relabelled with type, or with
     * that child's own kind when type is -1. Nested qualified children are handled the same way
     * with -1. The last child must already have a resolution.
     */
    private NameResolution resolveContainerNameNodes(Name node, int type) {
        if (node.isSimple()) throw new IllegalArgumentException("Internal error");
        List l = node.getNames();
        NameResolutionImpl resolvedArray = null;
        if (l.size() > 0) {
            if (type == -1) {
                NameResolution nr0 = (NameResolution)getResolution((Name)l.get(l.size()-1));
                resolvedArray = new NameResolutionImpl(nr0, nr0.getType());
                setResolution(node, resolvedArray);
            }
            else {
                NameResolution nr0 = (NameResolution)getResolution((Name)l.get(l.size()-1));
                resolvedArray = new NameResolutionImpl(nr0, type);
                setResolution(node, resolvedArray);
            }
        }
        for (Iterator i = l.iterator(); i.hasNext(); ) {
            Name n = (Name)i.next();
            if (n.isQualified()) resolveContainerNameNodes(n, -1);
        }
        // A qualified name with no children still gets ERROR_NAME, so callers never receive null.
        if (resolvedArray == null) {
            resolvedArray = new NameResolutionImpl(NameResolution.ERROR_NAME);
        }
        return resolvedArray; 
    } 

    /**
     * A name is resolved from its root name's parent, because its meaning depends on where it
     * appears. Field and method names, type references, declarations, labels and imports each have
     * their own rule, and anything else is resolved as an expression name.
     */
    public boolean visit(Name node) {
        if (isResolved(node)) return true;
        Name name = node.getRootName();
        ASTNode parent = name.getParent();
        if (parent != null) {
            switch (parent.getNodeType()) {
            case ASTNode.FIELDACCESS:
                    // Only the field name is resolved by visiting the access; a name used as the
                    // access's expression falls through to expression-name resolution.
                    if (((FieldAccess)parent).getFieldName() == name) { 
                        ((FieldAccess)parent).visit(this); 
                        return true;
                    } else break;
            case ASTNode.SUPERFIELDACCESS:
                    // Both the field name and the qualifier are resolved by visiting the super
                    // field access.
                    if (((SuperFieldAccess)parent).getFieldName() == name) { 
                        ((SuperFieldAccess)parent).visit(this); 
                        return true;
                    } else { 
                        parent.visit(this); return true;
                    }
            case ASTNode.SUPERMETHODINVOCATION:
                    if (((SuperMethodInvocation)parent).getMethodName() == name) {
                       resolve(name, (SuperMethodInvocation)parent, NameResolution.METHOD_NAME);
                       return true;
                    } else break;
            case ASTNode.SIMPLEMETHODINVOCATION:
                    if (((SimpleMethodInvocation)parent).getMethodName() == name) {
                        resolve(name, (SimpleMethodInvocation)parent, NameResolution.METHOD_NAME);
                        return true;
                    } else break;
            case ASTNode.TYPE:
                    resolve(name, (Type)parent);
                    return true;
            case ASTNode.PACKAGEDECLARATION:
                    resolve(name, (PackageDeclaration)parent);
                    return true;
            case ASTNode.CLASSINSTANCECREATION:
                    {
                        ClassInstanceCreation cic = (ClassInstanceCreation)parent;
                        if (name == cic.getType()) {
                            resolve(name, cic);
                            return true;
                        }
                    }
                    break;
            case ASTNode.LABELEDSTATEMENT:
                    resolve(name, (LabeledStatement)parent);
                    return true;
            case ASTNode.BREAKSTATEMENT:
                    resolve(name, (BreakStatement)parent);
                    return true;
            case ASTNode.CONTINUESTATEMENT:
                    resolve(name, (ContinueStatement)parent);
                    return true;
            case ASTNode.SINGLEVARIABLEDECLARATION:
                    resolve(name, (SingleVariableDeclaration)parent);
                    return true;                        
            case ASTNode.IMPORTDECLARATION:
                    resolve(name, (ImportDeclaration)parent);
                    return true;
            case ASTNode.VARIABLEDECLARATIONFRAGMENT:
                    if (name == ((VariableDeclarationFragment)parent).getName()) {
                        resolve(name, (VariableDeclarationFragment)parent);
                        return true;
                    }
                    break;
            case ASTNode.METHODDECLARATION:
            // Declaration names are resolved by visiting the declaration, which also resolves its
            // types.
            case ASTNode.TYPEDECLARATION:
                    parent.visit(this);
                    return true;           
            default:
                    break;
            }
        }
        // conservative resolution
        resolve(name, NameResolution.EXPRESSION_NAME);
        return true;
    }

    /**
     * Labels are not looked up; they are simply marked SIMPLE_NAME.
     */
    private void resolve(Name labelName, LabeledStatement ls) {
        if (isResolved(labelName)) return;
        setResolution(labelName, new NameResolutionImpl(NameResolution.SIMPLE_NAME));
    }

    private void resolve(Name labelName, ContinueStatement cs) {
        if (isResolved(labelName)) return;
        setResolution(labelName, new NameResolutionImpl(NameResolution.SIMPLE_NAME));
    }

    private void resolve(Name labelName, BreakStatement bs) {
        if (isResolved(labelName)) return;
        setResolution(labelName, new NameResolutionImpl(NameResolution.SIMPLE_NAME));
    }

    public boolean visit(NullLiteral node) {
        setResolution(node, NULL_TYPE_RESOLUTION);
        return true;
    }
                                
    /**
     * The four listed literal codes map to int, long, float and double. Any other code leaves type
     * null, and setResolution then throws NullPointerException.
     */
    public boolean visit(NumericLiteral node) {
        TypeResolution type = null;
        switch(node.getType()) {
         case 51:
                type = INT_TYPE_RESOLUTION; break;
         case 52:
                type = LONG_TYPE_RESOLUTION; break;
         case 53:
                type = FLOAT_TYPE_RESOLUTION; break;
         case 54:
                type = DOUBLE_TYPE_RESOLUTION; break;
         }
        setResolution(node, type);
        return true;
    }

    /**
     * The package declaration is tracked through its name node.
     */
    public boolean visit(PackageDeclaration node) {
        if (isResolved(node.getPackageName())) return true;
        resolve(node.getPackageName(), node);
        return true;
    }
 
    /**
     * Shares the inner expression's resolution object; empty parentheses get the shared error
     * constant.
     */
    public boolean visit(ParenthesizedExpression node) {
        if (isResolved(node)) return true;
        setResolution(node,
                node.getExpression() == null ? ERR_TYPE_RESOLUTION : resolve(node.getExpression()));
        return true;
    }
                                
    /**
     * The operand must be primitive, and its type is kept, so i++ on an int gives int. A reference
     * operand, wrapper classes included, adds POSTFIX_OR_PREFIX_OPERATOR_NOT_APPLICABLE with the
     * operator text and the type, and a failed operand passes its problems up.
     */
    public boolean visit(PostfixExpression node) {
        if (isResolved(node)) return true;
        
        TypeResolutionImpl resolution = new TypeResolutionImpl(ERR_TYPE_RESOLUTION);
        Expression exp = node.getLHSExpression();
        if (exp != null) {
            TypeResolution tr = resolve(exp);
            TypeName tn = tr.getQualifiedType();
            if (tn != null) {
                if (tn.isPrimitiveType()) resolution.setQualifiedType(tr.getQualifiedType());
                else resolution.addProblem(createProblem(node, exp, ResolutionProblem.POSTFIX_OR_PREFIX_OPERATOR_NOT_APPLICABLE,
                        new String[]{node.getPostfixOperator().getContentAsString(), tn.getTypeNameAsString()}));
            }
            else {
                resolution.setProblems(new ArrayList(tr.getProblems()));
            }
        }
        else  {
            resolution.addProblem(createProblem(node, null, ResolutionProblem.POSTFIX_EXPRESSION_LHS_EXPRESSION_IS_NULL,
                    DefaultProblem.EMPTY_MSG_PARAMS));
        }
        setResolution(node, resolution);
        return true;
    }

    /**
     * NOT yields boolean without resolving the operand. The other listed codes need a
     * primitive operand and keep its type, so an int operand gives int. A reference operand adds
     * POSTFIX_OR_PREFIX_OPERATOR_NOT_APPLICABLE, which names the operator.
     */
    public boolean visit(PrefixExpression node) {
        if (isResolved(node)) return true;
        
        TypeResolutionImpl resolution = new TypeResolutionImpl(ERR_TYPE_RESOLUTION);
        
        int prefixOperatorType = node.getPrefixOperatorType();
        switch (prefixOperatorType) {
        case ParserConstants.NOT:
                resolution.setQualifiedType(BOOLEAN_TYPE_RESOLUTION.getQualifiedType());
                break;
        case ParserConstants.PLUS_PLUS:
        case ParserConstants.MINUS_MINUS:
        case ParserConstants.PLUS:
        case ParserConstants.MINUS:
        case ParserConstants.TWIDDLE:
            Expression exp = node.getOperand();
            if (exp != null) {
                TypeResolution tr = resolve(exp);
                TypeName tn = tr.getQualifiedType();
                if (tn != null) {
                    if (tn.isPrimitiveType()) {
                        resolution.setQualifiedType(tn);
                    }
                    else {
                        resolution.addProblem(createProblem(node, exp, ResolutionProblem.POSTFIX_OR_PREFIX_OPERATOR_NOT_APPLICABLE,
                                new String[]{node.getPrefixOperator().getContentAsString(), tn.getTypeNameAsString()}));
                    }
                } 
                else {
                    resolution.setProblems(new ArrayList(tr.getProblems()));
                }
            }
            else {
                resolution.addProblem(createProblem(node, null, ResolutionProblem.POSTFIX_EXPRESSION_OPERAND_IS_NULL,
                        DefaultProblem.EMPTY_MSG_PARAMS));
            }
            break;
        // Any other operator code throws IllegalStateException.
        default: throw new IllegalStateException("Unhandled operator type " + prefixOperatorType);
        }
        setResolution(node, resolution);
        return true;
    }

    /**
     * Resolves super.f or Q.super.f. The container is the qualifier's type or the current type,
     * and the field is searched in that container's superclass; the field name then gets the same
     * result.
     */
    public boolean visit(SuperFieldAccess node) {
        if (isResolved(node)) return true;
        List problems = null;

        Name containerTypeName = node.getOptionalQualifier();
        TypeName containerTn = null;
        if (containerTypeName != null) {
            TypeResolution tr = resolveAndGetTypeResolution(containerTypeName, node);
            problems = addProblemsToList(problems, tr.getProblems());
            containerTn = tr.getQualifiedType();
        }
        else {             
            containerTn = getCurrentTypeContext().getQualifiedName();
        }
        
        JavaType sfa_oltp = null;
        if (containerTn != null) {
            // Compared by identity: when containerTn is the very TypeName the current type
            // returns, its JavaType is used directly; otherwise the type is loaded.
            JavaType ct = containerTn == getCurrentTypeContext().getQualifiedName() ?  
                getCurrentTypeContext() : getJavaType(containerTn);
            // A container with no superclass, or one that did not load, leaves the field
            // unsearched and adds no problem.
            TypeName sfa_tpe = ct == null ? null : ct.getSuperClassName();
            if (sfa_tpe != null) { 
                sfa_oltp = getJavaType(sfa_tpe);
                if (sfa_oltp == null) {
                    problems = addProblemToList(problems,
                            createProblem(node, null, sfa_tpe, ResolutionProblem.COULD_NOT_LOAD_TYPE,
                                    new String[]{sfa_tpe.getTypeNameAsString()}));
                }
            }
        }
        Name sfaf_simple = node.getFieldName();
        String sfaf_name = null;
        if (sfaf_simple != null) {
            sfaf_name = sfaf_simple.getName();
        }
        else {
            problems = addProblemToList(problems, createProblem(node, null,
                    ResolutionProblem.FIELD_ACCESS_NAME_IS_NULL, DefaultProblem.EMPTY_MSG_PARAMS));
        }
        TypeName sfa_rt = null;
        Symbol sfaf_field = null;
        if (sfa_oltp != null && sfaf_name != null) {
            sfaf_field = getFieldSymbol(sfaf_name, sfa_oltp);
            if (sfaf_field == null) {
                problems = addProblemToList(problems, createProblem(node, sfaf_simple,
                        ResolutionProblem.NO_MATCHING_FIELD,
                        new String[]{sfaf_name, sfa_oltp.getQualifiedName().getTypeNameAsString()}));
            }
            else {
                sfa_rt = sfaf_field.getType();
            } 
         }
        TypeName calledClass = sfa_oltp == null ? null : sfa_oltp.getQualifiedName();
        FieldAccessResolutionImpl resolution1 = new FieldAccessResolutionImpl(calledClass, sfa_rt, sfaf_field); 
        resolution1.setProblems(problems);
        setResolution(node, resolution1);
        resolveAsFieldAccess(sfaf_simple, calledClass, sfaf_field, sfa_rt);
        return true;
    }

    /**
     * Resolves super.m(...) or Q.super.m(...). The superclass is found as in
     * visit(SuperFieldAccess), then m is searched there with isSuperAccess set, so the
     * accessibility filter runs without a called type.
     */
    public boolean visit(SuperMethodInvocation node) {
        if (isResolved(node)) return true;

        List problems = null;

        Name containerTypeName = node.getOptionalQualifier();
        TypeName containerTn = null;
        if (containerTypeName != null) {
            TypeResolution tr = resolveAndGetTypeResolution(containerTypeName, node);
            problems = addProblemsToList(problems, tr.getProblems());
            containerTn = tr.getQualifiedType();
        }
        else {             
            containerTn = getCurrentTypeContext().getQualifiedName();
        }
        
        JavaType spm_oltp = null;
        if (containerTn != null) {
            JavaType ct = containerTn == getCurrentTypeContext().getQualifiedName() ?  
                getCurrentTypeContext() : getJavaType(containerTn);
            TypeName spm_tpe = ct == null ? null : ct.getSuperClassName();
            if (spm_tpe != null) { 
                spm_oltp = getJavaType(spm_tpe);
                if (spm_oltp == null) {
                    problems = addProblemToList(problems, createProblem(node, null, spm_tpe,
                            ResolutionProblem.COULD_NOT_LOAD_TYPE,
                            new String[]{spm_tpe.getTypeNameAsString()}));
                }
            }
        }
        TypeResolution[] argTypeRs = collectTypeResolutions(node.getArguments());
        for (int i = 0; i < argTypeRs.length; i++) {
            problems = addProblemsToList(problems, argTypeRs[i].getProblems());
        }
        TypeName[] argTypes = collectTypeNames(argTypeRs);
        // just for optimization we check if any type of the 
        // arguments is null. In which case the method is not
        // located.
        boolean methodFailed = false;
        for (int i = 0; i < argTypes.length && !methodFailed; i++) 
            methodFailed = argTypes[i] == null;

        Method method = null;
        Name spmn_simple = node.getMethodName();
        if (spmn_simple == null) {
            problems = addProblemToList(problems, createProblem(node, null,
                    ResolutionProblem.METHOD_INVOCATION_NAME_IS_NULL,
                    DefaultProblem.EMPTY_MSG_PARAMS));
        }
        else if (spm_oltp != null && !methodFailed) {
            // The search runs only with a loaded superclass, a method name and every argument type
            // known.
            List m = locateMethod(spmn_simple.getName(), spm_oltp, argTypes, true);
            if (m.size() == 0) {
                String tpeName = "error";
                if (spm_oltp != null) tpeName = spm_oltp.getQualifiedName().getTypeNameAsString();
                problems = addProblemToList(problems, createProblem(node, spmn_simple, Arrays.asList(argTypes),
                        ResolutionProblem.NO_MATCHING_METHOD, 
                        new String[]{tpeName, getMethodSignature(spmn_simple.getName(),argTypes)}));
            }
            else {
                String tpeName = "error";
                if (spm_oltp != null) tpeName = spm_oltp.getQualifiedName().getTypeNameAsString();
                if (m.size() > 1) {
                    problems = addProblemToList(problems,
                            createProblem(node, spmn_simple, ResolutionProblem.AMBIGUOUS_METHOD,
                            new String[]{getMethodSignature(spmn_simple.getName(),argTypes), tpeName}));
                }
                // Ambiguity is reported, but the first candidate still supplies the return type.
                method = (Method)m.get(0);
            }
        }
        TypeName spmin_ret = null;
        if (method != null) spmin_ret = method.getReturnType();
        TypeName calledClass = null;
        if (spm_oltp != null) calledClass = spm_oltp.getQualifiedName();
        MethodInvocationResolutionImpl resolution1 = new MethodInvocationResolutionImpl(calledClass,
                spmin_ret, argTypes, method);
        resolution1.setProblems(problems);
        setResolution(node, resolution1);
        resolve(spmn_simple, node, NameResolution.METHOD_NAME);
        
        return true;
    }

    /**
     * Resolves m(...) or expr.m(...). The target type comes from the expression, or stays null for
     * an unqualified call, and an unresolved target or argument skips the lookup. When the
     * expression is a name that resolved to a type, the call counts as static, and a single
     * non-static match adds INSTANCE_METHOD_AS_STATIC_METHOD.
     */
    public boolean visit(SimpleMethodInvocation node) {
        if (isResolved(node)) return true;
        boolean isStaticAccess = false;
        List problems = null;

        Expression exp = node.getExpression();
        boolean state1Failed = false;
        JavaType oltp = null;
        if (exp != null) {
            TypeResolution tr = resolveAndGetTypeResolution(exp, node);
            problems = addProblemsToList(problems, tr.getProblems());
            TypeName expTypeName = tr.getQualifiedType();
            // state1Failed means the target type is unknown; it also keeps calledClass null below.
            if (expTypeName == null) state1Failed = true;
            else {
                oltp = getJavaType(expTypeName);
                if (oltp == null) {
                    problems = addProblemToList(problems, createProblem(node, null, expTypeName,
                            ResolutionProblem.COULD_NOT_LOAD_TYPE,
                            new String[]{expTypeName.getTypeNameAsString()}));
                    state1Failed = true;
                }
            }
            if (exp.getNodeType() == ASTNode.NAME) {
                // check its a static field or type reference
                tr = resolve(exp);
                if (tr instanceof NameResolution) {
                    isStaticAccess = ((NameResolution)tr).isType();
                }
            }
        }
        TypeResolution[] argTypeRs = collectTypeResolutions(node.getArguments());
        for (int i = 0; i < argTypeRs.length; i++) {
            problems = addProblemsToList(problems, argTypeRs[i].getProblems());
        }
        TypeName[] argTypes = collectTypeNames(argTypeRs);
        boolean state2Failed = false;
        int i = 0;
        while (i < argTypes.length && !state2Failed) {
            state2Failed = argTypes[i] == null;
            i++;
        }
        Method method = null;
        Name mn_simple = node.getMethodName();
        if (mn_simple == null) {
            problems = addProblemToList(problems, createProblem(node, null,
                    ResolutionProblem.METHOD_INVOCATION_NAME_IS_NULL,
                    DefaultProblem.EMPTY_MSG_PARAMS));
        }
        else if (!state1Failed && !state2Failed) {
            // With no expression oltp is null, and the lookup is keyed and delegated with a null
            // type and the current type as context.
            List m = locateMethod(mn_simple.getName(), oltp, argTypes, false);
            // The static check runs only when exactly one method matched.
            boolean isStaticSame = true;
            if (m.size() == 0) {
                String tpeName = "error";
                if (!state1Failed) {
                    if (oltp == null) tpeName = getCurrentTypeContext().getQualifiedName().getTypeNameAsString();
                    else tpeName = oltp.getQualifiedName().getTypeNameAsString();
                }
                problems = addProblemToList(problems, createProblem(node, mn_simple, argTypes,
                        ResolutionProblem.NO_MATCHING_METHOD, 
                        new String[]{tpeName, getMethodSignature(mn_simple.getName(),argTypes)}));
            }
            else {
                String tpeName = "error";
                if (!state1Failed) {
                    if (oltp == null) tpeName = getCurrentTypeContext().getQualifiedName().getTypeNameAsString();
                    else tpeName = oltp.getQualifiedName().getTypeNameAsString();
                }
                if (m.size() > 1) {
                    problems = addProblemToList(problems, createProblem(node, mn_simple, argTypes,
                            ResolutionProblem.AMBIGUOUS_METHOD,
                            new String[]{getMethodSignature(mn_simple.getName(),argTypes), tpeName}));
                    isStaticSame = false;
                }
                method = (Method)m.get(0);
                if (isStaticSame && isStaticAccess) {
                    if (!Modifier.isStatic(method.modifiers())) {
                    problems = addProblemToList(problems, createProblem(node, mn_simple, argTypes,
                            ResolutionProblem.INSTANCE_METHOD_AS_STATIC_METHOD,
                            new String[]{getMethodSignature(mn_simple.getName(),argTypes)}));
                    }
                }    
            } 
        }
        TypeName mi_ret = null;
        if (method != null) mi_ret = method.getReturnType();
        TypeName calledClass = null;
        if (!state1Failed) {
            // An unqualified call reports the current type as called class.
            if (oltp == null) calledClass = getCurrentTypeContext().getQualifiedName();
            else calledClass = oltp.getQualifiedName();
        }
        MethodInvocationResolutionImpl resolution1 = new MethodInvocationResolutionImpl(calledClass,
                mi_ret, argTypes, method);
        resolution1.setProblems(problems);
        if (isStaticAccess) resolution1.setStaticAccess();
        setResolution(node, resolution1);
        resolve(mn_simple, node, NameResolution.METHOD_NAME);
        return true;
    }

    /**
     * The declaration's type is its declared type plus extra array dims; the variable name is then
     * resolved to the same type.
     */
    public boolean visit(SingleVariableDeclaration node) {
        if (isResolved(node)) return true;
        TypeResolutionImpl resolution = new TypeResolutionImpl(ERR_TYPE_RESOLUTION);
        Type tpe = node.getType();
        if (tpe == null) {
            resolution.addProblem(
                    createProblem(node, null, ResolutionProblem.SINGLE_VARIABLE_DECLARATION_TYPE_IS_NULL,
                    DefaultProblem.EMPTY_MSG_PARAMS));
        }
        else {
            populateTypeResolution(tpe, resolution, node);
            TypeName tn = resolution.getQualifiedType();
            if (tn != null) {
                resolution = new TypeResolutionImpl(TypeName.getTypeName(tn, node.getExtraArrayDims()));
            }
        }
        setResolution(node, resolution);
        resolve(node.getName(), node);
        return true;
    }
                                
    public boolean visit(StringLiteral node) {
        setResolution(node, STRING_TYPE_RESOLUTION);
        return true;
    }

    /**
     * An unqualified this has the current type. A qualified one has the type its qualifier
     * qualifies to, preferring accessible candidates and taking the first. COULD_NOT_QUALIFY_NAME,
     * TYPE_NOT_VISIBLE or AMBIGUOUS_TYPE are added as in name resolution.
     */
    public boolean visit(ThisExpression node) {
        if (isResolved(node)) return true;
        TypeResolutionImpl resolution = new TypeResolutionImpl(ERR_TYPE_RESOLUTION);
        Name qual = node.getQualifier();
        if (qual != null) {
            List l = qualify(node, qual.getName(), null);
            if (l.size() == 0) {
                resolution.addProblem(createProblem(node, qual, ResolutionProblem.COULD_NOT_QUALIFY_NAME,
                        new String[]{qual.getName()}));
            }
            else {
            	boolean ok = true;
                List l1 = filterNotAccessibleTypeStrings(l);
                if (l1.size() == 0) {
                    l1 = l;
                    resolution.addProblem(createProblem(node, qual, ResolutionProblem.TYPE_NOT_VISIBLE,
                            new String[]{l.get(0).toString()}));
                    ok = false;
                }
                if (l1.size() > 1 && ok) {
                    resolution.addProblem(createProblem(node, qual, ResolutionProblem.AMBIGUOUS_TYPE,
                            new String[]{qual.getName(), constructStringFromStringList(l1)}));
                }
                resolution.setQualifiedType(TypeName.getTypeName(l1.get(0).toString()));
            }
        }
        else {
            resolution.setQualifiedType(getCurrentTypeContext().getQualifiedName());
        }
        setResolution(node, resolution);        
        return true;
    }
    
    /**
     * A type reference resolves its name as a type and then applies its dimensions; the name's
     * problems become the type's problems.
     */
    public boolean visit(Type node) {
        if (isResolved(node)) return true;
        TypeResolutionImpl resolution = new TypeResolutionImpl(ERR_TYPE_RESOLUTION);
        Name name = node.getName();
        if (name == null) {
            resolution.addProblem(createProblem(node, null, ResolutionProblem.TYPE_NAME_IS_NULL,
                    DefaultProblem.EMPTY_MSG_PARAMS));
        }
        else {
            NameResolution nr = resolve(name, node);
            resolution.setProblems(nr.getProblems());
            TypeName tn = nr.getQualifiedType();
            if (tn != null) {
                resolution.setQualifiedType(TypeName.getTypeName(tn, node.getDimensions()));
            }
        }
        setResolution(node, resolution);
        return true;
    }
    
    /**
     * Empty declarations are stored anew on every visit, before the isResolved check.
     */
    public boolean visit(TypeDeclaration tdecl) {
        if (tdecl.isEmpty()) {
            setResolution(tdecl, new TypeDeclarationResolutionImpl(null,null,null));
            return true;
        } 
        if (isResolved(tdecl)) return true;        
        Name superClass = tdecl.superclass();
        TypeName superName = null;
        if (superClass != null) {
            NameResolution nr = resolve(superClass, tdecl, NameResolution.TYPE_NAME);
            // throw the nr resolution away
            superName = nr.getQualifiedType();
        } else { 
            if (!Modifier.isInterface(tdecl.modifiers())) {
                // java/lang/Object for classes only if no other superclass is defined.
                superName = TypeName.OBJECT;
            }
            else {
                superName = null;
            }
        }
        // Super interface names are resolved as type names, and their problems are not collected
        // here either.
        TypeName[] superInterfaces = collectTypeNamesFromList(tdecl.superInterfaces());
        // The declared type itself comes from the current type context, not from the declaration's
        // name.
        TypeName type = getCurrentTypeContext().getQualifiedName();
        setResolution(tdecl, new TypeDeclarationResolutionImpl(type, superName, superInterfaces));
        resolve(tdecl.getName(), tdecl, NameResolution.SIMPLE_NAME);
        return true;
    }
                                
    /**
     * Any class literal has type Class, whatever type it names.
     */
    public boolean visit(TypeLiteral node) {
        setResolution(node, CLASS_TYPE_RESOLUTION);
        return true;
    }
 
    /**
     * Shares the base type's resolution object.
     */
    public boolean visit(VariableDeclarationExpression node) {
        if (isResolved(node)) return true;
        setResolution(node, 
                node.getVariableDeclaration() == null ? ERR_TYPE_RESOLUTION :
                resolve(node.getVariableDeclaration().getBaseType()));
        return true;
    }

    /**
     * The fragment's type is the parent declaration's base type plus the fragment's own extra
     * dims; the fragment name is then resolved the same way.
     */
    public boolean visit(VariableDeclarationFragment node) {
        if (isResolved(node)) return true;
        TypeResolutionImpl resolution = new TypeResolutionImpl(ERR_TYPE_RESOLUTION);
        Type tpe = ((VariableDeclaration)node.getParent()).getBaseType();
        if (tpe == null) {
            resolution.addProblem(createProblem(node, null, ResolutionProblem.VARIABLE_DECLARATION_TYPE_IS_NULL,
                    DefaultProblem.EMPTY_MSG_PARAMS));
        }
        else {
            populateTypeResolution(tpe, resolution, node);
            TypeName tn = resolution.getQualifiedType();
            if (tn != null) {
                resolution = new TypeResolutionImpl(TypeName.getTypeName(tn, node.getExtraArrayDims())); 
            }
        }
        setResolution(node, resolution);
        resolve(node.getName(), node);
        return true;
    }

    /**
     * These helpers visit a child only if it has no stored result, and return the stored result.
     * The cast assumes the child's visitor stored a TypeResolution on the child itself.
     */
    private TypeResolution resolve(Type tpe) {
        
        if (!isResolved(tpe)) {
            tpe.visit(this);
        }
        return (TypeResolution)getResolution(tpe);
    }

    private TypeResolution resolve(Expression exp) {
        if (!isResolved(exp)) { 
            exp.visit(this);
        }
        return (TypeResolution)getResolution(exp);
    }
    
    private TypeResolution resolve(SingleVariableDeclaration svd) {
        if (!isResolved(svd)) {
            svd.visit(this);
        }
        return (TypeResolution)getResolution(svd);
    }

    /**
     * Two-level cache: the searched type's name, then the lookup string, map to a list of
     * qualified names. Lists are copied on the way in and out, so callers may change what they
     * receive.
     */
    private Map qNamesMap = new HashMap();
    
    /**
     * The cache key is the type actually searched, which is the current type context when
     * currentJavaType is null.
     */
    private List qualify(ASTNode context, String lookupName, JavaType currentJavaType) {
        JavaType currentType = currentJavaType == null ? getCurrentTypeContext() : currentJavaType;
        TypeName key = currentType.getQualifiedName();
        Map m = (Map)qNamesMap.get(key);
        List l = null;
        if (m != null) {
            l = (List)m.get(lookupName);
            if (l != null) {
                return new ArrayList(l);
            }
        }
        else {
            qNamesMap.put(key, new HashMap());
        }
        l = _qualify(lookupName, currentJavaType);
        ((Map)qNamesMap.get(key)).put(lookupName, new ArrayList(l));
        return l;
    }

    /**
     * Tries each dotted prefix of lookupName in turn. A prefix the loader accepts as a type ends
     * the search with that prefix plus the remaining parts. Otherwise the prefix is looked up in
     * the type's symbol map with mask 4, then among augSymTab's types; a hit returns every
     * matching symbol's qualified name with the remaining parts appended. For Map.Entry, with Map
     * found as a symbol qualified a.Map, the result is [a.Map.Entry]. If no prefix matches, the
     * list is empty.
     */
    private List _qualify(String lookupName, JavaType currentJavaType) {
        String partialName = null;

        JavaType java_Type = null;
        int scope = 0;
        // With no explicit type the current context is searched, and scope becomes 64, which is
        // or-ed into the symbol mask for the first part only.
        if (currentJavaType == null) {
            java_Type = getCurrentTypeContext();
            scope = 64;
        }
        else {
            java_Type = currentJavaType;
        }
        String[] simpleNames = StringUtilities.tokenize(lookupName);
        int i = 0;
        List l = null;
        SymbolMap map = java_Type.getSymbolMap();
        while (i < simpleNames.length) {
            if (partialName != null) {
                partialName = new StringBuffer(partialName).append(".").append(simpleNames[i]).toString();
            }    
            else {
                partialName = simpleNames[i];
            }
            boolean isType = false;
            if (loader.doesTypeExist(partialName)) {
                if (partialName.indexOf('.') != -1 || TypeName.getTypeName(partialName).isPrimitiveType()) {
                    // qualified or primitive type name
                    isType = true;
                } else if (getCurrentTypeContext().getPackage().length() == 0) {
                    isType = true;
                }
            }
            if (isType) {
                String rest = "";
                for (int k = i+1; k < simpleNames.length; k++) {
                    rest = new StringBuffer(rest).append(".").append(simpleNames[k]).toString();
                }
                l = new ArrayList(1);
                l.add(new StringBuffer(partialName).append(rest).toString());
                return l;
            }
                           
            int s = 4;
            if (i == 0) {
                s |= scope;
            }
            l = map.getSymbols(partialName, s);
            Symbol symbol = null;
            if (l.size() == 0) {
                l = augSymTab.getSymbols(partialName, Symbol.TYPE, -1);
            }
            if (l.size() != 0) {
                String rest = "";
                for (int k = i+1; k < simpleNames.length; k++) {
                    rest = new StringBuffer(rest).append(".").append(simpleNames[k]).toString();
                }
                List returnTypes = new ArrayList(l.size());
                for (Iterator it = l.iterator(); it.hasNext(); ) {
                    symbol = (Symbol)it.next();
                    returnTypes.add(new StringBuffer(symbol.getQualifiedName()).append(rest).toString());
                }
                return returnTypes;
            }
            i++;
        }
        return Collections.EMPTY_LIST;
    }

    /**
     * Null for a null list. Each parameter is visited, so it also stores its own result; a null
     * entry marks an unresolved type.
     */
    private TypeName[] collectArgumentTypeNames(List svds) {
        if (svds == null) return null;
        TypeName[] tns = new TypeName[svds.size()];
        int i = 0;
        for (Iterator it = svds.iterator(); it.hasNext(); ) {
            SingleVariableDeclaration svd = (SingleVariableDeclaration)it.next();
            TypeResolution tr = resolve(svd);
            TypeName tn = tr.getQualifiedType();
            tns[i++] = tn;
        }
        return tns;
    }

    /**
     * A null argument list counts as no arguments. Entries are the children's stored resolutions,
     * not copies.
     */
    private TypeResolution[] collectTypeResolutions(List args) {
        if (args == null) return new TypeResolution[0];
        TypeResolution[] tns = new TypeResolution[args.size()];
        int i = 0;
        for (Iterator it = args.iterator(); it.hasNext(); ) {
            Expression exp = (Expression)it.next();
            tns[i++] = resolve(exp);
        }
        return tns;
    }

    private TypeName[] collectTypeNames(TypeResolution[] trs) {
        TypeName[] argTypes = new TypeName[trs.length];
        for (int i = 0; i < trs.length; i++) {
            argTypes[i] = trs[i].getQualifiedType();
        }
        return argTypes;
    }
    
    /**
     * Calls resolveNameAsTypeName directly, so each call redoes the lookup and replaces earlier
     * results for these names.
     */
    private TypeName[] collectTypeNamesFromList(List names) {
        if (names == null) return null;
        TypeName[] tns = new TypeName[names.size()];
        int i = 0;
        for (Iterator it = names.iterator(); it.hasNext(); ) {
            Name name = (Name)it.next();
            NameResolution tr = resolveNameAsTypeName(name, NameResolution.TYPE_NAME);
            TypeName tn = tr.getQualifiedType();
            tns[i++] = tn;    
        }
        return tns;            
    }

    /**
     * The current type is the accessing context.
     */
    private List locateConstructor(JavaType tpe, TypeName[] argTypeName) {
        return locateConstructor(tpe, argTypeName, getCurrentTypeContext());
    }

    /**
     * Memo of constructor and method lookups keyed by LocateMemberKey; cached lists are handed to
     * callers as they are, and callers only read them.
     */
    private Map locateMemberMap = new HashMap();

    /**
     * Key of one lookup: the target type's name, the member name (null for constructors), the
     * argument types, the accessing type's name and the super-access flag. Types are stored by
     * name, so keys compare by value.
     */
    private class LocateMemberKey {
        private TypeName type;
        private String name;
        private TypeName[] arguments;
        private TypeName enclosingTypeName;
        private boolean isSuperAccess;
        
        LocateMemberKey(JavaType t, String n, TypeName[] args, JavaType enclosingType, boolean isSuperAccess) {
            this.type = t == null ? null : t.getQualifiedName();
            this.name = n;
            this.arguments = args;
            this.enclosingTypeName = enclosingType == null ? null : enclosingType.getQualifiedName();
            this.isSuperAccess = isSuperAccess;
        }
        
        /**
         * The hash sums the parts and leaves out isSuperAccess; keys that differ only in that flag
         * share a bucket but stay unequal through equals. Null argument entries add nothing.
         */
        public int hashCode() {
            return (enclosingTypeName == null ? 0 : enclosingTypeName.hashCode()) +
                hashCode(arguments) + (name == null ? 0 : name.hashCode()) + 
                (type == null ? 0 : type.hashCode());
        }
        
        private int hashCode(TypeName[] tns) {
            int c = 0;
            for (int i = 0; i < tns.length; i++) {
                if (tns[i] != null) c += tns[i].hashCode();
            }
            return c;
        }
        
        /**
         * Argument arrays are compared element by element with Arrays.equals, so two lookups with
         * the same argument types match even with distinct arrays.
         */
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof LocateMemberKey)) return false;
            LocateMemberKey k0 = (LocateMemberKey)o;
            return (k0.enclosingTypeName == null ? enclosingTypeName == null : 
                (enclosingTypeName == null ? false : k0.enclosingTypeName.equals(enclosingTypeName))) && 
                Arrays.equals(k0.arguments, arguments) &&
                (k0.name == null ? name == null : (name == null ? false : k0.name.equals(name))) &&
                (k0.type == null ? type == null : (type == null ? false : k0.type.equals(type))) &&
                k0.isSuperAccess == isSuperAccess;
        }
        
        public String toString() {
            return new StringBuffer().append(name).append(" ").append(type).append(" ").append(enclosingTypeName).
                append(" ").append(Arrays.asList(arguments)).toString();
        }
    }

    /**
     * Candidates from JavaTypeMemberUtilities.locateConstructor are narrowed to those accessible
     * from context before caching.
     */
    private List locateConstructor(JavaType tpe, TypeName[] argTypeNames, JavaType context) {
        LocateMemberKey k = new LocateMemberKey(tpe, null, argTypeNames, context, false);
        List l = (List)locateMemberMap.get(k);
        if (l == null) {
            l = JavaTypeMemberUtilities.locateConstructor(tpe, argTypeNames, context, getLoader());
	        l = JavaTypeMemberUtilities.findAccessibleMethods(l, tpe, context);
	        locateMemberMap.put(k, l);
        }
        return l;
    }

    /**
     * The current type is both the lookup context and part of the key, so the same call made from
     * different types is looked up separately.
     */
    private List locateMethod(String methodName, JavaType tpe, TypeName[] argTypeNames, boolean isSuperAccess) {
        LocateMemberKey k = new LocateMemberKey(tpe, methodName, argTypeNames, getCurrentTypeContext(), isSuperAccess);
        List l = (List)locateMemberMap.get(k);
        if (l == null) {
	        l = JavaTypeMemberUtilities.locateMethod(methodName, tpe, argTypeNames,
	            getCurrentTypeContext(), getLoader());
	        // for super method access the accessibility check is made without the called type
	        l = JavaTypeMemberUtilities.findAccessibleMethods(l, isSuperAccess ? null : tpe, getCurrentTypeContext());
	        locateMemberMap.put(k, l);
        }
        return l;
    }
    
    /**
     * A loader exception is swallowed and returned as null; callers turn null into
     * COULD_NOT_LOAD_TYPE where they need the type.
     */
    private JavaType getJavaType(TypeName key) {
        JavaType typ = null;
        try {
            typ = loader.getJavaType(key);
        } catch (JavaTypeLoaderException e) {
        }
        return typ;
    }
    
    /**
     * The first field (kind FIELD) named fieldName, or null.
     */
    private Symbol getFieldSymbol(String fieldName, JavaType jt) {
        List l = jt.getSymbols(fieldName, Symbol.FIELD);
        if (l.size() == 0) return null;
        return (Symbol)l.get(0);
    }
    
    /**
     * Picks the widest of several types. Nulls are skipped, the first loadable type becomes the
     * candidate, and each later type replaces it when the candidate is assignable to it. For {int,
     * long}, if int's type is assignable to long's, the result is long; loader exceptions are
     * printed and that type is skipped.
     */
    private TypeResolutionImpl getResolutionLargestOf(TypeName[] names) {
        JavaType lt = null;
        int index = -1;
        for (int i = 0; i < names.length; i++) {
            if (names[i] == null) continue;
            if (index == -1) {
                lt = getJavaType(names[i]);
                if (lt != null) index = i;
            }
            else {
                try {
                    JavaType rt = loader.getJavaType(names[i]);
                    if (lt.isAssignableTo(rt)) {
                        lt = rt;
                        index = i;
                    }
                } catch (JavaTypeLoaderException e) {
                    e.printStackTrace();
                }
            }
        }
        // When nothing loads, a fresh error resolution with a null type is returned. The returned
        // object is always new, so callers may set problems on it.
        if (index < 0 || names.length <= 0) return new TypeResolutionImpl(ERR_TYPE_RESOLUTION);
        return new TypeResolutionImpl(names[index]);
    }   
    
    
    /**
     * Scratch buffer shared by the four string builders below; each one clears it first and
     * returns a String copy.
     */
    private StringBuffer buf = new StringBuffer();
    
    /**
     * Formats a short name, a space, then the arguments in parentheses separated by ", ". Each
     * argument goes through StringUtilities.shortName, and an unresolved argument leaves an empty
     * slot between the commas.
     */
    private String getConstructorSignature(String name, TypeName[] args) {
        buf.setLength(0);
        if (name != null) buf.append(StringUtilities.shortName(name));
        buf.append(" (");
        for (int i = 0; i < args.length; i++) {
            if (args[i] != null) buf.append(StringUtilities.shortName(args[i].getTypeNameAsString()));
            if (i+1 < args.length) buf.append(", ");
        }
        buf.append(")");
        return buf.toString();
    }

    /**
     * Formats name( then the arguments and ) with no space. With a null name only the arguments
     * and the closing parenthesis are written.
     */
    private String getMethodSignature(String name, TypeName[] args) {
        buf.setLength(0);
        if (name != null) buf.append(name).append("(");
        for (int i = 0; i < args.length; i++) {
            if (args[i] != null) buf.append(StringUtilities.shortName(args[i].getTypeNameAsString()));
            if (i+1 < args.length) buf.append(", ");
        }
        buf.append(")");
        return buf.toString();
    }

    /**
     * Joins the symbols' qualified names with ", " for AMBIGUOUS_TYPE messages.
     */
    private String constructStringFromSymbolsList(List list) {
        buf.setLength(0);
        for (Iterator it = list.iterator(); it.hasNext(); ) {
            Symbol symbol = (Symbol)it.next();
            buf.append(symbol.getQualifiedName());
            if (it.hasNext()) buf.append(", ");
        }
        return buf.toString();
    }

    /**
     * Joins already qualified strings with ", " for AMBIGUOUS_TYPE messages.
     */
    private String constructStringFromStringList(List list) {
        buf.setLength(0);
        for (Iterator it = list.iterator(); it.hasNext(); ) {
            String symbol = (String)it.next();
            buf.append(symbol);
            if (it.hasNext()) buf.append(", ");
        }
        return buf.toString();
    }

	/**
	 * Exposes the table used for outer-scope type lookups.
	 */
	public AugmentedSymbolTable getAugmentedSymbolTable() {
		
		return augSymTab;
	}
}
