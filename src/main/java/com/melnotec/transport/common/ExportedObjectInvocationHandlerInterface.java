package com.melnotec.transport.common;

import java.io.Serializable;
import java.rmi.server.ObjID;

/**
 * This interface offers a way for the client to find out the ObjID of any of
 * the remote objects without having the knowledge of any of the exposed
 * interfaces.
 */
public interface ExportedObjectInvocationHandlerInterface extends Serializable {
	/**
	 * Answered by the invocation handler itself, without a remote call.
	 */
	public ObjID getObjId();
}
