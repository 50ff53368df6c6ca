/*
 * Contract for inserting a body declaration into a type body, with or without an explicit
 * location.
 */
package com.melnotec.util.java.parser.ast.printer;

import com.melnotec.util.java.parser.ast.BodyDeclaration;
import com.melnotec.util.java.parser.ast.TypeBody;

public interface AddBodyDeclarationHelper {

    void addBodyDeclaration(BodyDeclaration bodyDeclaration, TypeBody typeBody);

    void addBodyDeclaration(BodyDeclaration bodyDeclaration, TypeBody typeBody, int location);
}
