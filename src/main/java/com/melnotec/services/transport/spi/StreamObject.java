/*
 * A Serializable value that exposes its content as an InputStream.
 */
package com.melnotec.services.transport.spi;

import java.io.InputStream;
import java.io.Serializable;

public interface StreamObject 
extends Serializable
{
	public InputStream getInputStream();
}
