/*
 * Exception for an unsupported command class. Only the two-argument constructor stores its own
 * cause and message. When these are absent, getException returns this exception itself and
 * getExceptionMessage returns a fixed default text.
 */
package com.melnotec.services.command.jms;

import com.melnotec.util.exception.NestedException;

public class IllegalCommandClassException extends NestedException{
    private Exception ex;
    private String excepMsg;

    public IllegalCommandClassException() {
        super();
    }

    public IllegalCommandClassException(String message) {
        super(message);
    }

    public IllegalCommandClassException(String message, Exception ex){
        super(message, ex);
        this.ex = ex;
        this.excepMsg = message;
    }

    public  Exception getException(){
        if (ex != null)
            return ex;
        return this;
    }

    public String getExceptionMessage(){
        if (excepMsg != null)
            return excepMsg;
        return "command class not supported";
    }
    
}
