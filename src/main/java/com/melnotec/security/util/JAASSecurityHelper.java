/*
 * Runs actions under a chosen subject and reports the current one, in a mode fixed once at class
 * load from a system property. JAAS mode uses Subject.doAs and the access control context, while
 * the default mode pushes the subject onto ACSubjectTracker's thread-local stack around the
 * action. The run-as variants also record the caller on SubjectTracker's caller stack and may run
 * under a subject built from a "user@__realm" identity. Subject lookups fall back through the
 * trackers to a fixed nobody subject.
 */
package com.melnotec.security.util;

import com.melnotec.security.base.SecurityLocalInterface;
import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.services.security.spi.SecurityHelper;
import com.melnotec.services.security.spi.UserManager;
import com.melnotec.util.messages.PLogger;
import com.sun.enterprise.iiop.security.GSSUtils;
import com.sun.enterprise.security.auth.login.PasswordCredential;

import java.io.IOException;
import java.security.AccessController;
import java.security.Principal;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.security.acl.Group;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.security.auth.Subject;

public class JAASSecurityHelper  extends SecurityHelper {

    private static PLogger logger = PLogger.getLogger(JAASSecurityHelper.class.getName());

    public static final String SYSTEM_REALM = "system";

	/**
	 * When true, every doAs and lookup goes through the JAAS access control context instead of the
	 * thread-local stacks.
	 */
	private static boolean supportsDoAs = false;

	public static final Subject nobody = new Subject();
	private static final Subject  admin = new Subject();
        /**
         * When true, subjects built for a run-as identity also carry a password credential holding
         * a GSS exported target name.
         */
        private static boolean csiv2Enabled = false;

	static {
		// nobody's set of principals
		nobody.getPrincipals().add(GroupImpl.NOBODY);
		nobody.getPrincipals().add(new User("nobody"));

		// administrator's set of principals
		admin.getPrincipals().add(new User("admin"));
		admin.getPrincipals().add(GroupImpl.ADMIN_GROUP);
		
		// check if the system property is set
		String doas = System.getProperty("com.melnotec.security.supportdoas");
		if (doas != null) {
			supportsDoAs = doas.equalsIgnoreCase("true");
		}
                csiv2Enabled = "true".equalsIgnoreCase(System.getProperty("com.melnotec.security.csiv2enabled"));
	}

	private JAASSecurityHelper() {
	}

	public static void initialize() {
	}

    public static Subject getCurrentSubject() {
		return getCurrentSubjectFromAccessController();
    }

    /**
     * Returns the subject UnmarshalledSubject holds for this thread and clears it, so a second
     * call returns null.
     */
    public static Subject popSubjectFromIC() { 
        return UnmarshalledSubject.unsetSubject();
    }


    private static Subject getCurrentSubjectFromAccessController() {
        Subject retVal = null;
		// In JAAS mode the subject comes from the current access control context, which is null
		// outside any Subject.doAs; otherwise it is the top of ACSubjectTracker's stack.
		if (supportsDoAs) retVal = Subject.getSubject(AccessController.getContext());
		else retVal = ACSubjectTracker.getCurrentSubject();
		if (retVal == null) retVal = SubjectTracker.getCurrentSubject();
		// Falls back to the top of SubjectTracker's current stack and then to nobody, so this
		// never returns null.
		return (retVal != null) ? retVal : nobody;
    }

	/**
	 * Reads the caller stack that the run-as doAs methods push, not SubjectTracker's current
	 * stack.
	 */
	public static Subject getCurrentSubjectFromST() {
        return SubjectTracker.getCallerSubject();
	}

	public static void removeSubjectFromST(Subject subject) {
		SubjectTracker.removeSubjectFromCurrent(subject);
	}
	

    public static Object doAs(final Subject subject, final PrivilegedAction action) {
        if (supportsDoAs) {

            return Subject.doAs(subject, action);
        }
		Object retVal = null;
		ACSubjectTracker.pushCurrentSubject(subject);
		try {
		retVal = action.run();
		} finally {
			// Popping in finally keeps the stack balanced when the action throws, so a failed
			// action does not stay current.
			ACSubjectTracker.popCurrentSubject();	
		}
		return retVal;
    }

    public static Object doAs(final Subject subject, final PrivilegedExceptionAction action) throws PrivilegedActionException {
        if (supportsDoAs) {
            return Subject.doAs(subject, action);
        }
		Object retVal = null;
		ACSubjectTracker.pushCurrentSubject(subject);
		try {
		retVal = action.run();
		} catch (Exception ex) {
			// Any exception from the action, runtime ones included, is wrapped; errors pass
			// through unwrapped.
			throw new PrivilegedActionException(ex);
		} finally {
			ACSubjectTracker.popCurrentSubject();	
		}
		return retVal;
    }

	/**
	 * With a run-as identity the action runs under a subject built from it; without one, it runs
	 * under the given subject, or the current one when none is given. A subject whose last User
	 * principal is named "nobody@__system" becomes null, and the caller stays on SubjectTracker's
	 * caller stack for the run.
	 */
	public static Object doAs(final Subject subject, final PrivilegedAction action, final String runAsIdentity) {
		Object retVal = null;
		Subject toUse = null;
		Subject rasSubject = null;
		if (runAsIdentity != null) {
			rasSubject = buildSubject(subject, runAsIdentity);
		}
              if(subject != null){
                if(runAsIdentity == null){
                  SubjectTracker.pushCallerSubject(subject);
                  Set principals   = subject.getPrincipals(User.class);
                  User tPrincipal = null;
                  // Keeps only the last User principal the set's iterator yields, so with several
                  // User principals the nobody check depends on iteration order.
                  for (Iterator iter = principals.iterator();iter.hasNext();) {
                    tPrincipal = (User)iter.next();
                  }
                  
                 if(tPrincipal != null && tPrincipal.getName().equals("nobody@__system")){
                   // In the default mode this null goes on ACSubjectTracker's stack, so lookups
                   // during the action fall through to SubjectTracker and then nobody.
                   toUse = null;
                 }else{
                   toUse = subject;
                 }
                }else{
                  toUse = rasSubject;
                  SubjectTracker.pushCallerSubject(subject);
                }
              }else{
      		// getCurrentSubject never returns null, so the caller pushed here is at least the
      		// nobody subject.
      		toUse = getCurrentSubject();
                if(runAsIdentity != null){
                  SubjectTracker.pushCallerSubject(toUse);
                  toUse = rasSubject;
                }else{
                  SubjectTracker.pushCallerSubject(toUse);
                  if(toUse != null){
                    Set principals   = toUse.getPrincipals(User.class);
                    User tPrincipal = null;
                    for (Iterator iter = principals.iterator();iter.hasNext();) {
                      tPrincipal = (User)iter.next();
                    }
                  
                    if(tPrincipal != null && tPrincipal.getName().equals("nobody@__system")){
                        toUse = null;
                    }
                  }
                }
              }

                
		try {
			if (supportsDoAs)
				retVal = Subject.doAs(toUse,action);
			else 
				retVal = JAASSecurityHelper.doAs(toUse,action);	
		} finally {
                	// Each of the four branches above pushes exactly one caller, and this removes
                	// it even if the action throws.
                	SubjectTracker.popCallerSubject();	
		}
                return retVal;
	}

	public static Object doAs(final Subject subject, final PrivilegedExceptionAction action, final String runAsIdentity)
	throws PrivilegedActionException{
		Object retVal = null;
		Subject toUse = null;
		Subject rasSubject = null;
		if (runAsIdentity != null) {
			rasSubject = buildSubject(subject, runAsIdentity);
		}
                if(subject !=null){
          		if(runAsIdentity == null ){
                 		SubjectTracker.pushCallerSubject(subject);

                  		Set principals   = subject.getPrincipals(User.class);
                  		User tPrincipal = null;
                  		for (Iterator iter = principals.iterator();iter.hasNext();) {
                    			tPrincipal = (User)iter.next();
                  		}

                  		if(tPrincipal != null && tPrincipal.getName().equals("nobody@__system")){
                        		toUse = null;
                  		}else{
                    			toUse = subject;
                  		}
			}else{
				toUse = rasSubject;
                  		SubjectTracker.pushCallerSubject(subject);
			}
		}else{
			toUse=getCurrentSubject();
			if(runAsIdentity != null){
				SubjectTracker.pushCallerSubject(toUse);
				toUse = rasSubject;
			}else{
				SubjectTracker.pushCallerSubject(toUse);
				if(toUse != null){
                   			Set principals   = toUse.getPrincipals(User.class);
                   			User tPrincipal = null;
                   			for (Iterator iter = principals.iterator();iter.hasNext();) {
                     				tPrincipal = (User)iter.next();
                   			}

                   			if(tPrincipal != null && tPrincipal.getName().equals("nobody@__system")){
                        			toUse = null;
                   			}
				}
			}
                }

		try {
			if (supportsDoAs)
				retVal = Subject.doAs(toUse,action);
			else 
				retVal = JAASSecurityHelper.doAs(toUse,action);	
		} finally {
                	SubjectTracker.popCallerSubject();	
		}	
		return retVal;
	}

	/**
	 * Runs the action under the fixed admin subject, a User named "admin" plus the administrator
	 * group, with the same push, run and pop-in-finally as doAs.
	 */
	public static Object runAsAdmin(PrivilegedExceptionAction action) throws PrivilegedActionException{
        if (supportsDoAs) {
            return Subject.doAs(admin, action);
        }
		Object retVal = null;
		ACSubjectTracker.pushCurrentSubject(admin);
		try {
		retVal = action.run();
		} catch (Exception ex) {
			throw new PrivilegedActionException(ex);
		} finally {
			ACSubjectTracker.popCurrentSubject();	
		}
		return retVal;
	}

	
	public static boolean checkCallerInRole(Object roles[]) {

		Subject caller = getCurrentSubject();
		if (caller == null) return false;
		// An empty role list accepts any caller.
		if (roles.length == 0) return true;
                // Only GroupImpl principals count; the caller's plain User principal is never
                // compared, so a role must name a group.
                Set principals   = caller.getPrincipals(GroupImpl.class);
                for (Iterator iter = principals.iterator();iter.hasNext();) {
                    Group aGroup = (Group)iter.next();
                    String groupName = aGroup.getName();
                    for (int i = 0; i < roles.length; i++) {
                        // Matches on exact, case-sensitive equality between a role and the group's
                        // getName(); each role element must be a String or the cast throws.
                        if (groupName.equals((String)roles[i])) {
                                logger.debug("Caller in role -  returning true.. [{0}]", roles[i]);
                                return true;
                        }

                    }
            
                }
                return false;
	}

	public static Subject getNobody() {
		return nobody;
	}

	/**
	 * Builds a fresh subject for a "user@__realm" name: the user principal, each group the realm's
	 * user manager lists for that user, and the realm's everybody group.
	 */
	private static Subject buildSubject(Subject sub, String rasName) {

		SecurityLocalInterface service = (SecurityLocalInterface)ServerKernelImpl.getDefaultKernel().getServiceBus().getService("securityService");	
		// Splits at the first "@__": "ops@__main" gives realm "main" and user "ops". Without
		// "@__", indexOf gives -1 and substring(0, -1) on the next line throws.
		String realmName = rasName.substring(rasName.indexOf("@__") + 3);
		String userName = rasName.substring(0,rasName.indexOf("@__"));
	
		List groups = null;

		Subject newSubject = null;
		try {
			UserManager um = service.getUserManager(realmName);
			newSubject = new Subject();
		
			groups = um.getAllGroupsForUser(userName);
		} catch (Exception ex) {
			logger.logMessage("SEC0058", "Exception encountered while resolving run-as identity", ex);
		}	
		GroupImpl  grp = null;
		User us = new User(userName);
		newSubject.getPrincipals().add(us);
        String gn;
		for (Iterator iter = groups.iterator(); iter.hasNext();) {
               gn = (String)iter.next();
			grp = new GroupImpl(realmName,gn);
				
			if (!newSubject.getPrincipals().contains(grp)) {
				newSubject.getPrincipals().add(grp);
			}
		}
		// everybody group membership
		grp = new GroupImpl(realmName, "everybody");
		// Every run-as subject joins its realm's everybody group, whether or not the user manager
		// lists it.
		newSubject.getPrincipals().add(grp);
		       

                Subject sub2 = (sub == null) ? getCurrentSubject() : sub;
                
		// However, ownership is preserved
		Set owners = sub2.getPrincipals(User.class);
		for (Iterator iter = owners.iterator();iter.hasNext();) {
                  us.setOwner((User)iter.next());
                  break;
                }

                if(csiv2Enabled){
                  byte[] output=new byte[0];
                  String target = "default" ;
                  try{
                    // If creating the exported name fails, the error is logged and output stays an
                    // empty array, so the credential is still added.
                    output = GSSUtils.createExportedName(GSSUtils.GSSUP_MECH_OID,target.getBytes());
                  }catch(IOException ioex){
                    logger.logMessage("SEC0058","Exception encountered while obtaining target name for newSubject" + newSubject,ioex);
                  }
                  newSubject.getPrivateCredentials().add(new PasswordCredential(userName, userName, realmName, output));		
                }
		return newSubject;
			
	}

}
