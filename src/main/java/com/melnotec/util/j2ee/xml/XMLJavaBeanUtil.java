/*
 * Turns each container element under a parent into an XMLJavaBeanProperty built from the
 * container's name, type and value children. The first overload uses the config-property element
 * names; the second takes all four names as parameters.
 */
package com.melnotec.util.j2ee.xml;

import com.melnotec.util.reflect.JavaBeanProperty;
import com.melnotec.util.xml.XMLUtil;

import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

public class XMLJavaBeanUtil implements ResourceAdapterTagNames {
    public static JavaBeanProperty[] getJavaBeanProperties(Element parent) {

        List list = XMLUtil.getVectorOfNodesUnder(parent, "config-property");

        // The array is sized from the list and filled in list order through counter; a parent with
        // no containers gives an empty array.
        JavaBeanProperty[] javaBeanProps = new JavaBeanProperty[list.size()];

        Iterator pIterator = list.listIterator();
        int counter = 0;
        Element ele = null;

        while (pIterator.hasNext()) {
            ele = (Element) pIterator.next();
            javaBeanProps[counter++] = new XMLJavaBeanProperty(XMLUtil.getTextFor(ele, "config-property-name"), XMLUtil
                    .getTextFor(ele, "config-property-type"), XMLUtil.getTextFor(ele, "config-property-value"));
        }
        return javaBeanProps;
    }

    /**
     * The same conversion with caller-chosen element names: passing "config-property",
     * "config-property-name", "config-property-type" and "config-property-value" gives the same
     * result as the one-argument overload.
     */
    public static JavaBeanProperty[] getJavaBeanProperties(Element parent, String containerName, String nameTagName, String typeTagName,
            String valueTagName) {
        List list = XMLUtil.getVectorOfNodesUnder(parent, containerName);

        JavaBeanProperty[] javaBeanProps = new JavaBeanProperty[list.size()];

        Iterator pIterator = list.listIterator();
        int counter = 0;
        Element ele = null;

        while (pIterator.hasNext()) {
            ele = (Element) pIterator.next();
            javaBeanProps[counter++] = new XMLJavaBeanProperty(XMLUtil.getTextFor(ele, nameTagName), XMLUtil.getTextFor(ele,
                    typeTagName), XMLUtil.getTextFor(ele, valueTagName));
        }
        return javaBeanProps;
    }
}
