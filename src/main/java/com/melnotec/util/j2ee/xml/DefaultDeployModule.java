/*
 * Wraps the root element of a server deployment descriptor held as a DOM tree, and reads or edits
 * its sections: ejb-module entries with their ejb children, web-module entries, connector-module
 * entries, and root-level tags such as realm-name, role-mapping, vhost-name and auto-start. Nearly
 * every method walks down by matching key text (an ejb-module by name, then an ejb by name, then a
 * reference by its ref-name) and then reads, replaces or appends a text child. Getters mostly
 * answer a failed step with an empty string, null, -1 or an empty collection, and setters mostly
 * return silently. All edits change the shared DOM in place through root, and new elements are
 * built with one XMLUtil created lazily over root's owner document. The constructor upgrades an
 * unversioned descriptor before any other call can see it.
 */
package com.melnotec.util.j2ee.xml;

import com.melnotec.util.collections.OrderedMap;
import com.melnotec.util.misc.Encryptor;
import com.melnotec.util.xml.Sequenceable;
import com.melnotec.util.xml.TagSequencer;
import com.melnotec.util.xml.TagSequencerCache;
import com.melnotec.util.xml.XMLUtil;
import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.net.URL;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The object holds only root and a cached XMLUtil, and all real state lives in the DOM. Two
 * instances wrapping the same element therefore see each other's edits immediately.
 */
public class DefaultDeployModule implements DeployModuleIntf {

   /**
    * Value getTypeOfDeployment falls back to when deployment-type is absent, blank or not an
    * integer.
    */
   private final int PESSIMISTIC_DEP = 0;

   private final int OPTIMISTIC_DEP = 1;

   /**
    * Starting point of every lookup and every appended root-level tag; protected so subclasses can
    * walk the same tree.
    */
   protected Element root = null;
   /**
    * Null until getFactory first runs, then reused for every node this class creates.
    */
   private XMLUtil factory;
   
   /**
    * Keeps the element as root and, when the descriptor carries no version, rewrites the tree
    * during construction rather than on first use.
    */
   public DefaultDeployModule(Element element) {
      this.root = element;
      // A null or whitespace-only value such as "  " starts the upgrade below; any non-blank
      // value, even an older one, leaves the tree untouched.
      String version = XMLUtil.getValueOf(element, "melnotec-j2ee-server", "version");
      // Descriptors without a version are upgraded to 3.5.
      if (version == null || version.trim().length() == 0) {
         // The owner document is cast to XmlDocument, so a DOM built by another implementation
         // fails here with ClassCastException.
         XmlDocument xmlDoc=(XmlDocument) element.getOwnerDocument();
         // Doctype and tag sequencer belong to the whole document, so they are set only when root
         // is its top element and the document supports sequencing.
         if ((xmlDoc instanceof Sequenceable) && xmlDoc.getDocumentElement() == element) {
            // A document that already has a system id keeps its doctype; only one without a system
            // id gets the new public and system ids.
            String systemId=xmlDoc.getSystemId();
            if(systemId == null || systemId.trim().length()==0) {
               xmlDoc.setDoctype("-//Melnotec Technologies //DTD Melnotec J2ee Server 3.5//EN", "http://www.melnotec.com/dtd/melnotec-j2ee-server_3_5.dtd", null);
               try {
                  // The sequencer is loaded for the DTD found by getDtdUrl; if that fails, the
                  // exception is only logged through Debug.debugEx and construction continues
                  // without a sequencer.
                  TagSequencer ts = TagSequencerCache.getInstance(getDtdUrl());
                  ((Sequenceable)xmlDoc).setTagSequencer(ts,"document-sequenceable");
               } catch(Exception e) {
                  Debug.debugEx(e);
               }
               
            }
         } 
         // The version is written for every unversioned descriptor, whether or not the doctype
         // branch above ran.
         XMLUtil.setValueOf(element, "melnotec-j2ee-server", "version", "3.5");
         // Strips prim-key-class children from beans before the sequence correction below, so the
         // reordering works on the reduced tree.
         removeRedundantTagsUpdateTo30();
         // Correct order.
         XMLUtil.correctSequence(element);
         
      }
   }
   
   /**
    * Resolves the bundled DTD through this class's own class loader; ClassLoader.getResource
    * returns null when the resource is not on the class path.
    */
   private static URL getDtdUrl() {
      return DefaultDeployModule.class.getClassLoader().getResource("j2ee_dtds/melnotec-j2ee-server_3_5.dtd.xml");
   }

   /**
    * Walks to the ejb by module name and then bean name, and parses its session-timeout text. -1
    * stands for a missing value and for any failure alike, e.g. text "30s" makes parseInt throw
    * NumberFormatException and also yields -1.
    */
   public int getSessionTimeout(String ejbJar, String ejbName) {
      try {
         Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
               "ejb-module", "name", ejbJar);
         Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
               "ejb", "name", ejbName);
         String timeout = XMLUtil.getTextFor(ejbElement, "session-timeout");
         if (timeout == null)
            return -1;
         return Integer.parseInt(timeout);
      } catch (Exception ex) {
         return -1;
      }
   }

   /**
    * Same walk as getSessionTimeout, but the raw text is returned, so "30s" comes back unparsed;
    * any exception yields an empty string instead of -1.
    */
   public String getSessionTimeoutString(String ejbJar, String ejbName) {
      try {
         Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
               "ejb-module", "name", ejbJar);
         Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
               "ejb", "name", ejbName);
         return XMLUtil.getTextFor(ejbElement, "session-timeout");
      } catch (Exception ex) {
         return "";
      }
   }

   /**
    * Collects the name text of each connector-module under root.
    */
   public List getResourceArchiveNames() {
      return XMLUtil.getVectorOfTextFor(root, "connector-module", "name");
   }

   /**
    * Collects the name text of each ejb-module, i.e. the archive names used as ejbJar in the other
    * methods.
    */
   public List getEjbArchiveNames() {
      return XMLUtil.getVectorOfTextFor(root, "ejb-module", "name");
   }

   /**
    * A web module's name child holds its context root (see addWebModule), so this list holds
    * context roots.
    */
   public List getWebArchiveNames() {
      return XMLUtil.getVectorOfTextFor(root, "web-module", "name");
   }

   /**
    * Returns the module-name of each web module, the counterpart of the context-root list from
    * getWebArchiveNames.
    */
   public List getWebArchiveModuleNames() {
      return XMLUtil.getVectorOfTextFor(root, "web-module", "module-name");
   }

   /**
    * Maps each web module's name (context root) to its module-name. Two modules with the same name
    * collapse into one entry, and the later one wins in the HashMap.
    */
   public Map getWebRootsVsModules() {
      Map webRoots = new HashMap();
      Vector webArchives = XMLUtil.getVectorOfNodesUnder(root, "web-module");
      Iterator iterator = webArchives.iterator();
      while (iterator.hasNext()) {
         Element element = (Element) iterator.next();
         webRoots.put(XMLUtil.getTextFor(element, "name"), XMLUtil.getTextFor(
               element, "module-name"));
      }
      return webRoots;
   }

   /**
    * Finds the first web-module whose name equals the context root and returns its module-name.
    */
   public String getModuleNameForContextRoot(String contextRoot) {
    Element moduleElement = XMLUtil.getFirstContainerNode(root, "web-module", "name",contextRoot);
    return XMLUtil.getTextFor(moduleElement, "module-name");
   }

   /**
    * Reverse of getModuleNameForContextRoot: matches by module-name and returns the name, which is
    * the context root.
    */
   public String getContextRootForModuleName(String moduleName) {
    Element moduleElement = XMLUtil.getFirstContainerNode(root, "web-module", "module-name",moduleName);
    return XMLUtil.getTextFor(moduleElement, "name");
   }

   /**
    * Returns the name of each ejb inside the ejb-module whose name matches the argument.
    */
   public List getEjbNames(String name) {
      return XMLUtil.getVectorOfTextFor(XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", name), "ejb", "name");
   }

   /**
    * Appends one role-mapping per EJB archive name and per web module-name. With two EJB jars and
    * one web module, three new elements are added. Existing mappings are not checked, so repeated
    * calls add further copies.
    */
   public void addRoleMapping(String roleName, String linkedRoleName) {
      List modules = getEjbArchiveNames();
      List webModules = getWebArchiveModuleNames();
      // Web module-names are appended to the list returned by getEjbArchiveNames, so that list has
      // to accept additions; EJB names come first in the loop.
      modules.addAll(webModules);

      for (int i = 0; i < modules.size(); i++) {
         String module = (String) modules.get(i);
         addRoleMapping(module, roleName, linkedRoleName);
      }
   }

   /**
    * Returns every role-mapping whose module-name equals module.
    */
   protected List getRoleMappings(String module) {
      return XMLUtil.getContainerNodes(root, "role-mapping", "module-name",
            module);
   }

   /**
    * Returns every role-mapping under root, regardless of module.
    */
   protected List getAllRoleMappings() {
      return XMLUtil.getVectorOfNodesUnder(root, "role-mapping");
   }

   /**
    * Returns the realm-name text under root; methods that build role@__realm strings read the same
    * value.
    */
   public String getRealmName() {
      return XMLUtil.getTextFor(root, "realm-name");
   }

   /**
    * Returns the realm-name nodes themselves, where getRealmName returns only text.
    */
   protected List getRealmMapping() {
      return XMLUtil.getVectorOfNodesUnder(root, "realm-name");
   }

   /**
    * Builds role-name to role-link@__realm for one module. For example, role admin linked to
    * managers in realm corp gives admin -> managers@__corp. A null module yields an empty map
    * without any lookup.
    */
   public HashMap getRoleRealmRoleMappings(String axrModule) {
      if (axrModule == null) {
         return new HashMap();
      }
      // The realm is read once here and shared by every entry built in the loop.
      String realmName = XMLUtil.getTextFor(root, "realm-name");

      List elements = XMLUtil.getContainerNodes(root, "role-mapping",
            "module-name", axrModule);
      Iterator iterator = elements.iterator();
      HashMap roleMap = new HashMap();
      while (iterator.hasNext()) {
         Element element = (Element) iterator.next();
         String role = XMLUtil.getTextFor(element, "role-name");
         String r2 = XMLUtil.getTextFor(element, "role-link");
         // A role-name that appears twice keeps the mapping seen last.
         roleMap.put(role, r2 + "@__" + realmName);
      }
      return roleMap;
   }

   /**
    * Lists role-name of each mapping of the module in document order; duplicates are kept.
    */
   public List getSecurityRoleNames(String module) {
      List elements = XMLUtil.getContainerNodes(root, "role-mapping",
            "module-name", module);
      Iterator iterator = elements.iterator();
      List roleNames = new ArrayList();
      while (iterator.hasNext()) {
         Element element = (Element) iterator.next();
         String role = XMLUtil.getTextFor(element, "role-name");
         roleNames.add(role);
      }
      return roleNames;
   }

   /**
    * Translates the given role names into the same link@__realm form as getRoleRealmRoleMappings.
    * Names with no mapping in the jar are skipped, so the result can be shorter than the input,
    * and its order follows the Set's iterator.
    */
   public List getSecurityRoleMapping(Set roleNames, String jar) {
      HashMap roleMap = new HashMap();
      String realmName = XMLUtil.getTextFor(root, "realm-name");
      List elements = XMLUtil.getContainerNodes(root, "role-mapping",
            "module-name", jar);
      Iterator iterator = elements.iterator();
      while (iterator.hasNext()) {
         Element element = (Element) iterator.next();
         String role = XMLUtil.getTextFor(element, "role-name");
         String mappedRole = XMLUtil.getTextFor(element, "role-link");
         roleMap.put(role, mappedRole + "@__" + realmName);
      }
      // A role whose link was written more than once in the jar keeps the last one, since the map
      // was filled in document order.
      List rolesMapped = new Vector();
      iterator = roleNames.iterator();
      while (iterator.hasNext()) {
         String role = (String) iterator.next();
         if (roleMap.containsKey(role)) {
            rolesMapped.add(roleMap.get(role));
         }
      }
      return rolesMapped;
   }

   /**
    * Appends a run-as-principal under the bean without looking for an existing one, so a second
    * call leaves two. Use setRunAsPrincipal to replace. An unknown module or bean is ignored.
    */
   public void addRunAsPrincipal(String ejbJar, String ejbName,
         String principal) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);
      if (ejbModuleElement == null)
         return;
      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);
      if (ejbElement == null)
         return;
      XMLUtil.addTextNode(ejbElement, "run-as-principal", principal);
   }

   /**
    * Replaces the text of an existing run-as-principal child, or adds one when the bean has none.
    * An unknown module or bean is ignored.
    */
   public void setRunAsPrincipal(String ejbJar, String ejbName,
         String principal) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);
      if (ejbModuleElement == null)
         return;
      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);
      if (ejbElement == null)
         return;
      if (XMLUtil.hasImmediateElementChildFor(ejbElement, "run-as-principal"))
         XMLUtil.setTextFor(ejbElement, "run-as-principal", principal);
      else
         XMLUtil.addTextNode(ejbElement, "run-as-principal", principal);
   }

   /**
    * Returns null for a missing bean, an empty principal or any exception during the walk, so
    * callers cannot tell these cases apart.
    */
   public String getRunAsPrincipal(String ejbJar, String ejbName) {
      try {
         Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
               "ejb-module", "name", ejbJar);
         Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
               "ejb", "name", ejbName);
         if (ejbElement != null) {
            // An empty run-as-principal is treated as no principal.
            String role = XMLUtil.getTextFor(ejbElement, "run-as-principal");

            if (role.equals(""))
               return null;
            return role;

         }
      } catch (Exception ex) {
         return null;
      }
      return null;
   }

   /**
    * Maps each bean's JNDI name to its max-pool-size text. Each bean is looked up again by name
    * through getMaxPoolSize and getJNDIName. Beans sharing a JNDI name collapse into one entry,
    * the last one winning. An unknown module yields an empty map.
    */
   public Map getBeanPoolSize(String ejbJar) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);
      Map res = new HashMap();
      if (ejbModuleElement == null)
         return res;
      Vector ejbElements = XMLUtil.getVectorOfNodesUnder(ejbModuleElement,
            "ejb");
      Iterator iterator = ejbElements.iterator();
      while (iterator.hasNext()) {
         String name = XMLUtil.getTextFor((Element) iterator.next(), "name");
         String maxSize = getMaxPoolSize(ejbJar, name);
         res.put(getJNDIName(ejbJar, name), maxSize);
      }
      return res;
   }

   /**
    * Only beans that have a session-timeout node appear in the result, keyed by their JNDI name;
    * an unknown module yields an empty map.
    */
   public Map getSessionTimeOuts(String ejbJar) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);
      Map res = new HashMap();
      if (ejbModuleElement == null)
         return res;
      Vector ejbElements = XMLUtil.getVectorOfNodesUnder(ejbModuleElement,
            "ejb");
      Iterator iterator = ejbElements.iterator();
      while (iterator.hasNext()) {
         Element ejbElement = (Element) iterator.next();
         if (!XMLUtil.hasNodesUnder(ejbElement, "session-timeout"))
            continue;
         // The first session-timeout node is fetched and then read with the same tag name, the
         // same way setTextOrCreateWithText addresses a node it found with getFirstNodeUnder.
         Element storeManager = XMLUtil.getFirstNodeUnder(ejbElement,
               "session-timeout");
         String timeOut = XMLUtil
               .getTextFor(storeManager, "session-timeout");
         String name = XMLUtil.getTextFor(ejbElement, "name");
         res.put(getJNDIName(ejbJar, name), timeOut);

      }
      return res;
   }

   /**
    * Matches the web module by name (context root); an empty Vector stands for an unknown module.
    */
   protected List getWebEjbRefMappings(String webArchive) {
      Element webArchiveElement = XMLUtil.getFirstContainerNode(root,
            "web-module", "name", webArchive);

      if (webArchiveElement != null) {
         return XMLUtil.getVectorOfNodesUnder(webArchiveElement, "ejb-ref");
      } else
         return new Vector();
   }

   /**
    * Collects ejb-ref-name of each ejb-ref in document order; an unknown web module gives an empty
    * list.
    */
   public List getWebEjbRefMappingNames(String webArchive) {
      List ejbRefElements = getWebEjbRefMappings(webArchive);
      List result = new Vector();

      Iterator iterator = ejbRefElements.iterator();
      while (iterator.hasNext()) {
         result.add(XMLUtil.getTextFor((Element) iterator.next(),
               "ejb-ref-name"));
      }
      return result;
   }

   /**
    * Local-reference twin of getWebEjbRefMappings: same module lookup, but collects ejb-local-ref
    * nodes.
    */
   protected List getWebEjbLocalRefMappings(String webArchive) {
      Element webArchiveElement = XMLUtil.getFirstContainerNode(root,
            "web-module", "name", webArchive);

      if (webArchiveElement != null) {
         return XMLUtil.getVectorOfNodesUnder(webArchiveElement, "ejb-local-ref");
      } else
         return new Vector();
   }

   /**
    * Collects ejb-ref-name of each ejb-local-ref; local references use the same name tag as remote
    * ones.
    */
   public List getWebEjbLocalRefMappingNames(String webArchive) {
      List ejbRefElements = getWebEjbLocalRefMappings(webArchive);
      List result = new Vector();

      Iterator iterator = ejbRefElements.iterator();
      while (iterator.hasNext()) {
         result.add(XMLUtil.getTextFor((Element) iterator.next(),
               "ejb-ref-name"));
      }
      return result;
   }

   /**
    * Walks web-module by name, then ejb-ref by ejb-ref-name, and returns its ejb-link; any
    * exception on the way yields an empty string.
    */
   public String getWebEjbRefLink(String webArchive, String referenceName) {
      try {
         Element webModule = XMLUtil.getFirstContainerNode(root, "web-module",
               "name", webArchive);
         Element ejbElement = XMLUtil.getFirstContainerNode(webModule,
               "ejb-ref", "ejb-ref-name", referenceName);
         return XMLUtil.getTextFor(ejbElement, "ejb-link");
      } catch (Exception ex) {
         return "";
      }
   }

   /**
    * Removes the whole ejb-ref element, not only its link; a missing reference is ignored.
    */
   public void removeWebEjbRefLink(String webArchive, String referenceName) {
      Element webModule = XMLUtil.getFirstContainerNode(root, "web-module",
            "name", webArchive);
      Element ejbElement = XMLUtil.getFirstContainerNode(webModule, "ejb-ref",
            "ejb-ref-name", referenceName);
      if (ejbElement != null)
         XMLUtil.removeChild(ejbElement);
   }

   /**
    * Same as getWebEjbRefLink but searches ejb-local-ref elements.
    */
   public String getWebEjbLocalRefLink(String webArchive, String referenceName) {
      try {
         Element webModule = XMLUtil.getFirstContainerNode(root, "web-module",
               "name", webArchive);
         Element ejbElement = XMLUtil.getFirstContainerNode(webModule,
                    "ejb-local-ref", "ejb-ref-name", referenceName);
         return XMLUtil.getTextFor(ejbElement, "ejb-link");
      } catch (Exception ex) {
         return "";
      }
   }

   /**
    * Removes the whole ejb-local-ref with this name; a missing one is ignored.
    */
   public void removeWebEjbLocalRefLink(String webArchive, String referenceName) {
      Element webModule = XMLUtil.getFirstContainerNode(root, "web-module",
            "name", webArchive);
      Element ejbElement = XMLUtil.getFirstContainerNode(webModule, "ejb-local-ref",
            "ejb-ref-name", referenceName);
      if (ejbElement != null)
         XMLUtil.removeChild(ejbElement);
   }

   /**
    * Updates or creates the link. When the ejb-ref itself is missing, addWebEjbRefLink builds a
    * complete one, repeating the module lookup. An unknown web module makes the call a no-op.
    */
   public void setWebEjbRefLink(String webArchive, String refName, String link) {
      Element webArchiveElement = XMLUtil.getFirstContainerNode(root,
            "web-module", "name", webArchive);
      if (webArchiveElement == null)
         return;
      Element ejbRef = XMLUtil.getFirstContainerNode(webArchiveElement,
            "ejb-ref", "ejb-ref-name", refName);

      if (ejbRef != null) {
         setTextOrCreateWithText(ejbRef, "ejb-link", link);
      } else
         addWebEjbRefLink(webArchive, refName, link);
   }

   /**
    * Local-reference form of setWebEjbRefLink; a missing reference is created through
    * addWebEjbLocalRefLink.
    */
   public void setWebEjbLocalRefLink(String webArchive, String refName, String link) {
      Element webArchiveElement = XMLUtil.getFirstContainerNode(root,
            "web-module", "name", webArchive);
      if (webArchiveElement == null)
         return;
      Element ejbRef = XMLUtil.getFirstContainerNode(webArchiveElement,
            "ejb-local-ref", "ejb-ref-name", refName);

      if (ejbRef != null) {
         setTextOrCreateWithText(ejbRef, "ejb-link", link);
      } else
         addWebEjbLocalRefLink(webArchive, refName, link);
   }

   /**
    * Same as setWebEjbRefLink, but the web module is matched by module-name instead of by context
    * root.
    */
   public void setWebEjbRefLinkByModule(String moduleName, String refName,
         String link) {
      Element webArchiveElement = XMLUtil.getFirstContainerNode(root,
            "web-module", "module-name", moduleName);
      if (webArchiveElement == null)
         return;
      Element ejbRef = XMLUtil.getFirstContainerNode(webArchiveElement,
            "ejb-ref", "ejb-ref-name", refName);

      if (ejbRef != null) {
         setTextOrCreateWithText(ejbRef, "ejb-link", link);
      } else
         addWebEjbRefLinkByModule(moduleName, refName, link);
   }

   /**
    * Matches the web module by module-name; a missing ejb-local-ref is created through
    * addWebEjbLocalRefLinkByModule.
    */
   public void setWebEjbLocalRefLinkByModule(String moduleName, String refName,
         String link) {
      Element webArchiveElement = XMLUtil.getFirstContainerNode(root,
            "web-module", "module-name", moduleName);
      if (webArchiveElement == null)
         return;
      Element ejbRef = XMLUtil.getFirstContainerNode(webArchiveElement,
            "ejb-local-ref", "ejb-ref-name", refName);
      if (ejbRef != null) {
         setTextOrCreateWithText(ejbRef, "ejb-link", link);
      } else
         addWebEjbLocalRefLinkByModule(moduleName, refName, link);
   }

   /**
    * Builds an ejb-ref with ejb-ref-name and ejb-link children and appends it after the module's
    * existing children. A reference with the same name is not checked for, so lookups by name keep
    * finding the older one first.
    */
   public void addWebEjbRefLink(String webArchive, String refName, String link) {
      Node webArchiveElement = XMLUtil.getFirstContainerNode(root,
            "web-module", "name", webArchive);
      if (webArchiveElement == null)
         return;
      // The map is filled ejb-ref-name first and ejb-link second, which is the child order handed
      // to createNode.
      OrderedMap ejbRefAttributes = new OrderedMap(2);
      ejbRefAttributes.put("ejb-ref-name", refName);
      ejbRefAttributes.put("ejb-link", link);
      Element ejbRefElement = DeploymentDescriptorUtil.createNode(
            getFactory(), "ejb-ref", ejbRefAttributes);
      webArchiveElement.appendChild(ejbRefElement);
   }

   /**
    * Appends a new ejb-local-ref to the web module found by name; no duplicate check.
    */
   public void addWebEjbLocalRefLink(String webArchive, String refName, String link) {
      Node webArchiveElement = XMLUtil.getFirstContainerNode(root,
            "web-module", "name", webArchive);
      if (webArchiveElement == null)
         return;
      OrderedMap ejbRefAttributes = new OrderedMap(2);
      ejbRefAttributes.put("ejb-ref-name", refName);
      ejbRefAttributes.put("ejb-link", link);
      Element ejbRefElement = DeploymentDescriptorUtil.createNode(
            getFactory(), "ejb-local-ref", ejbRefAttributes);
      webArchiveElement.appendChild(ejbRefElement);
   }

   /**
    * Same element as addWebEjbRefLink, but the target module is matched by module-name.
    */
   public void addWebEjbRefLinkByModule(String moduleName, String refName,
         String link) {
      Node webArchiveElement = XMLUtil.getFirstContainerNode(root,
            "web-module", "module-name", moduleName);
      if (webArchiveElement == null)
         return;
      OrderedMap ejbRefAttributes = new OrderedMap(2);
      ejbRefAttributes.put("ejb-ref-name", refName);
      ejbRefAttributes.put("ejb-link", link);
      Element ejbRefElement = DeploymentDescriptorUtil.createNode(
            getFactory(), "ejb-ref", ejbRefAttributes);
      webArchiveElement.appendChild(ejbRefElement);
   }

   /**
    * Appends an ejb-local-ref to the web module matched by module-name; no duplicate check.
    */
   public void addWebEjbLocalRefLinkByModule(String moduleName, String refName,
         String link) {
      Node webArchiveElement = XMLUtil.getFirstContainerNode(root,
            "web-module", "module-name", moduleName);
      if (webArchiveElement == null)
         return;
      OrderedMap ejbRefAttributes = new OrderedMap(2);
      ejbRefAttributes.put("ejb-ref-name", refName);
      ejbRefAttributes.put("ejb-link", link);
      Element ejbRefElement = DeploymentDescriptorUtil.createNode(
            getFactory(), "ejb-local-ref", ejbRefAttributes);
      webArchiveElement.appendChild(ejbRefElement);
   }

   /**
    * Returns ejb-ref nodes of one bean; an empty Vector stands for a missing module or bean.
    */
   protected List getEjbEjbRefMappings(String ejbJar, String ejb) {
      Element ejbArchiveElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);
      if (ejbArchiveElement == null) {
         return new Vector();
      }
      Element ejbElement = XMLUtil.getFirstContainerNode(ejbArchiveElement,
            "ejb", "name", ejb);
      if (ejbElement == null) {
         return new Vector();
      }
      return XMLUtil.getVectorOfNodesUnder(ejbElement, "ejb-ref");
   }

   /**
    * Collects ejb-ref-name of each ejb-ref of the bean, in document order.
    */
   public List getEjbEjbRefMappingNames(String ejbJar, String ejb) {
      List ejbRefElements = getEjbEjbRefMappings(ejbJar, ejb);
      List result = new Vector();

      Iterator iterator = ejbRefElements.iterator();
      while (iterator.hasNext()) {
         result.add(XMLUtil.getTextFor((Element) iterator.next(),
               "ejb-ref-name"));
      }
      return result;
   }

   /**
    * eg3Module is the ejb-module name. Walks module, bean and reference, and returns ejb-link; any
    * exception yields an empty string.
    */
   public String getEjbEjbRefLink(String eg3Module, String ejbName,
         String referenceName) {
      try {
         Element eg3Element = XMLUtil.getFirstContainerNode(root, "ejb-module",
               "name", eg3Module);
         Element ejbElement = XMLUtil.getFirstContainerNode(eg3Element, "ejb",
               "name", ejbName);
         Element ejbRef = XMLUtil.getFirstContainerNode(ejbElement, "ejb-ref",
               "ejb-ref-name", referenceName);
         return XMLUtil.getTextFor(ejbRef, "ejb-link");
      } catch (Exception ex) {
         return "";
      }
   }

   /**
    * Removes the matching ejb-ref element of the bean; when no reference is found nothing changes.
    */
   public void removeEjbEjbRefLink(String eg3Module, String ejbName,
         String referenceName) {
      Element eg3Element = XMLUtil.getFirstContainerNode(root, "ejb-module",
            "name", eg3Module);
      Element ejbElement = XMLUtil.getFirstContainerNode(eg3Element, "ejb",
            "name", ejbName);
      Element ejbRef = XMLUtil.getFirstContainerNode(ejbElement, "ejb-ref",
            "ejb-ref-name", referenceName);
      if (ejbRef != null)
         XMLUtil.removeChild(ejbRef);
   }

   /**
    * Returns ejb-local-ref nodes of one bean, or an empty Vector when the module or bean is
    * missing.
    */
   protected List getEjbEjbLocalRefMappings(String ejbJar, String ejb) {
      Element ejbArchiveElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);
      if (ejbArchiveElement == null) {
         return new Vector();
      }
      Element ejbElement = XMLUtil.getFirstContainerNode(ejbArchiveElement,
            "ejb", "name", ejb);
      if (ejbElement == null) {
         return new Vector();
      }
      return XMLUtil.getVectorOfNodesUnder(ejbElement, "ejb-local-ref");
   }

   /**
    * Collects ejb-ref-name of each ejb-local-ref of the bean.
    */
   public List getEjbEjbLocalRefMappingNames(String ejbJar, String ejb) {
      List ejbRefElements = getEjbEjbLocalRefMappings(ejbJar, ejb);
      List result = new Vector();
      Iterator iterator = ejbRefElements.iterator();
      while (iterator.hasNext()) {
         result.add(XMLUtil.getTextFor((Element) iterator.next(),
               "ejb-ref-name"));
      }
      return result;
   }

   /**
    * Same walk as getEjbEjbRefLink but for ejb-local-ref; exceptions yield an empty string.
    */
   public String getEjbEjbLocalRefLink(String eg3Module, String ejbName,
         String referenceName) {
      try {
         Element eg3Element = XMLUtil.getFirstContainerNode(root, "ejb-module",
               "name", eg3Module);
         Element ejbElement = XMLUtil.getFirstContainerNode(eg3Element, "ejb",
               "name", ejbName);
         Element ejbRef = XMLUtil.getFirstContainerNode(ejbElement, "ejb-local-ref",
               "ejb-ref-name", referenceName);
         return XMLUtil.getTextFor(ejbRef, "ejb-link");
      } catch (Exception ex) {
         return "";
      }
   }

   /**
    * Removes the matching ejb-local-ref of the bean when it is found.
    */
   public void removeEjbEjbLocalRefLink(String eg3Module, String ejbName,
         String referenceName) {
      Element eg3Element = XMLUtil.getFirstContainerNode(root, "ejb-module",
            "name", eg3Module);
      Element ejbElement = XMLUtil.getFirstContainerNode(eg3Element, "ejb",
            "name", ejbName);
      Element ejbRef = XMLUtil.getFirstContainerNode(ejbElement, "ejb-local-ref",
            "ejb-ref-name", referenceName);
      if (ejbRef != null)
         XMLUtil.removeChild(ejbRef);
   }

   /**
    * Returns resource-env-ref-link of the bean's resource-env-ref matched by its name; exceptions
    * yield an empty string.
    */
   public String getResEnvRefLink(String ejbJar, String ejbName,
         String resName) {
      try {
         Element eg3Element = XMLUtil.getFirstContainerNode(root, "ejb-module",
               "name", ejbJar);
         Element ejbElement = XMLUtil.getFirstContainerNode(eg3Element, "ejb",
               "name", ejbName);
         Element ejbRef = XMLUtil.getFirstContainerNode(ejbElement,
               "resource-env-ref", "resource-env-ref-name", resName);
         return XMLUtil.getTextFor(ejbRef, "resource-env-ref-link");
      } catch (Exception ex) {
         return "";
      }
   }

   /**
    * Removes the whole resource-env-ref matched by name when it is found.
    */
   public void removeResEnvRefLink(String ejbJar, String ejbName, String resName) {
      Element eg3Element = XMLUtil.getFirstContainerNode(root, "ejb-module",
            "name", ejbJar);
      Element ejbElement = XMLUtil.getFirstContainerNode(eg3Element, "ejb",
            "name", ejbName);
      Element ejbRef = XMLUtil.getFirstContainerNode(ejbElement,
            "resource-env-ref", "resource-env-ref-name", resName);
      if (ejbRef != null)
         XMLUtil.removeChild(ejbRef);
   }

   /**
    * Appends three blocks to the bean: server-session with max-messages 35, min-pool-size 20 and
    * max-pool-size 400; thread-pool with min 2 and max 10; and destination-mapping. Existing
    * blocks are not checked, so a second call adds a second set, while the SSP and thread getters
    * read only the first.
    */
   public void addMDBDestinationNode(String ejbJar, String ejbName,
         String destination, String connectionFactory) {
      
      Element ejbModuleElement=XMLUtil.getFirstContainerNode(root,"ejb-module","name",ejbJar);
      Element ejbElement=XMLUtil.getFirstContainerNode(ejbModuleElement,"ejb","name",ejbName);
      Element createdElement;
      createdElement=XMLUtil.addNode(ejbElement,"server-session");
      String maxMessages="35";
      XMLUtil.addTextNode(createdElement,"max-messages",maxMessages);
      String minPoolSize="20";
      XMLUtil.addTextNode(createdElement,"min-pool-size",minPoolSize); 
      String maxPoolSize="400";
      XMLUtil.addTextNode(createdElement,"max-pool-size",maxPoolSize);
      createdElement=XMLUtil.addNode(ejbElement,"thread-pool");
      minPoolSize="2";
      XMLUtil.addTextNode(createdElement,"min-pool-size",minPoolSize); 
       maxPoolSize="10";
      XMLUtil.addTextNode(createdElement,"max-pool-size",maxPoolSize);
      // A null destination becomes an empty destination-link; connectionFactory is written as
      // given.
      String destinationLink = destination == null ? "" : destination;
      Element destinationMapping = XMLUtil.addNode(ejbElement,"destination-mapping");
      XMLUtil.addTextNode(destinationMapping,"destination-link",destinationLink);
      XMLUtil.addTextNode(destinationMapping,"conn-factory",connectionFactory);
   }

   /**
    * Returns destination-link of the bean's first destination-mapping, or an empty string when the
    * module, bean or mapping is missing.
    */
   public String getDestinationLink(String ejbJar, String ejbName) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);

      if (ejbModuleElement == null)
         return "";

      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);

      if (ejbElement == null)
         return "";

      Element destinationMapping = XMLUtil.getFirstNodeUnder(ejbElement,
            "destination-mapping");

      if (destinationMapping != null) {
         return XMLUtil.getTextFor(destinationMapping,
               "destination-link");
      }
      return "";

   }
   
   /**
    * True only when a destination-mapping exists and its is-hierarchical text is "true" in any
    * case for Boolean.valueOf; "TRUE" counts, "yes" or empty does not.
    */
   public boolean isHierarchical(String ejbJar, String ejbName) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);

      if (ejbModuleElement == null)
         return false;

      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);

      if (ejbElement == null)
         return false;

      Element destinationMapping = XMLUtil.getFirstNodeUnder(ejbElement,
            "destination-mapping");

      if (destinationMapping != null) {
         return Boolean.valueOf(XMLUtil.getTextFor(destinationMapping,"is-hierarchical"));
      }
      return false;

   }
   
   /**
    * Removes the whole destination-mapping, so conn-factory, user name, password and
    * is-hierarchical go with it.
    */
   public void removeDestinationLink(String ejbJar, String ejbName) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);

      if (ejbModuleElement == null)
         return;

      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);

      if (ejbElement == null)
         return;

      Element destinationMapping = XMLUtil.getFirstNodeUnder(ejbElement,
            "destination-mapping");

      if (destinationMapping != null) {
         XMLUtil.removeChild(destinationMapping);
      }
   }
   
   /**
    * Returns null, not the empty string getMDBConnectionFactory uses, when the module, bean or
    * mapping is missing.
    */
   public String getXAConnectionFactory(String ejbJar, String ejbName) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);

      if (ejbModuleElement == null)
         return null;

      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);

      if (ejbElement == null)
         return null;

      Element destinationMapping = XMLUtil.getFirstNodeUnder(ejbElement,
            "destination-mapping");

      if (destinationMapping != null) {
         return XMLUtil.getTextFor(destinationMapping, "conn-factory");
      }
      return null;
   }

   /**
    * Writes conn-factory only inside an existing destination-mapping; with none, nothing is
    * created.
    */
   public void setXAConnectionFactory(String ejbJar, String ejbName, String name) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);

      if (ejbModuleElement == null)
         return ;

      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);

      if (ejbElement == null)
         return ;

      Element destinationMapping = XMLUtil.getFirstNodeUnder(ejbElement,
            "destination-mapping");

      if (destinationMapping != null) {
         setTextOrCreateWithText(destinationMapping, "conn-factory", name);
      }
   }

   /**
    * Writes the user name into the existing destination-mapping, then deletes the tag again when
    * name is null or empty. The net effect is that an empty name leaves no destination-user-name
    * at all.
    */
   public void setMDBUserName(String ejbJar, String ejbName, String name) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);

      if (ejbModuleElement == null)
         return;

      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);

      if (ejbElement == null)
         return;

      Element destinationMapping = XMLUtil.getFirstNodeUnder(ejbElement,
            "destination-mapping");

      if (destinationMapping != null) {
         //If this tag exists
         setTextOrCreateWithText(destinationMapping, "destination-user-name", name);
      }
      
      // Because the write above runs first, the node is sure to exist here whenever the mapping
      // does, so the removal always has a target.
      if(destinationMapping != null && (name == null || name.equals("")))
      {
         //remove this tag altogether
         XMLUtil.removeChild(XMLUtil.getFirstNodeUnder(destinationMapping,"destination-user-name"));
      }
   }

   /**
    * Stores the password base64-encoded through Encryptor rather than as plain text, and
    * getMDBPassword decodes it. A null or empty password removes the tag after it is written.
    */
   public void setMDBPassword(String ejbJar, String ejbName, String password) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);

      if (ejbModuleElement == null)
         return;

      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);

      if (ejbElement == null)
         return;

      Element destinationMapping = XMLUtil.getFirstNodeUnder(ejbElement,
            "destination-mapping");

      if (destinationMapping != null) {
         //If this tag exists
         setTextOrCreateWithText(destinationMapping, "destination-password",Encryptor.encode("base64",password));
      }
      if(password == null || password.equals(""))
      {
         //remove this tag altogether
         XMLUtil.removeChild(XMLUtil.getFirstNodeUnder(destinationMapping,"destination-password"));
      }
   }

   /**
    * Same effect as setXAConnectionFactory: conn-factory changes only inside an existing
    * destination-mapping.
    */
   public void setMDBConnectionFactory(String ejbJar, String ejbName,
         String resourceRef) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);

      if (ejbModuleElement == null)
         return;

      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);

      if (ejbElement == null)
         return;

      Element destinationMapping = XMLUtil.getFirstNodeUnder(ejbElement,
            "destination-mapping");

      if (destinationMapping != null) {
         //If this tag exists
         setTextOrCreateWithText(destinationMapping, "conn-factory", resourceRef);
      }
   }

   /**
    * Null for any missing step, or when destination-user-name is not a direct child of the
    * mapping.
    */
   public String getMDBUserName(String ejbJar, String ejbName) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);

      if (ejbModuleElement == null)
         return null;

      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);

      if (ejbElement == null)
         return null;

      Element destinationMapping = XMLUtil.getFirstNodeUnder(ejbElement,
            "destination-mapping");
      if(destinationMapping == null)
         return null;
      if (XMLUtil.hasImmediateElementChildFor(destinationMapping,
            "destination-user-name")) {
         return XMLUtil.getTextFor(destinationMapping,
               "destination-user-name");
      }
      return null;
   }

   /**
    * Returns the stored text decoded from base64 through Encryptor, the inverse of setMDBPassword;
    * null for any missing step or tag.
    */
   public String getMDBPassword(String ejbJar, String ejbName) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);

      if (ejbModuleElement == null)
         return null;

      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);

      if (ejbElement == null)
         return null;

      Element destinationMapping = XMLUtil.getFirstNodeUnder(ejbElement,
            "destination-mapping");
      if (destinationMapping == null)
         return null;
      if (XMLUtil.hasImmediateElementChildFor(destinationMapping,
            "destination-password")) {
         String password = XMLUtil.getTextFor(destinationMapping,
               "destination-password");
         return Encryptor.decode("base64",password);
      }
      return null;
   }

   /**
    * Empty string, not null, for any missing step; otherwise the conn-factory text of the first
    * destination-mapping.
    */
   public String getMDBConnectionFactory(String ejbJar, String ejbName) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);

      if (ejbModuleElement == null)
         return "";

      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);

      if (ejbElement == null)
         return "";

      Element destinationMapping = XMLUtil.getFirstNodeUnder(ejbElement,
            "destination-mapping");
      if (destinationMapping == null)
         return "";
      return XMLUtil.getTextFor(destinationMapping,
            "conn-factory");

   }
   /**
    * Updates destination-link when a mapping exists. Otherwise it creates one with this link and
    * an empty conn-factory, so the conn-factory setters, which only write into an existing
    * mapping, have a node to use.
    */
   public void setDestinationLink(String eg3Module, String ejbName,
         String destinationLink) {
      Element eg3Element = XMLUtil.getFirstContainerNode(root, "ejb-module",
            "name", eg3Module);
      if (eg3Element == null)
         return;
      Element ejbElement = XMLUtil.getFirstContainerNode(eg3Element, "ejb",
            "name", ejbName);
      if (ejbElement == null)
         return;

      Element destinationMapping = XMLUtil.getFirstNodeUnder(ejbElement,
            "destination-mapping");
      if (destinationMapping != null)
         setTextOrCreateWithText(destinationMapping, "destination-link",
               destinationLink);
      else {
         Element createdElement = XMLUtil.addNode(ejbElement,
               "destination-mapping");
         XMLUtil.addTextNode(createdElement, "destination-link", destinationLink);
         XMLUtil.addTextNode(createdElement,"conn-factory","");
      }
   }
   
   /**
    * Stores the flag as "true" or "false". With no mapping yet, it creates one holding an empty
    * destination-link and conn-factory ahead of is-hierarchical.
    */
   public void setHierarchical(String eg3Module, String ejbName,
         boolean isHierarchical) {
      Element eg3Element = XMLUtil.getFirstContainerNode(root, "ejb-module",
            "name", eg3Module);
      if (eg3Element == null)
         return;
      Element ejbElement = XMLUtil.getFirstContainerNode(eg3Element, "ejb",
            "name", ejbName);
      if (ejbElement == null)
         return;

      Element destinationMapping = XMLUtil.getFirstNodeUnder(ejbElement,
            "destination-mapping");
      if (destinationMapping != null)
         setTextOrCreateWithText(destinationMapping, "is-hierarchical",
               isHierarchical+"");
      else {
         Element createdElement = XMLUtil.addNode(ejbElement,
               "destination-mapping");
         XMLUtil.addTextNode(createdElement, "destination-link", "");
         XMLUtil.addTextNode(createdElement,"conn-factory","");
         XMLUtil.addTextNode(createdElement,"is-hierarchical",isHierarchical+"");
      }
   }

   /**
    * Replaces or adds ejb-link on an existing ejb-ref; when the reference is missing,
    * addEjbEjbRefLink builds the whole element.
    */
   public void setEjbEjbRefLink(String eg3Module, String ejbName, String refName, String link) {
      Element moduleElement = XMLUtil.getFirstContainerNode(root, "ejb-module",
            "name", eg3Module);
      if (moduleElement == null)
         return;
      Element ejbElement = XMLUtil.getFirstContainerNode(moduleElement, "ejb",
            "name", ejbName);
      if (ejbElement == null)
         return;
      Element ejbRefElement = XMLUtil.getFirstContainerNode(ejbElement,
            "ejb-ref", "ejb-ref-name", refName);
      if (ejbRefElement != null) {
         if (XMLUtil.hasImmediateElementChildFor(ejbRefElement, "ejb-link"))
            XMLUtil.setTextFor(ejbRefElement, "ejb-link", link);
         else
            XMLUtil.addTextNode(ejbRefElement, "ejb-link", link);
      } else
         addEjbEjbRefLink(eg3Module, ejbName, refName, link);
   }

   /**
    * Local-reference form of setEjbEjbRefLink; a missing reference is created through
    * addEjbEjbLocalRefLink.
    */
   public void setEjbEjbLocalRefLink(String eg3Module, String ejbName,
         String refName, String link) {
      Element moduleElement = XMLUtil.getFirstContainerNode(root, "ejb-module",
            "name", eg3Module);
      if (moduleElement == null)
         return;
      Element ejbElement = XMLUtil.getFirstContainerNode(moduleElement, "ejb",
            "name", ejbName);
      if (ejbElement == null)
         return;
      Element ejbRefElement = XMLUtil.getFirstContainerNode(ejbElement,
            "ejb-local-ref", "ejb-ref-name", refName);
      if (ejbRefElement != null) {
         if (XMLUtil.hasImmediateElementChildFor(ejbRefElement, "ejb-link"))
            XMLUtil.setTextFor(ejbRefElement, "ejb-link", link);
         else
            XMLUtil.addTextNode(ejbRefElement, "ejb-link", link);
      } else
         addEjbEjbLocalRefLink(eg3Module, ejbName, refName, link);
   }
   
   /**
    * Replaces or adds the link of an existing resource-env-ref. When it is missing,
    * addResEnvRefLink creates one without a resource-env-ref-type child.
    */
   public void setResEnvRefLink(String eg3Module, String ejbName, String refName, String link) {
      Element moduleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", eg3Module);
      if (moduleElement == null)
         return;
      Element ejbElement = XMLUtil.getFirstContainerNode(moduleElement, "ejb",
            "name", ejbName);
      if (ejbElement == null)
         return;
      Element ejbRefElement = XMLUtil.getFirstContainerNode(ejbElement,
            "resource-env-ref", "resource-env-ref-name", refName);
      if (ejbRefElement != null) {
         if (XMLUtil.hasImmediateElementChildFor(ejbRefElement,
               "resource-env-ref-link"))
            XMLUtil.setTextFor(ejbRefElement, "resource-env-ref-link", link);
         else
            XMLUtil.addTextNode(ejbRefElement, "resource-env-ref-link", link);
      } else {
         addResEnvRefLink(eg3Module, ejbName, refName, link);
      }
   }

   /**
    * Appends resource-env-ref with name and link only, both through addTextNode; a null link is
    * stored as empty text.
    */
   public void addResEnvRefLink(String eg3Module, String ejbName, String refName, String link) {
      Element moduleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", eg3Module);
      Element ejbElement = XMLUtil.getFirstContainerNode(moduleElement, "ejb",
            "name", ejbName);
      String ejbRefLink = (link == null) ? ("") : (link);
      Element createdElement=XMLUtil.addNode(ejbElement, "resource-env-ref");
      XMLUtil.addTextNode(createdElement,"resource-env-ref-name", refName);
      XMLUtil.addTextNode(createdElement,"resource-env-ref-link", ejbRefLink);
   }

   /**
    * Appends a new ejb-ref with name and link to the bean; an existing reference of the same name
    * is not looked for.
    */
   public void addEjbEjbRefLink(String eg3Module, String ejbName,
         String refName, String link) {
      Node moduleElement = XMLUtil.getFirstContainerNode(root, "ejb-module",
            "name", eg3Module);
      Element ejbElement = XMLUtil.getFirstContainerNode(moduleElement, "ejb",
            "name", ejbName);
      OrderedMap ejbRefAttributes = new OrderedMap(2);
      ejbRefAttributes.put("ejb-ref-name", refName);
      ejbRefAttributes.put("ejb-link", link);
      Element ejbRefElement = DeploymentDescriptorUtil.createNode(
            getFactory(), "ejb-ref", ejbRefAttributes);
      ejbElement.appendChild(ejbRefElement);
   }

   /**
    * Appends a new ejb-local-ref with name and link to the bean.
    */
   public void addEjbEjbLocalRefLink(String eg3Module, String ejbName,
         String refName, String link) {
      Node moduleElement = XMLUtil.getFirstContainerNode(root, "ejb-module",
            "name", eg3Module);
      Element ejbElement = XMLUtil.getFirstContainerNode(moduleElement, "ejb",
            "name", ejbName);
      OrderedMap ejbRefAttributes = new OrderedMap(2);
      ejbRefAttributes.put("ejb-ref-name", refName);
      ejbRefAttributes.put("ejb-link", link);
      Element ejbRefElement = DeploymentDescriptorUtil.createNode(
            getFactory(), "ejb-local-ref", ejbRefAttributes);
      ejbElement.appendChild(ejbRefElement);
   }

   /**
    * Creates resource-env-ref with name, type and link in that order, appends it to the bean and
    * returns it so the caller can add further children.
    */
   protected Element addResourceEnvRef(String eg3Module, String ejbName,
         String refName, String type, String link) {
      Node moduleElement = XMLUtil.getFirstContainerNode(root, "ejb-module",
            "name", eg3Module);
      Element ejbElement = XMLUtil.getFirstContainerNode(moduleElement, "ejb",
            "name", ejbName);
      OrderedMap attributes = new OrderedMap(3);
      attributes.put("resource-env-ref-name", refName);
      attributes.put("resource-env-ref-type", type);
      attributes.put("resource-env-ref-link", link);
      Element ejbRefElement = DeploymentDescriptorUtil.createNode(
            getFactory(), "resource-env-ref", attributes);
      ejbElement.appendChild(ejbRefElement);
      return ejbRefElement;
   }

   /**
    * Lists resource-name of each resource-mapping under the bean, in document order.
    */
   public List getEjbResourceMappingNames(String eg3Module, String ejbName) {
      Iterator iterator = (getEjbResourceMappings(eg3Module, ejbName))
            .iterator();
      List result = new Vector();
      while (iterator.hasNext()) {
         result.add(XMLUtil.getTextFor((Element) iterator.next(),
               "resource-name"));
      }
      return result;
   }

   /**
    * Lists resource-env-ref-name of each resource-env-ref under the bean.
    */
   public List getResourceEnvRefMappingNames(String eg3Module, String ejbName) {
      Iterator iterator = getResourceEnvRefMappings(eg3Module, ejbName)
            .iterator();
      List result = new Vector();
      while (iterator.hasNext()) {
         result.add(XMLUtil.getTextFor((Element) iterator.next(),
               "resource-env-ref-name"));
      }
      return result;
   }

   /**
    * Returns the bean's resource-env-ref nodes; module and bean are matched by name.
    */
   protected List getResourceEnvRefMappings(String eg3Module, String ejbName) {
      Node moduleElement = XMLUtil.getFirstContainerNode(root, "ejb-module",
            "name", eg3Module);
      Element ejbElement = XMLUtil.getFirstContainerNode(moduleElement, "ejb",
            "name", ejbName);
      return XMLUtil.getVectorOfNodesUnder(ejbElement, "resource-env-ref");
   }

   /**
    * Returns the bean's resource-mapping nodes, the storage shared by plain and JMS resource
    * links.
    */
   protected List getEjbResourceMappings(String eg3Module, String ejbName) {
      Node moduleElement = XMLUtil.getFirstContainerNode(root, "ejb-module",
            "name", eg3Module);
      Element ejbElement = XMLUtil.getFirstContainerNode(moduleElement, "ejb",
            "name", ejbName);
      return XMLUtil.getVectorOfNodesUnder(ejbElement, "resource-mapping");
   }

   /**
    * Four-argument form that also sets resource-type. With no matching mapping, it first adds one
    * through addEjbResourceMapLink and then finds it again to append resource-type, so the new
    * element holds name, link, type in that order.
    */
   public void setEjbResourceMapLink(String eg3Module, String ejbName,
         String resName, String resType, String resLink) {
      Element moduleElement = XMLUtil.getFirstContainerNode(root, "ejb-module",
            "name", eg3Module);
      if (moduleElement == null)
         return;
      Element ejbElement = XMLUtil.getFirstContainerNode(moduleElement, "ejb",
            "name", ejbName);
      if (ejbElement == null)
         return;
      Element resourceElement = XMLUtil.getFirstContainerNode(ejbElement,
            "resource-mapping", "resource-name", resName);
      if (resourceElement != null) {
         if (XMLUtil.hasImmediateElementChildFor(resourceElement,
               "resource-type"))
            XMLUtil.setTextFor(resourceElement, "resource-type", resType);
         else
            XMLUtil.addTextNode(resourceElement, "resource-type", resType);
         if (XMLUtil.hasImmediateElementChildFor(resourceElement,
               "resource-link"))
            XMLUtil.setTextFor(resourceElement, "resource-link", resLink);
         else
            XMLUtil.addTextNode(resourceElement, "resource-link", resLink);
      } else {
         addEjbResourceMapLink(eg3Module, ejbName, resName, resLink);
         // The second lookup finds the element just added, because this branch runs only when no
         // mapping with this resource-name existed.
         Element typeElement = XMLUtil.getFirstContainerNode(ejbElement,
               "resource-mapping", "resource-name", resName);
         XMLUtil.addTextNode(typeElement, "resource-type", resType);
      }
   }

   /**
    * Replaces or adds resource-link on an existing mapping and leaves resource-type alone; a
    * missing mapping is created without a type.
    */
   public void setEjbResourceMapLink(String eg3Module, String ejbName,
         String resName, String resLink) {
      Element moduleElement = XMLUtil.getFirstContainerNode(root, "ejb-module",
            "name", eg3Module);
      if (moduleElement == null)
         return;
      Element ejbElement = XMLUtil.getFirstContainerNode(moduleElement, "ejb",
            "name", ejbName);
      if (ejbElement == null)
         return;
      Element resourceElement = XMLUtil.getFirstContainerNode(ejbElement,
            "resource-mapping", "resource-name", resName);
      if (resourceElement != null) {
         if (XMLUtil.hasImmediateElementChildFor(resourceElement,
               "resource-link"))
            XMLUtil.setTextFor(resourceElement, "resource-link", resLink);
         else
            XMLUtil.addTextNode(resourceElement, "resource-link", resLink);
      } else {
         addEjbResourceMapLink(eg3Module, ejbName, resName, resLink);
      }
   }
   
   /**
    * JMS resources use the same resource-mapping storage, so the call is forwarded unchanged.
    */
   public void setEjbJMSResourceMapLink(String eg3Module, String ejbName,
         String resName, String resLink) {
      setEjbResourceMapLink(eg3Module,ejbName,resName,resLink);
   }

   /**
    * Appends a resource-mapping holding resource-name and resource-link; a null link becomes empty
    * text, and a missing module or bean makes this a no-op.
    */
   public void addEjbResourceMapLink(String eg3Module, String ejbName,
         String resName, String linkName) {
      Element moduleElement = XMLUtil.getFirstContainerNode(root, "ejb-module",
            "name", eg3Module);
      if (moduleElement == null)
         return;
      Element ejbElement = XMLUtil.getFirstContainerNode(moduleElement, "ejb",
            "name", ejbName);
      if (ejbElement == null)
         return;
      String link = (linkName == null) ? ("") : (linkName);
      
      Element createdElement=XMLUtil.addNode(ejbElement, "resource-mapping");
      XMLUtil.addTextNode(createdElement,"resource-name", resName);
      XMLUtil.addTextNode(createdElement,"resource-link", link);
   }

   /**
    * Returns resource-link of the named mapping, or an empty string for a missing bean or any
    * exception during the lookup.
    */
   public String getEjbResourceMapLink(String eg3Module, String ejbName,
         String resName) {
      Element textElement = null;
      try {
         Element moduleElement = XMLUtil.getFirstContainerNode(root,
               "ejb-module", "name", eg3Module);
         Element ejbElement = XMLUtil.getFirstContainerNode(moduleElement,
               "ejb", "name", ejbName);
         if (ejbElement == null)
            return "";
         Element resourceElement = XMLUtil.getFirstContainerNode(ejbElement,
               "resource-mapping", "resource-name", resName);
         textElement = resourceElement;
         return XMLUtil
               .getTextFor(textElement, "resource-link");
      } catch (Exception ex) {
         return "";
      }
   }

   /**
    * Removes the whole resource-mapping matched by resource-name when the bean and mapping are
    * found.
    */
   public void removeEjbResourceMapLink(String eg3Module, String ejbName,
         String resName) {
      Element textElement = null;
      Element moduleElement = XMLUtil.getFirstContainerNode(root, "ejb-module",
            "name", eg3Module);
      Element ejbElement = XMLUtil.getFirstContainerNode(moduleElement, "ejb",
            "name", ejbName);
      if (ejbElement == null)
         return;
      Element resourceElement = XMLUtil.getFirstContainerNode(ejbElement,
            "resource-mapping", "resource-name", resName);
      if (resourceElement != null)
         XMLUtil.removeChild(resourceElement);
   }

   /**
    * Returns resource-type of the named mapping; failures yield an empty string, like
    * getEjbResourceMapLink.
    */
   public String getEjbResourceMapType(String eg3Module, String ejbName,
         String resName) {
      Element textElement = null;
      try {
         Element moduleElement = XMLUtil.getFirstContainerNode(root,
               "ejb-module", "name", eg3Module);

         Element ejbElement = XMLUtil.getFirstContainerNode(moduleElement,
               "ejb", "name", ejbName);
         if (ejbElement == null)
            return "";
         Element resourceElement = XMLUtil.getFirstContainerNode(ejbElement,
               "resource-mapping", "resource-name", resName);
         textElement = resourceElement;
         return XMLUtil
               .getTextFor(textElement, "resource-type");
      } catch (Exception ex) {
         return "";
      }
   }

   /**
    * Matches the web module by name (context root); a missing mapping is added with an empty
    * resource-type.
    */
   public void setWebResourceMapLink(String webArchive, String resName,
         String linkName) {
      Element moduleElement = XMLUtil.getFirstContainerNode(root, "web-module",
            "name", webArchive);
      if (moduleElement == null)
         return;
      Element resourceElement = XMLUtil.getFirstContainerNode(moduleElement,
            "resource-mapping", "resource-name", resName);
      if (resourceElement != null) {
         if (XMLUtil.hasImmediateElementChildFor(resourceElement,
               "resource-link"))
            XMLUtil.setTextFor(resourceElement, "resource-link", linkName);
         else
            XMLUtil.addTextNode(resourceElement, "resource-link", linkName);
      } else {
         addWebResourceMapping(webArchive, resName, "", linkName);
      }
   }

   /**
    * Same as setWebResourceMapLink, but the web module is matched by module-name.
    */
   public void setWebResourceMapLinkByModule(String moduleName,
         String resName, String linkName) {
      Element moduleElement = XMLUtil.getFirstContainerNode(root, "web-module",
            "module-name", moduleName);
      if (moduleElement == null)
         return;
      Element resourceElement = XMLUtil.getFirstContainerNode(moduleElement,
            "resource-mapping", "resource-name", resName);
      if (resourceElement != null) {
         if (XMLUtil.hasImmediateElementChildFor(resourceElement,
               "resource-link"))
            XMLUtil.setTextFor(resourceElement, "resource-link", linkName);
         else
            XMLUtil.addTextNode(resourceElement, "resource-link", linkName);
      } else {
         addWebResourceMappingByModule(moduleName, resName, "", linkName);
      }
   }

   /**
    * This overload matches the web module by module-name, unlike the three-argument one that
    * matches by name. It also replaces or adds resource-type before the link.
    */
   public void setWebResourceMapLink(String webArchive, String resName,
         String type, String linkName) {
      Element moduleElement = XMLUtil.getFirstContainerNode(root, "web-module",
            "module-name", webArchive);
      if (moduleElement == null)
         return;
      Element resourceElement = XMLUtil.getFirstContainerNode(moduleElement,
            "resource-mapping", "resource-name", resName);
      if (resourceElement != null) {
         if (XMLUtil.hasImmediateElementChildFor(resourceElement,
               "resource-type"))
            XMLUtil.setTextFor(resourceElement, "resource-type", type);
         else
            XMLUtil.addTextNode(resourceElement, "resource-type", type);
         if (XMLUtil.hasImmediateElementChildFor(resourceElement,
               "resource-link"))
            XMLUtil.setTextFor(resourceElement, "resource-link", linkName);
         else
            XMLUtil.addTextNode(resourceElement, "resource-link", linkName);
      } else {
         addWebResourceMappingByModule(webArchive, resName, type, linkName);
      }
   }

   /**
    * Lists resource-name of each resource-mapping of the web module found by name.
    */
   public List getWebResourceReferenceNames(String webArchive) {
      Iterator iterator = (getWebResourceMappings(webArchive)).iterator();
      List result = new Vector();
      while (iterator.hasNext()) {
         result.add(XMLUtil.getTextFor((Element) iterator.next(),
               "resource-name"));
      }
      return result;
   }

   /**
    * Returns resource-mapping nodes of the web module, or an empty Vector when no module has that
    * name.
    */
   protected List getWebResourceMappings(String webArchive) {
      Element moduleElement = XMLUtil.getFirstContainerNode(root, "web-module",
            "name", webArchive);
      if (moduleElement == null)
         return new Vector();
      return XMLUtil.getVectorOfNodesUnder(moduleElement, "resource-mapping");
   }

   /**
    * Returns resource-link of the web module's mapping; a missing module or any exception yields
    * an empty string.
    */
   public String getWebResourceMapLink(String webModule, String resName) {
      Element textElement = null;
      try {
         Element moduleElement = XMLUtil.getFirstContainerNode(root,
               "web-module", "name", webModule);
         if (moduleElement == null)
            return "";
         Element resourceElement = XMLUtil.getFirstContainerNode(moduleElement,
               "resource-mapping", "resource-name", resName);
         textElement = resourceElement;
         return XMLUtil
               .getTextFor(textElement, "resource-link");
      } catch (Exception ex) {
         return "";
      }
   }

   /**
    * Removes the resource-mapping matched by resource-name when module and mapping are found.
    */
   public void removeWebResourceMapLink(String webModule, String resName) {
      Element textElement = null;
      Element moduleElement = XMLUtil.getFirstContainerNode(root, "web-module",
            "name", webModule);
      if (moduleElement == null)
         return;
      Element resourceElement = XMLUtil.getFirstContainerNode(moduleElement,
            "resource-mapping", "resource-name", resName);
      if (resourceElement != null)
         XMLUtil.removeChild(resourceElement);
   }

   /**
    * Returns resource-type of the web module's mapping; failures yield an empty string.
    */
   public String getWebResourceMapType(String webModule, String resName) {
      Element textElement = null;
      try {
         Element moduleElement = XMLUtil.getFirstContainerNode(root,
               "web-module", "name", webModule);
         if (moduleElement == null)
            return "";
         Element resourceElement = XMLUtil.getFirstContainerNode(moduleElement,
               "resource-mapping", "resource-name", resName);
         textElement = resourceElement;
         return XMLUtil
               .getTextFor(textElement, "resource-type");
      } catch (Exception ex) {
         return "";
      }
   }

   /**
    * Returns every query-mapping of the bean; getQueryName and setQueryName filter them by method
    * and parameters.
    */
   protected List getQueryMappings(String ejbJar, String ejbName) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);
      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);
      return XMLUtil.getVectorOfNodesUnder(ejbElement, "query-mapping");
   }

   /**
    * Returns the bean's first or-map element, the parent of cmp-field, cmr-field and
    * bean-reference entries.
    */
   protected Element getORMappings(String ejbJar, String ejbName) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);
      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);
      return XMLUtil.getFirstNodeUnder(ejbElement, "or-map");
   }

   /**
    * Only IllegalArgumentException from the lookup is turned into an empty Vector; any other
    * exception reaches the caller.
    */
   protected List getCMPFieldNodes(String ejbJar, String ejbName) {
      Vector result = new Vector();
      Element orMapNode = getORMappings(ejbJar, ejbName);
      try {
         return XMLUtil.getVectorOfNodesUnder(orMapNode, "cmp-field");
      } catch (IllegalArgumentException ex) {
         return result;
      }

   }

   /**
    * Returns bean-reference nodes from the bean's or-map.
    */
   protected List getBeanReferenceNodes(String ejbJar, String ejbName) {
      return XMLUtil.getVectorOfNodesUnder(getORMappings(ejbJar, ejbName),
            "bean-reference");
   }

   /**
    * Scans bean-reference nodes in order and returns ref-jndi-name of the first whose
    * bean-ref-name equals refName; an empty string when none matches.
    */
   public String getBeanRefJNDI(String ejbJar, String ejbName, String refName) {
      List beanReferenceNodes = XMLUtil.getVectorOfNodesUnder(
            getORMappings(ejbJar, ejbName), "bean-reference");
      Iterator iterator = beanReferenceNodes.iterator();

      while (iterator.hasNext()) {
         Element beanReferenceNode = (Element) iterator.next();
         if (XMLUtil.getTextFor(beanReferenceNode, "bean-ref-name").equals(
               refName))
            return XMLUtil.getTextFor(beanReferenceNode, "ref-jndi-name");
      }
      return "";

   }

   /**
    * Returns the is-secure text as stored, without parsing; empty string for an unknown module or
    * bean.
    */
   public String getEjbSSLFlag(String ejbJar, String ejbName) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);
      if (ejbModuleElement == null)
         return "";
      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);
      if (ejbElement == null)
         return "";
      return XMLUtil.getTextFor(ejbElement, "is-secure");
   }

   /**
    * Returns the is-clustered text as stored; empty string for an unknown module or bean.
    */
   public String getEjbClusteredFlag(String ejbJar, String ejbName) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);
      if (ejbModuleElement == null)
         return "";
      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);
      if (ejbElement == null)
         return "";
      return XMLUtil.getTextFor(ejbElement, "is-clustered");
   }

   /**
    * Replaces is-secure when present, else adds it, so the bean keeps a single flag.
    */
   public void setEjbSSLFlag(String ejbJar, String ejbName, String flag) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);
      if (ejbModuleElement == null)
         return;
      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);
      if (ejbElement == null)
         return;
      if (XMLUtil.hasImmediateElementChildFor(ejbElement, "is-secure"))
         XMLUtil.setTextFor(ejbElement, "is-secure", flag);
      else
         XMLUtil.addTextNode(ejbElement, "is-secure",flag);
   }

   /**
    * Appends is-secure unconditionally, so calling it on a bean that already has the flag leaves
    * two children.
    */
   public void addEjbSSLFlag(String ejbJar, String ejbName, String flag) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);
      if (ejbModuleElement == null)
         return;
      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);
      if (ejbElement == null)
         return;
      XMLUtil.addTextNode(ejbElement, "is-secure",flag);
   }

   /**
    * Replaces is-clustered when present, else adds it.
    */
   public void setEjbClusteredFlag(String ejbJar, String ejbName, String flag) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);
      if (ejbModuleElement == null)
         return;
      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);
      if (ejbElement == null)
         return;
      if (XMLUtil.hasImmediateElementChildFor(ejbElement, "is-clustered"))
         XMLUtil.setTextFor(ejbElement, "is-clustered", flag);
      else
         XMLUtil.addTextNode(ejbElement, "is-clustered",flag);
   }

   /**
    * Appends is-clustered without checking for an existing one.
    */
   public void addEjbClusteredFlag(String ejbJar, String ejbName, String flag) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);
      if (ejbModuleElement == null)
         return;
      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);
      if (ejbElement == null)
         return;
      XMLUtil.addTextNode(ejbElement, "is-clustered",flag);
   }

   /**
    * Reads table-name through the bean element itself, while getORMapTableName starts from the
    * bean's or-map.
    */
   public String getTableName(String ejbJar, String ejbName) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);
      if (ejbModuleElement == null)
         return "";
      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);
      if (ejbElement == null)
         return "";
      return XMLUtil.getTextFor(ejbElement, "table-name");
   }

   /**
    * Appends another realm-name to root even if one exists; setRealmMapping replaces instead.
    */
   public void addRealmMapping(String realm) {
      XMLUtil.addTextNode(root, "realm-name", realm);
   }

   /**
    * Replaces the realm-name text when one exists, otherwise appends one through addRealmMapping.
    */
   public void setRealmMapping(String realm) {
      Element realmElement = XMLUtil.getFirstNodeUnder(root, "realm-name");
      if (realmElement == null) {
         addRealmMapping(realm);
      } else
         XMLUtil.setTextFor(realmElement, "realm-name", realm);
   }

   /**
    * Appends a role-mapping with module-name, role-name and role-link children for one module; an
    * existing mapping for the same role is not checked.
    */
   public void addRoleMapping(String ejbJar, String roleValue, String roleLink) {
      OrderedMap map = new OrderedMap(3);
      map.put("module-name", ejbJar);
      map.put("role-name", roleValue);
      map.put("role-link", roleLink);
      Element roleMapping = DeploymentDescriptorUtil.createNode(getFactory(),
            "role-mapping", map);
      root.appendChild(roleMapping);
   }

   /**
    * Finds the role-mapping of roleValue that belongs to module ejbJar. Returns null when none
    * matches or on any exception, an empty string when the link text is null, else the link.
    */
   public String getSecurityMapLink(String ejbJar, String roleValue) {
      try {
         List roles = XMLUtil.getContainerNodes(root, "role-mapping",
               "role-name", roleValue);
         Element role = null;
         // role is reset to null after each non-matching entry, so it is non-null after the loop
         // only when a match broke out of it.
         for (int i = 0; i < roles.size(); i++) {
            role = (Element) roles.get(i);
            if (XMLUtil.getTextFor(role, "module-name").equals(ejbJar))
               break;
            role = null;
         }
         if (role == null)
            return null;
         String link = null;
         link = XMLUtil.getTextFor(role, "role-link");
         if (link == null)
            return "";
         return link;
      } catch (Exception ex) {
         return null;
      }
   }

   /**
    * Blanks role-link on every role-mapping while keeping the mappings and their role names.
    */
   public void resetAllRoleMappings() {
      Vector allRoleMappings = XMLUtil.getVectorOfNodesUnder(root, "role-mapping");
      for (int i = 0; i < allRoleMappings.size(); i++)
         XMLUtil.setTextFor((Element) allRoleMappings.get(i), "role-link", "");
   }

   /**
    * Uses the same match rule as getSecurityMapLink; with no mapping for this module and role
    * nothing changes and nothing is created.
    */
   public void setSecurityMapLink(String ejbJar, String roleValue,
         String roleLink) {
      List roles = XMLUtil.getContainerNodes(root, "role-mapping", "role-name",
            roleValue);
      Element role = null;
      for (int i = 0; i < roles.size(); i++) {
         role = (Element) roles.get(i);
         if (XMLUtil.getTextFor(role, "module-name").equals(ejbJar))
            break;
         role = null;
      }
      if (role == null)
         return;

      if (XMLUtil.hasImmediateElementChildFor(role, "role-link"))
         XMLUtil.setTextFor(role, "role-link", roleLink);
      else {
         XMLUtil.addTextNode(role, "role-link", roleLink);
      }
   }

   /**
    * Appends a new ejb-module holding only a name and returns it for the caller to fill.
    */
   protected Element addEjbModule(String name) {

      OrderedMap ejbArchiveElement = new OrderedMap(1);
      ejbArchiveElement.put("name", name);
      Element retElement = DeploymentDescriptorUtil.createNode(getFactory(),
            "ejb-module", ejbArchiveElement);
      root.appendChild(retElement);
      return retElement;
   }

   /**
    * Builds the module with one ejb child before attaching it to root, and returns the module
    * element, not the ejb.
    */
   protected Element addEjbModule(String name, String ejbName) {

      OrderedMap ejbArchiveElement = new OrderedMap(1);
      ejbArchiveElement.put("name", name);
      Element ejbModuleElement = DeploymentDescriptorUtil.createNode(
            getFactory(), "ejb-module", ejbArchiveElement);

      OrderedMap ejbElement = new OrderedMap(1);
      ejbElement.put("name", ejbName);
      ejbModuleElement.appendChild(DeploymentDescriptorUtil.createNode(
            getFactory(), "ejb", ejbElement));

      root.appendChild(ejbModuleElement);
      return ejbModuleElement;
   }

   /**
    * Appends an ejb holding only a name to the given module element.
    */
   protected void addEjb(Element ejbModuleElement, String ejbName) {
      OrderedMap ejbElement = new OrderedMap(1);
      ejbElement.put("name", ejbName);
      ejbModuleElement.appendChild(DeploymentDescriptorUtil.createNode(
            getFactory(), "ejb", ejbElement));
   }

   /**
    * Removes the bean, then removes its module from root once no ejb remains, so deleting the last
    * bean of a jar drops the jar entry too.
    */
   public void removeEjbNode(String archiveName, String ejbName) {
      Node moduleNode = XMLUtil.getFirstContainerNode(root, "ejb-module",
            "name", archiveName);
      if (moduleNode == null)
         return;
      Element ejbNode = XMLUtil.getFirstContainerNode(moduleNode, "ejb",
            "name", ejbName);
      if (ejbNode == null)
         return;
      moduleNode.removeChild(ejbNode);
      Element ejbElement = XMLUtil.getFirstNodeUnder(moduleNode, "ejb");
      // DOM removeChild throws DOMException when the module is not a direct child of root.
      if (ejbElement == null)
         root.removeChild(moduleNode);
   }

   /**
    * Uses the same value as both module-name and context root.
    */
   protected Element addWebModule(String name) {
      return addWebModule(name, name);
   }

   /**
    * The context root goes into name and the archive name into module-name; every name/module-name
    * lookup in this class relies on this pairing.
    */
   protected Element addWebModule(String name, String contextRoot) {
      OrderedMap webArchiveElement = new OrderedMap(2);
      webArchiveElement.put("name", contextRoot);
      webArchiveElement.put("module-name", name);

      Element retElement = DeploymentDescriptorUtil.createNode(getFactory(),
            "web-module", webArchiveElement);
      root.appendChild(retElement);
      return retElement;
   }

   /**
    * Changes the name (context root) of the module matched by module-name, adding name when it is
    * missing.
    */
   public void setContextRootByModule(String moduleName, String contextRoot) {
      Element webArchiveElement = XMLUtil.getFirstContainerNode(root,
            "web-module", "module-name", moduleName);
      if (webArchiveElement == null)
         return;
      if (XMLUtil.hasImmediateElementChildFor(webArchiveElement, "name"))
         XMLUtil.setTextFor(webArchiveElement, "name", contextRoot);
      else
         XMLUtil.addTextNode(webArchiveElement, "name", contextRoot);
   }

   /**
    * Replaces vhost-name under root, or adds it when missing.
    */
   public void setVirtualHost(String virtualHost) {
      if (XMLUtil.hasImmediateElementChildFor(root, "vhost-name"))
         XMLUtil.setTextFor(root, "vhost-name", virtualHost);
      else
         XMLUtil.addTextNode(root, "vhost-name", virtualHost);
   }

   /**
    * Finds the module by its current context root and overwrites it; later lookups by the old
    * value no longer find the module.
    */
   public void setContextRoot(String webArchive, String contextRoot) {
      Element webArchiveElement = XMLUtil.getFirstContainerNode(root,
            "web-module", "name", webArchive);
      if (webArchiveElement == null)
         return;
      if (XMLUtil.hasImmediateElementChildFor(webArchiveElement, "name"))
         XMLUtil.setTextFor(webArchiveElement, "name", contextRoot);
      else
         XMLUtil.addTextNode(webArchiveElement, "name", contextRoot);
   }

   /**
    * Renames by rewriting name, which is also the context root; module-name is left unchanged.
    */
   public void renameWebModule(String oldName, String newName) {
      Element moduleNode = XMLUtil.getFirstContainerNode(root, "web-module",
            "name", oldName);
      if (moduleNode != null) {
         XMLUtil.setTextFor(moduleNode, "name", newName);
      }
   }

   /**
    * Removes only the first web-module with this name.
    */
   public void removeWebNode(String webArchive) {
      Element webNode = XMLUtil.getFirstContainerNode(root, "web-module",
            "name", webArchive);
      if (webNode != null)
         root.removeChild(webNode);
   }

   /**
    * Returns null when the module or bean is missing; otherwise returns the appended
    * resource-mapping with name, type and link.
    */
   protected Element addEjbResourceMapping(String eg3Module, String ejb,
         String name, String type, String refName) {
      Element eg3Node = XMLUtil.getFirstContainerNode(root, "ejb-module",
            "name", eg3Module);
      if (eg3Node == null)
         return null;
      Node ejbNode = XMLUtil.getFirstContainerNode(eg3Node, "ejb", "name", ejb);
      if (ejbNode == null)
         return null;
      OrderedMap resourceMap = new OrderedMap(3);
      resourceMap.put("resource-name", name);
      resourceMap.put("resource-type", type);
      resourceMap.put("resource-link", refName);
      Element retElement = DeploymentDescriptorUtil.createNode(
            getFactory(), "resource-mapping", resourceMap);
      ejbNode.appendChild(retElement);
      return retElement;
   }

   /**
    * A null size becomes empty text. The bean element is passed to the createNode overload that
    * takes a parent, and its return value is not used here.
    */
   public void addMaxPoolSizeNode(String ejbJar, String ejbName,
         String maxPoolSize) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);
      if (ejbModuleElement == null)
         return;
      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);
      if (ejbElement == null)
         return;

      String value = (maxPoolSize == null) ? ("") : (maxPoolSize);
      OrderedMap map = new OrderedMap(1);
      map.put("max-pool-size", value);
      DeploymentDescriptorUtil.createNode(getFactory(), ejbElement, map);
   }

   /**
    * Replaces max-pool-size when it is a direct child of the bean, otherwise adds it through
    * addMaxPoolSizeNode.
    */
   public void setMaxPoolSize(String eg3Module, String ejbName,
         String maxPoolSize) {
      Element eg3Element = XMLUtil.getFirstContainerNode(root, "ejb-module",
            "name", eg3Module);
      if (eg3Element == null)
         return;
      Element ejbElement = XMLUtil.getFirstContainerNode(eg3Element, "ejb",
            "name", ejbName);
      if (ejbElement == null)
         return;
      if (XMLUtil.hasImmediateElementChildFor(ejbElement, "max-pool-size"))
         XMLUtil.setTextFor(ejbElement, "max-pool-size", maxPoolSize);
      else
         addMaxPoolSizeNode(eg3Module, ejbName, maxPoolSize);
   }

   /**
    * Returns the bean's max-pool-size text; empty string for an unknown module or bean.
    */
   public String getMaxPoolSize(String ejbJar, String ejbName) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);
      if (ejbModuleElement == null)
         return "";

      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);
      if (ejbElement == null)
         return "";
      return XMLUtil.getTextFor(ejbElement, "max-pool-size");
   }

   /**
    * Bean-level enable-freepool wins when non-blank; otherwise the module-level child is used.
    * Bean text "  " with module text "true" gives "true"; both missing gives null; an unknown
    * module or bean gives an empty string.
    */
   public String getEnableFreePool(String ejbJar, String ejbName) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);
      if (ejbModuleElement == null)
         return "";

      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);
      if (ejbElement == null)
         return "";

      String enableFreePool = "";
      enableFreePool = XMLUtil.getTextFor(ejbElement, "enable-freepool");

      if (!enableFreePool.trim().equals(""))//Yes it is there
         return enableFreePool;
      //else fall back to the module-level setting
      Element enableFreePoolElement = XMLUtil.getImmediateChild(
            ejbModuleElement, "enable-freepool");

      if (enableFreePoolElement != null) {
         enableFreePool = XMLUtil.getTextFor(enableFreePoolElement,
               "enable-freepool");
         if (!enableFreePool.trim().equals(""))
            return enableFreePool;

      } else
         return null;

      return null;
   }

   /**
    * Writes only the bean-level value; the module-level fallback read by getEnableFreePool is
    * never changed here.
    */
   public void setEnableFreePool(String ejbJar, String ejbName, String enable) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);
      if (ejbModuleElement == null)
         return;

      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);

      if (ejbElement == null)
         return;

      if (XMLUtil.hasImmediateElementChildFor(ejbElement, "enable-freepool"))
         XMLUtil.setTextFor(ejbElement, "enable-freepool", enable);
      else
         addNode(ejbElement, "enable-freepool", enable);
   }
   
   /**
    * Same bean-then-module fallback as getEnableFreePool, applied to pool-waittimeout-millis:
    * blank or missing at both levels gives null.
    */
   public String getPoolWaitTimeoutMillis(String ejbJar, String ejbName) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);
      if (ejbModuleElement == null)
         return "";

      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);
      if (ejbElement == null)
         return "";

      String enableFreePool = "";
      enableFreePool = XMLUtil.getTextFor(ejbElement, "pool-waittimeout-millis");

      if (!enableFreePool.trim().equals(""))//Yes it is there
         return enableFreePool;
      //else fall back to the module-level setting
      Element enableFreePoolElement = XMLUtil.getImmediateChild(
            ejbModuleElement, "pool-waittimeout-millis");

      if (enableFreePoolElement != null) {
         enableFreePool = XMLUtil.getTextFor(enableFreePoolElement,
               "pool-waittimeout-millis");
         if (!enableFreePool.trim().equals(""))
            return enableFreePool;

      } else
         return null;

      return null;
   }
   
   /**
    * Same fallback rule for lock-bmp: a non-blank bean value first, then a non-blank module value,
    * else null.
    */
   public String getLockBMP(String ejbJar, String ejbName) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);
      if (ejbModuleElement == null)
         return "";

      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);
      if (ejbElement == null)
         return "";

      String enableFreePool = "";
      enableFreePool = XMLUtil.getTextFor(ejbElement, "lock-bmp");

      if (!enableFreePool.trim().equals(""))//Yes it is there
         return enableFreePool;
      //else fall back to the module-level setting
      Element enableFreePoolElement = XMLUtil.getImmediateChild(
            ejbModuleElement, "lock-bmp");

      if (enableFreePoolElement != null) {
         enableFreePool = XMLUtil.getTextFor(enableFreePoolElement,
               "lock-bmp");
         if (!enableFreePool.trim().equals(""))
            return enableFreePool;

      } else
         return null;

      return null;
   }

   /**
    * Replaces or appends lock-bmp on the bean only; the module-level value stays as is.
    */
   public void setLockBMP(String ejbJar, String ejbName, String lock) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);
      if (ejbModuleElement == null)
         return;

      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);

      if (ejbElement == null)
         return;

      if (XMLUtil.hasImmediateElementChildFor(ejbElement, "lock-bmp"))
         XMLUtil.setTextFor(ejbElement, "lock-bmp", lock);
      else
         addNode(ejbElement, "lock-bmp", lock);
   }

   /**
    * Replaces or appends pool-waittimeout-millis on the bean; an unknown module or bean is
    * ignored.
    */
   public void setPoolWaitTimeoutMillis(String ejbJar, String ejbName, String maxTime) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);
      if (ejbModuleElement == null)
         return;

      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);

      if (ejbElement == null)
         return;

      if (XMLUtil.hasImmediateElementChildFor(ejbElement, "pool-waittimeout-millis"))
         XMLUtil.setTextFor(ejbElement, "pool-waittimeout-millis", maxTime);
      else
         addNode(ejbElement, "pool-waittimeout-millis", maxTime);
   } 
   
   /**
    * Same bean-then-module fallback for pk-waittimeout-millis.
    */
   public String getPKWaitTimeoutMillis(String ejbJar, String ejbName) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);
      if (ejbModuleElement == null)
         return "";

      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);
      if (ejbElement == null)
         return "";

      String enableFreePool = "";
      enableFreePool = XMLUtil.getTextFor(ejbElement, "pk-waittimeout-millis");

      if (!enableFreePool.trim().equals(""))//Yes it is there
         return enableFreePool;
      //else fall back to the module-level setting
      Element enableFreePoolElement = XMLUtil.getImmediateChild(
            ejbModuleElement, "pk-waittimeout-millis");

      if (enableFreePoolElement != null) {
         enableFreePool = XMLUtil.getTextFor(enableFreePoolElement,
               "pk-waittimeout-millis");
         if (!enableFreePool.trim().equals(""))
            return enableFreePool;

      } else
         return null;

      return null;
   }
   
   /**
    * Replaces or appends pk-waittimeout-millis on the bean only.
    */
   public void setPKWaitTimeoutMillis(String ejbJar, String ejbName, String maxTime) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);
      if (ejbModuleElement == null)
         return;

      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);

      if (ejbElement == null)
         return;

      if (XMLUtil.hasImmediateElementChildFor(ejbElement, "pk-waittimeout-millis"))
         XMLUtil.setTextFor(ejbElement, "pk-waittimeout-millis", maxTime);
      else
         addNode(ejbElement, "pk-waittimeout-millis", maxTime);
   }
   
   /**
    * A null interval becomes empty text; the bean is handed to the parent-taking createNode
    * overload, as in addMaxPoolSizeNode.
    */
   public void addLowActivityInterval(String ejbJar, String ejbName, String linterval) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);
      if (ejbModuleElement == null)
         return;
      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);
      if (ejbElement == null)
         return;

      String value = (linterval == null) ? ("") : (linterval);
      OrderedMap map = new OrderedMap(1);
      map.put("low-activity-interval", value);
      DeploymentDescriptorUtil.createNode(getFactory(), ejbElement, map);
   }

   /**
    * Replaces low-activity-interval when it is a direct child, otherwise adds it through
    * addLowActivityInterval.
    */
   public void setLowActivityInterval(String ejbJar, String ejbName,
         String linterval) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);
      if (ejbModuleElement == null)
         return;
      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);
      if (ejbElement == null)
         return;
      if (XMLUtil.hasImmediateElementChildFor(ejbElement, "low-activity-interval"))
         XMLUtil.setTextFor(ejbElement, "low-activity-interval", linterval);
      else
       addLowActivityInterval(ejbJar, ejbName, linterval);
   }

   /**
    * Returns low-activity-interval text; empty string for an unknown module or bean.
    */
   public String getLowActivityInterval(String ejbJar, String ejbName) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);
      if (ejbModuleElement == null)
         return "";

      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);
      if (ejbElement == null)
         return "";
      return XMLUtil.getTextFor(ejbElement, "low-activity-interval");
   }

   /**
    * A null size becomes empty text; built the same way as addMaxPoolSizeNode.
    */
   public void addMinPoolSizeNode(String ejbJar, String ejbName,
         String minPoolSize) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);
      if (ejbModuleElement == null)
         return;
      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);
      if (ejbElement == null)
         return;

      String value = (minPoolSize == null) ? ("") : (minPoolSize);
      OrderedMap map = new OrderedMap(1);
      map.put("min-pool-size", value);
      DeploymentDescriptorUtil.createNode(getFactory(), ejbElement, map);
   }

   /**
    * Replaces min-pool-size when it is a direct child, otherwise adds it through
    * addMinPoolSizeNode.
    */
   public void setMinPoolSize(String ejbJar, String ejbName, String minPoolSize) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);
      if (ejbModuleElement == null)
         return;
      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);
      if (ejbElement == null)
         return;
      if (XMLUtil.hasImmediateElementChildFor(ejbElement, "min-pool-size"))
         XMLUtil.setTextFor(ejbElement, "min-pool-size", minPoolSize);
      else
         addMinPoolSizeNode(ejbJar, ejbName, minPoolSize);
   }

   /**
    * Returns the bean's min-pool-size text, read through the bean element.
    */
   public String getMinPoolSize(String ejbJar, String ejbName) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);
      if (ejbModuleElement == null)
         return "";

      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);
      if (ejbElement == null)
         return "";
      return XMLUtil.getTextFor(ejbElement, "min-pool-size");
   }

   /**
    * A null size becomes empty text; the node is built through the parent-taking createNode
    * overload.
    */
   public void addPoolSizeNode(String ejbJar, String ejbName, String poolSize) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);
      if (ejbModuleElement == null)
         return;
      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);
      if (ejbElement == null)
         return;

      String value = (poolSize == null) ? ("") : (poolSize);
      OrderedMap map = new OrderedMap(1);
      map.put("pool-size", value);
      DeploymentDescriptorUtil.createNode(getFactory(), ejbElement, map);
   }

   /**
    * Replaces pool-size, or appends it with addTextNode rather than through addPoolSizeNode.
    */
   public void setPoolSize(String ejbJar, String ejbName, String poolSize) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);
      if (ejbModuleElement == null)
         return;
      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);
      if (ejbElement == null)
         return;
      if (XMLUtil.hasImmediateElementChildFor(ejbElement, "pool-size"))
         XMLUtil.setTextFor(ejbElement, "pool-size", poolSize);
      else
         XMLUtil.addTextNode(ejbElement, "pool-size", poolSize);
   }

   /**
    * Returns pool-size text; empty string for an unknown module or bean.
    */
   public String getPoolSize(String ejbJar, String ejbName) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);
      if (ejbModuleElement == null)
         return "";

      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);
      if (ejbElement == null)
         return "";
      return XMLUtil.getTextFor(ejbElement, "pool-size");

   }

   /**
    * A null timeout becomes empty text, which getSessionTimeout would later fail to parse and
    * report as -1.
    */
   public void addSessionTimeoutNode(String ejbJar, String ejbName,
         String sessionTimeout) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);
      if (ejbModuleElement == null)
         return;
      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);
      if (ejbElement == null)
         return;

      String value = (sessionTimeout == null) ? ("") : (sessionTimeout);
      OrderedMap timeOutOut = new OrderedMap(1);
      timeOutOut.put("session-timeout", value);
      DeploymentDescriptorUtil.createNode(getFactory(), ejbElement,
            timeOutOut);
   }

   /**
    * Replaces session-timeout when present, otherwise adds it through addSessionTimeoutNode;
    * adding one also makes isStateful answer true.
    */
   public void setSessionTimeout(String ejbJar, String ejbName, String timeout) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);
      if (ejbModuleElement == null)
         return;
      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);
      if (ejbElement == null)
         return;
      if (XMLUtil.hasImmediateElementChildFor(ejbElement, "session-timeout"))
         XMLUtil.setTextFor(ejbElement, "session-timeout", timeout);
      else
         addSessionTimeoutNode(ejbJar, ejbName, timeout);
   }

   /**
    * Appends an or-map with resource-name and table-name, with nulls stored as empty text. An
    * existing or-map is not checked, and readers use only the first.
    */
   public void addORNode(String ejbJar, String ejbName, String resourceName,
         String tableName) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);
      if (ejbModuleElement == null)
         return;
      Node ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement, "ejb",
            "name", ejbName);
      if (ejbElement == null)
         return;
      String rName = (resourceName == null) ? ("") : (resourceName);
      String tName = (tableName == null) ? ("") : (tableName);
      OrderedMap map = new OrderedMap(2);
      map.put("resource-name", rName);
      map.put("table-name", tName);
      Element storeManager = DeploymentDescriptorUtil.createNode(
            getFactory(), "or-map", map);
      ejbElement.appendChild(storeManager);
   } // addORNode ends

   /**
    * Returns resource-name of the bean's first or-map; any exception yields an empty string.
    */
   public String getORMapResourceName(String ejbJar, String ejbName) {
      try {

         Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
               "ejb-module", "name", ejbJar);
         Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
               "ejb", "name", ejbName);

         Element textElement = XMLUtil.getFirstNodeUnder(ejbElement, "or-map");
         return XMLUtil.getTextFor(textElement, "resource-name");
      } catch (Exception ex) {
         return "";
      }

   } // getORMapResourceName ends

   /**
    * Overwrites resource-name in the first or-map; the lookups are used without a null check.
    */
   public void setORMapResourceName(String ejbJar, String ejbName,
         String resName) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);
      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);

      Element textElement = XMLUtil.getFirstNodeUnder(ejbElement, "or-map");
      XMLUtil.setTextFor(textElement, "resource-name", resName);

   } // setORMapResourceName ends

   /**
    * Returns table-name of the first or-map, with module, bean and or-map lookups chained in one
    * expression; any exception gives an empty string.
    */
   public String getORMapTableName(String ejbJar, String ejbName) {

      try {

         Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
               "ejb-module", "name", ejbJar);
         Element textElement = XMLUtil.getFirstNodeUnder(XMLUtil
               .getFirstContainerNode(ejbModuleElement, "ejb", "name", ejbName),
               "or-map");
         return XMLUtil.getTextFor(textElement,
               "table-name");
      } catch (Exception ex) {
         return "";
      }
   } // getORMapTableName ends

   /**
    * Overwrites table-name in the bean's first or-map.
    */
   public void setORMapTableName(String ejbJar, String ejbName, String tableName) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);
      Element textElement = XMLUtil.getFirstNodeUnder(XMLUtil
            .getFirstContainerNode(ejbModuleElement, "ejb", "name", ejbName),
            "or-map");
      XMLUtil.setTextFor(textElement, "table-name", tableName);

   } // setORMapTableName ends

   /**
    * Returns cmp-name of each cmp-field in the first or-map, or a new empty ArrayList when any
    * step throws.
    */
   public List getORMapCMPFNames(String ejbJar, String ejbName) {
      List vResult = null;
      try {
         Element ejbMElem = XMLUtil.getFirstContainerNode(root,
               "ejb-module", "name", ejbJar);
         Element ejbElem = XMLUtil.getFirstContainerNode(ejbMElem, "ejb",
               "name", ejbName);
         Element mapElem = XMLUtil.getFirstNodeUnder(ejbElem, "or-map");

         vResult = XMLUtil.getVectorOfTextFor(mapElem, "cmp-field",
               "cmp-name");
      } catch (Exception ex) {
         return new ArrayList(0);
      }

      return vResult;
   } // getORMapCMPFNames ends

   /**
    * Returns cmp-link of the cmp-field matched by cmp-name; any exception gives an empty string.
    */
   public String getORMapCMPFLink(String ejbJar, String ejbName, String cmpName) {
      try {
         Element ejbMElem = XMLUtil.getFirstContainerNode(root,
               "ejb-module", "name", ejbJar);
         Element ejbElem = XMLUtil.getFirstContainerNode(ejbMElem, "ejb",
               "name", ejbName);
         Element mapElem = XMLUtil.getFirstNodeUnder(ejbElem, "or-map");

         Element cmpElem = XMLUtil.getFirstContainerNode(mapElem,
               "cmp-field", "cmp-name", cmpName);

         return XMLUtil.getTextFor(cmpElem, "cmp-link");
      } catch (Exception ex) {
         return "";
      }
   }

   /**
    * Appends a bean-reference with bean-ref-name and ref-jndi-name to the bean's first or-map; an
    * existing reference with the same name is not checked.
    */
   public void addORMapBeanRef(String ejbJar, String ejbName, String refName,
         String jndiName) {
      Node storeManager = XMLUtil.getFirstNodeUnder(XMLUtil
            .getFirstContainerNode(XMLUtil.getFirstContainerNode(root,
                  "ejb-module", "name", ejbJar), "ejb", "name", ejbName),
            "or-map");
      OrderedMap map = new OrderedMap(2);
      map.put("bean-ref-name", refName);
      map.put("ref-jndi-name", jndiName);
      storeManager.appendChild(DeploymentDescriptorUtil.createNode(
            getFactory(), "bean-reference", map));
   }

   /**
    * The reference is found by searching from the ejb element but removed through the or-map's
    * removeChild; DOM throws DOMException unless it is a direct child of that or-map.
    */
   public void removeORMapBeanRef(String ejbJar, String ejbName, String refName) {
      Element ejb = XMLUtil.getFirstContainerNode(XMLUtil
            .getFirstContainerNode(root, "ejb-module", "name", ejbJar), "ejb",
            "name", ejbName);
      Element storemanager = XMLUtil.getFirstNodeUnder(ejb, "or-map");
      storemanager.removeChild(XMLUtil.getFirstContainerNode(ejb,
            "bean-reference", "bean-ref-name", refName));
   }

   /**
    * Overwrites ref-jndi-name of the bean-reference found by bean-ref-name under the bean.
    */
   public void setORMapBeanRef(String ejbJar, String ejbName, String refName,
         String jndiName) {
      Element ejb = XMLUtil.getFirstContainerNode(XMLUtil
            .getFirstContainerNode(XMLUtil.getFirstContainerNode(root,
                  "ejb-module", "name", ejbJar), "ejb", "name", ejbName),
            "bean-reference", "bean-ref-name", refName);
      XMLUtil.setTextFor(ejb, "ref-jndi-name", jndiName);
   } // setORMapBeanRef ends

   /**
    * Returns ref-jndi-name of the named bean-reference; any exception yields an empty string.
    */
   public String getORMapBeanRefJndiName(String ejbJar, String ejbName,
         String refName) {
      try {
         return XMLUtil.getTextFor(XMLUtil.getFirstContainerNode(XMLUtil
               .getFirstContainerNode(XMLUtil.getFirstContainerNode(root,
                     "ejb-module", "name", ejbJar), "ejb", "name", ejbName),
               "bean-reference", "bean-ref-name", refName), "ref-jndi-name");
      } catch (Exception ex) {
         return "";
      }
   } // getORMapBeanRefJndiName ends

   /**
    * True when the chained lookup finds a bean-reference with this name, false when it finds none
    * or throws.
    */
   public boolean isORMapBeanRef(String ejbJar, String ejbName, String refName) {
      try {
         return XMLUtil.getFirstContainerNode(XMLUtil.getFirstContainerNode(XMLUtil
               .getFirstContainerNode(root, "ejb-module", "name", ejbJar),
               "ejb", "name", ejbName), "bean-reference", "bean-ref-name",
               refName) != null;
      } catch (Exception ex) {
         return false;
      }
   } // isORMapBeanRef ends

   /**
    * The variable ejb is reused for the bean, then its or-map, then the cmp-field; the result is
    * that field's cmp-jndi-name, or an empty string on any exception.
    */
   public String getORMapJNDIName(String ejbJar, String ejbName, String cmpName) {
      try {

         Element ejb = XMLUtil.getFirstContainerNode(XMLUtil
               .getFirstContainerNode(root, "ejb-module", "name", ejbJar),
               "ejb", "name", ejbName);
         ejb = XMLUtil.getFirstNodeUnder(ejb, "or-map");
         ejb = XMLUtil.getFirstContainerNode(ejb, "cmp-field", "cmp-name",
               cmpName);

         return XMLUtil.getTextFor(ejb, "cmp-jndi-name");
      } catch (Exception ex) {
         return "";
      }
   } // getORMapJNDIName ends

   /**
    * Overwrites cmp-link of the cmp-field matched by cmp-name in the first or-map.
    */
   public void setORMapCMPFLink(String ejbJar, String ejbName, String cmpName,
         String refCMPName) {

      Element ejb = XMLUtil.getFirstContainerNode(XMLUtil
            .getFirstContainerNode(root, "ejb-module", "name", ejbJar), "ejb",
            "name", ejbName);
      ejb = XMLUtil.getFirstNodeUnder(ejb, "or-map");
      ejb = XMLUtil.getFirstContainerNode(ejb, "cmp-field", "cmp-name",
            cmpName);

      XMLUtil.setTextFor(ejb, "cmp-link", refCMPName);
   } // setORMapCMPFLink ends

   /**
    * A null name becomes empty text; cmp-jndi-name is added when absent and replaced otherwise.
    */
   public void setORMapJNDIName(String ejbJar, String ejbName, String cmpName,
         String jndiName) {
      String value = (jndiName == null) ? ("") : (jndiName);
      Element ejb = XMLUtil.getFirstContainerNode(XMLUtil
            .getFirstContainerNode(root, "ejb-module", "name", ejbJar), "ejb",
            "name", ejbName);
      ejb = XMLUtil.getFirstNodeUnder(ejb, "or-map");
      ejb = XMLUtil.getFirstContainerNode(ejb, "cmp-field", "cmp-name",
            cmpName);

      if (!XMLUtil.hasNodesUnder(ejb, "cmp-jndi-name"))
         XMLUtil.addTextNode(ejb, "cmp-jndi-name", value);
      else
         XMLUtil.setTextFor(ejb, "cmp-jndi-name", value);

   } // setORMapJNDIName ends

   /**
    * Each entry is a two-element list: the method-name text and a String array of its method-param
    * texts in document order, e.g. ["findByName", {"java.lang.String"}]. A missing module or bean
    * gives an empty list.
    */
   public List getFinderMethods(String ejbJar, String ejbName) {
      List retList = new ArrayList();
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);
      if (ejbModuleElement == null)
         return retList;
      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);
      if (ejbElement == null)
         return retList;
      Vector vFnd = XMLUtil.getVectorOfNodesUnder(ejbElement,
            "query-mapping");
      Iterator iter = vFnd.iterator();
      while (iter.hasNext()) {
         Element ele = (Element) iter.next();
         String mn = XMLUtil.getTextFor(ele, "method-name");
         List methodParams = XMLUtil.getVectorOfTextFor(ele, "method-param",
               "method-param");
         // The parameter texts are copied into a plain array so each entry carries the signature
         // as a String[].
         String[] params = new String[methodParams.size()];
         for (int i = 0; i < methodParams.size(); i++) {
            params[i] = (String) methodParams.get(i);
         }
         List vr = new ArrayList(2);
         vr.add(mn);
         vr.add(params);
         retList.add(vr);
      }
      return retList;
   } // getFinderMethods

   /**
    * Adds a query-mapping only when none with this method-name exists. Otherwise setQueryName
    * updates those whose parameters match, and no element is added even when none match.
    */
   public void addQueryMapping(String ejbJar, String ejbName,
         String methodName, String queryName, String[] methodParams) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);
      if (ejbModuleElement == null)
         return;
      Node ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement, "ejb",
            "name", ejbName);
      if (ejbElement == null)
         return;
      String query = (queryName == null) ? ("") : (queryName);
      String method = (methodName == null) ? ("") : (methodName);
      // A null parameter array counts as zero parameters.
      int paramsLength = (methodParams == null) ? (0) : (methodParams.length);

      Node isPresent = XMLUtil.getFirstContainerNode(ejbElement,
            "query-mapping", "method-name", method);
      if (isPresent == null) {
         OrderedMap map = new OrderedMap(2);
         map.put("method-name", method);
         map.put("query-name", query);
         Element storeManager = DeploymentDescriptorUtil.createNode(
               getFactory(), "query-mapping", map);
         // Parameters are appended after query-name, one method-param per array entry, keeping the
         // array order that getQueryName compares against.
         if (paramsLength > 0)
            for (int i = 0; i < paramsLength; i++)
               XMLUtil.addTextNode(storeManager, "method-param",
                     methodParams[i]);
         ejbElement.appendChild(storeManager);
      } else {
         setQueryName(ejbJar, ejbName, method, methodParams, query);
      }
   } // addQueryMapping ends

   /**
    * Creates persistant-methods on first use, then appends a method-name. Repeating the same name
    * adds another entry, which getPersistantMethods folds into one through its Set.
    */
   public void addPersistantMethod(String eg3Module, String ejbName,
         String methodName) {
      Element eg3Element = XMLUtil.getFirstContainerNode(root, "ejb-module",
            "name", eg3Module);
      if (eg3Element == null)
         return;
      Element ejbElement = XMLUtil.getFirstContainerNode(eg3Element, "ejb",
            "name", ejbName);
      if (ejbElement == null)
         return;
      Element persistantMethodsElement = XMLUtil.getFirstNodeUnder(
            ejbElement, "persistant-methods");
      if (persistantMethodsElement == null) {
         persistantMethodsElement = XMLUtil.createNode(ejbElement,
               "persistant-methods");
         ejbElement.appendChild(persistantMethodsElement);
      }
      XMLUtil.addTextNode(persistantMethodsElement, "method-name",
            methodName.toString());
   } // addPersistantMethods ends

   /**
    * Removes only the first method-name entry with this text; a missing module, bean or container
    * is ignored.
    */
   public void removePersistantMethod(String eg3Module, String ejbName,
         String methodName) {
      Element eg3Element = XMLUtil.getFirstContainerNode(root, "ejb-module",
            "name", eg3Module);
      if (eg3Element == null)
         return;
      Element ejbElement = XMLUtil.getFirstContainerNode(eg3Element, "ejb",
            "name", ejbName);
      if (ejbElement == null)
         return;
      Element persistantMethodsElement = XMLUtil.getFirstNodeUnder(
            ejbElement, "persistant-methods");
      if (persistantMethodsElement == null)
         return;
      Element methodElement = XMLUtil.getFirstContainerNode(
            persistantMethodsElement, "method-name", methodName.toString());
      if (methodElement != null)
         XMLUtil.removeChild(methodElement);

   } // removePersistantMethods ends

   /**
    * Returns the method names as a HashSet, so duplicates collapse and order is lost; a missing
    * step gives an empty set.
    */
   public Set getPersistantMethods(String eg3Module, String ejbName) {
      Set methodList = new HashSet();
      Element eg3Element = XMLUtil.getFirstContainerNode(root, "ejb-module",
            "name", eg3Module);
      if (eg3Element == null)
         return methodList;
      Element ejbElement = XMLUtil.getFirstContainerNode(eg3Element, "ejb",
            "name", ejbName);
      if (ejbElement == null)
         return methodList;
      Element persistantMethodsElement = XMLUtil.getFirstNodeUnder(
            ejbElement, "persistant-methods");
      if (persistantMethodsElement == null)
         return methodList;
      
      Vector methodsElements = XMLUtil.getVectorOfNodesUnder(
            persistantMethodsElement, "method-name");
      for (int i = 0; i < methodsElements.size(); i++)
         methodList.add(XMLUtil.getTextFor((Element)methodsElements.elementAt(i), "method-name"));
      
      return methodList;
   } // getPersistantMethods ends

   
   /**
    * True only when the bean's persistant-methods holds a method-name with exactly this text.
    */
   public boolean isMethodPersistant(String eg3Module, String ejbName,String methodName) {
      Element eg3Element = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", eg3Module);
      if (eg3Element == null)
         return false;
      Element ejbElement = XMLUtil.getFirstContainerNode(eg3Element, "ejb",
            "name", ejbName);
      if (ejbElement == null)
         return false;
      Element persistantMethodsElement = XMLUtil.getFirstNodeUnder(
            ejbElement, "persistant-methods");
      if (persistantMethodsElement == null)
         return false;
      Element methodElement = XMLUtil.getFirstContainerNode(
            persistantMethodsElement, "method-name", methodName.toString());
      if (methodElement != null)
            return true;
      return false;
   } // isMethodPersistant ends

   
   /**
    * Looks up query-name by method name and parameter list. A candidate matches when neither side
    * has parameters, or both have the same count and each method-param equals the given string at
    * that position. Stored [int, java.lang.String] matches {"int","java.lang.String"} but not
    * {"int"}. The first match wins; null when none.
    */
   public String getQueryName(String eg3Module, String ejbName,
         String methodName, String[] methodParams) {
      Element eg3Element = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", eg3Module);
      if (eg3Element == null)
         return null;
      Element ejbElement = XMLUtil.getFirstContainerNode(eg3Element, "ejb",
            "name", ejbName);
      if (ejbElement == null)
         return null;

      // get a list of query-mapping nodes where method name is same
      List queryMappingElements = XMLUtil.getContainerNodes(ejbElement,
            "query-mapping", "method-name", methodName);

      // now find out if arguments also match ? if it does, get its query name
      // else continue with next query mapping node
      Iterator iterator = queryMappingElements.iterator();
      while (iterator.hasNext()) {
         Element queryMappingElement = (Element) iterator.next();
         // found starts true, so a candidate without stored parameters matches a null or empty
         // array.
         boolean found = true;
         // test arguments
         Vector methodParamsUnder = XMLUtil.getVectorOfNodesUnder(
               queryMappingElement, "method-param");
         // only one side has parameters
         if ((methodParamsUnder == null && methodParams != null && methodParams.length != 0)
               || (methodParamsUnder != null && methodParamsUnder.size() != 0 && methodParams == null))
         {
            // Parameters on one side only means a mismatch, e.g. stored params against a null
            // array.
            found = false;
         } else if (methodParamsUnder != null && methodParams != null) {
            // both have parameters and same number
            if (methodParamsUnder.size() >= 0
                  && methodParamsUnder.size() == methodParams.length)
            {
               // now compare type of each parameter one by one
               for (int i = 0; i < methodParamsUnder.size(); i++) {
                  Element methodParamElement = (Element) methodParamsUnder
                        .elementAt(i);
                  String methodParamWebLoaded = XMLUtil.getTextFor(
                        methodParamElement, "method-param");
                  // Compares exact strings, so "String" and "java.lang.String" do not match.
                  if (!methodParamWebLoaded.equals(methodParams[i])) {
                     found = false;
                     break;
                  }
               }
            } else
               found = false;
         }

         // if found, get query name from this node
         if (found)
            return XMLUtil.getTextFor(queryMappingElement, "query-name");

      } // while loop that iterates all query-mapping nodes ends

      return null;

   }

   /**
    * Uses the same matching as getQueryName, but updates every matching query-mapping instead of
    * stopping at the first, replacing or adding query-name.
    */
   public void setQueryName(String eg3Module, String ejbName,
         String methodName, String[] methodParams, String queryName) {
      Element eg3Element = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", eg3Module);
      if (eg3Element == null)
         return;
      Element ejbElement = XMLUtil.getFirstContainerNode(eg3Element, "ejb",
            "name", ejbName);
      if (ejbElement == null)
         return;

      // get a list of query-mapping nodes where method name is same
      List queryMappingElements = XMLUtil.getContainerNodes(ejbElement,
            "query-mapping", "method-name", methodName);

      // now find out if arguments also match ? if it does, set
      // else continue with next query mapping node
      Iterator iterator = queryMappingElements.iterator();
      while (iterator.hasNext()) {
         Element queryMappingElement = (Element) iterator.next();
         boolean found = true;
         // test arguments
         Vector methodParamsUnder = XMLUtil.getVectorOfNodesUnder(
               queryMappingElement, "method-param");
         // only one side has parameters
         if ((methodParamsUnder == null && methodParams != null && methodParams.length != 0)
               || (methodParamsUnder != null && methodParamsUnder.size() != 0 && methodParams == null))
         {
            // One-sided parameters again skip this candidate, leaving its query-name untouched.
            found = false;
         } else if (methodParamsUnder != null && methodParams != null) {
            // both have parameters and same number
            if (methodParamsUnder.size() >= 0
                  && methodParamsUnder.size() == methodParams.length)
            {
               // now compare type of each parameter one by one
               for (int i = 0; i < methodParamsUnder.size(); i++) {
                  Element methodParamElement = (Element) methodParamsUnder
                        .elementAt(i);
                  String methodParamWebLoaded = XMLUtil.getTextFor(
                        methodParamElement, "method-param");
                  // The first differing position rejects the candidate; the loop does not look
                  // further.
                  if (!methodParamWebLoaded.equals(methodParams[i])) {
                     found = false;
                     break;
                  }
               }
            } else
               found = false;
         }

         // if found, set query name on this node
         if (found)
            if (XMLUtil.hasImmediateElementChildFor(queryMappingElement,
                  "query-name"))
               XMLUtil.setTextFor(queryMappingElement, "query-name", queryName);
            else
               XMLUtil.addTextNode(queryMappingElement, "query-name",
                     queryName);

      } // while loop that iterates all query-mapping nodes ends

   } // setQueryName ends

   /**
    * Appends a cmp-field with cmp-name and cmp-link to the bean's first or-map, after any existing
    * fields.
    */
   public void addCMPField(String ejbJar, String ejbName, String cmpName,
         String cmpValue) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);
      if (ejbModuleElement == null)
         return;
      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);
      if (ejbElement == null)
         return;
      Node mappingStore = XMLUtil.getFirstNodeUnder(ejbElement, "or-map");
      OrderedMap map = new OrderedMap(2);
      map.put("cmp-name", cmpName);
      map.put("cmp-link", cmpValue);
      mappingStore.appendChild(DeploymentDescriptorUtil.createNode(
            getFactory(), "cmp-field", map));
   }

   /**
    * Removes the cmp-field through its own parent node, so it is detached wherever it sits below
    * the bean.
    */
   public void removeCMPField(String ejbJar, String ejbName, String cmpName) {
      Node mappingStore = XMLUtil.getFirstContainerNode(XMLUtil
            .getFirstContainerNode(XMLUtil.getFirstContainerNode(root,
                  "ejb-module", "name", ejbJar), "ejb", "name", ejbName),
            "cmp-field", "cmp-name", cmpName);
      mappingStore.getParentNode().removeChild(mappingStore);
   }

   /**
    * Matches the web module by name (context root); returns null for an unknown module, otherwise
    * the appended resource-mapping.
    */
   protected Element addWebResourceMapping(String webArchive, String name,
         String type, String refName) {
      Node moduleNode = XMLUtil.getFirstContainerNode(root, "web-module",
            "name", webArchive);
      if (moduleNode == null)
         return null;
      OrderedMap resourceMap = new OrderedMap(3);
      resourceMap.put("resource-name", name);
      resourceMap.put("resource-type", type);
      resourceMap.put("resource-link", refName);
      Element retElement = DeploymentDescriptorUtil.createNode(
            getFactory(), "resource-mapping", resourceMap);
      moduleNode.appendChild(retElement);
      return retElement;
   }

   /**
    * Matches the web module by module-name; returns null when none matches.
    */
   protected Element addWebResourceMappingByModule(String moduleName,
         String name, String type, String refName) {
      Node moduleNode = XMLUtil.getFirstContainerNode(root, "web-module",
            "module-name", moduleName);
      if (moduleNode == null)
         return null;
      OrderedMap resourceMap = new OrderedMap(3);
      resourceMap.put("resource-name", name);
      resourceMap.put("resource-type", type);
      resourceMap.put("resource-link", refName);
      Element retElement = DeploymentDescriptorUtil.createNode(
            getFactory(), "resource-mapping", resourceMap);
      moduleNode.appendChild(retElement);
      return retElement;
   }

   /**
    * Finds the web module by name and delegates; an unknown module is ignored.
    */
   public void addWebResourceEnvRef(String webArchiveName,String refName,String refType ,String refLink)
   {
      Element moduleNode = XMLUtil.getFirstContainerNode(root, "web-module",
            "name", webArchiveName);
      if (moduleNode == null)
         return;
      addWebResourceEnvRef(moduleNode,refName,refType,refLink);
   }
   
   /**
    * Finds the web module by module-name and delegates to the element-based overload.
    */
   public void addWebResourceEnvRefByModule(String moduleName,String refName,String refType ,String refLink)
   {
      Element moduleNode = XMLUtil.getFirstContainerNode(root, "web-module",
            "module-name", moduleName);
      if (moduleNode == null)
         return;
      addWebResourceEnvRef(moduleNode,refName,refType,refLink);
   }
   
   /**
    * Builds resource-env-ref with name, type and link in that order, appends it to the given
    * module and returns it.
    */
   protected Element addWebResourceEnvRef(Element moduleNode,String refName,String refType ,String refLink)
   {
      OrderedMap envMap = new OrderedMap(3);
      envMap.put("resource-env-ref-name", refName);
      envMap.put("resource-env-ref-type", refType);
      envMap.put("resource-env-ref-link", refLink);
      Element retElement = DeploymentDescriptorUtil.createNode(
            getFactory(), "resource-env-ref", envMap);
      moduleNode.appendChild(retElement);
      return retElement;

   }
   
   /**
    * A missing reference is added with an empty type through the name-based overload, which looks
    * the module up again.
    */
   public void setWebResourceEnvRefLink(String webModule, String resName,String linkName) {
      Element moduleElement = XMLUtil.getFirstContainerNode(root,
            "web-module", "name", webModule);
      if (moduleElement == null)
         return;
      Element resourceElement = XMLUtil.getFirstContainerNode(
            moduleElement, "resource-env-ref", "resource-env-ref-name", resName);
      if (resourceElement != null) {
         if (XMLUtil.hasImmediateElementChildFor(resourceElement,
               "resource-env-ref-link"))
            XMLUtil.setTextFor(resourceElement, "resource-env-ref-link", linkName);
         else
            XMLUtil.addTextNode(resourceElement, "resource-env-ref-link", linkName);
      } else {
         addWebResourceEnvRef(webModule, resName,"" ,linkName);
      }
   }

   /**
    * Here the module element already found is passed straight to the element-based helper, with an
    * empty type.
    */
   public void setWebResourceEnvRefLinkByModule(String moduleName, String resName,
         String linkName) {
      Element moduleElement = XMLUtil.getFirstContainerNode(root,
            "web-module", "module-name", moduleName);
      if (moduleElement == null)
         return;
      Element resourceElement = XMLUtil.getFirstContainerNode(
            moduleElement, "resource-env-ref", "resource-env-ref-name", resName);
      if (resourceElement != null) {
         if (XMLUtil.hasImmediateElementChildFor(resourceElement,
               "resource-env-ref-link"))
            XMLUtil.setTextFor(resourceElement, "resource-env-ref-link", linkName);
         else
            XMLUtil.addTextNode(resourceElement, "resource-env-ref-link", linkName);
      } else {
         addWebResourceEnvRef(moduleElement, resName,"" ,linkName);
      }
   }
   
   /**
    * Replaces or adds both resource-env-ref-type and resource-env-ref-link; a missing reference is
    * created with the given type.
    */
   public void setWebResourceEnvRefLink(String webArchive, String resName,String type,
         String linkName) {
      Element moduleElement = XMLUtil.getFirstContainerNode(root,
            "web-module", "name", webArchive);
      if (moduleElement == null)
         return;
      Element resourceElement = XMLUtil.getFirstContainerNode(moduleElement,
            "resource-env-ref", "resource-env-ref-name", resName);
      if (resourceElement != null) {
         if (XMLUtil.hasImmediateElementChildFor(resourceElement,
               "resource-env-ref-type"))
            XMLUtil.setTextFor(resourceElement, "resource-env-ref-type", type);
         else
            XMLUtil.addTextNode(resourceElement, "resource-env-ref-type", type);
         if (XMLUtil.hasImmediateElementChildFor(resourceElement,
               "resource-env-ref-link"))
            XMLUtil.setTextFor(resourceElement, "resource-env-ref-link", linkName);
         else
            XMLUtil.addTextNode(resourceElement, "resource-env-ref-link", linkName);
      } else {
         addWebResourceEnvRef(moduleElement, resName, type, linkName);
      }
   }
   
   /**
    * Same as the four-argument name-based form, but the web module is matched by module-name.
    */
   public void setWebResourceEnvRefLinkByModule(String moduleName, String resName,
         String type, String linkName) {
    
      Element moduleElement = XMLUtil.getFirstContainerNode(root,
            "web-module", "module-name", moduleName);
      if (moduleElement == null)
         return;
      Element resourceElement = XMLUtil.getFirstContainerNode(moduleElement,
            "resource-env-ref", "resource-env-ref-name", resName);
      if (resourceElement != null) {
         if (XMLUtil.hasImmediateElementChildFor(resourceElement,
               "resource-env-ref-type"))
            XMLUtil.setTextFor(resourceElement, "resource-env-ref-type", type);
         else
            XMLUtil.addTextNode(resourceElement, "resource-env-ref-type", type);
         if (XMLUtil.hasImmediateElementChildFor(resourceElement,
               "resource-env-ref-link"))
            XMLUtil.setTextFor(resourceElement, "resource-env-ref-link", linkName);
         else
            XMLUtil.addTextNode(resourceElement, "resource-env-ref-link", linkName);
      } else {
         addWebResourceEnvRef(moduleElement, resName, type, linkName);
      }
   }
   
   
   /**
    * Returns the web module's resource-env-ref nodes, or an empty Vector for an unknown module.
    */
   protected List getWebResourceEnvRefMapNodes(String webArchiveName)
   {
      Element moduleElement = XMLUtil.getFirstContainerNode(root,"web-module","name",webArchiveName);
      if (moduleElement==null)
         return new Vector();
      return  XMLUtil.getVectorOfNodesUnder(moduleElement,"resource-env-ref");
   }
   
   /**
    * Returns resource-env-ref-link of the named reference; any exception yields an empty string.
    */
   public String getWebResourceEnvRefLink(String webModule, String resName) {
      Element textElement = null;

      try {

         Element moduleElement = XMLUtil.getFirstContainerNode(root,
               "web-module", "name", webModule);

         Element resourceElement = XMLUtil.getFirstContainerNode(moduleElement,
               "resource-env-ref", "resource-env-ref-name", resName);

         textElement = resourceElement;
         return XMLUtil.getTextFor(textElement,
               "resource-env-ref-link");
      } catch (Exception ex) {
         return "";
      }
   }
   
   /**
    * Removes the whole resource-env-ref matched by name when it is found.
    */
   public void removeWebResourceEnvRefLink(String webArchive, String resName) {
      Element moduleElement = XMLUtil.getFirstContainerNode(root,
            "web-module", "name", webArchive);

      Element resourceElement = XMLUtil.getFirstContainerNode(moduleElement,
            "resource-env-ref", "resource-env-ref-name", resName);

      if (resourceElement != null)
       XMLUtil.removeChild(resourceElement);
   }
   
   /**
    * Returns resource-env-ref-type of the named reference; failures yield an empty string.
    */
   public String getWebResourceEnvRefType(String webModule, String resName) {
      Element textElement = null;

      try {

         Element moduleElement = XMLUtil.getFirstContainerNode(root,
               "web-module", "name", webModule);

         Element resourceElement = XMLUtil.getFirstContainerNode(moduleElement,
               "resource-env-ref", "resource-env-ref-name", resName);


         textElement = resourceElement;
         return XMLUtil.getTextFor(textElement,
               "resource-env-ref-type");
      } catch (Exception ex) {
         return "";
      }
   }

   /*end env ref methods*/
   
   public String getJndiEjbNameMapping(String jndiName)
   {
      // Searches ejb elements from root by jndi-name and returns the name of the first one found;
      // an empty string when none match or that bean has no name node.
      String ejbName = "";
      
      List ejbs = XMLUtil.getContainerNodes(root,"ejb","jndi-name",jndiName);
      if(ejbs.size() == 0)
         return "";
    
      // Only the first match is used, even when several beans share the JNDI name.
      Node ejbJndiPairElem = (Node)(ejbs.iterator().next());
      
      Element nameElement = XMLUtil.getFirstNodeUnder(ejbJndiPairElem,"name");
      if(nameElement == null)
         return "";
      
      return XMLUtil.getTextFor(nameElement,"name");
      
   }
   
   
   /**
    * Expects at least one matching ejb: with none, next() on the empty iterator throws
    * NoSuchElementException.
    */
   public String getEjbName(String ejbFileName) {
      List ejbs = XMLUtil.getContainerNodes(root, "ejb", "name", ejbFileName);

      Node ejbElem = (Node) (ejbs.iterator().next());
      ejbElem = XMLUtil.getFirstNodeUnder(ejbElem, "name");
      return XMLUtil.getTextFor((Element) ejbElem, "name");
   }
   
   /**
    * Maps each JNDI name to the name of its ejb's parent, i.e. the ejb-module or jar name, not the
    * bean name. Any exception is logged and the map built so far is returned.
    */
   public Map getBeanJndiNameJarNameMapping() {
      Map beanJndiNameJarNameMapping = new HashMap();
      try {
         List jnMngs = getJNDINames();
         Iterator iter = jnMngs.iterator();
         while (iter.hasNext()) {
            String beanJNDIName = (String) (iter.next());
            List ejbs = XMLUtil.getContainerNodes(root, "ejb", "jndi-name",
                  beanJNDIName);
            Iterator ejbIter = ejbs.iterator();
            while (ejbIter.hasNext()) {
               Node ejbJndiPairElem = (Node) (ejbIter.next());
               Element nameElement = XMLUtil.getFirstNodeUnder(ejbJndiPairElem
                     .getParentNode(), "name");
               // When several beans share a JNDI name, the last one seen decides the jar.
               beanJndiNameJarNameMapping.put(beanJNDIName, XMLUtil
                     .getTextFor(nameElement, "name"));
            }
         }
      } catch (Exception ex) {
         Debug.debugEx(ex);
      }
      return beanJndiNameJarNameMapping;
   }

   /**
    * Collects jndi-name text under every ejb-module in document order, keeping duplicates; no
    * modules gives an empty list.
    */
   public List getJNDINames() {
      List l = new ArrayList();

      Vector vModules = XMLUtil.getVectorOfNodesUnder(root, "ejb-module");
      if (vModules == null || vModules.isEmpty())
         return l;

      for (Iterator iter = vModules.iterator(); iter.hasNext();) {
         Element ele = (Element) iter.next();
         
         Vector vJNDIMgs = XMLUtil.getVectorOfNodesUnder(ele, "jndi-name");
         
         for (Iterator iterator = vJNDIMgs.iterator(); iterator.hasNext();) {
            Element ele2 = (Element) iterator.next();
            l.add(XMLUtil.getTextFor(ele2, "jndi-name"));
         }
      }
      return l;
   }
   
   
   /**
    * Returns jndi-name of every ejb with this bean name across all modules, so beans with the same
    * name in different jars all contribute.
    */
   public List getJNDINames(String ejbName) {
      List ejbs = XMLUtil.getContainerNodes(root, "ejb", "name",ejbName);
      List jndis=new ArrayList();
      for(Iterator it = ejbs.iterator();it.hasNext();)
      {
          Element ele=(Element)it.next();
         
          jndis.add(XMLUtil.getTextFor(ele, "jndi-name"));
      }
      return jndis;
   }

   /**
    * Returns jndi-name of one bean; an empty string for an unknown module or bean.
    */
   public String getJNDIName(String ejbFileName, String ejbName) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbFileName);
      if (ejbModuleElement == null)
         return "";

      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);
      if (ejbElement == null)
         return "";
      return XMLUtil.getTextFor(ejbElement, "jndi-name");
   }
   
   /**
    * Returns local-jndi-name of one bean; an empty string for an unknown module or bean.
    */
   public String getLocalJNDIName(String ejbFileName, String ejbName) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbFileName);
      if (ejbModuleElement == null)
         return "";

      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);
      if (ejbElement == null)
         return "";
      return XMLUtil.getTextFor(ejbElement, "local-jndi-name");
   }

   /**
    * Adds jndi-name through the parent-taking createNode overload without checking for an existing
    * one; setJNDIName overwrites instead.
    */
   public void addJNDIName(String fileName, String beanName, String jndiName) {
      Element moduleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", fileName);
      if (moduleElement == null)
         return;
      Element beanElement = XMLUtil.getFirstContainerNode(moduleElement, "ejb",
            "name", beanName);
      if (beanElement == null)
         return;
      OrderedMap jndiElement = new OrderedMap(1);
      jndiElement.put("jndi-name", jndiName);
      DeploymentDescriptorUtil.createNode(getFactory(), beanElement,
            jndiElement);
   }
   
   /**
    * Adds local-jndi-name the same way as addJNDIName; addAndSetLocalJNDIName chooses between
    * adding and overwriting.
    */
   public void addLocalJNDIName(String fileName, String beanName, String jndiName) {
      Element moduleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", fileName);
      if (moduleElement == null)
         return;
      Element beanElement = XMLUtil.getFirstContainerNode(moduleElement, "ejb",
            "name", beanName);
      if (beanElement == null)
         return;
      OrderedMap jndiElement = new OrderedMap(1);
      jndiElement.put("local-jndi-name", jndiName);
      DeploymentDescriptorUtil.createNode(getFactory(), beanElement,
            jndiElement);
   }

   /**
    * Overwrites jndi-name through XMLUtil.setTextFor, with no branch for a bean that lacks the
    * tag.
    */
   public void setJNDIName(String fileName, String beanName, String jndiName) {
      Element moduleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", fileName);
      if (moduleElement == null)
         return;
      Element beanElement = XMLUtil.getFirstContainerNode(moduleElement, "ejb",
            "name", beanName);
      if (beanElement == null)
         return;
      XMLUtil.setTextFor(beanElement, "jndi-name", jndiName);
   }
   
   
   /**
    * Overwrites local-jndi-name through XMLUtil.setTextFor.
    */
   public void setLocalJNDIName(String fileName, String beanName, String jndiName) {
      Element moduleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", fileName);
      if (moduleElement == null)
         return;
      Element beanElement = XMLUtil.getFirstContainerNode(moduleElement, "ejb",
            "name", beanName);
      if (beanElement == null)
         return;
      XMLUtil.setTextFor(beanElement, "local-jndi-name", jndiName);
   }
   
   /**
    * Adds local-jndi-name when the bean has none and overwrites it otherwise; both branches repeat
    * the module and bean lookup.
    */
   public void addAndSetLocalJNDIName(String fileName, String beanName, String jndiName) 
   {
      Element moduleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", fileName);
      if (moduleElement == null)
         return;
      Element beanElement = XMLUtil.getFirstContainerNode(moduleElement, "ejb",
            "name", beanName);
      if (beanElement == null)
         return;
      
      if(XMLUtil.getFirstNodeUnder(beanElement,"local-jndi-name") == null)
         addLocalJNDIName(fileName,beanName,jndiName);
      else
         setLocalJNDIName(fileName,beanName,jndiName);
      
   }

   /**
    * Appends prim-key-class with class name and type. A field child is added only when pkType is
    * exactly "primitive", with a null field stored as empty text. A null pkType throws
    * NullPointerException at equals.
    */
   public void addPKClass(String fileName, String beanName, String pkClass,
         String pkType, String pkField) {

      Element moduleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", fileName);
      if (moduleElement == null)
         return;
      Node storeManager = XMLUtil.getFirstContainerNode(moduleElement, "ejb",
            "name", beanName);
      if (storeManager == null)
         return;

      String value = (pkField == null) ? "" : pkField;

      OrderedMap map = new OrderedMap(3);
      map.put("primary-key-class-name", pkClass);
      map.put("primary-key-class-type", pkType);
      if (pkType.equals("primitive"))
         map.put("field", value);
      storeManager.appendChild(DeploymentDescriptorUtil.createNode(
            getFactory(), "prim-key-class", map));
   } // addPKClass ends

   /**
    * Returns primary-key-class-name from the first prim-key-class; an empty string for any missing
    * step.
    */
   public String getPKClassName(String fileName, String beanName) {
      Element moduleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", fileName);
      if (moduleElement == null)
         return "";
      Element beanElement = XMLUtil.getFirstContainerNode(moduleElement, "ejb",
            "name", beanName);
      if (beanElement == null)
         return "";
      Element primKeyClassElement = XMLUtil.getFirstNodeUnder(beanElement,
            "prim-key-class");
      if (primKeyClassElement == null)
         return "";
      return XMLUtil.getTextFor(primKeyClassElement, "primary-key-class-name");
   }

   /**
    * Returns primary-key-class-type from the first prim-key-class; an empty string for any missing
    * step.
    */
   public String getPKClassType(String fileName, String beanName) {
      Element moduleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", fileName);
      if (moduleElement == null)
         return "";
      Element beanElement = XMLUtil.getFirstContainerNode(moduleElement, "ejb",
            "name", beanName);
      if (beanElement == null)
         return "";
      Element primKeyClassElement = XMLUtil.getFirstNodeUnder(beanElement,
            "prim-key-class");
      if (primKeyClassElement == null)
         return "";
      return XMLUtil.getTextFor(primKeyClassElement, "primary-key-class-type");
   }

   /**
    * Returns the field text of prim-key-class; an empty string for any missing step.
    */
   public String getPKFieldName(String fileName, String beanName) {
      Element moduleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", fileName);
      if (moduleElement == null)
         return "";
      Element beanElement = XMLUtil.getFirstContainerNode(moduleElement, "ejb",
            "name", beanName);
      if (beanElement == null)
         return "";
      Element primKeyClassElement = XMLUtil.getFirstNodeUnder(beanElement,
            "prim-key-class");
      if (primKeyClassElement == null)
         return "";
      return XMLUtil.getTextFor(primKeyClassElement, "field");

   }

   /**
    * Only updates an existing prim-key-class. For type "compound" any field child is removed and
    * the field argument is ignored; any other type writes field.
    */
   public void setPKClass(String fileName, String beanName, String className,
         String type, String field) {
      Element moduleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", fileName);
      if (moduleElement == null)
         return;
      Element beanElement = XMLUtil.getFirstContainerNode(moduleElement, "ejb",
            "name", beanName);
      if (beanElement == null)
         return;
      Element primKeyClassElement = XMLUtil.getFirstNodeUnder(beanElement,
            "prim-key-class");
      if (primKeyClassElement == null)
         return;
      setTextOrCreateWithText(primKeyClassElement, "primary-key-class-name",
            className);
      setTextOrCreateWithText(primKeyClassElement, "primary-key-class-type",
            type);
      if (type.equals("compound")) {
         Element fEle = XMLUtil.getFirstNodeUnder(primKeyClassElement, "field");
         if(fEle!=null)
            XMLUtil.removeChild(fEle);
         return;
      }

      setTextOrCreateWithText(primKeyClassElement, "field", field);
   }

   /**
    * Replaces the text of the first textElementName found under oldElement, or appends a new one
    * when none exists.
    */
   private void setTextOrCreateWithText(Element oldElement,
         String textElementName, String value) {
      Element nameElement = XMLUtil
            .getFirstNodeUnder(oldElement, textElementName);
      if (nameElement == null) // tag missing, add it
         XMLUtil.addTextNode(oldElement, textElementName, value);
      else
         XMLUtil.setTextFor(nameElement, textElementName, value);
   }

   /**
    * A bean counts as CMP exactly when it has a prim-key-class node; any exception during the walk
    * answers false.
    */
   public boolean isCMP(String jarName, String ejbName) {
      try {
         Element moduleEle = XMLUtil.getFirstContainerNode(root,
               "ejb-module", "name", jarName);
         Element beanEle = XMLUtil.getFirstContainerNode(moduleEle, "ejb",
               "name", ejbName);
         Element e = XMLUtil.getFirstNodeUnder(beanEle, "prim-key-class");

         if (e != null)
            return true;

      } catch (Exception ex) {
      } // No problem if prim-key-class are unavailable
      return false;
   } // isCMP

   /**
    * A bean counts as stateful exactly when it has a session-timeout node, which setSessionTimeout
    * creates on demand.
    */
   public boolean isStateful(String jarName, String ejbName) {
      try {
         Element moduleEle = XMLUtil.getFirstContainerNode(root,
               "ejb-module", "name", jarName);
         Element beanEle = XMLUtil.getFirstContainerNode(moduleEle, "ejb",
               "name", ejbName);
         Element e = XMLUtil.getFirstNodeUnder(beanEle, "session-timeout");

         if (e != null)
            return true;

      } catch (Exception ex) {
      } // No problem if session-timeout are unavailable
      return false;
   } // end isStateful

   /**
    * Collects the name (context root) of each web-module in document order.
    */
   public List getContextRoots() {
      List contxtRoots = new Vector();

      List webModules = XMLUtil.getVectorOfNodesUnder(root, "web-module");

      Iterator iter = webModules.iterator();
      while (iter.hasNext()) {
         Element ele = (Element) iter.next();
         String cn = XMLUtil.getTextFor(ele, "name");
         contxtRoots.add(cn);
      }
      return contxtRoots;
   }

   /**
    * Context root of the first web-module; an empty string for a null root or when there is no
    * module.
    */
   protected String getWebModuleContextRoot() {
      if (root == null)
         return "";

      Element wEle = XMLUtil.getFirstNodeUnder(root, "web-module");
      if (wEle != null)
         return XMLUtil.getTextFor(wEle, "name");
      return "";
   }

   /**
    * Parses trimmed deployment-type text: " 1 " gives 1, "abc" or a blank or missing value gives
    * PESSIMISTIC_DEP, which is 0.
    */
   public int getTypeOfDeployment() {
      String val = XMLUtil.getTextFor(root, "deployment-type");

      if (val != null && !val.trim().equals("")) {
         try {
            return new Integer(val.trim()).intValue();
         } catch (NumberFormatException ex) {
            return PESSIMISTIC_DEP;
         }
      } else
         return PESSIMISTIC_DEP;
   } // getTypeOfDeployment

   /**
    * Returns cmr-field nodes from the bean's first or-map.
    */
   protected List getCMRFieldNodes(String fileName, String beanName) {
      return XMLUtil.getVectorOfNodesUnder(
            getORMappings(fileName, beanName), "cmr-field");
   } // getCMRFieldNodes

   /**
    * Maps cmr-name to cmr-link for each cmr-field whose do text is not a case-insensitive "true";
    * an empty or missing do therefore keeps the field.
    */
   public Map getCMRLinksForEJB(String fileName, String beanName) {
      Vector nodeList = (Vector) getCMRFieldNodes(fileName, beanName);
      HashMap links = new HashMap();

      for (int i = 0; i < nodeList.size(); i++) {
         Element nodeElement = (Element) nodeList.get(i);
         String cmrFName = XMLUtil.getTextFor(nodeElement, "cmr-name");
         String cmrLink = XMLUtil.getTextFor(nodeElement, "cmr-link");
         String doFlag = XMLUtil.getTextFor(nodeElement, "do");
         boolean doFlagVal = new Boolean(doFlag).booleanValue();

         if (doFlagVal == false)
            links.put(cmrFName, cmrLink);
      } // End for
      return links;
   } // getCMRLinksForEJB ends

   /**
    * Collects cmr-name of each cmr-field whose cascade-delete is "true" in any case; any other
    * text leaves it out.
    */
   public HashSet getCascadeDeleteForEJB(String fileName, String beanName) {
      Vector nodeList = (Vector) getCMRFieldNodes(fileName, beanName);
      HashSet cDeletes = new HashSet();

      for (int i = 0; i < nodeList.size(); i++) {
         Element nodeElement = (Element) nodeList.get(i);
         String cmrFName = XMLUtil.getTextFor(nodeElement, "cmr-name");
         String cDelete = XMLUtil.getTextFor(nodeElement, "cascade-delete");
         boolean cDeleteVal = new Boolean(cDelete).booleanValue();

         if (cDeleteVal == true) {
            cDeletes.add(cmrFName);
         }
      }
      return cDeletes;
   } // getCascadeDeleteForEJB

   /**
    * Returns vhost-name text, or null when reading it throws.
    */
   public String getVirtualHost() {
      try {
         return XMLUtil.getTextFor(root, "vhost-name");
      } catch (Exception ex) {
         return null;
      }
   }

   /**
    * A null realm skips realm-name; otherwise it is appended even when one already exists. The new
    * web-module gets only a name (context root) and no module-name.
    */
   public void addWebModuleData(String realmName, String contextRoot) {
      if (realmName != null)
         XMLUtil.addTextNode(root, "realm-name", realmName);

      Element newWebModule = XMLUtil.createNode(root, "web-module");
      XMLUtil.addTextNode(newWebModule, "name", contextRoot);

      root.appendChild(newWebModule);

   } // addWebModuleData ends

   /**
    * Returns every ejb-module node under root.
    */
   protected List getEjbModules() {
      return XMLUtil.getVectorOfNodesUnder(root, "ejb-module");
   }

   /**
    * Returns every web-module node under root.
    */
   protected List getWebModules() {
      return XMLUtil.getVectorOfNodesUnder(root, "web-module");
   }

   /**
    * Wraps each connector-module name in a new ConnectorConfigModule built over root.
    */
   protected List getConnectorConfigModules() {
      AbstractList nodes = XMLUtil.getVectorOfNodesUnder(root,
            "connector-module");
      List modules = new LinkedList();
      Iterator iterator = null;

      iterator = nodes.iterator();
      while (iterator.hasNext()) {
         Element element = (Element) iterator.next();
         String dispName = XMLUtil.getTextFor(element, "name");
         modules.add(new ConnectorConfigModule(root, dispName));
      }
      return modules;
   }

   /**
    * Returns null when no connector-module has this name; otherwise a fresh wrapper on every call.
    */
   protected ConnectorConfigModule getConnectorConfigModule(String adapterName) {
      Element moduleElement = XMLUtil.getFirstContainerNode(root,
            "connector-module", "name", adapterName);
      if (moduleElement == null)
         return null;

      return new ConnectorConfigModule(root, adapterName);
   }

   /**
    * Returns the existing connector root element when the adapter is already present, so repeated
    * calls do not add duplicates.
    */
   protected Element addConnectorConfigModule(String adapterName) {
      if (getConnectorConfigModule(adapterName) != null)
         return getConnectorConfigModule(adapterName)
               .getConnectorRootElement();

      OrderedMap map = new OrderedMap(1);
      map.put("name", adapterName);
      Element moduleEle = DeploymentDescriptorUtil.createNode(getFactory(),
            "connector-module", map);

      root.appendChild(moduleEle);
      return moduleEle;
   }

   protected void addConnectorConfigModule(ConnectorConfigModule ccm) {
      // Works on the document element of the factory's document.
      Node moduleEle = getFactory().getDocumentElement();
      String adapterName = ccm.getAdapterName();

      // An existing connector-module with the same adapter name is removed first, so the wrapper's
      // element replaces it.
      if (getConnectorConfigModule(adapterName) != null) {
         Element oldElement = XMLUtil.getFirstContainerNode(moduleEle,
               "connector-module", "name", adapterName);
         if (oldElement != null)
            moduleEle.removeChild(oldElement);
      }
      Element connectorElement = ccm.getConnectorRootElement();
      // Writes the adapter name into the element before it is attached.
      XMLUtil.createTextNode(connectorElement, "name", adapterName);
      moduleEle.appendChild(connectorElement);
   } // addConnectorConfigModule

   /**
    * Reads min-pool-size from the first server-session under the bean; when there is none, get(0)
    * throws and an empty string is returned.
    */
   public String getSSPMinPoolSize(String ejbJar, String ejbName) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);
      if (ejbModuleElement == null)
         return "";

      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);
      if (ejbElement == null)
         return "";

      try {
         return XMLUtil.getTextFor((Element) (XMLUtil
               .getVectorOfNodesUnder(ejbElement, "server-session")).get(0),
               "min-pool-size");
      } catch (Exception ex) {
         return "";
      }
   }

   /**
    * Reads max-pool-size from the first server-session; any exception gives an empty string.
    */
   public String getSSPMaxPoolSize(String ejbJar, String ejbName) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);
      if (ejbModuleElement == null)
         return "";

      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);
      if (ejbElement == null)
         return "";
      try {
         return XMLUtil.getTextFor((Element) ((XMLUtil
               .getVectorOfNodesUnder(ejbElement, "server-session")).get(0)),
               "max-pool-size");
      } catch (Exception ex) {
         return "";
      }
   }

   /**
    * Reads the bean-level min-pool-size, unlike getSSPMinPoolSize, which reads inside
    * server-session.
    */
   public String getBeanMinPoolSize(String ejbJar, String ejbName) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);
      if (ejbModuleElement == null)
         return "";

      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);
      if (ejbElement == null)
         return "";

      return XMLUtil.getTextFor(ejbElement, "min-pool-size");

   }

   /**
    * Reads the bean-level max-pool-size, the same value getMaxPoolSize returns.
    */
   public String getBeanMaxPoolSize(String ejbJar, String ejbName) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);
      if (ejbModuleElement == null)
         return "";

      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);
      if (ejbElement == null)
         return "";

      return XMLUtil.getTextFor(ejbElement, "max-pool-size");
   }

   /**
    * Reads max-messages from the first server-session, the value addMDBDestinationNode sets to 35.
    */
   public String getMaxMessages(String ejbJar, String ejbName) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);
      if (ejbModuleElement == null)
         return "";

      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);
      if (ejbElement == null)
         return "";

      try {
         return XMLUtil.getTextFor((Element) ((XMLUtil
               .getVectorOfNodesUnder(ejbElement, "server-session")).get(0)),
               "max-messages");
      } catch (Exception ex) {
         return "";
      }
   }

   /**
    * Reads min-pool-size inside the first thread-pool; when there is none, an empty string is
    * returned.
    */
   public String getThreadMinPoolSize(String ejbJar, String ejbName) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);
      if (ejbModuleElement == null)
         return "";

      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);
      if (ejbElement == null)
         return "";
      try {
         return XMLUtil.getTextFor((Element) ((XMLUtil
               .getVectorOfNodesUnder(ejbElement, "thread-pool")).get(0)),
               "min-pool-size");
      } catch (Exception ex) {
         return "";
      }
   }

   /**
    * Reads max-pool-size inside the first thread-pool; any exception gives an empty string.
    */
   public String getThreadMaxPoolSize(String ejbJar, String ejbName) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);
      if (ejbModuleElement == null)
         return "";

      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);
      if (ejbElement == null)
         return "";

      try {
         return XMLUtil.getTextFor((Element) (XMLUtil
               .getVectorOfNodesUnder(ejbElement, "thread-pool").get(0)),
               "max-pool-size");
      } catch (Exception ex) {
         return "";
      }
   }

   /**
    * The text after the first '#': "jms1#QueueCF" gives "QueueCF". Without '#', indexOf is -1, so
    * substring(0) returns the whole string.
    */
   public String getConnectionFactoryNameInJMSServerNameSpace(String ejbJar,
         String ejbName) {
      String nameInJMSServer = getConnectionFactory(ejbJar, ejbName);
      return nameInJMSServer.substring(nameInJMSServer.indexOf("#") + 1);
   }

   /**
    * The text before the first '#': "jms1#QueueCF" gives "jms1", and a value without '#' gives an
    * empty string.
    */
   public String getJMSServerName(String ejbJar, String ejbName) {
      String nameInJMSServer = getConnectionFactory(ejbJar, ejbName);
      int index = nameInJMSServer.indexOf("#");
      if (index < 0)
         return "";
      return nameInJMSServer.substring(0, index);
   }

   /**
    * Reads conn-factory through the bean element itself, while getMDBConnectionFactory starts from
    * destination-mapping.
    */
   public String getConnectionFactory(String ejbJar, String ejbName) {
      Element ejbModuleElement = XMLUtil.getFirstContainerNode(root,
            "ejb-module", "name", ejbJar);
      if (ejbModuleElement == null)
         return "";

      Element ejbElement = XMLUtil.getFirstContainerNode(ejbModuleElement,
            "ejb", "name", ejbName);
      if (ejbElement == null)
         return "";

      return XMLUtil.getTextFor(ejbElement, "conn-factory");
   }

   /**
    * Defaults to true when auto-start is absent; when it is present, only a case-insensitive
    * "true" gives true.
    */
   public boolean getAutoStart() {
      if (XMLUtil.getFirstNodeUnder(root, "auto-start") == null)
         return true;
      String val = XMLUtil.getTextFor(root, "auto-start");
      return new Boolean(val).booleanValue();
   } // getAutoStart

   /**
    * Writes "TRUE" or "FALSE". A missing tag is first created and then overwritten with the
    * requested value.
    */
   public void setAutoStart(boolean b) {
      String val = "";
      if (b)
         val = "TRUE";
      else
         val = "FALSE";

      if (XMLUtil.getFirstNodeUnder(root, "auto-start") == null)
         XMLUtil.addTextNode(root, "auto-start", "FALSE");
      XMLUtil.setTextFor(root, "auto-start", val);
   } // setAutoStart

   /**
    * Null when client-jar-path is absent, otherwise its text.
    */
   public String getApplicationClientJarPath() {
      if (XMLUtil.getFirstNodeUnder(root, "client-jar-path") != null)
         return XMLUtil.getTextFor(root, "client-jar-path");
      return null;
   }

   /**
    * Creates client-jar-path when missing and then writes the path in both cases.
    */
   public void setApplicationClientJarPath(String clientJarPath) {
      if (XMLUtil.getFirstNodeUnder(root, "client-jar-path") == null)
         XMLUtil.addTextNode(root, "client-jar-path", clientJarPath);
      XMLUtil.setTextFor(root, "client-jar-path", clientJarPath);
   } // setApplicationClientJarPath

   /**
    * True only when prefer-deployed-classes exists and its for attribute is exactly "application";
    * a missing attribute defaults to empty and gives false.
    */
   public boolean preferLocalClassesForApplication(){
      Element preferDeployedClassesElement = XMLUtil.getFirstNodeUnder(root, "prefer-deployed-classes");
      if(preferDeployedClassesElement != null)
      {
         return "application".equals(XMLUtil.getAttributesForNode(preferDeployedClassesElement).getProperty("for",""));
      }
      return false;
   }
   
   /**
    * Same check as preferLocalClassesForApplication, but the attribute must equal "web-module";
    * the two can never both be true.
    */
   public boolean preferLocalClassesForWebModules(){
      Element preferDeployedClassesElement = XMLUtil.getFirstNodeUnder(root, "prefer-deployed-classes");
      if(preferDeployedClassesElement != null)
      {
         return "web-module".equals(XMLUtil.getAttributesForNode(preferDeployedClassesElement).getProperty("for",""));
      }
      return false;
   }
  
   /**
    * Any text other than a case-insensitive "true", including empty, gives false; the Boolean is
    * unboxed on return.
    */
   public boolean useSingleClassloaderForApp(){
      String value = XMLUtil.getTextFor(root, "use-single-classloader-for-app");
      return new Boolean(value);
   }


   /**
    * Null for blank text, so "" and "  " both mean unset; any other text is returned untrimmed.
    */
   public String getEnableProxies() {
      String text = XMLUtil.getTextFor(root, "enable-proxies");
      //check if tag is there with empty text
      if (!text.trim().equals(""))//Yes it is there
         return text;
      else
         return null;

   }

   /**
    * Replaces enable-proxies when it is a direct child of root; otherwise builds it through
    * createNode with root as parent, storing null as empty text.
    */
   public void setEnableProxies(final String enable) {
      if (XMLUtil.hasImmediateElementChildFor(root,"enable-proxies"))
         XMLUtil.setTextFor(root, "enable-proxies", enable);
      else {
         String value  = (enable == null)?"":enable;
         OrderedMap map = new OrderedMap(1);
         map.put("enable-proxies", value);
         DeploymentDescriptorUtil.createNode(getFactory(), root, map);
      }
   }

   /**
    * Created on first use over root's owner document and cached, so all nodes this class builds
    * belong to that document.
    */
   protected XMLUtil getFactory() {
      if (factory == null) {
         factory = new XMLUtil((XmlDocument) root.getOwnerDocument());
      }
      
      return factory;
   } // getFactory

   /**
    * Walks every ejb of every ejb-module and removes its direct prim-key-class child; nothing
    * happens when there are no modules.
    */
   public void removeRedundantTagsUpdateTo30() {
      Vector modules = XMLUtil.getVectorOfNodesUnder(root, "ejb-module");
      if (modules == null || modules.isEmpty())
         return;

      for (int i = 0, size = modules.size(); i < size; i++) {
         Element ejbMEle = (Element) modules.get(i);
         Vector vBeanElements = XMLUtil.getVectorOfNodesUnder(
               ejbMEle, "ejb");
         int count = vBeanElements.size();
         for (int j = 0; j < count; j++) {
            Element eleEjb = (Element) vBeanElements.get(j);
            if ((XMLUtil.hasImmediateElementChildFor(eleEjb, "prim-key-class"))) {
               Element primKeyEle=XMLUtil.getImmediateChild(eleEjb, "prim-key-class");
               // Only the child returned by getImmediateChild is removed, one per bean per call.
               eleEjb.removeChild(primKeyEle);
               
            }
         }
      }
   }
   /**
    * Builds a text element with createTextNode and appends it; the per-bean setters use it for
    * tags the bean lacks.
    */
   private void addNode(Element parent, String nodeName, String value) {
      Element e = XMLUtil.createTextNode(parent, nodeName, value);
      parent.appendChild(e);
   }

   
   /**
    * Manual check: loads the descriptor named by args[0], prints its system id and root, sets
    * is-hierarchical for one bean of a sample jar, and writes the document back over the same
    * file.
    */
   public static void main(String[] args) throws Exception{
      XmlDocument xmlDoc = J2eeXMLDocumentGenerator.getXMLDocument(new File(args[0]),true);
      System.out.println("xmlDocument.getSystemId() = "+xmlDoc.getSystemId());
      System.out.println("xml = "+xmlDoc.getDocumentElement());
      DefaultDeployModule def = new DefaultDeployModule(xmlDoc.getDocumentElement());
      System.out.println("isHierarchical:"+def.isHierarchical("MDBPriorityEJB.jar", "TopicS"));
      def.setHierarchical("MDBPriorityEJB.jar", "TopicS",true);
      System.out.println("isHierarchicalafter :"+def.isHierarchical("MDBPriorityEJB.jar", "TopicS"));
      // Writing back through the factory also saves any upgrade the constructor made to an
      // unversioned file.
      def.getFactory().writeDocumentToFile(args[0]);
   }

}
