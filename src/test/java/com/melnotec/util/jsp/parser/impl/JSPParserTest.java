/*
 * Parses JSP pages of a throwaway web project and runs the semantic analyzer over them. Each test
 * writes page.jsp into a temporary source folder and builds a WebProjectImpl through project().
 * That project's anonymous subclass supplies a JSP parser with the default formatter, a
 * recoverable Java parser, and fixed taglib and web.xml answers. The analyze helpers walk the AST
 * root and return the analyzer, and the tests count its problems or search them for messages.
 * Other tests check reformatting under the AST write lock, attribute values with escaped quotes,
 * and the string form of a top level and its clone.
 */
package com.melnotec.util.jsp.parser.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melnotec.util.java.Constants;
import com.melnotec.util.java.Path;
import com.melnotec.util.java.impl.ClasspathImpl;
import com.melnotec.util.java.impl.PathImpl;
import com.melnotec.util.java.impl.SourceFolderProject;
import com.melnotec.util.java.impl.SourcepathImpl;
import com.melnotec.util.java.parser.Source;
import com.melnotec.util.java.parser.ast.AST;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.DefaultAST;
import com.melnotec.util.java.parser.impl.DefaultScanner;
import com.melnotec.util.java.parser.impl.RecoverableJavaParser;
import com.melnotec.util.jsp.impl.WebProjectImpl;
import com.melnotec.util.jsp.parser.Parser;
import com.melnotec.util.jsp.parser.ast.JSPAction;
import com.melnotec.util.jsp.parser.ast.JSPDirective;
import com.melnotec.util.jsp.parser.ast.JSPTopLevel;
import com.melnotec.util.jsp.parser.ast.printer.impl.DefaultJSPFormatter;
import com.melnotec.util.jsp.parser.ast.visitors.JSPSemanticAnalysisOptions;
import com.melnotec.util.jsp.parser.ast.visitors.JSPSemanticAnalyzer;
import com.melnotec.util.jsp.util.TLDInfo;
import com.melnotec.util.jsp.util.TagInfo;
import com.melnotec.util.jsp.util.WebXMLInfo;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JSPParserTest {

    /**
     * TemporaryFolder gives each test its own fresh folders and deletes them afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void parsesAPageReportsTheUndefinedBeanAndTagAndPrintsItBack() throws Exception {
        File src = tmp.newFolder("src");
        File classes = tmp.newFolder("classes");
        // addJdkClasses fills the classes folder, which project() then puts on the classpath.
        SourceFolderProject.addJdkClasses(classes);
        // The page holds each construct the test checks: a page directive, a declaration, a
        // scriptlet with an expression, a getProperty for a bean no useBean declared, and a tag
        // with the prefix x that no taglib directive registers.
        String page = "<%@ page import=\"java.util.List\" %>\n"
            + "<html><body><%! int twice(int n) { return 2 * n; } %>\n"
            + "<% String s = \"x\"; %><%= s %>\n"
            + "<jsp:getProperty name=\"missingBean\" property=\"count\"/>\n"
            + "<x:hello/>\n</body></html>\n";
        SourceFolderProject.write(src, "page.jsp", page);
        WebProjectImpl project = project(src, classes);

        // The page is looked up by its name without the .jsp extension.
        AST ast = project.getAST("page");
        assertTrue(ast.getRoot() instanceof JSPTopLevel);

        // Both options are switched off here, the same as in analyze().
        JSPSemanticAnalyzer analyzer = new JSPSemanticAnalyzer(project, new JSPSemanticAnalysisOptions() {
            public boolean isMarkErrorPageHandledExceptions() { return false; }
            public boolean isMarkJSPServiceThrownExceptions() { return false; }
        });
        analyzer.analyzeThis(ast.getRoot(), null);
        String problems = analyzer.getProblems().toString();
        assertTrue(problems, problems.contains("not previously registered by a <jsp:useBean>"));
        assertTrue(problems, problems.contains("The prefix 'x' has not been registered"));

        // a scriptlet's statements go on lines of their own, an empty action's end after a space
        DefaultAST written = (DefaultAST) ast;
        // reformat changes the tree, so it runs under the write lock, and the finally block
        // releases the lock even if reformat throws.
        written.writeLock();
        try {
            ast.reformat();
        } finally {
            written.releaseWriteLock();
        }
        // The expected text differs from the input only in the scriptlet's layout and the space
        // before each />; the directive, declaration and expression keep their text.
        assertEquals("<%@ page import=\"java.util.List\" %>\n"
            + "<html><body><%! int twice(int n) { return 2 * n; } %>\n"
            + "<%\n    String s = \"x\";\n%><%= s %>\n"
            + "<jsp:getProperty name=\"missingBean\" property=\"count\" />\n"
            + "<x:hello />\n</body></html>\n", ast.getRoot().getContent().toString());
    }

    /** A page with a for loop analyses like one without: only the undeclared bean is a problem. */
    @Test
    public void aForLoopInAScriptletIsNoProblem() throws Exception {
        JSPSemanticAnalyzer analyzer = analyze("<html><body>\n"
            + "<% int s = 0; for (int i = 0; i < 3; i++) { s += i; } %><%= s %>\n"
            + "<jsp:getProperty name=\"missingBean\" property=\"count\"/>\n</body></html>\n");
        // The problem list is the assertion message, and exactly one problem means the for loop
        // produced none.
        assertEquals(analyzer.getProblems().toString(), 1, analyzer.getProblems().size());
        assertTrue(analyzer.getProblems().toString().contains("No bean of this name is defined\nThis 'id' is not previously registered by a <jsp:useBean>"));
    }

    /** The semantic analyzer after it went through page.jsp with the given text, in a project of its own. */
    private JSPSemanticAnalyzer analyze(String page) throws Exception {
        // A null TLD leaves every taglib uri unmapped.
        return analyze(page, null);
    }

    /** As analyze(page), with every taglib uri mapped to the given TLD. */
    private JSPSemanticAnalyzer analyze(String page, TLDInfo tld) throws Exception {
        // newFolder fails when the folder already exists, so this helper can run only once per
        // test.
        File src = tmp.newFolder("src");
        File classes = tmp.newFolder("classes");
        SourceFolderProject.addJdkClasses(classes);
        SourceFolderProject.write(src, "page.jsp", page);
        WebProjectImpl project = project(src, classes, tld);
        AST ast = project.getAST("page");
        JSPSemanticAnalyzer analyzer = new JSPSemanticAnalyzer(project, new JSPSemanticAnalysisOptions() {
            public boolean isMarkErrorPageHandledExceptions() { return false; }
            public boolean isMarkJSPServiceThrownExceptions() { return false; }
        });
        analyzer.analyzeThis(ast.getRoot(), null);
        return analyzer;
    }

    private static WebProjectImpl project(File src, File classes) throws Exception {
        return project(src, classes, null);
    }

    /**
     * tld is final so that the anonymous subclass can read it.
     */
    private static WebProjectImpl project(File src, File classes, final TLDInfo tld) throws Exception {
        // The servlet API jar is found from the location of an already loaded servlet class and is
        // added to the classpath.
        File servletJar = new File(javax.servlet.Servlet.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        return new WebProjectImpl("web",
            new SourcepathImpl(new Path.PathEntry[] { new PathImpl.DirPathEntry(src, ".jsp", Constants.JSP_TYPE, true) }),
            new ClasspathImpl(new Path.PathEntry[] {
                new PathImpl.DirPathEntry(classes, ".class", Constants.CLASS_TYPE, false),
                new PathImpl.JarPathEntry(servletJar, ".class", Constants.CLASS_TYPE, false) })) {
            // Each call builds a new JSPParser and gives it a DefaultJSPFormatter.
            protected Parser getJSPParser(Source source) {
                JSPParser parser = new JSPParser(source);
                parser.setFormatter(new DefaultJSPFormatter());
                return parser;
            }
            // Java text inside the page is parsed by a RecoverableJavaParser over a
            // DefaultScanner.
            protected com.melnotec.util.java.parser.Parser getParser(Source source) {
                return new RecoverableJavaParser(new DefaultScanner(source));
            }
            // Without a TLD every uri maps to null; with one, every uri maps to itself, and
            // getTLDInfo below returns that same TLD for any uri.
            public String getMappedTagLibURI(String uri) { return tld == null ? null : uri; }
            // Every root-relative path is accepted and there is no web.xml information.
            public boolean isValidRootRelativePath(String path) { return true; }
            public TLDInfo getTLDInfo(String uri) { return tld; }
            public WebXMLInfo getWebXMLInfo() { return null; }
            // getClass() here is the anonymous subclass, so its loader is the one that loaded the
            // test classes.
            public ClassLoader getClassLoader() { return getClass().getClassLoader(); }
        };
    }

    /** A value with an escaped quote keeps all of its text, up to its own closing quote. */
    @Test
    public void anEscapedQuoteStaysInTheAttributeValue() throws Exception {
        File src = tmp.newFolder("src");
        File classes = tmp.newFolder("classes");
        SourceFolderProject.addJdkClasses(classes);
        // After Java unescaping, the page holds info="x\"y", a backslash before an inner quote,
        // and the same in the name attribute.
        SourceFolderProject.write(src, "page.jsp", "<%@ page info=\"x\\\"y\" %>\n<jsp:getProperty name=\"a\\\"b\" property=\"count\"/>\n");
        AST ast = project(src, classes).getAST("page");
        JSPDirective directive = (JSPDirective) ast.getRoot().getNodesOfType(11).get(0);
        // The value keeps the backslash and the quote, so the parser did not end the value at the
        // escaped quote.
        assertEquals("x\\\"y", directive.getAttributeByName("info").getValue().getAsString());
        JSPAction action = (JSPAction) ast.getRoot().getNodesOfType(24).get(0);
        assertEquals("a\\\"b", action.getAttributeByName("name").getValue().getAsString());
    }

    /** A top level shows its page's file name; a clone, which has no path, shows its class name alone. */
    @Test
    public void aTopLevelWithoutPathPrintsItsClassName() throws Exception {
        File src = tmp.newFolder("src");
        File classes = tmp.newFolder("classes");
        SourceFolderProject.write(src, "page.jsp", "<html></html>\n");
        ASTNode root = project(src, classes).getAST("page").getRoot();
        assertEquals("DefaultJSPTopLevel : page.jsp", root.toString());
        assertEquals("DefaultJSPTopLevel", root.deepClone().toString());
    }

    /** A page info text and a useBean without its optional scope are no problems. */
    @Test
    public void anInfoTextAndAUseBeanWithoutScopeAreNoProblem() throws Exception {
        JSPSemanticAnalyzer analyzer = analyze("<%@ page info=\"A demo page\" %>\n"
            + "<jsp:useBean id=\"b\" class=\"java.lang.Object\"/>\n");
        // The problem list is the assertion message; zero means neither construct was reported.
        assertEquals(analyzer.getProblems().toString(), 0, analyzer.getProblems().size());
    }

    /** A plugin without the optional codebase is no problem. */
    @Test
    public void aPluginWithoutCodebaseIsNoProblem() throws Exception {
        JSPSemanticAnalyzer analyzer = analyze("<jsp:plugin type=\"applet\" code=\"Hello.class\"/>\n");
        assertEquals(analyzer.getProblems().toString(), 0, analyzer.getProblems().size());
    }

    /** A TLD with the tags outer and inner, both of body content JSP and without attributes. */
    private static TLDInfo demoTld() {
        TLDInfo tld = new TLDInfo("demo.tld", 0);
        String[] tags = { "outer", "inner" };
        for (int i = 0; i < tags.length; i++) {
            // Each tag gets its own TagInfo, and both use the class name demo.Tag.
            TagInfo tag = new TagInfo("demo.Tag");
            tag.setBodyContent("JSP");
            tag.setTeiClassName("");
            // Tags are registered under their short names; the prefix comes from the page's taglib
            // directive.
            tld.addTagInfo(tags[i], tag);
        }
        return tld;
    }

    /** A custom tag whose body content is JSP may hold another custom tag. */
    @Test
    public void aCustomTagInAJspBodyIsNoProblem() throws Exception {
        // demoTld is returned for the uri /demo, so the prefix x resolves both outer and inner.
        JSPSemanticAnalyzer analyzer = analyze("<%@ taglib uri=\"/demo\" prefix=\"x\" %>\n"
            + "<x:outer><x:inner/></x:outer>\n", demoTld());
        assertEquals(analyzer.getProblems().toString(), 0, analyzer.getProblems().size());
    }

    /** A tag its TLD does not name stops no analysis: the undeclared bean after it is still reported. */
    @Test
    public void aTagTheTldDoesNotNameStopsNoAnalysis() throws Exception {
        JSPSemanticAnalyzer analyzer = analyze("<%@ taglib uri=\"/demo\" prefix=\"x\" %>\n"
            + "<x:nosuch/><jsp:getProperty name=\"missingBean\" property=\"count\"/>\n", demoTld());
        // The test checks only that the bean problem is reported, not how many problems there are,
        // since the unknown tag may add its own.
        assertTrue(analyzer.getProblems().toString(), analyzer.getProblems().toString().contains("not previously registered by a <jsp:useBean>"));
    }
}
