package com.melnotec.util.logger;

import java.io.Serializable;

/**
 * This is the interface for a log record. LogRecord is the object contains an
 * entry to be logged.
 * 
 */
public interface LogRecord extends Serializable
{

}
