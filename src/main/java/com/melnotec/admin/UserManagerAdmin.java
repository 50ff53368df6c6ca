/*
 * Serves one realm's user manager as an MBean. User and group calls go to the UserManager given at
 * construction, and the collections it returns are copied into new lists. The class name and
 * options are read from the security service's current data for the realm on each call. Setting
 * options saves them through the RealmAdmin and then re-initializes the UserManager. Permission
 * queries filter the service's policy entries, and transitive group queries repeat parent or child
 * lookups.
 */
package com.melnotec.admin;

import com.melnotec.services.admin.base.J2EEManagedObjectImpl;
import com.melnotec.services.framework.exception.ConfigException;
import com.melnotec.services.security.PermissionDetailsData;
import com.melnotec.services.security.PolicyEntry;
import com.melnotec.services.security.SecurityServiceException;
import com.melnotec.services.security.UserManagerData;
import com.melnotec.services.security.UserManagerException;
import com.melnotec.services.security.spi.UserManager;
import com.melnotec.services.security.spi.admin.UserManagerMBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The user manager of a realm: each call goes to the realm's UserManager, whose answers and
 * refusals (UserManagerException) it passes on. Its class and options are the realm's
 * user-manager in security-config.xml.
 */
public class UserManagerAdmin extends J2EEManagedObjectImpl implements UserManagerMBean {

    private RealmAdmin realm;

    private UserManager userManager;

    UserManagerAdmin(RealmAdmin realm, UserManager userManager) {
        this.realm = realm;
        this.userManager = userManager;
    }

    /**
     * Read anew on each call, not cached, so it reflects the service's current data for the realm.
     */
    private UserManagerData getData() {
        return realm.getService().getUserManagerData(realm.getRealmName());
    }

    public String getClassName() {
        return getData().getClassName();
    }

    public Map getInitOptions() {
        Map options = getData().getOptions();
        // A copy is returned, or an empty map when the realm has no options.
        return options == null ? new HashMap() : new HashMap(options);
    }

    public void setInitOptions(Map initOptions) throws UserManagerException {
        try {
            // Saved first, with the current class name. If saving fails the user manager is not
            // re-initialized, so the configuration and the running manager stay in step.
            realm.save(new UserManagerData(getClassName(), initOptions));
        } catch (ConfigException e) {
            throw new UserManagerException("J2EE9999V", "Could not save the options of the user manager : " + e.getMessage(), e);
        }
        userManager.initialize(realm.getRealmName(), initOptions);
    }

    public List getAllUserNames() throws UserManagerException {
        // Copied into a new list, as the other list getters below are, so callers get a list of
        // their own.
        return new ArrayList(userManager.getAllUsers());
    }

    public void addUser(String userName, String password) throws UserManagerException {
        userManager.addUser(userName, password);
    }

    public void addUser(String userName, String password, List groups) throws UserManagerException {
        userManager.addUser(userName, password, groups);
    }

    public void changeUserPassword(String userName, String oldPassword, String newPassword) throws UserManagerException {
        userManager.changePassword(userName, oldPassword, newPassword);
    }

    public void removeUser(String userName) throws UserManagerException {
        userManager.removeUser(userName);
    }

    public List getAllGroupsForUser(String userName) throws UserManagerException {
        return new ArrayList(userManager.getAllGroupsForUser(userName));
    }

    public List getAllUsersForGroup(String groupName) throws UserManagerException {
        return new ArrayList(userManager.getAllUsersForGroup(groupName));
    }

    public void modifyGroup(List users, String groupName, List childGroups) throws UserManagerException {
        // The UserManager takes the group name first, while this MBean method puts the user list
        // first.
        userManager.modifyGroup(groupName, users, childGroups);
    }

    public void addUsersToGroup(List users, String groupName) throws UserManagerException {
        // Adds users by modifying the group with an empty child-group list; addChildGroups does
        // the reverse with an empty user list.
        userManager.modifyGroup(groupName, users, new ArrayList());
    }

    public void addChildGroups(List childGroups, String parentGroupName) throws UserManagerException {
        userManager.modifyGroup(parentGroupName, new ArrayList(), childGroups);
    }

    public void addGroup(String groupName) throws UserManagerException {
        // A new group starts with no users and no child groups.
        userManager.addGroup(groupName, new ArrayList(), new ArrayList());
    }

    public void removeGroup(String groupName) throws UserManagerException {
        userManager.removeGroup(groupName);
    }

    public void removeUsersForGroup(List users, String groupName) throws UserManagerException {
        userManager.removeUsersForGroup(users, groupName);
    }

    public void removeChildGroupsForGroup(List childGroups, String parentGroupName) throws UserManagerException {
        userManager.removeChildGroupsForGroup(childGroups, parentGroupName);
    }

    public List getAllGroups() throws UserManagerException {
        return new ArrayList(userManager.getAllGroups());
    }

    public List getChildGroupsForGroup(String groupName) throws UserManagerException {
        return new ArrayList(userManager.getChildGroupsForGroup(groupName));
    }

    public List getParentGroupsForGroup(String groupName) throws UserManagerException {
        return new ArrayList(userManager.getParentGroupsForGroup(groupName));
    }

    /**
     * The realm's permissions granted to the group.
     */
    public PermissionDetailsData getAllPermForGroup(String groupName) throws SecurityServiceException, UserManagerException {
        List entries = new ArrayList();
        // Only entries that name the group directly are kept; grants made to a parent group are
        // not included.
        for (Iterator it = realm.getService().getPolicyEntries(realm.getRealmName()).iterator(); it.hasNext();) {
            PolicyEntry entry = (PolicyEntry) it.next();
            if (entry.getGroupNames().contains(groupName)) {
                entries.add(entry);
            }
        }
        return new PermissionDetailsData(entries);
    }

    /**
     * The group's parents, their parents and so on.
     */
    public List getAllParentGroupsForGroup(String groupName) throws UserManagerException {
        return closure(groupName, true);
    }

    /**
     * The group's children, their children and so on.
     */
    public List getAllChildGroupsForGroup(String groupName) throws UserManagerException {
        return closure(groupName, false);
    }

    /**
     * The groups reached from groupName by following its parents (or children), each once.
     */
    private List closure(String groupName, boolean parents) throws UserManagerException {
        List groups = new ArrayList();
        // The list doubles as a breadth-first queue: index -1 stands for the start group, and each
        // later index expands the group stored there. A group is added only once, so the loop ends
        // when no new groups turn up. With parents A→[B], B→[C], C→[], the result is [B, C]; if
        // C's parents were [A], A itself would be added too.
        for (int i = -1; i < groups.size(); i++) {
            String group = i < 0 ? groupName : (String) groups.get(i);
            List next = parents ? userManager.getParentGroupsForGroup(group) : userManager.getChildGroupsForGroup(group);
            for (Iterator it = next.iterator(); it.hasNext();) {
                Object found = it.next();
                if (!groups.contains(found)) {
                    groups.add(found);
                }
            }
        }
        return groups;
    }

    public void modifyGroupsForUser(String userName, List groupNames) throws UserManagerException {
        // The user's whole group list is handed to modifyUser in one call.
        userManager.modifyUser(userName, groupNames);
    }

    public boolean canEditUsers() {
        return userManager.canEditUsers();
    }

    public boolean canEditGroups() {
        return userManager.canEditGroups();
    }
}
