package com.melnotec.services.web.container;

import com.melnotec.util.messages.PLogger;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stands before every request of a context: counts the hit, logs the request and its response
 * through PLogger's request sniffing while it is on, and keeps the public document root from
 * serving the folders of web modules (only their own contexts do, and only while started).
 */
class RequestFilter implements Filter {

	private static PLogger pLogger = PLogger.getLogger("com.melnotec.services.web.container.RequestSniffer");

	private final WebServiceImpl service;

	private final WebServiceImpl.Module module;

	RequestFilter(WebServiceImpl service, WebServiceImpl.Module module) {
		this.service = service;
		this.module = module;
	}

	public void init(FilterConfig filterConfig) {
	}

	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) resp;
		module.hits.incrementAndGet();
		String uri = request.getRequestURI();
		String client = request.getRemoteAddr() + ":" + request.getRemotePort();
		boolean sniffing = PLogger.setRequestContext(module.contextRoot,
				request.getRequestedSessionId() != null ? request.getRequestedSessionId() : client, uri);
		try {
			if (sniffing)
				pLogger.sniffRequest(client, request.getMethod() + " " + uri
						+ (request.getQueryString() != null ? "?" + request.getQueryString() : "") + " " + request.getProtocol());
			String path = request.getServletPath() + (request.getPathInfo() != null ? request.getPathInfo() : "");
			if (module.appName == null && service.isModulePath(path))
				response.sendError(HttpServletResponse.SC_NOT_FOUND);
			else
				chain.doFilter(req, resp);
		} finally {
			if (sniffing) {
				pLogger.sniffResponse(client, response.getStatus() + " " + response.getContentType());
				PLogger.clearRequestContext();
			}
		}
	}

	public void destroy() {
	}
}
