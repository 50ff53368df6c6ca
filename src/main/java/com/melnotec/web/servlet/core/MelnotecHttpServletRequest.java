package com.melnotec.web.servlet.core;

import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.util.messages.PLogger;
import com.melnotec.util.security.SecurityContext;
import com.melnotec.web.AdminWebContainerMBean;
import com.melnotec.web.servlet.api.HttpHeader;
import com.melnotec.web.servlet.api.SecurityMap;
import com.melnotec.web.servlet.api.ServletFactory;
import com.melnotec.web.servlet.api.ServletMapInfo;
import com.melnotec.web.servlet.api.WARApplication;
import com.melnotec.web.util.Enumerator;
import com.melnotec.web.util.MelnotecHttpUtil;
import com.melnotec.web.util.MelnotecRequestReader;
import com.melnotec.web.util.MelnotecServletInputStream;
import com.melnotec.web.util.WebConfigDataFactory;
import com.melnotec.web.util.WebRuntimeRepository;
import com.melnotec.web.util.io.ServletInputStreamImpl;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.Principal;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletInputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Encapsulates an incoming HttpRequest from a web client.
 *
 */
public class MelnotecHttpServletRequest implements HttpServletRequest {

	/**
	 * Default locale to be returned in <code>getLocale()</code> if no locale is
	 * specified by client in the request.
	 */
	final static Locale DEFAULT_LOCALE = Locale.US;

	private WARApplication warApp = null;

	/**
	 * Stores attributes on this request object. The attributes are set and get
	 * through the interface HttpServletRequest object for the current web
	 * application.
	 */
	private HashMap attributes = null;

	/**
	 * Map to store the Params of the current request
	 */
	private Hashtable params = null;

	/**
	 * To store the Http Headers
	 */
	private HttpHeader header = null;

	/**
	 * Socket for obtaining remote ip address and remote host name...
	 */
	private Socket socket = null;

	/**
	 * Input stream to read the data from client.
	 */
	private BufferedInputStream contentInputStream = null;

	/**
	 * To make sure that post data is parsed only once.
	 */
	private boolean readPostData = false;

	/**
	 * Content length of the request made by the client.
	 */
	private int contentLength = 0;

	/**
	 * HTTP method of this request
	 */
	private String method = null;

	/**
	 * The query string coming along with the request
	 */
	private String queryString = null;

	/**
	 * The URL
	 */
	private String url = null;

	/**
	 * Content Type
	 */
	private String contentType = null;

	/**
	 * The current session of this request
	 */
	private ServletSession session = null;

	/**
	 * The SessionId from request headers
	 */
	private String sessionIdFromReqHeaders = null;

	/**
	 * Current session id in this request.
	 */
	private String currentSessionId = null;

	/**
	 * Uri for this request
	 */
	private String requestURI = null;

	/**
	 * Pathinfo of this request
	 */
	private String pathInfo = null;

	/**
	 * Servlet path of this request
	 */
	private String servletPath = null;

	/**
	 * Server Name
	 */
	private static String serverName = null;

	/**
	 * Encoding for this request
	 */
	private String requestEncoding = null;

	/**
	 * Is this request included by some other request.
	 */
	private boolean included = false;

	/**
	 * Whether the current request is secured or not..
	 */
	private boolean isRequestSecure = false;

	/**
	 * Whether the session id is from URL
	 */
	private boolean sessionFromUrl = false;

	/**
	 * Internal store of sessions
	 */
	private Stack sessionStack = new Stack();

	/**
	 * Store of the servletmap info in case of include request.
	 */
	private Stack mapInfoStore;

	/**
	 * Store of urls in case of include request
	 */
	private Stack urlStore;

	/**
	 * Store of params in case of include request.
	 */
	private Stack paramStore;

	/**
	 * Store of Query strings in case of include request.
	 */
	private Stack queryStringStore;

	/**
	 * Debug and error logging facility
	 */
	private static PLogger logger = PLogger.getLogger(com.melnotec.web.servlet.core.MelnotecHttpServletRequest.class
			.getName());

	/**
	 * MBean Object for AdminWebContainerMBean
	 */
	private static final AdminWebContainerMBean webMBean = (AdminWebContainerMBean) WebRuntimeRepository
			.get("webServerMBeanObject");

	/**
	 * Cached context path of this application
	 */
	private String myContextPath = null;

	/**
	 * Parameters saved while volatile parameters are in use.
	 */
	private Hashtable volatileParams = null;

	/**
	 * The input stream associated with this request.
	 */
	private ServletInputStream servletInputStream = null;

	/**
	 * The reader object for this class
	 */
	private BufferedReader servletReader = null;

	/**
	 * To determine if Reader object is already obtained
	 */
	private boolean readerObtained = false;

	/**
	 * To determine if Streamobject is already obtained
	 */
	private boolean streamObtained = false;

	/**
	 * Stores whether this container is in Cluster mode.
	 */
	private static boolean isCluster = false;

	static {
		try {
			serverName = InetAddress.getLocalHost().getHostAddress();
			sessionManager = SessionManager.getSessionManager();

			if (ServerKernelImpl.getDefaultKernel().getNodeInfo().isCluster()) {
				if (SessionManager.isWebClusteringEnabled) {
					isCluster = true;
				}
			}
		} catch (Exception e) {
			logger.logMessage("WEB0031", e.getMessage(), e);
		}
	}

	/**
	 * Creates an empty request.
	 */
	public MelnotecHttpServletRequest() {

	}

	/**
	 * Creates a new MelnotecHttpServletRequest object with the specified task,
	 * socket, query string and contentInputStream. The query string and the
	 * contentInputStream form the request data.
	 * 
	 * @param task
	 *            - DefaultHttpTask which is processing the HTTP request
	 * @param socket
	 *            - socket over which the HTTP request and response is sent
	 * @param queryString
	 *            - query string of this request
	 * @param url
	 *            - the URL of this request
	 * @param contentInputStream
	 *            - stream of data associated with this request
	 * @param warApp
	 *            - WARApplication object associated with this request
	 * @param isRequestSecure
	 *            - whether this is an SSL connection
	 */
	public MelnotecHttpServletRequest(DefaultHttpTask task, Socket socket, String queryString, String url,
			BufferedInputStream contentInputStream, WARApplication warApp, boolean isRequestSecure) {

		if (logger.isDebugLoggable()) {
			logger.debug("Inside constructor of Request object.");
		}

		this.task = task;
		this.warApp = warApp;
		this.header = task.getHttpHeader();
		this.socket = socket;
		this.queryString = queryString;
		this.url = url;
		this.contentLength = this.header.getContentLength();
		this.contentInputStream = contentInputStream;
		this.method = this.header.getMethod();
		this.contentType = this.header.getContentType();
		
		ServletMapInfo servletMapInfo = task.getServletMapInfo();
		if (servletMapInfo != null) {
			
			this.pathInfo = servletMapInfo.getPathInfo();
			this.servletPath = servletMapInfo.getServletPath();
		} else { // js, images ...
			this.servletPath = url;
		}
		this.isRequestSecure = isRequestSecure;
		webMBean.incrementRequestsReceivedCounter(task.getHostName());

	}

	/**
	 * @see javax.servlet.ServletRequest#getAttribute()
	 */
	public Object getAttribute(String name) {

		if (this.attributes == null)
			return (null);

		return (this.attributes.get(name));

	}

	/**
	 * @see javax.servlet.ServletRequest#setAttribute()
	 */
	public void setAttribute(String key, Object value) {

		if (this.attributes == null)
			this.attributes = new HashMap();
		this.attributes.put(key, value);

	}

	/**
	 * @see javax.servlet.ServletRequest#getAttributeNames()
	 */
	public Enumeration getAttributeNames() {

		if (this.attributes == null)
			return (new Enumerator(null));

		Set keys = this.attributes.keySet();
		return (new Enumerator(keys));

	}

	/**
	 * @see javax.servlet.ServletRequest#removeAttribute()
	 */
	public void removeAttribute(String attribute) {

		if (this.attributes == null)
			return;

		this.attributes.remove(attribute);

	}

	/**
	 * @see javax.servlet.ServletRequest#getLocale()
	 */
	public Locale getLocale() {

		logger.debug("Inside method getLocale()");

		String acceptLanguageStr = this.header.getHeaderString("accept-language");
		String language = null;
		String country = "";
		Locale clientPreferedLocale = null;

		if (acceptLanguageStr != null) {
			StringTokenizer _languageStringTokenizer = new StringTokenizer(acceptLanguageStr, ",");
			String _header = _languageStringTokenizer.nextToken();
			String _language = new StringTokenizer(_header, ",").nextToken();
			String _countryToken = "-";

			int _countryTokenIndex = _language.indexOf(_countryToken);
			language = _language;

			if (_countryTokenIndex != -1) {
				language = _language.substring(0, _countryTokenIndex);
				country = _language.substring(_countryTokenIndex + 1);
			}

			clientPreferedLocale = new Locale(language, country);
			logger.debug("Returning  [{0}]", clientPreferedLocale);
			return clientPreferedLocale;
		} else {

			logger.debug("Returning default locale");
			return DEFAULT_LOCALE;
		}

	}

	/**
	 * @see javax.servlet.ServletRequest#getLocales()
	 */
	public Enumeration getLocales() {

		logger.debug("Inside getLocales()");

		String languageString = this.header.getHeaderString("accept-language");
		logger.debug("ACCEPT_LANGUAGE header =  [{0}]", languageString);
		Vector localeVector = new Vector();

		if (languageString != null) {
			StringTokenizer languageStringTokenizer = new StringTokenizer(languageString, ",");

			String language = null;
			String countryToken = "-";

			while (languageStringTokenizer.hasMoreTokens()) {
				String languageGroup = languageStringTokenizer.nextToken();
				StringTokenizer st_ = new StringTokenizer(languageGroup, ",");

				while (st_.hasMoreTokens()) {
					String languageToken = st_.nextToken();
					int weightIndex = languageToken.indexOf(';');
					if (weightIndex != -1) {
						languageToken = languageToken.substring(0, weightIndex);
					}
					languageToken = languageToken.trim();
					String country = "";

					int countryTokenIndex = languageToken.indexOf(countryToken);
					language = languageToken;
					if (countryTokenIndex != -1) {
						language = languageToken.substring(0, countryTokenIndex);
						country = languageToken.substring(countryTokenIndex + 1);
					}
					localeVector.addElement(new Locale(language, country));
				}
			}
		} else
			// indicates that the client has not set any language header
			localeVector.addElement(MelnotecHttpServletRequest.DEFAULT_LOCALE);

		return (localeVector.elements());

	}

	/**
	 * @see javax.servlet.ServletRequest#getCharacterEncoding()
	 */
	public String getCharacterEncoding() {

		logger.debug("Inside the getCharacterEncoding()");

		if (this.requestEncoding != null) {
			return this.requestEncoding;
		}

		String charsetString = "charset=";
		String contentTypeHeaderWithCharset = this.header.getHeaderString("content-type");

		logger.debug("CONTENT_TYPE header =[{0}] ", contentTypeHeaderWithCharset);

		if (contentTypeHeaderWithCharset == null) {
			return null;
		}

		int charsetStartIndex = contentTypeHeaderWithCharset.indexOf(charsetString);

		if (charsetStartIndex < 0) {
			return null;
		}

		String encoding = contentTypeHeaderWithCharset.substring(charsetStartIndex + charsetString.length()).trim();
		int paramEndIndex = encoding.indexOf(';');
		if (paramEndIndex != -1) {
			encoding = encoding.substring(0, paramEndIndex).trim();
		}

		return encoding;

	}

	/**
	 * @see javax.servlet.ServletRequest#getContentLength()
	 */
	public int getContentLength() {
		return this.contentLength;
	}

	/**
	 * @see javax.servlet.ServletRequest#getContentType()
	 */
	public String getContentType() {
		return this.contentType;
	}

	/**
	 * @see javax.servlet.ServletRequest#getInputStream()
	 */
	public ServletInputStream getInputStream() throws IOException {
		if (readerObtained) {
			throw new IllegalStateException("Reader obtained for this stream");
		}

		streamObtained = true;
		if (servletInputStream == null) {
			if (!DefaultHttpTask.useOpt)
				servletInputStream = new com.melnotec.web.util.MelnotecServletInputStream(this.contentInputStream, this.contentLength);
			else
				servletInputStream = new ServletInputStreamImpl(task, this.contentInputStream, this.contentLength);
		}
		return servletInputStream;
	}

	/**
	 * @see javax.servlet.ServletRequest#getReader()
	 */
	public BufferedReader getReader() throws IOException {

		if (streamObtained) {
			throw new IllegalStateException("Stream obtained");
		}
		readerObtained = true;

		if (servletReader == null) {

			if (this.requestEncoding == null)
				servletReader = new BufferedReader(new MelnotecRequestReader(this.contentInputStream, this.contentLength));
			else
				servletReader = new BufferedReader(new MelnotecRequestReader(this.contentInputStream, this.requestEncoding,
						this.contentLength));
		}

		return servletReader;
	}

	/**
	 * Returns the first value of the parameter without reading POST data or
	 * looking at the parameter store.
	 */
	public String _getParameter(String name) {

		if (params != null) {
			Object reqdObject = params.get(name);

			if (reqdObject != null) {
				String[] paramValues = (String[]) reqdObject;
				return paramValues[0];
			}
		}

		return null;

	}

	public String getParameter(String name) {

		readPostData();

		if (this.params != null) {
			Object reqdObject = this.params.get(name);

			if (reqdObject != null) {
				String[] paramValues = (String[]) reqdObject;
				return paramValues[0];
			}
		}

		return getParamFromStore(name);

	}

	private String getParamFromStore(String name) {

		String paramValue = null;

		if (paramStore != null) {
			for (int index = paramStore.size() - 1; index >= 0; index--) {

				Map map = (Map) paramStore.get(index);
				Object reqdObject = map.get(name);

				if (reqdObject != null) {
					String[] paramValues = (String[]) reqdObject;
					paramValue = paramValues[0];
					break;
				}
			}
		}

		return paramValue;

	}

	public Enumeration getParameterNames() {

		Set names = new HashSet();

		readPostData();

		if (this.params != null) {
			names.addAll(this.params.keySet());
		}

		names.addAll(getParamNamesFromStore());

		return (new Enumerator(names));
	}

	private Set getParamNamesFromStore() {

		Set names = new HashSet();

		if (paramStore != null) {
			for (int index = paramStore.size() - 1; index >= 0; index--) {
				Map paramsHashtable = (Map) paramStore.get(index);
				names.addAll(paramsHashtable.keySet());

			}
		} else
			return names;

		return names;

	}

	public Map getParameterMap() {

		readPostData();

		Map map = new HashMap();
		Enumeration e = getParameterNames();

		while (e.hasMoreElements()) {
			String name = (String) e.nextElement();

			map.put(name, getParameterValues(name));
		}

		return (map);

	}

	public String[] getParameterValues(String name) {

		List paramValuesList = new LinkedList();

		readPostData();

		if (this.params != null) {
			String[] paramValues = (String[]) this.params.get(name);

			if (paramValues != null)
				paramValuesList.addAll(Arrays.asList(paramValues));

		}

		paramValuesList.addAll(getParameterValuesFromStore(name));

		if (paramValuesList.size() > 0)
			return (String[]) paramValuesList.toArray(new String[0]);

		return null;

	}

	private List getParameterValuesFromStore(String name) {

		List paramValuesList = new LinkedList();

		if (paramStore != null) {
			for (int index = paramStore.size() - 1; index >= 0; index--) {
				Map map = (Map) paramStore.get(index);

				Object reqdObject = map.get(name);

				if (reqdObject != null) {
					String[] paramValues = (String[]) reqdObject;
					paramValuesList.addAll(Arrays.asList(paramValues));
				}
			}
		} else
			return paramValuesList;

		return paramValuesList;

	}

	/**
	 * @see javax.servlet.ServletRequest#getProtocol()
	 */
	public String getProtocol() {
		return (this.header.getProtocol());
	}

	/**
	 * @see javax.servlet.ServletRequest#getScheme()
	 */
	public String getScheme() {
		return ((this.isRequestSecure || isClientReqSecureFromPlugin()) ? "https" : "http");
	}

	private boolean isClientReqSecureFromPlugin() {

		String clientAddressString = this.header.getClientAddress();

		String secureWordToken = "SSLSecure";

		String secureStatus = null;

		if (clientAddressString != null) {
			// format of ClientAddress string is
			// "ClientIP <ip>,ClientHost <host>,SSLSecure <flag>"
			int indexOfSecWord = clientAddressString.indexOf(secureWordToken);

			if (indexOfSecWord != -1) {
				int indexOfComma = clientAddressString.indexOf(',', indexOfSecWord);

				if (indexOfComma != -1) {
					secureStatus = clientAddressString.substring(indexOfSecWord + 10, indexOfComma);
				} else {
					secureStatus = clientAddressString.substring(indexOfSecWord + 10);
				}
			}

			try {
				if (secureStatus != null) {
					if (new Integer(secureStatus.trim()).intValue() > 0)
						return true;
				}
			} catch (Exception nfe) {
				return false;
			}
		}

		return false;

	}

	/**
	 * @see javax.servlet.ServletRequest#getServerName()
	 */
	public String getServerName() {

		String host = this.header.getHostName();

		if (host == null || host.trim().length() == 0) {
			return (serverName);
		} else
			return host;

	}

	/**
	 * @see javax.servlet.ServletRequest#getServerPort()
	 */
	public int getServerPort() {
		String hostHeader = null;
		try {
			hostHeader = this.header.getHeader("host");
		} catch (NoSuchElementException e) {
		}

		if (hostHeader != null) {

			int index = hostHeader.indexOf(":");

			if (index <= 0) {
				if (this.isRequestSecure || isClientReqSecureFromPlugin()) {
					return 443;
				}
				return 80;
			}

			try {
				return Integer.parseInt(hostHeader.substring(index + 1));
			} catch (Exception e) {
				logger.debug("could not parse port properly, hostHeader=: [{0}]", hostHeader, e);
			}
		}
		if (this.isRequestSecure) {
			return WebConfigDataFactory.getDataObject().getHttpsPort();
		} else {
			if (isClientReqSecureFromPlugin()) {
				return 443;
			}
			return WebConfigDataFactory.getDataObject().getHttpPort();
		}

	}

	/**
	 * @see javax.servlet.ServletRequest#getRemoteAddr()
	 */

	public String getRemoteAddr() {

		String clientAddressString = this.header.getClientAddress();

		String ipWordToken = "ClientIP";

		if (clientAddressString != null) {
			// format of ClientAddress string is
			// "ClientIP <ip>,ClientHost <host>,SSLSecure <flag>"
			int indexOfIPWord = clientAddressString.indexOf(ipWordToken);

			if (indexOfIPWord != -1) {
				int indexOfComma = clientAddressString.indexOf(',', indexOfIPWord);

				if (indexOfComma != -1) {
					return (clientAddressString.substring(indexOfIPWord + 9, indexOfComma));
				}
				return (clientAddressString.substring(indexOfIPWord + 9));
			}
		}
		return socket.getInetAddress().getHostAddress();
	}

	/**
	 * @see javax.servlet.ServletRequest#getRemoteHost()
	 */
	public String getRemoteHost() {

		String clientAddressString = this.header.getClientAddress();

		String hostWordToken = "ClientHost";

		if (clientAddressString != null) {
			// format of ClientAddress string is
			// "ClientIP <ip>,ClientHost <host>,SSLSecure <flag>"
			int indexOfHostWord = clientAddressString.indexOf(hostWordToken);

			if (indexOfHostWord != -1) {
				int indexOfComma = clientAddressString.indexOf(',', indexOfHostWord);

				if (indexOfComma != -1) {
					return (clientAddressString.substring(indexOfHostWord + 11, indexOfComma));
				}
				return (clientAddressString.substring(indexOfHostWord + 11));
			}
		}
		return socket.getInetAddress().getHostName();

	}

	/**
	 * @see javax.servlet.ServletRequest#isSecure()
	 */
	public boolean isSecure() {

		return (this.isRequestSecure || isClientReqSecureFromPlugin());

	}

	/**
	 * @see javax.servlet.ServletRequest#getRequestDispatcher(String)
	 */
	public RequestDispatcher getRequestDispatcher(String path) {

		logger.debug("Inside getRequestDispatcher() for path = [{0}]", path);

		RequestDispatcher rd = null;
		String url;
		ServletMapInfo servletMapInfo = null;

		if (!included) {
			logger.debug("Initializing all stacks and vectors.");
			initializeAllStacksAndVectors();
		}

		if (!path.startsWith("/")) {
			if (mapInfoStore.empty()) {
				String reqUrl = this.url.substring(0, this.url.lastIndexOf("/"));
				path = resolveReqUri(reqUrl + "/" + path);
			} else {
				String tempUrl = (String) urlStore.peek();
				if (!tempUrl.startsWith("/"))
					tempUrl = "/" + tempUrl;
				String reqUrl = tempUrl.substring(0, tempUrl.lastIndexOf("/"));
				path = resolveReqUri(reqUrl + "/" + path);
			}
		}

		// The dispatcher gets the path together with its query string.
		url = path;
		int index = path.indexOf("?");
		if (index > 0) {
			path = path.substring(0, index);
		}

		logger.debug("The resolved path(getRequestDispatcher method) is : [{0}]", path);

		servletMapInfo = warApp.getServletMap().getMappedServletInfo(path);

		logger.debug("The ServletMapinfo for path(getRequestDispatcher method) [{0}]  is(info) : [{1}]", path, servletMapInfo);

		if (servletMapInfo == null) {
			if (path.endsWith("jsp"))
				return null;

			logger.debug("ServletMapInfo is null for this request. Creating StaticContentDispatcherFactory");

			// Since servletinfo is null, check if it is a static resource.
			if (!path.startsWith("/")) {
				path = "/" + path;
			}

			//Create a servlet info from static resource factory.
			StaticContentDispatcherFactory dispatcherFactory = new StaticContentDispatcherFactory(warApp, path);
			if (!dispatcherFactory.doesFileExist())
				return null;

			servletMapInfo = constructServletInfo(dispatcherFactory, path);
		}

		// create a request dispatcher.
		rd = new MelnotecRequestDispatcher(this.warApp, servletMapInfo, url);

		return rd;

	}

	/**
	 * @see javax.servlet.http.HttpServletRequest#getAuthType()
	 */
	public String getAuthType() {

		String authMethod = null;

		try {
			authMethod = warApp.getSecurityMap().getLoginConfig().getAuthMethod();
		} catch (Exception e) {
		}

		return authMethod;
	}

	/**
	 * @see javax.servlet.http.HttpServletRequest#getCookies()
	 */
	public Cookie[] getCookies() {

		logger.debug("Inside getCookies() method.");

		String cookieSeparator = ";";
		String attribValueSeperator = "=";
		String delim = "cookie";

		String cookieString = header.getHeaderString(delim);
		Enumeration e = getHeaders(delim);

		Vector cookieVector = new Vector();

		if (null != cookieString) {
			StringTokenizer cookieStringTokenizer = new StringTokenizer(cookieString, cookieSeparator);

			while (cookieStringTokenizer.hasMoreElements())
				cookieVector.addElement(cookieStringTokenizer.nextToken());

			int cookieVectorSize = cookieVector.size();
			String cookieToken = null;

			Cookie[] cookieArray = new Cookie[cookieVectorSize];

			for (int index = 0; index < cookieVectorSize; index++) {
				cookieToken = (String) cookieVector.elementAt(index);

				StringTokenizer token_ = new StringTokenizer(cookieToken, attribValueSeperator);
				String cookieName = token_.nextToken().trim();
				Cookie cookie;

				String cookieValue;
				try {
					cookieValue = token_.nextToken("").substring(1);
				} catch (NoSuchElementException e1) {
					logger.debug("Setting empty value to cookie: [{0}] ", cookieName);
					cookieValue = "";
				}
				cookie = new Cookie(cookieName, cookieValue);
				cookieArray[index] = cookie;
			}
			return (cookieArray);
		}

		return null;
	}

	/**
	 * @see javax.servlet.http.HttpServletRequest#getDateHeader(String)
	 */
	public long getDateHeader(String name) throws IllegalArgumentException {
		String dateHeaderString = header.getHeaderString(name);
		long dateHeader = -1;

		if (dateHeaderString == null)
			return dateHeader;

		try {
			Date headerDate = new Date(dateHeaderString);
			return headerDate.getTime();
		} catch (Exception e) {
			throw new IllegalArgumentException(e.toString());
		}
	}

	/**
	 * @see javax.servlet.http.HttpServletRequest#getHeader(String)
	 */
	public String getHeader(String name) {
		String headerString = this.header.getHeader(name);
		if (headerString == null) {
			String httpPreffix = "http_";
			if (name.toLowerCase().startsWith(httpPreffix)) {
				headerString = this.header.getHeader(name.substring(httpPreffix.length()));
			}
		}
		return headerString;
	}

	/**
	 * @see javax.servlet.http.HttpServletRequest#getHeaders(String)
	 */
	public Enumeration getHeaders(String name) {
		return header.getHeaders(name);
	}

	/**
	 * @see javax.servlet.http.HttpServletRequest#getHeaderNames()
	 */
	public Enumeration getHeaderNames() {
		Set headerNamesSet = header.getHeaderFieldMap().keySet();
		return new Enumerator(headerNamesSet);
	}

	/**
	 * @see javax.servlet.http.HttpServletRequest#getIntHeader(String)
	 */
	public int getIntHeader(String name) {
		String headerString = getHeader(name);
		if (headerString == null)
			return -1;
		else
			return Integer.parseInt(headerString);
	}

	/**
	 * @see javax.servlet.http.HttpServletRequest#getMethod()
	 */
	public String getMethod() {
		return this.method;
	}

	/**
	 * @return the context path for this request.
	 */
	public String getContextPath() {
		if (myContextPath == null) {
			if (this.warApp.getContextRoot().equals("/"))
				myContextPath = "";
			else
				myContextPath = "/" + this.warApp.getContextRoot();

		}
		return myContextPath;
	}

	/**
	 * @see javax.servlet.http.HttpServletRequest#getPathInfo()
	 */
	public String getPathInfo() {
		
		if(mapInfoStore != null && !mapInfoStore.empty()) {
			ServletMapInfo servletMapInfo = (ServletMapInfo)mapInfoStore.peek();
			
			return servletMapInfo.getPathInfo();
		}
		
		return this.pathInfo;
	}

	/**
	 * @see javax.servlet.http.HttpServletRequest#getPathTranslated()
	 */
	public String getPathTranslated() {
		// Context Root not needed here.
		String tempPathInfo = getPathInfo();
		logger.debug("Path info in getPathTranslated() = [{0}] ", tempPathInfo);

		if (tempPathInfo == null || tempPathInfo.length() == 0)
			return null;
		else {

			if (tempPathInfo.startsWith("/")) {
				tempPathInfo = tempPathInfo.substring(1);
			}
			//keeping in mind the windows and unix path conventions.
			String path = tempPathInfo.replace('/', File.separatorChar);
			//append the application root.
			path = warApp.getApplicationRoot() + path;

			logger.debug("Path translated = [{0}]", path);

			return path;

		}
	}

	/**
	 * @see javax.servlet.http.HttpServletRequest#getQueryString()
	 */
	public String getQueryString() {
		//In case of an include request.return the latest query string.
		if (queryStringStore != null && !queryStringStore.empty()) {
			return (String) queryStringStore.peek();
		}
		return this.queryString;
	}

	/**
	 * Sets the query string of this request.
	 * 
	 * @param queryString
	 */
	public void setQueryString(String queryString) {
		this.queryString = queryString;
	}

	/**
	 * @see javax.servlet.http.HttpServletRequest#getRemoteUser()
	 */
	public String getRemoteUser() {

		SecurityContext sc = null;

		ServletSession servletSession = (ServletSession) getSession(false);
		if (servletSession != null) {
			sc = servletSession.getSecurityContext();
		}

		if (sc != null) {
			try {
				return sc.getPrincipal().getName();
			} catch (Exception e) {
				logger.debug("User not found", e);
				warApp.log(e, "User not found");
				return null;
			}
		}
		return null;
	}

	/**
	 * @see javax.servlet.http.HttpServletRequest#isUserInRole(String)
	 */
	public boolean isUserInRole(String role) {

		if (role == null) {
			return false;
		}

		ServletSession servletSession = (ServletSession) getSession(false);
		if (servletSession == null) {
			return false;
		}
		SecurityContext sc = servletSession.getSecurityContext();

		if (sc == null) {
			return false;
		}

		ServletMapInfo servletMapInfo = warApp.getServletMap().getMappedServletInfo(this.url);

		if (servletMapInfo == null) {
			return false;
		}

		String servletName = servletMapInfo.getServletFactory().getServletName();
		SecurityMap securityMap = warApp.getSecurityMap();
		String mappedRole = securityMap.getApplicationSecurityRole(role, servletName);

		try {
			if (mappedRole == null && warApp.getSecurityMap().checkIfUserPresentIn_SECURITY_ROLE(role)) {
				mappedRole = ((MelnotecSecurityMap) securityMap).getApplicationRole(role);
			}
			if (mappedRole != null) {
				return sc.isCallerInRole(mappedRole);
			} else {
				return false;
			}
		} catch (Exception e) {
			logger.debug("User not in role", e);
			warApp.log(e, "User not in role");
			return false;
		}

	}

	/**
	 * @see javax.servlet.http.HttpServletRequest#getUserPrincipal()
	 */
	public Principal getUserPrincipal() {

		ServletSession servletSession = (ServletSession) getSession(false);
		if (servletSession == null) {
			return null;
		}
		SecurityContext sc = servletSession.getSecurityContext();

		if (sc == null) {
			return null;
		}

		try {
			return sc.getPrincipal();
		} catch (Exception e) {
			logger.debug("Principal not found", e);
			warApp.log(e, "Principal not found");
			return null;
		}
	}

	/**
	 * @see javax.servlet.http.HttpServletRequest#getRequestedSessionId()
	 */
	public String getRequestedSessionId() {
		// this.session is set here.
		constructSessionObject();
		return this.sessionIdFromReqHeaders;
	}

	/**
	 * @see javax.servlet.http.HttpServletRequest#isRequestedSessionIdValid()
	 */
	public boolean isRequestedSessionIdValid() {
		// this.session is set here.
		constructSessionObject();
		if ((sessionIdFromReqHeaders != null) && (session != null)) {

			return ((sessionIdFromReqHeaders.equals(session.getId())) && (session.isValid()));
		} else {
			return false;
		}
	}

	/**
	 * @see javax.servlet.http.HttpServletRequest#isRequestedSessionIdFromCookie()
	 */
	public boolean isRequestedSessionIdFromCookie() {
		// this.session is set here.
		constructSessionObject();
		if ((sessionIdFromReqHeaders != null) && (session != null)) {
			return (!(session.isSessionFromURL()));
		} else {
			return false;
		}
	}

	/**
	 * @see javax.servlet.http.HttpServletRequest#isRequestedSessionIdFromURL()
	 */
	public boolean isRequestedSessionIdFromURL() {
		// this.session is set here.
		constructSessionObject();
		if ((sessionIdFromReqHeaders != null) && (session != null)) {
			return (session.isSessionFromURL());
		} else {
			return false;
		}
	}

	public boolean isRequestedSessionIdFromUrl() {
		return isRequestedSessionIdFromURL();
	}

	public String getActualRequestURI() {
		String resUri = requestURI;
		
		//If a dispatcher pushed a url, return that url prefixed with the context path.
		if(urlStore != null && !urlStore.empty()) {

			resUri = (String)urlStore.peek();
			
			resUri = getContextPath() + resUri;
		}
		
		if (!resUri.startsWith("/")) {
			resUri = "/" + resUri;
		}
		return (resUri);

	}

	/**
	 * @see javax.servlet.http.HttpServletRequest#getRequestURI()
	 */
	public String getRequestURI() {
		//When the system property com.melnotec.web.getrequesturi is true,
		//the dispatched uri is returned instead.
		if(Boolean.getBoolean("com.melnotec.web.getrequesturi")) {
			return getActualRequestURI();
		}
		
		String resUri = this.requestURI;
		if (!resUri.startsWith("/")) {
			resUri = "/" + resUri;
		}

		return (resUri);
	}

	/**
	 * Sets the request URI of this request.
	 * 
	 * @param reqUri
	 */
	public void setRequestURI(String reqUri) {
		this.requestURI = reqUri;
	}

	/**
	 * @see javax.servlet.http.HttpServletRequest#getServletPath()
	 */
	public String getServletPath() {

		if(mapInfoStore != null && !mapInfoStore.empty()) {
			ServletMapInfo servletMapInfo = (ServletMapInfo)mapInfoStore.peek();
			
			return servletMapInfo.getServletPath();
		}

		return this.servletPath;
	}

	/**
	 * @see javax.servlet.http.HttpServletRequest#getSession()
	 */

	public HttpSession getSession() {

		return getSession(true);

	}

	/**
	 * @see javax.servlet.http.HttpServletRequest#getSession(boolean)
	 */

	public HttpSession getSession(boolean create) {

		// this.session is set here.
		constructSessionObject();
		if (create) {
			if (this.session != null) {
				if (isRequestedSessionIdValid()) {
					return (this.session);
				} else {
					if (!this.session.isValid()) {
						this.session = this.session.revalidate();
						/*
						 * The uri which is being added here can be any resource inside
						 * the web application, not necessarily a servlet.
						 */
						if (task.getServletMapInfo() != null) {
							this.session.addURItoList(getActualRequestURI());
						}
					}
					return (this.session);
				}
			} else {

				if (this.currentSessionId == null) {
					this.session = sessionManager.createSession(this.header.getSessionId(), this.warApp, this.task.getSocket()
							.getInetAddress());
					currentSessionId = this.session.getId();
				} else
					this.session = sessionManager.createSession(currentSessionId, this.warApp, this.task.getSocket().getInetAddress());

				if (this.sessionFromUrl) {
					this.session.setSessionFromURL();
				}

				this.session.callCreateSessionListener();
				/*
				 * The uri which is being added here can be any resource inside
				 * the web application, not necessarily a servlet.
				 */
				if (task.getServletMapInfo() != null) {
					this.session.addURItoList(getActualRequestURI());
				}

				return (this.session);
			}
		} else {
			if (this.session != null) {
				if (!this.session.isValid()) {
					return null;
				} else
					return this.session;
			} else {
				return null;
			}
		}

	}

	/**
	 * Saves the current parameters on the parameter stack and replaces them
	 * with the given ones.
	 */
	public void addVolatileParameters(Hashtable params) {
		if (this.params == null)
			this.params = new Hashtable();
		volatileParams = (Hashtable) this.params.clone();
		addParamInStack(volatileParams);
		this.params = params;
	}

	/**
	 * Restores the parameters saved by addVolatileParameters.
	 */
	public void removeVolatileParameters() {
		volatileParams = removeParamFromStack();
		if (volatileParams != null)
			this.params = volatileParams;
	}

	/**
	 * Returns the application root joined with the given path, using the
	 * platform file separator. An empty path gives the application root.
	 */
	public String getRealPath(String path) {

		if (path == null)
			return null;

		String replacedPath;
		path = path.trim();

		if (path.length() == 0) {
			return (warApp.getApplicationRoot());
		}
		if (path.charAt(0) == '/' || path.charAt(0) == '\\')
			replacedPath = path.substring(1);
		else
			replacedPath = path;

		replacedPath = replacedPath.replace('/', File.separatorChar);

		return (warApp.getApplicationRoot() + replacedPath);
	}

	/**
	 * This method will insert all the entries of the hashtable passed in
	 * to the params field of the request object. If there are no params yet,
	 * the passed hashtable becomes the params.
	 */
	public void setParameters(Hashtable otherParams) {
		if (this.params != null) {
			Enumeration keys_ = otherParams.keys();
			while (keys_.hasMoreElements()) {
				Object key_ = keys_.nextElement();
				Object list_ = otherParams.get(key_);
				this.params.put(key_, list_);
			}
		} else {
			this.params = otherParams;
		}
	}

	public void readPostData() {
		
		if (readPostData) {
			return;
		}

		readPostData = true;

		logger.debug("Reading POST data.");

		String contentType = getContentType();
		logger.debug("Content type =  [{0}]", contentType);
		if (contentType == null)
			return;

		int paramIndex = contentType.indexOf(';');
		if (paramIndex != -1)
			contentType = contentType.substring(0, paramIndex);
		contentType = contentType.trim();

		if (!contentType.equalsIgnoreCase("application/x-www-form-urlencoded"))
			return;

		if (!this.method.equalsIgnoreCase("post")) {
			logger.debug("Method = [{0}]. Returning.", this.method);
			return;
		}

		if (servletInputStream == null)
			if (!DefaultHttpTask.useOpt)
				servletInputStream = new MelnotecServletInputStream(this.contentInputStream, this.contentLength);
			else
				servletInputStream = new ServletInputStreamImpl(task, this.contentInputStream, this.contentLength);

		if (contentLength > 0) {
			Hashtable post = MelnotecHttpUtil.parsePostData(contentLength, servletInputStream, requestEncoding);
			logger.debug("Parsed post data to get map =[{0}] ", post);

			if (this.params == null) {
				this.params = post;
			} else {
				Enumeration enumeration = post.keys();
				while (enumeration.hasMoreElements()) {
					Object key_ = enumeration.nextElement();

					if (this.params.containsKey(key_)) {
						addToParamFromStack((String) key_, (String[]) post.get(key_));
						continue;
					}

					this.params.put(key_, post.get(key_));
				}
			}
		}
	}

	public Object getPrincipal() {
		if (!requestURI.endsWith("j_security_check")) {
			return null;
		}
		if (!this.method.equalsIgnoreCase("post")) {
			return null;
		}
		return (getParameter("j_username"));
	}

	public Object getCredentials() {
		if (!requestURI.endsWith("j_security_check")) {
			return null;
		}
		if (!this.method.equalsIgnoreCase("post")) {
			return null;
		}
		return (getParameter("j_password"));
	}

	/**
	 * Resolves the ".." segments of the given uri.
	 * 
	 * @param uri
	 * @return String containing the resolved uri, or an empty string if it
	 *         cannot be resolved.
	 */
	private String resolveReqUri(String uri) {
		//Short circuiting here if no .. (dot dot found)
		if (uri.indexOf("..") == -1)
			return uri;

		StringTokenizer st = new StringTokenizer(uri, "/");
		LinkedList l = new LinkedList();
		int i = 0;

		boolean isStartSlashPresent = false;

		if (uri.indexOf("/") == 0) {
			isStartSlashPresent = true;
		}

		try {
			while (st.hasMoreElements()) {
				String nextToken = st.nextToken();
				l.add(i, nextToken);

				// Either i will be >0 (start with folder.. folder../) or i = 0
				// (start
				// with ../cal )
				if (nextToken.equals("..")) {
					l.remove(i);
					l.remove(i - 1);
					i = i - 2;
				}
				i++;
			}
		} catch (Exception e) {
			logger.debug("Exception while resolving Uri in MelnotecServletRequest ", e);

			return "";
		}

		String resolvedUri = "";

		for (int j = 0; j < l.size(); ++j) {
			String tempstr = (String) l.get(j);
			resolvedUri = resolvedUri + tempstr + "/";
		}
		if (isStartSlashPresent)
			resolvedUri = "/" + resolvedUri;
		resolvedUri = resolvedUri.substring(0, resolvedUri.length() - 1);
		return resolvedUri;
	}

	/**
	 * Method that removes the mapinfo from the top of the stack.
	 * 
	 * @return true if a map info was removed
	 */
	public boolean removeMapInfoFromStack() {

		if (mapInfoStore != null && !mapInfoStore.empty()) {
			logger.debug("Popping map info from stack.");
			mapInfoStore.pop();
			return true;
		}

		return false;

	}

	/**
	 * Method that adds map info to the object store in this request.
	 * 
	 * @param servletMapInfo
	 */
	public void addMapInfoInStack(ServletMapInfo servletMapInfo) {

		if (mapInfoStore == null)
			mapInfoStore = new Stack();
		mapInfoStore.push(servletMapInfo);
		logger.debug("Pushed map info from stack.");

	}

	/**
	 * Method that removes the url from the top of the stack.
	 * 
	 * @return true if a url was removed
	 */
	public boolean removeUrlFromStack() {

		if (urlStore != null && !urlStore.empty()) {
			logger.debug("Popping URL from url stack.");
			urlStore.pop();
			return true;
		}

		return false;

	}

	/**
	 * Method that adds url to the object store in this request.
	 * 
	 * @param url
	 */
	public void addUrlInStack(String url) {

		if (urlStore == null)
			urlStore = new Stack();
		urlStore.push(url);
		logger.debug("Adding URL to url stack. URL = [{0}]", url);

	}

	/**
	 * Method that removes the params from the top of the stack.
	 * 
	 * @return the removed params, or null if the stack is empty
	 */
	public Hashtable removeParamFromStack() {

		if (paramStore != null && !paramStore.empty()) {
			logger.debug("Removing param from stack.");
			return (Hashtable) paramStore.pop();
		}

		return null;

	}

	/**
	 * Method that adds params to the object store in this request.
	 * 
	 * @param hashtable
	 */
	public void addParamInStack(Hashtable hashtable) {

		if (paramStore == null)
			paramStore = new Stack();
		paramStore.push(hashtable);
		logger.debug("Pushing param inside stack.");

	}

	/**
	 * Method that will clear all the params from the stack and add it to
	 * its class variable.
	 * 
	 */
	public void removeAllParamFromStack() {
		if (paramStore != null) {
			int size = paramStore.size();
			for (int i = 0; i < size; i++) {
				Map map = removeParamFromStack();

				if (map != null) {
					Set keys = map.keySet();
					for (Iterator iter = keys.iterator(); iter.hasNext();) {
						String key = (String) iter.next();
						addToParamFromStack(key, (String[]) map.get(key));
					}
				}
			}
			logger.debug("Cleared params from stack and put them inside the class variable map.");
		}
	}

	/**
	 * This method puts the value inside the params field.
	 * 
	 * @param key
	 * @param value
	 */
	private void addToParamFromStack(String key, String[] value) {
		if (value == null)
			return;

		if (this.params == null)
			this.params = new Hashtable();

		String[] requiredValues_ = (String[]) this.params.get(key);

		if (requiredValues_ == null) {
			this.params.put(key, value);

		} else {
			String[] unitedArray_ = new String[requiredValues_.length + value.length];
			System.arraycopy(requiredValues_, 0, unitedArray_, 0, requiredValues_.length);
			System.arraycopy(value, 0, unitedArray_, requiredValues_.length, value.length);
			this.params.put(key, unitedArray_);
		}
	}

	/**
	 * Method that removes the query string from the top of the stack.
	 * 
	 * @return the removed query string, or null if the stack is empty
	 */
	public String removeQueryStringFromStack() {

		if (queryStringStore != null && !queryStringStore.empty()) {
			logger.debug("Removing query string from stack.");
			return (String) queryStringStore.pop();
		}

		return null;
	}

	/**
	 * Method that adds a query string to the object store in this request.
	 * 
	 * @param queryString
	 */
	public void addQueryStringInStack(String queryString) {

		if (queryStringStore == null)
			queryStringStore = new Stack();
		queryStringStore.push(queryString);
		logger.debug("Pushed query string [{0}] into stack.", queryString);

	}

	public void removeAllQueryStringFromStack() {
		if (queryStringStore != null) {
			queryStringStore.clear();
		}

		logger.debug("Clearing the query string stack.");
	}

	/**
	 * Creates the servlet info object. This is required if a static file is
	 * requested.
	 * 
	 * @return the constructed servlet info
	 */
	public ServletMapInfo constructServletInfo(ServletFactory servletFactory, String servletPath) {

		logger.debug("Constructing servlet info.");

		ServletMapInfo info = new ServletMapInfo();
		//set the context path.
		info.setContextPath(warApp.getContextRoot());
		// set servletname as null.
		info.setServletName(null);
		// set servlet factory.
		info.setServletFactory(servletFactory);
		//Set servlet path here.
		info.setServletPath(servletPath);
		// Set pathinfo as null.
		info.setPathInfo(null);

		return info;

	}

	public void initializeAllStacksAndVectors() {

		if (!included) {
			mapInfoStore = new Stack();
			urlStore = new Stack();

			if (paramStore == null)
				paramStore = new Stack();

			queryStringStore = new Stack();
			volatileParams = new Hashtable();
			included = true;
		}

	}

	/**
	 * @param encoding
	 *            The request encoding.
	 * @exception UnsupportedEncodingException
	 */
	public void setCharacterEncoding(String encoding) throws UnsupportedEncodingException {

		try {
			InputStreamReader isr = new InputStreamReader(this.socket.getInputStream(), encoding);
			this.requestEncoding = encoding;
		} catch (IOException e) {
			logger.debug("setCharacterEncoding", e);
			if (e instanceof UnsupportedEncodingException) {
				throw (UnsupportedEncodingException) e;
			}

		}
	}

	public StringBuffer getRequestURL() {
		try {
			StringBuffer url = new StringBuffer(getScheme() + "://");
			url.append(getServerName());
 
			int port = getServerPort();

			if(port == 80 || port == 443){
				if(header.getHeader("host") != null && header.getHeader("host").indexOf(":") > 0){
					url.append(":" + port);
				}
			}else {
				url.append(":" + getServerPort());
			}

			url.append(getRequestURI());

			return url;
		} catch (Exception ex) {
			logger.debug("Exception occured in getRequestURI(): ", ex);
			return new StringBuffer();
		}
	}

	/**
	 * Sets some internal reference variables given a request object.
	 * @param melnotecRequest
	 */
	public void refresh(MelnotecHttpServletRequest melnotecRequest) {
		this.warApp = melnotecRequest.warApp;
		this.attributes = melnotecRequest.attributes;
		this.params = melnotecRequest.params;
		this.method = melnotecRequest.method;
		this.queryString = melnotecRequest.queryString;
		this.url = melnotecRequest.url;
		this.contentType = melnotecRequest.contentType;
		this.requestURI = melnotecRequest.requestURI;
		this.pathInfo = melnotecRequest.pathInfo;
		this.servletPath = melnotecRequest.servletPath;
	}

	public void setWarApplicationInfo(WARApplication another_warApp) {

		sessionStack.push(session);
		session = null;
		warApp = another_warApp;
	}

	public void unSetWarApplicationInfo(WARApplication another_warApp) {

		session = (ServletSession) sessionStack.pop();
		warApp = another_warApp;
	}

	/**
	 * @return Returns the warApp.
	 */
	public WARApplication getWarApplication() {
		return warApp;
	}

	private static SessionManager sessionManager;
	DefaultHttpTask task;
	
	public void incrementStaticRequestsCounter() {
		webMBean.incrementStaticRequestsCounter();
	}
	
	public void incrementRequestsCountForFile(String filePath) {
		webMBean.incrementRequestsCountForFile(filePath);
	}
	
	
	private ServletSession constructSessionObject() {
		
		if (session != null)
			return session;

		try {
			String _sessionIdFromRequestHeaders = task.getHttpHeader().getSessionId();

			if (_sessionIdFromRequestHeaders == null) {
				// if the session id is not in the cookie it may still
				// be in the request as JSESSIONID=
				_sessionIdFromRequestHeaders = task._getRequestObject()._getParameter("JSESSIONID");
				if (_sessionIdFromRequestHeaders != null) {
					this.sessionFromUrl = true;
				} else {
					this.sessionFromUrl = WebConfigDataFactory.getDataObject().isURLRewritingEnabled();
				}
			}

			if(logger.isDebugLoggable()) {
				logger.debug("SessionID from request (browser request) is  [{0}] ; SessionId from  Cookie: [{1}]", _sessionIdFromRequestHeaders,
						(new Boolean(!this.sessionFromUrl)).toString());
			}
			
			sessionIdFromReqHeaders = _sessionIdFromRequestHeaders;

			if (_sessionIdFromRequestHeaders != null) {
				try {
					this.session = sessionManager.getSession(_sessionIdFromRequestHeaders, warApp.getContextRoot(), false);
					if(session != null && task.getServletMapInfo() != null){
						session.addURItoList(getActualRequestURI());
					}
				} catch (Exception e) {
					logger.logMessage("WEB0017", _sessionIdFromRequestHeaders, e);
				}

			}

			if (this.session != null) {
				if (sessionFromUrl) {
					this.session.setSessionFromURL();

				} else {
					this.session.setSessionFromCookie();
				}
			}
		} catch (Exception e1) {
			return null;
		}

		return this.session;
	}

}
