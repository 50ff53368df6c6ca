package com.melnotec.naming;

import com.melnotec.util.messages.PLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.naming.Binding;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.NotContextException;

/**
 *
 * The Naming Service internally maintains all bindings using a tree.
 * This class is represents a node in that tree. Non-leaf nodes in
 * that tree correspond to javax.naming.Context objects. Leaf nodes of
 * that tree correspond to objects bound in the naming service.
 * 
 */
public class NamingTreeNode extends Binding{
    
    // List of nodes under this node. If list is null, this is a leaf node.
    private NamingTreeNodeList list;

    // The parent node of this node
    private NamingTreeNode parentNode;

    // separator between elements of a name
    private static final String SEPARATOR = "/";
    
    // root of the tree.
    private static NamingTreeNode rootNode;

    private static PLogger logger = PLogger.getLogger(NamingTreeNode.class.getName());
    /**
     * Factory method to get the root node.
     */
    public static NamingTreeNode getRootNode() {
        // Created on the first call. Every later call returns the same root.
        if(rootNode == null)
            rootNode = new NamingTreeNode ("root", new NamingTreeNodeList(), null);
        return rootNode;
    }
    
    // private constructor
    private NamingTreeNode (String key, Object object, NamingTreeNode pNode) {
        // The object is either a NamingTreeNodeList, which makes this a context node, or the bound
        // object, which makes it a leaf.
        super(key, object, true);
        logger.debug("initializing the naming tree node with key [{0}]", key);
        parentNode = pNode;
        // list stays null for leaves. put, get, remove and rename use list, so they need a context
        // node.
        if ( object instanceof NamingTreeNodeList)
            list =(NamingTreeNodeList)object;
    }
    
    /**
     * This returns the full name (complete path of this node in the tree).
     * The node path is represented by using a specific separator.
     */
    public String getFullName() {
        // The root gives an empty name and its children give just their own name, so full names
        // have no leading separator, e.g. "foo/bar".
        if ( parentNode == null )
            return "";
        else if (parentNode == getRootNode())
            return getName();
        else 
            return parentNode.getFullName() + SEPARATOR + getName();
    }
    
    /**
     * Internal method to get the name of an element (specified by the key) in this node.
     */
    private String getFullNameWithKey(String key) {
        String fullName = getFullName();
        // Example: in node "foo", key "bar" gives "foo/bar". In the root it gives just "bar".
        return (fullName.equals("") ? "" : (fullName + SEPARATOR)) + key;
    }
    
    /**
     * This returns the parent node of this node.
     */
    public NamingTreeNode getParentNode() {return parentNode;}
    
    /**
     * Puts a new childless node in this node, with the specified key. 
     * The component subtypes require this method to create contexts. 
     * Any further contexts/objects will be created using the put method.
     */
    public NamingTreeNode putParentNode(String key) throws NamingException {
        return put(key, new NamingTreeNodeList());
    }
    
    /**
     * Binds an object in this node under the specified name, creating
     * the intermediate nodes as needed. If the object is a NamingTreeNodeList,
     * the new node becomes a parent node.
     */
    public NamingTreeNode put(String key, Object object) throws NamingException {
        logger.debug("Trying to put [{0}] on NamingTreeNode", key);
        if(object == null)
            throw new NamingException ("Cannot bind null to " + key);
        // the key will contain the entire node path. say the name is foo/bar/zoo.obj,
        // then we should create three nodes foo, bar, zoo.obj under the current node hierarchy.
        return put(new StringTokenizer(key, SEPARATOR), object);
    }
    
    /**
     * Consumes one token per level and creates missing intermediate contexts on the way. Only the
     * last token is checked for an existing binding. Example: "a/b/c" creates a and b if absent,
     * then binds c under b.
     */
    private NamingTreeNode put(StringTokenizer st, Object object) throws NamingException {
        // A key made only of separators has no tokens and fails in nextToken with
        // NoSuchElementException.
        if(st.countTokens() == 1) {
            String key = st.nextToken();
            // if key is already bound, throw an exception.
            if(list.findNamingTreeNode(key) != null)
                throw new NameAlreadyBoundException ("[" + getFullNameWithKey(key) + "] already bound in Naming Service");
            // at this point, we are sure that we can actually bind.
            NamingTreeNode node = new NamingTreeNode(key, object, this);
            list.add(node);
            return node;
        }
        // this is not the last node, use the next token as the key
        String key = st.nextToken(); 
        // An existing intermediate node is reused, so binding "a/x" after "a/y" puts both under
        // the same a.
        NamingTreeNode node = list.findNamingTreeNode(key);
        if(node == null) {
            // no node found with the key, create a new parent node.
            node = new NamingTreeNode(key, new NamingTreeNodeList(), this);
            list.add(node);
        } else if(!node.isParentNode())
            throw new NotContextException ("[" + getFullNameWithKey(key) + "] is not a context in Naming Service");
        return node.put(st, object);
    }
    
    /**
     * Internal method that will fetch the NamingTreeNode (and thus the object inside).
     * An empty name returns this node.
     */
    public NamingTreeNode get(String expr) throws NamingException {
        logger.debug("Trying to get NamingTreeNode with key [{0}]", expr);
        StringTokenizer st = new StringTokenizer(expr, SEPARATOR);
        // An empty name, or one of only separators, returns this node itself.
        if(st.countTokens() == 0)
            return this;
        return get(st);
    }
    
    private NamingTreeNode get(StringTokenizer st) throws NamingException {
        String key = st.nextToken();
        NamingTreeNode node = list.findNamingTreeNode(key);
        if(node == null) 
            throw new NameNotFoundException ("[" + getFullNameWithKey(key) + "] not bound in Naming Service" );
        // On the last token the node is returned, whether it is a leaf or a context.
        if(st.countTokens() == 0)
            return node;
        if(!node.isParentNode())
            throw new NotContextException ("[" + getFullNameWithKey(key) + "] is not a context in Naming Service");
        return node.get(st);
    }
    
    /**
     * This indicates whether this node is a parent node or not.
     */
    public boolean isParentNode(){
        if(list == null)
            return false;
        return true;
    }
    
    /**
     * A node can be empty, because the list it is holding is empty.
     * In such a case, this method returns true. For a leaf node it returns false.
     */
    public boolean isEmpty() {
        if(!isParentNode())
            return false;
	    return list.isEmpty();
    }
    
    /**
     * Removes the object specified by the key.
     */
    public boolean remove(String key) throws NamingException {
        logger.debug("trying to remove [{0}] from the NamingTree", key);
        return remove(new StringTokenizer(key, SEPARATOR));
    }
   
   /**
    * Only the last element is removed, together with any subtree under it. A missing last element
    * returns false, while a missing intermediate element throws NameNotFoundException.
    */
   private boolean remove(StringTokenizer st) throws NamingException {
        if(st.countTokens() == 1) {
            String key = st.nextToken();
            return list.removeNamingTreeNode(key);
        }
        String key = st.nextToken();
        NamingTreeNode node = list.findNamingTreeNode(key);
        if(node == null) 
            throw new NameNotFoundException ("[" + getFullNameWithKey(key) + "] not bound in Naming Service" );
        if(!node.isParentNode())
            throw new NotContextException ("[" + getFullNameWithKey(key) + "] is not a context in Naming Service");
        return node.remove(st);
    }
    
    /**
     * Renames the old name to the new one. Returns false if the names
     * have a different number of elements.
     */
    public boolean rename(String oldKey, String newKey) throws NamingException {
        logger.debug("Trying to rename [{0}] to [{1}]", oldKey, newKey);
        StringTokenizer st1 = new StringTokenizer(oldKey, SEPARATOR);
        StringTokenizer st2 = new StringTokenizer(newKey, SEPARATOR);
        if(st1.countTokens() != st2.countTokens())
            return false;
        return rename(st1, st2);
    }
    
    /**
     * Both names are walked in step and may differ only in their last element. Example: "a/b" to
     * "a/c" renames b under a, while "a/b" to "x/b" throws. Identical names return true and change
     * nothing.
     */
    public boolean rename(StringTokenizer st1, StringTokenizer st2) throws NamingException {
        String key1 = st1.nextToken();
        String key2 = st2.nextToken();
        if(!key1.equals(key2)) {
            // names may differ only in their last element
            if(st1.countTokens() == 0) {
                NameClassPair pair = list.findNamingTreeNode(key1);
                if(pair == null)
                    throw new NameNotFoundException ("[" + getFullNameWithKey(key1) + "] not bound in Naming Service" );
                if(list.findNamingTreeNode(key2) != null)
                    throw new NamingException ("[" + getFullNameWithKey(key2) + "] already bound in Naming Service" );
                // The name is changed in place, so the node keeps its position and its children.
                pair.setName(key2);
                return true;
            }
            throw new NamingException ("Can rename only if the difference in old and new name is only at the last name");
        }
        NamingTreeNode node = list.findNamingTreeNode(key1);
        if(node == null) 
            throw new NameNotFoundException ("[" + getFullNameWithKey(key1) + "] not bound in Naming Service" );
        if(st1.countTokens() == 0)
            return true; // except that we are not going to rename this.
        if(!node.isParentNode())
            throw new NotContextException ("[" + getFullNameWithKey(key1) + "] is not a context in Naming Service");
        return node.rename(st1, st2);
    }

    /**
     * Returns all nodes under this node (recursively) as a list
     */
    public ArrayList getAllNodes() {
        ArrayList list = new ArrayList();
        getAllNodesRecursively(list);
        return list;
    }
    
    /**
     * Collects leaves only. Context nodes, including empty ones, are not added.
     */
    private void getAllNodesRecursively(ArrayList list) {
        if(!isParentNode()) {
            // leaf node.
            list.add(this);
            return;
        }
        // For a context node getObject is the same list held in the list field.
        Iterator it = ((NamingTreeNodeList)getObject()).iterator();
        while(it.hasNext()) {
            NamingTreeNode node = (NamingTreeNode)it.next();
            node.getAllNodesRecursively(list);
        }
    }
    
    /**
     * Returns the fully qualified name
     */
    public String toString(){
        // The root prints as an empty string.
        return getFullName();
    }

    private static final long serialVersionUID = -6892750481378971949L;
}
