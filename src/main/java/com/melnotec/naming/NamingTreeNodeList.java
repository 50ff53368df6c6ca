package com.melnotec.naming;

import com.melnotec.util.messages.PLogger;

import java.util.ArrayList;
import java.util.Iterator;

import javax.naming.Binding;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;

/**
 *
 * List of node of the NamingTreeNode non-leaf nodes.
 * 
 */
class NamingTreeNodeList extends ArrayList{

    // initialize the logger for the respective class
    private static PLogger logger = PLogger.getLogger(NamingTreeNodeList.class
            .getName());
 
    /**
     * Initial capacity of 5 entries per level.
     */
    public NamingTreeNodeList (){super(5);}
    
    /**
     * Find the tree node in the current list (level) with the specified key
     */   
    public NamingTreeNode findNamingTreeNode(String key){
        // Linear scan for an exact name match. put and rename reject duplicates, so at most one
        // node matches.
        for(Iterator it = iterator();it.hasNext();){
            NamingTreeNode node = (NamingTreeNode)it.next();
	    if (key.equals(node.getName()))
	        return node;
	    };
	return null;
    }
    
    /**
     * This method try to remove the node from that list whose name property is the same 
     * as name property of the  nodes in the list
     */   
    public boolean removeNamingTreeNode(String key){
        NamingTreeNode node = findNamingTreeNode(key);
	if(node == null)
	    return false;
				
     	remove(indexOf(node));
        return true;
    }
    
    /**
     * This returns a NameClassPair enumeration 
     */    
    public NamingEnumeration listEnumerator(){
   	 	// Lists leaves only. Subcontexts are skipped, as are names whose full path starts with
   	 	// "_MelnotecInternalBindings" or contains "__MELNOTEC_LOCAL" anywhere. The class name is
   	 	// taken from the bound object.
   	 	ArrayList nameclassList = new ArrayList(5);
		NamingTreeNode node;
		String  fullName;
		for (Iterator it = iterator();it.hasNext();){
			node = (NamingTreeNode)it.next();
			fullName = node.getFullName();
			Object actualObject = node.getObject();
			if (!(actualObject instanceof NamingTreeNodeList)  && 
				!fullName.startsWith("_MelnotecInternalBindings") &&
				!(fullName.indexOf("__MELNOTEC_LOCAL") != -1)){
			nameclassList.add(new NameClassPair(node.getName(),
							actualObject.getClass().getName(),true));
				
			}
		}
		
		return new NamingTreeNodeListEnumerator(nameclassList);
	}
    
    /**
     * This returns a Binding enumeration 
     */    
    public NamingEnumeration bindingEnumerator(){
       	 	// Same filter as listEnumerator, but each Binding also carries the bound object.
       	 	ArrayList bindingList = new ArrayList(5);
   		NamingTreeNode node;
   		String  fullName;
   		for (Iterator it = iterator();it.hasNext();){
   			node = (NamingTreeNode)it.next();
   			fullName = node.getFullName();
   			Object actualObject = node.getObject();
   			if (!(actualObject instanceof NamingTreeNodeList) && 
   				!fullName.startsWith("_MelnotecInternalBindings")&&
   				!(fullName.indexOf("__MELNOTEC_LOCAL") != -1)){
   				bindingList.add(new Binding(node.getName(),actualObject.getClass().getName(),
   												actualObject,true));
   			}
   		}
		return new NamingTreeNodeListEnumerator(bindingList);
    }

	private static final long serialVersionUID = 4010860968159150026L;
}
