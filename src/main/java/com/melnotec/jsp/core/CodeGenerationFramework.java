/*
 * Writes the Java source of a servlet to the file named at construction, using generators that
 * callers register before calling generateCode. generateCode writes the sections in a fixed order:
 * a header comment, the package, the standard and registered imports, the class opening,
 * declarations, the standard methods and relative URL field, the service method header template,
 * local variables, service-method declarations, a try block holding the generated code, the footer
 * template and a closing brace. Import and service-declaration generators are popped from stacks,
 * so they run last-added first and the stacks end up empty. The header and footer templates are
 * cached in static arrays that every instance shares. The writer is closed at the end of
 * generateCode, so each instance produces one file.
 */
package com.melnotec.jsp.core;

import com.melnotec.jsp.api.Framework;
import com.melnotec.jsp.api.JspDeclarationGenerator;
import com.melnotec.jsp.api.JspGenerator;
import com.melnotec.jsp.api.JspServiceMethodDeclGenerator;
import com.melnotec.jsp.api.JspServiceMethodGenerator;
import com.melnotec.jsp.util.JspServletWriter;
import com.melnotec.jsp.util.JspUtil;
import com.melnotec.jsp.util.NameDefinition;
import com.melnotec.jsp.util.StandardMethodPageInfo;
import com.melnotec.util.jsp.parser.JspException;
import com.melnotec.util.messages.PLogger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

public class CodeGenerationFramework implements Framework {

	/**
	 * Created by the first addImportGenerator; outputImportInformation pops every entry, so
	 * imports come out in reverse order of registration.
	 */
	private  Stack importGenerator;

	/**
	 * Created with capacity 5 on the first add; written in the order added.
	 */
	private  ArrayList declarationGenerator;

	/**
	 * Created on the first add; popped last-added first. getServiceMethodDeclGenerators exposes it
	 * as a Vector, because Stack extends Vector.
	 */
	private  Stack serviceMethodDeclGenerators;

	/**
	 * Initialised here, so it is never null; generators run in the order added.
	 */
	private List codeGenerator = new LinkedList();

	/**
	 * Source path of the page; written, with separators turned into '/', as the generated relative
	 * URL.
	 */
	private String inJspName;

	private String outServletName;

	private JspServletWriter servletWriter;

	/**
	 * Kept when the constructor receives a null package.
	 */
	private String packageInfo = "com.melnotec.jsp.generated";

	/**
	 * Passed to NameDefinition and StandardMethodPageInfo when they are created.
	 */
	private String pubClassName;

	/**
	 * Created lazily by getClassNameDecl or outputClassDefinitionStart; both share this one
	 * instance, which is bound to servletWriter.
	 */
	private NameDefinition classNameDecl;

	/**
	 * Created lazily by getstdMethPageGen or outputStandardMethodInformation.
	 * outputServiceMethodSessErrObInfo and outputGenerateCode read it without a null check, so in
	 * generateCode it must be created before they run.
	 */
	private StandardMethodPageInfo stdMethPageGen;

	// cached contents of the service method header template
	private static char[] serviceHeadChar;

	// cached contents of the service method footer template
	private static char[] serviceFootChar;

	/**
	 * getArrayFromFile tests for the literal 1, so any other value, FOOTER_NO included, reads the
	 * footer template.
	 */
	private static final int HEADER_NO = 1;

	private static final int FOOTER_NO = 2;

	private PLogger logger = PLogger.getLogger(CodeGenerationFramework.class.getName());

	//for saving the current tag's parent generated name
	private String tagParentName;

	/**
	 * Only stored and returned here, for the tag handlers.
	 */
	private boolean tagDeclared = false;

	/**
	 * Only stored and returned here; nothing in this class reads it otherwise.
	 */
	private int includeForwardCount = 0;



	/**
	 * FileWriter opens the output file at once, creating or truncating it, so a bad path fails
	 * here with IOException. Only generateCode closes the file.
	 */
	public CodeGenerationFramework(String inJspName, String outServletName, String packageInfo, String pubClassName) throws IOException {

		logger.debug("THE JSP NAME [{0}]  OUTPUT SERVLET NAME [{1}]", inJspName, outServletName);

		this.inJspName = inJspName;

		this.outServletName = outServletName;

		servletWriter = new JspServletWriter(new PrintWriter(new BufferedWriter(new FileWriter(outServletName))));

		this.pubClassName = pubClassName;

		// A null package keeps the default com.melnotec.jsp.generated.
		if(packageInfo != null)
			this.packageInfo = packageInfo;
	}


	/**
	 * Writes a fixed block comment as the first text of the generated source.
	 */
	public void outputCopyrightInformation() {

		servletWriter.println("/*\n"
				+ "* Acme Server for J2EE Version 1.0\n"
				+ "*\n"
				+ "* Copyright (c) 1999, 2000 Acme Corp. All Rights Reserved.\n"
				+ "*\n"
				+ "* This software is the confidential and proprietary information of Acme\n"
				+ "* This software is the confidential and proprietary information of Acme\n" + " * Corp. You shall not disclose such Confidential Information and shall\n"
				+ "* use it only in accordance with the terms of the source code license agreement\n"
				+ "* you entered into with Acme Corp.\n" + "*/ ");

	}

	/**
	 * With the default package this writes "package com.melnotec.jsp.generated;" followed by a
	 * line break.
	 */
	public void outputPackageInformation() {

		servletWriter.print("package ");

		servletWriter.print(packageInfo);

		servletWriter.print(';');

		servletWriter.println();
	}

	/**
	 * Popping leaves the stack empty, so a second call writes nothing.
	 */
	public void outputImportInformation() throws JspException {

		if (importGenerator != null && !importGenerator.empty()) {
			do {
				((JspGenerator) importGenerator.pop()).generate(servletWriter);
			} while (!importGenerator.empty());

		} else {
			return;
		}
	}

	/** to getClassNameDecl to Tag Handlers */
	public NameDefinition getClassNameDecl() {
		// Shares its instance with outputClassDefinitionStart, so whatever a handler receives here
		// is the same object that writes the class opening.
		if (classNameDecl == null) {
			classNameDecl = new NameDefinition(pubClassName, servletWriter);
		}
		return classNameDecl;
	}

	/** to getstdMethPageGen to Tag Handlers */
	public StandardMethodPageInfo getstdMethPageGen() {
		// Shares its instance with outputStandardMethodInformation and with the later
		// service-method steps that read its session and error-page flags.
		if (stdMethPageGen == null) {
			stdMethPageGen = new StandardMethodPageInfo(pubClassName, servletWriter);
		}
		return stdMethPageGen;
	}

	public void outputClassDefinitionStart() throws JspException {

		if (classNameDecl == null) {
			classNameDecl = new NameDefinition(pubClassName, servletWriter);
		}

		// The class opening comes from NameDefinition; outputCloseDefinitionEnd later writes the
		// matching single '}'.
		classNameDecl.generate();

	}

	public void outputDeclarationInformation() throws JspException {

		// Null means no declaration generator was ever added.
		if (declarationGenerator == null) {
			return;
		} else {
			int dgsize = declarationGenerator.size();

			if (dgsize == 0) {
				return;
			}
			// Each declaration is preceded by a blank line. Unlike imports, the list is not
			// emptied.
			for (int i = 0; i < dgsize; i++) {
				servletWriter.println();
				((JspDeclarationGenerator) declarationGenerator.get(i)).generate(servletWriter);
			}
		}
	}

	/**
	 * Writes the constructor, then getServletInfo only when the page supplied info, then always
	 * the relative URL field and its getter.
	 */
	public void outputStandardMethodInformation() throws JspException {

		if (stdMethPageGen == null) {
			stdMethPageGen = new StandardMethodPageInfo(pubClassName, servletWriter);
		}

		servletWriter.println();

		stdMethPageGen.generateConstructor();

		servletWriter.println();

		String str = stdMethPageGen.getInfo();

		String strM1 = "public String getServletInfo() {";
		String strM2 = "return";
		// ';'
		int iM3 = 59;
		// '}'
		int iM5 = 125;
		// ' '
		int iM6 = 32;

		// With info "My page" this writes: public String getServletInfo() { return "My page"; } on
		// three lines. The info text goes between the quotes, with backslashes and double quotes
		// escaped by JspUtil.quoteString. Nothing is written when
		// getInfo returns null.
		if (str != null) {
			servletWriter.print(strM1);

			servletWriter.println();

			servletWriter.print(strM2);

			servletWriter.print((char) iM6);

			servletWriter.print(JspUtil.quoteString(str));

			servletWriter.print((char) iM3);

			servletWriter.println();

			servletWriter.print((char) iM5);

			servletWriter.println();
		}

		// Runs even when getInfo returned null.
		melnotecJspRelativeURLDecl();

	}

	/**
	 * On a system whose File.separatorChar is '\\', an inJspName of "pages\\a.jsp" becomes
	 * "pages/a.jsp". The method writes: public final String _melnotecJspRelativeURL="pages/a.jsp";
	 * followed by a method that returns that field. On '/' systems the path is written unchanged.
	 */
	public void melnotecJspRelativeURLDecl() {

		String declMethod = "public String _getMelnotecJspRelativeURL(){ \n return _melnotecJspRelativeURL; \n }";

		String decl = "public final String _melnotecJspRelativeURL=";

		servletWriter.println();
		servletWriter.print(decl);
		servletWriter.print('"');

		String relativePath = inJspName.replace(File.separatorChar, '/');

		servletWriter.print(relativePath);
		servletWriter.print('"');
		servletWriter.print(';');
		servletWriter.println();

		servletWriter.println();
		servletWriter.print(declMethod);
		servletWriter.println();
	}



	/**
	 * Writes the cached header template verbatim.
	 */
	public void outputServiceMethodStartHeader() throws JspException {
		SeviceMethodHeaderGenerate();

	}


	/**
	 * Declares exception from the request attribute only for error pages. It declares session as
	 * null, and outputGenerateCode assigns it inside the try block when a session is required.
	 */
	private void outputServiceMethodSessErrObInfo() {

		if (stdMethPageGen.getIsErrorPage()) {
			servletWriter.println("Throwable exception =(Throwable)request.getAttribute(" 
					+ JspUtil.quoteString("javax.servlet.jsp.jspException") + ");");
		}

		servletWriter.println();

		if (stdMethPageGen.getSessionRequired())
			servletWriter.println("HttpSession session= null ;");

		servletWriter.println();
	}

	/**
	 * The stack exists only after an add, so on the first call it holds at least one generator.
	 * Generators come out last-added first, and the stack is left empty.
	 */
	private void outputServiceMethodDeclGenerator() throws JspException {

		if (serviceMethodDeclGenerators == null)
			return;

		do {
			logger.debug("INSIDE THE SERVICE DECLARE GENERATOR");
			((JspServiceMethodDeclGenerator) serviceMethodDeclGenerators.pop()).generate(servletWriter);
		} while (!serviceMethodDeclGenerators.empty());
	}

	/**
	 * Adds two indent levels and opens a try block that this method does not close; the footer
	 * template is written right after it. The page objects are assigned from pageContext before
	 * any generated code runs.
	 */
	public void outputGenerateCode() throws JspException {
		servletWriter.indentMore();

		servletWriter.println();

		servletWriter.print("try ");

		servletWriter.print('{');

		servletWriter.println();

		servletWriter.indentMore();

		servletWriter.println("application = pageContext.getServletContext() ;");

		servletWriter.println("config = pageContext.getServletConfig() ;");

		servletWriter.println("out = pageContext.getOut() ;");

		if (stdMethPageGen.getSessionRequired())
			servletWriter.println("session = pageContext.getSession();");

		servletWriter.println();

		if (codeGenerator == null)
			return;

		// Runs the service-method generators in registration order; this order is the order of the
		// page body.
		for (int i = 0; i < codeGenerator.size(); i++) {
			((JspServiceMethodGenerator) codeGenerator.get(i)).generate(servletWriter);
		}
	}

	public void outputServiceMethodEndFooter() throws JspException {
		ServiceMethodFooterGenerate();

	}

	/**
	 * Removes one indent level and writes the final brace of the class.
	 */
	public void outputCloseDefinitionEnd() {
		servletWriter.indentLess();
		servletWriter.print('}');         
	}

	/**
	 * Pushed onto a stack, so the output order is the reverse of the order of these calls.
	 */
	public void addImportGenerator(JspGenerator importGenerator) {

		if (this.importGenerator == null) {
			this.importGenerator = new Stack();
		}
		this.importGenerator.push(importGenerator);
	}

	public void addDeclarationGenerator(JspGenerator declarationGenerator) {

		if (this.declarationGenerator == null) {
			this.declarationGenerator = new ArrayList(5);
		}
		this.declarationGenerator.add(declarationGenerator);
	}
	//This needs to be an ordered collection
	public void addServiceMethodGenerator(JspGenerator serviceMethodGenerator) {
		this.codeGenerator.add(serviceMethodGenerator);
	}

	/**
	 * Stack.add appends like push, so these generators are also popped last-added first.
	 */
	public void addServiceMethodDeclGenerator(JspGenerator serviceMethodDeclGenerator) {
		if (this.serviceMethodDeclGenerators == null) {
			this.serviceMethodDeclGenerators = new Stack();
		}
		this.serviceMethodDeclGenerators.add(serviceMethodDeclGenerator);
	}

	/**
	 * For each entry of JspUtil.STANDARD_IMPORTS, writes "import <entry>;" before any registered
	 * import.
	 */
	private void outputDefaultImports(){
		String importKey = "import";
		String[] defimports = JspUtil.STANDARD_IMPORTS;

		for (int i = 0; i < defimports.length; i++) {
			servletWriter.println(importKey + " " + defimports[i] + ";");
		}
	}

	/**
	 * The order matters: outputStandardMethodInformation creates stdMethPageGen before the two
	 * service-method steps read it, and the header and footer templates must enclose the try
	 * block. An IllegalStateException from a template read still passes through the finally.
	 */
	public void generateCode() throws JspException {

		try {

			outputCopyrightInformation();
			outputPackageInformation();
			outputDefaultImports();
			outputImportInformation();
			outputClassDefinitionStart();
			outputDeclarationInformation();
			outputStandardMethodInformation();
			outputServiceMethodStartHeader();
			outputServiceMethodSessErrObInfo();
			outputServiceMethodDeclGenerator();
			outputGenerateCode();
			outputServiceMethodEndFooter();
			outputCloseDefinitionEnd();

		} finally {

			try {
				// Closing here, even after a failure, makes the instance single-use. An
				// IOException from close is only logged.
				servletWriter.close();
			} catch (IOException e) {
				logger.debug("Some problem occured while writing to servletWriter ",e);
			}
		}
	}

	// Reads the header or footer template into the matching static buffer
	private void getArrayFromFile(int val) throws IOException {
		
		// The buffer grows by 512 chars each time it fills, with mf counting the blocks. A
		// 1300-char template grows to 1024 at k=512 and to 1536 at k=1024, and then 1300 chars are
		// copied out.
		char [] bufArray = new char[512];
		int k = 0, mf = 1, ch;
		Reader reader=null;
		InputStream is=null;
		try{
			// Both templates are class-path resources loaded through this class's class loader.
			if (val == 1 ) {
				is=this.getClass().getClassLoader()
				.getResourceAsStream("web/templates/ServiceHeader.temp");		
			} else {
				is=this.getClass().getClassLoader().getResourceAsStream("web/templates/ServiceFooter.temp");	
			}
			// Decodes with the platform default charset, one char per read call.
			reader = new InputStreamReader(is);
			ch = reader.read();		   	
			
			while (true) {
				
				if (ch == -1)
					break;
		
				if (k == bufArray.length) {
					char[] newbufArray = new char[ (++mf) * 512];
					System.arraycopy(bufArray, 0, newbufArray, 0, bufArray.length);
					bufArray = newbufArray;
				}
		
					bufArray[k] = (char) ch;
					ch = reader.read();
					k++;
		
				}
			
			// Stores an array of exactly k chars in the static field, so later instances skip the
			// read.
			if (val == 1 ) {
				serviceHeadChar = new char[k];
				System.arraycopy(bufArray, 0, serviceHeadChar, 0, k);
			} else {
				serviceFootChar = new char[k];
				System.arraycopy(bufArray, 0, serviceFootChar, 0, k);
			}
		}finally{
		is = null;
		// Closing the reader also closes the underlying resource stream.
		if(reader != null ) reader.close();
		}
	}
	/**
	 * Returns the output file path given to the constructor.
	 */
	public String getServletName() {
		return outServletName;
	}
	private void SeviceMethodHeaderGenerate() throws JspException {
		try {
			// Loaded on first use only. A read failure is logged and stops generation.
			if (serviceHeadChar == null) {
				getArrayFromFile(HEADER_NO);
			}
			// Copies the template chars verbatim, with no substitution.
			for (int i = 0; i < serviceHeadChar.length; i++) {
				servletWriter.print(serviceHeadChar[i]);
			}
		} catch (IOException ioe) {
			logger.debug("Problem in reading the file ServiceHeader.temp", ioe);
			throw new IllegalStateException("Problem in reading the file ServiceHeader.temp", ioe);
		}
	}
	private void ServiceMethodFooterGenerate() throws JspException {
		try {
			// Loaded on first use only. A read failure is logged and stops generation.
			if (serviceFootChar == null) {
				getArrayFromFile(FOOTER_NO);
			}
			// Copies the footer chars verbatim, with no substitution.
			for (int i = 0; i < serviceFootChar.length; i++) {
				servletWriter.print(serviceFootChar[i]);
			}
		} catch (IOException ioe) {
			logger.debug("Problem in reading the file ServiceFooter.temp ", ioe);
			throw new IllegalStateException("Problem in reading the file ServiceFooter.temp", ioe);
		}
	}
	/**
	 * @return Returns the currentTagParentName.
	 */
	public String getCurrentCustomTagParentName() {
		return tagParentName;
	}
	/**
	 * @param currentTagParentName The currentTagParentName to set.
	 */
	public void setCurrentCustomTagParentName(String currentTagParentName) {
		this.tagParentName = currentTagParentName;
	}
	/**
	 * @return Returns the tagDeclared.
	 */
	public boolean isTagDeclared() {
		return tagDeclared;
	}
	/**
	 * @param tagDeclared The tagDeclared to set.
	 */
	public void setTagDeclared(boolean tagDeclared) {
		this.tagDeclared = tagDeclared;
	}


	public void setIncludeForwardCount(int includeForwardCount) {
		this.includeForwardCount = includeForwardCount;
	}

	/**
	 * Returns the live stack itself, not a copy, and null until the first
	 * addServiceMethodDeclGenerator; changes made through it alter what
	 * outputServiceMethodDeclGenerator writes.
	 */
	public Vector getServiceMethodDeclGenerators() {
		return serviceMethodDeclGenerators;
	}

	public int getIncludeForwardCount() {
		return includeForwardCount;
	}
}
