package com.melnotec.util.java.parser.ast;

import com.melnotec.util.java.impl.DefaultProblem;
import com.melnotec.util.java.parser.util.Range;

/**
 * A Semantic problem with compilation unit.
 * 
 */
public class SemanticProblem extends DefaultProblem {

	/**
	 * A non-static field is referenced from a static context.
	 */
	public static final int NON_STATIC_FIELD_FROM_STATIC_INVOCATION = 101;

	/**
	 * Local variables in methods or initializers must be final if accessed by
	 * inner classes.
	 */
	public static final int OUTER_LOCAL_MUST_BE_FINAL = 102;

	/**
	 * Instance fields cannot be referenced in a constructor in a class that has
	 * a super class. Non-static fields, methods, or this cannot be referenced
	 * in a static context.
	 */
	public static final int INSTANCE_FIELD_IN_CONSTRUCTOR_INVOCATION = 103;

	/**
	 * Redefining a local variable
	 */
	public static final int REDEFINED_LOCAL = 104;

	/**
	 * Redefining an argument
	 */
	public static final int REDEFINED_ARGUMENT = 105;

	/**
	 * Should return non void value
	 */
	public static final int SHOULD_RETURN_VALUE = 106;

	/**
	 * Void methods or static initializers cannot return values.
	 */
	public static final int VOID_METHOD_RETURNS_VALUE = 107;

	/**
	 * The constructor of type ctor, is not permitted to return a value
	 */
	public static final int CONSTRUCTOR_RETURNS_VALUE = 108;

	/**
	 * Cannot return in initializer
	 */
	public static final int CANNOT_RETURN_IN_INITIALIZER = 109;

	/**
	 * void methods cannot have return values
	 */
	public static final int METHOD_RETURNS_VOID = 110;

	/**
	 * The method dummy() attempts to return a value of type XXX. This is
	 * incompatible with its declared return type YYY
	 */
	public static final int INCOMPATIBLE_RETURN_TYPE = 111;

	/**
	 * Methods cannot return an array of void (void [])
	 */
	public static final int METHOD_RETURNS_VOID_ARRAY = 112;

	/**
	 * Fields, local variables, method parameters, exception handler parameters
	 * cannot be initialized to void values
	 */
	public static final int TYPE_CANNONT_BE_VOID = 113;

	/**
	 * Array containing void values cannot be created
	 */
	public static final int TYPE_CANNONT_BE_VOID_ARRAY = 114;

	/**
	 * XXX modifier(s) not allowed here
	 */
	public static final int ILLEGAL_MODIFIER = 115;

	/**
	 * The modifier final is already set
	 */
	public static final int DUPLICATE_MODIFIER = 116;

	/**
	 * The modifiers static and final cannot both be set
	 */
	public static final int ILLEGAL_MODIFIER_COMBINATION = 117;

	/**
	 * abstract and final cannot both be set
	 */
	public static final int ILLEGAL_MODIFIER_COMBINATION_ABSTRACT = 118;

	/**
	 * The accessibility modifiers public, private and protected are mutually
	 * exclusive
	 */
	public static final int ILLEGAL_MODIFIER_COMBINATION_VISIBILITY = 119;

	/**
	 * Cannot use volatile together with final
	 */
	public static final int ILLEGAL_MODIFIER_COMBINATION_VOLATILE_FINAL = 120;

	/**
	 * Modifier strictfp is not guaranteed to be effective, because native
	 * methods may not respect it
	 */
	public static final int ILLEGAL_MODIFIER_COMBINATION_NATIVE_STRICT = 121;

	/**
	 * The parameter of a catch clause must derive from java.lang.Throwable
	 */
	public static final int CATCH_ARGUMENT_MUST_BE_THROWABLE_SUB_CLASS = 122;

	/**
	 * Anonymous class cannot extend final class MyClass
	 */
	public static final int ANONYMOUS_CLASS_CANNOT_EXTEND_FINAL_CLASS = 123;

	/**
	 * Incompatible operands for the operator, first type is XXX , second is YYY
	 */
	public static final int INCOMPATIBLE_TYPES_IN_EQUALITY_OPERATOR = 124;

	/**
	 * The type of the expression must be numeric or boolean
	 */
	public static final int INVALID_TYPE_IN_EQUALITY_OPERATOR = 125;

	/**
	 * Incompatible operands for the operator
	 */
	public static final int INCOMPATIBLE_TYPES_IN_BITWISE_OPERATOR = 126;

	/**
	 * The operand types for the operator must be numeric or boolean
	 */
	public static final int INVALID_TYPE_IN_BITWISE_OPERATOR = 127;

	/**
	 * Cannot instantiate the type XXX
	 */
	public static final int INVALID_CLASS_INSTANTIATION = 128;

	/**
	 * Cannot instantiate interface XXX
	 */
	public static final int INVALID_CLASS_INSTANTIATION_INTERFACE = 129;

	/**
	 * Cannot instantiate abstract class XXX
	 */
	public static final int INVALID_CLASS_INSTANTIATION_ABSTRACT = 130;

	/**
	 * Statement expected
	 */
	public static final int EMPTY_STATEMENT = 131;

	/**
	 * A non-abstract method must have a body
	 */
	public static final int METHOD_REQUIRES_BODY = 132;

	/**
	 * A method of an interface must not have a body
	 */
	public static final int INTERFACE_METHOD_HAS_BODY = 133;

	/**
	 * This method has a constructor name
	 */
	public static final int METHOD_WITH_CONSTRUCTOR_NAME = 134;

	/**
	 * Unhandled exception type XXX
	 * 
	 * Exception XXX is never thrown in the body of the corresponding try
	 * statement
	 */
	public static final int INCOMPATIBLE_EXCEPTION_TYPE_IN_THROWS = 135;

	/**
	 * Final methods cannot be overridden
	 */
	public static final int FINAL_METHOD_CANNOT_BE_OVERRIDDEN = 136;

	/**
	 * The method method(int) from the type T cannot be overridden
	 * 
	 * The method XXX cannot override a method which is not in scope
	 */
	public static final int OVERRIDING_NON_VISIBLE_METHOD = 137;

	/**
	 * Overriding methods should be at least as visible as the one they override
	 */
	public static final int METHOD_REDUCES_VISIBILITY = 138;

	/**
	 * The return type is incompatible with XXX.XXX()
	 */
	public static final int OVERRIDING_METHOD_MUST_HAVE_SAME_RETURN_TYPE = 139;

	/**
	 * Cannot override a static method
	 */
	public static final int CANNOT_OVERRIDE_A_STATIC_METHOD_WITH_AN_INSTANCE_METHOD = 140;

	/**
	 * Cannot hide an instance method with a static method
	 */
	public static final int CANNOT_HIDE_AN_INSTANCE_METHOD_WITH_A_STATIC_METHOD = 141;

	/**
	 * Exception XXX is not compatible with throws clause in XXX
	 */
	public static final int INCOMPATIBLE_EXCEPTION_IN_OVERRIDING_METHOD = 142;

	/**
	 * Could not load the type from the system path
	 */
	public static final int COULD_NOT_LOAD_TYPE = 143;

	/**
	 * The class MyClass cannot be declared as a subtype of the interface
	 * XXX.MyInterface
	 */
	public static final int SUPER_CLASS_MUST_BE_A_CLASS = 144;

	/**
	 * The type A cannot subclass the final class B
	 */
	public static final int CLASS_EXTENDS_FINAL_CLASS = 145;

	/**
	 * The nested type I cannot hide an enclosing type
	 */
	public static final int SUPER_CLASS_HIDES_ENCLOSING_NAME = 146;

	/**
	 * The superclass or superinterface is not visible
	 */
	public static final int SUPER_CLASS_IS_NOT_VISIBLE = 147;

	/**
	 * The hierarchy of the type I2 is inconsistent
	 */
	public static final int HIERARCHY_CIRCULARITY = 148;

	/**
	 * Empty type declarations cannot have semicolon
	 */
	public static final int EMPTY_TYPE_DECLARATION = 149;

	/**
	 * Duplicate super interface in hierarchy definition
	 */
	public static final int DUPLICATE_SUPER_INTERFACE = 150;

	/**
	 * The type MyInterface cannot be declared as a support interface of the
	 * interface XXX.MyInterface
	 */
	public static final int SUPER_INTERFACE_MUST_BE_AN_INTERFACE = 151;

	/**
	 * The type intf is not visible
	 */
	public static final int SUPER_INTERFACE_IS_NOT_VISIBLE = 152;

	/**
	 * The public type XXX must be defined in its own file
	 */
	public static final int PUBLIC_CLASS_MUST_MATCH_FILE_NAME = 153;

	/**
	 * Duplicate field XXX
	 */
	public static final int DUPLICATE_FIELD = 154;

	/**
	 * Duplicate method
	 */
	public static final int DUPLICATE_METHOD = 155;

	/**
	 * Duplicate constructor
	 */
	public static final int DUPLICATE_CONSTRUCTOR = 156;

	/**
	 * Duplicate default case
	 */
	public static final int DUPLICATE_DEFAULT_CASE = 157;

	/**
	 * Incorrect switch type in switch statement
	 */
	public static final int INCORRECT_SWITCH_TYPE = 158;

	/**
	 * Incorrect case type , it must be a constant integer
	 */
	public static final int INCORRECT_CASE_TYPE = 159;

	/**
	 * Incorrect case type , it must be a constant integer, it should be
	 * assignable to the expression in the switch statement
	 */
	public static final int INCORRECT_CASE_TYPE_NOT_ASSIGNABLE = 160;

	/**
	 * An interface cannot have initializers
	 */
	public static final int INTERFACE_CANNOT_HAVE_INIITIALIZER = 161;

	/**
	 * An interface cannot have constructors
	 */
	public static final int INTERFACE_CANNOT_HAVE_CONSTRUCTOR = 162;

	/**
	 * A method of an interface must not have a body
	 */
	public static final int INTERFACE_METHOD_CANNOT_HAVE_BODY = 163;

	/**
	 * Cannot cast from XXX to XXX
	 */
	public static final int INVALID_CAST = 164;

	/**
	 * Unhandled exception type XXX
	 */
	public static final int UNHANDLED_EXCEPTION = 165;

	/**
	 * The type trouble.T.MyException is not visible
	 */
	public static final int TYPE_NOT_VISIBLE = 166;

	/**
	 * Type mismatch: cannot convert from Object to Throwable
	 */
	public static final int CANNOT_THROW_TYPE_NOT_THROWABLE = 167;

	/**
	 * The exception XXX is never handled, catch an exception or add it to the
	 * throws clause
	 */
	public static final int CANNOT_THROW_TYPE_NOT_HANDLED = 168;

	/**
	 * Duplicate type with name XXX
	 */
	public static final int DUPLICATE_TYPE = 169;

	/**
	 * Method declared without a return type
	 */
	public static final int METHOD_WITHOUT_RETURN_TYPE = 170;

	/**
	 * Incompatible types in assignment
	 */
	public static final int INCOMPATIBLE_TYPES_IN_ASSIGNMENT = 171;

	/**
	 * A primitive type or java.lang.String is expected
	 */
	public static final int PRIMITIVE_TYPE_OR_JAVA_LANG_STRING_EXPECTED = 172;

	/**
	 * Type mismatch: cannot convert from XXX to XXX
	 */
	public static final int PRIMITIVE_TYPE_EXPECTED = 173;

	/**
	 * Ids from here on carry no description. Ids run from 101 to 182 without gaps, so the next new
	 * id is 183.
	 */
	public static final int VARIABLE_EXPECTED = 174;

	public static final int ASSIGNING_FINAL_LOCAL_VARIABLE = 175;

	public static final int ASSIGNING_FINAL_FIELD = 176;
	
	public static final int ABSTRACT_METHOD_HAS_BODY = 177;
	
	public static final int CLASS_MUST_BE_ABSRACT = 178;

	public static final int NATIVE_METHOD_HAS_BODY = 179;
	
	public static final int CIRCULAR_TYPE_LOADING_PROBLEM = 180;
	
	public static final int NON_STATIC_METHOD_FROM_STATIC_INVOCATION = 181;
	
	public static final int REDUNDANT_TYPECAST = 182;
	
	/*
	 * Semantic problem node
	 */
	private ASTNode node = null;

	/**
	 * Explicit problem range. It stays null unless the range-taking constructor was used, and when
	 * set it takes the place of the node's own range.
	 */
	private Range range;

	/**
	 * Creates a semantic problem for the given AST node
	 */
	public SemanticProblem(int problemId, ASTNode node, String[] stringArgs) {
		// The details array holds only the node, at index 0.
		super(
				SEMANTIC_ERROR_TYPE,
				problemId, new Object[] { node }, stringArgs);

		// Kept for getRange, equals and hashCode.
		this.node = node;
	}

	/*
	 * Additional details are passed to this problem
	 */
	public SemanticProblem(int problemId, ASTNode node, Object[] values,
			String[] stringArgs) {
		// Details hold the node first and then the given values. values must not be null, since
		// createDetails reads its length.
		super(
				SEMANTIC_ERROR_TYPE,
				problemId, SemanticProblem.createDetails(node, values), stringArgs);

		this.node = node;
	}

	/**
	 * Use when the reported span should differ from the node's source range; getRange then returns
	 * this range.
	 */
	public SemanticProblem(int problemId,ASTNode node, Range range, String[] strings) {
		super(
				SEMANTIC_ERROR_TYPE,
				problemId, new Object[] { node }, strings);
		this.node = node;
		this.range = range;
	}

	/**
	 * Shifts the values one place right to make room for the node; for example, values {a, b}
	 * become {node, a, b}, length 3.
	 */
	private static Object[] createDetails(ASTNode node, Object[] values) {
		Object[] details = new Object[values.length + 1];
		System.arraycopy(values, 0, details, 1, values.length);
		details[0] = node;
		return details;
	}

	/**
	 * Returns the explicit range of this problem, or the source range of its
	 * node if none was given.
	 */
	public Range getRange() {
		// An explicit range wins. Otherwise the node's range is used, which needs a non-null node.
		if (range != null) {
			return range;
		}
		return node.getSourceRange();
	}

	public ASTNode getNode() {
		return this.node;
	}

	/**
	 * Returns true if the original node of the two problems are same and also
	 * the problems belong to same category.
	 */
	public boolean equals(Object obj) {
		// Range, string arguments and extra detail values are not compared, so problems that
		// differ only in those are equal.
		if (this == obj) // check for reference
			return true;

		if (!(obj instanceof SemanticProblem))
			return false;

		SemanticProblem prob = (SemanticProblem) obj;

		// True means the nodes differ; two null nodes count as the same.
		boolean result = (node != null) ? !node.equals(prob.node)
				: prob.node != null;

		// Both problems must also report the same category.
		return (result ? false : true)
				&& (prob.getCategory() == this.getCategory());
	}

	public int hashCode() {
		// Built from the same node and category that equals compares, so equal problems hash
		// alike; a null node always hashes to 0.
		return (node != null) ? node.hashCode() + getCategory() : 0;
	}

	public String getMessage(){
		return super.getMessage();
	}
}
