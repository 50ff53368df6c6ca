/*
 * Checks which member names code completion proposes after a dot, once after a variable of a
 * source type and once after super. Each test writes two sources and the JDK classes into
 * temporary folders, parses the class with the unfinished statement, finds the caret offset in its
 * content and passes the AST root, loader and resolver to provideCodeCompletion. The proposed
 * symbols are collected by name into a sorted set, so the expected string is alphabetical and
 * overloads such as the wait methods show once.
 */
package com.melnotec.util.java.parser.ast.completion;

import static org.junit.Assert.assertEquals;

import com.melnotec.util.java.impl.SourceFolderProject;
import com.melnotec.util.java.parser.ast.AST;
import com.melnotec.util.java.parser.ast.Symbol;

import java.io.File;
import java.util.Iterator;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CompletionProviderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void membersOfAVariablesTypeAreProposed() throws Exception {
        File src = folder.newFolder("src");
        File classes = folder.newFolder("classes");
        SourceFolderProject.write(src, "p/A.java", "package p;\npublic class A {\n"
                + "  private int count;\n  public int add(int x) { return count += x; }\n  public String name() { return null; }\n}\n");
        SourceFolderProject.write(src, "p/C.java", "package p;\npublic class C {\n"
                + "  void run() {\n    A a = new A();\n    a.\n  }\n}\n");
        SourceFolderProject.addJdkClasses(classes);
        SourceFolderProject project = new SourceFolderProject(src, classes);
        AST ast = project.getAST("p.C");
        // The caret sits right after the dot: indexOf finds "a.\n" and adding 2 skips 'a' and '.',
        // so the site is the offset of the newline.
        int site = ast.getRoot().getContent().toString().indexOf("a.\n") + 2;

        CompletionProvider.Completion completion = new CompletionProvider().provideCodeCompletion(
                ast.getRoot(), project.getLoader(), project.getResolverFor(ast), site);

        // A sorted set drops repeated names, such as the three wait overloads, and fixes the order
        // of the printed list.
        TreeSet names = new TreeSet();
        for (Iterator it = completion.getSymbols().iterator(); it.hasNext();) {
            names.add(((Symbol) it.next()).getName());
        }
        // the private field and Object's protected methods are not visible from C
        assertEquals("[add, equals, getClass, hashCode, name, notify, notifyAll, toString, wait]", names.toString());
    }

    @Test
    public void privateMembersOfTheSuperclassAreNotProposedAfterSuper() throws Exception {
        // Here C extends A, so A's members are reached as inherited ones through super instead of
        // through a variable.
        File src = folder.newFolder("src");
        File classes = folder.newFolder("classes");
        SourceFolderProject.write(src, "p/A.java", "package p;\npublic class A {\n"
                + "  private int count;\n  public int add(int x) { return count += x; }\n}\n");
        SourceFolderProject.write(src, "p/C.java", "package p;\npublic class C extends A {\n"
                + "  void run() {\n    super.\n  }\n}\n");
        SourceFolderProject.addJdkClasses(classes);
        SourceFolderProject project = new SourceFolderProject(src, classes);
        AST ast = project.getAST("p.C");
        // Adding 6, the length of "super.", puts the caret right after the dot.
        int site = ast.getRoot().getContent().toString().indexOf("super.") + 6;

        CompletionProvider.Completion completion = new CompletionProvider().provideCodeCompletion(
                ast.getRoot(), project.getLoader(), project.getResolverFor(ast), site);

        TreeSet names = new TreeSet();
        for (Iterator it = completion.getSymbols().iterator(); it.hasNext();) {
            names.add(((Symbol) it.next()).getName());
        }
        // Object's protected methods are reachable through super, A's private field is not
        assertEquals("[add, clone, equals, finalize, getClass, hashCode, notify, notifyAll, toString, wait]", names.toString());
    }
}
