package com.melnotec.util.messages;

import java.util.ListResourceBundle;

/**
 * A class which helps in creation of a sample User details bundle for
 * localization. The bundle is empty until setContents is called with a
 * sequence of key value pairs, e.g.
 * setContents(new Object[][]{ {"MSG_ERROR_002", "text"} }).
 */

public class UserMessages_hi_IN extends ListResourceBundle {

    private static Object[][] myContents;

    /**
     * ListResourceBundle reads getContents once per instance, so contents set after an instance's
     * first lookup are not seen by that instance.
     */
    public Object[][] getContents() {
        if (myContents != null) {
            return myContents;
        }
        return new Object[0][0];
    }

    /**
     * sets the contents for the messages_<locale> class
     * 
     * @param contents
     *            This contains a set of key value pair to be added to the
     *            default table
     */
    public static void setContents(Object[][] contents) {

        myContents = contents;
    }
}
