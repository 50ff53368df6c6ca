/*
 * Declares creating one TXJournal for an Xid and a journal type, creating an array of journals,
 * and deleting the journalist. The int constants number three formats, and the string constants
 * hold naming values.
 */
package com.melnotec.services.transaction.journalist;

import java.io.IOException;

import javax.transaction.xa.Xid;

public interface TXJournalist {

	public static final int XML_FORMAT = 1;
	
	public static final int SERIALIZABLE_FORMAT = 2;
	
	public static final int TEXT_FORMAT = 3;
	
	public static final String TM_JOURNAL_PREFIX = "tm_journal_";
	
	public static final String RM_JOURNAL_PREFIX = "rm_journal";
	
	public static final String WRITE_FORMAT = "wf";
	
	public TXJournal createTXJournal(Xid xid, int journalType) throws IOException;
	
	public TXJournal[] createTXJournals();
	
	public void deleteJournalist();
}
