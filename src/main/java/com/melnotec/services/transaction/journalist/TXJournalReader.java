/*
 * Declares read access to a journal's contents: the recovery journal path, the XA resources, all
 * recorded Xids, actions per resource index or for the whole transaction, and error codes. Every
 * method can throw IOException.
 */
package com.melnotec.services.transaction.journalist;

import com.melnotec.services.transaction.recovery.XAResourceInfo;

import java.io.IOException;

import javax.transaction.xa.Xid;

public interface TXJournalReader {
	
	public String readRMJournalPath() throws IOException;
	
	public XAResourceInfo[] readXAResources() throws IOException;

	public Xid[] readALLTXXid() throws IOException;
	
	public int[] getActionsPerformed(int xaResInfoIndex) throws IOException;
	
	public int[] getGlobalActionsPerformed() throws IOException;
	
	public int getErrorCode(int type) throws IOException;
	
	public void close() throws IOException;
}
