package com.melnotec.util.java.parser;

/**
 * The <b>Parser</b> is the interface for all parsers. It can support different modes.
 * <p>
 * <b>Run modes:</b> These can be set using the {@link #setMode(Mode)} and they specify what kind of parsing is required by the
 * calling entity.
 * <ul>
 * <li>{@link Mode#COMPLETE_PARSE} - It is the complete parsing that a parser would do.</li>
 * <li>{@link Mode#STRUCTURE_PARSE} - It will just parse the structure of the input and skip the statements.</li>
 * <li>{@link Mode#HEADER_PARSE} - It parses only type declarations partially. It parses only annotations, modifiers, the type
 * name and the extends-implements section.</li>
 * </ul>
 */
public interface Parser extends ParserConstants {
	/**
	 * Sets the parsing mode for the parser. The mode values are in {@link Mode}.
	 * 
	 * @param mode
	 *            A value of {@link Mode#COMPLETE_PARSE} , {@link Mode#STRUCTURE_PARSE} or {@link Mode#HEADER_PARSE}.
	 */
	void setMode(Mode mode);

	/**
	 * Gets the mode set to the parser.
	 * 
	 * @return The mode set to parser - can be {@link Mode#COMPLETE_PARSE} , {@link Mode#STRUCTURE_PARSE} or
	 *         {@link Mode#HEADER_PARSE}.
	 */
	Mode getMode();

	/**
	 * This does a parse on the compilation unit. It is the top level parse.
	 * 
	 * @return true if successful
	 */
	boolean parse();

	/**
	 * Parses TypeDeclaration.
	 * 
	 * @return true if successful
	 */
	boolean parseTypeDeclaration();

	/**
	 * Parses MethodDeclaration.
	 * 
	 * @return true if successful
	 */
	boolean parseMethodDeclaration();

	/**
	 * Parses Expression.
	 * 
	 * @return true if successful
	 */
	public boolean parseExpression();

	/**
	 * Parses a single BlockStatement.
	 * 
	 * @return true if successful
	 */
	boolean parseBlockStatement();

	/**
	 * parses a method body which starts with "{".
	 * 
	 * @return true if successful
	 */
	boolean parseMethodBody();

	/**
	 * parses a constructor body.
	 * 
	 * @return true if successful
	 */
	boolean parseConstructorBody();

	/**
	 * Parses a field declaration
	 * 
	 * @return true if parsed successfully.
	 */
	public boolean parseFieldDeclaration();

	/**
	 * Parse the import declarations.
	 * 
	 * @return true if successful
	 */
	boolean parseImportDeclaration();

	/**
	 * Parses the package declaration.
	 * 
	 * @return true if successful
	 */
	boolean parsePackageDeclaration();

	/**
	 * Gets the scanner used by the parser.
	 * 
	 * @return The Scanner instance being used by the parser.
	 */
	Scanner getScanner();

	/**
	 * The builder the parser reports nodes and problems to. Its getAST holds the result and may be
	 * null before a compile unit is associated.
	 */
	ASTBuilder getASTBuilder();

	boolean parseBlockStatements();

	boolean parseBodyDeclarations();

	boolean parseBlock();

}
