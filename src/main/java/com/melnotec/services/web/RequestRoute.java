package com.melnotec.services.web;

/**
 *
 * Describes the route a request takes through the web container.
 *
 */

public interface RequestRoute
{
    /**
     *
     * @return boolean - <code> true </code> if this is a static request. <code> false </code> otherwise
     */
    public boolean isStaticRequest();

    /**
     *
     * @return Names of the Filters for the URI
     */
    public String [] getFilterNames();

    /**
     *
     * @return Name of the Servlet responding to the request
     */
    public String getServletName();

    /**
     *
     * @return security information for the request
     */
    public String getSecurityInformation();

    /**
     *
     * @return URI of the request
     */
    public String getURI();
}
