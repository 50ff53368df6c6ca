/*
 * Element names used to read and write tag library descriptors; TaglibModule builds all its
 * lookups from these constants.
 */
package com.melnotec.util.j2ee.xml;

public interface TaglibTagNames
{
  public static final String TAG_LIB = "taglib";
  public static final String TAG_LIB_VERSION = "tlib-version";
  public static final String JSP_VERSION = "jsp-version";
  public static final String SHORT_NAME = "short-name";
  public static final String URI = "uri";
  /**
   * "description" is shared with TAG_ATTRIBUTE_DESCRIPTION; which one is meant depends only on the
   * parent element.
   */
  public static final String INFO = "description";

  public static final String TAG = "tag";
  /**
   * TAG_NAME and TAG_ATTRIBUTE_NAME are both "name" and are told apart only by their parent, tag
   * or attribute.
   */
  public static final String TAG_NAME = "name";
  public static final String TAG_CLASS = "tag-class";
  /**
   * Hyphen-free spellings that TaglibModule reads as fallbacks when the hyphenated element is
   * empty.
   */
  public static final String TAG_CLASS_JSP1_1 = "tagclass";
  public static final String TAG_TEI_CLASS = "tei-class";
  public static final String TAG_TEI_CLASS_JSP1_1 = "teiclass";
  public static final String TAG_BODY_CONTENT = "body-content";
  /**
   * "info" is separate from INFO, which is "description".
   */
  public static final String TAG_INFO = "info";

  public static final String TAG_ATTRIBUTE = "attribute";
  public static final String TAG_ATTRIBUTE_NAME = "name";
  public static final String TAG_ATTRIBUTE_REQUIRED = "required";
  public static final String TAG_ATTRIBUTE_RTEXPRVALUE = "rtexprvalue";
  public static final String TAG_ATTRIBUTE_DESCRIPTION = "description";

  public static final String TAG_VALIDATOR = "validator";
  public static final String TAG_VALIDATOR_CLASS = "validator-class";
  public static final String INIT_PARAMETER = "init-param";
  public static final String PARAM_NAME = "param-name";
  public static final String PARAM_VALUE = "param-value";

  public static final String TAG_VARIABLE = "variable";
  /**
   * TaglibModule chooses between name-given and name-from-attribute with its doFromAttribute flag.
   */
  public static final String TAG_VARIABLE_NAME = "name-given";
  public static final String TAG_VARIABLE_NAME_FROM_ATTRIBUTE = "name-from-attribute";
  public static final String TAG_VARIABLE_CLASS = "variable-class";
  public static final String TAG_VARIABLE_DECLARE = "declare";
  public static final String TAG_VARIABLE_SCOPE = "scope";

  public static final String LISTENER = "listener";
  public static final String LISTENER_CLASS = "listener-class";
}
