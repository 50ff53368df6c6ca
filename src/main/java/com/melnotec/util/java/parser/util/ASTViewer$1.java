/*
 * Declares an empty package-private class with no fields, constructors or methods of its own.
 */
package com.melnotec.util.java.parser.util;

class ASTViewer$1 {

}
