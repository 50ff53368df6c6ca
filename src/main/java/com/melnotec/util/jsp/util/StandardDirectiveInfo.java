/*
 * Builds one shared TLDInfo that describes the three standard JSP directives, include, page and
 * taglib, in the same form as tag library data. Static initialization fills it once when the class
 * loads. Each create...Info method makes a TagInfo and adds a described TagAttributeInfo for every
 * attribute, and the static block registers each TagInfo under its directive name. The three
 * public accessors just pass a directive name to that instance.
 */
package com.melnotec.util.jsp.util;

import java.util.List;

/**
 * The class encapsulates the provision and storage of standard jsp directive 
 * metadata information.
 * 
 * The directive metadata is modelled on TLD abstractions.
 */
public class StandardDirectiveInfo {
	
	/**
	 * Declared above the static block, so Java's textual initialization order builds it before the
	 * block adds entries to it.
	 */
	public final static TLDInfo stdDirectiveInfo = new TLDInfo("JSP_STANDARD_DIRECTIVE_INFO", -1l);
	
	static {
		// Entries are registered under the keys "include", "page" and "taglib", so the lookup
		// methods below must be given these exact strings.
		stdDirectiveInfo.setDescription("JSP 1.2 Standard Directive Information.");
		// The factory methods run during class initialization, so an exception in any of them
		// surfaces as an initializer error on first use of the class.
		stdDirectiveInfo.addTagInfo("include", createIncludeDirectiveInfo());
		stdDirectiveInfo.addTagInfo("page", createPageDirectiveInfo());
		stdDirectiveInfo.addTagInfo("taglib", createTagLibDirectiveInfo());
	}
	
	private static TagInfo createPageDirectiveInfo(){
		// All twelve page attributes below are built with createFalsFalsAttInfo, and their names
		// match pageDirectiveValidAttributeList in JSPStandardAttributeInfo one for one.
		TagInfo pageDirectiveInfo = TLDInfo.createStdTagInfo();
		pageDirectiveInfo.setInfo("The page directive defines a number of page dependent properties and communicates" +
				"these to the JSP container.");
		TagAttributeInfo languageAtt = TLDInfo.createFalsFalsAttInfo();
		languageAtt.setDescription("Defines the scripting language to be used in the scriptlets," +
				"expression scriptlets, and declarations within the body of the JSP page." +
				"In JSP 1.2, the only defined and required scripting language value for this attribute is \u201cjava\u201d.");
		// The name passed to addAttributeInfo is the lookup key and is separate from the
		// description text, so renaming an attribute means changing this string.
		pageDirectiveInfo.addAttributeInfo("language", languageAtt);
		TagAttributeInfo extendsAtt = TLDInfo.createFalsFalsAttInfo();
		extendsAtt.setDescription("The value is a fully qualified Java programming language class name," +
				"that names the superclass of the class to which this JSP page is transformed.");
		pageDirectiveInfo.addAttributeInfo("extends", extendsAtt);
		TagAttributeInfo importAtt = TLDInfo.createFalsFalsAttInfo();
		importAtt.setDescription("An import attribute describes the types that are available to the" +
				" scripting environment. The value is as in an import declaration in the" +
				" Java programming language.");
		pageDirectiveInfo.addAttributeInfo("import", importAtt);
		TagAttributeInfo sessionAtt = TLDInfo.createFalsFalsAttInfo();
		sessionAtt.setDescription("Indicates that the page requires participation in an (http) session.");
		pageDirectiveInfo.addAttributeInfo("session", sessionAtt);
		TagAttributeInfo bufferAtt = TLDInfo.createFalsFalsAttInfo();
		bufferAtt.setDescription("Specifies the buffering model for the initial \u201cout\u201d JspWriter to" +
				"handle content output from the page.");
		pageDirectiveInfo.addAttributeInfo("buffer", bufferAtt);
		TagAttributeInfo autoFlushAtt = TLDInfo.createFalsFalsAttInfo();
		autoFlushAtt.setDescription("Specifies whether the buffered output should be flushed automatically " +
				"when the buffer is filled, or whether an exception should be" +
				" raised to indicate buffer overflow.");
		pageDirectiveInfo.addAttributeInfo("autoFlush", autoFlushAtt);
		TagAttributeInfo threadSafeAtt = TLDInfo.createFalsFalsAttInfo();
		threadSafeAtt.setDescription("Indicates the level of thread safety implemented in the page.");
		pageDirectiveInfo.addAttributeInfo("isThreadSafe", threadSafeAtt);
		TagAttributeInfo infoAtt = TLDInfo.createFalsFalsAttInfo();
		infoAtt.setDescription("Defines an arbitrary string that is incorporated into the translated page, " +
				"that can subsequently be obtained from the page\u2019s implementation " +
				"of Servlet.getServletInfo() method.");
		pageDirectiveInfo.addAttributeInfo("info", infoAtt);
		TagAttributeInfo errorPageAtt = TLDInfo.createFalsFalsAttInfo();
		errorPageAtt.setDescription("Defines a URL to a resource to which any Java programming language Throwable object(s)" +
				" thrown but not caught by the page implementation are forwarded for error processing.");
		pageDirectiveInfo.addAttributeInfo("errorPage", errorPageAtt);
		TagAttributeInfo isErrorPageAtt = TLDInfo.createFalsFalsAttInfo();
		isErrorPageAtt.setDescription("Indicates if the current JSP page is intended to be the URL target of" +
				" another JSP page\u2019s errorPage.");
		pageDirectiveInfo.addAttributeInfo("isErrorPage", isErrorPageAtt);
		TagAttributeInfo contentTypeAtt = TLDInfo.createFalsFalsAttInfo();
		contentTypeAtt.setDescription("Defines the character encoding for the JSP page and for the response of the JSP page" +
				" and the MIME type for the response of the JSP page.");
		pageDirectiveInfo.addAttributeInfo("contentType", contentTypeAtt);
		TagAttributeInfo pageEncodingAtt = TLDInfo.createFalsFalsAttInfo();
		pageEncodingAtt.setDescription("Defines the character encoding for the JSP page.");
		pageDirectiveInfo.addAttributeInfo("pageEncoding", pageEncodingAtt);
		return pageDirectiveInfo;
	}
	
	private static TagInfo createTagLibDirectiveInfo(){
		TagInfo tagLibDirectiveInfo = TLDInfo.createStdTagInfo();
		tagLibDirectiveInfo.setInfo("The taglib directive in a JSP page declares that the page uses a" +
				" tag library,uniquely identifies the tag library using a URI and" +
				" associates a tag prefix that willdistinguish usage of the actions in" +
				" the library.");
		// Unlike the page attributes, both taglib attributes are built with createTruFalsAttInfo,
		// as is the include directive's file attribute.
		TagAttributeInfo uriAtt = TLDInfo.createTruFalsAttInfo();
		uriAtt.setDescription("Either an absolute URI or a relative URI specification that" +
				" uniquely identifies the tag library descriptor associated with" +
				" this prefix.");
		tagLibDirectiveInfo.addAttributeInfo("uri", uriAtt);
		TagAttributeInfo prefixAtt = TLDInfo.createTruFalsAttInfo();
		// The description holds literal &lt; and &gt; entity text rather than angle brackets.
		prefixAtt.setDescription("Defines the prefix string in &lt;prefix&gt;:&lt;tagname&gt; that is used to" +
				" distinguish a custom action.");
		tagLibDirectiveInfo.addAttributeInfo("prefix", prefixAtt);
		return tagLibDirectiveInfo;
	}	
	
	private static TagInfo createIncludeDirectiveInfo(){
		TagInfo includeDirectiveInfo = TLDInfo.createStdTagInfo();
		includeDirectiveInfo.setInfo("The include directive is used to substitute text and/or " +
				"code at JSP page translation-time."+
				"The <%@ include file=\u201drelativeURLspec\u201d %> directive inserts the text "+
				"of the specified resource into the .jsp file. The included file is subject to the"+
				" access control available to the JSP container.");
		TagAttributeInfo fileAtt = TLDInfo.createTruFalsAttInfo();
		fileAtt.setDescription("A relative URI specification that identifies the file containing the " +
				"content to be statically included before translation of the JSP into a servlet.");
		// "file" is the only attribute registered for include, matching
		// includeDirectiveValidAttributeList.
		includeDirectiveInfo.addAttributeInfo("file", fileAtt);
		return includeDirectiveInfo;
	}
	
	public static TagInfo getInfoForDirective(String directive) {
		// Returns whatever TLDInfo.getInfoForTag gives for the name, with no check made here.
		return stdDirectiveInfo.getInfoForTag(directive);
	}
	
	public static List getValidAttributes(String directive) {
		// Passes the same directive name to TLDInfo.getValidAttributes.
		return stdDirectiveInfo.getValidAttributes(directive);
	}
	
	public static List getMandatoryAttributes(String directive) {
		// Passes the name to TLDInfo.getMandatoryAttributes, which decides which attributes count
		// as mandatory.
		return stdDirectiveInfo.getMandatoryAttributes(directive);
	}
}
