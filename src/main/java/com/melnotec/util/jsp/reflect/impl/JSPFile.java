package com.melnotec.util.jsp.reflect.impl;

import com.melnotec.util.java.JavaTypeLoader;
import com.melnotec.util.java.JavaTypeLoaderException;
import com.melnotec.util.java.parser.ast.AST;
import com.melnotec.util.java.parser.ast.FieldDeclaration;
import com.melnotec.util.java.parser.ast.MethodDeclaration;
import com.melnotec.util.java.parser.ast.TypeDeclaration;
import com.melnotec.util.java.parser.ast.VariableDeclarationFragment;
import com.melnotec.util.java.parser.util.TypeName;
import com.melnotec.util.java.reflect.Constructor;
import com.melnotec.util.java.reflect.JavaType;
import com.melnotec.util.java.reflect.Method;
import com.melnotec.util.java.reflect.Parameter;
import com.melnotec.util.java.reflect.impl.JavaFile;
import com.melnotec.util.java.reflect.impl.MethodImpl;
import com.melnotec.util.java.reflect.impl.ParameterImpl;
import com.melnotec.util.jsp.WebProject;
import com.melnotec.util.jsp.parser.ast.AugmentedJSPSymbolTable;
import com.melnotec.util.jsp.parser.ast.JSPASTVisitorAdapter;
import com.melnotec.util.jsp.parser.ast.JSPAttribute;
import com.melnotec.util.jsp.parser.ast.JSPDeclaration;
import com.melnotec.util.jsp.parser.ast.JSPDirective;
import com.melnotec.util.jsp.parser.ast.JSPExpression;
import com.melnotec.util.jsp.parser.ast.JSPTopLevel;
import com.melnotec.util.jsp.parser.ast.impl.DefaultJSPAST;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The class represents the Type Model for a JSP File.
 * <br><pre>
 * 
 * Processing done :
 * 			1) Extracts the java source type body declaration and creates & resolves JavaFile type model.
 * 
 *  </pre>
 */
public class JSPFile extends JavaFile {

	/**
	 * Set by resolveMethods to the _jspService model, which is appended to the method list; it is
	 * null until the constructor has resolved the methods.
	 */
	private Method jspServiceMethod;

	/**
	 * Represents the calls back for collecting inforamtion about the fields,
	 * methods, nested types present in the JSP Top Level.
	 */
	private class TypeInfoCollectorVisitor extends JSPASTVisitorAdapter {
		private List methodsDefined;
		private List nestedTypes;
		private List fieldDeclarations;
		private boolean pageExtendsFound = false;
		private WebProject webProject;
		/**
		 * Holds the context-relative paths of the top page and of every include already followed.
		 * An include whose path is already here is not visited again, which stops include cycles
		 * and repeated includes.
		 */
		private HashSet disAllowedIncludesList;
		/**
		 * True while an included file is being traversed. This stops that file's page directive
		 * and top-level node from replacing the top page's super type, web project or path.
		 */
		private boolean visitingIncludedFileAST = false;

		/**
		 * Creates instance and initializes
		 * 
		 */
		public TypeInfoCollectorVisitor() {
			methodsDefined = new ArrayList(0);
			nestedTypes = new ArrayList(0);
			fieldDeclarations = new ArrayList(0);
			disAllowedIncludesList = new HashSet();
		}

		/**
		 * Remembers the web project and the path of the top level page.
		 */
		public boolean visit(JSPTopLevel jtl) {
			// Included files also reach this visit through deepVisit. Only the top page sets the
			// web project that later include lookups use.
			if (!visitingIncludedFileAST) {
				webProject = ((DefaultJSPAST) jtl.getAST()).getWebProject();
				disAllowedIncludesList.add(jtl.getContextRelativePath());
			}
			return true;
		}

		/**
		 * adds all JSPDeclaration Type declarations
		 */
		public boolean visit(JSPDeclaration jpd) {
			methodsDefined.addAll(jpd.getMethodDeclarations());
			nestedTypes.addAll(jpd.getTypeDeclarations());
			fieldDeclarations.addAll(jpd.getFieldDeclarations());
			return true;
		}

		/**
		 * Picks up the super type from the page directive and follows
		 * statically included JSP files.
		 */
		public boolean visit(JSPDirective jdd) {
			if (jdd.isPageDirective()) {
				// make sure the super type hasn't already been encountered; and
				// make sure, the page directive is not in included file.
				if (!pageExtendsFound && !visitingIncludedFileAST) {

					// check for extends option.
					JSPAttribute extendsAtt = jdd.getAttributeByName("extends");
					if (extendsAtt == null) {
						return true;
					}

					String ext = extendsAtt.getValue().getAsString();

					// is extends att specified and valid ?
					if (ext == null || ext.trim().length() == 0) {
						return true;
					}

					// check if the name represents a resolvable type.
					if (loader.doesTypeExist(ext)) {
						// A name the loader cannot find leaves the HttpJspPage default that the
						// constructor set.
						superclass = TypeName.getTypeName(ext);
					}
					return true;
				}
				return true;
			} else if (jdd.isIncludeDirective()) {
				// collect type info from the included file.

				JSPAttribute fileAtt = jdd.getAttributeByName("file");
				if (fileAtt == null || fileAtt.getValue() == null) {
					return true;
				}
				// ignore expression.
				if (fileAtt.getValue() instanceof JSPExpression) {
					return true;
				}
				String attVal = fileAtt.getValue().getAsString().trim();
				if (attVal.length() == 0) {
					return true;
				}
				// it is not an absolute path, rather a relative path.
				// make the relative path an absolute path..
				String parentPath = ((JSPTopLevel) jdd.getAST().getTopLevel())
						.getContextRelativePath();
				// A relative value is resolved against the including page's directory: parent
				// "/x/y.jsp" and "z.jsp" give "/x/z.jsp".
				if (!attVal.startsWith("/")) {
					String dir = parentPath.substring(0, parentPath
							.lastIndexOf("/") + 1);
					attVal = dir + attVal;
				}

				// only included .jsp files are followed.
				if (!attVal.endsWith(".jsp")) {
					return true;
				}
				Object topLevel = null;
				try {
					String canonicalPath = null;
					// The ".jsp" check above makes the length - 4 cut valid: "/x/z.jsp" becomes
					// "x.z".
					if (attVal.startsWith("/")) {
						canonicalPath = attVal.substring(1,
								attVal.length() - 4).replace('/', '.');
					} else {
						canonicalPath = attVal
								.substring(0, attVal.length() - 4).replace(
										'/', '.');
					}
					// An include the project has no AST for is skipped.
					AST targetAST = webProject.getAST(canonicalPath);
					if (targetAST == null) {
						return true;
					}
					String targetCtxtPath = ((JSPTopLevel) targetAST.getRoot())
							.getContextRelativePath();
					// The path is recorded before the visit, so reaching the same include again
					// from inside the included file does not follow it a second time.
					if (!disAllowedIncludesList.contains(targetCtxtPath)) {
						disAllowedIncludesList.add(targetCtxtPath);
						boolean wasVisitingIncludedFileAST = visitingIncludedFileAST;
						visitingIncludedFileAST = true;
						try {
							// The included AST stays read-locked for its whole traversal and is
							// released even if the visit throws.
							targetAST.readLock();
							targetAST.getRoot().deepVisit(this);
						} finally {
							targetAST.releaseReadLock();
						}
						visitingIncludedFileAST = wasVisitingIncludedFileAST;
					}
				} catch (IOException ioet) {
					ioet.printStackTrace();
				}
				return true;
			} else {
				return true;
			}
		}
	}

	/**
	 * Creates an instance.
	 * 
	 * @param jtl
	 *            the JSPTopLevel representing a JSP file.
	 * @param loader
	 *            the JavaTypeLoader that powers the type model.
	 */
	public JSPFile(JSPTopLevel jtl, JavaTypeLoader loader) {

		// For "/a/b.jsp" this gives the qualified name "com.melnotec.jsp.generated.a.b" and the
		// name "b".
		this.qualifiedName = generateQualifiedTypeName(jtl
				.getContextRelativePath());
		String qualifiedNameAsString = qualifiedName.getTypeNameAsString();
		this.name = qualifiedNameAsString.substring(qualifiedNameAsString
				.lastIndexOf(".") + 1);
		this.loader = loader;
		jp = this.loader.getProject();
		this.packageName = "com.melnotec.jsp.generated";
		// This is the default super type. The visit below replaces it only for a resolvable
		// extends attribute, so this assignment must come before the visit.
		this.superclass = TypeName.getTypeName("javax.servlet.jsp.HttpJspPage");
		// collect the super type, nested types, fields and methods
		// declared in the page and its static includes.
		TypeInfoCollectorVisitor infoCollector = new TypeInfoCollectorVisitor();
		AST mJSPAst = jtl.getAST();
		// The page AST is read-locked across the visit and all resolution, and released in
		// finally.
		try {
			// read lock.
			mJSPAst.readLock();
			jtl.deepVisit(infoCollector);
			AugmentedJSPSymbolTable table = (AugmentedJSPSymbolTable) this.loader
					.getProject().getAugmentedSymbolTable(mJSPAst);
			// If the super type cannot be loaded it stays null, and resolution continues without
			// it.
			JavaType superType = null;
			try {
				superType = this.loader.getJavaType(superclass);
			} catch (JavaTypeLoaderException e) {
				e.printStackTrace();
			}
			ResolutionContext ctxt = new ResolutionContext(owner, superType,
					new JavaType[] {}, getNestedTypeNames(infoCollector.nestedTypes), 
					table, this.loader);
			// Nested types are created and resolved before methods and fields are resolved with
			// the same context.
			resolveNestedTypes(ctxt, infoCollector.nestedTypes);
			this.methods = resolveMethods(ctxt, infoCollector.methodsDefined);
			this.fields = resolveFields(ctxt,
					infoCollector.fieldDeclarations);
		} finally {
			mJSPAst.releaseReadLock();
		}
	}

	public Method getJspServiceMethod() {
		return jspServiceMethod;
	}

	protected void resolveNestedTypes(
			com.melnotec.util.java.reflect.impl.JavaFile.ResolutionContext ctxt,
			List nested) {
		// nestedTypes may still be unset here; it is created on first use.
		if (nestedTypes == null) {
			nestedTypes = new ArrayList();
		}
		for (int i = 0; i < nested.size(); i++) {
			TypeDeclaration td = (TypeDeclaration) nested.get(i);
			JavaFile jf = new JavaFile(this, td, loader);
			nestedTypes.add(jf);
		}
		// Resolution starts only after every nested type has been created and added.
		for (int i = 0; i < nestedTypes.size(); i++) {
			((JavaFile) nestedTypes.get(i))
					.resolve(ctxt.getAugmentedSymbolTable());
		}
	}

	/**
	 * Resolves the declared methods and appends the _jspService method.
	 */
	protected List resolveMethods(
			com.melnotec.util.java.reflect.impl.JavaFile.ResolutionContext ctxt,
			List methods) {
		// One extra slot is kept for _jspService, which is always appended after the declared
		// methods.
		List mets = new ArrayList(methods.size() + 1);
		for (int i = 0; i < methods.size(); i++) {
			mets.add(createMethod((MethodDeclaration) methods.get(i), ctxt));
		}
		jspServiceMethod = createJSPService();
		mets.add(jspServiceMethod);
		return mets;
	}

	/**
	 * The same array instances are handed to every _jspService model that createJSPService builds.
	 */
	private static final Parameter[] _jspServiceParamsList = new Parameter[2];
	private static final TypeName[] _jspServiceThrowsList = new TypeName[2];
	static {
		_jspServiceParamsList[0] = new ParameterImpl("httpServletRequest",
				TypeName.getTypeName("javax.servlet.http.HttpServletRequest"),
				false);
		_jspServiceParamsList[1] = new ParameterImpl("httpServletResponse",
				TypeName
						.getTypeName("javax.servlet.http.HttpServletResponse"),
				false);
		_jspServiceThrowsList[0] = TypeName
				.getTypeName("javax.servlet.ServletException");
		_jspServiceThrowsList[1] = TypeName.getTypeName("java.io.IOException");
	}

	private Method createJSPService() {
		return new MethodImpl("_jspService", TypeName
				.getTypeName("javax.servlet.jsp.HttpJspPage"),
				_jspServiceParamsList, Modifier.PUBLIC, _jspServiceThrowsList,
				this);
	}

	protected List resolveFields(
			com.melnotec.util.java.reflect.impl.JavaFile.ResolutionContext ctxt,
			List fields) {
		List vars = new ArrayList();
		for (int i = 0; i < fields.size(); i++) {
			FieldDeclaration fd = (FieldDeclaration) fields.get(i);
			// One field is created per fragment, so "int a, b;" yields two fields.
			List vds = fd.getVariableDeclarationFragments();
			for (int j = 0; j < vds.size(); j++) {
				vars
						.add(createField(fd, (VariableDeclarationFragment) vds
								.get(j), ctxt));
			}
		}
		return vars;
	}

	private String[] getNestedTypeNames(List nestedTypes) {
		String[] nestedTypeNames = new String[nestedTypes.size()];
		String qualNamePref = this.getQualifiedName()+".";
		for (int i = 0; i < nestedTypes.size(); i++) {
			TypeDeclaration td = (TypeDeclaration) nestedTypes.get(i);
			// An empty declaration keeps an "" slot so that names stay index-aligned with the
			// list. Other entries become, for example, "com.melnotec.jsp.generated.a.b.Inner".
			if (td.isEmpty()) {
				nestedTypeNames[i] = "";
				continue;
			}
			nestedTypeNames[i] = qualNamePref+td.getName().getName();
		}
		return nestedTypeNames;
	}

	/**
	 * ctxtPath is cut by four characters for ".jsp". Its leading "/" becomes the dot after the
	 * package name: "/a/b.jsp" gives "com.melnotec.jsp.generated.a.b".
	 */
	private TypeName generateQualifiedTypeName(String ctxtPath) {
		// strip the ".jsp" extension
		String name = ctxtPath.substring(0, ctxtPath.length() - 4);
		return TypeName.getTypeName("com.melnotec.jsp.generated"
				+ mangleTypeName(name));
	}

	private String mangleTypeName(String fqName) {
		return fqName.replace('/', '.');
	}

	public Object getSourceId() {
		return new Long(-1);
	}

	public int getSourceType() {
		return JavaTypeLoader.SOURCE_JSP;
	}

	public int modifiers() {
		// This is the same modifier value that the _jspService model is given.
		return Modifier.PUBLIC;
	}

	public boolean isArray() {
		return false;
	}

	public int getArrayDimensions() {
		return 0;
	}

	/**
	 * This and getOwnerType both return null, so the page model has no enclosing type.
	 */
	public TypeName getParent() {
		return null;
	}

	public Constructor[] getConstructors() {
		// A new empty array is returned on each call; no constructors are modelled.
		return new Constructor[] {};
	}

	public JavaType getOwnerType() {
		return null;
	}
}
