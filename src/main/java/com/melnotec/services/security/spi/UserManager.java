package com.melnotec.services.security.spi;

import com.melnotec.services.security.UserManagerException;

import java.util.List;
import java.util.Map;

/**
 * Contract for a user and group store. The boolean results of the mutators are defined by each
 * implementation.
 */
public interface UserManager {
    /**
     * Receives the implementing class name and its option map.
     */
    public void initialize(String className, Map params) throws UserManagerException;

    public Map getOptions();
    /**
     * Adds a user
     */
    public boolean addUser(String userName, String password) throws UserManagerException;

    /**
     * Adds the User and a List Of Group Names to which the user needs to belong
     */
    public boolean addUser(String user, String password, List groups) throws UserManagerException;
/**
 * Used to modify the groups to which a user belongs to
 */
    public boolean modifyUser(String userName, List groups) throws UserManagerException;
    /**
     * Removes a user.
     *
     */
    public boolean removeUser(String userName) throws UserManagerException;
    /**
     * changes the password of a user
     */
    public boolean changePassword(String userName, String oldPassword,
                                           String newPassword) throws UserManagerException;
    /**
     * Adds a New Group to which the users and child groups Specified can be associated
     */
    public boolean addGroup(String groupName,List users, List childGroups) throws UserManagerException;
    /**
     * Modifies a given Group Name.Can also add users or child groups to the given groups
     */

    public boolean modifyGroup(String groupName,List users, List childGroups) throws UserManagerException;
    /**
     * Removes a Group
     */
    public boolean removeGroup(String groupName) throws UserManagerException;

    /**
     * Lists are raw, so each implementation decides the element type.
     */
    public List getAllUsers() throws UserManagerException ;

    public List getAllGroups()throws UserManagerException  ;

    public List getAllGroupsForUser(String userName)throws UserManagerException  ;

    /**
     * Child and parent lookups walk the group hierarchy in opposite directions from the same
     * group.
     */
    public List getChildGroupsForGroup(String groupName) throws UserManagerException ;

    public List getParentGroupsForGroup(String groupName) throws UserManagerException ;
    /**
     * Removes the specified users bound to a Group
     */
    public boolean removeUsersForGroup(List users, String groupName)  throws UserManagerException;
    /**
     * Removes the Specified Child Groups for the given Group
     */
    public boolean removeChildGroupsForGroup(List childGroups, String groupName)throws UserManagerException  ;
    /**
     * Gets all the users for a given Group
     */
    public List getAllUsersForGroup(String groupName) throws UserManagerException;

    /**
     * Callers can test these before using the user or group mutators.
     */
    public boolean canEditUsers();

    public boolean canEditGroups();

}
