package com.melnotec.jmx.connector.rmi;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

public class RMIClientConnectorObjectFactory implements ObjectFactory {
	public static final String rmiConnectorStub = "RMIConnectorStub";
	public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable environment) throws Exception {
		byte[] bytes = (byte[]) ((Reference) obj).get(rmiConnectorStub).getContent();

		ObjectInputStream myIS = new ObjectInputStream(new ByteArrayInputStream(bytes));
		RMIConnectorMBean aConnector = (RMIConnectorMBean) myIS.readObject();
		myIS.close();
		return new RMIClientConnector(aConnector);
	}
	
	public void destroyObject(Object aConnector) {
	}
}
