/*
 * Turns the partitions of the inherited relation into SQL pieces: the distinct set of every
 * partition name and member, and a where clause that equates each partition name with each of its
 * members. Both walks call enumeratePartitions before looping over hasMorePartitions and
 * nextPartitionName, so they share that inherited cursor and should not be interleaved. The main
 * method loads a properties file named by its first argument, calls makePartition, prints the
 * relation, and then prints the clause and the distinct names.
 */
package com.melnotec.util.jdbc;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * A Relationship that explicitly represents a Table Relationship Tree.  Allows
 * for the partitioning of {@link String} objects in a "tree-node" representation.
 * @see TableRelationshipSet
 */        
public class TableRelationship extends EquivalenceRelation {

  public TableRelationship() {}

  public TableRelationship (Properties properties) {
    super (properties);
  }

  public Enumeration enumerateTabFields() {
    Hashtable distinctValuesTbl = new Hashtable();

    enumeratePartitions();
    // Columns in the tree nodes ( Partitions )
    while (hasMorePartitions()) {
      String partitionName = nextPartitionName();
      distinctValuesTbl.put( partitionName, partitionName );

      // Columns in the partitions
      Enumeration partition = getPartition( partitionName );
      while (partition.hasMoreElements()) {
        String value = (String) partition.nextElement();
        distinctValuesTbl.put( value, value );
      }
    }

    // Names are collected as Hashtable keys, so a name that is both a partition name and a member
    // appears only once, in no defined order.
    return distinctValuesTbl.keys();
  }
  
  public String[] getTabFields () {
    Enumeration fields  = enumerateTabFields ();
    Vector fieldsVec  = new Vector ();
    String fields0 [] = null;
    
    while (fields.hasMoreElements ()) 
      fieldsVec.addElement (fields.nextElement () );
    
    int size  = fieldsVec.size();
    fields0 = new String[size];
    for(int i = 0; i < size; i++) {
      // Each element is a String because enumerateTabFields only puts partition names and
      // String-cast members into the table.
      fields0[i] = new String((String)(fieldsVec.elementAt(i)));
    }
    
    return fields0;
  }

  public String getWhereClause() {
    String str = "";
    String strAnd = "";

    enumeratePartitions();
    // Columns in the tree nodes ( Partitions )
    while (hasMorePartitions()) {
      String partitionName = nextPartitionName();

      // Columns in the partitions
      Enumeration partition = getPartition( partitionName );
      while (partition.hasMoreElements()) {
        // Example: partition A.id with members B.aid and C.aid gives "A.id = B.aid and A.id =
        // C.aid". strAnd is set only after the first term, so there is no leading "and", and with
        // no members the result stays empty.
        str = str.concat( strAnd + partitionName + " = " +
            partition.nextElement() );
        strAnd = " and ";
      }
    }

    return str;
  }

  public static void main(String [] args) throws Exception {

    Properties props = new Properties();
    FileInputStream in = new FileInputStream(new File(args[0]));
    try {
      props.load(in);
    } finally {
      in.close();
    }

    TableRelationship esProduct = new TableRelationship( props );
    // The partitions are built here, before print and the two walks read them.
    esProduct.makePartition();
    esProduct.print();

    System.out.println( "** Where Clause **" );
    System.out.println( esProduct.getWhereClause() );
    System.out.println();

    System.out.println( "** DISTINCT ATTRIBUTES **" );
    Enumeration it = esProduct.enumerateTabFields();
    while( it.hasMoreElements() ) {
      System.out.println( "\t**: " + it.nextElement() );
    }
  }
}
