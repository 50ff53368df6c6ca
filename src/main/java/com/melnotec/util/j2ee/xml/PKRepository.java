package com.melnotec.util.j2ee.xml;

import com.melnotec.util.reflect.ClassReflector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class gives the primary key fields names on a given bean in the given
 * xml document.
 * <BR>
 * <UL>
 * 
 * It maintains a map of PKInfo as 
 * value and the "enterpriseName + moduleName + beanName"
 * as the key.
 * 
 * <BR/>All the bean and their pk info will be added to this map and will be
 * retained in memmory.
 * 
 * <BR>
 * Any new request on any bean will populate this map
 */
public class PKRepository 
{

    /**
     * Maps the key "enterpriseName + moduleName + beanName" to its PKInfo. The parts are joined
     * with a NUL character between them, so different splits of the same text give different
     * keys. Entries are never removed.
     */
    private Map pkInfoMap;//for storing PKInfos
    /**
     * Each public method overwrites this before any lookup. getDeferredPKcmpFields therefore sees
     * the ORMapModule passed in the current call.
     */
    private ORMapModule orMapModule;
    private String classpath = "";

    public PKRepository(String classpath) 
    {
	this.classpath = classpath;
        init();
    }
    private void init()
    {
        pkInfoMap = new HashMap();
    }
    
    /**
     * Builds the PKInfo on the first request for a bean and serves it from pkInfoMap afterwards.
     * A compound key class that cannot be loaded throws a RuntimeException and is not cached.
     */
    public List getPKcmpFields(EjbModule ejbModule, String beanName, 
                    ORMapModule  orMapModule)
    {
        return getPKInfo(ejbModule, beanName, orMapModule).getPKcmpFields();
    }

    /**
     * Same caching as getPKcmpFields, returning the primary key class name.
     */
    public String getPKClassName(EjbModule ejbModule, String beanName, 
                    ORMapModule  orMapModule)
    {
        return getPKInfo(ejbModule, beanName, orMapModule).getPKClassName();
    }

    /**
     * Same caching as getPKcmpFields. The result is true for a user-defined key class, or for a
     * java.lang.Object key mapped to more than one deferred key.
     */
    public boolean isPKCompound(EjbModule ejbModule, String beanName, 
                    ORMapModule  orMapModule)
    {
        return getPKInfo(ejbModule, beanName, orMapModule).isPKCompound();
    }

    /**
     * The bean's PKInfo from pkInfoMap, built and stored there on the first request.
     */
    private PKInfo getPKInfo(EjbModule ejbModule, String beanName, 
                    ORMapModule  orMapModule)
    {
        this.orMapModule = orMapModule;
        String  key = new StringBuffer()
                            .append(ejbModule.getEnterpriseName())
                            .append('\0')
                            .append(ejbModule.getModuleName())
                            .append('\0')
                            .append(beanName).toString();
        // On a cache hit the orMapModule argument and classpath are not consulted, so the answer
        // reflects whatever was passed when the entry was first built.
        PKInfo de = (PKInfo) pkInfoMap.get(key);
        if(de != null)
            return de;

        de = createPKInfo(ejbModule, beanName);

        pkInfoMap.put(key, de);

        return de;
    }

    private PKInfo createPKInfo(EjbModule ejbModule, String beanName)
    {

        return createPKInfoForBean(ejbModule, beanName);
        
    }

    /**
     * A class name outside the listed JDK types counts as compound, and its fields are read by
     * reflection. java.lang.Object takes its fields from the OR mapping's deferred keys. Anything
     * else is a single field named by the bean's primary key field.
     */
    private PKInfo createPKInfoForBean(EjbModule ejbModule, String beanName)
    {
        boolean isPkCompound = false;
        List pkcmpFields = null;
        // getPrimaryKeyClassName must not return null, since it is trimmed here.
        String pkClassName = 
        ejbModule.getPrimaryKeyClassName(beanName).trim();

        /**
         * If the PK is compund/complex then it should not be one of the
         * wrapper, number, date types or java.lang.String
         */
        if(!(pkClassName.equals("java.lang.String")
            || pkClassName.equals("java.lang.Long")
            || pkClassName.equals("java.lang.Double")            
            || pkClassName.equals("java.lang.Float")
            || pkClassName.equals("java.lang.Integer")
            || pkClassName.equals("java.lang.Boolean")
            || pkClassName.equals("java.lang.Character")
            || pkClassName.equals("java.lang.Short")
            || pkClassName.equals("java.math.BigDecimal")
            || pkClassName.equals("java.math.BigInteger")
            || pkClassName.equals("java.sql.Date")
            || pkClassName.equals("java.util.Date")
            || pkClassName.equals("java.sql.Time")
            || pkClassName.equals("java.sql.Timestamp")   
            || pkClassName.equals("java.lang.Byte")   
        )) {
            /**
            * a java.lang.Object pk takes its fields from the deferred keys
            * of the OR mapping
            */
            if( pkClassName.equals("java.lang.Object") )
            {

                // Field order follows the key set order of the map returned by getDeferredKeys.
                List pkFields = getDeferredPKcmpFields(ejbModule.getModuleName(), beanName);
                // A single deferred key is treated as a simple key, e.g. 1 key gives false and 2
                // keys give true.
                if(pkFields.size() > 1)
                    isPkCompound = true;
                return new PKInfo(pkFields, pkClassName, isPkCompound);
            }
            // A blank class name stays non-compound and falls through to the single-field branch.
            if (pkClassName.trim().length() > 0)
                isPkCompound = true;
        }
        if (isPkCompound) {
            try {
				pkcmpFields = getPkFieldsForClass(classpath, pkClassName);
			} catch (ClassNotFoundException e) {
				throw new RuntimeException("Cannot load primary key class " + pkClassName, e);
			}
            
        } else {
		pkcmpFields = new ArrayList();
		// The list always holds exactly one entry, the bean's primary key field name.
		pkcmpFields.add(ejbModule.getPrimaryKeyFieldName(beanName));

        }
            
        return new PKInfo(pkcmpFields, pkClassName, isPkCompound);
    }
    
    /**
     * Collects the field names of the given primary key class
     */
    private List getPkFieldsForClass(String classpath, String className) 
	throws ClassNotFoundException {
		// The class is resolved against the classpath given to the constructor. Fields come back
		// in the order getFieldNames returns them.
		ClassReflector classReflector = new ClassReflector(className, classpath);
		List fieldNames = new ArrayList();
		String[] strs = classReflector.getFieldNames();
		for (int i = 0; i < strs.length; i++) {
			fieldNames.add(strs[i]);
		}

		return fieldNames;
	}

    private List getDeferredPKcmpFields(String moduleName, String logicalBeanName)
    {
    
        // Relies on orMapModule having been set by the public method that led here.
        Map deferredKeys = orMapModule.getDeferredKeys(moduleName,
                                                        logicalBeanName);
        return new ArrayList(deferredKeys.keySet());

    }
    
}
