/*
 * Builds a reflective model of a Java type from a parsed source tree, and also models array types
 * and anonymous classes. A top-level type is created and populated at once. Its nested
 * declarations become child JavaFile objects, and their population waits until the owner's own
 * population calls resolve on them. Population qualifies the superclass and superinterface names,
 * loads those supertypes, first resolving any that share this type's top-level owner, and then
 * builds a ResolutionContext that turns the declared methods, fields, constructors and parameters
 * into model objects. Name and loading failures are recorded through createProblem rather than
 * thrown.
 */
package com.melnotec.util.java.reflect.impl;

import com.melnotec.util.java.CircularJavaTypeLoaderException;
import com.melnotec.util.java.JavaTypeLoader;
import com.melnotec.util.java.JavaTypeLoaderException;
import com.melnotec.util.java.parser.ast.AugmentedSymbolTable;
import com.melnotec.util.java.parser.ast.ClassInstanceCreation;
import com.melnotec.util.java.parser.ast.FieldDeclaration;
import com.melnotec.util.java.parser.ast.MethodDeclaration;
import com.melnotec.util.java.parser.ast.Name;
import com.melnotec.util.java.parser.ast.PackageDeclaration;
import com.melnotec.util.java.parser.ast.SingleVariableDeclaration;
import com.melnotec.util.java.parser.ast.Symbol;
import com.melnotec.util.java.parser.ast.TopLevel;
import com.melnotec.util.java.parser.ast.Type;
import com.melnotec.util.java.parser.ast.TypeBody;
import com.melnotec.util.java.parser.ast.TypeDeclaration;
import com.melnotec.util.java.parser.ast.VariableDeclarationFragment;
import com.melnotec.util.java.parser.util.StringUtilities;
import com.melnotec.util.java.parser.util.TypeName;
import com.melnotec.util.java.reflect.Constructor;
import com.melnotec.util.java.reflect.Field;
import com.melnotec.util.java.reflect.JavaType;
import com.melnotec.util.java.reflect.JavaTypeMember;
import com.melnotec.util.java.reflect.Method;
import com.melnotec.util.java.reflect.Parameter;
import com.melnotec.util.java.reflect.SymbolMap;
import com.melnotec.util.java.reflect.TypeLoadingProblem;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The name fields are set at construction, while superclass, superInterfaces and the member lists
 * are filled during population.
 */
public class JavaFile extends AbstractJavaType implements JavaType
{
	protected String                name;
	protected TypeName              qualifiedName;
	protected String                packageName;
	/**
	 * Declaration body read by population and by getNestedTypeNames; it is set to null at the end
	 * of population, so member resolution must happen before that.
	 */
	private TypeBody                fieldTypeBody;
	protected TypeName              superclass;
	/**
	 * Qualified interface names; an entry is set to null when that interface is dropped for a
	 * circular hierarchy, so readers must allow null entries.
	 */
	protected TypeName[]            superInterfaces;
	/**
	 * Stays null for array types and for types not yet populated; getConstructors then installs an
	 * empty list.
	 */
	protected List                  constructors;
	protected List                  methods;
	protected List                  fields;
	protected List                  nestedTypes;
	/**
	 * Enclosing type, or null for a top-level type; in the nested-type constructor a non-null
	 * owner also defers population.
	 */
	protected JavaType              owner;
	protected int                   modifiers;
	/**
	 * Set only by the array constructor, and zero or false otherwise.
	 */
	private int                     fieldArrayDimensions;
	private boolean                 fieldIsArray;
	/**
	 * Set only by the anonymous-class constructor.
	 */
	private boolean                 fieldIsAnonymousClass;

	// Internal field that is used to make sure that the file is only resolved
	// once
	protected boolean resolved = false;

	/**
	 * Interfaces reported by every array type built here, as Java arrays implement Cloneable and
	 * Serializable.
	 */
	private static final TypeName CLONEABLE = TypeName
			.getTypeName("java.lang.Cloneable");
	private static final TypeName SERIALIZABLE = TypeName
			.getTypeName("java.io.Serializable");

	protected JavaFile()
	{
	}

	/**
	 * Construct a JavaFile
	 * 
	 * @param aTypeDeclaration The type declaration used to create this file
	 * @param aJavaTypeLoader The type loader that is maintaining this file
	 * @param sourceId
	 * @throws java.lang.IllegalArgumentException if the type declaration is not
	 *           part of a complete ast
	 */
	public JavaFile(TypeDeclaration aTypeDeclaration,
			JavaTypeLoader aJavaTypeLoader,
			Object sourceId)
	{
		// Order matters: init fixes this type's qualified name before the nested children are
		// created, since their names are built from it, and the children must exist before
		// populate resolves them.
		init(null, aTypeDeclaration, aJavaTypeLoader, sourceId);
		collectNestedTypes(aTypeDeclaration);
		populate(aTypeDeclaration);
	}

	/**
	 * Constructs a type declared inside another type. When an owner type is
	 * given, population is deferred until the type is resolved.
	 * 
	 * @param aOwnerType The owner type of this type
	 * @param aTypeDeclaration The type declaration that represents this type
	 * @param aJavaTypeLoader The Type loader
	 */
	public JavaFile(JavaType aOwnerType, TypeDeclaration aTypeDeclaration,
			JavaTypeLoader aJavaTypeLoader)
	{
		init(aOwnerType, aTypeDeclaration, aJavaTypeLoader, null);
		collectNestedTypes(aTypeDeclaration);
		// A nested type returns here unpopulated; its owner later calls resolve on it from
		// resolveNestedTypes.
		if (aOwnerType != null)
		{
			return;
		}
		populate(aTypeDeclaration);
	}

	/**
	 * This is used when the creating of an array.
	 * 
	 * @param aJavaType The java type of which this is a array of
	 * @param aJavaTypeLoader The Type loader
	 * @param anArrayDimensions The number of array dimensions
	 */
	public JavaFile(JavaType aJavaType, JavaTypeLoader aJavaTypeLoader,
			int anArrayDimensions)
	{
		loader = aJavaTypeLoader;
		jp = loader.getProject();
		// The qualified name carries the dimensions, but name and package are copied unchanged
		// from the element type, so getName is the same for String and String[][].
		qualifiedName = TypeName.getTypeName(aJavaType.getQualifiedName(),
				anArrayDimensions);
		packageName = aJavaType.getPackage();
		name = aJavaType.getName();
		superclass = TypeName.OBJECT;
		superInterfaces = new TypeName[] { CLONEABLE, SERIALIZABLE };
		// An array gets exactly one field, a public int length, and one method, a public
		// no-argument clone returning Object; its constructors list stays null.
		fields = new ArrayList(1);
		fields.add(new FieldImpl("length", TypeName.INT,
				Modifier.PUBLIC, this));
		methods = new ArrayList(1);
		methods.add(new MethodImpl("clone", TypeName.OBJECT,
				new Parameter[0], Modifier.PUBLIC, new TypeName[0], this));
		nestedTypes = new ArrayList(0);
		modifiers = getArrayModifiers(aJavaType.modifiers());
		setSourceId(aJavaType.getSourceId());
		fieldArrayDimensions = anArrayDimensions;
		fieldIsArray = true;
	}

	/**
	 * Keeps only the element type's access bits (0x7 covers Modifier.PUBLIC, PRIVATE and
	 * PROTECTED) and adds Modifier.ABSTRACT (0x400) and FINAL (0x10). For example, a public
	 * element type, 0x1, gives 0x411, which is public abstract final.
	 */
	private int getArrayModifiers(int someFlags)
	{
		return 0x410 | (someFlags & 0x7);
	}

	public JavaFile(JavaType aParentType, ClassInstanceCreation anACI,
			JavaTypeLoader aJavaTypeLoader, AugmentedSymbolTable ast)
	{
		// Only an instance creation that has a class body is accepted. init is not used, so
		// setSourceId is never called and modifiers stays zero.
		if (anACI.getAnonymousClassBodyDeclaration() == null)
		{
			throw new IllegalArgumentException(
					"ClassInstanceCreation passed is not an Anonymous Class Creation");
		}
		loader = aJavaTypeLoader;
		jp = loader.getProject();
		qualifiedName = TypeName.getTypeName(anACI
				.getQualifiedNameIfAnonymousClassCreation());
		name = anACI.getNameIfAnonymousClassCreation();
		packageName = aParentType.getPackage();
		fieldIsAnonymousClass = true;
		owner = aParentType;
		fieldTypeBody = anACI.getAnonymousClassBodyDeclaration();
		collectNestedTypes(fieldTypeBody);
		// Populates at once even though an owner is set, unlike the nested-type constructor.
		populate(anACI, ast);
	}

	/**
	 * Deferred population of a nested type. After the first population fieldTypeBody is null, so a
	 * repeat call passes null and relies on the resolved check in populate returning before the
	 * declaration is read.
	 */
	public void resolve(AugmentedSymbolTable ast)
	{
		populate((TypeDeclaration) fieldTypeBody, ast);
	}

	/**
	 * For a top-level type the qualified name is the package plus the simple name; for example,
	 * package p and class A give p.A, or just A in the default package. A nested type uses its
	 * owner's qualified name plus its simple name, giving p.A.B.
	 */
	protected void init(JavaType aParentType, TypeDeclaration aTypeDeclaration,
			JavaTypeLoader aJavaTypeLoader, Object sourceId)
	{
		fieldTypeBody = aTypeDeclaration;
		loader = aJavaTypeLoader;
		jp = loader.getProject();
		owner = aParentType;
		setSourceId(sourceId);
		// Make sure that there is a top level
		TopLevel tl = aTypeDeclaration.getAST().getTopLevel();
		// The package name is read from the top level, so a declaration whose AST has none is
		// rejected with IllegalArgumentException.
		if (tl == null)
		{
			throw new IllegalArgumentException(aTypeDeclaration
					+ " must be part of a complete ast");
		}
		packageName = "";
		PackageDeclaration pd = tl.getPackage();
		if (pd != null)
		{
			packageName = StringUtilities.removeSpaces(pd.getPackageName()
					.getName());
		}
		tl.getAST();

		if (aParentType == null)
		{
			// Construct the qualified name
			String qn = packageName.length() == 0 ? aTypeDeclaration.getName()
					.getName() : (packageName + "." + aTypeDeclaration
					.getName().getName());
			qualifiedName = TypeName.getTypeName(qn);
		}
		else
		{
			qualifiedName = TypeName.getTypeName(aParentType
					.getQualifiedName().getType()
					+ "." + aTypeDeclaration.getName().getName());
		}
		// Construct the simple name
		name = aTypeDeclaration.getName().getName();
	}

	public int getSourceType()
	{
		return JavaTypeLoader.SOURCE_JAVA;
	}

	public boolean isAnonymousClass()
	{
		return fieldIsAnonymousClass;
	}

	/**
	 * Uses the project's symbol table for the declaration's AST.
	 */
	protected void populate(TypeDeclaration aTypeDeclaration)
	{
		populate(aTypeDeclaration, loader.getProject()
				.getAugmentedSymbolTable(aTypeDeclaration.getAST()));
	}

	/**
	 * Adds a child JavaFile through getJavaFile for each non-empty nested declaration and keeps
	 * any list already present; the children are not populated here.
	 */
	private void collectNestedTypes(TypeBody aCollection)
	{
		nestedTypes = (nestedTypes == null) ? new ArrayList()
				: nestedTypes;
		notifyCompletion(1);
		List types = aCollection.getNestedTypes();
		if (types != null)
		{
			for (Iterator anIterator = types.iterator(); anIterator.hasNext();)
			{
				TypeDeclaration type = (TypeDeclaration) anIterator.next();
				if (type.isEmpty())
				{
					// Discard Empty Type Declarations
					continue;
				}

				JavaFile nestedJavaFile = getJavaFile(type);

				nestedTypes.add(nestedJavaFile);
			}
		}
	}

	/**
	 * resolved is set before any work is done. A resolve call that reaches this type again while
	 * its population is still running therefore returns at once instead of recursing.
	 */
	protected void populate(TypeDeclaration aTypeDeclaration,
			AugmentedSymbolTable aAugmentedSymbolTable)
	{
		if (resolved)
		{
			return;
		}
		resolved = true;
		// Member types of an interface gain PUBLIC and STATIC, which the Java language gives them
		// implicitly.
		modifiers = aTypeDeclaration.modifiers()
				| ((owner != null && owner.isInterface()) ? (Modifier.PUBLIC | Modifier.STATIC)
						: 0);
		superclass = getSuperClass(aTypeDeclaration.superclass(),
				aAugmentedSymbolTable);
		superInterfaces = getSuperInterfaces(aTypeDeclaration
				.superInterfaces(), aAugmentedSymbolTable);
		populate(aAugmentedSymbolTable);
	}

	/**
	 * Loads the supertypes named in superclass and superInterfaces, records problems, and passes
	 * the loaded types on to the final populate step. A null superclass, which getSuperClass
	 * returns for java.lang.Object itself, skips the superclass part.
	 */
	protected void populate(AugmentedSymbolTable aAugmentedSymbolTable)
	{
		JavaType superClass = null;
		if (superclass != null)
		{
			String cn = superclass.getTypeNameAsString();
			// A superclass named with this type's own name and a dot is one of its own nested
			// types, as when p.A extends p.A.B. It is reported, replaced by Object, and Object is
			// then loaded.
			if (cn.startsWith(this.getQualifiedName().getTypeNameAsString()
					+ "."))
			{
				System.err.println("Circular Type Hierarchy involving "
						+ this.getQualifiedName() + " and " + cn);
				createProblem(TypeLoadingProblem.SUPER_CLASS_TYPE_CIRCULAR_LOADING_FAILURE, superclass);
				// Set the Super Class to Object Since it creates a circular
				// dependency
				superclass = TypeName.OBJECT;
			}
			try
			{
				superClass = loader.getJavaType(superclass);

				// A null result is only recorded; superClass stays null, so the resolution context
				// has no superclass symbol map.
				if (superClass == null)
				{
					createProblem(TypeLoadingProblem.SUPER_CLASS_TYPE_LOADING_FAILURE, superclass);
				}
				else
				{
					for (Iterator anIterator = superClass.getProblems()
							.iterator(); anIterator.hasNext();)
					{
						TypeLoadingProblem tlp = (TypeLoadingProblem) anIterator
								.next();
						// A problem of category 1004 on the loaded superclass is turned into the
						// circular exception and handled by the catch below.
						if (tlp.getCategory() == 1004)
						{
							throw new CircularJavaTypeLoaderException(
									"Super class has circular type loading error");
						}
					}
					// A superclass under the same top-level owner is resolved first, so it is
					// populated before its symbol map is read for this type's context.
					if (inSameCompilationUnit(superClass))
					{
						resolve((JavaFile) superClass, aAugmentedSymbolTable);
					}
				}
			}
			catch (CircularJavaTypeLoaderException ce)
			{
				// The problem is attached with the original superclass name before superclass is
				// overwritten with Object.
				System.err.println(ce.getMessage());

				createProblem(TypeLoadingProblem.SUPER_CLASS_TYPE_CIRCULAR_LOADING_FAILURE, superclass);
				// Replace the extends with Java.lang.Object so that further
				// problems/resolutions can be done
				superclass = TypeName.OBJECT;
				try
				{
					superClass = loader.getJavaType(superclass);
				}
				catch (JavaTypeLoaderException e)
				{
					// Object is expected to always be found
					System.err.println(e.getMessage());
				}
			}
			catch (JavaTypeLoaderException tle)
			{
				// Any other loading failure keeps the declared superclass name and leaves
				// superClass null.
				System.err.println(tle.getMessage());
				createProblem(TypeLoadingProblem.SUPER_CLASS_TYPE_LOADING_FAILURE, superclass);
			}
		}
		// superIntfs runs parallel to superInterfaces; an entry stays null when its interface is
		// self-nested, fails to load, throws, or is circular.
		JavaType[] superIntfs = new JavaType[superInterfaces.length];
		for (int i = 0; i < superInterfaces.length; i++)
		{
			try
			{
				String intfName = superInterfaces[i].getTypeNameAsString();
				// Same self-nesting test as for the superclass, but the interface is dropped by
				// nulling its entry rather than replaced.
				if (intfName.startsWith(this.getQualifiedName()
						.getTypeNameAsString()
						+ "."))
				{
					System.err.println("Circular Type Hierarchy involving "
							+ this.getQualifiedName() + " and " + intfName);
					createProblem(TypeLoadingProblem.SUPER_INTERFACE_TYPE_CIRCULAR_LOADING_FAILURE, superInterfaces[i]);
					// Remove this interface so resolution can still continue
					superInterfaces[i] = null;
					continue;
				}
				superIntfs[i] = loader
						.getJavaType(superInterfaces[i]);

				if (superIntfs[i] == null)
				{
					createProblem(TypeLoadingProblem.SUPER_INTERFACE_TYPE_LOADING_FAILURE, superInterfaces[i]);
				}
				else
				{
					for (Iterator anIterator = superIntfs[i].getProblems()
							.iterator(); anIterator.hasNext();)
					{
						TypeLoadingProblem tlp = (TypeLoadingProblem) anIterator
								.next();
						// Category 1006 on a loaded interface is handled by the catch below, which
						// nulls both parallel entries.
						if (tlp.getCategory() == 1006)
						{
							throw new CircularJavaTypeLoaderException(
									"Super interface has circular type loading error");
						}
					}
					if (inSameCompilationUnit(superIntfs[i]))
					{
						resolve((JavaFile) superIntfs[i],
								aAugmentedSymbolTable);
					}
				}
			}
			catch (CircularJavaTypeLoaderException ce)
			{
				System.err.println(ce.getMessage());
				createProblem(TypeLoadingProblem.SUPER_INTERFACE_TYPE_CIRCULAR_LOADING_FAILURE, superInterfaces[i]);
				superInterfaces[i] = null;
				superIntfs[i] = null;
			}
			catch (JavaTypeLoaderException tle)
			{
				System.err.println(tle.getMessage());
				createProblem(TypeLoadingProblem.SUPER_INTERFACE_TYPE_LOADING_FAILURE, superInterfaces[i]);
			}
		}
		notifyCompletion(0);
		populate(superClass, superIntfs, aAugmentedSymbolTable);
	}

	/**
	 * Delegates to the given type's resolve with this type's symbol table.
	 */
	protected void resolve(JavaFile aJavaFile,
			AugmentedSymbolTable anAugmentedSymbolTable)
	{
		aJavaFile.resolve(anAugmentedSymbolTable);
	}

	/**
	 * Two types count as being in the same compilation unit when each one's owner chain ends at
	 * equal types.
	 */
	private boolean inSameCompilationUnit(JavaType aJavaType)
	{

		// Top level type enclosing this type
		JavaTypeMember baseTopLevelType = getTopLevelOwnerType(this);

		// Top level type enclosing the type in question
		JavaType requestTopLevelType = getTopLevelOwnerType(aJavaType);

		if (baseTopLevelType == null || requestTopLevelType == null)
			return false;
		return baseTopLevelType.equals(requestTopLevelType);
	}

	/**
	 * Follows getOwnerType until it is null, so p.A.B.C gives p.A; a type with no owner returns
	 * itself.
	 */
	private JavaType getTopLevelOwnerType(JavaType aJavaType)
	{
		while (aJavaType.getOwnerType() != null)
			aJavaType = aJavaType.getOwnerType();
		return aJavaType;
	}

	/**
	 * An anonymous class takes its superclass from the instantiated type name and declares no
	 * interfaces.
	 */
	protected void populate(ClassInstanceCreation aCic,
			AugmentedSymbolTable aAugmentedSymbolTable)
	{
		superclass = getSuperClass(aCic.getType(),
				aAugmentedSymbolTable);
		superInterfaces = new TypeName[0];
		populate(aAugmentedSymbolTable);
	}

	/**
	 * The context must be built while fieldTypeBody is still set, since getNestedTypeNames and the
	 * resolve methods read it. Nested types are resolved before this type's own methods, fields
	 * and constructors.
	 */
	protected void populate(JavaType aSuperClass, JavaType[] aSuperInterfaces,
			AugmentedSymbolTable aAugmentedSymbolTable)
	{
		ResolutionContext rc = getResolutionContext(aSuperClass,
				aSuperInterfaces, aAugmentedSymbolTable);
		nestedTypes = (nestedTypes == null) ? new ArrayList()
				: nestedTypes;
		resolveNestedTypes(rc, nestedTypes);
		methods = resolveMethods(rc);
		fields = resolveFields(rc);
		constructors = resolveConstructors(rc);
		// The type body is no longer needed once everything is resolved
		fieldTypeBody = null;
	}

	/**
	 * The owner and the loaded supertypes may each be null; the context then skips their symbol
	 * maps.
	 */
	protected ResolutionContext getResolutionContext(JavaType aSuperClass,
			JavaType[] aSuperInterfaces,
			AugmentedSymbolTable aAugmentedSymbolTable)
	{
		String[] nestedTypeNames = getNestedTypeNames();
		return new ResolutionContext(this.owner, aSuperClass,
				aSuperInterfaces, nestedTypeNames, aAugmentedSymbolTable,
				loader);
	}

	/**
	 * A missing extends clause means Object, except for Object itself, which gets null.
	 */
	private TypeName getSuperClass(Name aSuperClassName,
			AugmentedSymbolTable aSymbolTable)
	{
		if (aSuperClassName == null)
		{
			if (this.getQualifiedName().equals(TypeName.OBJECT))
			{
				return null;
			}
			else
			{
				return TypeName.OBJECT;
			}
		}
		return getSuperClass(aSuperClassName.getName(), aSymbolTable);
	}

	/**
	 * Qualifies the name with qualify. No match records NAME_RESOLUTION_FAILURE and keeps the name
	 * as written; several matches record NAME_RESOLUTION_AMBIGUOUS and use the first.
	 */
	protected TypeName getSuperClass(String aSuperClassName,
			AugmentedSymbolTable aSymbolTable)
	{
		List qualifiedResult = qualify(aSuperClassName, aSymbolTable);
		String superClassNameString = null;
		if (qualifiedResult.size() == 0)
		{
			createProblem(TypeLoadingProblem.NAME_RESOLUTION_FAILURE, TypeName.getTypeName(aSuperClassName));
			superClassNameString = aSuperClassName;
		}
		else
		{
			if (qualifiedResult.size() > 1)
			{
				// Inform user of potential problem
				createProblem(TypeLoadingProblem.NAME_RESOLUTION_AMBIGUOUS, TypeName.getTypeName(aSuperClassName));
			}
			superClassNameString = qualifiedResult.get(0).toString();
		}
		return superClassNameString == null ? null : TypeName
				.getTypeName(superClassNameString);
	}

	/**
	 * Tries ever longer dotted prefixes; for a.b.C.D these are a, a.b, a.b.C and so on. For each
	 * prefix it checks, in order, a type known to the loader, then type symbols in this type's map
	 * for the same compilation unit, then the symbol table. The first prefix with any match
	 * returns, with the remaining tokens appended to each result. An empty list means nothing
	 * matched.
	 */
	protected List qualify(String aName, AugmentedSymbolTable aSymbolTable)
	{
		String[] tokens = StringUtilities.tokenize(aName);
		String encountered = null;
		SymbolMap fileScopeMap = this.getSymbolMap();
		List matches = null;
		for (int i = 0; i < tokens.length; i++)
		{
			if (encountered != null)
			{
				encountered += "." + tokens[i];
			}
			else
			{
				encountered = tokens[i];
			}
			if (loader.doesTypeExist(encountered))
			{
				// A simple non-primitive name is only taken as is in the
				// default package
				boolean isQualified = true;
				// A simple non-primitive name that the loader knows is taken as qualified only
				// when this type is in the default package; in a named package it falls through to
				// the symbol lookups.
				if (encountered.indexOf('.') == -1
						&& !TypeName.getTypeName(encountered)
								.isPrimitiveType())
				{
					isQualified = getPackage().length() == 0;
				}
				if (isQualified)
				{
					String stuffToAdd = "";
					for (int k = i + 1; k < tokens.length; k++)
					{
						stuffToAdd += "." + tokens[k];
					}
					ArrayList qualifiedNames = new ArrayList(1);
					qualifiedNames.add(encountered + stuffToAdd);
					return qualifiedNames;
				}
			}
			matches = fileScopeMap.getSymbols(encountered, Symbol.TYPE | Symbol.IN_SAME_COMPILATION_UNIT);
			if (matches.size() == 0)
			{
				// The symbol table is consulted only when this type's own map has no type of that
				// name in the same compilation unit.
				matches = aSymbolTable.getSymbols(encountered, Symbol.TYPE, -1);
			}
			if (matches.size() != 0)
			{
				String stuffToTack = "";
				for (int k = i + 1; k < tokens.length; k++)
				{
					stuffToTack += "." + tokens[k];
				}
				// For example, Map.Entry with one symbol whose qualified name is java.util.Map
				// gives java.util.Map.Entry.
				List l = new ArrayList(matches.size());
				for (Iterator anIterator = matches.iterator(); anIterator
						.hasNext();)
				{
					Symbol sym = (Symbol) anIterator.next();
					String resolvedHead = sym.getQualifiedName();
					l.add(resolvedHead + stuffToTack);
				}
				return l;
			}
		}
		return Collections.EMPTY_LIST;
	}

	/**
	 * The result is parallel to the declared list; a null list gives an empty array.
	 */
	private TypeName[] getSuperInterfaces(List superInterfaces,
			AugmentedSymbolTable aSymbolTable)
	{
		if (superInterfaces == null)
		{
			return new TypeName[0];
		}
		TypeName[] result = new TypeName[superInterfaces.size()];
		int i = 0;
		for (Iterator anIterator = superInterfaces.iterator(); anIterator
				.hasNext();)
		{
			Name n = (Name) anIterator.next();
			String superIntfName = getSuperInterfaceName(n.getName(),
					aSymbolTable);
			TypeName intfName = superIntfName == null ? null
					: TypeName.getTypeName(superIntfName);
			result[i++] = intfName;
		}
		return result;
	}

	/**
	 * Same rules as getSuperClass(String, ...), but it returns the plain string.
	 */
	protected String getSuperInterfaceName(String aSuperInterfaceName,
			AugmentedSymbolTable aSymbolTable)
	{
		List qualifiedResult = qualify(aSuperInterfaceName, aSymbolTable);
		String superInterfaceNameString = null;
		if (qualifiedResult.size() == 0)
		{
			createProblem(TypeLoadingProblem.NAME_RESOLUTION_FAILURE, TypeName.getTypeName(aSuperInterfaceName));
			superInterfaceNameString = aSuperInterfaceName;
		}
		else
		{
			if (qualifiedResult.size() > 1)
			{
				// Inform user of potential problem
				createProblem(TypeLoadingProblem.NAME_RESOLUTION_AMBIGUOUS, TypeName.getTypeName(aSuperInterfaceName));
			}
			superInterfaceNameString = qualifiedResult.get(0).toString();
		}
		return superInterfaceNameString;
	}

	/**
	 * One entry per nested declaration, in order, each the qualified name plus a dot and the
	 * simple name. An empty declaration gets an empty string, which can never pass locateIn's
	 * dot-prefixed suffix test.
	 */
	protected String[] getNestedTypeNames()
	{
		List nestedTypes = fieldTypeBody.getNestedTypes();
		if (nestedTypes == null)
		{
			return new String[0];
		}
		String result = this.getQualifiedName() + ".";
		String[] nestedTypeArray = new String[nestedTypes.size()];
		int i = 0;
		for (Iterator anIterator = nestedTypes.iterator(); anIterator.hasNext();)
		{
			TypeDeclaration td = (TypeDeclaration) anIterator.next();
			if (td.isEmpty())
			{
				// Empty type declarations get an empty name
				nestedTypeArray[i++] = "";
				continue;
			}

			nestedTypeArray[i++] = result + td.getName().getName();
		}
		return nestedTypeArray;
	}

	/**
	 * Populates each nested JavaFile with this type's symbol table; types already resolved return
	 * at once.
	 */
	protected void resolveNestedTypes(ResolutionContext aRC, List aTypeList)
	{
		for (Iterator anIterator = aTypeList.iterator(); anIterator.hasNext();)
		{
			JavaFile jf = (JavaFile) anIterator.next();
			jf.resolve(aRC.augmentedSymbolTable);
		}
	}

	/**
	 * The child's owner is this, so the child defers its population.
	 */
	protected JavaFile getJavaFile(TypeDeclaration aTypeDeclaration)
	{
		return new JavaFile(this, aTypeDeclaration, loader);
	}

	/**
	 * One Method per declared method, in order; a null list gives the immutable
	 * Collections.EMPTY_LIST.
	 */
	protected List resolveMethods(ResolutionContext aRC)
	{
		List declaredMethods = fieldTypeBody.getMethods();
		if (declaredMethods == null)
		{
			return Collections.EMPTY_LIST;
		}
		List methodsList = new ArrayList(declaredMethods.size());
		for (Iterator anIterator = declaredMethods.iterator(); anIterator
				.hasNext();)
		{
			MethodDeclaration methodDeclaration = (MethodDeclaration) anIterator
					.next();
			methodsList.add(createMethod(methodDeclaration, aRC));
		}
		return methodsList;
	}

	/**
	 * With no declared constructors, a single default constructor from createDefaultConstructor is
	 * returned in a fixed-size list.
	 */
	protected List resolveConstructors(ResolutionContext aRC)
	{
		List declaredConstructors = fieldTypeBody.getConstructors();
		if (declaredConstructors == null || declaredConstructors.size() == 0)
		{
			return Arrays.asList(new Constructor[] { createDefaultConstructor() });
		}
		List constructorList = new ArrayList(declaredConstructors.size());
		for (Iterator anIterator = declaredConstructors.iterator(); anIterator
				.hasNext();)
		{
			MethodDeclaration constructor = (MethodDeclaration) anIterator
					.next();
			constructorList.add(createConstructor(constructor, aRC));
		}
		return constructorList;
	}

	/**
	 * One declaration can hold several variables, so one Field is made per fragment: int a, b[];
	 * gives a as int and b as int with one array dimension.
	 */
	protected List resolveFields(ResolutionContext aRC)
	{
		List declaredFields = fieldTypeBody.getFields();
		if (declaredFields == null)
		{
			return Collections.EMPTY_LIST;
		}
		List fieldList = new ArrayList();
		for (Iterator anIterator = declaredFields.iterator(); anIterator
				.hasNext();)
		{
			FieldDeclaration declaredField = (FieldDeclaration) anIterator.next();
			for (Iterator fragments = declaredField
					.getVariableDeclarationFragments().iterator(); fragments
					.hasNext();)
			{
				VariableDeclarationFragment fragment = (VariableDeclarationFragment) fragments
						.next();
				fieldList.add(createField(declaredField, fragment, aRC));
			}
		}
		return fieldList;
	}

	/**
	 * Array types never fill constructors, so this installs an empty list and returns an empty
	 * array; the other array getters below use the same fallback.
	 */
	public Constructor[] getConstructors()
	{
		if (constructors == null)
		{
			constructors = new ArrayList(0);
		}
		return (Constructor[]) constructors
				.toArray(new Constructor[constructors.size()]);
	}

	public JavaTypeMember[] getDeclaredMembers()
	{
		return null;
	}

	public String getDisplayName()
	{
		return name;
	}

	public Field[] getFields()
	{
		if (fields == null)
		{
			fields = new ArrayList(0);
		}
		return (Field[]) fields.toArray(new Field[fields.size()]);
	}

	public TypeName[] getImplementedInterfaces()
	{
		return superInterfaces;
	}

	public Method[] getMethods()
	{
		if (methods == null)
		{
			methods = new ArrayList(0);
		}
		return (Method[]) methods.toArray(new Method[methods.size()]);
	}

	public String getName()
	{
		return name;
	}

	public JavaType[] getNestedTypes()
	{
		if (nestedTypes == null)
		{
			nestedTypes = new ArrayList(0);
		}
		return (JavaType[]) nestedTypes
				.toArray(new JavaType[nestedTypes.size()]);
	}

	public JavaType getOwnerType()
	{
		return owner;
	}

	public String getPackage()
	{
		return packageName;
	}

	public TypeName getParent()
	{
		return owner == null ? null : owner.getQualifiedName();
	}

	public TypeName getQualifiedName()
	{
		return qualifiedName;
	}

	public TypeName getSuperClassName()
	{
		return superclass;
	}

	public int getArrayDimensions()
	{
		return fieldArrayDimensions;
	}

	public boolean isArray()
	{
		return fieldIsArray;
	}

	public int modifiers()
	{
		return modifiers;
	}

	/**
	 * The context resolves the return type from its written name. Its dimensions are the declared
	 * ones plus any written after the parameter list, so int[] f()[] gets 2. Missing throws or
	 * parameter lists become empty arrays.
	 */
	protected Method createMethod(MethodDeclaration aMethodDeclaration,
			ResolutionContext aRC)
	{
		String methodName = aMethodDeclaration.getName().getName();
		Type returnType = aMethodDeclaration.getReturnType();
		TypeName type = aRC.getTypeName(returnType.getName().getName());
		if (type != null)
		{
			type = TypeName.getTypeName(type, returnType.getDimensions()
					+ aMethodDeclaration.getExtraReturnTypeArrayDims());
		}
		List ethrws = aMethodDeclaration.getThrownExceptions();
		TypeName[] exceptions = null;
		if (ethrws != null)
		{
			exceptions = new TypeName[ethrws.size()];
			int i = 0;
			for (Iterator anIterator = ethrws.iterator(); anIterator.hasNext();)
			{
				Name element = (Name) anIterator.next();
				String exc = element.getName();
				exceptions[i++] = aRC.getTypeName(exc);
			}
		}
		else
		{
			exceptions = new TypeName[0];
		}

		List params = aMethodDeclaration.getParameters();
		Parameter[] paramsArray = null;
		if (params != null)
		{
			int i = 0;
			paramsArray = new Parameter[params.size()];
			for (Iterator anIterator = params.iterator(); anIterator.hasNext();)
			{
				SingleVariableDeclaration svd = (SingleVariableDeclaration) anIterator
						.next();
				paramsArray[i++] = createParameter(svd, aRC);
			}
		}
		else
		{
			paramsArray = new Parameter[0];
		}
		return new MethodImpl(methodName, type, paramsArray,
				aMethodDeclaration.modifiers(), exceptions, this);
	}

	/**
	 * Like createMethod, but the return type is this type's qualified name and it has no return
	 * dimensions.
	 */
	Constructor createConstructor(MethodDeclaration aConstructor,
			ResolutionContext aRC)
	{

		String constructorName = aConstructor.getName().getName();
		TypeName returnType = this.getQualifiedName();

		List ethrws = aConstructor.getThrownExceptions();
		TypeName[] exceptions = null;
		if (ethrws != null)
		{
			exceptions = new TypeName[ethrws.size()];
			int i = 0;
			for (Iterator anIterator = ethrws.iterator(); anIterator.hasNext();)
			{
				Name element = (Name) anIterator.next();
				exceptions[i++] = aRC.getTypeName(element.getName());
			}
		}
		else
		{
			exceptions = new TypeName[0];
		}

		List params = aConstructor.getParameters();
		Parameter[] paramsArray = null;
		if (params != null)
		{
			int i = 0;
			paramsArray = new Parameter[params.size()];
			for (Iterator anIterator = params.iterator(); anIterator.hasNext();)
			{
				SingleVariableDeclaration svd = (SingleVariableDeclaration) anIterator
						.next();
				paramsArray[i++] = createParameter(svd, aRC);
			}
		}
		else
		{
			paramsArray = new Parameter[0];
		}
		return new ConstructorImpl(constructorName, returnType, paramsArray,
				aConstructor.modifiers(), exceptions, this);
	}

	/**
	 * Dimensions add the type's own to those written after the parameter name, so String[] args[]
	 * gives 2.
	 */
	Parameter createParameter(SingleVariableDeclaration aSingleParameter,
			ResolutionContext aRC)
	{
		String parameterName = aSingleParameter.getName().getName();
		TypeName type = aRC.getTypeName(aSingleParameter.getType().getName()
				.getName());
		if (type != null)
		{
			type = TypeName.getTypeName(type.getType(), aSingleParameter
					.getType().getDimensions()
					+ aSingleParameter.getExtraArrayDims());
		}
		boolean isFinal = Modifier.isFinal(aSingleParameter.modifiers());
		return new ParameterImpl(parameterName, type, isFinal);
	}

	/**
	 * Uses the declaration's shared base type and modifiers with the fragment's own extra
	 * dimensions.
	 */
	protected Field createField(FieldDeclaration aField,
			VariableDeclarationFragment aFragment, ResolutionContext aRC)
	{
		Type baseType = aField.getBaseType();
		TypeName type = aRC
				.getTypeName(baseType.getName().getName());
		type = TypeName.getTypeName(type, baseType.getDimensions()
				+ aFragment.getExtraArrayDims());
		String fieldName = aFragment.getName().getName();
		return new FieldImpl(fieldName, type, aField.modifiers(), this);
	}

	/**
	 * Turns a written type name into a qualified one inside a type, using the nested type names,
	 * the symbol maps of the owner and supertypes, the symbol table and the loader. A null owner,
	 * superclass or interface leaves its map null, and that map is skipped during lookup.
	 */
	public static class ResolutionContext
	{
		private SymbolMap ownerSymbolMap;
		private SymbolMap superClassSymbolMap;
		private SymbolMap[] superIntfsSymbolMap;
		private String[] nestedTypes;
		private AugmentedSymbolTable augmentedSymbolTable;
		private JavaTypeLoader fieldTypeLoader;

		public ResolutionContext(JavaType aParentType, JavaType aSuperClass,
				JavaType[] theSuperInterfaces, String[] theNestedTypes,
				AugmentedSymbolTable aSymbolTable,
				JavaTypeLoader aRequestor)
		{
			nestedTypes = theNestedTypes;
			augmentedSymbolTable = aSymbolTable;
			fieldTypeLoader = aRequestor;
			ownerSymbolMap = aParentType != null ? aParentType.getSymbolMap()
					: null;

			superClassSymbolMap = aSuperClass != null ? aSuperClass
					.getSymbolMap() : null;

			superIntfsSymbolMap = new SymbolMap[theSuperInterfaces.length];
			for (int i = 0; i < theSuperInterfaces.length; i++)
			{
				superIntfsSymbolMap[i] = theSuperInterfaces[i] != null ? theSuperInterfaces[i]
						.getSymbolMap()
						: null;
			}
		}

		public AugmentedSymbolTable getAugmentedSymbolTable()
		{
			return augmentedSymbolTable;
		}

		/**
		 * The first token is looked up in order: nested type names, the owner's map, the
		 * superclass's map, each interface's map, and then the symbol table; the first hit is
		 * returned with the remaining tokens appended. If the first token matches nothing, later
		 * tokens extend a dotted prefix that is checked with the loader, so java.util.Map.Entry
		 * succeeds at java.util.Map. If nothing matches, the name comes back as written.
		 */
		public TypeName getTypeName(String aTypeName)
		{
			String[] tokens = StringUtilities.tokenize(aTypeName);
			String contend = null;
			TypeName match = null;
			for (int i = 0; i < tokens.length; i++)
			{
				if (contend == null)
				{
					String nestedMatch = locateIn(tokens[i], nestedTypes);
					if (nestedMatch != null)
					{
						return TypeName.getTypeName(concat(nestedMatch,
								aTypeName, tokens, i));
					}
					if (ownerSymbolMap != null)
					{
						match = getTypeName(ownerSymbolMap.getSymbols(tokens[i],
								68), tokens[i]);
						if (match != null)
						{
							return TypeName.getTypeName(concat(match.getType(),
									aTypeName, tokens, i));
						}
					}

					if (superClassSymbolMap != null)
					{
						match = getTypeName(superClassSymbolMap.getSymbols(
								tokens[i], 4), tokens[i]);
						if (match != null)
						{
							return TypeName.getTypeName(concat(match.getType(),
									aTypeName, tokens, i));
						}
					}

					for (int j = 0; j < superIntfsSymbolMap.length; j++)
					{
						if (superIntfsSymbolMap[j] != null)
						{
							match = getTypeName(superIntfsSymbolMap[j]
									.getSymbols(tokens[i], Symbol.TYPE),
									tokens[i]);
							if (match != null)
							{
								return TypeName.getTypeName(concat(
										match.getType(), aTypeName, tokens, i));
							}
						}
					}

					match = getTypeName(augmentedSymbolTable.getSymbols(
							tokens[i], 4, -1), tokens[i]);
					if (match != null)
					{
						return TypeName.getTypeName(concat(match.getType(),
								aTypeName, tokens, i));
					}

					contend = tokens[i];
				}
				else
				{
					contend += "." + tokens[i];
					if (fieldTypeLoader.doesTypeExist(contend))
					{
						return TypeName.getTypeName(concat(contend, aTypeName,
								tokens, i));
					}
				}
			}
			return TypeName.getTypeName(aTypeName);
		}

		/**
		 * Uses the first symbol's type and ignores the rest. An empty list gives null, so the
		 * caller tries the next source.
		 */
		private TypeName getTypeName(List aCollection, String aTypeName)
		{
			if (aCollection.size() > 0)
			{
				if (aCollection.size() > 1)
				{
					// Ambiguous type name; the first match is used
				}
				return ((Symbol) aCollection.get(0)).getType();
			}
			return null;
		}

		/**
		 * Appends the tokens after aLevel to aRoot with dots; root p.A.Inner, tokens Inner and X,
		 * and level 0 give p.A.Inner.X.
		 */
		private String concat(String aRoot, String aTypeName, String[] aTokens,
				int aLevel)
		{
			StringBuffer result = new StringBuffer(aRoot);
			int i = aLevel + 1;
			while (i < aTokens.length)
			{
				result.append(".").append(aTokens[i++]);
			}
			return result.toString();
		}

		private String concat(TypeName aTypeName, String aRoot,
				String[] aTypeComponents, int aCurrIndex)
		{
			return concat(aTypeName.getType(), aRoot, aTypeComponents,
					aCurrIndex);
		}

		/**
		 * Matches on a dot plus the name, so Entry finds p.A.Entry but not p.A.MyEntry; it returns
		 * the first such entry, or null when none matches.
		 */
		private String locateIn(String aTypeName, String[] aTypes)
		{
			String temp = "." + aTypeName;
			for (int i = 0; i < aTypes.length; i++)
			{
				if (aTypes[i].endsWith(temp))
				{
					return aTypes[i];
				}
			}
			return null;
		}

	}

}
