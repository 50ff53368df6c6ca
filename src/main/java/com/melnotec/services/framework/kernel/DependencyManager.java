package com.melnotec.services.framework.kernel;

import com.melnotec.services.framework.ServiceData;
import com.melnotec.services.framework.ServicesInfo;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * This class analyzes the service dependencies and finds out if there are invalid services etc
 *
 */
public class DependencyManager {
	/**
	 * These are the type codes stored in Dependency.getType().
	 */
	public static final int ENABLED= 1;
    public static final int CIRCULAR= 2;
	public static final int DISABLED= 3;    
    public static final int INVALID= 4;    
	/**
	 * Analyzes the service interdependency: whether each dependency is enabled,
	 * circular, disabled or unresolvable.
	 */
	public static Set analyzeDependencies(ServicesInfo servicesInfo, ServiceData serviceData) {
		// The result holds one Dependency per required or enabled optional name. Entries are
		// distinct by identity, not by name.
		Set dependencies= new HashSet();
        Set required= serviceData.getDependencies();
        /**
         * Now also add optional dependencies. If really available, then adding it to dependency list. Else
         * no dependency
         */
        addOptionalDependencies(required, servicesInfo, serviceData);
		for (Iterator iter = required.iterator(); iter.hasNext();) {
			String name = (String) iter.next();
			
			// The enabled check comes first, so a name listed as both enabled and disabled is
			// reported as ENABLED or CIRCULAR.
			if (servicesInfo.getEnabledServiceNames().contains(name)) {
                ServiceData other= servicesInfo.getEnabledServiceData(name);
                Set otherDependencies= other.getDependencies();
                // Only a direct back-reference counts, and only through the other service's
                // required dependencies. A longer cycle such as A to B to C to A is reported as
                // ENABLED.
                if(otherDependencies.contains(serviceData.getServiceName())) {
                    /**
                     * The other service depends back on this one.
                     */
                    dependencies.add(new Dependency(name, CIRCULAR));
                } else {
                    dependencies.add(new Dependency(name, ENABLED)) ;
                }
				
			} else if (servicesInfo.getDisabledServices().contains(name)) {
				dependencies.add(new Dependency(name, DISABLED)) ;

			} else {
				// This branch covers names that are neither enabled nor disabled, for example
				// unknown services.
				dependencies.add(new Dependency(name, INVALID)) ;
			}
		}
        return dependencies;
	}
    
    /**
     * Optional names that are not enabled are dropped silently, so they never appear as DISABLED
     * or INVALID. An optional name that is also required is absorbed by the set.
     */
    static void addOptionalDependencies(Set s, ServicesInfo servicesInfo, ServiceData serviceData) {
        Set set= serviceData.getOptionalDependencies();
        for (Iterator iter= set.iterator(); iter.hasNext();) {
            String optional= (String) iter.next();
            if(servicesInfo.getEnabledServiceNames().contains(optional)) {
                /**
                 * Only optional dependencies that are enabled are added.
                 */
                s.add(optional);
            }
        }
    }
}
