/*
 * Holds page-directive settings for one generated servlet class and prints that class's
 * constructor through the given writer. Setters record the values before generateConstructor is
 * called. Without a superclass, the constructor passes the error page, session flag, buffer size,
 * autoflush flag and content type after SUPER_DEFINITION. With a superclass, nothing follows
 * SUPER_DEFINITION except ")" and ";". The language, encoding and info values are stored only; the
 * constructor never prints them.
 */
package com.melnotec.jsp.util;

public class StandardMethodPageInfo {
    
    private String     language;

    private String     errorpageurl        = null;

    private boolean    sessionRequired     = true;

    /**
     * The default buffer size is read once, when the object is created, and setBuffsize replaces
     * it.
     */
    private int        buffsize            = JspDataObject.getJspBufferSize();

    private boolean    autoflush           = true;

    private String     contentType         = "text/html";

    private String     superClassName;

    private boolean    isErrorPage         = false;

    private String     encodeType;

    private String     info;

    /**
     * Both static arrays are shared by all instances and are printed as characters, not copied.
     */
    private static char[] publicKeyword    = JspUtil.PUBLIC_KEYWORD;

    private static char[] superDefinition  = JspUtil.SUPER_DEFINITION;

    private String     pubClassName;

    private JspServletWriter   servletWriter;

    private final static char comma = ',';

    public StandardMethodPageInfo(String pubClassName, JspServletWriter wr) {
        this.pubClassName = pubClassName;
        this.servletWriter = wr;
    }

    public void setErrorPageUrl(String url) {
        this.errorpageurl = url;
    }

    public void setSessionRequired(boolean isReq) {
        this.sessionRequired = isReq;
    }

    public void setBuffsize(int len) {
        this.buffsize = len;
    }
    
    public void setAutoFlush(boolean flush) {
        this.autoflush = flush;
    }
    
    public void setContentType(String type) {
        this.contentType = type;
    }
    
    public void setSuperClassName(String supClassname) {
        this.superClassName = supClassname;
    }
    
    public void setIsErrorPage(boolean yes) {
        this.isErrorPage = yes;
    }
    
    public void setLanguage(String lang) {
        this.language = lang;
    }
    
    public void setEncoding(String encoding) {
        this.encodeType = encoding;
    }
    
    public void setInfo(String info) {
        this.info = info; 
    }
    
    public void generateConstructor() {
        if (superClassName == null) {
            servletWriter.print(publicKeyword);
            servletWriter.print(' ');
            servletWriter.print(pubClassName);
            servletWriter.print(superDefinition);
            servletWriter.println();
            StringBuffer sbuffer = new StringBuffer(200);
            // A null error page is appended as the four characters null, which makes a Java null
            // literal in the generated code; any other value is quoted.
            if (errorpageurl == null)
                sbuffer.append(errorpageurl);
            else {
                sbuffer.append ('\"').append(errorpageurl)
                                     .append ('\"');
            }
            // For example, "/err.jsp", true, 8192, true and "text/html" produce "/err.jsp" in
            // quotes, then ,true,8192,true, then "text/html" in quotes, then ");".
            sbuffer.append(comma).append(sessionRequired)
                   .append(comma).append(buffsize)
                   .append(comma).append(autoflush)
                   .append(comma).append('\"')
                   .append(contentType).append('\"')
                   .append(')').append(';');
            servletWriter.print(sbuffer.toString());
            servletWriter.println();
            servletWriter.print('}');
            servletWriter.println();
        } else {
            // With a superclass set, none of the page settings are printed; only ")" and ";"
            // follow SUPER_DEFINITION before the closing brace.
            servletWriter.print(publicKeyword);
            servletWriter.print(' ');
            servletWriter.print(pubClassName);
            servletWriter.print(superDefinition);
            servletWriter.print(')');
            servletWriter.print(';');
            servletWriter.println();
            servletWriter.print('}');
            servletWriter.println();
        }
    }

    /**
     * @return Returns the superClassName.
     */
    public String getSuperClassName() {
        return superClassName;
    }

    /**
     * @return Returns the isErrorPage.
     */
    public boolean getIsErrorPage() {
        return isErrorPage;
    }

    /**
     * @return Returns the sessionRequired.
     */
    public boolean getSessionRequired() {
        return sessionRequired;
    }

    /**
     * @return Returns the info.
     */
    public String getInfo() {
        return info;
    }
}
