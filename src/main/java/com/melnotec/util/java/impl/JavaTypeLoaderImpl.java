/*
 * Resolves type names and AST nodes to JavaType objects for a project, searching the sourcepath
 * before the classpath. Name lookups go through getJavaType(TypeName), which handles primitives,
 * the null type and arrays itself. Other names pass a per-thread circular-loading check and then
 * getEntryData, which finds the path entry for the name's outer type. loadJavaType caches that
 * type, wraps it in a DelegateJavaType and then walks to nested or anonymous types. AST-based
 * entry points build JavaFile types from declarations and anonymous class creations instead. The
 * sourcepath, classpath and project stay null until setProject assigns them, and the name lookups
 * dereference them.
 */
package com.melnotec.util.java.impl;

import com.melnotec.util.java.CircularJavaTypeLoaderException;
import com.melnotec.util.java.Classpath;
import com.melnotec.util.java.JavaProject;
import com.melnotec.util.java.JavaTypeLoader;
import com.melnotec.util.java.JavaTypeLoaderException;
import com.melnotec.util.java.Path;
import com.melnotec.util.java.Sourcepath;
import com.melnotec.util.java.parser.Source;
import com.melnotec.util.java.parser.ast.AST;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTNodeRef;
import com.melnotec.util.java.parser.ast.AnonymousClassBodyDeclaration;
import com.melnotec.util.java.parser.ast.ClassInstanceCreation;
import com.melnotec.util.java.parser.ast.ContextASTVisitor;
import com.melnotec.util.java.parser.ast.Symbol;
import com.melnotec.util.java.parser.ast.TopLevel;
import com.melnotec.util.java.parser.ast.TypeBody;
import com.melnotec.util.java.parser.ast.TypeDeclaration;
import com.melnotec.util.java.parser.util.Cache;
import com.melnotec.util.java.parser.util.StringUtilities;
import com.melnotec.util.java.parser.util.TypeName;
import com.melnotec.util.java.reflect.Constructor;
import com.melnotec.util.java.reflect.Field;
import com.melnotec.util.java.reflect.JavaType;
import com.melnotec.util.java.reflect.Method;
import com.melnotec.util.java.reflect.impl.DefaultJavaType;
import com.melnotec.util.java.reflect.impl.JavaClass;
import com.melnotec.util.java.reflect.impl.JavaFile;
import com.melnotec.util.java.util.ASTNodeLocater;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <br>
 * The default JavaTypeLoader Implementation
 */
public class JavaTypeLoaderImpl implements JavaTypeLoader {

	/**
	 * Keyed by TypeName and filled once in the constructor; getJavaType returns these instances
	 * directly, without touching javaTypeCache.
	 */
	private Map primitives = new HashMap();

	/**
	 * These three are assigned together by setProject, or set directly on the loaders built in
	 * getPathEntryViewLoader.
	 */
	Sourcepath sourcepath = null;

	Classpath classpath = null;

	JavaProject project = null;

	// Cache of qualified type names to loaded JavaTypes
	protected Cache javaTypeCache = new Cache(50, 400);

	// Cache of ASTNodes to JavaTypes
	protected Cache enclosingJavaTypeCache = new Cache(10, 50);

	/**
	 * Static, so every loader on a thread shares one set of qualified names currently being
	 * loaded. A name is added before loading and removed in a finally block, so a failed load does
	 * not leave it marked. Loading A, which needs B, which needs A again finds A already present
	 * and throws CircularJavaTypeLoaderException.
	 */
	private static final ThreadLocal typesBeingLoaded = new ThreadLocal() {
		protected Object initialValue() {
			return new HashSet();
		}
	};

	/**
	 * Type of the null literal: castable and assignable to any non-primitive type
	 */
	private JavaType NULL_TYPE = new DefaultJavaType(JavaTypeLoader.SOURCE_CLASS, false, "", 0, null,
			TypeName.NULL, null, null, null, new TypeName[0], new JavaType[0],
			new Field[0], new Constructor[0], new Method[0], this) {
		// Only whether the target is primitive is examined; every reference target gets the same
		// code.
		public int getTypeCastType(JavaType type, JavaTypeLoader loader)
				throws JavaTypeLoaderException {
			if (type.isPrimitive()) {
				return -2;
			} else {
				return -1;
			}
		}

		public boolean isAssignableTo(JavaType that, JavaTypeLoader javaTypeLoader)
				throws JavaTypeLoaderException {
			if (that.isPrimitive())
				return false;
			else
				return true;

		}
	};

	/**
	 * Creates a new default loader without a sourcepath or a classpath
	 */
	public JavaTypeLoaderImpl() {
		// Nine entries, void included, so getJavaType can resolve method return types named void
		// as well.
		primitives.put(TypeName.BOOLEAN, new JavaClass(boolean.class, this, ""));
		primitives.put(TypeName.INT, new JavaClass(int.class, this, ""));
		primitives.put(TypeName.CHAR, new JavaClass(char.class, this, ""));
		primitives.put(TypeName.BYTE, new JavaClass(byte.class, this, ""));
		primitives.put(TypeName.FLOAT, new JavaClass(float.class, this, ""));
		primitives.put(TypeName.DOUBLE, new JavaClass(double.class, this, ""));
		primitives.put(TypeName.SHORT, new JavaClass(short.class, this, ""));
		primitives.put(TypeName.VOID, new JavaClass(void.class, this, ""));
		primitives.put(TypeName.LONG, new JavaClass(long.class, this, ""));
	}

	public Sourcepath getSourcepath() {
		return sourcepath;
	}

	public Classpath getClasspath() {
		return classpath;
	}

	/**
	 * Arrays and primitives have no file of their own, hence null. For a nested name such as
	 * p.Outer.Inner, the entry returned is the one for p.Outer.
	 */
	public Path.Entry getEntryContainingType(TypeName typedecl) {
		if (typedecl.isArrayType() || typedecl.isPrimitiveType()) {
			return null;
		}

		EntryData data = getEntryData(typedecl.getType());
		if (data != null) {
			return data.entry;
		}
		return null;
	}

	/**
	 * @return The associated project
	 */
	public JavaProject getProject() {
		return project;
	}

	/**
	 * This goes straight to createEnclosingJavaType, bypassing enclosingJavaTypeCache. The result
	 * is null when the representative node is neither a type declaration nor an instance creation.
	 */
	public JavaType getJavaType(TypeBody tb) throws JavaTypeLoaderException {
		return createEnclosingJavaType(tb.getRepresentativeTypeNode());
	}

	/**
	 * Sets the project, takes over its sourcepath and classpath and clears the
	 * type cache.
	 * 
	 * @param jp
	 */
	public void setProject(JavaProject jp) {
		// The two caches are cleared because names resolved against the old paths may map to
		// different entries now. enclosingJavaTypeCache is keyed by AST nodes and is left as is.
		this.sourcepath = jp.getSourcePath();
		this.classpath = jp.getClassPath();
		this.project = jp;
		javaTypeCache.clear();
		entryDataCache.clear();
	}

	public JavaType getJavaType(String fqTypeName)
			throws JavaTypeLoaderException {
		return getJavaType(TypeName.getTypeName(fqTypeName));
	}

	/**
	 * A type already owned by this loader and already a delegate is returned unchanged, to avoid
	 * double wrapping. Any other type owned here is detached from this loader before wrapping, and
	 * types from other loaders are wrapped as they are.
	 */
	protected JavaType createDelegateJavaType(JavaType delegate) {
		if (delegate.getLoader() == this) {
			if (delegate instanceof DelegateJavaType) {
				return delegate;
			}
			delegate.unsetLoader();
		}
		return new DelegateJavaType(delegate, this);
	}

	private JavaType loadJavaTypeFromPath(EntryData entryData)
			throws JavaTypeLoaderException {
		JavaType type = null;
		if (entryData.entry.isSourceEntry()) {
			type = loadJavaTypeFromSource(entryData.entry);
		} else {
			type = loadJavaTypeFromClass(entryData.entry);
		}
		return type;
	}


	protected JavaType loadJavaType(EntryData entry)
			throws JavaTypeLoaderException {
		// Debug tracing is switched on by the system property javaTypeLoaderImplCacheDebug, which
		// is read again on every check.
		if (Boolean.getBoolean("javaTypeLoaderImplCacheDebug")) {
			System.out.println("JavaTypeLoaderImpl " + this.hashCode()+ " Looking into cache for " + entry.className);
		}
		// The key is the entry's class name, which is the outermost type in the file, not the full
		// requested name. For p.Outer.Inner the cached type is p.Outer, and Inner is found
		// afterwards by locateNestedType starting at tokens[2].
		JavaType jt = (JavaType) javaTypeCache.get(entry.entry.getClassName());
		if (Boolean.getBoolean("javaTypeLoaderImplCacheDebug")) {
			System.out.println("JavaTypeLoaderImpl " + this.hashCode()+ " Entry in cache for " + entry.className +  " = " + jt);
		}
		if (jt == null) {
				// The type is wrapped before it is put in the cache, so cached instances are
				// delegates owned by this loader.
				jt = createDelegateJavaType(loadJavaTypeFromPath(entry));
			if (jt != null) {
				if (Boolean.getBoolean("javaTypeLoaderImplCacheDebug")) {
					System.out.println("JavaTypeLoaderImpl " + this.hashCode()+ " Putting entry in cache - " + entry.className );
				}
				javaTypeCache.put(entry.entry.getClassName(), jt);
				if (Boolean.getBoolean("javaTypeLoaderImplCacheDebug")) {
					System.out.println("JavaTypeLoaderImpl " + this.hashCode()+ " Cache now is - " + javaTypeCache );
				}
			}
		}
		if (jt != null) {
			// Anonymous names such as p.Outer.1 are resolved by searching the source AST. The
			// remaining tokens are then not walked as nested type names.
			if (entry.isAnonClass) {
				return loadAnonymousJavaType(jt, entry);
			}
			jt = locateNestedType(jt, entry.tokens, entry.index);
		}
		if (jt == null) {
			return throwJavaTypeLoaderException(entry.className,
					"Could not locate " + entry.className);
		}
		return jt;
	}

	/**
	 * Only source entries can supply anonymous classes, because the lookup needs the parsed AST
	 * from project.getAST. Any exception inside the try block, including the one thrown when no
	 * type body matches, is printed and then ends in the "Cannot locate type in AST" exception
	 * below.
	 */
	protected JavaType loadAnonymousJavaType(JavaType outer, EntryData entry)
			throws JavaTypeLoaderException {
		String anonymousClassName = entry.className;
		if (!entry.entry.isSourceEntry()) {
			throwJavaTypeLoaderException(anonymousClassName,
					"Cannot load anonymous classes from classpath "
							+ anonymousClassName);
		}
		JavaType jt = null;
		try {
			AST ast = project.getAST(entry.entry);

			TypeBody tb = ASTNodeLocater.getCorrespondingTypeBodyForType(ast,
					outer);
			if (tb == null) {
				throwJavaTypeLoaderException(anonymousClassName,
						"Cannot load " + anonymousClassName);
			}

			// The search starts at the type body matching the outer type when that body is an
			// ASTNode, and otherwise at the whole AST root.
			jt = locateAnonymousType(tb instanceof ASTNode ? ((ASTNode) tb)
					: ast.getRoot(), outer, anonymousClassName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (jt == null) {
			throwJavaTypeLoaderException(anonymousClassName,
					"Cannot locate type in AST " + anonymousClassName);
		}
		return createDelegateJavaType(jt);
	}

	protected JavaType locateAnonymousType(ASTNode root, JavaType outerType,
			final String className) {
		// The result is held in a one-element array because the anonymous visitor cannot assign a
		// local variable.
		final JavaType[] types = new JavaType[1];
		root.deepVisit(new ContextASTVisitor(outerType, this) {
			// Descends only into declarations whose qualified name, followed by a dot, is a prefix
			// of the wanted name, so unrelated types are skipped. For p.Outer.1, p.Outer is
			// entered and p.Other is not.
			protected boolean preVisit0(TypeDeclaration n) {
				// Should we go further in ?
				return className.startsWith(n.getQualifiedName().getType()
						+ ".");
			}

			public boolean visit(AnonymousClassBodyDeclaration n) {
				JavaType current = getCurrentTypeContext();
				if (checkAnonymousTypeNameIsSame(current, className)) {
					types[0] = current;
					// Returning false stops descent below the matched anonymous body.
					return false;
				}
				return true;
			}
		});
		return types[0];
	}

	/**
	 * A match requires exact string equality of qualified names, so subclasses can override this
	 * to change how anonymous names are recognized.
	 */
	protected boolean checkAnonymousTypeNameIsSame(JavaType current,
			String className) {
		return current.getQualifiedName().getTypeNameAsString().equals(
				className);
	}

	/**
	 * Never returns normally. The JavaType return type lets callers write it inside a return
	 * statement, as loadJavaType does.
	 */
	protected JavaType throwJavaTypeLoaderException(String className,
			String message) throws JavaTypeLoaderException {
		throw new JavaTypeLoaderException(message);
	}

	/**
	 * Walks tokens from index i, taking at each step the first TYPE symbol with that name in the
	 * current type's symbol map. It returns null as soon as a name is missing. With tokens [p,
	 * Outer, A, B] and i = 2, it goes Outer to A to B.
	 */
	protected JavaType locateNestedType(JavaType javaType, String[] tokens,
			int i) {
		if (i >= tokens.length)
			return javaType;
		List l = javaType.getSymbolMap().getSymbols(tokens[i], Symbol.TYPE);
		if (l.size() == 0) {
			return null;
		}
		javaType = (JavaType) ((Symbol) l.get(0)).getMemberSource();
		if (javaType == null)
			return null;
		if (i + 1 == tokens.length) {
			return javaType;
		} else {
			return locateNestedType(javaType, tokens, i + 1);
		}
	}

	/**
	 * Completed types are cached under their qualified type name. Only at level 0 is the name also
	 * cleared from this thread's in-progress set.
	 */
	public void notifyCompletion(JavaType jt, int level) {
		if (jt != null) {
			// Cache the completed type by its qualified name
			javaTypeCache.put(jt.getQualifiedName().getType(), jt);
		}
		if (level == 0 && jt != null) {
			Set s = (Set) typesBeingLoaded.get();
			s.remove(jt.getQualifiedName().getType());
		}
	}

	protected JavaType loadJavaTypeFromSource(Path.Entry entryInfo)
			throws JavaTypeLoaderException {
		return getSourcepath().getJavaType(entryInfo, project, this);

	}

	private JavaType loadJavaTypeFromClass(Path.Entry entryInfo)
			throws JavaTypeLoaderException {
		return getClasspath().getJavaType(entryInfo, project, this);
	}

	private JavaType _getJavaType(String typeName, boolean checkCircular)
			throws JavaTypeLoaderException {
		if (checkCircular) {
			return circularCheckGetJavaType(typeName);
		} else {
			return actualGetJavaType(typeName);
		}
	}

	private JavaType circularCheckGetJavaType(String typeName)
			throws JavaTypeLoaderException {
		// The set is checked before the name is added, so a re-entrant request for the same name
		// fails instead of recursing.
		Set jts = checkCircularHierarchy(typeName);
		try {
			jts.add(typeName);
			return actualGetJavaType(typeName);
		} finally {
			jts.remove(typeName);
		}
	}

	/**
	 * Overridden by the loader built in getPathEntryViewLoader. An unknown name throws here, so
	 * loadJavaType is never reached with a null entry.
	 */
	protected JavaType actualGetJavaType(String typeName)
			throws JavaTypeLoaderException {
		EntryData entry = getEntryData(typeName);
		if (entry == null) {
			throwJavaTypeLoaderException(typeName, typeName + " not found");
		}
		return loadJavaType(entry);
	}

	private Set checkCircularHierarchy(String typeName)
			throws CircularJavaTypeLoaderException {
		// The live per-thread set is returned so that callers can add to it and remove from it.
		Set jts = (Set) typesBeingLoaded.get();
		if (jts.contains(typeName)) {
			throwCircularJavaTypeLoaderException(typeName
					+ " : circular class loading - " + jts);
		}
		return jts;
	}

	private void throwCircularJavaTypeLoaderException(String message)
			throws CircularJavaTypeLoaderException {
		throw new CircularJavaTypeLoaderException(message);
	}

	public JavaType getJavaType(TypeName tn) throws JavaTypeLoaderException {
		return getJavaType(tn, true);
	}

	/**
	 * The order matters: primitives, then the null type, then arrays, then named types. For
	 * String[][], the dimensions are 2, the component String is resolved, and a JavaFile with 2
	 * dimensions wraps it. The component is always resolved with circular checking, whatever
	 * checkCircular says.
	 */
	public JavaType getJavaType(TypeName tn, boolean checkCircular)
			throws JavaTypeLoaderException {
		if (tn.isPrimitiveType()) {
			return (JavaType) primitives.get(tn);
		}

		if (tn.equals(TypeName.NULL)) {
			return NULL_TYPE;
		}

		if (tn.getDimensions() > 0) {
			// Array type: wrap the component type
			JavaType jt = getJavaType(TypeName.getTypeName(tn.getType()));
			if (jt == null) {
				return null;
			} else {
				return new JavaFile(jt, this, tn.getDimensions());
			}
		}

		String typeName= tn.getType();
		return _getJavaType(typeName, checkCircular);

	}

	/**
	 * This looks up java types from the sourcepath and classpath ..
	 * Automatically combining both
	 */
	public String[] getJavaTypeNamesAt(String path)
			throws JavaTypeLoaderException {
		// If the path names a type, the simple names of its nested types are returned. Otherwise
		// the path is treated as a package, and names from both paths are merged through a
		// HashSet, so duplicates are dropped and the order is unspecified.
		EntryData entry = getEntryData(path);
		if (entry != null) {
			JavaType jt = loadJavaType(entry);
			if (jt != null) {
				JavaType[] types = jt.getNestedTypes();
				String[] names = new String[types.length];
				for (int i = 0; i < types.length; i++) {
					names[i] = types[i].getName();
				}
				return names;
			} else {
				throw new JavaTypeLoaderException(path + " does not exist");
			}
		} else {
			Set s = new HashSet();
			s.addAll(Arrays.asList(getSourcepath().getJavaTypeNamesAt(path)));
			s.addAll(Arrays.asList(getClasspath().getJavaTypeNamesAt(path)));
			return (String[]) s.toArray(new String[s.size()]);
		}
	}

	/**
	 * This looks up java package names from the sourcepath and classpath ..
	 * Automatically combining both.
	 */
	public String[] getPackageNamesAt(String path)
			throws JavaTypeLoaderException {
		// Duplicates between sourcepath and classpath are removed; the order is unspecified.
		Set s = new HashSet();
		s.addAll(Arrays.asList(getSourcepath().getPackageNamesAt(path)));
		s.addAll(Arrays.asList(getClasspath().getPackageNamesAt(path)));
		return (String[]) s.toArray(new String[s.size()]);
	}

	/**
	 * Both Source and classpath looked upon Using the entry data means we find
	 * nested classes as well
	 */
	public boolean doesTypeExist(String path) {
		// supports java type lookups for primitives
		if (TypeName.getTypeName(path).isPrimitiveType()) {
			return true;
		} else {
			// Existence is decided by the first name prefix that has a path entry. Trailing nested
			// names after that prefix are not checked here.
			EntryData data = getEntryData(path);
			return data != null;
		}
	}

	/**
	 * Both Source and classpath looked upon
	 */
	public boolean doesPackageExist(String path) {
		return getSourcepath().doesPackageExist(path)
				|| getClasspath().doesPackageExist(path);
	}

	/**
	 * @param typeName
	 * @return the type source constant: sourcepath (10), classpath (11) or
	 *         undefined (12)
	 */
	public int getTypeSource(String typeName) {
		// The entry found for the name's outer type decides the result, so a nested type reports
		// the source of its enclosing file.
		EntryData data = getEntryData(typeName);
		if (data == null) {
			return JavaTypeLoader.SOURCE_DOES_NOT_EXIST;
		} else if (data.entry.isSourceEntry()) {
			return JavaTypeLoader.SOURCE_JAVA;
		} else {
			return JavaTypeLoader.SOURCE_CLASS;
		}
	}

	public JavaType getJavaType(TypeDeclaration td)
			throws JavaTypeLoaderException {
		// Requires a full AST with a top level. A top-level declaration becomes a JavaFile
		// directly. A nested one is fetched from its enclosing type by simple name, which resolves
		// the enclosing types outward first.
		if (td.getAST().getTopLevel() == null) {
			throw new IllegalArgumentException(
					"Cannot call getJavaType on an ASTFragment");
		}
		ASTNode enclosing = getEnclosingTypeNode(td);
		if (enclosing == null) {
			return createJavaType(td);
		} else {
			JavaType jt = createEnclosingJavaType(enclosing)
					.getNestedType(td.getName().getName());
			return jt;
		}
	}

	protected JavaFile createJavaType(TypeDeclaration td)
			throws CircularJavaTypeLoaderException {
		String typeName = td.getQualifiedName().getType();
		// The declaration's name stays in the in-progress set while the JavaFile is built, so a
		// hierarchy that leads back to this same declaration throws.
		Set jts = checkCircularHierarchy(typeName);
		try {
			jts.add(typeName);
			JavaFile jf = new JavaFile(td, this,
					td.getAST().getId());
			return jf;
		} finally {
			jts.remove(typeName);
		}
	}

	public JavaType getJavaType(AST ast) throws JavaTypeLoaderException {
		if (ast == null) {
			throw new JavaTypeLoaderException("AST is null");
		}
		// The read lock covers the whole resolution and is released in the finally block, even on
		// failure.
		ast.readLock();
		try {
			TopLevel tl = ast.getTopLevel();
			if (tl == null) {
				throw new JavaTypeLoaderException(
						"Could not locate top level node");
			}
			TypeDeclaration td = tl.getTopLevelType();
			if (td == null) {
				throw new JavaTypeLoaderException(
						"Could not locate top level type declaration");
			}
			return getJavaType(td);
		} finally {
			ast.releaseReadLock();
		}
	}

	/**
	 * The creation must have an anonymous body and belong to a full AST. An anonymous class is
	 * always expected to sit inside some enclosing type.
	 */
	public JavaType getJavaTypeForAnonymousClassDeclaration(ClassInstanceCreation cic)
			throws JavaTypeLoaderException {
		if (cic.getAnonymousClassBodyDeclaration() == null) {
			throw new IllegalArgumentException(
					"ClassInstanceCreation passed is not an Anonymous Class Creation");
		}
		if (cic.getAST().getTopLevel() == null) {
			throw new IllegalArgumentException(
					"Cannot call getJavaType on an ASTFragment");
		}
		ASTNode enclosing = getEnclosingTypeNode(cic);
		if (enclosing == null) {
			throw new IllegalStateException("Assertion failure");
		}
		return createJavaType(createEnclosingJavaType(enclosing), cic);
	}

	protected JavaFile createJavaType(JavaType parent, ClassInstanceCreation cic) {
		// Needs a project set, for the augmented symbol table of the creation's AST.
		return new JavaFile(parent, cic, this, getProject()
				.getAugmentedSymbolTable(cic.getAST()));
	}

	/**
	 * This returns the enclosing java type for an ASTNode
	 */
	public JavaType getEnclosingJavaTypeForASTNode(ASTNode node)
			throws JavaTypeLoaderException {
		// Returns null for nodes outside any type. Otherwise the result comes through
		// enclosingJavaTypeCache.
		ASTNode enclosing = getEnclosingTypeNode(node);
		if (enclosing == null) {
			return null;
		}
		return getJavaTypeForEnclosingType(enclosing);
	}

	/**
	 * Expects the Node to be a Type declaration or an Anonymous Class Creator
	 */
	private JavaType getJavaTypeForEnclosingType(ASTNode enclosing)
			throws JavaTypeLoaderException {
		// The node is wrapped in an ASTNodeRef to serve as the cache key.
		ASTNodeRef ref = new ASTNodeRef(enclosing);
		JavaType jt = (JavaType) enclosingJavaTypeCache.get(ref);
		if (jt == null) {
			jt = createEnclosingJavaType(enclosing);
			enclosingJavaTypeCache.put(ref, jt);
		}
		return jt;
	}

	protected JavaType createEnclosingJavaType(ASTNode enclosing)
			throws JavaTypeLoaderException {
		if (enclosing.getNodeType() == ASTNode.TYPEDECLARATION) {
			return getJavaType((TypeDeclaration) enclosing);
		} else if (enclosing.getNodeType() == ASTNode.CLASSINSTANCECREATION) {
			return getJavaTypeForAnonymousClassDeclaration((ClassInstanceCreation) enclosing);
		} else {
			return null;
		}
	}

	protected ASTNode getEnclosingTypeNode(ASTNode n) {
		return n.getEnclosingType();
	}
	
	/**
	 * An unbounded map that only setProject clears.
	 */
	private Map entryDataCache = new HashMap() ;

	/**
	 * Returns the entry data, caching found entries.
	 * 
	 * @param fullyQualifiedName
	 * @return
	 */
	protected EntryData getEntryData(String fullyQualifiedName) {
		Object value = entryDataCache.get(fullyQualifiedName) ;
		if (value != null) {
			return (EntryData) value ;
		}
		// Only hits are cached, so a name with no entry repeats the path search on every call.
		value =  _geEntryData(fullyQualifiedName) ;
		if (value != null) {
			entryDataCache.put(fullyQualifiedName, value) ;
		}
		return (EntryData) value ;
	}

	protected EntryData _geEntryData(String fullyQualifiedName) {
		// The name is split into its dotted parts, which are joined back one at a time to test
		// ever longer prefixes.
		String[] tokens = StringUtilities.tokenize(fullyQualifiedName);
		Path.Entry entry = null;
		String currentToken = null;
		boolean isAnonClass = false;
		Path sp = getSourcepath();
		Path cp = getClasspath();
		int i;

		for (i = 0; i < tokens.length; i++) {
			if (currentToken != null) {
				currentToken = currentToken + "." + tokens[i];
			} else {
				currentToken = tokens[i];
			}
			// Look in the sourcepath first, then the classpath
			entry = sp.getEntry(currentToken);
			if (entry == null) {
				entry = cp.getEntry(currentToken);
			}
			if (entry != null) {
				// Check further tokens if we get to an anonymous class
				int j = i + 1;
				// The remaining tokens are scanned for one starting with a digit. In the example,
				// Inner does not, but 1 does, so isAnonClass becomes true.
				while (!isAnonClass && j < tokens.length) {
					isAnonClass = (tokens[j].length() > 0 && Character.isDigit(tokens[j]
							.charAt(0)));
					j++;
				}
				break;
			}
		}
		if (entry == null) {
			return null;
		}
		EntryData data = new EntryData();
		data.entry = entry;
		// index points at the first token after the matched entry name, which is 2 in the example.
		data.index = i + 1;
		data.tokens = tokens;
		data.className = fullyQualifiedName;
		data.isAnonClass = isAnonClass;
		return data;
	}

	/**
	 * Exposes this loader's lookups as a Path.PathEntry backed by the loader from
	 * getPathEntryViewLoader. Existence checks and entry lookups see only that loader's paths,
	 * which by default are the sourcepath plus an empty classpath. Failures while listing names
	 * are printed and give an empty array.
	 */
	public Path.PathEntry getPathEntryView() {
		final JavaTypeLoaderImpl impl = getPathEntryViewLoader();
		return new Path.PathEntry() {
			public boolean exists(String path) {
				return impl.doesTypeExist(path);
			}

			public boolean doesPackageExist(String path) {
				return impl.doesPackageExist(path);
			}

			public List getAllJavaTypeNames(List current) {
				current.addAll(impl.getAllJavaTypeNames());
				return current;
			}

			public JavaType getJavaType(Path.Entry e, JavaProject project,
					JavaTypeLoader loader) throws JavaTypeLoaderException {
				String typeName = e.getClassName();
				if (!impl.doesTypeExist(typeName)) {
					return JavaTypeLoaderImpl.this.throwJavaTypeLoaderException(typeName,
							"Could not locate " + typeName);
				}
				// Circular checking is skipped here; the in-progress set is static and therefore
				// shared with the loader that may be asking.
				return impl.getJavaType(TypeName.getTypeName(typeName), false);
			}

			public Path.Entry getEntry(String typeName) {
				Sourcepath sourcepath = impl.getSourcepath();
				Path.Entry entry = sourcepath.getEntry(typeName);
				if (entry == null) {
					Classpath classpath = impl.getClasspath();
					entry = classpath.getEntry(typeName);
				}
				// Entries are wrapped so that getPathEntry reports this view rather than the
				// original path.
				return entry != null ? new DelegateEntry(this, entry) : null;
			}

			public String[] getJavaTypeNamesAt(String pkg) {
				try {
					return impl.getJavaTypeNamesAt(pkg);
				} catch (JavaTypeLoaderException e) {
					e.printStackTrace();
					return new String[0];
				}
			}

			public String[] getPackageNamesAt(String folder) {
				try {
					return impl.getPackageNamesAt(folder);
				} catch (JavaTypeLoaderException e) {
					e.printStackTrace();
					return new String[0];
				}
			}
		};
	}

	/**
	 * The clone takes restricted paths from the overridable hooks below, and those paths decide
	 * entry lookups. Actual loads go through a new loader with this loader's full paths and
	 * project. Each such load therefore starts with empty caches.
	 */
	protected JavaTypeLoaderImpl getPathEntryViewLoader() {
		JavaTypeLoaderImpl clonedLoader = new JavaTypeLoaderImpl() {
			protected JavaType actualGetJavaType(String name)
					throws JavaTypeLoaderException {
				JavaTypeLoaderImpl theLoader = new JavaTypeLoaderImpl();
				theLoader.sourcepath = JavaTypeLoaderImpl.this.getSourcepath();
				theLoader.classpath = JavaTypeLoaderImpl.this.getClasspath();
				theLoader.project = JavaTypeLoaderImpl.this.project;
				return theLoader.actualGetJavaType(name);
			}
		};
		clonedLoader.sourcepath = getPathEntryViewSourcepath();
		clonedLoader.classpath = getPathEntryViewClasspath();
		clonedLoader.project = project;
		return clonedLoader;
	}

	protected Classpath getPathEntryViewClasspath() {
		// With an empty classpath, the view finds entries only on the sourcepath.
		return ClasspathImpl.EMPTY_CLASSPATH;
	}

	protected Sourcepath getPathEntryViewSourcepath() {
		return getSourcepath();
	}

	/**
	 * Forwards every call to the wrapped entry except getPathEntry, which reports the view that
	 * created it.
	 */
	private static class DelegateEntry implements Path.Entry {

		private Path.Entry delegate = null;

		private Path.PathEntry pathEntry;

		public DelegateEntry(Path.PathEntry pathEntry, Path.Entry e) {
			this.pathEntry = pathEntry;
			this.delegate = e;
		}

		public String getClassName() {
			return delegate.getClassName();
		}

		public Object getSourceId() {
			return delegate.getSourceId();
		}

		public boolean isSourceEntry() {
			return delegate.isSourceEntry();
		}

		public Source getSource() throws IOException {
			return delegate.getSource();
		}

		public InputStream getStream() throws IOException {
			return delegate.getStream();
		}

		public int getEntryType() {
			return delegate.getEntryType();
		}

		public Path.PathEntry getPathEntry() {
			return pathEntry;
		}

	}

	public List getAllJavaTypeNames() {
		// Collect type names from the sourcepath and the classpath
		List current = new ArrayList();
		getSourcepath().getAllJavaTypeNames(current);
		getClasspath().getAllJavaTypeNames(current);
		return current;
	}

	/**
	 * Result of a name search. tokens holds every part of the requested name and entry the matched
	 * path entry. index is the first token after that entry, className the full requested name,
	 * and isAnonClass records whether a later token starts with a digit.
	 */
	public static class EntryData {

		public String[] tokens;

		public Path.Entry entry;

		public int index;

		public String className;
		
		public boolean isAnonClass ;

		protected EntryData() {
		}

		/**
		 * Shows the requested name, the nested-name start index and all tokens.
		 */
		public String toString() {
			return className + " " + index + " " + Arrays.asList(tokens);
		}
	}

}
