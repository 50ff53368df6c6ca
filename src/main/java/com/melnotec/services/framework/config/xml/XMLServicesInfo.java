package com.melnotec.services.framework.config.xml;

import com.melnotec.services.framework.ServiceData;
import com.melnotec.services.framework.ServicesInfo;
import com.melnotec.util.xml.XMLUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * - contains the data of the services that are available and the enabled and disabled servcies of
 * the accordingly.
 * - can be used to search for servcies though the getters.
 * 
 */
public class XMLServicesInfo
    implements ServicesInfo {

  /**
   * - the root element to this class
   * - this is the what all the data is derived from
   */
  private transient Element root;

  /**
   * - contains all the services data
   */
  private Set allServices = new HashSet();

  /**
   * - contains all enabled servcies, keyed by service name
   */
  private Map enabledServices = new HashMap();

  /**
   * - contains all the servicnes which are disabled
   */
  private Set disabledServices = new HashSet();

  /**
   * - constructs the instance
   * - builds the services info from the specified xml node
   * 
   * @param root
   */
  public XMLServicesInfo(Element root) {
    this.root = root;
    init();
  }

  /**
   * - initializes the data structures holding the data
   * - also creates the instances for all the servicedatas and adds them to the data structures as
   * reuqired
   */
  private void init() {
    Vector vector = XMLUtil
        .getVectorOfNodesUnder(XMLUtil.getFirstNodeUnder(this.root, "services"), "service");

    for (Iterator iter = vector.iterator(); iter.hasNext();) {
      Element element = (Element) iter.next();
      ServiceData data = new DefaultServiceData(element);
      allServices.add(data);
      if (data.isEnabled()) {
        enabledServices.put(data.getServiceName(), data);
      } else {
        disabledServices.add(data.getServiceName());
      }

    }
  }

  /** @see ServicesInfo#getAllServices() */
  public Set getAllServices() {
    return allServices;
  }

  /** @see ServicesInfo#getEnabledServiceNames() */
  public Set getEnabledServiceNames() {
    return enabledServices.keySet();
  }

  /** @see ServicesInfo#getEnabledServiceData(String) */
  public ServiceData getEnabledServiceData(String serviceName) {
    return (ServiceData) enabledServices.get(serviceName);
  }

  /** @see ServicesInfo#getDisabledServices() */
  public Set getDisabledServices() {
    return this.disabledServices;
  }

  void addService (ServiceData service) {
    allServices.add(service);
    enabledServices.put(service.getServiceName(), service);
  }
  
  void removeService (String name) {
    Iterator iter = allServices.iterator();
    
    while (iter.hasNext()) {
      ServiceData data = (ServiceData) iter.next();
      
      if (data.getServiceName().equals(name)) {
        iter.remove();
        break;
      }
    }
    
    enabledServices.remove(name);
    disabledServices.remove(name);
  }
}
