/*
 * Mutable record of a cluster of data sources, filled in through public fields and tagged with the
 * clustered data source type; two Hashtables hold each member's data source and weight.
 */
package com.melnotec.services.resource;

import java.util.Hashtable;

public class ClusteredDataSourceDetails extends ResourceDetails {

    public Hashtable nameVsDataSource;
    public Hashtable nameVsWeight;
    public String description;
    public boolean balanceLoad=false;
    public String mainChildNode;

    /**
     * Both tables start empty rather than null, so callers can put entries straight away without
     * checking.
     */
    public ClusteredDataSourceDetails() {
        super();
        type = ResourceTypes.CLUSTERED_DATA_SOURCE;
        nameVsWeight = new Hashtable();
        nameVsDataSource = new Hashtable();
    }

    public String getName() {
        return name;
    }

    public String toString() {
        StringBuffer s= new StringBuffer();
        s.append("\nDataSource Cluster Details:\t");
        s.append("\nDataSourceCluster Name:\t"+name);
        s.append("\nDescription:\t"+description);
        s.append("\nBalance Load:\t"+balanceLoad);
        s.append("\nIndividual Nodes are:\t");
        // Only the weight table is printed, so the data source objects themselves never appear in
        // the text.
        s.append(nameVsWeight);
        return s.toString();
    }
}
