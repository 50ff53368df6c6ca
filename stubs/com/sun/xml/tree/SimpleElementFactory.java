// Stand-in for com.sun.xml.tree.SimpleElementFactory of the old Sun XML parser ("Project X"), which is
// served by no registry. Mapping of tag names (and "*Element") to element classes is done by crimson's
// org.apache.crimson.tree.SimpleElementFactory; elements it would create as crimson's plain ElementNode
// are created as com.sun.xml.tree.ElementNode instead, as the old API did.
package com.sun.xml.tree;

import java.util.Dictionary;

import org.apache.crimson.tree.ElementEx;

public class SimpleElementFactory extends org.apache.crimson.tree.SimpleElementFactory implements ElementFactory {

    private boolean mapped = false;

    public SimpleElementFactory() {
    }

    public void addMapping(Dictionary dict, ClassLoader loader) {
        super.addMapping(dict, loader);
        mapped = true;
    }

    public ElementEx createElementEx(String tag) {
        ElementEx e = mapped ? super.createElementEx(tag) : null;
        if (e == null || e.getClass() == org.apache.crimson.tree.ElementNode.class)
            e = new ElementNode(tag);
        return e;
    }

    public ElementEx createElementEx(String uri, String tag) {
        ElementEx e = mapped ? super.createElementEx(uri, tag) : null;
        if (e == null || e.getClass() == org.apache.crimson.tree.ElementNode.class)
            e = new ElementNode(tag);
        return e;
    }
}
