package com.melnotec.jms.core;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * This class represents the Information needed to be
 * maintained to track a transaction: the messages sent per destination,
 * whether each destination is stored, and the acknowledged messages.
 */
public class TxInfo implements Serializable {

	/**
	 * Starts as NO_TRANSACTION, and reset() puts it back to that value.
	 */
	private int status = TxStatus.NO_TRANSACTION;
	private Xid xid = null;

	// map is used to maintain destination vs list of messages
	private Map destVsSentMessagesList = null;

	// map is used to maintain message id vs consumer info of a message which
	// is sucessfuly acknowledged
	private Map ackQ = null;
	private static Tracer tracer = Tracer.getLogger(TxInfo.class.getName());

	// map which relates a destination with a boolean telling whether its
	// messages are stored.
	private Map dstVsStore = null;

	// set of all the XAResources that have been associated to the same TX
	// state. this gets filled when start(resource) is called with TMJOIN by
	// a resource other than the starting one.
	private transient Set associatedXARes = null;
	/**
	 * Both XAResource fields are transient and writeObject never writes them. After readObject
	 * they keep their default null.
	 */
	private transient XAResource startingXARes = null;

	public TxInfo() {
		destVsSentMessagesList = new HashMap();
		ackQ = new HashMap();

		associatedXARes = new HashSet();
		dstVsStore = new HashMap();
	}

	/**
	 * Constructor TxInfo.
	 * 
	 * @param xid,
	 *            the transaction identifer
	 */
	public TxInfo(Xid xid, XAResource res) {
		// this() must run first so that every map and the joiner set exist before any method uses
		// them.
		this();
		this.xid = xid;
		startingXARes = res; // the resource which calls the NOFLAGS start.
	}

	public Xid getXid() {
		return xid;
	}

	/*
	 * called when an XAResource is started with TMJOIN or TMRESUME on this
	 * transaction.
	 */
	public void start(XAResource res, int flags) throws XAException {
		if (tracer.isLoggable(Level.INFO)) {
			tracer.info("Start called for xares= " + res + ", flag" + flags);
		}
		// TMNOFLAGS belongs to the resource that builds this TxInfo through the constructor, so it
		// is rejected here with XAER_PROTO.
		if (flags == XAResource.TMNOFLAGS) {
			if (tracer.isLoggable(Level.INFO)) {
				tracer
						.info("flag is NOFLAGS. Call shouldn't have come here. Throwing exception. ");
			}
			throw new XAException(XAException.XAER_PROTO);
		}

		if (flags == XAResource.TMJOIN) {
			// two possibilities here: this xaRes is different from the one
			// who's started with NOFLAGS or it is the XAResource who started
			// with NOFLAGS. Only in the first case res is added to the
			// associatedXARes set.
			if (!res.equals(startingXARes)) {
				if (tracer.isLoggable(Level.INFO)) {
					tracer
							.info("NOT a self-joining xares. add to associated xares set. ");
				}
				// A set, so a resource that joins twice is stored once. Every access to
				// associatedXARes locks on the set itself.
				synchronized (associatedXARes) {
					associatedXARes.add(res);
				}
			} else {
				// self join: nothing to do.
				if (tracer.isLoggable(Level.INFO)) {
					tracer.info("self joining xares. doing nothing. ");
				}
			}
		} else if (flags == XAResource.TMRESUME) {
			if (tracer.isLoggable(Level.INFO)) {
				tracer.info("TMRESUME: resuming all associated xares. ");
			}
			// Each joiner is restarted with the field xid and the same TMRESUME flag. The starting
			// resource is not in the set, so it is not restarted here. An XAException from one
			// joiner stops the loop and the rest are not resumed.
			synchronized (associatedXARes) {
				XAResource relatedRes = null;
				for (Iterator it = associatedXARes.iterator(); it.hasNext();) {
					relatedRes = (XAResource) it.next();
					if (tracer.isLoggable(Level.INFO)) {
						tracer.info("resuming xares= " + relatedRes);
					}
					relatedRes.start(xid, flags);
				}
			}
			if (tracer.isLoggable(Level.INFO)) {
				tracer.info("resuming of associated xares done. ");
			}
		}
	}

	/*
	 * ends all associated resources when called by the starting xares.
	 */
	public void end(XAResource xares, Xid xid, int flags) throws XAException {
		if (tracer.isLoggable(Level.INFO)) {
			tracer.info("ENDING associated resources. xid =" + xid + ", flag "
					+ flags);
		}

		// Only the starting resource triggers the fan-out. An end() call from a joiner returns
		// without any effect.
		if (!xares.equals(startingXARes)) {
			// an xares who wasn't started as NOFLAGS called end(). so, we do
			// not accept this as complete end() call. returning.
			if (tracer.isLoggable(Level.INFO)) {
				tracer
						.info("end called by an xares who wasn't started as NOFLAGS. Returning... ");
			}
			return;
		}

		// we are here because the xares that was started as NOFLAGS is calling
		// end(). so, time to end the associated resources.
		XAResource relatedRes = null;
		synchronized (associatedXARes) {
			for (Iterator it = associatedXARes.iterator(); it.hasNext();) {
				relatedRes = (XAResource) it.next();
				if (tracer.isLoggable(Level.INFO)) {
					tracer.info("ending on resource " + relatedRes);
				}
				// Uses the xid argument, not the field, and passes the same flags to every joiner.
				// An exception stops the remaining ends.
				relatedRes.end(xid, flags);
			}
		}
		if (tracer.isLoggable(Level.INFO)) {
			tracer.info("ENDING on all associated resources DONE. ");
		}
	}

	/**
	 * Returns a copy of the associatedXAResources, always including the
	 * starting xares.
	 * 
	 * @return Set
	 */
	public Set getAssociatedXAResources() {
		// Builds a copy so callers can iterate without the lock. If startingXARes is null, the
		// returned set contains null.
		Set assocRes = new HashSet();
		synchronized (associatedXARes) {
			assocRes.addAll(associatedXARes);
		}
		assocRes.add(startingXARes);
		return assocRes;
	}

	public void setXid(Xid xid) {
		// The xid can be written once. reset() must clear it before another xid can be set.
		if (this.xid != null) {
			throw new IllegalStateException(
					"Can not set Xid unless the object is reset first.");
		}
		this.xid = xid;
	}

	public void setStartingXARes(XAResource res) {
		startingXARes = res;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/*
	 * just returns the list of messages to be handed over to server for
	 * delivery. no side-effects on internal list of messages.
	 */
	public List getSentMessages() {
		// Concatenates the per-destination lists. Order within one destination is kept. Order
		// across destinations follows HashMap iteration.
		List messageList = new LinkedList();
		Iterator it = destVsSentMessagesList.keySet().iterator();
		Object k = null;
		while (it.hasNext()) {
			k = it.next();
			// for each entries in the map
			messageList.addAll((LinkedList) destVsSentMessagesList.get(k));
		}
		return messageList;
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public Map getDestinationsVsStore() {
		return dstVsStore;
	}

	/*
	 * replaces the sent messages: creates a map of dest vs message and also
	 * correspondingly adds to the map of dst vs store.
	 */
	public void setSentMessages(List msgList) {
		// Replaces everything: both maps are cleared first. Every destination is then marked true,
		// whatever each message's delivery mode.
		destVsSentMessagesList.clear();
		dstVsStore.clear();
		Message jmsmsg = null;
		Destination dest = null;
		List list = null;
		for (int i = 0; i < msgList.size(); i++) {
			// A message whose destination cannot be read is dropped, and the loop goes on with the
			// next one.
			try {
				jmsmsg = (Message) msgList.get(i);
				dest = jmsmsg.getJMSDestination();
				list = (LinkedList) destVsSentMessagesList.get(dest);
				if (list == null) {
					list = new LinkedList();
					destVsSentMessagesList.put(dest, list);
				}
				list.add(jmsmsg);
				dstVsStore.put(dest, new Boolean(true)); // doing it again and
															// again. should be
															// optmized.
			} catch (JMSException jmse) {
				jmse.printStackTrace();
			}
		}
	}

	/**
	 * Gets the list of acknowledged messages
	 * 
	 * @return Set - containing list of acked msgid
	 */
	public Set getAcknowledgedMessages() {
		// Returns a live key view of the current ackQ, so later acknowledgements show through it.
		return ackQ.keySet();
	}
	
	/**
	 * Gets the client id corresponding to a message that got acknowledged.
	 * 
	 * @return String clientid 
	 */
	public String getClientID(String ackedmessageid) {
	    ConsumerInfo ci = (ConsumerInfo)ackQ.get(ackedmessageid);
	    return ci != null ? ci.getClientID() : null;
	}

	/**
	 * Gets the subscriber name corresponding to a message that got acknowledged.
	 * 
	 * @return String - subscriberName
	 */
	public String getSubscriberName(String ackedmessageid) {
		ConsumerInfo ci = (ConsumerInfo) ackQ.get(ackedmessageid);
        return ci != null ? ci.getSubscriberName() : null;
	}

	// records a sent message, marking its destination as stored.
	public void sendMessage(Message msg) {
		// With no flag given, the destination is marked as stored.
		sendMessage(msg, true);
	}

	public void sendMessage(Message msg, boolean persistent) {
		try {
			Destination dest = msg.getJMSDestination();
			List list = (LinkedList) destVsSentMessagesList.get(dest);
			if (list != null) {
				list.add(msg);
			} else {
				list = new LinkedList();
				list.add(msg);
				destVsSentMessagesList.put(dest, list);
			}
			// A destination stays stored once any send to it was persistent. For example, persistent
			// then non-persistent leaves it true.
			Boolean prevStore = (Boolean) dstVsStore.get(dest);
			dstVsStore.put(dest, new Boolean(persistent
					|| (prevStore != null && prevStore.booleanValue())));
		} catch (JMSException jmse) {
			throw new IllegalStateException("Could not read the destination of the sent message: " + jmse);
		}
	}

	/**
	 * If any header read fails, nothing is recorded in ackQ.
	 */
	public void acknowledge(String clientid, String subscriberName, Message ackmsg) {
		String msgid = null;
		boolean isPersistent = false;
		Destination dest = null;
		try {
			msgid = ackmsg.getJMSMessageID();
			isPersistent = ackmsg.getJMSDeliveryMode() == DeliveryMode.PERSISTENT ? true : false;
			dest = ackmsg.getJMSDestination();
		} catch (JMSException ex) {
			tracer
					.severe("Unexpected exception in Message.getJMSMessageID(). Please report to support@vendor.example");
			tracer.throwing(Level.SEVERE, ex);
			return;
		}
		acknowledge(clientid, subscriberName, msgid, isPersistent, dest);
	}
	
	/*
	 * given a message ID, it will mark it as acknowledged.
	 */
	public void acknowledge(String clientid, String subscriberName, String msgid, boolean isPersistent, Destination dest){
		// Keyed by message id, so a second acknowledgement of the same id overwrites the first.
		ackQ.put(msgid, new ConsumerInfo(clientid, subscriberName, isPersistent, dest));
	}

	/*
	 * return true if the given message in ackQ is persistent.
	 */
	public boolean isAcknowledgedMsgPersistent(String msgid) {
		// The id must already be in ackQ. Unlike getClientID, there is no null check here.
		ConsumerInfo ci = (ConsumerInfo)ackQ.get(msgid);
		return ci.isPersistent();
	}

	// returns the destination of the given acknowledged message.
	public Destination getDestForAcknowledgedMsg(String msgid) {
	    // Same precondition as isAcknowledgedMsgPersistent: msgid must be acknowledged.
	    ConsumerInfo ci = (ConsumerInfo)ackQ.get(msgid);
        return ci.getDestination();
	}

	public void reset() {
		// The maps are cleared rather than replaced, so the same instance can be handed out again.
		status = TxStatus.NO_TRANSACTION;
		xid = null;
		startingXARes = null;

		destVsSentMessagesList.clear();
		dstVsStore.clear();
		ackQ.clear();
		associatedXARes.clear();

		if (tracer.isLoggable(Level.INFO)) {
			tracer
					.info("reset called on TxInfo object. Probably giving back to pool.");
		}
		return;
	}

	public String toString() {
		return "TxInfo: xid=" + xid + ", Status= " + status
				+ ", destVsSentMessagesList= "
				+ destVsSentMessagesList.size() + ", acknowledgedMsg= "
				+ ackQ.size();
	}
	
	/**
	 * A non-static inner class, so serializing it also writes the enclosing TxInfo through the
	 * implicit outer reference.
	 */
	private class ConsumerInfo implements Serializable {
	    private String clientID = null;
	    private String subscriberName = null;
	    private boolean persistent;
	    private Destination destination;
	    
	    public ConsumerInfo(String clientID, String subscriberName, boolean persistent, Destination destination) {
	        this.clientID = clientID;
	        this.subscriberName = subscriberName;
	        this.persistent = persistent;
	        this.destination = destination;
	    }
	    
	    public String getClientID() {
            return clientID;
        }
	    
	    public String getSubscriberName() {
            return subscriberName;
        }
	    
	    public boolean isPersistent() {
            return persistent;
        }
	    
	    public Destination getDestination() {
            return destination;
        }
	}
	
	// SERIALIZABLE METHODS - fields marked transient are not written.
	private void writeObject(java.io.ObjectOutputStream dos) throws IOException {
		// The write order must match readObject: status, xid, sent map, ack map, store map.
		dos.writeInt(status);
		dos.writeObject(xid);
		dos.writeObject(destVsSentMessagesList);
		dos.writeObject(ackQ);
		dos.writeObject(dstVsStore);
		return;
	}

	private void readObject(java.io.ObjectInputStream dis) throws IOException,
			ClassNotFoundException {
		status = dis.readInt();
		xid = (Xid) dis.readObject();
		// The cast requires the written sent-messages map to be a HashMap.
		destVsSentMessagesList = (HashMap) dis.readObject();
		ackQ = (Map) dis.readObject();
		dstVsStore = (Map) dis.readObject();
		associatedXARes = new HashSet();
		return;
	}
	
	// start of getter/setter methods for fields
	public Map getAcknowledgeMap(){
		return ackQ;
	}
	/**
	 * Replaces the map itself. Every acknowledgement lookup then reads the new map.
	 */
	public void setAcknowledgeMap(Map ackMap) {
		this.ackQ = ackMap;
	}
	
	public Map getDestVsMsgList(){
		return destVsSentMessagesList;
	}
	public void setDestVsMsgList(Map destVsSentMessagesList) {
		this.destVsSentMessagesList = destVsSentMessagesList;
	}
}
