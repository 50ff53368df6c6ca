/*
 * Creates one UVMID at class load and returns it on every call.
 */
package com.melnotec.services.transport.spi;

public class UVMIDProvider 
{
	static UVMID uvmid;
	
	static
	{
		uvmid = new UVMID();
	}

	public static UVMID getUVMID()
	{
		return uvmid;
	}
}
