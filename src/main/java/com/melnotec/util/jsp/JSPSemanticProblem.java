package com.melnotec.util.jsp;

import com.melnotec.util.java.impl.DefaultProblem;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.util.Range;

/**
 * Category codes below are grouped. Many constants share one value, so a tag names a family of
 * problems, not one case. For example, the page, include and taglib attribute constants are all
 * 102, and the value codes are all 103. No constant uses 121. The tag is passed as is to the
 * superclass, and buildKey reads it back through getCategory.
 */
public class JSPSemanticProblem extends DefaultProblem {

	/**
	 * This is used when building the key for the messages
	 * to be displayed in the java problems bundle.
	 */
	private static final String PROBLEM_MESSAGE_KEY_PREFIX = "JSP";

	/**
	 * Severity levels run from most to least serious. The constructor stores whatever int it is
	 * given and does not check it against these three values.
	 */
	public final static int SEVERE = 0;
	public final static int WARNING = 1;
	public final static int SUGGESTION = 2;

	/**
	 * This error category is for all the problems
	 * related to invalid directive tags.
	 * Example: When invalid directive tags like
	 * <@ non_existent_diretive ....... %>
	 * are present then this problem is reported.
	 */
	public final static int INVALID_DIRECTIVE = 101;

	/**
	 * This error category is for all the problems
	 * related to invalid page directive attributes.
	 * Example: When attributes other than supported
	 * are present in the page directive then this 
	 * problem is reported.
	 */
	public final static int INVALID_PAGE_DIRECTIVE_ATTRIBUTE = 102;

	/**
	 * This error category is for all the problems
	 * related to invalid include directive attributes.
	 * Example: When attributes other than supported
	 * are present in the include directive then this 
	 * problem is reported.
	 */
	public final static int INVALID_INCLUDE_DIRECTIVE_ATTRIBUTE = 102;

	/**
	 * This error category is for all the problems
	 * related to invalid taglib directive attributes.
	 * Example: When attributes other than supported
	 * are present in the taglib directive then this 
	 * problem is reported.
	 */
	public final static int INVALID_TAGLIB_DIRECTIVE_ATTRIBUTE = 102;

	/**
	 * This error category is for all the problems
	 * related to invalid page directive's "language" 
	 * attribute's value.
	 * Example: When unsupported values are present in
	 * language attribute then this 
	 * problem is reported.
	 */
	public final static int INVALID_PAGEDIRECTIVE_LANGUAGE_ATTRIBUTE_VALUE = 103;

	/**
	 * This error category is for all the problems
	 * related to invalid page directive's "session" 
	 * attribute's value.
	 * Example: When values other than "true" or "false" are
	 * present as the value of "session" attribute then 
	 * this problem is reported.
	 */
	public final static int INVALID_PAGEDIRECTIVE_SESSION_ATTRIBUTE_VALUE = 103;

	/**
	 * This error category is for all the problems
	 * related to invalid page directive's "buffer" 
	 * attribute's value.
	 * Example: When values other than a number followed
	 * by kb (or KB) are present as the value of "buffer" 
	 * attribute then this problem is reported.
	 */
	public final static int INVALID_PAGEDIRECTIVE_BUFFER_ATTRIBUTE_VALUE = 103;

	/**
	 * This error category is for all the problems
	 * related to invalid page directive's "autoflush" 
	 * attribute's value.
	 * Example: When values other than "true" or "false" are
	 * present as the value of "autoflush" attribute then 
	 * this problem is reported.
	 */
	public final static int INVALID_PAGEDIRECTIVE_AUTOFLUSH_ATTRIBUTE_VALUE =
		103;

	/**
	 * This error category is for all the problems
	 * related to invalid page directive's "isThreadSafe" 
	 * attribute's value.
	 * Example: When values other than "true" or "false" are
	 * present as the value of "isThreadSafe" attribute then 
	 * this problem is reported.
	 */
	public final static int INVALID_PAGEDIRECTIVE_ISTHREADSAFE_ATTRIBUTE_VALUE =
		103;

	/**
	 * This error category is for all the problems
	 * related to invalid page directive's "info" 
	 * attribute's value.
	 * Example: When values other than String literals are
	 * present as the value of "info" attribute then 
	 * this problem is reported.
	 */
	public final static int INVALID_PAGEDIRECTIVE_INFO_ATTRIBUTE_VALUE = 103;

	/**
	 * This error category is for all the problems
	 * related to invalid page directive's "isErrorPage" 
	 * attribute's value.
	 * Example: When values other than "true" or "false" are
	 * present as the value of "isErrorPage" attribute then 
	 * this problem is reported.
	 */
	public final static int INVALID_PAGEDIRECTIVE_ISERRORPAGE_ATTRIBUTE_VALUE =
		103;

	/**
	 * This error category is for all the problems
	 * related to invalid page directive's "contentType" 
	 * attribute's value.
	 * Example: When values other than valid content types are
	 * present as the value of "contentType" attribute then 
	 * this problem is reported.
	 */
	public final static int INVALID_PAGEDIRECTIVE_CONTENTTYPE_ATTRIBUTE_VALUE =
		103;

	/**
	 * This error category is for all the problems
	 * related to invalid plugin action's "type" 
	 * attribute's value.
	 * Example: When values other than "applet" or "bean" are
	 * present as the value of "type" attribute then 
	 * this problem is reported.
	 */
	public final static int INVALID_PLUGINACTION_TYPE_ATTRIBUTE_VALUE = 103;

	/**
	 * This error category is for all the problems
	 * related to invalid plugin action's "align" 
	 * attribute's value.
	 * Example: When values other than "bottom", "top", "middle", "left"
	 * and "right" are present as the value of "align" attribute then 
	 * this problem is reported.
	 */
	public final static int INVALID_PLUGINACTION_ALIGN_ATTRIBUTE_VALUE = 103;

	/**
	 * This error category is for all the problems
	 * related to invalid plugin action's "height" 
	 * attribute's value.
	 * Example: When values other than a valid number format are
	 * present as the value of "height" attribute then
	 * this problem is reported.
	 */
	public final static int INVALID_PLUGIN_ACTION_HEIGHT_ATTRIBUTE_VALUE = 103;

	/**
	 * This error category is for all the problems
	 * related to invalid plugin action's "width" 
	 * attribute's value.
	 * Example: When values other than a valid number format are
	 * present as the value of "width" attribute then 
	 * this problem is reported.
	 */
	public final static int INVALID_PLUGIN_ACTION_WIDTH_ATTRIBUTE_VALUE = 103;

	/**
	 * This error category is for all the problems
	 * related to invalid usebeanaction "scope" 
	 * attribute's value.
	 * Example: When values other than "page", "request", "session"
	 * and "application" are present as the value of "scope" attribute
	 * then this problem is reported.
	 */
	public final static int INVALID_USEBEANACTION_SCOPE_ATTRIBUTE_VALUE = 103;

	/**
	 * This error category is for all the problems
	 * related to invalid include actions "flush"
	 * attribute's value.
	 * Example: When values other than "true" or "false"
	 * are present as the value of "flush" attribute 
	 * then this problem is reported.
	 */
	public final static int INVALID_INCLUDEACTION_FLUSH_ATTRIBUTE_VALUE = 103;

	/**
	 * This error category is for all the problems
	 * related to invalid attribute values which are 
	 * possible JSP expressions.
	 * Example: When values other than valid JSP expressions
	 * are present as the value of a supported attribute then
	 * this problem is reported.
	 */
	public final static int ATTRIBUTE_VALUE_IS_POSSIBLE_JSP_EXPRESSION = 104;

	/**
	 * This error is for errors reported as a result of usage
	 * of some non-subclass of HTTPJSPPage as value of
	 * extends attribute of page directive.
	 */
	public final static int NON_SUBCLASS_OF_HTTPJSPPAGE_USAGE_IN_PAGE_EXTENDS =
		105;

	/**
	 * This error is for errors reported when some class is not found
	 */
	public final static int CLASS_NOT_FOUND = 106;

	/**
	 * This error category is for all the problems
	 * related to missing include directive "file"
	 * attribute.
	 * Example: When page directive tag is specified
	 * as <@include>
	 * but has no "file" attribute in it,
	 * then this problem is reported.
	 */
	public final static int MISSING_INCLUDE_DIRECTIVE_FILE_ATTRIBUTE = 107;

	/**
	 * This error category is for all the problems
	 * related to taglib directive "uri"
	 * attribute.
	 * Example: When taglib directive tag is specified
	 * as <@taglib>
	 * but has no "uri" attribute in it,
	 * then this problem is reported.
	 */
	public final static int MISSING_TAGLIB_DIRECTIVE_URI_ATTRIBUTE = 107;

	/**
	 * This error category is for all the problems
	 * related to taglib directive's "preifx"
	 * attribute.
	 * Example: When taglib directive tag is specified
	 * as <@taglib>
	 * but has no "prefix" attribute in it,
	 * then this problem is reported.
	 */
	public final static int MISSING_TAGLIB_DIRECTIVE_PREFIX_ATTRIBUTE = 107;

	/**
	 * This error category is for all the problems
	 * related to params action's "name"
	 * attribute.
	 * Example: When params action tag is specified
	 * as <jsp:param>
	 * but has no "name" attribute in it, 
	 * then this problem is reported.
	 */
	public final static int MISSING_PARAM_ACTION_NAME_ATTRIBUTE = 107;

	/**
	 * This error category is for all the problems
	 * related to params action's "value"
	 * attribute.
	 * Example: When params action tag is specified
	 * as <jsp:param>
	 * but has no "value" attribute in it, 
	 * then this problem is reported.
	 */
	public final static int MISSING_PARAM_ACTION_VALUE_ATTRIBUTE = 107;

	/**
	 * This error category is for all the problems
	 * related to plugin action's "type"
	 * attribute.
	 * Example: When plugin action tag is specified
	 * as <jsp:plugin>
	 * but has no "type" attribute in it, 
	 * then this problem is reported.
	 */
	public final static int MISSING_PLUGIN_ACTION_TYPE_ATTRIBUTE = 107;

	/**
	 * This error category is for all the problems
	 * related to plugin action's "code"
	 * attribute.
	 * Example: When plugin action tag is specified
	 * as <jsp:plugin>
	 * but has no "code" attribute in it, 
	 * then this problem is reported.
	 */
	public final static int MISSING_PLUGIN_ACTION_CODE_ATTRIBUTE = 107;

	/**
	 * This error category is for all the problems
	 * related to plugin action's "codebase"
	 * attribute.
	 * Example: When plugin action tag is specified
	 * as <jsp:plugin>
	 * but has no "codebase" attribute in it, 
	 * then this problem is reported.
	 */
	public final static int MISSING_PLUGIN_ACTION_CODEBASE_ATTRIBUTE = 107;

	/**
	 * This error category is for all the problems
	 * related to forward action's "page"
	 * attribute.
	 * Example: When forward action tag is specified
	 * as <jsp:forward>
	 * but has no "page" attribute in it,
	 * then this problem is reported.
	 */
	public final static int MISSING_FORWARD_ACTION_PAGE_ATTRIBUTE = 107;

	/**
	 * This error category is for all the problems
	 * related to include action's "page"
	 * attribute.
	 * Example: When include action tag is specified
	 * as <jsp:include>
	 * but has no "page" attribute in it,
	 * then this problem is reported.
	 */
	public final static int MISSING_INCLUDE_ACTION_PAGE_ATTRIBUTE = 107;

	/**
	 * This error category is for all the problems
	 * related to usebeanaction's "id"
	 * attribute.
	 * Example: When usebeanaction action tag is specified
	 * as <jsp:useBean>
	 * but has no "id" attribute in it,
	 * then this problem is reported.
	 */
	public final static int MISSING_USEBEAN_ACTION_ID_ATTRIBUTE = 107;

	/**
	 * This error category is for all the problems
	 * related to usebeanaction's "scope"
	 * attribute.
	 * Example: When usebeanaction action tag is specified
	 * as <jsp:useBean>
	 * but has no "scope" attribute in it,
	 * then this problem is reported.
	 */
	public final static int MISSING_USEBEAN_ACTION_SCOPE_ATTRIBUTE = 107;

	/**
	 * This error category is for all the problems
	 * related to GetProperty action's "name"
	 * attribute.
	 * Example: When GetProperty action tag is specified
	 * as <jsp:GetProperty>
	 * but has no "name" attribute in it,
	 * then this problem is reported.
	 */
	public final static int MISSING_GETPROPERTY_ACTION_NAME_ATTRIBUTE = 107;

	/**
	 * This error category is for all the problems
	 * related to GetProperty action's "property"
	 * attribute.
	 * Example: When GetProperty action tag is specified
	 * as <jsp:GetProperty>
	 * but has no "property" attribute in it,
	 * then this problem is reported.
	 */
	public final static int MISSING_GETPROPERTY_ACTION_PROPERTY_ATTRIBUTE =
		107;

	/**
	 * This error category is for all the problems
	 * related to SetProperty action's "name"
	 * attribute.
	 * Example: When SetProperty action tag is specified
	 * as <jsp:SetProperty>
	 * but has no "name" attribute in it,
	 * then this problem is reported.
	 */
	public final static int MISSING_SETPROPERTY_ACTION_NAME_ATTRIBUTE = 107;

	/**
	 * This error category is for all the problems
	 * related to SetProperty action's "property"
	 * attribute.
	 * Example: When SetProperty action tag is specified
	 * as <jsp:SetProperty>
	 * but has no "property" attribute in it,
	 * then this problem is reported.
	 */
	public final static int MISSING_SETPROPERTY_ACTION_PROPERTY_ATTRIBUTE =
		107;

	/**
	 * This error category is for all the problems
	 * related to SetProperty action's "value"
	 * attribute.
	 * Example: When SetProperty action tag is specified
	 * as <jsp:SetProperty>
	 * but has no "value" attribute in it,
	 * then this problem is reported.
	 */
	public final static int MISSING_SETPROPERTY_ACTION_VALUE_ATTRIBUTE = 107;

	/**
	 * This error category is for all the problems
	 * related to custom action's mandatory attributes.
	 * Example: When some mandatory attribute is not
	 * specified in the custom tag.
	 */
	public final static int MISSING_MANDATORY_CUSTOM_ACTION_ATTRIBUTE = 107;

	/**
	 * This error category is for all the problems
	 * related to pluginactions with "fallback" child actions
	 * or "params" child actions but no body.
	 * Example: When fallback action or params action is special action
	 * without a body the problem is reported.
	 */
	public final static int FALLBACK_ACTION_NOT_BODIED = 108;
	/**
	 * Same value, 108, as FALLBACK_ACTION_NOT_BODIED. The two cannot be told apart by tag, so they
	 * share one message key.
	 */
	public final static int PARAMS_ACTION_NOT_BODIED = 108;

	/**
	 * This error category is for all the problems
	 * related to fallback action's attribute.
	 * But only the valid action attributes are reported through
	 * this error.
	 * Example: When fallback action containing "page" attribute.
	 */
	public final static int INVALID_FALLBACK_ACTION_ATTRIBUTE = 109;

	/**
	 * This error category is for all the problems
	 * related to params action's attribute.
	 * But only the valid action attributes are reported through
	 * this error.
	 * Example: When params action containing "page" attribute.
	 */
	public final static int INVALID_PARAMS_ACTION_ATTRIBUTE = 109;

	/**
	 * This error category is for all the problems
	 * related to params action's attribute.
	 * But only the valid action attributes are reported through
	 * this error.
	 * Example: When param action containing "page" attribute.
	 */
	public final static int INVALID_PARAM_ACTION_ATTRIBUTE = 109;

	/**
	 * This error category is for all the problems
	 * related to plugin action's attribute.
	 * But only the valid action attributes are reported through
	 * this error.
	 * Example: When plugin action containing "page" attribute.
	 */
	public final static int INVALID_PLUGIN_ACTION_ATTRIBUTE = 109;

	/**
	 * This error category is for all the problems
	 * related to usebean action's attribute.
	 * But only the valid action attributes are reported through
	 * this error.
	 * Example: When usebean action containing "page" attribute.
	 */
	public final static int INVALID_USEBEAN_ACTION_ATTRIBUTE = 109;

	/**
	 * This error category is for all the problems
	 * related to setproperty action's attribute.
	 * But only the valid action attributes are reported through
	 * this error.
	 * Example: When setproperty action containing "page" attribute.
	 */
	public final static int INVALID_SETPROPERTY_ACTION_ATTRIBUTE = 109;

	/**
	 * This error category is for all the problems
	 * related to getproperty action's attribute.
	 * But only the valid action attributes are reported through
	 * this error.
	 * Example: When getproperty action containing "page" attribute.
	 */
	public final static int INVALID_GETPROPERTY_ACTION_ATTRIBUTE = 109;

	/**
	 * This error category is for all the problems
	 * related to include action's attribute.
	 * But only the valid action attributes are reported through
	 * this error.
	 * Example: When include action containing "page" attribute.
	 */
	public final static int INVALID_INCLUDE_ACTION_ATTRIBUTE = 109;

	/**
	 * This error category is for all the problems
	 * related to forward action's attribute.
	 * But only the valid action attributes are reported through
	 * this error.
	 * Example: When forward action containing "erroneous" attribute.
	 */
	public final static int INVALID_FORWARD_ACTION_ATTRIBUTE = 109;

	/**
	 * This error category is for all the problems
	 * related to fallback action's occurances as children of
	 * plug in actions. 
	 * Example: When fallback action is occuring as an invalid child
	 * of some tags other than plugin actions.
	 */
	public final static int INVALID_FALLBACK_ACTION_OCCURANCE = 110;

	/**
	 * This error category is for all the problems
	 * related to params action's occurances as children of
	 * plug in actions. 
	 * Example: When params action is occuring as an invalid child
	 * of some tags other than plugin actions.
	 */
	public final static int INVALID_PARAMS_ACTION_OCCURANCE = 110;

	/**
	 * This error category is for all the problems
	 * related to param action's occurances as children of
	 * plug in actions. 
	 * Example: When param action is occuring as an invalid child
	 * of some tags other than fallback action.
	 */
	public final static int INVALID_PARAM_ACTION_OCCURANCE = 110;

	/**
	 * This error category is for all the problems
	 * related to custom action's occurances at run time only.
	 * Example: When custom action is occuring at request
	 * time whose definition is TagLibrary is declared 
	 * at runtime.
	 */
	public final static int INVALID_CUSTOM_ACTION_OCCURANCE = 110;

	/**
	 * This error category is for all the problems
	 * related to params action's attribute's runtime values. 
	 * Example: When runtime expression for preceding param
	 * action's name attribute is not valid for the parent's parent
	 * actions.
	 */
	public final static int INVALID_RTE_FOR_PARAM_ACTION_NAME_ATTRIBUTE_VALUE =
		111;

	/**
	 * This error category is for all the problems
	 * related to plugin action's attribute's runtime values. 
	 * Example: When runtime expression for preceding plugin
	 * action's type attribute is not valid for identifier or
	 * non string types.
	 */
	public final static int INVALID_RTE_FOR_PLUGIN_ACTION_TYPE_ATTRIBUTE_VALUE =
		111;

	/**
	 * This error category is for all the problems
	 * related to plugin action's attribute's runtime values. 
	 * Example: When runtime expression for preceding plugin
	 * action's code attribute is not valid for identifier or
	 * non string types.
	 */
	public final static int INVALID_RTE_FOR_PLUGIN_ACTION_CODE_ATTRIBUTE_VALUE =
		111;

	/**
	 * This error category is for all the problems
	 * related to plugin action's attribute's runtime values. 
	 * Example: When runtime expression for preceding plugin
	 * action's codebase attribute is not valid for identifier or
	 * non string types.
	 */
	public final static int INVALID_RTE_FOR_PLUGIN_ACTION_CODEBASE_ATTRIBUTE_VALUE =
		111;

	/**
	 * This error category is for all the problems
	 * related to plugin action's attribute's runtime values. 
	 * Example: When runtime expression for preceding plugin
	 * action's align attribute is not valid for identifier or
	 * non string types.
	 */
	public final static int INVALID_RTE_FOR_PLUGIN_ACTION_ALIGN_ATTRIBUTE_VALUE =
		111;

	/**
	 * This error category is for all the problems
	 * related to plugin action's attribute's runtime values. 
	 * Example: When runtime expression for preceding plugin
	 * action's archive attribute is not valid for identifier or
	 * non string types.
	 */
	public final static int INVALID_RTE_FOR_PLUGIN_ACTION_ARCHIVE_ATTRIBUTE_VALUE =
		111;

	/**
	 * This error category is for all the problems
	 * related to plugin action's attribute's runtime values. 
	 * Example: When runtime expression for preceding plugin
	 * action's jreversion attribute is not valid for identifier or
	 * non string types.
	 */
	public final static int INVALID_RTE_FOR_PLUGIN_ACTION_JREVERSION_ATTRIBUTE_VALUE =
		111;

	/**
	 * This error category is for all the problems
	 * related to plugin action's attribute's runtime values. 
	 * Example: When runtime expression for preceding plugin
	 * action's nspluginurl attribute is not valid for identifier or
	 * non string types.
	 */
	public final static int INVALID_RTE_FOR_PLUGIN_ACTION_NSPLUGINURL_ATTRIBUTE_VALUE =
		111;

	/**
	 * This error category is for all the problems
	 * related to plugin action's attribute's runtime values. 
	 * Example: When runtime expression for preceding plugin
	 * action's iepluginurl attribute is not valid for identifier or
	 * non string types.
	 */
	public final static int INVALID_RTE_FOR_PLUGIN_ACTION_IEPLUGINURL_ATTRIBUTE_VALUE =
		111;

	/**
	 * This error category is for all the problems
	 * related to plugin action's attribute's runtime values. 
	 * Example: When runtime expression for preceding plugin
	 * action's hspace attribute is not valid for identifier or
	 * non string types.
	 */
	public final static int INVALID_RTE_FOR_PLUGIN_ACTION_HSPACE_ATTRIBUTE_VALUE =
		111;

	/**
	 * This error category is for all the problems
	 * related to plugin action's attribute's runtime values. 
	 * Example: When runtime expression for preceding plugin
	 * action's vspace attribute is not valid for identifier or
	 * non string types.
	 */
	public final static int INVALID_RTE_FOR_PLUGIN_ACTION_VSPACE_ATTRIBUTE_VALUE =
		111;

	/**
	 * This error category is for all the problems
	 * related to usebeanaction's attribute's runtime values. 
	 * Example: When runtime expression for preceding usebean
	 * action's id attribute is not valid for identifier or
	 * non string types.
	 */
	public final static int INVALID_RTE_FOR_USEBEAN_ACTION_ID_ATTRIBUTE_VALUE =
		111;

	/**
	 * This error category is for all the problems
	 * related to usebeanaction's attribute's runtime values. 
	 * Example: When runtime expression for preceding usebean
	 * action's scope attribute is not valid for identifier or
	 * non string types.
	 */
	public final static int INVALID_RTE_FOR_USEBEAN_ACTION_SCOPE_ATTRIBUTE_VALUE =
		111;

	/**
	 * This error category is for all the problems
	 * related to includeaction's attribute's runtime values. 
	 * Example: When runtime expression for preceding include
	 * action's flush attribute is not valid for identifier or
	 * non string types.
	 */
	public final static int INVALID_RTE_FOR_INCLUDE_ACTION_FLUSH_ATTRIBUTE_VALUE =
		111;

	/**
	 * This error category is for all the problems
	 * related to getproperty action's attribute's runtime values. 
	 * Example: When runtime expression for preceding getproperty
	 * action's name attribute is not valid for identifier or
	 * non string types.
	 */
	public final static int INVALID_RTE_FOR_GETPROPERTY_ACTION_NAME_ATTRIBUTE_VALUE =
		111;

	/**
	 * This error category is for all the problems
	 * related to getproperty actions's attribute's runtime values. 
	 * Example: When runtime expression for preceding getproperty
	 * action's property attribute is not valid for identifier or
	 * non string types.
	 */
	public final static int INVALID_RTE_FOR_GETPROPERTY_ACTION_PROPERTY_ATTRIBUTE_VALUE =
		111;

	/**
	 * This error category is for all the problems
	 * related to SetPropertyATtribute's runtime values. 
	 * Example: When runtime expression for preceding SetProperty
	 * action's name attribute is not valid for identifier or
	 * non string types.
	 */
	public final static int INVALID_RTE_FOR_SETPROPERTY_ACTION_NAME_ATTRIBUTE_VALUE =
		111;

	/**
	 * This error category is for all the problems
	 * related to SetProperty action's attribute's runtime values. 
	 * Example: When runtime expression for preceding SetProperty
	 * action's property attribute is not valid for identifier or
	 * non string types.
	 */
	public final static int INVALID_RTE_FOR_SETPROPERTY_ACTION_PROPERTY_ATTRIBUTE_VALUE =
		111;

	/**
	 * This error category is for all the problems
	 * related to SetProperty action's param attribute's runtime values. 
	 * Example: When runtime expression for preceding SetProperty
	 * action's param attribute is not valid for identifier or
	 * non string types.
	 */
	public final static int INVALID_RTE_FOR_SETPROPERTY_ACTION_PARAM_ATTRIBUTE_VALUE =
		111;

	/**
	 * This error category is for all the problems
	 * related to custom action's attribute's runtime values for 
	 * custom tags defined at runtime. 
	 * Example: When runtime expression for preceding custom
	 * action's attribute is not valid for identifier or
	 * non string types.
	 */
	public final static int INVALID_RTE_FOR_CUSTOM_ACTION_ATTRIBUTE = 111;

	/**
	 * This error category is for all the problems
	 * related to the fallback actions specified more than once
	 * as child action of plug in action.
	 * Example: When more than fallback action is specified as a child
	 * of plugin action.
	 */
	public final static int INVALID_MORE_THAN_ONE_FALLBACKACTION_AS_PLUGINACTION_CHILD =
		112;

	/**
	 * This error category is for all the problems
	 * related to the params actions specified more than once
	 * as child action of plug in action.
	 * Example: When more than params action is specified as a child
	 * of plugin action.
	 */
	public final static int INVALID_MORE_THAN_ONE_PARAMSACTION_AS_PLUGINACTION_CHILD =
		112;

	/**
	 * This error category is for all the problems
	 * related to the valid children of plug in action.
	 * Example: When any other action other than fallback and params
	 * actions are specified as child of plugin action then this error
	 * is reported.
	 */
	public final static int INVALID_PLUGIN_ACTION_CHILD = 113;

	/**
	 * This error category is for all the problems
	 * related to the valid children of params actions.
	 * Example: When any other action other than params action is specified 
	 * as child of params action then this error is reported.
	 */
	public final static int INVALID_PARAMS_ACTION_CHILD = 113;

	/**
	 * This error category is for all the problems
	 * related to the invalid usebean action scopes.
	 * Example: When scope of usebean action is session after
	 * session invalidation then this error is reported.
	 */
	public final static int INVALID_USEBEAN_SCOPE_AFTER_PAGEDIRECTIVE_SESSION_INVALIDATION =
		114;

	/**
	 * This error category is for all the problems
	 * related to the invalid file specified as part of 
	 * include directive.
	 * Example: <jsp:include page="abc/def/x.jsp"/> but file "abc"
	 *          does not exist then this error is reported.
	 */
	public final static int INVALID_INCLUDED_FILE = 115;

	/**
	 * This error category is for all the problems
	 * related to the invalid prefix specified as part of 
	 * custom tags.
	 * Example: <ABC:tagname> and prefix ABC is an invalid prefix
	 *          then this error is reported.
	 */
	public final static int INVALID_TAG_PREFIX = 116;

	/**
	 * This error category is for all the problems
	 * related to the same tag prefix specified by multiple tag libraries.
	 * Example: <ABC:tagname> and prefix ABC is same for more than one tag
	 *          then this error is reported.
	 */
	public final static int REDEFINED_TAG_PREFIX = 117;

	/**
	 * This error category is for all the problems
	 * related to the invalid tag library specified as part of 
	 * taglib directive.
	 * Example: <@taglib prefix="ABC" uri="mytag.tld"> mytag.tld does
	 * 			not exist/invalid then this error is reported.
	 */
	public final static int INVALID_TAGLIBRARY = 118;

	/**
	 * This error category is for all the problems
	 * related to the circular chain of include directives.
	 * Example: File a.jsp which it self has file b.jsp
	 * 			as include but b.jsp in turn has file 
	 * 			a.jsp as include file.
	 */
	public final static int CIRCULAR_INCLUDE = 119;

	/**
	 * This error category is for all the problems
	 * related to the re defined ids of usebean action.
	 * Example: <jsp:usebean id="x" .../> <jsp:usebean id="x" ../>
	 * 			Here x is re declared which is not valid type
	 */
	public final static int REDEFINED_USEBEAN_ID = 120;

	/**
	 * This error category is for all the problems
	 * related to the accessing session while
	 * session invalidation is turned on for page.
	 * Example: File has page directive to have session="true" but
	 *          does not have any session demarcated tags (or) subtags
	 *          like scriptlets, directive,session scoped usebeanaction..
	 */
	public final static int SESSION_INVALIDATED_BY_PAGE_DIRECTIVE = 122;

	/**
	 * This error category is for all the problems
	 * related to the same variable specification for a given type
	 * in the body of <jsp:setprottyaction>
	 * Example: <jsp:setproperty ...>
	 *             <SCRIPTLET TYPE="DECLARATION">
	 *                int scriptlet;
	 *             </SCRIPTLET>
	 *             <jsp:param name=...>
	 *          </jsp:setproperty>
	 * Here a scriptlet variable is given instead of param type.
	 */
	public final static int INVALID_SETPROPERTY_ACTION_BODIED_INVOCATION = 123;
	/**
	 * Shares 123 with the setproperty case above. The getproperty, setproperty and custom action
	 * cases all report under one key, and the example comment above applies to setproperty only.
	 */
	public final static int INVALID_GETPROPERTY_ACTION_BODIED_INVOCATION = 123;
	/**
	 * Also 123. A custom action body problem is reported under the same key as the setproperty and
	 * getproperty ones.
	 */
	public final static int INVALID_CUSTOM_ACTION_BODIED_INVOCATION = 123;

	/**
	 * This error category is for all the problems
	 * related to the setproperty and getproperty
	 * action's name attribute values
	 * Example: <jsp:usebean id="y" .../>
	 *             <jsp:setproperty name="z" property="x:y" value="512"/>
	 *          </jsp:setproperty>
	 * Here z is not a valid id specified in jsp:usebean..
	 */
	public final static int SETPROPERTY_ON_INVALID_USEBEAN_ID = 124;
	/**
	 * Same value, 124, as SETPROPERTY_ON_INVALID_USEBEAN_ID. A handler that switches on the tag
	 * sees both as one case.
	 */
	public final static int GETPROPERTY_ON_INVALID_USEBEAN_ID = 124;

	/**
	 * This error category is for all the problems
	 * related to the usebean action's class specification
	 * Class specified as part of type attribute need not be a
	 * sublclass of the class specified as part of class attribute
	 * and vice versa.
	 */
	public final static int IMPROPER_USEBEAN_TYPESPECIFICATION = 125;

	/**
	 * This error category is for all the problems
	 * related to the body of <jsp:setprottyaction>
	 * when value attribute is "*"
	 * Example: <jsp:setproperty ...>
	 *             <jsp:param name="..." value="..." </param>
	 *          </jsp:setproperty>
	 * a param action is given where as no param attribute
	 * is allowed when value = "*" in setproperty action.
	 */
	public final static int INVALID_SETPROPERTY_ACTION_PARAM_ATTRIB_AFTER_PROPERTYVALUE_STAR = 126;

	/**
	 * This error category is for all the problems
	 * related to the indvalid type of attributes specified with
	 * <jsp:setprottyaction>
	 * Example: property cannot be specified without value and param
	 * attributes.
	 */
	public final static int INVALID_SETPROPERTY_ACTION_ATTRIBUTE_SET = 127;

	/**
	 * This error category is for all the problems
	 * related to the body of <jsp:ParamsAction>
	 * when value attribute is not specified.
	 * Example: <jsp:ParamsAction>
	 *          </jsp:ParamsAction>
	 * an empty body is given, where as no empty 
	 * is allowed for this tag.
	 */
	public final static int INVALID_PARAMS_ACTION_EMPTYBODIED_INVOCATION =
		128;

	/**
	 * This error category is for all the problems
	 * related to the the specifying duplicate attri
	 * butes
	 * Example: <@taglib prefix="..." prefix="...">
	 * 			has two prefix attributes
	 */
	public final static int INVALID_DUPLICATE_ATTRIBUTE = 129;

	/**
	 * This error category is for all the problems
	 * related to the empty value of attributes
	 * Example: <@taglib prefix="" uri="mytest>
	 * 			has no value for prefix
	 */
	public final static int INVALID_EMPTY_VALUE_FOR_ATTRIBUTE = 130;

	/**
	 * This error category is for all the problems
	 * related to errorpage attribute of page directive
	 * where the errorpage attribute's value either does not
	 * exist or is not a valid JSP file ie it must have a 
	 * extension of .jsp eg. errorpage.jsp.
	 */
	public final static int INVALID_ERRORPAGE = 131;

	/**
	 * This error category is for all the problems
	 * related to the valid patterns of any relative path
	 * specifications in the JSP files.
	 * Example: like file attibute's value of taglib directive.
	 */
	public final static int INVALID_RELATIVEPATH_SPECIFICATION = 132;

	/**
	 * This error is reported, when the expression typ is void.
	 */
	public final static int INVALID_EXPRESSION_TYPE_VOID = 133;
	/**
	* This error is reported, when the standard action or tag type is invalid.
	*/
	public final static int INVALID_STANDARD_ACTION =134;

	/**
	 * Source of getRange. A problem built without a node has no range to report.
	 */
	private ASTNode astNode;
	/**
	 * Kept as given; compare it against SEVERE, WARNING and SUGGESTION above.
	 */
	private int severity;

	/**
	 * The tag should be one of the category codes above. The type is always SEMANTIC_ERROR_TYPE.
	 * file and details go to the superclass unchanged.
	 */
	public JSPSemanticProblem(int tag, int severity, ASTNode node, String file[], Object details[]) {
		super(SEMANTIC_ERROR_TYPE, tag, details, file);
		this.astNode = node;
		this.severity = severity;
	}

	/**
	 * Appends each detail on its own line after the base message. For example, base "Bad value"
	 * with details {"a", "b"} gives "Bad value\na\nb". With null or empty details the base message
	 * is returned unchanged.
	 */
	public String getMessage() {
		String errMsg = super.getMessage();
		if (details != null && details.length > 0) {
			for(int i = 0; i < details.length; i++){
				Object detail = details[i];
				errMsg = errMsg + "\n" + detail.toString();
			}
			return errMsg;
		} else {
			return errMsg;
		}

	}

	/**
	 * The range is taken from the node each time, so it follows the node's current source
	 * location.
	 */
	public Range getRange() {
		return astNode == null ? null : astNode.getSourceRange();
	}

	public ASTNode getAstNode() {
		return astNode;
	}

	/**
	 * Concatenates the prefix, type and category with no separator between them. Equal tags
	 * therefore share one key in the bundle.
	 */
	protected String buildKey() {
		return PROBLEM_MESSAGE_KEY_PREFIX + this.getType() + this.getCategory();
	}

	public int getSeverity() {
		return severity;
	}

}
