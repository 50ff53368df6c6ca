/*
 * Pairs a method with a list of role names and an unchecked flag.
 */
package com.melnotec.util.j2ee.xml;

import java.util.List;

public interface MethodPermission {

   public MethodObject getMethod();

   public List getRoleNames();

   public boolean isUnchecked();

}
