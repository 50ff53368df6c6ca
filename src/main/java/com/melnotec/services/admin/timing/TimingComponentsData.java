/*
 * Holds a snapshot of one node's deployed components as JMX ObjectNames: a set of data sources, a
 * map from each application to its set of modules, and a map from each module to its set of
 * components. Query methods look up these maps and filter by the ObjectName "type" key property,
 * splitting an application's modules into web and EJB modules or a module's beans into entity,
 * session and message-driven kinds. The constructor stores the given set and maps by reference,
 * and the getters hand them back directly.
 */
package com.melnotec.services.admin.timing;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.management.ObjectName;

/**
 * Contains all the available J2EE components in the server ( node).
 *
 */
public class TimingComponentsData implements Serializable {

  String nodeName;
  private Set dataSources;
  private Map appVsModules;
  private Map moduleVsComponents;

  public TimingComponentsData(String name, Set dataSources, Map appVsModules,
                              Map moduleVsComponents) {
    this.nodeName = name;

    this.dataSources = dataSources;
    this.appVsModules = appVsModules;
    this.moduleVsComponents = moduleVsComponents;
  }

  public String getNodeName() {
    return this.nodeName;
  }

  public Set getAllDataSources() {
    return dataSources;
  }

  public Set getAllApplications() {
    return appVsModules.keySet();
  }

  public Set getWebModules(ObjectName application) {
    Set webModules = new HashSet();

    // An application missing from the map yields null here, and iterating it then throws
    // NullPointerException, so names taken from getAllApplications avoid this.
    Set modulesOfTheApplication = (Set)appVsModules.get(application);
    Iterator modules = modulesOfTheApplication.iterator();

    while (modules.hasNext()) {
      ObjectName module = (ObjectName)modules.next();
      String moduleType = module.getKeyProperty("type");

      // Modules with no type property are skipped by the null check instead of being matched.
      if (moduleType != null && moduleType.equals("WebModule")) {
        webModules.add(module);
      }
    }

    return webModules;
  }

  public Set getEJBModules(ObjectName application) {
    Set ejbModules = new HashSet();

    Set modulesOfTheApplication = (Set)appVsModules.get(application);
    Iterator modules = modulesOfTheApplication.iterator();

    while (modules.hasNext()) {
      ObjectName module = (ObjectName)modules.next();
      String moduleType = module.getKeyProperty("type");

      if (moduleType != null && moduleType.equals("EjbModule")) {
        ejbModules.add(module);
      }
    }

    return ejbModules;
  }

  public Set getServlets(ObjectName moduleName) {
    return (Set)moduleVsComponents.get(moduleName);
  }

  /**
   * Performs the same lookup as getServlets with no filtering by type, and an unknown module gives
   * null.
   */
  public Set getEJBs(ObjectName moduleName) {
    return (Set)moduleVsComponents.get(moduleName);
  }

  public Set getEntityBeans(ObjectName moduleName) {
    Set allEjbBeans = getEJBs(moduleName);
    Iterator ejbBeans = allEjbBeans.iterator();

    Set entityBeans = new HashSet();

    while (ejbBeans.hasNext()) {
      ObjectName ejbBean = (ObjectName)ejbBeans.next();
      // Each bean's type property is matched exactly, so the four bean filters split a module's
      // EJBs by kind, and beans of any other type appear in none of them.
      if (ejbBean.getKeyProperty("type").equals("EntityBean")) {
        entityBeans.add(ejbBean);
      }
    }

    return entityBeans;
  }

  public Set getStatefulSessionBeans(ObjectName moduleName) {
    Set allEjbBeans = getEJBs(moduleName);
    Iterator ejbBeans = allEjbBeans.iterator();

    Set statefulSessionBeans = new HashSet();

    while (ejbBeans.hasNext()) {
      ObjectName ejbBean = (ObjectName)ejbBeans.next();
      if (ejbBean.getKeyProperty("type").equals("StatefulSessionBean")) {
        statefulSessionBeans.add(ejbBean);
      }
    }

    return statefulSessionBeans;
  }

  public Set getStatelessSessionBeans(ObjectName moduleName) {
    Set allEjbBeans = getEJBs(moduleName);
    Iterator ejbBeans = allEjbBeans.iterator();

    Set statelessSessionBeans = new HashSet();

    while (ejbBeans.hasNext()) {
      ObjectName ejbBean = (ObjectName)ejbBeans.next();
      if (ejbBean.getKeyProperty("type").equals("StatelessSessionBean")) {
        statelessSessionBeans.add(ejbBean);
      }
    }

    return statelessSessionBeans;
  }

  public Set getMessageDrivenBeans(ObjectName moduleName) {
    Set allEjbBeans = getEJBs(moduleName);
    Iterator ejbBeans = allEjbBeans.iterator();

    Set messageDrivenBeans = new HashSet();

    while (ejbBeans.hasNext()) {
      ObjectName ejbBean = (ObjectName)ejbBeans.next();
      if (ejbBean.getKeyProperty("type").equals("MessageDrivenBean")) {
        messageDrivenBeans.add(ejbBean);
      }
    }

    return messageDrivenBeans;
  }
}
