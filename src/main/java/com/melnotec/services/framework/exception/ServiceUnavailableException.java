package com.melnotec.services.framework.exception;

/**
 * Exception thrown when a service is unavailable. 
 */
public class ServiceUnavailableException extends RuntimeException {
    /**
     * This exception is unchecked, so callers need not declare it. messageID becomes the plain
     * exception message.
     */
    public ServiceUnavailableException(String messageID) {
     super(messageID) ;
    }
}
