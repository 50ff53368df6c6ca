package com.melnotec.util.rmi;

import java.io.ObjectStreamException;
import java.lang.reflect.Proxy;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * Stub class used for every remote class; on deserialization it resolves
 * to a dynamic proxy implementing the remote interfaces.
 *   
 *
 */
public class DynamicRemoteStub extends RemoteStub
{

	Class[] interfaces=null;
	


	public DynamicRemoteStub(RemoteRef ref) 
	{
		super(ref);
		interfaces=DynamicRMIClassLoader.getCurrentClassArray();
	}
	Object readResolve() throws ObjectStreamException
	{
		if (interfaces == null) {
			return this;
		}
		else {
			DynamicStubHandler dsh = new DynamicStubHandler();
			Object ret = Proxy.newProxyInstance(interfaces[0].getClassLoader(), interfaces, dsh);
			dsh.setProxy(this);
			interfaces = null;
			return ret;
		}		
	}

}
