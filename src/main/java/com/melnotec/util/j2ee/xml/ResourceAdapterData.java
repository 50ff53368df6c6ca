package com.melnotec.util.j2ee.xml;

import com.melnotec.util.xml.XMLUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * This is a convenience class that reads portions of the XML file that represents
 *  <em>deployment descriptor</em> under node &ltresourceadapter&gt in resource 
 *  adapter's <em>deployment descriptor</em> (ra.xml).<br />
 * Provides methods to retrieve data <em>under certain elements only</em> (not 
 *  either &ltresourceadapter&gt element or the whole ra.xml).<br />
 * The elements whose data can be retrieved via this convenience class are:
 * <ul>
 *  <li>&ltmanagedconnectionfactory-class&gt
 *  <li>&ltconnectionfactory-interface&gt
 *  <li>&ltconnectionfactory-impl-class&gt
 *  <li>&ltconnection-interface&gt
 *  <li>&ltconnection-impl-class&gt
 *  <li>&lttransaction-support&gt
 *  <li>&ltconfig-property&gt
 *  <li>&ltauthentication-mechanism-type&gt
 *  <li>&ltcredential-interface&gt
 *  <li>&ltreauthentication-support&gt
 * </ul>
*/
public class ResourceAdapterData implements ResourceAdapterTagNames
{
   /**
    * All lookups are made relative to this element, so passing a node other than <resourceadapter>
    * changes which elements are found.
    */
   private Element raData = null;
   
   /**
    * Sets the element <code>raData</code> to node &ltresourceadapter&gt in
    *  resource adapter's <em>deployment descriptor</em> (ra.xml)
    *  
    * @param raData Represents node &ltresourceadapter&gt in resource adapter's 
    *              <em>deployment descriptor</em> (ra.xml)
    */   	
   public ResourceAdapterData(Element raData)
   {
   	  // The reference is stored without a null check, so a null element reaches every XMLUtil
   	  // call.
   	  this.raData = raData;
   }

   /** Returns ManagedConnectionFactory implementation Class Name. */ 	
   public String getManagedConnectionFactoryClassName()
   {      
      return XMLUtil.getTextFor(raData, MANAGED_CONNECTIONFACTORY_CLASS);
   }

   /** Returns Connection Factory interface Name. */ 
   public String getConnectionFactoryInterfaceName()
   {     	
      return XMLUtil.getTextFor(raData, CONNECTIONFACTORY_INTERFACE);
   }

   /** Returns Connection Factory implementation Class Name. */ 
   public String getConnectionFactoryImplClassName()
   {     	
      return XMLUtil.getTextFor(raData, CONNECTIONFACTORY_IMPL_CLASS);
   }

   /** Returns Connection interface Name. */ 
   public String getConnectionInterfaceName()
   {     	
      return XMLUtil.getTextFor(raData, CONNECTION_INTERFACE);
   }

   /** Returns Connection implementation Class Name. */ 
   public String getConnectionImplClassName()
   {     	
      return XMLUtil.getTextFor(raData, CONNECTION_IMPL_CLASS);
   }

   /** Returns Transaction Support Type. */ 
   public String getTransactionSupportType()
   {     	
      return XMLUtil.getTextFor(raData, TRANSACTION_SUPPORT);
   }

   /** Returns List of all Config Properties. (List of ConnectorConfigProperty objects).*/	      
   public List getConfigPropertyData()
   {
      List list = new ArrayList();
	  // One ConnectorConfigProperty is built for each <config-property> element found, in the
	  // order returned. If none are found, the result is an empty list.
	  Vector configPropNodesVector = XMLUtil.getVectorOfNodesUnder(raData, CONFIG_PROPERTY);
      				
	  for(int i = 0; i < configPropNodesVector.size(); i++)
	  {
	   	 // Name, type and value are each read from the children of the same element. A missing
	   	 // child yields whatever getTextFor returns for it.
	   	 String name = getConfigPropertyName((Element) configPropNodesVector.get(i));
	   	 String type = getConfigPropertyType((Element) configPropNodesVector.get(i));
	   	 String value = getConfigPropertyValue((Element) configPropNodesVector.get(i));
	   	 list.add(new ConnectorConfigProperty(name, type, value));
	   }			     
	   return list;		      	   
   }

   /** Returns the name of the given config-property element. */
   private String getConfigPropertyName(Element config)
   {     	
	 return XMLUtil.getTextFor(config, CONFIG_PROPERTY_NAME);
   }
   
   /** Returns the type of the given config-property element. */	  
   private String getConfigPropertyType(Element config)
   {     	
	 return XMLUtil.getTextFor(config, CONFIG_PROPERTY_TYPE);
   }
   
   /** Returns the value of the given config-property element. */	  
   private String getConfigPropertyValue(Element config)
   {     	
      return XMLUtil.getTextFor(config, CONFIG_PROPERTY_VALUE);
   }

   /** Returns Authentication Mechanism Types. */      
   public String getAuthMechanismTypes()
   {
      // Only the first <authentication-mechanism> is read and any further ones are ignored. With
      // none present the result is "" and raData itself is not searched.
      Element authenticationNode = XMLUtil.getFirstNodeUnder(raData, AUTHENTICATION_MECHANISM);
      if (authenticationNode != null)
         return XMLUtil.getTextFor(authenticationNode, AUTHENTICATION_MECHANISM_TYPE);
      else
         return "";         
   }
	      
   /** Returns CredentialInterface Name. */
   public String getCredentialInterfaceName()
   {
      // Same rule as getAuthMechanismTypes: only the first mechanism is read, and "" is returned
      // when there is none.
      Element authenticationNode = XMLUtil.getFirstNodeUnder(raData, AUTHENTICATION_MECHANISM);
      if (authenticationNode != null)
         return XMLUtil.getTextFor(authenticationNode, CREDENTIAL_INTERFACE);
      else
         return "";
   }

   /** Returns true if reauthentication is supported, false otherwise.*/
   public boolean isReAuthenticationSupported()
   {
      // Matching ignores case, so "TRUE" and "True" count. Any other text, including empty, gives
      // false.
      if (XMLUtil.getTextFor(raData, REAUTHENTICATION_SUPPORT).equalsIgnoreCase("true"))
         return true;
      else
         return false;
   }
}
