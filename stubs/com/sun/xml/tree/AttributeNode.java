// Stand-in for com.sun.xml.tree.AttributeNode of the old Sun XML parser ("Project X"), which is served
// by no registry; it is crimson's org.apache.crimson.tree.AttributeNode under the old name.
// com.sun.xml.tree.ElementNode and XmlDocument hand out attributes of this class.
package com.sun.xml.tree;

import org.w3c.dom.DOMException;

public class AttributeNode extends org.apache.crimson.tree.AttributeNode {

    public AttributeNode(String namespaceURI, String qName, String value, boolean specified, String defaultValue)
            throws DOMException {
        super(namespaceURI, qName, value, specified, defaultValue);
    }

    protected void setOwnerDocument(org.apache.crimson.tree.XmlDocument doc) {
        super.setOwnerDocument(doc);
    }
}
