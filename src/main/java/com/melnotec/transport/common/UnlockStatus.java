/*
 * Reports the outcome of an unlock together with a payload, built either from a plain success flag
 * or from an ACK.
 */
package com.melnotec.transport.common;

import com.melnotec.services.transport.spi.Payload;

public class UnlockStatus {
	
	
	private boolean isSuccessful;
	
	private boolean isTimedOut;
	
	private ACK response;
	
	private Payload payload;
	
	 public UnlockStatus(boolean  isSuccessful,Payload payload){
	 	this.isSuccessful=isSuccessful;
	 	this.payload=payload;
	 		
	 	// A boolean failure is treated as a timeout; success leaves isTimedOut false, and this
	 	// constructor leaves response null.
	 	if(!this.isSuccessful){
	 		this.isTimedOut=true;
	 	}
	 }
	 public UnlockStatus(ACK response,Payload payload){
	 	// Success is the inverse of the ACK's NACK flag; this constructor never sets isTimedOut,
	 	// so it stays false even for a NACK.
	 	this.isSuccessful=!(response).isNack();
	 	this.payload=payload;
	 	this.response=response;
	 }
	 		
	 public boolean isSuccessful(){
	 	return this.isSuccessful;
	 }
	 	
	 public boolean isTimedOut(){
	 	return this.isTimedOut;
	 }
	
	 public ACK getResponse(){
	 	return this.response;
	 }
	public Payload getPayload() {
		return payload;
	}


	public void setPayload(Payload payload) {
		this.payload = payload;
	}
}
