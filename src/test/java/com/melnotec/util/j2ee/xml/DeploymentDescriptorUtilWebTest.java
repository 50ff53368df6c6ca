/*
 * Checks that getFilterMapping, given a URL pattern, a filter name and true, builds a mapping
 * whose first child is filter-name and whose last child is url-pattern.
 */
package com.melnotec.util.j2ee.xml;

import static org.junit.Assert.assertEquals;

import com.melnotec.util.xml.XMLUtil;
import com.sun.xml.tree.XmlDocument;

import org.junit.Test;
import org.w3c.dom.Element;

public class DeploymentDescriptorUtilWebTest {

    /** The web-app DTD reads filter-mapping as (filter-name, (url-pattern | servlet-name)). */
    @Test
    public void aFilterMappingNamesItsFilterFirst() {
        // A fresh empty XmlDocument wrapped in XMLUtil serves as the node factory.
        Element mapping = DeploymentDescriptorUtilWeb.getFilterMapping(
            new XMLUtil(new XmlDocument()), "/secure/*", "Auth", true);
        assertEquals("filter-name", mapping.getFirstChild().getNodeName());
        assertEquals("url-pattern", mapping.getLastChild().getNodeName());
    }
}
