// Stand-in for com.sun.xml.tree.TextNode of the old Sun XML parser ("Project X"), which is served by no
// registry; crimson's org.apache.crimson.tree.TextNode holds the text. crimson keeps the parent link in
// a method it does not let subclasses override, so com.sun.xml.tree.ElementNode calls setParentNode
// after each child change; subclasses override it to follow their parent.
package com.sun.xml.tree;

import org.w3c.dom.DOMException;

public class TextNode extends org.apache.crimson.tree.TextNode {

    public TextNode() {
    }

    public TextNode(String text) {
        super(text);
    }

    public TextNode(char[] buf, int offset, int len) {
        super(buf, offset, len);
    }

    /**
     * Called after this node was put under parent at index, or with (null, -1) after it was removed.
     * crimson has already linked the node.
     */
    public void setParentNode(ParentNode parent, int index) throws DOMException {
    }
}
