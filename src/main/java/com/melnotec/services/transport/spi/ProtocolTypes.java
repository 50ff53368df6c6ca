/*
 * Short codes and display names for protocols, with getProtocolName turning a code into its name.
 */
package com.melnotec.services.transport.spi;

/**
 * Some transport manager classes and Transport classes 
 * need to differentiate themselves depending on the protocol
 * type
 *
 */
public abstract class ProtocolTypes{
	
	/**
	 * Codes run from 1 to 7 without gaps, and each is paired with the String constant declared
	 * after it.
	 */
	public static final short TCP =1; 
	
	public static final String TCP_PROTOCOL = "TCP";
	
	public static final short RMI =2;
	
	public static final String RMI_PROTOCOL = "RMI";
	
	public static final short HTTP =3;
	
	public static final String HTTP_PROTOCOL = "HTTP";
	
	public static final short HTTPS =4;
	
	public static final String HTTPS_PROTOCOL = "HTTPS";
	
	public static final short UDP =5;
	
	public static final String UDP_PROTOCOL = "UDP";
	
	public static final short RMI_SSL =6;
	
	public static final String RMI_OVER_SSL = "RMI over SSL";
	
	public static final short TCP_SSL =7;
	
	public static final String TCP_OVER_SSL = "TCP over SSL";
	
	/**
	 * Each known code maps to its paired name, e.g. 6 gives "RMI over SSL"; a code outside 1 to 7,
	 * such as 0, matches no case and the result stays null.
	 */
	public static final String getProtocolName(short protocol){
		String protocolName = null;
		switch(protocol){
			case TCP : protocolName = TCP_PROTOCOL;
            	break;
            case RMI : protocolName = RMI_PROTOCOL;
            	break;
            case HTTP : protocolName = HTTP_PROTOCOL;
            	break;
            case HTTPS : protocolName = HTTPS_PROTOCOL;
            	break;
            case UDP : protocolName = UDP_PROTOCOL;
            	break;
            case RMI_SSL: protocolName = RMI_OVER_SSL;
            break;
            case TCP_SSL : protocolName = TCP_OVER_SSL;
				break;
		}
		return protocolName;
	}
	
}
