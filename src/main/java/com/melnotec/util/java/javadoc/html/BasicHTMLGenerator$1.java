/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.melnotec.util.java.javadoc.html;

class BasicHTMLGenerator$1
{
}
