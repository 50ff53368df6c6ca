package com.melnotec.services.admin.util;

import java.io.Serializable;

/** This class holds the information of an EJB reference (remote or local) of a component: the
 * name it is referred by, the bean type, the home and component interfaces and the bean linked to.
 */
public class EJBRefInfo implements Serializable {

  private String name;

  private String type;

  private String home;

  private String component;

  private String link;

  public EJBRefInfo(String name, String type, String home, String component, String link) {
    this.name = name;
    this.type = type;
    this.home = home;
    this.component = component;
    this.link = link;
  }

  public String getName() {
    return this.name;
  }

  public String getType() {
    return this.type;
  }

  public String getHome() {
    return this.home;
  }

  public String getComponent() {
    return this.component;
  }

  public String getLink() {
    return this.link;
  }

}
