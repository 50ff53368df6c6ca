/*
 * Abstract base for a named Java project that ties a sourcepath and classpath to parsing and keeps
 * three caches: parsed ASTs keyed by path entry, plus Java type and source type caches handed out
 * to other code. Subclasses supply the parser and the class loader. A type name is turned into an
 * entry through a freshly created loader, and the cached AST for that entry is reused while its id
 * still matches the entry's source id; otherwise the source is parsed again. init must run before
 * the name-based identity methods are used, and it clears the AST and source type caches.
 */
package com.melnotec.util.java.impl;

import com.melnotec.util.java.Classpath;
import com.melnotec.util.java.JavaProject;
import com.melnotec.util.java.JavaTypeLoader;
import com.melnotec.util.java.Path;
import com.melnotec.util.java.Sourcepath;
import com.melnotec.util.java.parser.Parser;
import com.melnotec.util.java.parser.Source;
import com.melnotec.util.java.parser.ast.AST;
import com.melnotec.util.java.parser.ast.AugmentedSymbolTable;
import com.melnotec.util.java.parser.ast.printer.AddBodyDeclarationHelper;
import com.melnotec.util.java.parser.ast.printer.AddImportHelper;
import com.melnotec.util.java.parser.ast.printer.Formatter;
import com.melnotec.util.java.parser.ast.printer.impl.DefaultFormatter;
import com.melnotec.util.java.parser.ast.resolution.Resolver;
import com.melnotec.util.java.parser.ast.resolution.TypeResolver;
import com.melnotec.util.java.parser.util.Cache;
import com.melnotec.util.java.parser.util.TypeName;

import java.io.IOException;

public abstract class JavaProjectImpl implements JavaProject {

	protected Sourcepath sourcepath = null;
	protected Classpath classpath = null;
	protected String name = null;
	protected Cache astCache = null;
	/**
	 * Attached to each AST put into astCache and detached when that AST leaves it; nothing here
	 * assigns it, so it stays null unless a subclass sets it.
	 */
	protected AST.ASTModificationListener modificationListener = null; 
	protected Cache javaTypeCache = null;
	protected Cache sourceTypeCache = null;

	public JavaProjectImpl(String name, Sourcepath sourcepath, Classpath classpath) {
		this.astCache = new Cache(50, 50);
		this.javaTypeCache = new Cache(50, 100);
		this.sourceTypeCache = new Cache(50, 100);
		init(name, sourcepath, classpath);
	}

	/**
	 * Leaves name, sourcepath and classpath null; a subclass must call init before hashCode,
	 * equals or toString rely on the name.
	 */
	protected JavaProjectImpl() {
		this.astCache = new Cache(50, 50);
		this.javaTypeCache = new Cache(50, 100);
		this.sourceTypeCache = new Cache(50, 100);
	}

	protected JavaProjectImpl(Cache astCache, Cache javaTypeCache) {
		this.astCache = astCache;
		this.javaTypeCache = javaTypeCache;
		this.sourceTypeCache = new Cache(50, 100);
	}
	
	protected JavaProjectImpl(Cache astCache, Cache javaTypeCache, Cache sourceTypeCache) {
		this.astCache = astCache;
		this.javaTypeCache = javaTypeCache;
		this.sourceTypeCache = sourceTypeCache;
	}

	/**
	 * All arguments are checked before any field is assigned, so a rejected call changes nothing;
	 * the Java type cache is left untouched while the AST and source type caches are cleared.
	 */
	protected void init(String name, Sourcepath sourcepath, Classpath classpath) {
		if (sourcepath == null || classpath == null || name == null) {
			throw new IllegalArgumentException("Some parameters are null");
		}
		this.name = name;
		this.sourcepath = sourcepath;
		this.classpath = classpath;
		clearASTCache();
		clearSourceTypeCache();
	}
	
	protected void clearSourceTypeCache() {
	    sourceTypeCache.clear();
	}

	protected void clearASTCache() {
	    astCache.clear();
	}

	/**
	 * Each call builds a new loader bound to this project, so getLoader,
	 * getPathEntryViewForProject and getAugmentedSymbolTable never share loader state.
	 */
	protected JavaTypeLoaderImpl createLoader() {
		JavaTypeLoaderImpl loader = new JavaTypeLoaderImpl();
		loader.setProject(this);
		return loader;
	}

	public AST getAST(String typeName) throws IOException {
		// If the loader yields no entry, the overload below returns null.
		return getAST(getLoader().getEntryContainingType(TypeName.getTypeName(typeName)));
	}

	/**
	 * Obtain the AST for the entry.
	 * 
	 * @param entry an entry.
	 * @return an AST for the specified entry.
	 * @throws IOException if I/O error occurs.
	 */
	public synchronized AST getAST(Path.Entry entry) throws IOException {
		if (entry == null) {
			return null;
		}

		// Is it cached?
		if (astCache.containsKey(entry)) {
			// If so check if the entry is being modified. If yes, remove it.
			AST ast = (AST) astCache.get(entry);
			// An id equal to the entry's current source id means the cached tree still matches the
			// source.
			if (ast.getId().equals(entry.getSourceId())) {
				// A discarded tree is still returned this once but leaves the cache, so the next
				// call parses again.
				if (ast.isDiscarded()) {
					astCache.remove(entry);
					if (modificationListener != null) {
						ast.removeASTModificationListener(modificationListener);
					}
				}
				return ast;
			} else {
				// Entry being modified
				astCache.remove(entry);
				if (modificationListener != null) {
					ast.removeASTModificationListener(modificationListener);
				}
			}
		}
		// Reached on a cache miss or after a stale tree was evicted; the listener is added only
		// here, so it sits on cached ASTs alone.
		AST ast = getAST(getSource(entry));
		if (ast != null) {
			// Place it in the cache.
			astCache.put(entry, ast);
			if (modificationListener != null) {
				ast.addASTModificationListener(modificationListener);
			}
		}

		return ast;
	}

	/**
	 * Obtain the AST for the source.
	 * 
	 * @param source a source.
	 * @return an AST for the specified source.
	 */
	protected AST getAST(Source source) {
		// The parser comes from the subclass, and the tree is read from its AST builder only after
		// parse has run.
		Parser parser = getParser(source);
		parser.parse();
		return parser.getASTBuilder().getAST();
	}

	/**
	 * @return Returns the classpath.
	 */
	public Classpath getClassPath() {
		return classpath;
	}

	/**
	 * Obtain an instance of a loader for the project.
	 * 
	 * @return a loader
	 */
	public JavaTypeLoader getLoader() {
		return createLoader();
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return Returns the sourcepath.
	 */
	public Sourcepath getSourcePath() {
		return sourcepath;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Matches equals, which compares names only.
		return name.hashCode();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		// Any JavaProject with the same name counts as equal, even one of another implementation
		// class.
		if (!(object instanceof JavaProject)) {
			return false;
		}
		return name.equals(((JavaProject) object).getName());
	}

	public String toString() {
		return name;
	}

	protected Source getSource(Path.Entry entry) throws IOException {
		return entry.getSource();
	}

	public Path.PathEntry getPathEntryViewForProject() {
		return createLoader().getPathEntryView();
	}
	
	protected abstract Parser getParser(Source source);

	public abstract ClassLoader getClassLoader();

	public boolean supportsAssert() {
		return false;
	}

	public Resolver getResolverFor(AST ast) {
		return createResolver(ast);
	}
	
	protected Resolver createResolver(AST ast) {
		// Pairs a symbol table augmented through a fresh loader with the AST's own symbol table.
		return new TypeResolver(getAugmentedSymbolTable(ast), ast.getSymbolTable());
	}
	
	protected Object constructUniqueKey(String string) {
	    // Appends this project's hash to the string, so "Foo" with hash 42 gives "Foo42", keeping
	    // keys apart across project names.
	    return new StringBuffer().append(string).append(this.hashCode()).toString();
	}
	
	
    
    public Cache getJavaTypeCache() {
        return javaTypeCache;
    }
    
    public Cache getSourceTypeCache() {
        return sourceTypeCache;
    }
   
    public AugmentedSymbolTable getAugmentedSymbolTable(AST ast) {
        return new AugmentedSymbolTable(ast, getLoader());
    }
    
    public Formatter getFormatter(int mask) {
        // The mask is ignored; each call returns a new DefaultFormatter.
        return new DefaultFormatter();
    }
    
    public AddImportHelper getAddImportHelper() {
        return null;
    }
    
    public AddBodyDeclarationHelper getAddBodyDeclarationHelper() {
        return null;
    }
    
    
}
