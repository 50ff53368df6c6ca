package com.melnotec.util.messages;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;

/**
 * A class which helps in creation of user details bundles for localization.
 * The bundle is empty until setContents is called with a sequence of key
 * value pairs, e.g. setContents(new Object[][]{ {"MSG_ERROR_002", "text"} }).
 */

public class UserMessages_en_US extends ResourceBundle {

    private static Object[][] myContents;

    private static volatile int contentsVersion = 0;

    private int lookupVersion = 0;

    private Hashtable lookup = null;

    // Implements java.util.ResourceBundle.handleGetObject; inherits
    // javadoc specification.
    // The lookup table is built on first request and rebuilt after the
    // contents change.
    public final Object handleGetObject(String key) {
        loadLookupIfNeeded();
        // A missing key returns null, which lets ResourceBundle fall back to the parent bundle.
        return lookup.get(key);
    }

    /**
     * get the set of keys
     */
    public Enumeration getKeys() {
        loadLookupIfNeeded();

        final Enumeration myKeys = lookup.keys();
        Enumeration e = null;

        // It isn't valid to remove elements from this iterator
        if (parent != null) {
            // add all the parent keys that aren't shadowed by our local keys
            final Enumeration parentKeys = parent.getKeys();
            // Yields the local keys first, then the parent keys not present locally. temp holds
            // the element the next call will return. hasMoreElements primes it by calling
            // nextElement and dropping that result, so the first nextElement must follow a
            // hasMoreElements call or it returns null.
            e = new Enumeration()

            {
                Object temp = null;

                public boolean hasMoreElements() {
                    if (temp == null) {
                        nextElement();
                    }
                    return (temp != null);
                }

                public Object nextElement() {
                    Object res = temp;
                    if (myKeys.hasMoreElements()) {
                        temp = myKeys.nextElement();
                    } else {
                        temp = null;
                        while ((temp == null) && (parentKeys.hasMoreElements())) {
                            temp = parentKeys.nextElement();
                            if (lookup.containsKey(temp)) {
                                temp = null;
                            }
                        }
                    }
                    return res;
                }
            };
        } else {
            e = lookup.keys();
        }
        return e;
    }

    private synchronized void loadLookupIfNeeded() {
        if (lookup != null && lookupVersion == contentsVersion) {
            return;
        }
        int version = contentsVersion;
        // The new table is filled before it is assigned, so lookup never holds a half-built table.
        // In each row, index 0 is the key and index 1 the value. A later row with the same key
        // replaces an earlier one, and a null key or value throws NullPointerException.
        Object[][] contents = getContents();
        Hashtable temp = new Hashtable(contents.length);
        for (int i = 0; i < contents.length; ++i) {
            temp.put(contents[i][0], contents[i][1]);
        }
        lookup = temp;
        lookupVersion = version;
    }

    /**
     * Returns the contents set through setContents, or an empty table.
     */
    public Object[][] getContents() {
        if (myContents != null) {
            return myContents;
        }
        return new Object[0][0];
    }

    /**
     * returns the contents (used by the messages only variant of fetch error
     * message)
     */
    public static Object[][] getContentsForMessages() {
        if (myContents != null) {
            return myContents;
        }
        return new Object[0][0];
    }

    /**
     * sets the specified contents to the empty ResourceBundle class
     * 
     * @param contents
     */
    public static void setContents(Object[][] contents) {

        // The array is stored as given. Changes to its rows made afterwards are not seen once the
        // table is built, since only this call marks the contents changed.
        myContents = contents;
        ++contentsVersion;
    }

}
