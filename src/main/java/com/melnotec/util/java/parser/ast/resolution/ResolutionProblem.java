/*
 * Records one resolution failure as a DefaultProblem that also holds the AST node and source Range
 * it concerns. The node and range are set only in the constructors and have no setters. Equality
 * and hashing depend only on the node and the category, so two problems for the same node and
 * category count as equal even when their ranges or message parameters differ.
 */
package com.melnotec.util.java.parser.ast.resolution;

import com.melnotec.util.java.impl.DefaultProblem;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.util.Range;

/**
 * A problem tied to an AST node and a source range. All problems of this class share type 12.
 */
public class ResolutionProblem extends DefaultProblem {

	/**
	 * The problem IDs run one after another from 10001 to 10035, and each one is distinct.
	 */
	public static final int NOT_AN_ARRAY_TYPE = 10001;
	public static final int ARRAY_TYPE_INDEX_EXPRESSION_IS_NULL = 10002;
	public static final int COULD_NOT_RESOLVE = 10003;
	public static final int ARRAY_TYPE_ARRAY_EXPRESSION_IS_NULL = 10004;
	public static final int ARRAY_CREATION_TYPE_IS_NULL = 10005;

	public static final int ASSIGNMENT_EXPRESSION_LHS_EXPRESSION_IS_NULL = 10006;
	public static final int CLASS_INSTANCE_CREATION_NAME_IS_NULL = 10007;

	public static final int RESOLUTION_AMBIGUOUS = 10008;
	public static final int NO_MATCHING_CONSTRUCTOR = 10009;
	public static final int AMBIGUOUS_CONSTRUCTOR = 10010;
	public static final int COULD_NOT_LOAD_TYPE = 10011;

	public static final int CONDITIONAL_EXPRESSION_THEN_CONDITION_IS_NULL = 10012;
	public static final int FIELD_ACCESS_EXPRESSION_IS_NULL = 10013;
	public static final int FIELD_ACCESS_NAME_IS_NULL = 10014;
	public static final int NO_MATCHING_FIELD = 10015;

	public static final int INFIX_EXPRESSION_LHS_OPERAND_IS_NULL = 10016;
	public static final int AMBIGUOUS_TYPE = 10017;
	public static final int AMBIGUOUS_NAME = 10018;
	public static final int POSTFIX_OR_PREFIX_OPERATOR_NOT_APPLICABLE = 10019;

	public static final int POSTFIX_EXPRESSION_LHS_EXPRESSION_IS_NULL = 10020;
	public static final int POSTFIX_EXPRESSION_OPERAND_IS_NULL = 10021;
	public static final int NO_MATCHING_METHOD = 10022;
	public static final int AMBIGUOUS_METHOD = 10023;
	public static final int METHOD_INVOCATION_NAME_IS_NULL = 10024;

	public static final int SINGLE_VARIABLE_DECLARATION_TYPE_IS_NULL = 10025;
	public static final int COULD_NOT_QUALIFY_NAME = 10026;
	public static final int TYPE_NAME_IS_NULL = 10027;
	public static final int TYPE_NOT_VISIBLE = 10028;

	public static final int INSTANCE_FIELD_USED_AS_STATIC_FIELD = 10029;
	public static final int INSTANCE_METHOD_AS_STATIC_METHOD = 10030;
	public static final int COULD_NOT_QUALIFY_SYMBOL_TYPE = 10031;
	public static final int VARIABLE_DECLARATION_TYPE_IS_NULL = 10032;
	public static final int PACKAGE_DOES_NOT_EXIST = 10033;
	
	public static final int PACKAGE_IS_EMPTY = 10034;
	public static final int EXPECTING_TYPE = 10035;

	private ASTNode node = null;

	private Range range = null;

	/**
	 * Delegates to the full constructor with DefaultProblem.EMPTY_MSG_PARAMS, so callers without
	 * parameters share that array.
	 */
	public ResolutionProblem(int problemID, ASTNode node, Range range) {
		this(problemID, node, range, DefaultProblem.EMPTY_MSG_PARAMS);
	}

	public ResolutionProblem(int problemID, ASTNode node, Range range, String[] messageParams) {
		// problem type of resolution problems; the problem id is the category
		super(RESOLUTION_ERROR_TYPE, problemID, null, messageParams);
		this.range = range;
		this.node = node;
	}

	public ASTNode getNode() {
		return this.node;
	}

	public Range getRange() {
		return this.range;
	}

	/**
	 * Range and message parameters are ignored, so a HashSet keeps only one problem per node and
	 * category pair.
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ResolutionProblem)) {
			return false;
		}
		ResolutionProblem problem = (ResolutionProblem) obj;
		// The node test is true when both nodes are null or when they are equal. The category must
		// also match, so two problems with null nodes and category 10003 are equal, but the same
		// node with 10003 and 10009 is not.
		return (node != null ? !node.equals(problem.node) : problem.node != null) == false && problem.getCategory() == this.getCategory();
	}

	/**
	 * Consistent with equals, because equal node and category pairs give equal sums. For example,
	 * a node hash of 5 with category 10003 gives 10008. Every problem with a null node hashes to
	 * 0, whatever its category.
	 */
	public int hashCode() {
		return node != null ? node.hashCode() + this.getCategory() : 0;
	}

	public String getMessage() {
		return super.getMessage();
	}

}
