/*
 * Builds and caches readable descriptions of reflected methods, and indexes a class's declared
 * methods by those descriptions.
 */
package com.melnotec.jms.util;

import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Map;

public class ReflectUtil {
    
    /**
     * Shared cache from Method to its description; Hashtable keeps each get and put synchronized.
     */
    static Map map = new Hashtable();
    
    public static String toStringFromMethod(Method mtd) {
        
        String str = (String)map.get(mtd);
        if(str != null) return str;
        
        str = "Method Name: " + mtd.getName();
        str = str + ". Parameteres: ";
        Class [] prmCls = mtd.getParameterTypes();
        int cnt = prmCls.length;
        if(cnt == 0) {
            str = str + "None ";
        }
        for(int idx = 0; idx < cnt; ++idx) {
            str = str + prmCls[idx].getName();
            if(idx != cnt - 1 ) {
                str = str + ",";
            }
        }
        map.put(mtd, str);
        return str;       
    }
    
    /**
     * Fills the caller's map, not the static cache; two methods giving the same description keep
     * only the last one.
     */
    public static void storeMethodDetails(Class cls, Map map) {
        
        Method [] mtdArr = cls.getDeclaredMethods();
        int cnt = mtdArr.length;
        for(int idx = 0; idx < cnt; ++idx) {
            map.put(toStringFromMethod(mtdArr[idx]), mtdArr[idx]);
        }
    }
}
