/*
 * Describes one tag library as a map from tag name to TagInfo, together with the library's name,
 * URI, description and last-modified time. It answers per-tag questions, such as which attributes
 * are valid, mandatory or allowed runtime expressions, by looking the tag up and delegating to its
 * TagInfo. TLDInfoCache builds instances from parsed tld data and compares getTldLastModified to
 * decide whether a cached instance is still current. The static stdTagInfo instance is filled in
 * code when the class loads, with the standard jsp actions, each built by a private factory method
 * from the small helpers near the end that fix every attribute's required and runtime-expression
 * flags.
 */
package com.melnotec.util.jsp.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Information for a TLD
 *
 */
public class TLDInfo
{
    /**
     * Shared instance for the standard actions, created once during class initialization. It has
     * -1 as its last-modified time because it is built in code rather than from tld data, and its
     * URI stays null since setURI is never called on it.
     */
    public static final TLDInfo stdTagInfo = new TLDInfo("JSP_STANDARD_TLD_INFO", -1);
    static {
        // This block runs after the field above is assigned, because static initializers execute
        // in textual order, so it has to stay below that declaration. It registers nine tags, and
        // since addTagInfo keys by name, adding the same tag twice would keep only the later
        // TagInfo.
        stdTagInfo.setDescription("JSP Standard Tags.");
        stdTagInfo.addTagInfo("useBean", createUseBeanTagInfo());
        stdTagInfo.addTagInfo("setProperty", createSetPropertyTagInfo());
        stdTagInfo.addTagInfo("getProperty", createGetPropertyTagInfo());
        stdTagInfo.addTagInfo("include", createIncludeTagInfo());
        stdTagInfo.addTagInfo("forward", createForwardTagInfo());
        stdTagInfo.addTagInfo("param", createParamTagInfo());
        stdTagInfo.addTagInfo("plugin", createPluginTagInfo());
        stdTagInfo.addTagInfo("params", createParamsTagInfo());
        stdTagInfo.addTagInfo("fallback", createFallbackTagInfo());
	}

    private String description;
    /**
     * TLDInfoCache matches this name to find which entry of an archive to replace, and getTLDInfo
     * prefers the entry named META-INF/taglib.tld when an archive holds several.
     */
    private String tldName;
    private String uri;
    /**
     * TLDInfoCache compares this for exact equality: an equal time keeps the cached object, and
     * any other value causes it to be rebuilt.
     */
    private long tldLastModified;
    // map tag names with the TagInfo objects
    private HashMap tagInfo;

    /**
     * Description and URI stay null until their setters are called; the tag map starts empty.
     */
    public TLDInfo(String tldName, long lastModified)
    {
        this.tldLastModified = lastModified;
        this.tldName = tldName;
        tagInfo = new HashMap();
    }

    public String getTldName()
    {
        return this.tldName;
    }

    public long getTldLastModified()
    {
        return this.tldLastModified;
    }

    public String getDescription()
    {
        return this.description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * A second call with the same name replaces the earlier TagInfo.
     */
    public void addTagInfo(String tagName, TagInfo tag)
    {
        this.tagInfo.put(tagName, tag);
    }

    /**
     * Returns null for an unknown tag name, so callers must check the result, as
     * getInfoForAttribute does.
     */
    public TagInfo getInfoForTag(String tagName)
    {
        if (tagInfo.containsKey(tagName)) {
            return (TagInfo) this.tagInfo.get(tagName);
        } else {
            return null;
        }
    }

    /**
     * The array is sized to the map, and its order follows HashMap iteration, which is unspecified
     * and need not match the order in which tags were added; getInfoForAllTags has the same
     * ordering.
     */
    public String[] getAllTags()
    {
        return (String[])this.tagInfo.keySet()
            .toArray(new String[this.tagInfo.size()]);
    }

    public TagInfo[] getInfoForAllTags()
    {
        return (TagInfo[]) this.tagInfo.values()
            .toArray(new TagInfo[this.tagInfo.size()]);
    }

    public void setURI(String uri)
    {
        this.uri = uri;
    }

    public String getURI()
    {
        return this.uri;
    }

    /**
     * For an unknown tag this returns the shared immutable Collections.EMPTY_LIST, while for a
     * known tag TagInfo builds a new ArrayList, so only the second can be added to. A known tag
     * with no attributes, such as params, gives a new empty list.
     */
    public List getValidAttributes(String tagName)
    {
        if (!tagInfo.containsKey(tagName)) {
            return Collections.EMPTY_LIST;
        }

        return ((TagInfo) tagInfo.get(tagName)).getValidAttributes();
    }

    /**
     * Same lookup as getValidAttributes. For example, useBean yields only id, because id is its
     * one attribute made by createTruFalsAttInfo.
     */
    public List getMandatoryAttributes(String tagName)
    {
        if (!tagInfo.containsKey(tagName)) {
            return Collections.EMPTY_LIST;
        }

        return ((TagInfo) tagInfo.get(tagName)).getMandatoryAttributes();
    }

    /**
     * Lists the attributes whose runtime-expression flag is set; for useBean this is only
     * beanName, and for plugin it is height and width.
     */
    public List getAttributesAllowedToHaveRTEValues(String tagName)
    {
        if (!tagInfo.containsKey(tagName)) {
            return Collections.EMPTY_LIST;
        }

        return ((TagInfo) tagInfo.get(tagName))
            .getAttributesAllowedToHaveRTEValues();
    }
	
	// std tag info creation
	private static TagInfo createUseBeanTagInfo()
	{
		// Every standard tag starts from createStdTagInfo, so its class name and TEI class name
		// are empty strings and its body content is JSP.
		TagInfo useBean = createStdTagInfo();
		useBean.setInfo("jsp:useBean action associates an instance of a Java " +
				"programming language" +
				"object defined within a given scope and available with a given" +
				" id with a newly" +
				"declared scripting variable of the same id.");

		// id true		
		TagAttributeInfo att1 =	createTruFalsAttInfo();
		att1.setDescription("The id attribute value is a unique name used by " +
					"the JSP Container to assosciate " +
					"an object of the bean and it is accessed " +
					"via that name in various contexts through the pageContext object.");
		// Of the five useBean attributes, only id is required, and only beanName, added last,
		// accepts runtime expressions.
		useBean.addAttributeInfo("id",att1);
		
		// scope false
		TagAttributeInfo scope = createFalsFalsAttInfo();
		scope.setDescription("The scope attribute/value tuple is associated " +
					"with, and modifies the behavior of the id attribute. " +
					"In particular it describes the namespace, the implicit lifecycle of " +
					"the object reference associated with the name, " +
					"and the APIs used to access this association.");
		useBean.addAttributeInfo("scope",scope);
		
		// class false
		TagAttributeInfo iclass = createFalsFalsAttInfo();
		iclass.setDescription("The fully qualified name of the class that defines " +
					"the implementation of the object. " +
					"The class name is case sensitive.");
		useBean.addAttributeInfo("class",iclass);		

		// type false
		TagAttributeInfo type = createFalsFalsAttInfo();
		type.setDescription("If specified, it defines the type of the scripting " +
					"variable defined.");
		useBean.addAttributeInfo("type",type);		

		// beanName false
		TagAttributeInfo beanName = createFalsTruAttInfo();
		beanName.setDescription("The name of a Bean, as expected by the " +
					"instantiate() method " +
					"of the java.beans.Beans class.");
		useBean.addAttributeInfo("beanName",beanName);		
		
		return useBean;
	}
	// setProperty	
	private static TagInfo createSetPropertyTagInfo()
	{
		//setProperty
		TagInfo setProperty = createStdTagInfo();
		setProperty.setInfo("The jsp:setProperty action sets the values of " +
				"properties in a Bean. The name" +
				"attribute that denotes the Bean must be defined before this action appears.");
		
		//name true
		TagAttributeInfo name = createTruFalsAttInfo();
		name.setDescription("The name of a Bean instance defined by a " +
					"&lt;jsp:useBean&gt; element or some other element.");
		// name and property are the two required setProperty attributes, and value is the only one
		// accepting runtime expressions, so getMandatoryAttributes for setProperty gives name and
		// property in HashMap order.
		setProperty.addAttributeInfo("name",name);
		
		//property true
		TagAttributeInfo property = createTruFalsAttInfo();
		property.setDescription("The name of the Bean property whose value you want to set. " +
					"If you set propertyName to * then the tag will iterate over " +
					"the current ServletRequest parameters, matching parameter names and " +
					"value type(s) to property names and setter method type(s), setting each " +
					"matched property to the value of the matching parameter.");
		setProperty.addAttributeInfo("property",property);
		
		//param false
		TagAttributeInfo param = createFalsFalsAttInfo();
		param.setDescription("The name of the request parameter whose value you want " +
					"to give to a Bean property.");
		setProperty.addAttributeInfo("param",param);		
		
		// value false
		TagAttributeInfo value = createFalsTruAttInfo();
		value.setDescription("The value to assign to the given property.");
		setProperty.addAttributeInfo("value",value);
		
		return setProperty;
	}
	//getProperty		
	private static TagInfo createGetPropertyTagInfo()
	{
		//getProperty
		TagInfo getProperty = createStdTagInfo();
		getProperty.setInfo("An &lt;jsp:getProperty&gt; action places the value of a Bean " +
				"instance property, converted" +
				"to a String, into the implicit out object, from which " +
				"you can display the value as output." +
				"The Bean instance must be defined as indicated in " +
				"the name attribute before this point in the page" +
				" (usually via a jsp:useBean action).");
		
		// name true	
		TagAttributeInfo name = createTruFalsAttInfo();
		name.setDescription("The name of the object instance from which the property is obtained.");
		getProperty.addAttributeInfo("name",name);
		
		// property true
		TagAttributeInfo property = createTruFalsAttInfo();
		property.setDescription("Names the property to get.");
		// Both getProperty attributes are required and neither accepts runtime expressions, so
		// getAttributesAllowedToHaveRTEValues returns an empty list for this tag.
		getProperty.addAttributeInfo("property",property);
		
		return getProperty;
	}
	//include
	private static TagInfo createIncludeTagInfo()
	{
		//include
		TagInfo include = createStdTagInfo();
		include.setInfo("A &lt;jsp:include .../&gt; element provides for the inclusion of " +
				"static and dynamic" +
				"resources in the same context as the current page. " +
				"See Table JSP.2-1 for a summary" +
				"of include facilities.");
		
		//page true
		TagAttributeInfo page = createTruTruAttInfo();
		// createTruTruAttInfo marks page as both required and able to take runtime expressions;
		// flush below is optional and takes static values only.
		page.setDescription("The page attribute value holds a relative url specification.");
		include.addAttributeInfo("page",page);
		
		//flush false
		TagAttributeInfo flush = createFalsFalsAttInfo();
		flush.setDescription("Optional boolean attribute. If the value is " +
				"\u201ctrue\u201d, the buffer is flushed now. " +
				"The default value is \u201cfalse\u201d.");
		include.addAttributeInfo("flush",flush);
		
		return include;
	}
	//forward
	private static TagInfo createForwardTagInfo()
	{
		//forward
		TagInfo forward = createStdTagInfo();
		forward.setInfo("A &lt;jsp:forward page=\u201durlSpec\u201d /&gt; element allows the runtime dispatch " +
				"of the current request" +
				"to a static resource, a JSP page or a Java servlet class in " +
				"the same context as the current page." +
				"A jsp:forward effectively terminates the execution of the current page.");
		//page true
		TagAttributeInfo page = createTruTruAttInfo();
		// forward uses the same page description and flags as include but has no flush attribute,
		// so it has exactly one valid attribute.
		page.setDescription("The page attribute value holds a relative url specification.");
		forward.addAttributeInfo("page",page);
				
		return forward;
	}
	//param
	private static TagInfo createParamTagInfo()
	{
		//param
		TagInfo param = createStdTagInfo();
		param.setInfo("The jsp:param element is used to provide key/value information. " +
				"This element" +
				"is used in the jsp:include, jsp:forward and " +
				"jsp:params elements. A translation error" +
				"shall occur if the element is used elsewhere.");
		
		//name
		TagAttributeInfo name = createTruFalsAttInfo();
		name.setDescription("Name of the parameter.");
		param.addAttributeInfo("name",name);
		
		//value
		TagAttributeInfo value = createTruTruAttInfo();
		value.setDescription("Value of the parameter.");
		// Both name and value are required, but only value accepts runtime expressions.
		param.addAttributeInfo("value",value);
		
		return param;
	}
	//params
	private static TagInfo createParamsTagInfo()
	{
		//params
		TagInfo params = createStdTagInfo();
		params.setInfo("The jsp:params action is part of the jsp:plugin action and can only occur as a" +
				"direct child of a &lt;jsp:plugin&gt; element. Using the jsp:params element in any other" +
				"context shall result in a translation-time error.");
		
		// No attributes are added, so getInfoForAttribute returns null for any attribute name on
		// params.
		return params;
	}
	//plugin
	private static TagInfo createPluginTagInfo()
	{ 
		//plugin
		TagInfo plugin = createStdTagInfo();
		plugin.setInfo("The plugin action enables a JSP page author to generate HTML that contains" +
				"the appropriate client browser dependent constructs (OBJECT or EMBED) that will" +
				"result in the download of the Java Plugin software (if required) and subsequent execution" +
				"of the Applet or JavaBeans component specified therein.");
		
		//type true
		TagAttributeInfo type = createTruFalsAttInfo();
		type.setDescription("Identifies the type of the component; a Bean, or an Applet.");
		// type and code, added next, are the only required plugin attributes; the other eleven are
		// optional.
		plugin.addAttributeInfo("type",type);
		
		
		//	code
		TagAttributeInfo code = createTruFalsAttInfo();
		code.setDescription("This attribute specifies either the name of the class file that " +
					"contains the applet's compiled " +
					"applet subclass or the path to get the class, including the class " +
					"file itself. It is interpreted with respect to the object/applet's codebase attribute.");
		plugin.addAttributeInfo("code",code);
	
		//codebase false
		TagAttributeInfo codebase = createFalsFalsAttInfo();
		codebase.setDescription("This attribute specifies the base URI for the object/applet. " +
					"If this attribute is not specified, " +
					"then it defaults the same base URI as for the current document. " +
					"Values for this attribute may only refer to subdirectories of " +
					"the directory containing the current document.");
		plugin.addAttributeInfo("codebase",codebase);

		//name false
		TagAttributeInfo name = createFalsFalsAttInfo();
		name.setDescription("This attribute specifies a name for the applet/object instance, "+
				"which makes it possible for applets/objects on the same page to find (and communicate with) each other.");
		plugin.addAttributeInfo("name",name);
		
		//archive false
		TagAttributeInfo archive = createFalsFalsAttInfo();
		archive.setDescription("This attribute specifies a comma-separated list of URIs for " +
				"archives containing classes and other resources that will be preloaded. " +
				"The classes are loaded using an instance of a ClassLoader with the " +
				"given CodeBase. Relative URIs for archives are interpreted with " +
				"respect to the applet/object's codebase. Preloading resources can " +
				"significantly improve the performance of applets/objects.");
		plugin.addAttributeInfo("archive",archive);
		
		//align false
		TagAttributeInfo align = createFalsFalsAttInfo();
		align.setDescription("This attribute specifies the position of an OBJECT, or APPLET " +
				"with respect to its context.");
		plugin.addAttributeInfo("align",align);
		
		//height false
		TagAttributeInfo height = createFalsTruAttInfo();
		// height and width are the only plugin attributes built with createFalsTruAttInfo, so they
		// are optional but accept runtime expressions.
		height.setDescription("This attribute specifies the initial height of the applet/object's display area.");
		plugin.addAttributeInfo("height",height);
		
		//width false
		TagAttributeInfo width = createFalsTruAttInfo();
		width.setDescription("This attribute specifies the initial width of the applet/object's display area.");
		plugin.addAttributeInfo("width",width);
		
		//hspace	
		TagAttributeInfo hspace = createFalsFalsAttInfo();
		hspace.setDescription("This attribute specifies the amount of white space to be inserted " +
				"to the left and right of an object/applet. The default value is not specified, " +
				"but is generally a small, non-zero length.");
		plugin.addAttributeInfo("hspace",hspace);
		
		//vspace
		TagAttributeInfo vspace = createFalsFalsAttInfo();
		vspace.setDescription("This attribute specifies the amount of white space to be inserted " +
				"above and below an object/applet. The default value is not specified, " +
				"but is generally a small, non-zero length.");
		plugin.addAttributeInfo("vspace",vspace);
		

		//jreversion false
		TagAttributeInfo jreversion = createFalsFalsAttInfo();
		jreversion.setDescription("Identifies the spec version number of the JRE the " +
				"component requires in order to operate; the default is: \u201c1.2\u201d");
		plugin.addAttributeInfo("jreversion",jreversion);
		
		//nspluginurl
		TagAttributeInfo nspluginurl = createFalsFalsAttInfo();
		nspluginurl.setDescription("URL where JRE plugin can be downloaded for Netscape " +
					"Navigator, default is implementation defined.");
		plugin.addAttributeInfo("nspluginurl",nspluginurl);
		
		//iepluginurl
		TagAttributeInfo iepluginurl = createFalsFalsAttInfo();
		iepluginurl.setDescription("URL where JRE plugin can be downloaded for IE, " +
					"default is implementation defined.");
		plugin.addAttributeInfo("iepluginurl",iepluginurl);
		
		// plugin ends with thirteen entries in its attribute map.
		return plugin;
	}
	//fallback
	private static TagInfo createFallbackTagInfo()
	{
		//fallback
		TagInfo fallback = createStdTagInfo();
		fallback.setInfo("The jsp:fallback action is part of the jsp:plugin action and can only occur as a" +
				"direct child of a &lt;jsp:plugin&gt; element. Using the jsp:fallback element in any other" +
				"context shall result in a translation-time error.");	
		// Like params, fallback carries only its description and has no attributes.
		return fallback;
	}
	
	/* ****************************************
	 * Helper methods
	 *******************************************/
	 
	static TagInfo createStdTagInfo()
	{
		// Empty strings rather than null keep getTagClassName and getTeiClassName non-null for the
		// standard tags.
		TagInfo ti = new TagInfo("");
		ti.setBodyContent("JSP");
		ti.setTeiClassName("");
		return ti;
	}
	/**
	 * The helper names give the two constructor arguments in order, required and then
	 * runtime-expression, the same order TLDInfoCache passes them; this one gives an optional
	 * attribute that accepts runtime expressions.
	 */
	static TagAttributeInfo createFalsTruAttInfo()
	{
		return new TagAttributeInfo(false, true);
		
	}
	/**
	 * An optional attribute with static values only, used for fourteen of the twenty-nine standard
	 * attributes.
	 */
	static TagAttributeInfo createFalsFalsAttInfo()
	{
		return new TagAttributeInfo(false, false);
	}
	/**
	 * A required attribute whose value must be static.
	 */
	static TagAttributeInfo createTruFalsAttInfo()
	{
		return new TagAttributeInfo(true, false);
	}	
	/**
	 * A required attribute that also accepts runtime expressions, used for the page attributes of
	 * include and forward and for the value of param.
	 */
	static TagAttributeInfo createTruTruAttInfo()
	{
		return new TagAttributeInfo(true, true);
	}	
	
	/**
	 * A two-step lookup that returns null when either the tag or the attribute is unknown. For
	 * example, include with flush returns the optional flush entry, while forward with flush
	 * returns null.
	 */
	public TagAttributeInfo getInfoForAttribute(
			String tagName,
			String attributeName)
	{
		TagInfo tag = getInfoForTag(tagName);
		if(tag != null)
		{
			return tag.getInfoForAttribute(attributeName);
		}
		return null;
	}	
}
