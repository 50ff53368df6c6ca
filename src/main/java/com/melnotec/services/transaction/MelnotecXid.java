/*
 * Implements an XA transaction identifier made of an 8-byte global id and a 4-byte branch
 * qualifier. The no-argument constructor takes the next value of a class-wide counter and starts a
 * zeroed qualifier. The other constructors copy a given global id and qualifier, optionally adding
 * one to the qualifier. Equality and hash code both depend only on the global id bytes, so Xids
 * that differ only in branch qualifier compare equal.
 */
package com.melnotec.services.transaction;

import com.melnotec.util.messages.PLogger;

import java.io.Serializable;
import java.math.BigInteger;

import javax.transaction.xa.Xid;

public class MelnotecXid implements Xid, Serializable {
	// shared counter from which new global transaction ids are taken
	private static byte XID_COUNTER[] = new byte[8];

	private byte bxid[] = new byte[8];

	private int hashCode = 0;

	private byte branchq[] = null;

	private static PLogger pLogger = PLogger
			.getLogger(MelnotecXid.class.getName());

	public MelnotecXid() {
		branchq = new byte[4];
		incrementGlobalTransactionId();
	}

	public MelnotecXid(byte[] gtxid, byte[] bq) {
		// A gtxid longer than 8 bytes or a bq longer than 4 makes arraycopy throw; shorter arrays
		// leave trailing zero bytes.
		System.arraycopy(gtxid, 0, bxid, 0, gtxid.length);
		hashCode = (new String(bxid)).hashCode();
		branchq = new byte[4];
		System.arraycopy(bq, 0, branchq, 0, bq.length);
		incrementBranchQualifier(branchq);
	}

	public MelnotecXid(byte[] gtxid, byte[] bq, boolean increment) {
		System.arraycopy(gtxid, 0, bxid, 0, gtxid.length);
		hashCode = (new String(bxid)).hashCode();
		branchq = new byte[4];
		System.arraycopy(bq, 0, branchq, 0, bq.length);
		if (increment) {
			incrementBranchQualifier(branchq);
		}
	}

	private int FORMAT_IDENTIFIER = 5262676;

	public int getFormatId() {
		return FORMAT_IDENTIFIER;
	}

	public byte[] getGlobalTransactionId() {
		return bxid;
	}

	public byte[] getBranchQualifier() {
		return branchq;
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		// BigInteger reads the bytes as signed two's complement, so a leading byte of 0x80 or
		// higher prints as a negative number.
		buffer.append(new BigInteger(bxid));
		buffer.append("_");
		buffer.append(new BigInteger(branchq));
		return buffer.toString();
	}

	public void incrementGlobalTransactionId() {
		// The lock covers both the increment and the copy, so two threads never take the same
		// counter value.
		synchronized (XID_COUNTER) {
			incBytes(XID_COUNTER, XID_COUNTER.length - 1);
			System.arraycopy(XID_COUNTER, 0, bxid, 0, XID_COUNTER.length);
		}
		hashCode = (new String(bxid)).hashCode();
		branchq = new byte[4];
	}

	private void incrementBranchQualifier(byte[] tempBranchq) {
		branchq = incBytes(tempBranchq, tempBranchq.length - 1);
	}

	/**
	 * Adds one to a big-endian byte array, carrying into the byte before when a byte wraps to 0; a
	 * carry out of index 0 is dropped. Example: {0,0,0,(byte)0xFF} becomes {0,0,1,0}.
	 */
	private byte[] incBytes(byte[] bytes, int index) {
		bytes[index] = (byte) (1 + bytes[index]);
		if ((bytes[index] == 0) && (index > 0)) {
			incBytes(bytes, index - 1);
		}
		return bytes;
	}

	/**
	 * Accepts any Xid, not only MelnotecXid; format id and branch qualifier are not compared.
	 */
	public boolean equals(Object otherXid) {
		Xid xid2 = null;
		if (otherXid == null) {
			return false;
		}
		try {
			xid2 = (Xid) otherXid;
		} catch (ClassCastException e) {
			pLogger.logMessage("JTA0011", e);
			return false;
		}

		byte[] otherXIDGTID = xid2.getGlobalTransactionId();

		byte[] gtid1 = this.getGlobalTransactionId();
		if (otherXIDGTID.length != gtid1.length) {
			return false;
		}
		for (int i = 0; i < otherXIDGTID.length; i++) {
			if (otherXIDGTID[i] != gtid1[i])
				return false;
		}
		return true;
	}

	public int hashCode() {
		return hashCode;
	}

	private static class XidGenerator {
	}
}
