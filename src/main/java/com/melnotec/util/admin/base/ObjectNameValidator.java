package com.melnotec.util.admin.base;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ObjectNameValidator {

    //characters that are not allowed in a name, mapped to their replacement text
    static Map conflictMap;
    static {
        conflictMap = new HashMap();
        conflictMap.put(":","[colon]");
        conflictMap.put(",","[comma]");
        conflictMap.put("=","[equals]");
        conflictMap.put("?","[querry]");
        conflictMap.put("*","[asterisk]");
    }

    /**
     * Replaces each of : , = ? * with its bracketed text from conflictMap, e.g. "a:b" becomes
     * "a[colon]b". Null throws NullPointerException. If the trimmed name has none of these
     * characters, the original untrimmed name is returned.
     */
    public static String parseName(String name) {

        if(name == null)
            throw new NullPointerException("name is NULL");

        String trimmedName = name.trim();

        if(isValid(trimmedName))
            return name;

        StringBuffer parsedName = new StringBuffer(name);
        int cursor = 0;

        //now we need to go through the map converting any of the
        //conflict chars into their string representation contained
        //in conflictMap
        Iterator asItr = conflictMap.keySet().iterator();
        while(asItr.hasNext()) {
            //first check that the string even has the conflict char
            String conflict = (String)asItr.next();
            // Searching the original name skips conflict characters that never occur in it.
            if(name.indexOf(conflict)==-1)
                continue;

            cursor=0;
            while(cursor < parsedName.length()) {
               //hop to anything that still conflicts from the current cursor
               String currentName = parsedName.toString();
               int conflictAt = currentName.indexOf(conflict, cursor);
               if(conflictAt==-1)
                   break; //go back to the while(iterator) loop
               parsedName.deleteCharAt(conflictAt);
               parsedName.insert(conflictAt, (String)conflictMap.get(conflict));
               // Replacement texts contain no conflict character, so later searches cannot match
               // text inserted here.
               cursor += 3;
            }
            cursor = 0;
        }
        return parsedName.toString();
    }

    /**
     * Returns false as soon as any of the five conflict characters appears. Null and empty names
     * count as valid.
     */
    private static boolean isValid(String name) {

        if(name == null)
            return true;

        //see if the name contains any of the conflicting chars
        char[] testChars = name.toCharArray();
        int testLen = testChars.length;
        for(int i=0;i<testLen;) {
            switch((int)testChars[i++]) {
                case '*':
                case ',':
                case ':':
                case '=':
                case '?':
                    return false;
            }
        }
        return true;
    }

}
