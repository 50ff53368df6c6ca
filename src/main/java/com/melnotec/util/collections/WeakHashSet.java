package com.melnotec.util.collections;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * This class provides a Set that allows objects to be garbage
 * collectible when they are no longer referenced outside of
 * this Set.
 *
 *
 * <b>The purpose:</b><br>
 * Provide a place, where objects can be cached, but memory can
 * be reused when needed.
 */

public final class WeakHashSet extends HashSet {

    /**
     * add registers each WeakReference with this queue. The JVM queues a reference once its
     * referent is collected, and processQueue drains the queue to drop those entries.
     */
    private ReferenceQueue queue = new ReferenceQueue(); // populated by JVM

    public WeakHashSet() {
        super();
    }

    public WeakHashSet(Collection c) {
        super();
        addAll(c);
    }

    public WeakHashSet(int initialCapacity, float loadFactor) {
        super(initialCapacity, loadFactor);
    }

    public WeakHashSet(int initialCapacity) {
        super(initialCapacity);
    }

    /**
     * Adds a value to the set.
     * @param o The value to add.
     * @return Whether the value was not present prior to the call.
     */
    public boolean add(Object o) {
        // The set holds the WeakReference, not o. WeakReference keeps Object's identity-based
        // equals and hashCode, so an equal value already present is looked up by value first.
        this.processQueue();
        if (contains(o))
            return false;
        return super.add(new WeakReference(o, queue));
    }

    /**
     * Empties the set.
     */
    public void clear() {
        this.processQueue();

        super.clear();
    }

    /**
     * Appends all elements of the collection to the set.
     * @param c A collection with elements to add.
     * @return Whether the set has changed as a result of the call.
     */
    public boolean addAll(Collection c) {
        // Drops collected entries first. HashSet's addAll then passes each element to add, which
        // wraps it.
        this.processQueue();

        return super.addAll(c);
    }

    public boolean removeAll(Collection c) {
        this.processQueue();

        return super.removeAll(c);
    }

    /**
     * Indicates whether a given value is present in the set or not.
     * @param o The value to look up.
     * @return Whether the value is present in the set.
     */
    public boolean contains(Object o) {
        // Scans dereferenced values instead of doing a hash lookup, since stored elements compare
        // by identity. A null argument also matches entries whose referent has been collected.
        java.util.Iterator i = iterator();

        if (o == null) {
            while (i.hasNext()) {
                if (i.next() == null)
                    return true;
            }
        } else {
            while (i.hasNext()) {
                if (o.equals(i.next()))
                    return true;
            }
        }
        return false;
    }

    /**
     * Removes a value from the set.
     * @param o The value to remove.
     * @return Whether the value was removed from the set.
     */
    public boolean remove(Object o) {
        this.processQueue();

        // Removes at most one matching entry. It goes through the iterator so that the underlying
        // WeakReference is the one deleted.
        Iterator it = iterator();
        if (o == null) {
            while (it.hasNext()) {
                if (it.next() == null) {

                    it.remove();

                    return true;


                }
            }
        } else {
            while (it.hasNext()) {
                // check whether current element is equal with parameter
                if (o.equals(it.next())) {
                    it.remove();

                    return true;


                }
            }
        }

        return false;
    }

    /**
     * @return An iterator over the values in this set.
     */
    // The iterator returns the referenced objects rather than the WeakReferences;
    // a value that has already been collected is returned as null.
    public Iterator iterator() {
        return new Iterator() {
            // superIterator returns HashSet's iterator over the WeakReferences themselves, not
            // this overriding one.
            private Iterator itr = superIterator();

            public boolean hasNext() {
                return itr.hasNext();
            }

            public void remove() {
                itr.remove();
            }

            public Object next() {
                WeakReference next = (WeakReference) itr.next();
                return next.get();
            }
        };
    }

    /**
     * @return An iterator from the superclass.
     */
    private Iterator superIterator() {
        return super.iterator();
    }

    /**
     * Removes all garbage collected values from the set.
     */
    private void processQueue() {
        WeakReference weak;
        // poll does not block, so the loop stops as soon as the queue is empty. The queued
        // reference is the very object stored by add, so identity-based removal finds it.
        while ((weak = (WeakReference) queue.poll()) != null) {
            super.remove(weak);
        }
    }

    /**
     * The test case for this Set.
     */
    public static void main(String[] args) throws Exception {
        WeakHashSet hashSet = new WeakHashSet();

        t(hashSet, 100);
        t(hashSet, 500);

        int i = 0;

        System.out.println("hashset entry " + hashSet);

        while (true) {
            Thread.sleep(2000);

            System.out.println((i++) + ". hashset entry " + hashSet);
            if (hashSet.isEmpty())
                break;

            HashSet hm = new HashSet();
            hm.add(new Integer(i++));

            hashSet.addAll(hm);

            System.gc();
        }

    }

    private static void t(WeakHashSet map, int k) {
        // new Integer always creates a distinct object. Clearing the local variable leaves it
        // reachable only through the weak reference, so it can be collected.
        Integer i = new Integer(k++);
        map.add(i);
        i = null;
    }

}
