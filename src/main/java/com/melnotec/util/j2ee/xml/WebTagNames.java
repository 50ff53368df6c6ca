/*
 * Element names and fixed element values for a web application deployment descriptor rooted at
 * web-app. It extends TagNames, so those constants can also be reached through this interface.
 */
package com.melnotec.util.j2ee.xml;

public interface WebTagNames extends TagNames
{

  public static final String WEB_MODULE = "web-app";

  public static final String LOCATION = "location";
  public static final String DISTRIBUTABLE = "distributable";
  public static final String EXTENSION = "extension";
  public static final String MIME_TYPE = "mime-type";

  public static final String SERVLET = "servlet";
  public static final String SERVLET_NAME = "servlet-name";
  public static final String SERVLET_CLASS = "servlet-class";
  public static final String JSP_FILE = "jsp-file";
  public static final String LOAD_ON_STARTUP = "load-on-startup";

  /**
   * Same strings as TaglibTagNames.INIT_PARAMETER, PARAM_NAME and PARAM_VALUE. If one class
   * implements both interfaces, an unqualified PARAM_NAME, PARAM_VALUE or LISTENER is an ambiguous
   * reference in Java and must be qualified.
   */
  public static final String INIT_PARAM = "init-param";
  public static final String PARAM_NAME = "param-name";
  public static final String PARAM_VALUE = "param-value";
  public static final String WELCOME_FILE = "welcome-file";
  public static final String WELCOME_FILE_LIST = "welcome-file-list";
  public static final String ERROR_PAGE = "error-page";
  public static final String ERROR_CODE = "error-code";
  public static final String EXCEPTION_TYPE = "exception-type";
  public static final String URL = "url";

  /**
   * The taglib entry inside web-app, which maps a taglib-uri to a taglib-location. Its text
   * matches TaglibTagNames.TAG_LIB, but it is a different element.
   */
  public static final String TAGLIB = "taglib";
  public static final String TAGLIB_LOCATION = "taglib-location";
  public static final String TAGLIB_URI = "taglib-uri";

  public static final String FILTER = "filter";
  public static final String FILTER_NAME = "filter-name";
  public static final String FILTER_CLASS = "filter-class";
  public static final String FILTER_MAPPING = "filter-mapping";
  public static final String URL_PATTERN = "url-pattern";

  public static final String MIME_MAPPING = "mime-mapping";
  public static final String SESSION_CONFIG = "session-config";
  public static final String SESSION_TIMEOUT = "session-timeout";

  public static final String SERVLET_MAPPING = "servlet-mapping";

  public static final String WEB_RESOURCE_COLLECTION =
    "web-resource-collection";
  public static final String WEB_RESOURCE_NAME =
    "web-resource-name";
  public static final String LOGIN_CONFIG = "login-config";
  public static final String AUTHORIZATION_METHOD =
    "auth-method";
  public static final String REALM_NAME = "realm-name";
  public static final String AUTHORIZATION_CONSTRAINT =
    "auth-constraint";
  public static final String SECURITY_CONSTRAINT =
    "security-constraint";
  public static final String TRANSPORT_GUARANTEE =
    "transport-guarantee";
  public static final String USER_DATA_CONSTRAINT =
    "user-data-constraint";
  /**
   * From here to FORM these are element text values, not element names. NONE, INTEGRAL and
   * CONFIDENTIAL go in transport-guarantee; BASIC, DIGEST, FORM and CLIENT-CERT go in auth-method.
   */
  public static final String CLIENT_CERTIFICATE =
    "CLIENT-CERT";
  public static final String INTEGRAL = "INTEGRAL";
  public static final String CONFIDENTIAL = "CONFIDENTIAL";
  public static final String NONE = "NONE";
  public static final String BASIC = "BASIC";
  public static final String DIGEST = "DIGEST";
  public static final String FORM = "FORM";
  public static final String FORM_LOGIN_CONFIG =
    "form-login-config";
  public static final String FORM_LOGIN_PAGE =
    "form-login-page";
  public static final String FORM_ERROR_PAGE =
    "form-error-page";
  public static final String MUTUAL_AUTH = "mutual-auth";
  /**
   * Values for the http-method element inside a web-resource-collection.
   */
  public static final String GET = "GET";
  public static final String POST = "POST";
  public static final String HTTP_METHOD = "http-method";

  public static final String CONTEXT_PARAM = "context-param";

  public static final String LISTENER = "listener";
  public static final String LISTENER_CLASS = "listener-class";
    
  //Ser file 
  public static final String SER_FILE = "ser-file";
}
