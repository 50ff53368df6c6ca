/*
 * Declares the operations of a transaction journal: its type, location and Xid, a writer and
 * reader for its contents, a linked recovery journal, building an ExecutionPlan from two journals,
 * and deletion and existence checks that may throw IOException.
 */
package com.melnotec.services.transaction.journalist;

import com.melnotec.services.transaction.recovery.ExecutionPlan;

import java.io.IOException;
import java.net.URL;

import javax.transaction.xa.Xid;

public interface TXJournal {

	public int getJournalType();
	public String getJournalPath();
	public String getJournalName();
	public URL getJournalURL();
	public Xid getJournalXID();
	
	public TXJournalWriter getJournalWriter();
	public TXJournalReader getJournalReader();
	public boolean isRecoveryJournal();
	public TXJournal getRecoveryJournal();
	
	public ExecutionPlan createExecutionPlan(TXJournal journal1, TXJournal journal2);
	
	public boolean deleteJournal() throws IOException;
	public boolean exists() throws IOException;
}
