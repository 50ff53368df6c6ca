/*
 * Carries one remote call, made up of the target object id, the method hash and the arguments,
 * over an object stream. Arguments are written without type tags: primitive parameters as raw
 * values and all others as objects, so the reader must know the parameter types. When writing,
 * those types come from the transient Method given to the constructor. When reading, the method is
 * fetched from the exported object's method table by its hash, through Target.getTarget().
 */
package com.melnotec.transport.common;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.server.ObjID;

public class MethodPacket  implements Externalizable {
	private ObjID objId;
	private long methodHash;
	private Object[] arguments;
	/**
	 * Not serialized; only writeExternal needs it, for the parameter types.
	 */
	private transient Method method;
	
	/**
	 * Public no-arg constructor required by Externalizable.
	 */
	public MethodPacket() {
	}
	
	public MethodPacket (ObjID objID, long methodHash, Method method, Object[] arguments) {
		this.method = method;
		this.objId = objID;
		this.methodHash = methodHash;
		this.arguments = arguments;
	}
		
	public ObjID getObjId () {
		return this.objId;
	}
	
	public long getMethodHash () {
		return this.methodHash;
	}
	
	public Object[] getArguments () {
		return this.arguments;
	}
	
	public void writeExternal (ObjectOutput stream) throws IOException {
		objId.write(stream);
		stream.writeLong(methodHash);
		// Argument i is written by the type of parameter i, so arguments must have an entry for
		// every parameter, each boxed in the matching wrapper.
		Class[] parameterTypes = method.getParameterTypes();
		for (int i = 0; i < parameterTypes.length; i++) {
			marshalValue(parameterTypes[i], arguments[i], stream);
		}
	}
	
	public void readExternal (ObjectInput stream) throws IOException, ClassNotFoundException {
		objId = ObjID.read(stream);
		methodHash = stream.readLong();
		// the parameter types come from the exported object's method table, looked up by hash
		Method method = (Method)Target.getTarget().getObjectExporter(objId).getExportedObject(objId)
				.getMethodTable().get (new Long (methodHash));
		
		// The object must already be exported and the hash present in its method table, since the
		// lookup result is used directly.
		Class[] parameterTypes = method.getParameterTypes();
		// The packet built here keeps its method field unset; only the arguments are filled in.
		this.arguments = new Object[parameterTypes.length];
		for (int i=0; i< parameterTypes.length; i++) {
			this.arguments [i] = unmarshalValue (parameterTypes [i], stream);
		}
	}
	
	/**
	 * Primitive arguments are unboxed and written at fixed width; for example, an int parameter
	 * holding Integer 7 becomes four bytes. void.class also counts as primitive and reaches the
	 * Error branch.
	 */
	protected static void marshalValue (Class type, Object value, ObjectOutput stream) throws IOException {
		if (type.isPrimitive()) {
			if (type== int.class) {
				int intValue = ((Integer)value).intValue(); 
				stream.writeInt(intValue);
			} else if (type== boolean.class) {
				boolean booleanValue = ((Boolean)value).booleanValue();
				stream.writeBoolean(booleanValue);
			} else if (type== byte.class) {
				byte byteValue = ((Byte)value).byteValue();
				stream.writeByte(byteValue);
			} else if (type== char.class) {
				char charValue = ((Character)value).charValue();
				stream.writeChar(charValue);
			} else if (type== short.class) {
				short shortValue = ((Short)value).shortValue();
				stream.writeShort(shortValue);
			} else if (type== long.class) {
				long longValue = ((Long)value).longValue();
				stream.writeLong(longValue);
			} else if (type== float.class) {
				float floatValue = ((Float)value).floatValue();
				stream.writeFloat(floatValue);
			} else if (type== double.class) {
				double doubleValue = ((Double)value).doubleValue();
				stream.writeDouble(doubleValue);
			} else {
				throw new Error ("Unrecognized primitive type: " + type.toString());
			}	
		} else {
			stream.writeObject(value);
		}
	}
	
	/**
	 * Mirrors marshalValue field for field, boxing each primitive so it fits the Object array.
	 */
	protected static Object unmarshalValue (Class type, ObjectInput stream) throws IOException, ClassNotFoundException {
		if (type.isPrimitive()) {
			if (type== int.class) {
				return new Integer (stream.readInt());
			}
			if (type== boolean.class) {
				return new Boolean (stream.readBoolean());
			}
			if (type== byte.class) {
				return new Byte (stream.readByte());
			}
			if (type== char.class) {
				return new Character (stream.readChar());
			}
			if (type== short.class) {
				return new Short (stream.readShort());
			}
			if (type== long.class) {
				return new Long (stream.readLong());
			}
			if (type== float.class) {
				return new Float(stream.readFloat());
			}
			if (type== double.class) {
				return new Double (stream.readDouble());
			}
			throw new Error ("Unrecognized primitive type: " + type.toString());
		} else {
			return stream.readObject();
		}
	}
}
