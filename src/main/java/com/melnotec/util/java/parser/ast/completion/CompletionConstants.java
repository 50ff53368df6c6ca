package com.melnotec.util.java.parser.ast.completion;

/**
 * A collection of constants related to code completion.
 */
public interface CompletionConstants {

	/**
	 * A context starts with this type until a scanner assigns a state or completion type.
	 */
	static final int INVALID = - 1;

	//completion types
	static final int MODIFIER_TYPE_TOKEN_COMPLETION = 100;		

	static final int TYPE_NAME_COMPLETION = 110;			
		
	static final int EXTENDS_IMPLEMENTS_TOKEN_COMPLETION = 120;		
		
	static final int EXTENDS_TOKEN_COMPLETION = 130;				
		
	static final int IMPLEMENTS_TOKEN_COMPLETION = 140;			
		
	/**
	 * Field and method values (80, 70, 71) are stored in the same type field as the scanner states
	 * and the completion types below. Keep every value distinct.
	 */
	static final int IN_FIELD_MODIFIERS_TYPE = 80;				
		
	static final int IN_METHOD_MODIFIER_TYPES = 70;		
	
	static final int METHOD_NAME_COMPLETION = 71;

	/**
	 * States of the Completion Scanner. The scanner's state is set
	 * to one of these values.
	 */
	static final int IN_PACKAGE_NAME = 10;
	static final int IN_IMPORT_NAME = 11;
	static final int IN_IMPLEMENTS_LIST = 12;
	static final int IN_EXTENDS_LIST = 13;
	static final int IN_MODIFIERS_LIST = 14;
	static final int IN_THROWS_LIST = 16;
	static final int IN_METHOD_PARAM_DECL_TYPE = 17;
	static final int IN_METHOD_PARAM_DECL_NAME = 18;
	static final int IN_VARIABLE_DECLARATION_NAME = 15;
	static final int IN_CATCH_DECL_TYPE = 19;
	static final int IN_CATCH_DECL_NAME = 20;
	static final int IN_NEW = 21;
	static final int IN_INSTANCEOF_TYPE = 22;
	static final int IN_EXPRESSION = 23;
	static final int IN_THIS_CONTEXT_LOCAL = 24;
	static final int IN_SUPER_EXPRESSION = 25;
	static final int IN_THIS_EXPRESSION = 26;
	static final int IN_QUALIFIED_NEW = 27;

	
	//	constants for CompletionContext's bits, defines the role of symbols
	//  in the completion context
	static final int PACKAGE_NAME_CONTROL_FLAG = 0;
	static final int IMPLEMENTS_LIST_CONTROL_FLAG = 1;
	static final int EXTENDS_LIST_CONROL_FLAG = 2;
	static final int THROWS_LIST_CONTROL_FLAG = 3;
	static final int ARGUMENT_LIST_CONTROL_FLAG = 4;
	static final int TYPE_CONTROL_FLAG = 5;
	/**
	 * One past the highest flag index. Raise it when a flag is added, since it sizes the initial
	 * BitSet.
	 */
	static final int CONTROL_FLAG_COUNT = 6;


	// constants for the completion types
	static final int PARAM_TYPE_COMPLETION = 1001;
	/**
	 * These also share the type field, so each must differ from every other state and type value.
	 */
	static final int ALL_CLASSES_COMPLETION = 1002;	
	static final int IMPORT_COMPLETION = 1003;
	static final int PACKAGE_COMPLETION = 1004;
}
