package com.melnotec.jsp.runtime;

import com.melnotec.util.messages.PLogger;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;

/**
 * Provides an implementation of PageContext abstract class.
 *
 */
public class PageContextImpl extends PageContext {

	/**
	 * The servlet instance in the page context.
	 */
	protected Servlet               servlet;

	/**
	 * This is the request object to be used within the PageContext.
	 */
	protected ServletRequest        request;

	/**
	 * This is the response object to be used within the PageContext. 
	 */
	protected ServletResponse       response;

	/**
	 * The error page URL is stored in this attribute. 
	 */
	protected String                errorPageURL;

	/**
	 * This signifies whether a session is to be used by the current jsp page.
	 */
	protected boolean               needsSession;

	/**
	 * The values for the buffer size.
	 */
	protected int                   bufferSize;

	/**
	 * Signifies whether autoflush is enabled for the current page.
	 */
	protected boolean               autoFlush;

	/**
	 * The PageContext specific attributes are stored in this maps.
	 */
	protected Hashtable             attributes = new Hashtable();
    
	/**
	 * The session object with which the request has come to the corrosponding to PageContext.
	 */
	protected HttpSession           session;

	/**
	 * This is the JspWriter to be used in the current PageContext.
	 */
	protected JspWriter             out;
	
	/**
	 * Holds the current out maybe a body out or generic out
	 */
	protected JspWriter             curOut;

	/**
	 * The stack of Generic Outs when you start dealing with tag outs they are pushed into body content
	 * At the end of the tag all the outs are popped back and at any time you can get the current out
	 */
	protected Stack bodies = new Stack();
	
	/**
	 * The servlet configuration object with which corrosponding servlet was started
	 */
	protected ServletConfig         config;
	
	/**
	 * The context to which the corrosponding servlet belongs to.
	 */
	protected ServletContext        context;
	
	/**
	 * The wrapper session for this PageContext.
	 */
	protected WrapperHttpSession    wrapperSession = new WrapperHttpSession();
	
	/**
	 * The private logger for this class
	 */	
	private PLogger logger = PLogger.getLogger(PageContextImpl.class.getName());

	/**
	 * The constructor to initialize for PageContextImpl 
	 */
	public PageContextImpl() {
		// One writer is created per page context. initialize() and release() reuse it for every
		// request.
		out = new JspWriterImpl();
	}
	
	/**
     * This can be used t oget the attribute by searching in the following order -
     * ----------PAGE
     * ----------REQUEST
     * ----------SESSION
     * ----------APPLICATION
     * @param pageScopedAttrName The attr name to be searched in the above order.
     * 
     */
	public Object findAttribute(String pageScopedAttrName) {
		// The lookup order is page, request, session (only if present), then application. The
		// first non-null value wins, and null is returned when no scope has the name.
		Object obj  = attributes.get(pageScopedAttrName);
		if(obj != null) return obj;
		obj = request.getAttribute(pageScopedAttrName);
		if(obj != null) return obj;
		if(session != null) {
			obj = session.getAttribute(pageScopedAttrName);
			if(obj != null) return obj;
		}
		return context.getAttribute(pageScopedAttrName);
	}
	
	/**
	 * To forward the request from the current page context to another resource. The buffer of the current
	 * out is cleared before the forward takes place.
	 * 
	 * @param target <code>URI</code> of the resource to which the requet is forwarded.
	 * 
	 * @throws javax.servlet.ServletException If the target has thrown a <code>ServletException</code>
	 * @throws java.io.IOException If there is an IO error while accessing the streams
	 * 
	 * @throws java.lang.IllegalArgumentException If the request dispatcher for the corresponding target is not obtained.  
	 */
	public void forward(String target) throws ServletException,java.io.IOException {
		// A null target throws NullPointerException here.
		target = target.trim();
		RequestDispatcher requestDispatcher = request.getRequestDispatcher(target);
		if(requestDispatcher == null) {
			logger.logMessage("WEB1024",target);
			throw new IllegalArgumentException("Could not find request dispatcher for the url \"" + target + "\"");
		} else {
			logger.debug("Melnotec Request Dipatcher is obtained successfully for url [{0}] going to call forward on melnotecRequestDispatcher",target);
			// Clearing curOut discards whatever the current writer, possibly a body content,
			// holds, so none of it goes before the forwarded output. If that writer is already
			// closed, nothing is cleared.
			curOut.clearBuffer(); //Equivalent to clearing all the content of the buffer when forward takes place.
			requestDispatcher.forward(request,response);
		}
	}
	
	/**
     * Returns the object associated with the name default namespace in the page scope.
     * @param key The key of the attribute to be retrieved.
     * @return The object associated with the passed key.
     */
	public Object getAttribute(String key) {
		return attributes.get(key);
	}
	
	/**
     * Returns the object associated with the name and given scope.
     * @param key The name of the attribute.
     * @param scope The scope of the attribute which can be -
     *               ------> PageContext.PAGE_SCOPE
     *               ------> PageContext.REQUEST_SCOPE
     *               ------> PageContext.SESSION_SCOPE
     *               ------> PageContext.APPLICATION_SCOPE
     * @return The attribute object associated with the name and in the given scope.
     * @throws IllegalArgumentException If the scope passed is not one of the above Values.
     */
	public Object getAttribute(String key, int scope) {
		switch(scope) {
			case PAGE_SCOPE:
				return attributes.get(key);
			case REQUEST_SCOPE:
				return request.getAttribute(key);
			case SESSION_SCOPE:
				if(session == null) {
					String message = "Can not access SESSION_SCOPE without a session";
					// The exception text is built but not passed to the logger. Only the message
					// code is logged.
					logger.logMessage("WEB1026");
					throw new IllegalArgumentException(message);
				}
				return session.getAttribute(key);
			case APPLICATION_SCOPE:
				return context.getAttribute(key);
			default:
				logger.logMessage("WEB1025",""+scope);
				throw new IllegalArgumentException("Invalid scope: "+scope); 
		}
	}
	
	/**
     * Returns all the attributes in the given scope
     * @param scope The scope of the attributes to be retrieved whihc can take the following values
     *               ---> PageContext.PAGE_SCOPE
     *               ---> PageContext.REQUEST_SCOPE
     *               ---> PageContext.SESSION_SCOPE
     *               ---> PageContext.APPLICATION_SCOPE
     * @return All the attributes in the given scope.
     */
	public Enumeration getAttributeNamesInScope(int scope) {
		switch(scope) {
			case PAGE_SCOPE:
				return attributes.keys();
			case REQUEST_SCOPE:
				return request.getAttributeNames();
			case SESSION_SCOPE: {
				if(session != null) {
					return session.getAttributeNames();
				} else {
					String message = "Can not access SESSION_SCOPE without a Httpsession";
					logger.logMessage("WEB1026");
					throw new IllegalArgumentException(message);
				}
			}
			case APPLICATION_SCOPE:
				return context.getAttributeNames();
			default:
				logger.logMessage("WEB1025",""+scope);
				throw new IllegalArgumentException("Invalid scope: "+scope); 
		}
	}
	
	/**
     * Returns the scope of the attribute with the name passed as the argument.
     * @param key The name of the attribute.
     * @return The scope of the attribute which can take the following values
     *               ---> PageContext.PAGE_SCOPE
     *               ---> PageContext.REQUEST_SCOPE
     *               ---> PageContext.SESSION_SCOPE
     *               ---> PageContext.APPLICATION_SCOPE
     */
	public int getAttributesScope(String key) {
		// The scopes are checked in the same order as findAttribute, so the narrowest scope that
		// holds a non-null value is reported.
		if(attributes.get(key) != null) {
			return PAGE_SCOPE;
		}
		if(request.getAttribute(key) != null) {
			return REQUEST_SCOPE;
		} 
		if(session != null && session.getAttribute(key) != null) {
			return SESSION_SCOPE;
		} 
		if(context.getAttribute(key) != null) {
			return APPLICATION_SCOPE;
		} else {
			// Zero matches none of the four scope constants and means the name was not found in
			// any scope.
			return 0;
		}
	}
	
	/**
     * Returns the exception that was thrown in the current page.
     * @return The exception that was thrown in the current page.
     */
	public Exception getException() {
		Object thrown = request.getAttribute("javax.servlet.jsp.jspException");
		Exception jspExcep = (thrown == null || thrown instanceof Exception) ? (Exception)thrown : new ServletException((Throwable)thrown);
		logger.debug("The exception set in request object was ",jspExcep == null ? null : jspExcep.getMessage()); 
		return jspExcep;
	}
	
	/**
     * Returns the entire out instance of current PageContext.
     * @return The out instance for the current PageContext.
     */
	public JspWriter getOut() {
		// This returns the top of the pushBody stack, which is not always the page writer held in
		// out.
		return curOut;
	}
	
	/**
     * Returns the page attribute of the current page context which is the servlet instance for now.
     * @return The servlet associated with the current PageContext.
     */
	public Object getPage() {
		return servlet;
	}
	
	/**
     * @return The request object associated with tis PageContext.
     */
	public ServletRequest getRequest() {
		return request;
	}
	
	/**
     * @return The response object associated with the PageContext.
     */
	public ServletResponse getResponse() {
		return response;
	}
	
	/**
     * @return The servletConfig object assoicated with the current PageContext.
     */
	public ServletConfig getServletConfig() {
		return config;
	}
	
	/**
     * @return The servletContext object assoicated with the current PageContext.
     */
	public ServletContext getServletContext() {
		// The context is read through config rather than the cached context field.
		return config.getServletContext();
	}
	
	/**
     * @return The session object assoicated with the current PageContext.
     */
	public HttpSession getSession() {
		return session;
	}
	
	/**
     * Provides an exception handling for exceptions thrown in a page.
     * @param e The exception thrown in the page. 
     */
	public void handlePageException(Exception e){
		logger.logMessage("WEB1045",e); 
		String errorPage = errorPageURL;
		if(errorPage != null){
			// The exception is stored before dispatching so the error page can read it through
			// getException().
			request.setAttribute("javax.servlet.jsp.jspException",e);
			try{
				// Forward is tried first and its failure is ignored. Include is tried next, so the
				// error page is still shown when forwarding is refused.
				forward(errorPage);
				return;
			}catch(Exception ee){}
			try{
				include(errorPage);
				return;
			}catch(Exception ex){
				logger.logMessage("WEB1100","The exception is thrown in handling the errorpage "+errorPage,ex);
				return;
			}
		}else{
			// Without an error page the exception is only recorded on the request under a separate
			// attribute. Nothing is rethrown from here.
			request.setAttribute("javax.servlet.jsp.__MelnotecServletException",e);
		}
	}
	
	public void handlePageException(Throwable t){
		logger.logMessage("WEB1046",t); 
		String errorPage = errorPageURL;
		if(errorPage != null){
			// Any Throwable is stored under the same attribute that getException() returns as an
			// Exception.
			request.setAttribute("javax.servlet.jsp.jspException",t);
			try{
				forward(errorPage);
				return;
			}catch(Exception ee){}
			try{
				include(errorPage);
				return;
			}catch(Exception ex){
				logger.logMessage("WEB1100","The exception is thrown in handling the errorpage "+errorPage,ex);
				return;
			}
		}else{
			request.setAttribute("javax.servlet.jsp.__MelnotecServletException",t);
		}
	}
	
	/**
	 * To include another resource in the response of the current page context. The buffer of the page
	 * writer is flushed before the include takes place.
	 * 
	 * @param target <code>URI</code> of the resource to be included.
	 * 
	 * @throws javax.servlet.ServletException If the target has thrown a <code>ServletException</code>
	 * @throws java.io.IOException If there is an IO error while accessing the streams.
	 * 
	 * @throws java.lang.IllegalArgumentException If the request dispatcher for the corresponding target is not obtained.  
	 */
	public void include(String target) throws ServletException,java.io.IOException {
		target = target.trim();
		RequestDispatcher requestDispatcher = request.getRequestDispatcher(target);
		if(requestDispatcher == null) {
			logger.logMessage("WEB1024",target);
			throw new IllegalArgumentException("Problem encountered while including the URI: " + target +
												". Included file doesn't exist Or the URI is incorrect.");
		} else {
			if(bufferSize > 0)
				((JspWriterImpl)out).flushBuffer(false);
			logger.debug("Going to include the file  [{0}] going to call include on melnotecRequestDispatcher",target);
			if(curOut == out) {
				requestDispatcher.include(request,response);
				return;
			}
			// Inside a tag body the included output belongs to the body content, not the response.
			final java.io.PrintWriter bodyWriter = new java.io.PrintWriter(curOut);
			requestDispatcher.include(request, new javax.servlet.http.HttpServletResponseWrapper(
					(javax.servlet.http.HttpServletResponse)response) {
				public java.io.PrintWriter getWriter() { return bodyWriter; }
			});
			bodyWriter.flush();
		}
	}
	
	/**
     * Initializes the PageContext with the arguments passed.
     */
	public void initialize(Servlet servlet,ServletRequest request,ServletResponse response,String errorPageURL,
							boolean needsSession,int bufferSize,boolean autoFlush) throws IOException,IllegalStateException,
							IllegalArgumentException {
		// The session is obtained only for HTTP requests, and only lazily through the wrapper, so
		// a page that never touches the session does not create one.
		if(needsSession && request instanceof HttpServletRequest){
			wrapperSession.initialize((HttpServletRequest)request);
			this.session   = wrapperSession;
		}
		// A page that needs a session on a non-HTTP request fails here, because session stays null
		// after release().
		if(needsSession && session == null) {
			String message = "Page needs a session and none is available";
			logger.logMessage("WEB1100",message);
			throw new IllegalStateException(message);
		}
		this.servlet	      = servlet; 
		// servlet must be non-null, because config and context are both derived from it.
		this.config  	      = servlet.getServletConfig();
		this.context	      = config.getServletContext();
		this.needsSession     = needsSession;
		this.errorPageURL     = errorPageURL;
		this.bufferSize       = bufferSize;
		this.autoFlush        = autoFlush;
		this.request          = request;
		this.response         = response;
		if(PLogger.isDebugLoggable()) {
			logger.debug("The jsp page is initialized by values "+
								" errorPageURL [{0}]  "+
								" bufferSize [{1}]"+
								" autoFlush [{2}] "+
								" needsSession [{3}]",errorPageURL,String.valueOf(bufferSize),String.valueOf(autoFlush),String.valueOf(needsSession));
		}
		((JspWriterImpl)out).initialize(response,request,bufferSize,autoFlush);
		curOut = out;
	}
	
	/**
	 * It returns the JspWriter which was the writer for the page before the pushBody() was executed on this.
	 *
	 * @return The Body JspWriter previous to this JspWriter.
	 */
	public JspWriter popBody(){
		// Calls must pair with pushBody. Popping an empty stack throws EmptyStackException.
		JspWriter jspWriter = (JspWriter)bodies.pop();
		curOut = jspWriter;
		return jspWriter;
	}
	
	/**
	 * It causes a new BodyContentImpl to be created and all subsequent output to go to this new 
	 * BodyContentImpl.
	 *
	 * @return The newly created BodyContent.
	 */
	public BodyContent pushBody() {
		// The new body content wraps the current writer as its enclosing writer. That writer is
		// pushed before curOut changes so popBody can restore it.
		BodyContentImpl bcImpl = new BodyContentImpl(getOut());
		bodies.push(getOut());
		curOut = bcImpl;
		return bcImpl;
	}
	
	/**
     * To release all resources used by current PageContext, it is called by JSP compiled page.
     */
	public void release() {
		servlet     	= null;
		config  		= null;
		context     	= null;
		needsSession    = false;
		errorPageURL    = null;
		// -1 is not a valid buffer size, and initialize() must set a real one before reuse.
		bufferSize      = -1;
		autoFlush       = true;
		request  		= null;
		response     	= null;
		((JspWriterImpl)out).reset();
		session  		= null;
		attributes.clear();
		bodies.clear();
	}
	
	/**
     * Removes the attribute associated with the default namespace i.e PAGE_SCOPE.
     * @param key The name of the attribute.
     */
	public void removeAttribute(String key) {
		attributes.remove(key);
	}
	
	/**
     * Removes the attribute associated with the passed name and scope.
     * @param key the name of the attribute.
     * @param scope The scope of the attribute which can take following values -
     *               ----> PageContext.PAGE_SCOPE
     *               ----> PageContext.REQUEST_SCOPE
     *               ----> PageContext.SESSION_SCOPE
     *               ----> PageContext.APPLICATION_SCOPE
     * @throws IllegalArgumentException If the scope is not among one of the above values.
     */
	public void removeAttribute(String key, int scope) {
		switch(scope) {
			case PAGE_SCOPE : {
				attributes.remove(key);
				return;
			}
			case REQUEST_SCOPE: {
				request.removeAttribute(key);
				return;
			}
			case SESSION_SCOPE: {
				if(session == null) {
					String excpMsg = "Can not access SESSION_SCOPE without a Session";				
					logger.logMessage("WEB1100",excpMsg); 
					throw new IllegalArgumentException(excpMsg);
				}
				session.removeAttribute(key);
				return;
			}
			case APPLICATION_SCOPE: {
				context.removeAttribute(key);
				return;
			}
			default:{
				logger.logMessage("WEB1025",""+scope); 
				throw new IllegalArgumentException("Invalid scope: "+scope);
			}
		}
	}
	
	/** 
     * Sets the passed object with the passed key in the default PAGE_SCOPE namespace.
     * @param key The key of the attribute passed ,that uniquely identifies the attribute.
     * @param value The attribute  to be stored.
     */
	public void setAttribute(String key, Object value) {
		attributes.put(key,value);
	}
	
	/**
     * Sets the passed object with the passed key associated with the given scope.
     * @param key The key of the attribute ,that uniquely identifies the attribute.
     * @param value The attribute  to be stored.
     * @param scope The scope of associated attributes which can take one of the following values.
     *               ----> PageContext.PAGE_SCOPE
     *               ----> PageContext.REQUEST_SCOPE
     *               ----> PageContext.SESSION_SCOPE
     *               ----> PageContext.APPLICATION_SCOPE
     * 
     * @throws IllegalArgumentException If the scope passed is not one of the above values.
     */
	public void setAttribute(String key, Object value, int scope) {
		switch(scope) {
			case PAGE_SCOPE : {
				attributes.put(key, value);
				return;
			}
			case REQUEST_SCOPE:	{
				request.setAttribute(key, value);
				return;
			}
			case SESSION_SCOPE: {
				if(session == null) {
					String excpMsg = "Can not access SESSION_SCOPE without a Session";
					logger.logMessage("WEB1100",excpMsg);
					throw new IllegalArgumentException(excpMsg);
				}
				session.setAttribute(key, value);
				return;
			}
			case APPLICATION_SCOPE:	{
				context.setAttribute(key, value);
				return;
			}
			default:{
				logger.logMessage("WEB1025",""+scope); 
				throw new IllegalArgumentException("Invalid scope: "+scope);
			}
		}
	}
	
	/**
     * Sets the content type of the corrosponding response of the current page context.
     * @param contentType Sets the contentType of the current response in the pageContext.
     */
	public void setContentType(String contentType) {
		// out is always the JspWriterImpl created in the constructor, so this call always
		// delegates.
		if(out!=null && out instanceof JspWriterImpl) {
			((JspWriterImpl)out).setContentType(contentType);
		}
	}
}
