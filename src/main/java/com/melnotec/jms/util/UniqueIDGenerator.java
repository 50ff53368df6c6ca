/*
 * Hands out one shared generator for client, message and component identifiers built from the
 * local host address. The first call to getUniqueIDGenerator creates it and also sets the static
 * message prefix fields, so those stay null until then.
 */
package com.melnotec.jms.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.server.UID;

public class UniqueIDGenerator {
       private static String SESSION = "S";
       private static String CONNECTIONCONSUMER = "CC";        
       private static String CONSUMER = "C";        
       private static String PRODUCER = "P";        
       private static String SEPERATOR = "#";
       private static String MESSAGE_SEPERATOR = ":";
       private static String MESSAGEID_PREFIX = "ID:";
        
       private static UniqueIDGenerator generator = null;
       private final Object idGeneratorObject = new Object();
       private final int idGeneratorHashCode = idGeneratorObject.hashCode();
       private long timeStamp = System.currentTimeMillis();
       private String hostIP = null;
        
       public static String messagePrefix;
       public static byte[] b_messagePrefix;
       
       private UniqueIDGenerator() {
              try {
                     hostIP = InetAddress.getLocalHost().getHostAddress();
              } catch(UnknownHostException e) {
                     hostIP = "127.0.0.1"+SEPERATOR+new UID().hashCode();
              }
              messagePrefix = MESSAGEID_PREFIX+idGeneratorHashCode+MESSAGE_SEPERATOR+MESSAGE_SEPERATOR+hostIP+ MESSAGE_SEPERATOR;
              b_messagePrefix = messagePrefix.getBytes();
       }
        
       public byte[] getMessagePrefix() {
              return b_messagePrefix;
       }
        
       public static synchronized UniqueIDGenerator getUniqueIDGenerator() {
              if(generator == null) {
                     generator = new UniqueIDGenerator();
              }
              return generator;
       }
    
       // ClientID = host IP followed by the hash code of a new UID
       public synchronized String getClientID() {
              UID uid = new UID();
              return (hostIP + uid.hashCode());
       }
    
       // Message IDs are increasing values seeded with the creation time
       public synchronized long getMessageID() {
              // Seeded with the construction time in milliseconds; synchronization makes each call
              // return one more than the previous call, even if calls outpace the clock.
              return ++timeStamp;
       }
    
       public static String getConsumerID(String clientID, int id) {
              return clientID+SEPERATOR+CONSUMER+id;
       }
    
       public static String getDurableSubscriberID(String clientID, String subscriberName) {
              // Unlike the other IDs, no type letter is inserted, so the result is
              // clientID#subscriberName.
              return clientID+SEPERATOR+subscriberName;
       }
    
       public static String getSessionID(String clientID, int id) {
              // getSessionID("abc", 2) gives abc#S2; consumer, producer and connection consumer
              // IDs use C, P and CC the same way.
              return clientID+SEPERATOR+SESSION+id;
       }
    
       public static String getProducerID(String clientID, int id) {
              return clientID+SEPERATOR+PRODUCER+id;
       }
        
       public static String getConnectionConsumerID(String clientID, int id) {
              return clientID+SEPERATOR+CONNECTIONCONSUMER+id;
       }
}
