/*
 * Builds standard deployment-descriptor elements such as icon, ejb-ref, ejb-local-ref, env-entry,
 * resource-ref, resource-env-ref, security-role-ref and security-role as DOM Elements. Each
 * builder puts child tag names and their text into an OrderedMap, listed in the order the
 * descriptor expects them. It then passes the map to createNode, which creates the parent through
 * XMLUtil and appends one text child per entry. The entries are taken in the order the map's
 * iterator returns them. The "Default" builders call the full ones with empty strings and "No
 * Description" to produce placeholder elements.
 */
package com.melnotec.util.j2ee.xml;

import com.melnotec.util.collections.OrderedMap;
import com.melnotec.util.xml.XMLUtil;

import java.util.Iterator;

import org.w3c.dom.Element;

public class DeploymentDescriptorUtil {

    /**
     * To create Element associated with nodeName and fill with key and value pair from given OrderedMap 
     * @param xmlUtil
     * @param nodeName
     * @param keyValueMap
     * @return
     */
    public static Element createNode(XMLUtil xmlUtil, String nodeName, OrderedMap keyValueMap) {
        // Creates an empty element named nodeName, then lets the Element overload fill and return
        // it.
        return createNode(xmlUtil, xmlUtil.createNode(nodeName), keyValueMap);
    }
    
    /**
     * To fill the given Element with key and value pair from given OrderedMap
     * @param xmlUtil
     * @param nodeElement
     * @param keyValueMap
     * @return
     */
    public static Element createNode(XMLUtil xmlUtil, Element nodeElement, OrderedMap keyValueMap) {
        
        // Each entry becomes one text child through addTextNode. An empty map leaves the element
        // as it was. The same element passed in is returned, so callers may fill an existing
        // element in place.
        for (Iterator iterator = keyValueMap.iterator(); iterator.hasNext();) {
            OrderedMap.Entry entry = (OrderedMap.Entry) iterator.next();
            addTextNode(xmlUtil, nodeElement, entry);
        }
        
        return nodeElement;
    }
    
    public static void addTextNode(XMLUtil util, Element nodeElement, OrderedMap.Entry entry) {
        // Key and value are cast to String, so an entry holding any other type throws
        // ClassCastException. appendChild places the new child after any children the element
        // already has.
        nodeElement.appendChild(util.createTextNode((String) entry.getKey(), (String) entry.getValue()));
    }
    
    public static Element getDefaultIcon(XMLUtil util) {
        // Empty strings still produce both small-icon and large-icon children, each with empty
        // text.
        return getIcon(util, "", "");
    }

    public static Element getIcon(XMLUtil xmlUtil, String smallIcon, String largeIcon) {        
        OrderedMap keyValueMap = new OrderedMap(2);
        keyValueMap.put("small-icon", smallIcon);
        keyValueMap.put("large-icon", largeIcon);
        
        return createNode(xmlUtil, "icon", keyValueMap);
    }
    
    public static Element getDefaultEjbReference(XMLUtil util) {
        return getEjbReference(util, "", "", "", "", "", "No Description");
    }
    
    public static Element getEjbReference(XMLUtil xmlUtil, String refName, String reftype, 
            String home, String remote, String link, String description) {

        OrderedMap keyValueMap = new OrderedMap(6);
        keyValueMap.put("description", description);
        keyValueMap.put("ejb-ref-name", refName);
        keyValueMap.put("ejb-ref-type", reftype);
        keyValueMap.put("home", home);
        keyValueMap.put("remote", remote);

        // ejb-link is added only for a non-null, non-blank link. For example, a link of "  " is
        // skipped and the ref has no ejb-link child. home and remote are always added, even when
        // empty.
        if(link != null && !link.trim().equals("")) {
            keyValueMap.put("ejb-link", link);
        } 
            
        return createNode(xmlUtil, "ejb-ref", keyValueMap);
    }
    
    public static Element getEjbLocalReference(XMLUtil xmlUtil, String refName, String reftype, 
            String home, String remote, String link, String description) {

        OrderedMap keyValueMap = new OrderedMap(6);
        keyValueMap.put("description", description);
        keyValueMap.put("ejb-ref-name", refName);
        keyValueMap.put("ejb-ref-type", reftype);
        // Same layout as getEjbReference, but the home and remote arguments fill the local-home
        // and local tags instead.
        keyValueMap.put("local-home", home);
        keyValueMap.put("local", remote);

        if(link != null && !link.trim().equals("")) {
            keyValueMap.put("ejb-link", link);
        }         
            
        return createNode(xmlUtil, "ejb-local-ref", keyValueMap);
    }

    
    public static Element getDefaultEnvironmentProperty(XMLUtil util) {
        return getEnvironmentProperty(util, "", "", "", "No Description");
    }
    
    public static Element getEnvironmentProperty(XMLUtil xmlUtil, String entryName, String entryType, String entryValue, String description) {
        
        OrderedMap keyValueMap = new OrderedMap(4);
        keyValueMap.put("description", description);
        keyValueMap.put("env-entry-name", entryName);
        keyValueMap.put("env-entry-type", entryType);
        keyValueMap.put("env-entry-value", entryValue);
        
        return createNode(xmlUtil, "env-entry", keyValueMap);
    }
    
    public static Element getDefaultResourceReference(XMLUtil util) {
        return getResourceReference(util, "", "", "","", "No Description");
    }
    
    public static Element getResourceReference(XMLUtil xmlUtil, String refName, String refType, String auth, String sharingScope, String description) {
        
        OrderedMap keyValueMap = new OrderedMap(5);
        keyValueMap.put("description", description);
        keyValueMap.put("res-ref-name", refName);
        keyValueMap.put("res-type", refType);
        keyValueMap.put("res-auth", auth);
       
        // sharingScope must not be null, because trim is called on it. res-sharing-scope is added
        // only when the trimmed text is exactly "Shareable" or "Unshareable", and the untrimmed
        // value is what gets stored. So " Shareable " is written with its spaces, while
        // "shareable" is left out.
        if(sharingScope.trim().equals("Shareable") || sharingScope.trim().equals("Unshareable")) {
            keyValueMap.put("res-sharing-scope", sharingScope);
        }
        
        return createNode(xmlUtil, "resource-ref", keyValueMap);
    }
 
    public static Element getResourceReference(XMLUtil xmlUtil, String refName, String refType, String auth, String description) {
        // Passes "" as the sharing scope, so this overload never writes a res-sharing-scope child.
        return getResourceReference(xmlUtil, refName, refType, auth, "", description);    
    }
    
    public static Element getResourceEnvReference(XMLUtil xmlUtil, String refName, String refType, String description) {
        
        OrderedMap keyValueMap = new OrderedMap(3);
        keyValueMap.put("description", description);
        keyValueMap.put("resource-env-ref-name", refName);
        keyValueMap.put("resource-env-ref-type", refType);
            
        return createNode(xmlUtil, "resource-env-ref", keyValueMap);
    }

    
    public static Element getDefaultSecurityRolReference(XMLUtil util) {
        // Empty role-name and role-link with "No Description" give a placeholder
        // security-role-ref.
        return getSecurityRolReference(util, "", "", "No Description");
    }
    
    public static Element getSecurityRolReference(XMLUtil xmlUtil, String roleName, String roleLink, String description) {
        
        OrderedMap keyValueMap = new OrderedMap(3);
        keyValueMap.put("description", description);
        keyValueMap.put("role-name", roleName);
        keyValueMap.put("role-link", roleLink);
            
        return createNode(xmlUtil, "security-role-ref", keyValueMap);
    }

    public static Element getDefaultSecurityRole(XMLUtil util) {
        return getSecurityRole(util, "", "No Description");
    }
    
    public static Element getSecurityRole(XMLUtil xmlUtil, String roleName, String description) {
        
        OrderedMap keyValueMap = new OrderedMap(3);
        // Only description and role-name are written, in that order; security-role takes no link.
        keyValueMap.put("description", description);
        keyValueMap.put("role-name", roleName);
        
        return createNode(xmlUtil, "security-role", keyValueMap);        
    }
}
