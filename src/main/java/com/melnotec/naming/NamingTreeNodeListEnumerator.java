package com.melnotec.naming;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.NoSuchElementException;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 *
 * Enumeration over a snapshot of NameClassPair or Binding entries of a node
 * in the naming tree. It is serializable, so the remote naming server can
 * return it to the client.
 * 
 */
class NamingTreeNodeListEnumerator implements NamingEnumeration, Serializable {

    private ArrayList entries;

    private int index = 0;

    public NamingTreeNodeListEnumerator(ArrayList entries) {
        this.entries = entries;
    }

    public boolean hasMore() throws NamingException {
        return hasMoreElements();
    }

    public Object next() throws NamingException {
        return nextElement();
    }

    public boolean hasMoreElements() {
        return index < entries.size();
    }

    public Object nextElement() {
        if (index >= entries.size())
            throw new NoSuchElementException();
        return entries.get(index++);
    }

    public void close() throws NamingException {
        index = entries.size();
    }
}
