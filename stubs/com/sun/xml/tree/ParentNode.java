// Stand-in for com.sun.xml.tree.ParentNode of the old Sun XML parser ("Project X"), which is served by
// no registry. The node tree itself is org.apache.crimson.tree (crimson:crimson), whose ParentNode is not
// public; this type marks the stand-in nodes that hold children and is passed to
// TextNode.setParentNode when a text node is attached to or detached from one of them.
package com.sun.xml.tree;

public interface ParentNode {
}
