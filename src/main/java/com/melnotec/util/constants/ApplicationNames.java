/*
 * Names the system web archives and offers them as a set for membership checks.
 */
package com.melnotec.util.constants;

import java.util.HashSet;
import java.util.Set;

public class ApplicationNames {

    public final static String systemApps[] = {"melnotec_admin_help.war",
                                               "melnotec_adminconsole.war",
                                               "melnotec_bss.war"
                                               };

    /**
     * Builds a new HashSet on every call, so callers can modify the result without affecting
     * systemApps; lookups are exact and case sensitive.
     */
    public static Set getAppNames(){
        Set set = new HashSet();
        for(int i=0; i < systemApps.length; i++) {
            set.add(systemApps[i]);
        }

        return set;
    }
}
