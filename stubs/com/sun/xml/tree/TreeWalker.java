// Stand-in for com.sun.xml.tree.TreeWalker of the old Sun XML parser ("Project X"), which is served by
// no registry; crimson's org.apache.crimson.tree.TreeWalker does the walking.
package com.sun.xml.tree;

import org.w3c.dom.Node;

public class TreeWalker extends org.apache.crimson.tree.TreeWalker {

    public TreeWalker(Node initial) {
        super(initial);
    }
}
