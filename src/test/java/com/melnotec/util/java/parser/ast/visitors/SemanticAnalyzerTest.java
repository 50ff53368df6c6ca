package com.melnotec.util.java.parser.ast.visitors;

import static org.junit.Assert.assertEquals;

import com.melnotec.util.java.impl.SourceFolderProject;
import com.melnotec.util.java.parser.ast.AST;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SemanticAnalyzerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A for loop declaring its counter analyses like a while loop: no problem. */
    @Test
    public void aClassWithAForLoopHasNoProblem() throws Exception {
        File src = folder.newFolder("src");
        File classes = folder.newFolder("classes");
        SourceFolderProject.write(src, "p/A.java", "package p;\npublic class A {\n"
                + "  int sum(int n) { int s = 0; for (int i = 0; i < n; i++) { s += i; } return s; }\n}\n");
        SourceFolderProject.addJdkClasses(classes);
        SourceFolderProject project = new SourceFolderProject(src, classes);
        AST ast = project.getAST("p.A");
        SemanticAnalyzer analyzer = new SemanticAnalyzer(project);
        analyzer.analyzeThis(ast.getRoot(), null);
        assertEquals("[]", analyzer.getAnalysis().toString());
    }

    /** The problem of an undeclared name reads as a sentence naming it, from the problems' catalogue. */
    @Test
    public void anUndeclaredNameIsReportedByName() throws Exception {
        File src = folder.newFolder("src");
        SourceFolderProject.write(src, "p/B.java", "package p;\npublic class B {\n"
                + "  int f() { return missing; }\n}\n");
        assertEquals("[missing cannot be resolved]", analysisOfB(src));
    }

    /** An instance field reached through its class name is reported as a static reference. */
    @Test
    public void anInstanceFieldReachedThroughItsClassNameIsReported() throws Exception {
        File src = folder.newFolder("src");
        SourceFolderProject.write(src, "p/A.java", "package p;\npublic class A {\n  public int count;\n}\n");
        SourceFolderProject.write(src, "p/B.java", "package p;\npublic class B {\n"
                + "  int f() { return A.count; }\n}\n");
        assertEquals("[Cannot make a static reference to the non-static field count]", analysisOfB(src));
    }

    /** The analysis of p.B in a project over the sources in src and the JDK's classes. */
    private String analysisOfB(File src) throws Exception {
        File classes = folder.newFolder("classes");
        SourceFolderProject.addJdkClasses(classes);
        SourceFolderProject project = new SourceFolderProject(src, classes);
        SemanticAnalyzer analyzer = new SemanticAnalyzer(project);
        analyzer.analyzeThis(project.getAST("p.B").getRoot(), null);
        return analyzer.getAnalysis().toString();
    }
}
