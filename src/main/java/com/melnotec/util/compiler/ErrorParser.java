package com.melnotec.util.compiler;

import java.io.InputStream;

/**
 * The ErrorParser interface is being implemented by various error parsers.
 * @see CompilerMessage
 * @see DefaultErrorParser
 * @see Java2ErrorParser
 */
public interface ErrorParser {
    
    /**
     * The implementations shown turn each line of the stream into one CompilerMessage.
     */
    public CompilerOutput parseErrors(InputStream stdout);

}
