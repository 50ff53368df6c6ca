package com.melnotec.jsp.runtime;

import java.util.Enumeration;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionContext;

/**
 * Wraps the request's session and defers request.getSession(true) until a method actually needs
 * the session. The page context reuses one instance across requests through initialize().
 */
public class WrapperHttpSession implements HttpSession {

	private boolean             created;
	private HttpSession         session;
	private HttpServletRequest  request;

	/**
	 * To set the HttpServletRequest and forget any previously obtained session.
	 * @param httpSerReq HttpServletRequest to set
	 */
	public void initialize(HttpServletRequest httpSerReq){
		request = httpSerReq;
		// A reused wrapper must not keep a session from an earlier request, so the cached session
		// and the created flag are cleared together.
		session = null;
		created = false;
	}	
	
	/**
	 * @return The creation time of the session
	 * @throws IllegalStateException If the session is already invalidated
	 */
	public long getCreationTime(){
		ensureSession();
		return session.getCreationTime();
	}
	
	/**
	 * @return The id with which the session is being tracked
	 */
	public String getId(){
		ensureSession();
		return session.getId();
	}
	
	/**
	 * @return LastAccess time of the session.
	 * @throws IllegalStateException If the session is already invalidated.
	 */
	public long getLastAccessedTime(){
		ensureSession();
		return session.getLastAccessedTime();
	}
	
	/**
	 * @return The servlet context to which the session belongs.
	 */
	public ServletContext getServletContext(){
		ensureSession();
		return session.getServletContext();
	}
	
	/**
	 * sets the interval in seconds after which the session is invalidated.
	 * 
	 * @param maxInactiveInt The interval in seconds after which the session is
	 * 					invalidated.
	 */
	public void setMaxInactiveInterval(int maxInactiveInt){
		ensureSession();
		session.setMaxInactiveInterval(maxInactiveInt);
	}
	
	/**
	 * @return The Maximum interval in seconds for inactivation after which 
	 * 		   time the sessionis invalidated.
	 */
	public int getMaxInactiveInterval(){
		ensureSession();
		return session.getMaxInactiveInterval();
	}
	
	/**
	 * Returns the session context of the underlying session.
	 */
	public HttpSessionContext getSessionContext() {
		ensureSession();
		return session.getSessionContext();
	}
	
	/**
	 * @param attrName The name of the attribute
	 * @return The Object associated with this name
	 * @throws IllegalStateException If the session is already invalidated.
	 */
	public Object getAttribute(String attrName){
		ensureSession();
		return session.getAttribute(attrName);
	}
	
	/**
	 * Returns the value for this attribute name.
	 * @param attrName The name of the attribute.
	 * @return The value for the attribute.
	 */
	public Object getValue(String attrName) {
		ensureSession();
		return session.getValue(attrName);
	}
	
	/**
	 * @return the Enumeration of names of the attributes present in this session.
	 * @throws IllegalStateException If this session is already invalidated.
	 */
	public Enumeration getAttributeNames(){
		ensureSession();
		return session.getAttributeNames();
	}
	
	public String[] getValueNames() {
		ensureSession();
		return session.getValueNames();
	}
	
	/**
	 * @param attrName  The name of the attribute
	 * @param obj The value of the attribute
	 * @throws IllegalStateException If this session has already been rinvalidated.
	 */
	public void setAttribute(String attrName, Object obj){
		ensureSession();
		session.setAttribute(attrName, obj);
	}
	
	public void putValue(String attrName, Object obj) {
		ensureSession();
		session.putValue(attrName, obj);
	}
	/**
	 * This effectively removes the attribute having this name from the session.
	 * @param attrName The name of the attribute to be removed
	 * @throws IllegalStateException If this method is called in a invalidated session
	 */
	public void removeAttribute(String attrName){
		ensureSession();
		session.removeAttribute(attrName);
	}
	
	public void removeValue(String attrName){
		ensureSession();
		session.removeValue(attrName);
	}
	
	/**
	 * Invalidates the underlying session.
	 * @throws IllegalStateException if this session is already invalidated.
	 */
	public void invalidate(){
		// The invalidated session stays cached. Later calls reach it directly, and HttpSession
		// throws IllegalStateException for most of them.
		ensureSession();
		session.invalidate();
	}
	
	/**
	 * It returns whether the client does not yet know about this session.
	 * @throws IllegalStateException If this method is called in an already
	 * 		   invalidated session.
	 */
	public boolean isNew(){
		ensureSession();
		return session.isNew();
	}
	
	/**
	 * Lazily obtains the session from the request, creating one if needed.
	 */
	private void ensureSession() {
		// The session is fetched at most once per initialize(). Later calls reuse it without
		// asking the request again.
		if(created) return;
		// Passing true creates a session if none exists. The servlet API throws
		// IllegalStateException when the response is already committed.
		session = request.getSession(true);
		created = true;
	}
}
