package com.melnotec.jsp.runtime;

import com.melnotec.util.messages.PLogger;

import javax.servlet.Servlet;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.jsp.JspEngineInfo;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.PageContext;

/**
 * Class implementing <code> javax.servlet.jsp.JspFactory</code> specification.
 */
public class JspFactoryImpl extends JspFactory {
    private static final String JSP_SPEC_VERSION = "1.1";
    /**
     * Pool capacity; at most poolSize - 1 = 299 contexts are actually kept.
     */
    private static final int poolSize = 300;
  
    /**
     *  The pool of PageContextImpl objects that have been previously
     *  released. If there are more request than poolSize, the pool
     *  will not hold the objects.
     */
    PageContextImpl[] pool = null;
  
    /**
     * Maintains the count of current PageContextImpl objects in
     * the pool. This initializes to zero, increases on release and 
     * decreases on get.
     */
    int ctxCount  = 0;
    private PLogger logger = PLogger.getLogger(JspFactoryImpl.class.getName());
    
    /**
     * Constructs the factory with an empty page context pool.
     */
    public JspFactoryImpl() {
        pool = new PageContextImpl[poolSize];
    }


    /**
     * @see javax.servlet.jsp.JspFactory#getPageContext(Servlet,ServletRequest,
     * ServletResponse,String,boolean,int,boolean).
     */
    public PageContext getPageContext(Servlet servlet, ServletRequest request,
        ServletResponse response, String errorPageURL, boolean needsSession,
        int bufferSize, boolean autoFlush)
    {
        try {
			PageContextImpl ctx = null;
		
			// The unlocked check only avoids taking the lock when the pool looks empty. The count
			// is read again under the lock because another thread may take the last context in
			// between.
			if(ctxCount > 0) {
				synchronized(pool) {
					if(ctxCount > 0) {    
				       ctx = pool[--ctxCount];
					}
				}
			}        
        
			if(ctx==null) 
				ctx = new PageContextImpl();
        
			// Pooled and new contexts are both initialized for this request. Any exception is
			// rethrown with its original cause.
			ctx.initialize(servlet, request, response, errorPageURL,
				needsSession, bufferSize, autoFlush);
        
			return (PageContext) ctx;
		} catch(Exception ex) {
			logger.debug("Exception while getting page context", ex);
			throw new RuntimeException("Exception while getting page context", ex);
		}
    }  


    /**
     * @see javax.servlet.jsp.JspFactory#releasePageContext(PageContext).
     */
    public void releasePageContext(PageContext pc) {
        // The context is released whether or not it goes back into the pool.
        pc.release();
    
        // Comparing with poolSize - 1 means the last array slot is never filled.
        if(ctxCount < (poolSize -1)) {
            synchronized(pool) {
                if(ctxCount < (poolSize-1)) {
                    try {
                        // A context that is not a PageContextImpl fails the cast before
                        // ctxCount++, so it is released but not pooled.
                        pool[ctxCount] = (PageContextImpl)pc;
                        ctxCount++;
                    } catch(ClassCastException ex) {
                        logger.debug(ex.getMessage());
                    }
                }
            }
        }
    }


    /**
     * @see javax.servlet.jsp.JspFactory#getEngineInfo().
     */
    public JspEngineInfo getEngineInfo() {
	return new JspEngineInfoImpl();
    }

    /**
     * A new object is built on each getEngineInfo call and always reports spec version 1.1.
     */
    final class JspEngineInfoImpl extends JspEngineInfo {
	public String getSpecificationVersion() {
	    return JSP_SPEC_VERSION;
	}
    }
}
