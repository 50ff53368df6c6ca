/*
 * Contract for adding an import of the given type name to an AST, returning an AST node.
 */
package com.melnotec.util.java.parser.ast.printer;

import com.melnotec.util.java.parser.ast.AST;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.util.ImportTypeName;

public interface AddImportHelper {

    ASTNode addImport(ImportTypeName importTypeName, AST ast);
}
