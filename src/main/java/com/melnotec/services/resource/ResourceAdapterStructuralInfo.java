/*
 * Read-only, serializable record of the class and interface names that make up a resource
 * adapter's connection plumbing. It covers the managed connection factory, the connection factory
 * and the connection, each as an interface name and an implementation class name. The constructor
 * stores the values as given.
 */
package com.melnotec.services.resource;

import java.io.Serializable;

public class ResourceAdapterStructuralInfo implements Serializable {

	private String managedConnectionFactoryClass;
	private String connectionFactoryInterface;
	private String connectionFactoryImplClass;
	private String connectionInterface;
	private String connectionImplClass;

	public ResourceAdapterStructuralInfo(String managedConnectionFactoryClass,
			String connectionFactoryInterface,
			String connectionFactoryImplclassName, String connectionInterface,
			String connectionImplClass) {
		this.managedConnectionFactoryClass = managedConnectionFactoryClass;
		this.connectionFactoryInterface = connectionFactoryInterface;
		this.connectionFactoryImplClass = connectionFactoryImplclassName;
		this.connectionInterface = connectionInterface;
		this.connectionImplClass = connectionImplClass;
	}

	public String getManagedConnectionFactoryClass() {
		return managedConnectionFactoryClass;
	}

	public String getConnectionFactoryInterface() {
		return connectionFactoryInterface;
	}

	/**
	 * Returns the value the constructor received as connectionFactoryImplclassName.
	 */
	public String getConnectionFactoryImplClassName() {
		return connectionFactoryImplClass;
	}

	public String getConnectionInterface() {
		return connectionInterface;
	}

	public String getConnectionImplClass() {
		return connectionImplClass;
	}
}
