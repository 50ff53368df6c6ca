// Stand-in for com.sun.xml.tree.ElementFactory of the old Sun XML parser ("Project X"), which is served
// by no registry; it is crimson's org.apache.crimson.tree.ElementFactory under the old name.
package com.sun.xml.tree;

public interface ElementFactory extends org.apache.crimson.tree.ElementFactory {
}
