// Stand-in for com.sun.xml.tree.ElementNode of the old Sun XML parser ("Project X"), which is served by
// no registry; crimson's org.apache.crimson.tree.ElementNode does the work (toString() gives the markup,
// writeXml writes it). What this class adds keeps the old API's node classes in the tree: attributes
// are handed out as com.sun.xml.tree.AttributeNode, clones are made through the owner document's
// element factory, and text children are told their parent. XmlDocument.write's indented output leaves
// out the whitespace-only text between children, so a parsed document is written again as it was read.
package com.sun.xml.tree;

import java.io.IOException;

import org.apache.crimson.tree.XmlWritable;
import org.apache.crimson.tree.XmlWriteContext;
import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class ElementNode extends org.apache.crimson.tree.ElementNode implements ParentNode {

    public ElementNode() {
    }

    public ElementNode(String tag) {
        super(tag);
    }

    public NamedNodeMap getAttributes() {
        NamedNodeMap attrs = super.getAttributes();
        if (attrs == null || isReadonly())
            return attrs;
        Document doc = getOwnerDocument();
        for (int i = 0; i < attrs.getLength(); i++) {
            Node item = attrs.item(i);
            if (item instanceof AttributeNode)
                continue;
            Attr old = (Attr) item;
            AttributeNode attr = new AttributeNode(old.getNamespaceURI(), old.getName(), old.getValue(),
                    old.getSpecified(), null);
            if (doc instanceof org.apache.crimson.tree.XmlDocument)
                attr.setOwnerDocument((org.apache.crimson.tree.XmlDocument) doc);
            attrs.setNamedItem(attr);
        }
        return attrs;
    }

    public Node cloneNode(boolean deep) {
        Document doc = getOwnerDocument();
        ElementNode copy = (doc instanceof XmlDocument)
                ? (ElementNode) doc.createElement(getTagName()) : new ElementNode(getTagName());
        NamedNodeMap attrs = getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Node attr = attrs.item(i).cloneNode(true);
            if (doc instanceof XmlDocument)
                ((XmlDocument) doc).changeNodeOwner(attr);
            copy.setAttributeNode((Attr) attr);
        }
        if (deep) {
            for (int i = 0; i < getLength(); i++)
                copy.appendChild(item(i).cloneNode(true));
        }
        return copy;
    }

    public Node appendChild(Node newChild) throws DOMException {
        Node ret = super.appendChild(newChild);
        attached(newChild);
        return ret;
    }

    public Node insertBefore(Node newChild, Node refChild) throws DOMException {
        Node ret = super.insertBefore(newChild, refChild);
        attached(newChild);
        return ret;
    }

    public Node replaceChild(Node newChild, Node oldChild) throws DOMException {
        Node ret = super.replaceChild(newChild, oldChild);
        detached(oldChild);
        attached(newChild);
        return ret;
    }

    public Node removeChild(Node oldChild) throws DOMException {
        Node ret = super.removeChild(oldChild);
        detached(oldChild);
        return ret;
    }

    /**
     * Indented output puts each child that is not text on a line of its own, as crimson does, and
     * leaves out whitespace-only text beside other children (the layout kept from parsing).
     */
    public void writeChildrenXml(XmlWriteContext context) throws IOException {
        if (!context.isPrettyOutput() || "preserve".equals(getInheritedAttribute("xml:space"))) {
            super.writeChildrenXml(context);
            return;
        }
        int level = context.getIndentLevel();
        boolean pureText = true;
        context.setIndentLevel(level + 2);
        for (int i = 0; i < getLength(); i++) {
            Node child = item(i);
            if (child.getNodeType() == TEXT_NODE && getLength() > 1 && child.getNodeValue().trim().length() == 0)
                continue;
            if (child.getNodeType() != TEXT_NODE) {
                context.printIndent();
                pureText = false;
            }
            ((XmlWritable) child).writeXml(context);
        }
        context.setIndentLevel(level);
        if (!pureText)
            context.printIndent();
    }

    protected void setTag(String tag) {
        super.setTag(tag);
    }

    private void attached(Node child) {
        if (child instanceof TextNode && child.getParentNode() == this)
            ((TextNode) child).setParentNode(this, getIndexOf(child));
    }

    private static void detached(Node child) {
        if (child instanceof TextNode && child.getParentNode() == null)
            ((TextNode) child).setParentNode(null, -1);
    }
}
