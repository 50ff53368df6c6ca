/*
 * Adds tabFields and attrNames string arrays to the entity descriptor, read whole or by index and
 * written whole or slot by slot. The indexed setters grow their array on demand, so slots can be
 * filled in any order, and nothing keeps the two lengths equal.
 */
package com.melnotec.util.j2ee;

import javax.ejb.deployment.EntityDescriptor;

public class CMPEntityDescriptor extends EntityDescriptor {

     String[] tabFields = null;

     String[] attrNames = null;

     public CMPEntityDescriptor() {
     }

     /**
      * Returns the stored array itself, not a copy.
      */
     public String[] getAttrNames() {
          return attrNames;
     }

     public String getAttrNames(int index) {
          return attrNames[index];
     }

     public String[] getTabFields() {
          return tabFields;
     }

     public String getTabFields(int index) {
          return tabFields[index];
     }

     public void setAttrNames(String[] newAttrNames) {
          attrNames = newAttrNames;
     }

     /**
      * Sets the attribute name at index, growing the array if needed.
      */
     public void setAttrNames(int index, String theAttrNames) {

          // With length 2, setting index 4 makes a length-5 array, copies slots 0 and 1, leaves 2
          // and 3 null, then stores at 4.
          if (attrNames == null || index >= attrNames.length) {
               String tmp[] = new String[index + 1];
               if (attrNames != null) {
                    for (int i = 0; i < attrNames.length; i++) {
                         tmp[i] = attrNames[i];
                    }
               }

               attrNames = tmp;
          }

          attrNames[index] = theAttrNames;

     }

     public void setTabFields(String[] newTabFields) {
          tabFields = newTabFields;
     }

     /**
      * Sets the table field at index, growing the array if needed.
      */
     public void setTabFields(int index, String theTabFields) {

          // Same growth as setAttrNames: a null or shorter array is replaced, while an index
          // inside it is written in place.
          if (tabFields == null || index >= tabFields.length) {
               String tmp[] = new String[index + 1];
               if (tabFields != null) {
                    for (int i = 0; i < tabFields.length; i++) {
                         tmp[i] = tabFields[i];
                    }
               }

               tabFields = tmp;
          }

          tabFields[index] = theTabFields;

     }
}
