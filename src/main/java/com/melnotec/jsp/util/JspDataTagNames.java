/*
 * Names of the XML elements and attributes that JspDataObject reads and writes under the
 * spec-deviation element.
 */
package com.melnotec.jsp.util;

public interface JspDataTagNames {

  public static final String SPEC_DEVIATION = "spec-deviation-from-default-behaviour";
  public static final String DEFAULT_JSP_IMPORTS="default-jsp-imports";
  public static final String JSP_BUFF_SIZE =  "jsp-buffer-size";
  public static final String JSP_PARSING= "jsp-parsing";
  public static final String TOMCAT_MODE = "tomcat-mode";
  public static final String ENABLE = "enable";
  public static final String VALUE = "value";
  public static final String STRICT = "strict";
  public static final String STRICTPARSING =  "strict-parsing";
  public static final String LEADING_SLASH_IN_GET_RESOURCE = "leading-slash-getResource-servletContext";
  /**
   * Same text as STRICT, but used as an attribute name on the leading-slash element rather than as
   * a child value.
   */
  public static final String LEADING_SLASH_STRICT_ATTRIBUTE = "strict";
}
