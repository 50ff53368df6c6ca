/*
 * Exercises the Java parser end to end: a strict JavaParser that reports failure on syntax errors,
 * a RecoverableJavaParser that still builds a tree and records problems as nodes, and the
 * DefaultFormatter that rewrites a parsed tree's text. Each test parses a JavaSourceString through
 * a DefaultScanner and reads the result from the parser's AST builder. Trees are changed only
 * between writeLock and releaseWriteLock on the DefaultAST, and the root's content is then read
 * back as text to compare with the expected source. Problems are gathered by a deep visit that
 * collects every ASTProblem node.
 */
package com.melnotec.util.java.parser.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melnotec.util.java.parser.ASTBuilder;
import com.melnotec.util.java.parser.JavaSourceString;
import com.melnotec.util.java.parser.ast.AST;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTProblem;
import com.melnotec.util.java.parser.ast.ASTVisitorAdapter;
import com.melnotec.util.java.parser.ast.DefaultAST;
import com.melnotec.util.java.parser.ast.FieldDeclaration;
import com.melnotec.util.java.parser.ast.MethodDeclaration;
import com.melnotec.util.java.parser.ast.NumericLiteral;
import com.melnotec.util.java.parser.ast.TopLevel;
import com.melnotec.util.java.parser.ast.TypeDeclaration;
import com.melnotec.util.java.parser.ast.VariableDeclarationFragment;
import com.melnotec.util.java.parser.ast.impl.DefaultASTProblem;
import com.melnotec.util.java.parser.ast.printer.impl.DefaultFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class JavaParserTest {

    /**
     * One source that touches many constructs: a package and wildcard import, a doc comment, an
     * array initializer with two declarators, a line comment, for, if/else, continue, an anonymous
     * class, switch, try/catch/finally, synchronized, a cast, assert and a constructor calling
     * super().
     */
    private static final String SOURCE = "package a.b;\n"
            + "import java.util.*;\n"
            + "/** Doc. */\n"
            + "public class X extends Object implements Runnable {\n"
            + "    private int[] x = {1, 2}, y;\n"
            + "    public void run() {\n"
            + "        int i = 0; // count\n"
            + "        for (i = 0; i < 10; i++) { if (i % 2 == 0) continue; else x[0] += i; }\n"
            + "        Object o = new Object() { public String toString() { return \"a\" + this.hashCode(); } };\n"
            + "        switch (i) { case 1: break; default: i--; }\n"
            + "        try { throw new RuntimeException(); } catch (RuntimeException e) { } finally { }\n"
            + "        synchronized (this) { a.b.c.foo(1, (String) null); }\n"
            + "        assert i > 0 : \"msg\";\n"
            + "    }\n"
            + "    X() { super(); }\n"
            + "}\n";

    @Test
    public void sourceParsesIntoAnASTThatPrintsBack() throws Exception {
        JavaParser parser = new JavaParser(new DefaultScanner(new JavaSourceString(SOURCE, "X")));
        assertTrue(parser.parse());
        DefaultAST ast = (DefaultAST) parser.getASTBuilder().getAST();
        TopLevel topLevel = (TopLevel) ast.getRoot();
        // The root's content gives back the input character for character, comments and whitespace
        // included.
        assertEquals(SOURCE, topLevel.getContent().toString());
        assertEquals("a.b", topLevel.getPackageString());
        TypeDeclaration type = topLevel.getTopLevelType();
        assertEquals("X", type.getName().getName());
        List methods = type.getMethods();
        // X() is reached through getConstructors and reports itself as a constructor.
        assertEquals("run", ((MethodDeclaration) methods.get(0)).getName().getName());
        assertTrue(((MethodDeclaration) type.getConstructors().get(0)).isConstructor());

        // The formatter changes the tree's text, so it runs under the write lock, and the lock is
        // released before the content is read.
        ast.writeLock();
        new DefaultFormatter().reformat(topLevel);
        ast.releaseWriteLock();
        String formatted = topLevel.getContent().toString();
        // The one-line switch is indented by eight spaces inside the method body, and the
        // formatted text must still parse.
        assertTrue(formatted, formatted.indexOf("        switch (i) {") >= 0);
        JavaParser again = new JavaParser(new DefaultScanner(new JavaSourceString(formatted, "X")));
        assertTrue(again.parse());
    }

    @Test
    public void syntaxErrorsBecomeProblemsAndTheRestIsBuilt() {
        String source = "class B {\n  void f() {\n    int i = 0\n    foo(1 2);\n  }\n  int g() { return 1; }\n}\n";
        // The strict parser returns false for the missing semicolon and the missing comma.
        assertFalse(new JavaParser(new DefaultScanner(new JavaSourceString(source, "B"))).parse());

        RecoverableJavaParser parser = new RecoverableJavaParser(new DefaultScanner(new JavaSourceString(source, "B")));
        // The recovering parser returns true on the same text.
        assertTrue(parser.parse());
        AST ast = parser.getASTBuilder().getAST();
        final List problems = new ArrayList();
        ast.getRoot().deepVisit(new ASTVisitorAdapter() {
            public boolean visit(ASTProblem problem) {
                problems.add(problem);
                return true;
            }
        });
        // One problem for each of the two errors; the second is triggered at the token 2 that
        // follows 1 without a comma.
        assertEquals(2, problems.size());
        assertEquals(source.indexOf("2)"), ((ASTProblem) problems.get(1)).getTriggerTokenStart());
        TypeDeclaration type = ((TopLevel) ast.getRoot()).getTopLevelType();
        // Parsing goes on after the errors, so g is still the second method and the content still
        // matches the input.
        assertEquals("g", ((MethodDeclaration) type.getMethods().get(1)).getName().getName());
        assertEquals(source, ast.getRoot().getContent().toString());
    }

    @Test
    public void missingClosingBracesAreInsertedByScopeRecovery() {
        // The if block and f are both left open when g begins.
        String source = "class C {\n  void f() {\n    if (x) { y();\n  void g() { }\n}\n";
        RecoverableJavaParser parser = new RecoverableJavaParser(new DefaultScanner(new JavaSourceString(source, "C")));
        assertTrue(parser.parse());
        AST ast = parser.getASTBuilder().getAST();
        final List problems = new ArrayList();
        ast.getRoot().deepVisit(new ASTVisitorAdapter() {
            public boolean visit(ASTProblem problem) {
                problems.add(problem);
                return true;
            }
        });
        assertEquals(1, problems.size());
        DefaultASTProblem problem = (DefaultASTProblem) problems.get(0);
        // The single problem is of the insertion-recovery category and is triggered at the
        // semicolon that ends y(), just before g's declaration.
        assertEquals(ASTBuilder.SyntaxProblem.INSERTION_RECOVERY, problem.getCategory());
        assertEquals(source.indexOf(";\n  void"), problem.getTriggerTokenStart());
        assertEquals("[95, }, 95, }]", Arrays.asList(problem.getDetails()).toString());
        List methods = ((TopLevel) ast.getRoot()).getTopLevelType().getMethods();
        // g comes back as the second method of C, so it was not taken into f's body.
        assertEquals("g", ((MethodDeclaration) methods.get(1)).getName().getName());
    }

    @Test
    public void strayTokensFoundInTheSecondaryPhaseAreReported() {
        // The stray ')' and '}' follow the closed class; together they give one problem, whose
        // category is compared below.
        String source = "class A { void f() { } } ) }";
        RecoverableJavaParser parser = new RecoverableJavaParser(new DefaultScanner(new JavaSourceString(source, "A")));
        parser.parse();
        final List problems = new ArrayList();
        parser.getASTBuilder().getAST().getRoot().deepVisit(new ASTVisitorAdapter() {
            public boolean visit(ASTProblem problem) {
                problems.add(problem);
                return true;
            }
        });
        assertEquals(1, problems.size());
        assertEquals(50, ((ASTProblem) problems.get(0)).getCategory());
    }

    @Test
    public void fragmentsParseFromTheirGoal() {
        // parseExpression accepts a dotted name on its own, and the root's node type is compared
        // with a fixed code.
        JavaParser parser = new JavaParser(new DefaultScanner(new JavaSourceString("a.b.c")));
        assertTrue(parser.parseExpression());
        ASTNode root = parser.getASTBuilder().getAST().getRoot();
        assertEquals(10035, root.getNodeType());

        // parseBodyDeclarations wraps loose members in a TypeDeclaration root, here holding one
        // field and one method.
        parser = new JavaParser(new DefaultScanner(new JavaSourceString("int k; void m() { }")));
        assertTrue(parser.parseBodyDeclarations());
        TypeDeclaration wrapper = (TypeDeclaration) parser.getASTBuilder().getAST().getRoot();
        assertEquals(1, wrapper.getFields().size());
        assertEquals(1, wrapper.getMethods().size());
    }

    @Test
    public void constructorsKeepTheirDocCommentAndEscapedIdentifiersAndLongLiteralsRead() {
        // The field name is written with a Unicode escape and its initializer is a hex long
        // literal.
        String source = "class D {\n  /** Makes one. */\n  D() { }\n  long \\u0061b = 0x10L;\n}\n";
        JavaParser parser = new JavaParser(new DefaultScanner(new JavaSourceString(source, "D")));
        assertTrue(parser.parse());
        TypeDeclaration type = ((TopLevel) parser.getASTBuilder().getAST().getRoot()).getTopLevelType();
        MethodDeclaration constructor = (MethodDeclaration) type.getConstructors().get(0);
        assertEquals("/** Makes one. */", constructor.getJavaDoc().getContentAsString());
        FieldDeclaration field = (FieldDeclaration) type.getFields().get(0);
        VariableDeclarationFragment ab = (VariableDeclarationFragment) field.getVariableDeclarationFragments().get(0);
        // The name keeps the escape as written instead of the character it stands for.
        assertEquals("\\u0061b", ab.getName().getName());
        // 0x10L is read as a Long of value 16.
        assertEquals(Long.valueOf(16), ((NumericLiteral) ab.getInitializer()).getNumericLiteralValue());
    }

    @Test
    public void reformattingFormattedSourceChangesNothing() throws Exception {
        // Holds an instance initializer, an if without braces, an empty synchronized block and a
        // nested array initializer.
        String source = "class F {\n  { x(); }\n  void f() {\n    if (a) b();\n    synchronized (this) { }\n"
                + "    int[][] m = new int[][] { {1} };\n  }\n}\n";
        String once = format(source);
        // Formatting must be idempotent: a second pass over formatted text gives it back
        // unchanged.
        assertEquals(once, format(once));
    }

    @Test
    public void columnsOfLinesEndedByCarriageReturnNewlineCountFromTheLineStart() {
        String source = "class L {\r\n  int k;\r\n}\r\n";
        JavaParser parser = new JavaParser(new DefaultScanner(new JavaSourceString(source, "L")));
        assertTrue(parser.parse());
        // int starts on the second line after two spaces, so [1, 2] shows line and column counted
        // from 0, with the \r\n pair ending the first line as one line break.
        int[] lineCol = parser.getASTBuilder().getAST().getIndexToLineCol().convertIndexToLineCol(source.indexOf("int"));
        assertEquals("[1, 2]", Arrays.toString(lineCol));
    }

    /**
     * Uses the formatter's default options.
     */
    private static String format(String source) throws Exception {
        return format(source, new DefaultFormatter());
    }

    /**
     * Parses under the name F whatever class the source declares, reformats under the write lock
     * and returns the new text; a parse failure fails the calling test.
     */
    private static String format(String source, DefaultFormatter formatter) throws Exception {
        JavaParser parser = new JavaParser(new DefaultScanner(new JavaSourceString(source, "F")));
        assertTrue(parser.parse());
        DefaultAST ast = (DefaultAST) parser.getASTBuilder().getAST();
        ast.writeLock();
        formatter.reformat(ast.getRoot());
        ast.releaseWriteLock();
        return ast.getRoot().getContent().toString();
    }

    @Test
    public void aThisCallBecomesASuperCall() throws Exception {
        JavaParser parser = new JavaParser(new DefaultScanner(new JavaSourceString(
                "class G {\n  G() { this(1); }\n  G(int i) { }\n}\n", "G")));
        assertTrue(parser.parse());
        DefaultAST ast = (DefaultAST) parser.getASTBuilder().getAST();
        final List calls = new ArrayList();
        ast.getRoot().deepVisit(new ASTVisitorAdapter() {
            public boolean visit(com.melnotec.util.java.parser.ast.ConstructorInvocationStatement node) {
                calls.add(node);
                return true;
            }
        });
        // Changing the invocation type of the this(1) call under the write lock rewrites its
        // keyword in the source text, as the expected string shows.
        ast.writeLock();
        ((com.melnotec.util.java.parser.ast.ConstructorInvocationStatement) calls.get(0)).setConstructorInvocationType(12);
        ast.releaseWriteLock();
        assertEquals("class G {\n  G() { super(1); }\n  G(int i) { }\n}\n", ast.getRoot().getContent().toString());
    }

    @Test
    public void clearingTheElseBranchAlsoRemovesTheElseKeyword() throws Exception {
        JavaParser parser = new JavaParser(new DefaultScanner(new JavaSourceString(
                "class E {\n  void f() {\n    if (a) b(); else c();\n  }\n}\n", "E")));
        assertTrue(parser.parse());
        DefaultAST ast = (DefaultAST) parser.getASTBuilder().getAST();
        final List ifs = new ArrayList();
        ast.getRoot().deepVisit(new ASTVisitorAdapter() {
            public boolean visit(com.melnotec.util.java.parser.ast.IfStatement node) {
                ifs.add(node);
                return true;
            }
        });
        // Setting the else branch to null drops the statement together with the else keyword and
        // the space before it.
        ast.writeLock();
        ((com.melnotec.util.java.parser.ast.IfStatement) ifs.get(0)).setElseStatement(null);
        ast.releaseWriteLock();
        assertEquals("class E {\n  void f() {\n    if (a) b();\n  }\n}\n", ast.getRoot().getContent().toString());
    }

    @Test
    public void tabIndentsOfOneLevelAreOneTab() throws Exception {
        // Options whose useTab answers true make one indent level a single tab instead of two
        // spaces.
        assertEquals("class T {\n\tint x;\n}\n", format("class T {\n  int x;\n}\n",
                new DefaultFormatter(new com.melnotec.util.java.parser.ast.printer.impl.DefaultFormattingOptions() {
                    public boolean useTab() {
                        return true;
                    }
                })));
    }
}
