package com.melnotec.services.web.container;

import com.melnotec.jsp.JSPOutput;
import com.melnotec.jsp.core.ParserController;
import com.melnotec.jsp.core.ParserPropertiesImpl;
import com.melnotec.jsp.util.ServletNameResolver;
import com.melnotec.util.loader.ProtonURLClassLoader;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Serves *.jsp through the project's JSP compiler and runtime: a page is translated and compiled
 * into the context's work folder on its first request, and again when it or a file it includes
 * changes; the generated servlet then serves the request. A page that does not translate or
 * compile answers 500 with the compiler's messages.
 */
public class JspServlet extends HttpServlet {

	/**
	 * A compiled page: its servlet, the files it was built from and when.
	 */
	private static class Page {
		Servlet servlet;
		List files = new ArrayList();
		long compiled;
		int version = -1;

		boolean isStale() {
			for (Iterator it = files.iterator(); it.hasNext();) {
				File f = (File) it.next();
				if (!f.exists() || f.lastModified() > compiled)
					return true;
			}
			return false;
		}
	}

	private final Map pages = new HashMap();

	private File workDir;

	public void init() throws ServletException {
		workDir = new File((File) getServletContext().getAttribute("javax.servlet.context.tempdir"), "jsp");
	}

	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// an included page is named by the include attributes, not by the request's own path
		String servletPath = (String) request.getAttribute("javax.servlet.include.servlet_path");
		String pathInfo = (String) request.getAttribute("javax.servlet.include.path_info");
		if (servletPath == null) {
			servletPath = request.getServletPath();
			pathInfo = request.getPathInfo();
		}
		String path = servletPath + (pathInfo != null ? pathInfo : "");
		String real = getServletContext().getRealPath(path);
		if (real == null || !new File(real).isFile()) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND, path);
			return;
		}
		Page page;
		String errors;
		synchronized (this) {
			page = (Page) pages.get(path);
			if (page == null) {
				page = new Page();
				pages.put(path, page);
			}
		}
		synchronized (page) {
			errors = page.servlet == null || page.isStale() ? compile(page, path, new File(real)) : null;
		}
		if (errors != null) {
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			response.setContentType("text/plain");
			PrintWriter out = response.getWriter();
			out.println("The page " + request.getContextPath() + path + " could not be compiled:");
			out.println(errors);
			out.flush();
			return;
		}
		page.servlet.service(request, response);
	}

	/**
	 * Translates and compiles the page under a new class name, loads and initializes it, and
	 * retires the old one. Returns the compiler's messages when the page fails, else null.
	 */
	private String compile(Page page, String path, File jsp) throws ServletException {
		String warRoot = getServletContext().getRealPath("/");
		ClassLoader webLoader = Thread.currentThread().getContextClassLoader();
		ProtonURLClassLoader compileLoader = new ProtonURLClassLoader("");
		File classes = new File(warRoot, "WEB-INF/classes");
		if (classes.isDirectory())
			compileLoader.addAppClassPath(classes.getAbsolutePath());
		File[] jars = new File(warRoot, "WEB-INF/lib").listFiles();
		for (int i = 0; jars != null && i < jars.length; i++)
			if (jars[i].getName().endsWith(".jar"))
				compileLoader.addAppClassPath(jars[i].getAbsolutePath());
		int version = page.version + 1;
		File out = new File(workDir, "classes");
		File src = new File(workDir, "src");
		out.mkdirs();
		src.mkdirs();
		long started = System.currentTimeMillis();
		JSPOutput op;
		// one translation at a time: the code generator keeps its templates in static fields
		try {
			synchronized (JspServlet.class) {
				op = new ParserController().generate(jsp, new ParserPropertiesImpl(warRoot, compileLoader,
						out.getAbsolutePath(), src.getAbsolutePath(), null, false, false, version, true));
			}
		} catch (Exception e) {
			return e.toString();
		}
		StringBuffer errors = new StringBuffer();
		if (op.getParseExceptionList() != null)
			for (Iterator it = op.getParseExceptionList().iterator(); it.hasNext();)
				errors.append(((Exception) it.next()).getMessage()).append('\n');
		if (op.getCompilationErrorMsg() != null)
			errors.append(op.getCompilationErrorMsg());
		if (errors.length() > 0)
			return errors.toString();
		String className = "com.melnotec.jsp.generated." + ServletNameResolver.getServletName(path) + "_pmt_" + version;
		Servlet servlet;
		try {
			ClassLoader loader = new URLClassLoader(new URL[] { out.toURI().toURL() }, webLoader);
			servlet = (Servlet) loader.loadClass(className).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			return "The compiled page " + className + " could not be loaded: " + e;
		}
		servlet.init(getServletConfig());
		if (page.servlet != null)
			page.servlet.destroy();
		page.servlet = servlet;
		page.version = version;
		page.compiled = started;
		page.files.clear();
		page.files.add(jsp);
		if (op.getIncludedFiles() != null)
			for (Iterator it = op.getIncludedFiles().iterator(); it.hasNext();) {
				Object f = it.next();
				page.files.add(f instanceof File ? (File) f : new File(String.valueOf(f)));
			}
		return null;
	}

	public void destroy() {
		synchronized (this) {
			for (Iterator it = pages.values().iterator(); it.hasNext();) {
				Page page = (Page) it.next();
				if (page.servlet != null)
					page.servlet.destroy();
			}
			pages.clear();
		}
	}
}
