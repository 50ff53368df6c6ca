/*
 * Copies deployment settings from one DeployModule into another and returns the target. For each
 * bean of each EJB archive in the target it copies pool size, JNDI name, resource and EJB
 * reference links, the primary key class of CMP beans, and either the session timeout of stateful
 * beans or the finder query names of CMP beans; each archive's security role links follow. Web
 * archives then get their resource links, EJB reference links and security role links. Every copy
 * is gated by shouldOverride, and the realm mapping is copied only when some security role was
 * found.
 */
package com.melnotec.util.j2ee.xml;

import java.util.List;

public class DDPopulater {

	/**
	 * Fills only values whose current text is the empty string.
	 */
	public static final String POPULATE_EMPTY = "populate-empty";
	/**
	 * Replaces values whatever they hold; any other option string overrides nothing.
	 */
	public static final String POPULATE_OVERRIDE = "populate-override";
	
	
	public static DeployModule populate(DeployModule to, DeployModule from, String populateOption){
		boolean populateEmpty = populateOption.equals(POPULATE_EMPTY);
		to.getFactory();
		boolean roleRefFound = false;
		
		// The target decides which archives and beans are visited; the source is only queried
		// under the same names.
		List archNames = to.getEjbArchiveNames();
		
		for (int i = 0, size= archNames.size(); i < size; i++) {
			String arch = (String)archNames.get(i);
			List ejbNames = to.getEjbNames(arch);
			for(int m = 0, ejbSize = ejbNames.size(); m < ejbSize; m++){
				String ejbName = (String)ejbNames.get(m);
				String poolSize = to.getPoolSize(arch,ejbName);
				if(shouldOverride(populateOption,poolSize))
					to.setPoolSize(arch, ejbName, from.getPoolSize(arch,ejbName));

				String jnd = to.getJNDIName(arch,ejbName);
				if(shouldOverride(populateOption,jnd))
					to.setJNDIName(arch, ejbName, from.getJNDIName(arch,ejbName));

				boolean isCMP = to.isCMP(arch, ejbName);
				
				if(isCMP){
					String primClass = to.getPKClassName(arch, ejbName);
					// Class name, key type and field name are copied together, decided by the
					// target's current class name alone.
					if(shouldOverride(populateOption,primClass)){
						String classVal = from.getPKClassName(arch, ejbName);
						String ftype = from.getPKClassType(arch, ejbName);
						String fname = from.getPKFieldName(arch, ejbName);

						to.setPKClass(arch, ejbName,classVal,ftype,fname);	
					}
				}
							

				//Iterate thro' the setResourceMapLink 
				List resMapNames = to.getEjbResourceMappingNames(arch,ejbName);
				
				for(int n  = 0, resMapSize = resMapNames.size(); n < resMapSize; n++){
					String resMapName = (String)resMapNames.get(n);
					String resMapLink = to.getEjbResourceMapLink(arch,ejbName,resMapName);
					// The type read from the ejb-jar is replaced by the same rule as the link.
					String resMapType = to.getEjbResourceMapType(arch,ejbName,resMapName);
					if(shouldOverride(populateOption,resMapType))
						resMapType = from.getEjbResourceMapType(arch,ejbName,resMapName);
					// The type travels with the link, so when the link is not overridden the type
					// chosen above is discarded.
					if(shouldOverride(populateOption,resMapLink))
						to.setEjbResourceMapLink(arch,ejbName, resMapName, resMapType,
						from.getEjbResourceMapLink(arch,ejbName,resMapName));							
				}
					
				//Iterate thro' the setEjbRefMapLink
				List ejbRefNames = to.getEjbEjbRefMappingNames(arch,ejbName);
				for(int n  = 0, ejbRefSize = ejbRefNames.size(); n < ejbRefSize; n++){
					String ejbRefName = (String)ejbRefNames.get(n);
					String ejbRefLink = to.getEjbEjbRefLink(arch,ejbName,ejbRefName);
					if(shouldOverride(populateOption,ejbRefLink))
						to.setEjbEjbRefLink(arch,ejbName,ejbRefName,from.getEjbEjbRefLink(arch,ejbName,ejbRefName));
				}
					
				// Stateful beans get their timeout; only non-stateful CMP beans get finder
				// queries.
				boolean isStateful = to.isStateful(arch,ejbName);
				//Stateful - session-time-out
				if(isStateful){
					String timeout = to.getSessionTimeoutString(arch,ejbName);
					if(shouldOverride(populateOption,timeout))
						to.setSessionTimeout(arch,ejbName,from.getSessionTimeoutString(arch,ejbName));
				}else if(isCMP){
					//CMP
					List finderMethods = to.getFinderMethods(arch,ejbName);
					for(int ind  = 0, findersize = finderMethods.size(); ind < findersize; ind++){
						// Each finder entry is a two-element list holding the method name and a
						// String[] of parameter types, which together identify the query.
						List finderParams = (List)finderMethods.get(ind);
						String methName = (String)finderParams.get(0);
						String[] paramTypes = (String[])finderParams.get(1);
						String query = to.getQueryName(arch,ejbName,methName,paramTypes);
						// A missing query counts as empty, so populate-empty fills it.
						if(query == null) 
							query = "";
						
						if(shouldOverride(populateOption,query))
							to.setQueryName(arch,ejbName,methName,paramTypes,from.getQueryName(arch,ejbName,methName,paramTypes));
					}
				}								
	
			}//ejbnames   
			
			
			List securityRoleNames = to.getSecurityRoleNames(arch);
			// A security role in any archive triggers the realm mapping at the end.
			if(securityRoleNames.size() > 0){
				roleRefFound = true;
			}

			for(int s = 0; s < securityRoleNames.size(); s++){
				String secRole = (String)securityRoleNames.get(s);
				String secLink = to.getSecurityMapLink(arch,secRole);
				if(shouldOverride(populateOption,secLink))	{
					String fromLink = from.getSecurityMapLink(arch,secRole);
					// A missing source link is stored as the empty string.
					if(fromLink == null)
						fromLink = "";
					to.setSecurityMapLink(arch,secRole,fromLink);
				}
			}
		}
		
		List webArchiveNames = to.getWebArchiveNames();
		
		for (int i = 0, size= webArchiveNames.size(); i < size; i++) {
			String arch = (String)webArchiveNames.get(i);
			// Web security roles and the resource setter are keyed by this module name, while the
			// other web getters and setters use the archive name.
			String moduleName = to.getModuleNameForContextRoot(arch);
			
			List resRefNames = to.getWebResourceReferenceNames(arch);
			for(int m = 0, resSize = resRefNames.size(); m < resSize; m++){
				String resRef = (String)resRefNames.get(m);
				String resLink = to.getWebResourceMapLink(arch,resRef);
				String resType = to.getWebResourceMapType(arch,resRef);
				if(shouldOverride(populateOption,resType))
					resType = from.getWebResourceMapType(arch,resRef);
				// This setter finds the web module by its module name.
				if(shouldOverride(populateOption,resLink))
					to.setWebResourceMapLink(moduleName,resRef,resType,from.getWebResourceMapLink(arch,resRef));
			}

			List ejbRefNames = to.getWebEjbRefMappingNames(arch);
			for(int n = 0, ejbRefSize = ejbRefNames.size(); n < ejbRefSize; n++){
				String ejbRef = (String)ejbRefNames.get(n);
				String ejbRefLink = to.getWebEjbRefLink(arch,ejbRef);
				if(shouldOverride(populateOption,ejbRefLink))
					to.setWebEjbRefLink(arch,ejbRef,from.getWebEjbRefLink(arch,ejbRef));
			}
			
			List webSecurityRoleNames = to.getSecurityRoleNames(moduleName);			
			if(webSecurityRoleNames.size() > 0){
				roleRefFound = true;
			}

			for(int s = 0; s < webSecurityRoleNames.size(); s++){
				String secRole = (String)webSecurityRoleNames.get(s);
				String secLink = to.getSecurityMapLink(moduleName,secRole);
				if(shouldOverride(populateOption,secLink))	{
					String fromLink = from.getSecurityMapLink(moduleName,secRole);
					if(fromLink == null)
						fromLink = "";
					to.setSecurityMapLink(moduleName,secRole,fromLink);						
				}
			}
		}

		if(roleRefFound){
			String mapTo = from.getRealmName();
			// The realm is set only if the source defines one.
			if(mapTo != null)
				to.setRealmMapping(mapTo);
		
		}

		return to;
	}//populate
	
	private static boolean shouldOverride(String populateOption, String vToOverride){
		
		// E.g. populate-empty with current value "" gives true and with "10" false;
		// populate-override gives true for both.
		return ((populateOption.equals(POPULATE_EMPTY) && vToOverride.equals("")) || (populateOption.equals(POPULATE_OVERRIDE)));
	}
}
