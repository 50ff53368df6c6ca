/*
 * Integer node-type codes for the JSP tree, plus two lookup arrays indexed by those codes. One
 * array holds the fixed source text of each delimiter token; the other holds a display name for
 * every code.
 */
package com.melnotec.util.jsp.parser.ast;

public interface JSPASTNodeConstants {

  public static final int JSP_TOPLEVEL = 0;

  public static final int JSP_TOKEN = 1;

  public static final int JSP_TEMPLATETEXT = 2;

  public static final int JSP_COMMENT = 3;

  public static final int JSP_ATTRIBUTE = 5;

  public static final int JSP_ATTRIBUTE_NAME = 6;

  public static final int JSP_ATTRIBUTE_EQUALS = 7;

  public static final int JSP_ATTRIBUTE_VALUE_START_DELIMITER = 8;

  public static final int JSP_ATTRIBUTE_VALUE = 9;

  public static final int JSP_ATTRIBUTE_VALUE_END_DELIMITER = 10;

  public static final int JSP_DIRECTIVE = 11;

  public static final int JSP_DIRECTIVE_START = 12;

  public static final int JSP_DIRECTIVE_NAME = 13;

  public static final int JSP_DIRECTIVE_END = 14;

  public static final int JSP_EXPRESSION = 15;

  public static final int JSP_EXPRESSION_START = 16;

  public static final int JSP_EXPRESSION_END = 17;

  public static final int JSP_DECLARATION = 18;

  public static final int JSP_DECLARATION_START = 19;

  public static final int JSP_DECLARATION_END = 20;

  public static final int JSP_SCRIPTLET = 21;

  public static final int JSP_SCRIPTLET_START = 22;

  public static final int JSP_SCRIPTLET_END = 23;

  public static final int JSP_ACTION = 24;

  public static final int JSP_ACTION_START = 25;

  public static final int JSP_ACTION_NAME = 26;

  public static final int JSP_ACTION_EMPTY_END = 27;

  public static final int JSP_ACTION_END_TAG_START = 28;

  public static final int JSP_ACTION_END = 29;

  public static final int JSP_IMPORT = 30;

  public static final int COMMA_DELIMITER = 31;

  public static final int DOT_TOKEN = 32;

  public static final int ASTERIX_TOKEN = 33;

  public static final int JSP_PROBLEM = 34;

  /**
   * Holds 35 entries, one per code 0 to 34, so tokenNames[JSP_DIRECTIVE_START] (12) is "<%@" and
   * tokenNames[JSP_ACTION_EMPTY_END] (27) is "/>"; null marks a node whose text is not fixed, such
   * as a name, a value or a composite node.
   */
  public static final String tokenNames[] = {null, null, null, null, null,
      null, null, "=", "\"", null, "\"", null, "<%@", null, "%>", null, "<%=",
      "%>", null, "<%!", "%>", null, "<%", "%>", null, null, null, "/>", "</jsp:",
      ">", null, ",", ".", "*", null};

  /**
   * Also 35 entries aligned with the same codes, so index 11 gives "JSPDirective"; index 4 has a
   * name here but no int constant in this interface.
   */
  public static final String tokenNodeNames[] = {"JSPToplevel", "JSPToken",
      "TEMPLATE_TEXT", "COMMENT", "JSP_WHITESPACE", "JSPAttribute",
      "ATTRIBUTE_NAME", "ATTRIBUTE_EQUALS",
      "ATTRIBUTE_VALUE_START_DELIMITER", "ATTRIBUTE_VALUE",
      "ATTRIBUTE_VALUE_END_DELIMITER", "JSPDirective", "DIRECTIVE_START",
      "DIRECTIVE_NAME", "DIRECTIVE_END", "JSPExpression", "EXPRESSION_START",
      "EXPRESSION_END", "JSPDeclaration", "DECLARATION_START",
      "DECLARATION_END", "JSPScriptlet", "SCRIPTLET_START", "SCRIPTLET_END",
      "JSPAction", "ACTION_START", "ACTION_NAME", "ACTION_EMPTY_END",
      "ACTION_END_TAG_START", "ACTION_END", "JSPImport", "COMMA_DELIMITER",
      "DOT_TOKEN", "ASTERIX_TOKEN", "JSPProblem"};

  /**
   * Codes from 101 up lie outside the 0 to 34 range of both arrays above and must not be used to
   * index them.
   */
  public static final int JSP_PAGE_DIRECTIVE = 101;

  public static final int JSP_TAGLIB_DIRECTIVE = 102;

  public static final int JSP_INCLUDE_DIRECTIVE = 103;

  public static final int JSP_STANDARD_ACTION = 104;

  public static final int JSP_CUSTOM_ACTION = 105;
}
