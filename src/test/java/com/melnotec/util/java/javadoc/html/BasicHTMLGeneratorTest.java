/*
 * Checks that doc comments parse into inline and block tags, and that the HTML generator renders a
 * class, a field and a method page from types loaded out of a temporary source folder. Each test
 * writes one source file, builds a loader through loaderOf, wraps it with projectOf and hands
 * generateHTML an InvocationContext naming the type and the element to document. The assertions
 * then search the returned HTML text for fragments, so they pin exact markup such as bold names
 * and escaped entities.
 */
package com.melnotec.util.java.javadoc.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melnotec.util.java.JavaTypeLoader;
import com.melnotec.util.java.JavaTypeLoaderException;
import com.melnotec.util.java.impl.SourceFolderProject;
import com.melnotec.util.java.javadoc.parser.Comment;
import com.melnotec.util.java.javadoc.parser.CommentStringParser;
import com.melnotec.util.java.javadoc.parser.ParamTag;
import com.melnotec.util.java.javadoc.parser.Scanner;
import com.melnotec.util.java.javadoc.parser.SeeTag;
import com.melnotec.util.java.javadoc.parser.Tag;
import com.melnotec.util.java.parser.StringBufferContent;
import com.melnotec.util.java.parser.util.TypeName;
import com.melnotec.util.java.reflect.JavaType;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BasicHTMLGeneratorTest {

    /**
     * A fresh temporary directory for each test; loaderOf creates fixed src and classes subfolders
     * in it, so one test can call loaderOf only once, since newFolder fails on a name that already
     * exists.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void docCommentParsesAndClassPageIsWritten() throws Exception {
        Comment comment = CommentStringParser.parse(new Scanner(new StringBufferContent(
                "/** Adds {@link String#length() len} things.\n * @param x the amount\n * @see java.lang.Object\n */"))
                .scanDocComment());
        // The first sentence splits into text, the link and more text, so the link is the middle
        // one of three inline tags, and its member name keeps the parentheses.
        Tag[] body = comment.getInlineTags();
        assertEquals(3, body.length);
        assertEquals("length()", ((SeeTag) body[1]).referencedMemberName());
        // Block tags come back in source order: the param tag first, then the see tag.
        Tag[] tags = comment.getTags();
        assertEquals("x", ((ParamTag) tags[0]).parameterName());
        assertEquals("java.lang.Object", ((SeeTag) tags[1]).referencedClassName());

        JavaTypeLoader loader = loaderOf("p/A.java", "package p;\n"
                + "/**\n * Counts things.\n * @author Jane\n * @since 1.4\n */\npublic class A implements Runnable {\n}\n");
        JavaType a = loader.getJavaType("p.A");
        Project project = projectOf(loader);
        // The same type as both context type and element makes the class page; the later tests
        // pass a field or a method as the last argument.
        String html = new BasicHTMLGenerator().generateHTML(new InvocationContext(project, a, a));
        assertTrue(html, html.indexOf("public class <b>A</b>") > 0);
        // Runnable is not on the test class path: its name is shown without a link
        assertTrue(html, html.indexOf("implements Runnable</code>") > 0);
        // The description and the texts of the author and since tags all reach the page.
        assertTrue(html, html.indexOf("Counts things.") > 0);
        assertTrue(html, html.indexOf("Jane") > 0);
        assertTrue(html, html.indexOf("1.4") > 0);
    }

    @Test
    public void fieldInitializerIsShownAsTextInTheHeader() throws Exception {
        JavaTypeLoader loader = loaderOf("p/T.java", "package p;\n"
                + "public class T {\n    public static final String BREAK = \"<br>\";\n}\n");
        JavaType t = loader.getJavaType("p.T");
        Project project = projectOf(loader);
        String html = new BasicHTMLGenerator().generateHTML(new InvocationContext(project, t, t.getFields()[0]));
        // The initializer is printed after the name with its angle brackets turned into entities,
        // so the string literal is not read as markup.
        assertTrue(html, html.indexOf("<b>BREAK</b> = \"&lt;br&gt;\";") > 0);
    }

    @Test
    public void inlineTagsOfAThrowsTagAreWrittenAsHtml() throws Exception {
        JavaTypeLoader loader = loaderOf("p/R.java", "package p;\n"
                + "public class R {\n    /**\n     * Runs.\n"
                + "     * @throws IllegalStateException when {@link String#length() len} is 0\n     */\n"
                + "    public void run() {}\n}\n");
        JavaType r = loader.getJavaType("p.R");
        String html = new BasicHTMLGenerator().generateHTML(
                new InvocationContext(projectOf(loader), r, r.getMethods()[0]));
        assertTrue(html, html.indexOf("IllegalStateException") > 0);
        // The link inside the throws description is written as its reference text inside a font
        // element, and no raw inline-tag syntax is left in the page.
        assertTrue(html, html.indexOf("String#length()</font> is 0") > 0);
        assertFalse(html, html.indexOf("{@link") >= 0);
    }

    /** A loader over a source folder holding the one file given, and the JDK's classes. */
    private JavaTypeLoader loaderOf(String path, String source) throws Exception {
        // Both folders must be new, which is why a second call within one test would fail here.
        File src = folder.newFolder("src");
        File classes = folder.newFolder("classes");
        SourceFolderProject.write(src, path, source);
        // The JDK classes go into the class folder before the project is built over it.
        SourceFolderProject.addJdkClasses(classes);
        return new SourceFolderProject(src, classes).getLoader();
    }

    /** A project whose types come from the loader and whose names resolve to nothing. */
    private static Project projectOf(final JavaTypeLoader loader) {
        // Only type lookup reaches the loader; a loader failure turns into null instead of an
        // exception.
        return new Project() {
            public JavaType getJavaType(TypeName name) {
                try {
                    return loader.getJavaType(name);
                } catch (JavaTypeLoaderException e) {
                    return null;
                }
            }

            // Every name resolves to an empty array, so the generator finds no type for a
            // referenced name by resolution.
            public TypeName[] resolve(JavaType source, String name) {
                return new TypeName[0];
            }
        };
    }
}
