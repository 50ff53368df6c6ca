/*
 * Reads the resourceadapter element of an ra.xml into data objects. These are its class name and
 * own config properties, the outbound connection definitions with their transaction and
 * reauthentication settings, the inbound message listeners with their activation specs, and the
 * admin objects. The constructor looks up the outbound and inbound children once, and the getters
 * read from those cached elements, building new lists on each call. The connection-definition and
 * message-listener getters return an empty list when their cached child is missing.
 */
package com.melnotec.util.j2ee.xml;

import com.melnotec.util.reflect.JavaBeanProperty;
import com.melnotec.util.xml.XMLUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class ResourceAdapter15Data implements ResourceAdapterTagNames {
    // xml parse tree for the resourceadapter tag inside ra.xml
    private Element raData = null;
    // parse tree for the outbound-resourceadapter child node in raData
    private Element outboundRaData = null;
    // parse tree for the inbound-resourceadapter child node raData
    private Element inboundRaData = null;

    /**
     * Both lookups run only here, so children added to or removed from the tree after construction
     * are not seen by the getters that use these fields.
     */
    public ResourceAdapter15Data(final Element raData) {
        this.raData = raData;
        this.outboundRaData = XMLUtil.getFirstNodeUnder(this.raData, "outbound-resourceadapter");        
        this.inboundRaData = XMLUtil.getFirstNodeUnder(this.raData, "inbound-resourceadapter");                
    }
    
    public String getResourceAdapterClassName() {
        return XMLUtil.getTextFor(raData,"resourceadapter-class");
    }

    /**
     * Uses getVectorOfImmediateChildNodes where the other getters use getVectorOfNodesUnder. Each
     * node becomes one XMLJavaBeanProperty from its name, type and value texts, in list order, and
     * no nodes give a zero-length array.
     */
    public JavaBeanProperty[] getConfigPropertyData() {
        final List configPropertyNodes = 
               XMLUtil.getVectorOfImmediateChildNodes(raData,"config-property");
        final List list = new ArrayList();

        JavaBeanProperty pd = null;
        for (Iterator it = configPropertyNodes.iterator(); it.hasNext();) {
            final Element configPropertyNode = (Element) it.next();
            pd = new XMLJavaBeanProperty(XMLUtil.getTextFor(configPropertyNode,"config-property-name"),
                                         XMLUtil.getTextFor(configPropertyNode,"config-property-type"),
                                         XMLUtil.getTextFor(configPropertyNode,"config-property-value"));
            list.add(pd);
        }
        return (JavaBeanProperty[]) list.toArray(new JavaBeanProperty[0]);            
    }
    
    public String getTransactionSupportType() {
        return XMLUtil.getTextFor(this.outboundRaData, "transaction-support");
    }
    
    public boolean isReauthenticationSupported() {
        // new Boolean(String) is true only for "true" in any letter case. So "TRUE" gives true,
        // while "yes", an empty text or null all give false.
        return new Boolean(XMLUtil.getTextFor(this.outboundRaData,"reauthentication-support")).booleanValue();
    }

    /**
     * Each connection-definition under the outbound element becomes one
     * RAConnectionDefinitionData, built in list order from five class or interface texts and the
     * node's bean properties.
     */
    public List getConnectionDefinitionData() {
        final List list = new ArrayList();
        if (outboundRaData != null) {
            final List connectionDefnNodes = 
                       XMLUtil.getVectorOfNodesUnder(this.outboundRaData,"connection-definition");
            RAConnectionDefinitionData rcdd = null;
            for (Iterator it = connectionDefnNodes.iterator(); it.hasNext();) {
                final Element connectionDefnNode = (Element) it.next();
                rcdd = new RAConnectionDefinitionData
                    (XMLUtil.getTextFor(connectionDefnNode, "managedconnectionfactory-class"),
                     XMLUtil.getTextFor(connectionDefnNode, "connection-interface"),
                     XMLUtil.getTextFor(connectionDefnNode, "connection-impl-class"),
                     XMLUtil.getTextFor(connectionDefnNode, "connectionfactory-interface"),
                     XMLUtil.getTextFor(connectionDefnNode, "connectionfactory-impl-class"),
                     XMLJavaBeanUtil.getJavaBeanProperties(connectionDefnNode));
                list.add(rcdd);
            }
            return list;
        }
        return list;
    }

    /**
     * Follows inbound-resourceadapter, then its first messageadapter, then each messagelistener
     * and its first activationspec. Each listener gives one EndpointConfiguration holding the
     * listener type, the activationspec-class, the required property names and the bean
     * properties. A missing inbound element or messageadapter gives an empty list.
     */
    public List getMessageListenerData() {
        final List list = new ArrayList();
        if (inboundRaData != null) {
            final Element messageAdapterNode = 
                ((Element) XMLUtil.getFirstNodeUnder(inboundRaData, 
                                                     "messageadapter"));        
                if (messageAdapterNode != null) {
                    final List messageListeners = 
                           XMLUtil.getVectorOfNodesUnder(messageAdapterNode,"messagelistener");
			EndpointConfiguration rmld = null;
                    for (final ListIterator it = messageListeners.listIterator(); it.hasNext();) {
                        final Element messageListenerNode = (Element) it.next();
                        final Element activationSpec = 
                            XMLUtil.getFirstNodeUnder(messageListenerNode, "activationspec");
                        final List requiredPropertyNodes = 
                            XMLUtil.getVectorOfNodesUnder(activationSpec, 
                                                          "required-config-property");
				  // The array is sized to the node count and i fills it in list order, so three
				  // required-config-property nodes naming a, b and c give [a, b, c].
				  final String[] required = new String[requiredPropertyNodes.size()];
			  int i = 0;
                        for (final Iterator it1 = requiredPropertyNodes.iterator(); it1.hasNext();) {
                            final Element requiredPropertyNode = (Element) it1.next();
				required[i++] = 
				    XMLUtil.getTextFor(requiredPropertyNode,
						       "config-property-name");
                        }
                        rmld = new EndpointConfiguration
                            (XMLUtil.getTextFor(messageListenerNode,
                                                "messagelistener-type"),
                             XMLUtil.getTextFor(activationSpec,
                                                "activationspec-class"),
                             required,
                             XMLJavaBeanUtil.getJavaBeanProperties(activationSpec));
			  list.add(rmld);
                    }
                    return list;
                }                
        }        
        return list;
    }
    
    /**
     * Searches from raData itself rather than from the inbound or outbound child. Each adminobject
     * node yields one AdminObjectData with its interface, class and bean properties.
     */
    public List getAdminObjectData() {
        final List list = new ArrayList();
        final List adminObjNodes = 
               XMLUtil.getVectorOfNodesUnder(this.raData, "adminobject");
        for (final ListIterator it = adminObjNodes.listIterator(); it.hasNext();) {
            final Element adminObjNode = (Element) it.next();
            final AdminObjectData aod = 
                new AdminObjectData(XMLUtil.getTextFor(adminObjNode, 
                                                       "adminobject-interface"),
                                    XMLUtil.getTextFor(adminObjNode, 
                                                       "adminobject-class"),
                                    XMLJavaBeanUtil.getJavaBeanProperties(adminObjNode));
            list.add(aod);
        }
        return list;
    }    
    
    /**
     * Command-line check that parses the file named by args[0], takes its first resourceadapter
     * node and prints each getter's result. With no arguments it prints a message and exits with
     * status 1.
     */
    public static void main(final String[] args) throws IOException, SAXException {
        if (args.length == 0) {
            System.out.println("Idiot!!!!");
            System.exit(1);
        }
        System.out.println("Building...");
        final Element resourceAdapterNode = XMLUtil.getFirstNodeUnder(J2eeXMLDocumentGenerator.getXMLDocument(args[0]).
                                                                  getDocumentElement(), 
                                                                  "resourceadapter");
        final ResourceAdapter15Data data = new ResourceAdapter15Data(resourceAdapterNode);
        System.out.println("data.getResourceAdapterClassName() = " + data.getResourceAdapterClassName());
        System.out.println("data.getTransactionSupportType() = " + data.getTransactionSupportType());
        System.out.println("data.isReauthenticationSupported() = " + data.isReauthenticationSupported());
        final JavaBeanProperty[] properties = data.getConfigPropertyData();
        System.out.println("Properties - global");
        System.out.println("property = " + Arrays.asList(properties));
        
        RAConnectionDefinitionData rcdd = null;
        final List rcdds = data.getConnectionDefinitionData();
        System.out.println("CD Data");
        for (Iterator it = rcdds.iterator();it.hasNext();) {
            rcdd = (RAConnectionDefinitionData) it.next();
            System.out.println("definitionData = " + rcdd);
        }

 	EndpointConfiguration rmlda = null;
        final List rmlds = data.getMessageListenerData();
        System.out.println("ML Data");
        for (final Iterator it = rmlds.iterator();it.hasNext();) {
            rmlda = (EndpointConfiguration) it.next();
            System.out.println("listenerData = " + rmlda);
        }
        System.out.println("Done ra!!!");
    }
    
}
