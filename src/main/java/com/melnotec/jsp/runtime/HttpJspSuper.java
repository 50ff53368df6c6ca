package com.melnotec.jsp.runtime;

import com.melnotec.util.messages.PLogger;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.HttpJspPage;

/* 
 *
 * It is an extension of javax.servlet.http.HTTPServlet class.
 * All jsp servlets are extented by this abstract class, it holds the methods
 * init(),jspInit(),destroy, jspDestroy(),service,getServletConfig
 * also saves the page settings of the jsp page.
 *
 */

public abstract class HttpJspSuper extends HttpServlet implements HttpJspPage {

    /**
     * Holds the page settings given to the constructor.
     */
    protected HttpJspSuperInfoObject _melnotec_jsp_super_info_object = null;
    private ServletConfig config;
    
    private PLogger logger = PLogger.getLogger(HttpJspSuper.class.getName());

    /**
     * returns the servletconfig corresponds to its servlet.
     */
    public final ServletConfig getServletConfig() {
       return this.config;
    }

    /**
     * HttpJspSuper constructor, it takes the parameters errorPageURL, needsSession, bufferSize,
     * isAutoflush and sends them to HttpJspSuperInfoObject. 
     */
    protected HttpJspSuper(String errorPageURL, boolean needsSession, 
            int bufferSize, boolean isAutoFlush) {
        // Leaves the content type null.
        this(errorPageURL, needsSession, bufferSize, isAutoFlush, null);
    }
    
    protected HttpJspSuper(String errorPageURL, boolean needsSession, int bufferSize, 
            boolean isAutoFlush, String contentType) {
        
        // Creating the first info object loads HttpJspSuperInfoObject, and its static block
        // installs the default JspFactory.
        _melnotec_jsp_super_info_object = 
            new HttpJspSuperInfoObject(errorPageURL, needsSession, bufferSize, 
                               isAutoFlush, contentType);

    }

    /**
     * stores the ServletConfig object and then calls jspInit().
     */
    public final void init(ServletConfig config)throws ServletException
    {
        // The config is stored before jspInit so the page's jspInit can already use
        // getServletConfig. Because init is final, subclasses cannot skip this order.
        this.config = config;
        logger.debug("Before calling jspInit method ");
        this.jspInit();
        logger.debug("Servlet is Initialized successfully ");
    }

    /**
     * Used for inializing the servlet, it is called by the init method of this class.
     * derived class over rides this method.
     */
    public void jspInit()
    {
    }

    /**
     * it is called before destroying the servlet.
     */
    public final void destroy()
    {
        logger.debug("Before calling jspDestroy method ");
        // destroy is final, so pages hook cleanup only through jspDestroy.
        this.jspDestroy();
        logger.debug("Servlet is destroyed successfully");
    }

    /*
     * This method is called before removing the servlet object. This is
     * called by the destroy method of this class.
     */

    public void jspDestroy()
    {
    }

    /*
     * it returns servlet information, by default it returns 
     * "Jsp 1.0 servlet ".
     */
    public String getServletInfo()
    {
      return "Jsp 1.0 servlet ";
    }

    /**
     * it is an abstract method exists in <code>javax.servlet.jsp.HttpJspPage</code> interface,
     * the generated page implements it to process the request.
     */    
    public abstract void _jspService(HttpServletRequest req, HttpServletResponse res) 
                throws ServletException,IOException;

    /**
     * this method handles all HTTP requests by passing them to _jspService().
     */
    public final void service(HttpServletRequest req, HttpServletResponse res) 
                                throws ServletException,IOException
    {
        // Overriding this service method sends every HTTP method to _jspService, so doGet and
        // doPost are never dispatched.
        _jspService(req, res);	
    }
}
