package com.melnotec.services.security;

import com.melnotec.util.exception.LinkedException;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * This exception is thrown by UserManager, if any of the instance methods of 
 * UserManager fail or have any discrepancy.
 * 
 **/

public class UserManagerException extends LinkedException {

/*
 * 	We will have a Throwable data member nestedException 
 *	as there exist a linkedException constructor like, 
 *	UserManagerException(String, Throwable) and also
 *	several other constructors with Object parameter 
 *	which hide the reference Throwable parameter.
 */
	Throwable nestedException;

	public UserManagerException(String line) {
		super(line);
	}
	public UserManagerException(String line, Throwable t) {
		super(line, t);
		this.nestedException = t;
	}	

	/**
	 * transId goes to LinkedException as a detail object; no cause is stored.
	 */
	public UserManagerException(String line, String transId){
        super(line, transId);
    }

    public UserManagerException(String line, Object detail, Throwable tbl){
        super(line, detail, tbl);
        this.nestedException = tbl;
    }

    public UserManagerException(String line, Object detail, Object detail2, Throwable tbl) {
        super(line,detail,detail2, tbl);
        this.nestedException = tbl;
    }

	public UserManagerException(String line, Object detail, Object detail2) {
		super(line,detail,detail2);
	}
	
    /**
     * Prints this trace, then the nested one if a Throwable-taking constructor stored it. The
     * other constructors leave it null, so only this trace appears.
     */
    public void printStackTrace() {
        super.printStackTrace();
        if (this.nestedException != null)
           this.nestedException.printStackTrace();
    }

    /**
     * Same order as printStackTrace(), with both traces going to the given stream.
     */
    public void printStackTrace(PrintStream ps) {
        super.printStackTrace(ps);
        if (this.nestedException != null)
           this.nestedException.printStackTrace(ps);
    }

    /**
     * Same order as printStackTrace(), with both traces going to the given writer.
     */
    public void printStackTrace(PrintWriter pw) {
        super.printStackTrace(pw);
        if (this.nestedException != null)
           this.nestedException.printStackTrace(pw);
    }
}
