package com.melnotec.services.security.spi;

import com.melnotec.services.security.UserManagerException;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Read-only, empty user manager. Every mutating call throws UserManagerException with code SEC0069
 * and the operation name, and every query returns an empty list. canEditUsers and canEditGroups
 * return false, matching the mutators. Subclasses can override single methods and use the
 * realmName and options kept by initialize.
 */
public class DefaultUserManager implements UserManager {

   protected String realmName;
   /**
    * Null until initialize runs, and null afterwards if initialize was given null.
    */
   protected Map options;

   /**
    * Initializes the user manager for the specified realm
    *
    * @param realm the realm name
    * @param options name-value pairs of attributes to be passed to the UserManager. These are realm
    *                specific options.
    */
   public void initialize ( String realm, Map options ) throws UserManagerException {
      this.realmName = realm;
      // The map is stored by reference, not copied. Later changes by the caller show through
      // getOptions.
      this.options = options;
   }

   /**
    * Returns the options set during the initialize call
    *
    * @return the options set during the initialize call
    */
   public Map getOptions () {
      return this.options;
   }

   /**
    * Adds an user with the specified username and password; not supported here
    *
    * @param userName the user name
    * @param password the password
    * @throws UserManagerException always
    */
   public boolean addUser ( String userName, String password ) throws UserManagerException {
      // Throws instead of returning false, so no mutator here ever produces its boolean result.
      throw new UserManagerException ( "SEC0069", "Add User" );
   }

   /**
    * Adds a user with the specified username, password, and associates the user with the specified groups;
    * not supported here
    *
    * @param userName the user name
    * @param password the password
    * @param groups   the groups the user belongs to
    * @throws UserManagerException always
    */
   public boolean addUser ( String userName, String password, List groups ) throws UserManagerException {
      throw new UserManagerException ( "SEC0069", "Add User" );
   }

   /**
    * Associates the user with the specified groups; not supported here
    *
    * @param userName the user name
    * @param groups   the groups the user should belong to
    * @throws UserManagerException always
    */
   public boolean modifyUser ( String userName, List groups ) throws UserManagerException {
      throw new UserManagerException ( "SEC0069", "Modify User" );
   }

   /**
    * Removes the specified user; not supported here
    *
    * @param userName the user name
    * @throws UserManagerException always
    */
   public boolean removeUser ( String userName ) throws UserManagerException {
      throw new UserManagerException ( "SEC0069", "Remove User" );
   }

   /**
    * Changes the password for a user; not supported here
    *
    * @param userName    the user name
    * @param oldPassword old password for the user
    * @param newPassword new password for the user
    * @throws UserManagerException always
    */
   public boolean changePassword ( String userName, String oldPassword, String newPassword ) throws UserManagerException {
      throw new UserManagerException ( "SEC0069", "Change Password" );
   }

   /**
    * Adds a group to the realm with the specified users as members and sub-groups; not supported here
    *
    * @param groupName  the group name
    * @param users      users who belong to the group
    * @param childGroup sub-groups for this group
    * @throws UserManagerException always
    */
   public boolean addGroup ( String groupName, List users, List childGroup ) throws UserManagerException {
      throw new UserManagerException ( "SEC0069", "Add group" );
   }

   /**
    * Modifies the users and sub-groups for the group; not supported here
    *
    * @param groupName  the group name
    * @param users      users who belong to the group
    * @param childGroup sub-groups for this group
    * @throws UserManagerException always
    */
   public boolean modifyGroup ( String groupName, List users, List childGroup ) throws UserManagerException {
      throw new UserManagerException ( "SEC0069", "Modify group" );
   }

   /**
    * Removes the group from the realm; not supported here
    *
    * @param groupName the group name
    * @throws UserManagerException always
    */
   public boolean removeGroup ( String groupName ) throws UserManagerException {
      throw new UserManagerException ( "SEC0069", "Remove group" );
   }

   /**
    * Gets a list of all users registered in the system for the realm
    *
    * @return an empty list
    */
   public List getAllUsers () throws UserManagerException {
      // Collections.EMPTY_LIST is shared and immutable, so callers that add to it get
      // UnsupportedOperationException. The same holds for every list query in this class.
      return Collections.EMPTY_LIST;
   }

   /**
    * Gets a list of all groups registered in the realm
    *
    * @return an empty list
    */
   public List getAllGroups () throws UserManagerException {
      return Collections.EMPTY_LIST;
   }

   /**
    * Gets a list of all groups associated with the specified user
    *
    * @param userName the user name
    * @return an empty list
    */
   public List getAllGroupsForUser ( String userName ) throws UserManagerException {
      // Empty for any userName, including null or unknown names. No lookup is made.
      return Collections.EMPTY_LIST;
   }

   /**
    * Gets a list of all child groups associated with the specified group.
    *
    * @param groupName the group name
    * @return an empty list
    */
   public List getChildGroupsForGroup ( String groupName ) throws UserManagerException {
      return Collections.EMPTY_LIST;
   }

   /**
    * Gets a list of all parent groups associated with the specified group.
    *
    * @param groupName the group name
    * @return an empty list
    */
   public List getParentGroupsForGroup ( String groupName ) throws UserManagerException {
      return Collections.EMPTY_LIST;
   }

   /**
    * removes the specified users from the specified group; not supported here
    *
    * @param users  the list of users
    * @param groups the group name
    * @throws UserManagerException always
    */
   public boolean removeUsersForGroup ( List users, String groups ) throws UserManagerException {
      throw new UserManagerException ( "SEC0069", "removeUsersForGroup" );
   }

   /**
    * removes the specified child groups; not supported here
    *
    * @param groups the list of groups
    * @param parent the parent group name
    * @throws UserManagerException always
    */
   public boolean removeChildGroupsForGroup ( List groups, String parent ) throws UserManagerException {
      throw new UserManagerException ( "SEC0069", "removeChildGroupsForGroup" );
   }

   /**
    * Gets a list of all usernames associated with the specified group
    *
    * @param groupName the group name
    * @return an empty list
    */
   public List getAllUsersForGroup ( String groupName ) throws UserManagerException {
      return Collections.EMPTY_LIST;
   }

   /**
    * Determines whether user editing is supported
    */
   public boolean canEditUsers () {
      // Stays false while the mutators above always throw. If edits are added in a subclass,
      // change this and the mutators together.
      return false;
   }

   /**
    * Determines whether group editing is supported
    */
   public boolean canEditGroups () {
      return false;
   }
}
