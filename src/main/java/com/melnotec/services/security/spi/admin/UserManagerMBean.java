/*
 * Management view of a realm's user manager: its implementation class name and init options, its
 * users and groups, and parent and child links between groups. Update operations return void
 * rather than a success flag and report failure only through UserManagerException.
 * getAllPermForGroup is the one method that can also throw SecurityServiceException.
 */
package com.melnotec.services.security.spi.admin;

import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.security.PermissionDetailsData;
import com.melnotec.services.security.SecurityServiceException;
import com.melnotec.services.security.UserManagerException;

import java.util.List;
import java.util.Map;

public interface UserManagerMBean extends J2EEManagedObject{
    public String getClassName();

    public Map getInitOptions();

    /**
     * Unlike the other setters in this package, this one throws UserManagerException rather than
     * ConfigException.
     */
    public void setInitOptions(Map initOptions) throws UserManagerException;

    public List getAllUserNames() throws UserManagerException;

    public void addUser(String userName,String password) throws UserManagerException;

    public void addUser(String userName,String password,List groups) throws UserManagerException;

    public void changeUserPassword(String userName, String oldPassword, String newPassword) throws UserManagerException;

    public void removeUser(String userName)throws UserManagerException;

    public List getAllGroupsForUser(String userName)throws UserManagerException;

    public List getAllUsersForGroup(String groupName) throws UserManagerException;

    /**
     * The argument order here is the users, then the group name, then the child groups.
     * UserManager.modifyGroup takes the group name first, so callers must match arguments by
     * position with care.
     */
    public void modifyGroup(List users, String groupName, List childGroups) throws UserManagerException;

    /**
     * Takes the list first and the target group second, the same order as addChildGroups and the
     * remove methods.
     */
    public void addUsersToGroup(List users, String groupName) throws UserManagerException;

    public void addChildGroups( List childGroups, String parentGroupName) throws UserManagerException;

    public void addGroup(String groupName) throws UserManagerException;

    public void removeGroup(String groupName) throws UserManagerException;

    public void removeUsersForGroup(List users, String groupName) throws UserManagerException;

    public void removeChildGroupsForGroup(List childGroups, String parentGroupName) throws UserManagerException;

    public List getAllGroups() throws UserManagerException;

    public List getChildGroupsForGroup(String groupName) throws UserManagerException;

    public List getParentGroupsForGroup(String groupName) throws UserManagerException;

    /**
     * Returns permission details for one group in the same PermissionDetailsData type that
     * RealmMBean.getAllPermissions returns for the whole realm.
     */
    public PermissionDetailsData getAllPermForGroup(String groupName) throws SecurityServiceException, UserManagerException;

    public List getAllParentGroupsForGroup(String groupName) throws UserManagerException;

    public List getAllChildGroupsForGroup(String groupName) throws UserManagerException;

    public void modifyGroupsForUser(String userName, List groupNames) throws UserManagerException;

    /**
     * The two capability flags match the ones of the same name in UserManager and report whether
     * users or groups can be edited.
     */
    public boolean canEditUsers();

    public boolean canEditGroups();
}
