package com.melnotec.util.java.parser.ast.completion;

/**
 * Statement completion within a do statement; behaves as StatementCompletor.
 */
public class DoStatementCompletor extends StatementCompletor {

}
