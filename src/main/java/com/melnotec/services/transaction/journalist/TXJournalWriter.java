/*
 * Declares write access to a journal bound through setJournal: initializing it, starting
 * journaling, recording the XA resources, actions per resource index or for the whole transaction,
 * errors, and the recovery journal path, and closing it.
 */
package com.melnotec.services.transaction.journalist;

import com.melnotec.services.transaction.recovery.XAResourceInfo;

import java.io.IOException;

public interface TXJournalWriter {
	
	public void setJournal(TXJournal txJournal);

	public void initializeJournal() throws IOException;
	
	public void startJournaling() throws IOException;
	
	public void journalXAResources(XAResourceInfo xaResources[])throws IOException;

	public void journalAction(int xaResInfoIndex, int action) throws IOException;
	
	public void journalAction(int action) throws IOException;
	
	public void journalError(int action, int errorCode) throws IOException;

	public void journalRecoveryJournalPath(String rmJournalPath) throws IOException;
	
	public void close() throws IOException;
}
