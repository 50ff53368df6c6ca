/*
 * Wraps the root taglib element of a tag library descriptor held in a DOM document, and reads or
 * edits its library-level fields, its tag entries, their attributes and their declared variables.
 * Either constructor sets the two shared fields: root, where every lookup starts, and factory,
 * which creates new child elements in the same document. Tag-level methods first find a tag
 * element by its name child, then an attribute or variable element under it. When an optional
 * child is absent, getters return a fixed default instead of reading it. Setters for optional
 * children update the child if present and otherwise append a new text element built by the
 * factory.
 */
package com.melnotec.util.j2ee.xml;

import com.melnotec.util.collections.OrderedMap;
import com.melnotec.util.xml.XMLUtil;
import com.sun.xml.tree.XmlDocument;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/*
 * This class is intended to provide an interface to the base element
 * "taglib" (tag library) inside a taglib tld file.
 * 
 */
public class TaglibModule
{
  /**
   * Every query and edit starts from this element, so it must be the taglib element of the
   * document that factory was built on.
   */
  Element root = null;
  /**
   * Bound to the same document as root, because DOM only allows appendChild for nodes owned by
   * that document; elements from any other factory would be rejected.
   */
  XMLUtil factory = null;

  /**
   * Wraps an already parsed document as it is; the document element is taken as root without
   * checking its name.
   */
  public TaglibModule(XmlDocument aDoc)
  {
    this.factory = new XMLUtil(aDoc);
    this.root = aDoc.getDocumentElement();
  }

  public TaglibModule(String shortName)
  {
    XmlDocument doc = new XmlDocument();
    this.factory = new XMLUtil(doc);
    // The doctype is set before the root element is appended.
    doc.setDoctype(
      "-//Sun Microsystems, Inc.//DTD JSP Tag Library 1.1//EN",
      "http://java.sun.com/j2ee/dtds/web-jsptaglibrary_1_1.dtd",
      null);
    // Puts tlib-version first and short-name second; createNode builds the new taglib element's
    // children from this map, with the version fixed at "1.1".
    OrderedMap mapA = new OrderedMap(2);
    mapA.put(TaglibTagNames.TAG_LIB_VERSION, "1.1");
    mapA.put(TaglibTagNames.SHORT_NAME, shortName);
    this.root =
      DeploymentDescriptorUtil.createNode(
        this.factory,
        TaglibTagNames.TAG_LIB,
        mapA);
    // The new taglib becomes the document element only here, after its required children exist.
    doc.appendChild(root);
  }

  public XMLUtil getFactory()
  {
    return factory;
  }

  /**
   * Reads the text without a presence check, unlike the optional fields below that return "" when
   * missing.
   */
  public String getTaglibVersion()
  {
    return XMLUtil.getTextFor(this.root, TaglibTagNames.TAG_LIB_VERSION);
  }

  public void setTaglibVersion(String newVersion)
  {
    XMLUtil.setTextFor(this.root, TaglibTagNames.TAG_LIB_VERSION, newVersion);
  }

  /**
   * jsp-version is optional: when root has no such child the result is "" rather than whatever
   * getTextFor would give.
   */
  public String getJspVersion()
  {
    if (XMLUtil.hasNodesUnder(this.root, TaglibTagNames.JSP_VERSION))
      {
        return XMLUtil.getTextFor(this.root, TaglibTagNames.JSP_VERSION);
      }
      else
      {
        return "";
      }
  }

  /**
   * When jsp-version is absent the new element goes after all existing children of root, including
   * any tag elements already added.
   */
  public void setJspVersion(String newVersion)
  {
    if (XMLUtil.hasNodesUnder(this.root, TaglibTagNames.JSP_VERSION))
      {
        XMLUtil.setTextFor(this.root, TaglibTagNames.JSP_VERSION, newVersion);
      }
      else
      {
        Element versionNode =
          factory.createTextNode(TaglibTagNames.JSP_VERSION, newVersion);
        this.root.appendChild(versionNode);
      }

  }

  public String getShortName()
  {
    return XMLUtil.getTextFor(this.root, TaglibTagNames.SHORT_NAME);
  }

  public void setShortName(String newName)
  {
    XMLUtil.setTextFor(this.root, TaglibTagNames.SHORT_NAME, newName);
  }

  /**
   * Same pattern as getJspVersion: "" when root has no uri child.
   */
  public String getURI()
  {
    if (XMLUtil.hasNodesUnder(this.root, TaglibTagNames.URI))
      {
        return XMLUtil.getTextFor(this.root, TaglibTagNames.URI);
      }
      else
      {
        return "";
      }

  }

  /**
   * Updates uri in place, or appends a new uri element at the end of root.
   */
  public void setURI(String newURI)
  {
    if (XMLUtil.hasNodesUnder(this.root, TaglibTagNames.URI))
      {
        XMLUtil.setTextFor(this.root, TaglibTagNames.URI, newURI);
      }
      else
      {
        Element uriNode =
          factory.createTextNode(TaglibTagNames.URI, newURI);
        this.root.appendChild(uriNode);
      }

  }

  /**
   * INFO is the element name "description", so this reads the library's description child, not an
   * element called info.
   */
  public String getInfo()
  {
    if (XMLUtil.hasNodesUnder(this.root, TaglibTagNames.INFO))
      {
        return XMLUtil.getTextFor(this.root, TaglibTagNames.INFO);
      }
      else
      {
        return "";
      }

  }

  /**
   * Writes the description child, creating it at the end of root when missing.
   */
  public void setInfo(String newInfo)
  {
    if (XMLUtil.hasNodesUnder(this.root, TaglibTagNames.INFO))
      {
        XMLUtil.setTextFor(this.root, TaglibTagNames.INFO, newInfo);
      }
      else
      {
        Element infoNode =
          factory.createTextNode(TaglibTagNames.INFO, newInfo);
        this.root.appendChild(infoNode);
      }

  }

  /**
   * Tag names are unique under root: any existing tag whose name child equals tagName makes this
   * throw before anything changes. For example, a second addTag("insert", "x.Y") throws
   * IllegalArgumentException. The new tag gets name and tag-class children and is appended after
   * all of root's current children.
   */
  public void addTag(String tagName, String tagClassName)
  {
    if (XMLUtil
      .getContainerNodes(
        root,
        TaglibTagNames.TAG,
        TaglibTagNames.TAG_NAME,
        tagName)
      .size()
      != 0)
      {
        throw new IllegalArgumentException(
          " Tag " + tagName + " already exists.");
      }
    OrderedMap mapA = new OrderedMap(2);
    mapA.put(TaglibTagNames.TAG_NAME, tagName);
    mapA.put(TaglibTagNames.TAG_CLASS, tagClassName);
    Element newNode =
      DeploymentDescriptorUtil.createNode(
        factory,
        TaglibTagNames.TAG,
        mapA);
    root.appendChild(newNode);

  }

  /**
   * Removes only the first tag element whose name matches; any later tag with the same name stays.
   */
  public void removeTag(String tagName)
  {
    Element tNode =
      XMLUtil.getFirstContainerNode(
        root,
        TaglibTagNames.TAG,
        TaglibTagNames.TAG_NAME,
        tagName);
    root.removeChild(tNode);

  }

  /**
   * Finds the tag with findTag, reads tag-class, and falls back to the older element name tagclass
   * when tag-class is null or empty. A missing tag gives "".
   */
  public String getTagClassName(String tagName)
  {
    Element ele = findTag(tagName);
    if (ele != null)
      {
        String ret =
          XMLUtil.getTextFor(ele, TaglibTagNames.TAG_CLASS);
        if (ret != null && ret.length() != 0)
          {
            return ret;
          }
          else
          {
            // Same text as TaglibTagNames.TAG_CLASS_JSP1_1.
            return XMLUtil.getTextFor(ele, "tagclass");
          }
      }
    return "";
  }

  /**
   * Always writes under tag-class, never tagclass; because getTagClassName prefers a non-empty
   * tag-class, the new value wins on the next read.
   */
  public void setTagClassName(String tagName, String tagClass)
  {
    Element ele =
      XMLUtil.getFirstContainerNode(
        root,
        TaglibTagNames.TAG,
        TaglibTagNames.TAG_NAME,
        tagName);
    XMLUtil.setTextFor(ele, TaglibTagNames.TAG_CLASS, tagClass);

  }

  /**
   * Reads tei-class first and, when that is null or empty, the older teiclass element.
   */
  public String getTeiClassName(String tagName)
  {
    Element ele =
      XMLUtil.getFirstContainerNode(
        root,
        TaglibTagNames.TAG,
        TaglibTagNames.TAG_NAME,
        tagName);

    String ret =
      XMLUtil.getTextFor(ele, TaglibTagNames.TAG_TEI_CLASS);
    if (ret != null && ret.length() != 0)
      {
        return ret;
      }
      else
      {
        return XMLUtil.getTextFor(ele, TaglibTagNames.TAG_TEI_CLASS_JSP1_1);
      }

  }

  /**
   * Updates tei-class if present, otherwise appends a tei-class element to the tag, even if the
   * tag already has a teiclass child.
   */
  public void setTeiClassName(String tagName, String teiClass)
  {
    Element ele =
      XMLUtil.getFirstContainerNode(
        root,
        TaglibTagNames.TAG,
        TaglibTagNames.TAG_NAME,
        tagName);
    if (XMLUtil.hasNodesUnder(ele, TaglibTagNames.TAG_TEI_CLASS))
      {
        XMLUtil.setTextFor(ele, TaglibTagNames.TAG_TEI_CLASS, teiClass);
      }
      else
      {
        ele.appendChild(
          factory.createTextNode(TaglibTagNames.TAG_TEI_CLASS, teiClass));
      }
  }

  /**
   * A tag with no body-content child reports "JSP".
   */
  public String getTagBodyContent(String tagName)
  {
    Element ele =
      XMLUtil.getFirstContainerNode(
        root,
        TaglibTagNames.TAG,
        TaglibTagNames.TAG_NAME,
        tagName);
    if (XMLUtil.hasNodesUnder(ele, TaglibTagNames.TAG_BODY_CONTENT))
      {
        return XMLUtil.getTextFor(ele, TaglibTagNames.TAG_BODY_CONTENT);
      }
      else
      {
        return "JSP";
      }
  }

  public void setTagBodyContent(String tagName, String bodyContent)
  {
    Element ele =
      XMLUtil.getFirstContainerNode(
        root,
        TaglibTagNames.TAG,
        TaglibTagNames.TAG_NAME,
        tagName);
    if (XMLUtil.hasNodesUnder(ele, TaglibTagNames.TAG_BODY_CONTENT))
      {
        XMLUtil.setTextFor(
          ele,
          TaglibTagNames.TAG_BODY_CONTENT,
          bodyContent);
      }
      else
      {
        ele.appendChild(
          factory.createTextNode(
            TaglibTagNames.TAG_BODY_CONTENT,
            bodyContent));
      }

  }

  /**
   * Reads the tag's info child, a different element from the description child that getInfo reads
   * at library level.
   */
  public String getTagInfo(String tagName)
  {
    Element ele =
      XMLUtil.getFirstContainerNode(
        root,
        TaglibTagNames.TAG,
        TaglibTagNames.TAG_NAME,
        tagName);
    if (XMLUtil.hasNodesUnder(ele, TaglibTagNames.TAG_INFO))
      {
        return XMLUtil.getTextFor(ele, TaglibTagNames.TAG_INFO);
      }
      else
      {
        return "";
      }
  }

  /**
   * Updates or appends the tag's info child, following the same pattern as setTagBodyContent.
   */
  public void setTagInfo(String tagName, String tagInfo)
  {
    Element ele =
      XMLUtil.getFirstContainerNode(
        root,
        TaglibTagNames.TAG,
        TaglibTagNames.TAG_NAME,
        tagName);
    if (XMLUtil.hasNodesUnder(ele, TaglibTagNames.TAG_INFO))
      {
        XMLUtil.setTextFor(ele, TaglibTagNames.TAG_INFO, tagInfo);
      }
      else
      {
        ele.appendChild(
          factory.createTextNode(TaglibTagNames.TAG_INFO, tagInfo));
      }

  }

  /**
   * Attribute names are unique within one tag; a second attribute with the same name throws. A new
   * attribute starts with required and rtexprvalue both "false".
   */
  public void addTagAttribute(String tagName, String attrName)
  {
    Node tagNode =
      XMLUtil.getFirstContainerNode(
        root,
        TaglibTagNames.TAG,
        TaglibTagNames.TAG_NAME,
        tagName);
    if (XMLUtil
      .getFirstContainerNode(
        tagNode,
        TaglibTagNames.TAG_ATTRIBUTE,
        TaglibTagNames.TAG_ATTRIBUTE_NAME,
        attrName)
      != null)
      {
        throw new IllegalArgumentException(
          "Attribute "
            + attrName
            + " already defined for the tag "
            + tagName);
      }
    OrderedMap mapA = new OrderedMap(3);
    mapA.put(TaglibTagNames.TAG_ATTRIBUTE_NAME, attrName);
    mapA.put(TaglibTagNames.TAG_ATTRIBUTE_REQUIRED, "false");
    mapA.put(TaglibTagNames.TAG_ATTRIBUTE_RTEXPRVALUE, "false");
    Element newNode =
      DeploymentDescriptorUtil.createNode(
        this.factory,
        TaglibTagNames.TAG_ATTRIBUTE,
        mapA);
    tagNode.appendChild(newNode);

  }

  /**
   * Removes only the first attribute with this name under the first tag with this name.
   */
  public void removeTagAttribute(String tagName, String attrName)
  {
    Node tagNode =
      XMLUtil.getFirstContainerNode(
        root,
        TaglibTagNames.TAG,
        TaglibTagNames.TAG_NAME,
        tagName);
    tagNode.removeChild(
      XMLUtil.getFirstContainerNode(
        tagNode,
        TaglibTagNames.TAG_ATTRIBUTE,
        TaglibTagNames.TAG_ATTRIBUTE_NAME,
        attrName));

  }

  /*******************************************************************
   * query functions
   */

  public List getTagNames()
  {
    // Collects the name text of each tag element under root.
    return XMLUtil
      .getVectorOfTextFor(
        root,
        TaglibTagNames.TAG,
        TaglibTagNames.TAG_NAME);
  }

  /**
   * The first tag whose name is tagName, or null when no tag has that name.
   */
  private Element findTag(String tagName)
  {
    Iterator pIterator =
      XMLUtil.getVectorOfNodesUnder(root, TaglibTagNames.TAG).iterator();
    while (pIterator.hasNext())
      {
        Element ele = (Element) pIterator.next();
        // Linear scan in document order; the first tag with a matching name is returned, so a
        // later duplicate is never reached.
        if (ele != null
          && XMLUtil.getTextFor(ele, TaglibTagNames.TAG_NAME).equals(tagName))
          {
            return ele;
          }
      }
    return null;
  }

  /**
   * Returns the raw required text, so values such as "yes" come back unchanged. Both a missing tag
   * and a missing required child give "false".
   */
  public String getAttributeRequired(String tagName, String attrName)
  {
    Element ele = findTag(tagName);
    if (ele == null)
      {
        return "false";
      }
    Element attr =
      XMLUtil.getFirstContainerNode(
        ele,
        TaglibTagNames.TAG_ATTRIBUTE,
        TaglibTagNames.TAG_ATTRIBUTE_NAME,
        attrName);
    if (XMLUtil.hasNodesUnder(
      attr,
      TaglibTagNames.TAG_ATTRIBUTE_REQUIRED))
      {
        return XMLUtil.getTextFor(
          attr,
          TaglibTagNames.TAG_ATTRIBUTE_REQUIRED);
      }
      else
      {
        return "false";
      }

  }

  /**
   * Reads the attribute's description child; a missing tag or description gives "".
   */
  public String getAttributeInfo(String tagName, String attrName)
  {
    Element ele = findTag(tagName);
    if (ele == null)
      {
        return "";
      }
    Element attr =
      XMLUtil.getFirstContainerNode(
        ele,
        TaglibTagNames.TAG_ATTRIBUTE,
        TaglibTagNames.TAG_ATTRIBUTE_NAME,
        attrName);
    if (XMLUtil.hasNodesUnder(
      attr,
      TaglibTagNames.TAG_ATTRIBUTE_DESCRIPTION))
      {
        return XMLUtil.getTextFor(
          attr,
          TaglibTagNames.TAG_ATTRIBUTE_DESCRIPTION);
      }
      else
      {
        return "";
      }

  }

  /**
   * Finds the attribute under the first tag with this name, then updates required or appends it.
   */
  public void setAttributeRequired(
    String tagName,
    String attrName,
    String newValue)
  {
    Element attr =
      XMLUtil.getFirstContainerNode(
        XMLUtil.getFirstContainerNode(
          root,
          TaglibTagNames.TAG,
          TaglibTagNames.TAG_NAME,
          tagName),
        TaglibTagNames.TAG_ATTRIBUTE,
        TaglibTagNames.TAG_ATTRIBUTE_NAME,
        attrName);
    if (XMLUtil.hasNodesUnder(
      attr,
      TaglibTagNames.TAG_ATTRIBUTE_REQUIRED))
      {
        XMLUtil.setTextFor(
          attr,
          TaglibTagNames.TAG_ATTRIBUTE_REQUIRED,
          newValue);
      }
      else
      {
        attr.appendChild(
          factory.createTextNode(
            TaglibTagNames.TAG_ATTRIBUTE_REQUIRED,
            newValue));
      }

  }

  /**
   * Same defaults as getAttributeRequired: "false" when the tag or the rtexprvalue child is
   * absent.
   */
  public String getAttributeRtExprValue(String tagName, String attrName)
  {
    Element ele = findTag(tagName);
    if (ele == null)
      {
        return "false";
      }
    Element attr =
      XMLUtil.getFirstContainerNode(
        ele,
        TaglibTagNames.TAG_ATTRIBUTE,
        TaglibTagNames.TAG_ATTRIBUTE_NAME,
        attrName);
    if (XMLUtil.hasNodesUnder(
      attr,
      TaglibTagNames.TAG_ATTRIBUTE_RTEXPRVALUE))
      {
        return XMLUtil.getTextFor(
          attr,
          TaglibTagNames.TAG_ATTRIBUTE_RTEXPRVALUE);
      }
      else
      {
        return "false";
      }

  }

  /**
   * Same lookup-then-update-or-append steps as setAttributeRequired, for the rtexprvalue child.
   */
  public void setAttributeRtExprValue(
    String tagName,
    String attrName,
    String newValue)
  {
    Element attr =
      XMLUtil.getFirstContainerNode(
        XMLUtil.getFirstContainerNode(
          root,
          TaglibTagNames.TAG,
          TaglibTagNames.TAG_NAME,
          tagName),
        TaglibTagNames.TAG_ATTRIBUTE,
        TaglibTagNames.TAG_ATTRIBUTE_NAME,
        attrName);
    if (XMLUtil.hasNodesUnder(
      attr,
      TaglibTagNames.TAG_ATTRIBUTE_RTEXPRVALUE))
      {
        XMLUtil.setTextFor(
          attr,
          TaglibTagNames.TAG_ATTRIBUTE_RTEXPRVALUE,
          newValue);
      }
      else
      {
        attr.appendChild(
          factory.createTextNode(
            TaglibTagNames.TAG_ATTRIBUTE_RTEXPRVALUE,
            newValue));
      }

  }

  /**
   * An unknown tag yields an empty list rather than null.
   */
  public List getAttributeNames(String tagName)
  {
    Element ele = findTag(tagName);
    if (ele == null)
      {
        return new LinkedList();
      }
    return XMLUtil.getVectorOfTextFor(
      ele,
      TaglibTagNames.TAG_ATTRIBUTE,
      TaglibTagNames.TAG_ATTRIBUTE_NAME);
  }

  /**
   * Keeps attributes whose required text is exactly "true" or "yes". For example, a required
   * "yes", b required "TRUE" and c with no required child give [a]: "TRUE" fails the
   * case-sensitive test, and c defaults to "false".
   */
  public List getRequiredAttributeNames(String tagName)
  {
    List attrList = getAttributeNames(tagName);
    List retVal = new LinkedList();
    for (Iterator it = attrList.iterator(); it.hasNext();)
      {
        String attrName = (String) it.next();
        String temp = getAttributeRequired(tagName, attrName);
        if (temp.equals("true") || temp.equals("yes"))
          {
            retVal.add(attrName);
          }

      }
    return retVal;
  }

  /**
   * Builds JSP-style qualified names in document order; prefix "x" with tags insert and get gives
   * ["x:insert", "x:get"].
   */
  public List getCustomTags(String prefix)
  {
    Vector retVector = new Vector();
    for (Iterator it =
      XMLUtil.getVectorOfNodesUnder(root, TaglibTagNames.TAG).iterator();
      it.hasNext();
      )
      {
        Element ele = (Element) it.next();
        retVector.add(
          prefix
            + ":"
            + XMLUtil.getTextFor(ele, TaglibTagNames.TAG_NAME));
      }
    return retVector;

  }

  /**
   * Delegates to the DOM root element's own toString.
   */
  public String toString()
  {
    return this.root.toString();
  }

  /**
   * args[1] goes through Boolean.valueOf, so only "true" in any case yields true. The queries
   * below assume the document has a tag named insert.
   */
  public static void main(String[] args) throws Exception
  {
    XmlDocument aDoc =
      J2eeXMLDocumentGenerator.getXMLDocument(
        args[0],
        Boolean.valueOf(args[1]).booleanValue());
    System.out.println(aDoc.getDocumentElement());
    TaglibModule module = new TaglibModule(aDoc);
    List list = module.getAttributeNames("insert");
    System.out.println("list : " + list);
    List reqd = module.getRequiredAttributeNames("insert");
    System.out.println("reqd list : " + reqd);
  }

  /**
   * doFromAttribute picks which child names a variable: name-from-attribute when true, name-given
   * when false.
   */
  public List getVariableNames(String tagName, boolean doFromAttribute)
  {
    Element ele = findTag(tagName);
    if (ele == null)
      {
        return new LinkedList();
      }
    List retVal = null;
    if (!doFromAttribute)
      {
        retVal =
          XMLUtil.getVectorOfTextFor(
            ele,
            TaglibTagNames.TAG_VARIABLE,
            TaglibTagNames.TAG_VARIABLE_NAME);
      }
      else
      {
        retVal =
          XMLUtil.getVectorOfTextFor(
            ele,
            TaglibTagNames.TAG_VARIABLE,
            TaglibTagNames
              .TAG_VARIABLE_NAME_FROM_ATTRIBUTE);
      }
    return retVal;
  }

  /**
   * The variable is matched by the child chosen through doFromAttribute; a missing tag, variable
   * or variable-class child gives "java.lang.String".
   */
  public String getVariableClass(
    String tagName,
    String variableName,
    boolean doFromAttribute)
  {
    Element ele = findTag(tagName);
    if (ele == null)
      {
        return "java.lang.String";
      }
    Element aVar = null;
    if (!doFromAttribute)
      {
        aVar =
          XMLUtil.getFirstContainerNode(
            ele,
            TaglibTagNames.TAG_VARIABLE,
            TaglibTagNames.TAG_VARIABLE_NAME,
            variableName);
      }
      else
      {
        aVar =
          XMLUtil.getFirstContainerNode(
            ele,
            TaglibTagNames.TAG_VARIABLE,
            TaglibTagNames.TAG_VARIABLE_NAME_FROM_ATTRIBUTE,
            variableName);
      }

    if (XMLUtil.hasNodesUnder(
      aVar,
      TaglibTagNames.TAG_VARIABLE_CLASS))
      {
        return XMLUtil.getTextFor(
          aVar,
          TaglibTagNames.TAG_VARIABLE_CLASS);
      }
      else
      {
        return "java.lang.String";
      }

  }

  /**
   * Declared is the default: only a declare text of "false" or "no" in any case returns false.
   * "No" gives false, "0" gives true, and a missing tag or declare child also gives true.
   */
  public boolean isVariableDeclared(
    String tagName,
    String variableName,
    boolean doFromAttribute)
  {
    Element ele = findTag(tagName);
    if (ele == null)
      {
        return true;
      }
    Element aVar = null;
    if (!doFromAttribute)
      {
        aVar =
          XMLUtil.getFirstContainerNode(
            ele,
            TaglibTagNames.TAG_VARIABLE,
            TaglibTagNames.TAG_VARIABLE_NAME,
            variableName);
      }
      else
      {
        aVar =
          XMLUtil.getFirstContainerNode(
            ele,
            TaglibTagNames.TAG_VARIABLE,
            TaglibTagNames.TAG_VARIABLE_NAME_FROM_ATTRIBUTE,
            variableName);
      }

    if (XMLUtil.hasNodesUnder(
      aVar,
      TaglibTagNames.TAG_VARIABLE_DECLARE))
      {
        String temp =
          XMLUtil.getTextFor(
            aVar,
            TaglibTagNames.TAG_VARIABLE_DECLARE);
        if (temp.equalsIgnoreCase("false")
          || temp.equalsIgnoreCase("no"))
          {
            return false;
          }

      }
    return true;

  }

  /**
   * A missing tag or scope child gives "nested".
   */
  public String getVariableScope(
    String tagName,
    String variableName,
    boolean doFromAttribute)
  {
    Element ele = findTag(tagName);
    if (ele == null)
      {
        return "nested";
      }
    Element aVar = null;
    if (!doFromAttribute)
      {
        aVar =
          XMLUtil.getFirstContainerNode(
            ele,
            TaglibTagNames.TAG_VARIABLE,
            TaglibTagNames.TAG_VARIABLE_NAME,
            variableName);
      }
      else
      {
        aVar =
          XMLUtil.getFirstContainerNode(
            ele,
            TaglibTagNames.TAG_VARIABLE,
            TaglibTagNames.TAG_VARIABLE_NAME_FROM_ATTRIBUTE,
            variableName);
      }

    if (XMLUtil.hasNodesUnder(aVar, TaglibTagNames.TAG_VARIABLE_SCOPE))
      {
        return XMLUtil.getTextFor(aVar, TaglibTagNames.TAG_VARIABLE_SCOPE);
      }
      else
      {
        return "nested";
      }
  }

  /**
   * INFO is "description", so this reads the variable's description child, with "" when absent.
   */
  public String getVariableDescription(
    String tagName,
    String variableName,
    boolean doFromAttribute)
  {
    Element ele = findTag(tagName);
    if (ele == null)
      {
        return "";
      }
    Element aVar = null;
    if (!doFromAttribute)
      {
        aVar =
          XMLUtil.getFirstContainerNode(
            ele,
            TaglibTagNames.TAG_VARIABLE,
            TaglibTagNames.TAG_VARIABLE_NAME,
            variableName);
      }
      else
      {
        aVar =
          XMLUtil.getFirstContainerNode(
            ele,
            TaglibTagNames.TAG_VARIABLE,
            TaglibTagNames.TAG_VARIABLE_NAME_FROM_ATTRIBUTE,
            variableName);
      }

    if (XMLUtil.hasNodesUnder(aVar, TaglibTagNames.INFO))
      {
        return XMLUtil.getTextFor(aVar, TaglibTagNames.INFO);
      }
      else
      {
        return "";
      }
  }
}
