package com.melnotec.jms.core;

import com.melnotec.jms.core.data.ConnectionStatInfo;
import com.melnotec.jms.message.JMSMessage;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.zip.DataFormatException;

import javax.jms.Destination;
import javax.jms.Message;

/**
 * MultipleMessageBundle holds multiple messages across
 * multiple destinations in a collection structure(HashMap).
 * Regular messages are keyed by destination and durable messages
 * by durable subscriber name.
 */
public class MultipleMessageBundle implements Serializable {

    /**
     * Maps Destination to a List of messages. Keys rely on the destination's equals and hashCode
     * to merge.
     */
    private Map regularMessages = null ;

    /**
     * Maps durable subscriber name to a List of messages.
     */
    private Map durableMessages = null ;

    /** Statistics of the root connection 's destination 's  
     * will be populated into this.  
     */
    private ConnectionStatInfo connectionStatInfo = null;

    /**
     * Construct the bundle with empty message maps
     */
    public MultipleMessageBundle() {
        regularMessages = new HashMap();
        durableMessages = new HashMap();
    }

    /**
     * Set the durable messages into the bundle
     */
    public void setDurableMessages(Map durablemessagesMap) {
        // Stores the given map itself, so later adds also change the caller's map.
        this.durableMessages = durablemessagesMap;
    }

    /**
     * Set the messages collection
     * @param messageMap
     */
    public void setMessages(Map messageMap) {
        // Stores the given map itself, so later adds also change the caller's map.
        this.regularMessages = messageMap;
    }

    /**
     * Add msgs from the list
     */
    public void addMessageList(Destination dest, List list) {
        // On first use for a destination the caller's list is stored as is. Later calls append to
        // that same list in place, so it must support addAll.
        List tmpList = (List) regularMessages.get(dest);
        if (tmpList == null) {
            //new List for this destination .. so null
            tmpList = list;
        } else {
            //add everything from the new list to the old list
            tmpList.addAll(list);
        }
        //put/replace the new list to the message mapping
        regularMessages.put(dest, tmpList);
    }
    /**
     * Add msgs from the list
     */
    public void addDurableMessages(String name, List list) {
        // On first use for a name the caller's list is stored as is. Later calls append to that
        // same list in place, so it must support addAll.
        List tmpList = (List) durableMessages.get(name);
        if (tmpList == null) {
            //new List for this name .. so null
            tmpList = list;
        } else {
            //add everything from the new list to the old list
            tmpList.addAll(list);
        }
        //put/replace the new list to the message mapping
        durableMessages.put(name, tmpList);
    }
    
    /**
     * Add a message to the list with a particular destination
     * 
     * @param msg the message to be added
     * @param dest the destination of the message to be added
     */
    public void addMessage(Destination dest, Message msg) {
        // A new destination gets its own LinkedList before the message is added.
        List list = (List) regularMessages.get(dest);
        if (list == null) {
            list = new LinkedList();
            regularMessages.put(dest, list);
        }
        list.add(msg);
    }

    /**
     * Add a message to the list with a particular durable subscriber
     * 
     * @param durableSubscriberName the name of the durable subscriber
     * @param msg the message to be added
     */
    public void addDurableMessage(String durableSubscriberName, Message msg) {
        
        // put runs every time and stores the same list again when one already exists.
        List list = (List) durableMessages.get(durableSubscriberName);
        if (list == null) {
            list = new LinkedList();
        }
        list.add(msg);
        durableMessages.put(durableSubscriberName, list);
    }

    /**
     * Get the messages associated with this bundle
     * @return a Map of JMSMessages
     */
    public Map getMessages() {
        return regularMessages;
    }

    /**
     * Get the messages of the destination passed
     * 
     * @param dest Destination representing the topic or queue
     * @return List the messages
     */
    public List getMessages(Destination dest) {
        return (List) regularMessages.get(dest);
    }

    /**
     * Return the durable messages in this
     * 
     * @return Map
     */
    public Map getDurableMessages() {
        return durableMessages;
    }

    /**
     * Get the durable messages list of this particular
     * name passed as the param. 
     * 
     * @param name durable subscriber name
     * @return List the messages
     */
    public List getDurableMessages(String name) {
        return (List) durableMessages.get(name);
    }
    
    
    /**
     * True only when both maps have no keys. A key mapped to an empty list still makes the bundle
     * non-empty.
     */
    public boolean isEmpty(){
        return regularMessages.size()==0 && durableMessages.size()==0;
    }
    /**
     * Return the total # of msgs .. durable and non durable
     * 
     * @return int
     */
    public int size() {
        // Example: destinations with 3 and 1 messages plus one subscriber with 4 gives 8.
        return getMessageCount() + getDurableMessageCount();
    }

    /**
     * Find the # of non durable messages
     * 
     * @return int
     */
    private int getMessageCount() {
        int count = 0;
        // Holds the map's monitor while summing. Every value must be a non-null List.
        synchronized (regularMessages) {

            for (Iterator iter = regularMessages.values().iterator(); iter
                    .hasNext();) {
                List msgList = (List) iter.next();
                count += msgList.size();

            }
        }
        return count;
    }

    /**
     * Find the # of durable messages
     * 
     * @return int
     */
    private int getDurableMessageCount() {
        int count = 0;
        synchronized (durableMessages) {

            for (Iterator iter = durableMessages.values().iterator(); iter
                    .hasNext();) {
                List msgList = (List) iter.next();
                count += msgList.size();
            }
        }
        return count;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer(1024);
        sb.append("Message Bundle : \n");
        sb.append("  Non durable consumers : " + getMessageCount()+ " messages for "+ regularMessages.size()+" destinations.");
        sb.append("  Durable consumers : " + getDurableMessageCount()+" messages for "+durableMessages.size()+" subscribers.");    
        
        // A missing ConnectionStatInfo prints as null instead of failing.
        if( connectionStatInfo != null )
            sb.append("  ConnectionStatInfo : "+connectionStatInfo.toString());
        else
            sb.append("  ConnectionStatInfo : "+" null");
        
        return sb.toString();
    }
    
    public void setConnectionStatInfo(ConnectionStatInfo connStatInfo) {
        this.connectionStatInfo = connStatInfo;
    }

    public ConnectionStatInfo getConnectionStatInfo() {
        return connectionStatInfo;
    }

	
	/**
	 * Decompresses every message in both maps in place, and each entry must be a JMSMessage. The
	 * first failure stops the pass and leaves the remaining messages compressed.
	 */
	public void decompressMessages() throws	ClassNotFoundException, 
											DataFormatException,
											IOException {
		if(this.regularMessages != null)
		{
			if (regularMessages.size() > 0) {			
				Iterator iter = regularMessages.keySet().iterator();
				List list;		
				while (iter.hasNext()) {
					list = (List) regularMessages.get(iter.next());
					if (list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							JMSMessage tmp = (JMSMessage) list.get(i);
							tmp.decompress();
						}
					}
				}
			}
		}

		if(this.durableMessages != null)
		{
			if (durableMessages.size() > 0) {			
				Iterator iter = durableMessages.keySet().iterator();
				List list;		
				while (iter.hasNext()) {
					list = (List) durableMessages.get(iter.next());
					if (list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							JMSMessage tmp = (JMSMessage) list.get(i);
							tmp.decompress();
						}
					}
				}			
			}
		}
	}
}
