/*
 * Opens the AST of a one-line class in a Swing tree and drives its two searches: typing a prefix
 * selects a matching node, and the deep search bound to Ctrl+F finds a node inside a collapsed
 * subtree. All Swing work runs on the event thread through invokeAndWait, and the results come out
 * through an array, since locals used by the anonymous Runnable must be final.
 */
package com.melnotec.util.java.parser.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melnotec.util.find.DeepSearchAction;
import com.melnotec.util.java.parser.JavaSourceString;
import com.melnotec.util.java.parser.ast.AST;
import com.melnotec.util.java.parser.impl.DefaultScanner;
import com.melnotec.util.java.parser.impl.JavaParser;

import java.awt.GraphicsEnvironment;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * Needs a display (run under Xvfb); skipped when headless.
 */
public class ASTViewerTest {

    @Test
    public void treeShowsTheASTAndTypeAheadFindsNodes() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        JavaParser parser = new JavaParser(new DefaultScanner(new JavaSourceString("class A { void run() { int x = 1; } }", "A")));
        assertTrue(parser.parse());
        final AST ast = parser.getASTBuilder().getAST();
        final String[] found = new String[3];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JFrame frame = new JFrame("AST");
                ASTViewer viewer = new ASTViewer(ast);
                JTree tree = viewer.getTree();
                frame.getContentPane().add(new JScrollPane(tree));
                frame.pack();
                frame.setVisible(true);
                // Rows are added while expanding, so getRowCount is read again on each pass and
                // every node becomes visible to type-ahead.
                for (int i = 0; i < tree.getRowCount(); i++) {
                    tree.expandRow(i);
                }
                String typed = "DefaultMethod";
                // Each character is sent as a KEY_TYPED event, since type-ahead reacts to typed
                // characters, and the selection then holds the node whose label matches the typed
                // prefix.
                for (int i = 0; i < typed.length(); i++) {
                    tree.dispatchEvent(new KeyEvent(tree, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
                            KeyEvent.VK_UNDEFINED, typed.charAt(i)));
                }
                found[0] = tree.getSelectionPath().getLastPathComponent().toString();

                // Collapsing the root hides every other node, so the following search has to look
                // past what is shown.
                tree.collapseRow(0);
                DeepSearchAction deep = (DeepSearchAction) tree.getActionForKeyStroke(
                        KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK));
                // The lower-case query still finds DefaultNumericLiteral, so the match ignores
                // case and accepts part of a label.
                found[1] = String.valueOf(deep.search("numericliteral"));
                found[2] = tree.getSelectionPath().getLastPathComponent().toString();
                // The frame is disposed before invokeAndWait returns, so no window outlives the
                // test.
                frame.dispose();
            }
        });
        assertEquals("DefaultMethodDeclaration", found[0]);
        assertEquals("true", found[1]);
        assertEquals("DefaultNumericLiteral", found[2]);
    }
}
