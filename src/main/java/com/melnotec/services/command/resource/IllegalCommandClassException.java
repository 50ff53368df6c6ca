/*
 * Signals an unsupported command class and optionally wraps a cause. getException returns that
 * cause or this exception itself. getExceptionMessage returns the stored message only when the
 * two-argument constructor was used, and otherwise returns fixed text, even for the message-only
 * constructor.
 */
package com.melnotec.services.command.resource;

import com.melnotec.util.exception.NestedException;

public class IllegalCommandClassException extends NestedException {

  private Exception ex ;
  private String excepMsg;

  public IllegalCommandClassException() {
  }
  
  public IllegalCommandClassException(String msg) {
        super(msg);  
  }
  
  public IllegalCommandClassException(String msg, Exception ex) {
      super(msg, ex);
      this.ex = ex;
      this.excepMsg= msg;
  }

  public Exception getException(){
    if(ex != null){
      return ex;
    }
    return this;
  }

  public String getExceptionMessage(){
    if (excepMsg != null){
      return excepMsg;
    }
    return "command class not supported";
  }

}
