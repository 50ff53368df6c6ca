/*
 * Wraps a Vector as an Enumeration: it copies the elements into itself, but nextElement reads the
 * passed vector by cursor.
 */
package com.melnotec.util.j2ee;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Implements enumeration interface and returns the elements of a vector
 * one after another.
 */
public class Enumerator extends Vector implements Enumeration, Serializable {
    Vector v;

    /**
     * size is fixed at construction, so elements added to v later are never returned.
     */
    int index = 0, size;

    public Enumerator(Vector v) {
        super(v);
        this.v = v;
        size = this.v.size();
    }

    public boolean hasMoreElements() {
        return index < size;
    }

    public Object nextElement() {
        if (index < size)
            return v.elementAt(index++);
        else
            throw new NoSuchElementException("Vector Enumeration");
    }
}
