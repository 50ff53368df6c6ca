package com.melnotec.jsp.runtime;

import javax.servlet.jsp.JspFactory;

/**
 *  This class comes to act as data holder for the data associated
 *  with jsp pages.  Contains information like
 *  <OL>
 *     <LI>Error page URL 
 *     <LI>Session related info
 *     <LI>Buffer size 
 *     <LI>Auto flush info
 *     <LI>Content type
 *  </OL>
 */
public class HttpJspSuperInfoObject {

    private boolean sessionRequired; 
    private boolean autoflush;  
    private int buffsize; 
    private String errorpageurl;
    private String contentType;
    
    // registers the default JspFactory once, when the class is loaded.
    static {
        // Runs once per loading of this class and replaces whatever default factory was set
        // before.
        JspFactory.setDefaultFactory(new JspFactoryImpl());
    }
  
	  
    /**
     * Constructor which receives url of error page, boolean value of session
     * needed or not, buffer size and auto flush information.
     * @param errorpageurl Error page URL.
     * @param sessionRequired boolean value for session required or not.
     * @param buffsize     Int value of Buffer size.
     * @param autoflush    Boolean value for auto flush or not.
     */
    public HttpJspSuperInfoObject(String errorpageurl, boolean sessionRequired, int buffsize,
            boolean autoflush) {
        // Content type stays null when it is not given.
        this(errorpageurl, sessionRequired, buffsize, autoflush, null);
    }

    public HttpJspSuperInfoObject(String errorpageurl, boolean sessionRequired, int buffsize,
                                  boolean autoflush, String contentType) {
        // Stored as given with no checks, so a null URL or a zero or negative buffer size is kept
        // as is.
        this.errorpageurl    = errorpageurl;
        this.sessionRequired = sessionRequired;
        this.buffsize        = buffsize;
        this.autoflush       = autoflush;
        this.contentType     = contentType; 	
    }

    /**
     * returns true if session needed else false.
     * @returns boolean
     */
    public boolean getSessionRequired()
    {
        return this.sessionRequired;
    }

    /**
     * returns true if auto flush option is on or else false.
     * @returns boolean
     */
    public boolean getAutoFlush()
    {
        return this.autoflush;
    }


    /**
     * Returns buffer_size for the jsp page.
     * @returns int value of buffer size.
     */ 	
    public int getBufferSize()
    {
        return this.buffsize;
    }
	
    /**
     * Returns error page URL for the jsp page.
     * @returns error page URL.
     */
    public String getErrorPageURL()
    {
        return this.errorpageurl;
    }

    /**
     * Returns content type for the jsp page.
     * @returns content type.
     */
    public String getContentType()
    {
        return this.contentType;
    }

   
}
