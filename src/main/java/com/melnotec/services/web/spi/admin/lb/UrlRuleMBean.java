/*
 * Declares a managed URL rule with a pattern, a separate safe form of it, and the nodes and node
 * groups it targets. addNode returns nothing, while the other three changes report a boolean.
 */
package com.melnotec.services.web.spi.admin.lb;

import com.melnotec.services.admin.base.J2EEManagedObject;

public interface UrlRuleMBean extends J2EEManagedObject {

    public String getPattern();

    public String getSafePattern();

    public String[] getNodes();

    public String[] getNodeGroups();

    public void addNode(String attachedNodeName);

    public boolean deleteNode(String removedNode);

    public boolean addNodeGroup(String nodeGroupName);

    public boolean deleteNodeGroup(String removableNodeGroupName);

}
