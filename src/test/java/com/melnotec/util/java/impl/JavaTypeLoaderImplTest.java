/*
 * Builds small Java projects in temporary folders with SourceFolderProject and checks what its
 * JavaTypeLoader reports. Sources go in src and compiled classes in classes. Classes compiled from
 * other at test time are present only as class files. Tests cover superclass and member lookup
 * across source and class files, name resolution, package lookup, non-ASCII source text, cast
 * checks and parameter names from debug info.
 */
package com.melnotec.util.java.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melnotec.util.java.JavaTypeLoader;
import com.melnotec.util.java.JavaTypeLoaderException;
import com.melnotec.util.java.parser.ast.AST;
import com.melnotec.util.java.reflect.JavaType;

import java.io.File;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JavaTypeLoaderImplTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void typesLoadFromSourcesAndClassFilesAndNamesResolve() throws Exception {
        File src = folder.newFolder("src");
        File classes = folder.newFolder("classes");
        File other = folder.newFolder("other");
        SourceFolderProject.write(src, "p/A.java", "package p;\nimport q.B;\n"
                + "public class A extends B {\n  private int count;\n  public int add(int x) { return count += x; }\n}\n");
        SourceFolderProject.write(other, "q/B.java", "package q;\npublic class B {\n  public String label() { return \"b\"; }\n}\n");
        // -proc:none skips annotation processing and -d writes q/B.class into classes, so B is
        // seen only as a class file while p.A is read from source.
        ToolProvider.getSystemJavaCompiler().run(null, null, null, "-proc:none", "-d", classes.getPath(),
                new File(other, "q/B.java").getPath());
        SourceFolderProject.addJdkClasses(classes);
        SourceFolderProject project = new SourceFolderProject(src, classes);
        JavaTypeLoader loader = project.getLoader();

        // A declares one method and one field, so index 0 picks out each.
        JavaType a = loader.getJavaType("p.A");
        assertEquals("q.B", a.getSuperClassName().getType());
        assertEquals("add", a.getMethods()[0].getName());
        assertEquals("count", a.getFields()[0].getName());

        JavaType b = a.getSuperClass();
        assertEquals("label", b.getMethods()[0].getName());
        assertEquals("java.lang.String", b.getMethods()[0].getReturnType().getType());

        AST ast = project.getAST("p.A");
        // The resolver for A's AST maps the simple name B through the import q.B.
        assertEquals("[q.B]", project.getResolverFor(ast).resolveAsType(a, "B").toString());

        try {
            loader.getJavaType("p.Missing");
            fail();
        } catch (JavaTypeLoaderException e) {
            // A missing type raises JavaTypeLoaderException with this exact message.
            assertEquals("p.Missing not found", e.getMessage());
        }
    }

    @Test
    public void packageOfAFreshProjectIsFound() throws Exception {
        File src = folder.newFolder("src");
        File classes = folder.newFolder("classes");
        SourceFolderProject.write(src, "p/A.java", "package p;\npublic class A {\n}\n");
        JavaTypeLoader loader = new SourceFolderProject(src, classes).getLoader();
        assertTrue(loader.doesPackageExist("p"));
    }

    @Test
    public void sourceWithNonAsciiTextIsReadAsWritten() throws Exception {
        File src = folder.newFolder("src");
        File classes = folder.newFolder("classes");
        // The Javadoc holds characters outside ASCII given as Unicode escapes; the AST root
        // content must equal the written text exactly.
        String text = "package p;\n/** Caf\u00e9 \u00fcber \u20ac. */\npublic class C {\n}\n";
        SourceFolderProject.write(src, "p/C.java", text);
        SourceFolderProject.addJdkClasses(classes);
        SourceFolderProject project = new SourceFolderProject(src, classes);
        assertEquals(text, project.getAST("p.C").getRoot().getContent().toString());
    }

    @Test
    public void castBetweenUnrelatedClassesIsInvalid() throws Exception {
        File src = folder.newFolder("src");
        File classes = folder.newFolder("classes");
        SourceFolderProject.write(src, "p/A.java", "package p;\npublic class A {\n}\n");
        SourceFolderProject.write(src, "p/C.java", "package p;\npublic class C {\n}\n");
        SourceFolderProject.addJdkClasses(classes);
        JavaTypeLoader loader = new SourceFolderProject(src, classes).getLoader();
        // Neither A nor C extends the other, so the cast between them must be INVALID_CAST_TYPE.
        assertEquals(JavaType.INVALID_CAST_TYPE, loader.getJavaType("p.A").getTypeCastType(loader.getJavaType("p.C")));
    }

    @Test
    public void parameterNamesAfterALongParameterAreReadFromClassFiles() throws Exception {
        File src = folder.newFolder("src");
        File classes = folder.newFolder("classes");
        File other = folder.newFolder("other");
        SourceFolderProject.write(other, "q/D.java", "package q;\npublic class D {\n"
                + "  public void put(long key, String value) { }\n}\n");
        // -g keeps the local variable table; in the instance method put, this takes slot 0 and the
        // long key takes slots 1 and 2, so value sits in slot 3.
        ToolProvider.getSystemJavaCompiler().run(null, null, null, "-proc:none", "-g", "-d", classes.getPath(),
                new File(other, "q/D.java").getPath());
        JavaType d = new SourceFolderProject(src, classes).getLoader().getJavaType("q.D");
        assertEquals("value", d.getMethods()[0].getParams()[1].getName());
    }
}
