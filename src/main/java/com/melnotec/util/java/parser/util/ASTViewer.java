/*
 * Presents an AST as a Swing JTree and keeps that tree in step with the AST. JTreeBuilderVisitor
 * turns the AST into DefaultMutableTreeNodes under an empty-string root, with each node holding
 * its ASTNode as the user object. ASTCellRenderer is itself a visitor: it draws each row by
 * dispatching node.visit(this) to a visit method that sets the label text, colour and a short kind
 * marker. setMarkedRange stores a range that the renderer uses to paint unselected rows yellow
 * when their source range lies inside it. select and expandAndShow find rows by AST node identity.
 */
package com.melnotec.util.java.parser.util;

import com.melnotec.util.find.DefaultTreeProvider;
import com.melnotec.util.find.TreeSearchManager;
import com.melnotec.util.java.parser.ast.AST;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTProblem;
import com.melnotec.util.java.parser.ast.ASTVisitorAdapter;
import com.melnotec.util.java.parser.ast.FieldDeclaration;
import com.melnotec.util.java.parser.ast.ImportDeclaration;
import com.melnotec.util.java.parser.ast.MethodDeclaration;
import com.melnotec.util.java.parser.ast.PackageDeclaration;
import com.melnotec.util.java.parser.ast.SingleVariableDeclaration;
import com.melnotec.util.java.parser.ast.TypeDeclaration;
import com.melnotec.util.java.parser.ast.VariableDeclarationFragment;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public class ASTViewer {
	JTree tree;
	AST ast = null;

	private Range markedRange;

	public ASTViewer(AST ast) {
		// Until an AST is given, the tree shows a single placeholder node.
		this(ast, new JTree(new DefaultTreeModel(new DefaultMutableTreeNode("No AST"))));
	}

	public ASTViewer(AST ast, JTree tree) {
		this.ast = ast;
		this.tree = tree;
		tree.setCellRenderer(new ASTCellRenderer());
		// Unlike rebuildTree, this path leaves the empty root visible and expands nothing.
		if (ast != null) {
			JTreeBuilderVisitor visitor = new JTreeBuilderVisitor();
			ast.getRoot().deepVisit(visitor);
			DefaultMutableTreeNode rootNode = visitor.root;
			tree.setModel(new DefaultTreeModel(rootNode));
		}

		// Each new viewer registers another provider for its tree with TreeSearchManager, with
		// deep search turned on.
		DefaultTreeProvider provider = new DefaultTreeProvider(tree);
		provider.enableDeepSearch(true);
		TreeSearchManager.registerTreeProvider(provider);
	}

	public void rebuildTree() {
		JTreeBuilderVisitor visitor = new JTreeBuilderVisitor();
		// With a null AST the visitor's bare root becomes the whole model, and since that root is
		// hidden the tree shows no rows.
		if (ast != null) {
			ast.getRoot().deepVisit(visitor);
		}
		DefaultMutableTreeNode rootNode = visitor.root;
		tree.setModel(new DefaultTreeModel(rootNode));
		// The empty root is hidden, so row 0 is the first AST node the visitor added, which
		// expandRow(0) opens.
		tree.setRootVisible(false);
		tree.updateUI();
		tree.expandRow(0);
	}

	public void setAST(AST ast) {
		this.ast = ast;
		rebuildTree();
	}

	public void setMarkedRange(Range range) {
		this.markedRange = range;
		// Repainting makes the renderer run checkMarked again on each visible unselected row; a
		// null range clears the highlight.
		tree.repaint();
	}

	public JTree getTree() {
		return tree;
	}

	public void expandAndShow(ASTNode astNode) {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		TreePath path;
		DefaultMutableTreeNode node;
		// The depth-first search compares user objects with ==, so only the very same node
		// instance matches, and nothing changes when none does. Unlike select, this leaves the
		// current selection as it was.
		for (Enumeration iter = root.depthFirstEnumeration(); iter.hasMoreElements();) {
			node = (DefaultMutableTreeNode) iter.nextElement();

			if (astNode == node.getUserObject()) {
				path = new TreePath(node.getPath());
				tree.expandPath(path);
				tree.scrollPathToVisible(path);
				return;
			}
		}
	}

	public AST getAST() {
		return ast;
	}

	/**
	 * Displays the AST in a top level frame.
	 */
	public static void show(AST ast) {
		JFrame frame = new JFrame("AST");
		ASTViewer viewer = new ASTViewer(ast);

		frame.getContentPane().add(new JScrollPane(viewer.getTree()));
		frame.pack();
		frame.setLocation(10, 10);
		frame.show();
	}

	public void select(ASTNode astNode) {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		TreePath path;
		DefaultMutableTreeNode node;
		for (Enumeration iter = root.depthFirstEnumeration(); iter.hasMoreElements();) {
			node = (DefaultMutableTreeNode) iter.nextElement();

			if (astNode == node.getUserObject()) {
				path = new TreePath(node.getPath());
				tree.expandPath(path);
				tree.scrollPathToVisible(path);
				tree.setSelectionPath(path);
				return;
			}
		}
	}

	private class ASTCellRenderer extends ASTVisitorAdapter implements TreeCellRenderer {
		/**
		 * One panel and two labels serve every row, and each call overwrites their text; the visit
		 * methods also set the name colour.
		 */
		JPanel panel = new JPanel(new BorderLayout());
		JLabel typeLabel = new JLabel("M");
		JLabel nameLabel = new JLabel();

		ASTCellRenderer() {
			panel.add(typeLabel, BorderLayout.WEST);
			panel.add(nameLabel, BorderLayout.CENTER);
		}

		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {
			// The background is set first so that checkMarked can later replace it with yellow for
			// unselected rows.
			if (sel) {
				panel.setBackground(UIManager.getColor("textHighlight"));
			} else {
				panel.setBackground(Color.white);
			}

			if (value instanceof DefaultMutableTreeNode) {
				Object object = ((DefaultMutableTreeNode) value).getUserObject();
				if (object instanceof ASTNode) {
					ASTNode node = (ASTNode) object;
					node.visit(this);
					// Selected rows get black text in place of the visit's colour and are never
					// marked yellow.
					if (sel) {
						nameLabel.setForeground(Color.black);
					} else {
						checkMarked(node);
					}
					panel.doLayout();
					return panel;
				}
			}

			// Rows that hold no ASTNode, such as the empty root or the placeholder, show their
			// toString text with no kind marker; empty text becomes a single space.
			typeLabel.setText("");
			if (value != null && value.toString() != null && !(value.toString()).equals("")) {
				nameLabel.setText(value.toString());
			} else {
				nameLabel.setText(" ");
			}

			return panel;
		}

		/**
		 * Scratch buffer shared by the visit methods that build labels; each one clears it with
		 * setLength(0) before use.
		 */
		StringBuffer buf = new StringBuffer();

		public boolean visit(ImportDeclaration importDeclaration) {
			nameLabel.setText(new StringBuffer().append("import ").append(importDeclaration.getImport().getName()).toString());
			typeLabel.setText("");
			nameLabel.setForeground(Color.black);
			return false;
		}

		public boolean visit(PackageDeclaration pckDeclaration) {
			nameLabel.setText(new StringBuffer().append("package ").append(pckDeclaration.getPackageName().getName()).toString());
			typeLabel.setText("");
			nameLabel.setForeground(Color.black);
			return false;
		}

		public boolean visit(TypeDeclaration typeDeclaration) {
			buf.setLength(0);
			buf.append(typeDeclaration.isEmpty() ? "" : typeDeclaration.getName().getName());

			if (typeDeclaration.superclass() != null) {
				buf.append(" extends ").append(typeDeclaration.superclass().getName());
			}
			if (typeDeclaration.superInterfaces() != null) {
				buf.append(" implements ").append(typeDeclaration.superInterfaces().toString());
			}

			nameLabel.setText(buf.toString());
			nameLabel.setForeground(Color.gray);
			// The label is the name followed by " extends " and " implements " parts when present,
			// drawn in gray; the marker is " I " when the interface modifier bit is set, else " C
			// ".
			typeLabel.setText(Modifier.isInterface(typeDeclaration.modifiers()) ? " I " : " C ");

			return false;
		}

		public boolean visit(FieldDeclaration fieldDeclaration) {
			buf.setLength(0);
			buf.append(fieldDeclaration.getBaseType().getName().getName());

			int varDims;
			// Fragments are joined by spaces, and each gets one "[]" per extra dimension, so "int
			// a, b[][]" shows as "int a b[][]".
			for (Iterator iter = fieldDeclaration.getVariableDeclarationFragments().iterator(); iter.hasNext();) {
				VariableDeclarationFragment frag = (VariableDeclarationFragment) iter.next();
				buf.append(" ").append(frag.getName());

				if ((varDims = frag.getExtraArrayDims()) > 0) {
					for (int i = 0; i < varDims; i++) {
						buf.append("[]");
					}
				}
			}

			nameLabel.setText(buf.toString());
			nameLabel.setForeground(Color.orange);
			typeLabel.setText(" F ");

			return false;
		}

		public boolean visit(MethodDeclaration methodDeclaration) {
			buf.setLength(0);

			buf.append(methodDeclaration.getName().getName());
			buf.append("(");
			// Parameters are joined by commas with no space, and the return part is left out when
			// there is no return type, for example "f(A a,B b) : C".
			if (methodDeclaration.getParameters() != null) {
				for (Iterator iter = methodDeclaration.getParameters().iterator(); iter.hasNext();) {
					SingleVariableDeclaration var = (SingleVariableDeclaration) iter.next();
					buf.append(var.getType().getName()).append(" ").append(var.getName().getName());
					if (iter.hasNext()) {
						buf.append(",");
					}
				}
			}

			buf.append(")");
			if (methodDeclaration.getReturnType() != null) {
				buf.append(" : ").append(methodDeclaration.getReturnType().getName().getName());
			}
			nameLabel.setText(buf.toString());
			nameLabel.setForeground(Color.blue);
			typeLabel.setText(" M ");

			return false;
		}

		public boolean visit(ASTProblem problem) {
			nameLabel.setText(problem.toString());
			nameLabel.setForeground(Color.red);
			typeLabel.setText(" P ");
			return false;
		}

		public boolean visit(ASTNode node) {
			nameLabel.setText(node.toString());
			typeLabel.setText("");
			nameLabel.setForeground(Color.black);
			return super.visit(node);
		}

		private void checkMarked(ASTNode node) {

			// containsClose is inclusive at both ends, so a node spanning exactly the marked range
			// is highlighted.
			if (markedRange != null && markedRange.containsClose(node.getSourceRange())) {
				panel.setBackground(Color.yellow);
			}
		}
	}

	/**
	 * Builds the tree by keeping parent on the node currently open: preVisit adds a child and
	 * steps into it, and postVisit climbs back to its parent. This relies on each preVisit being
	 * matched by a postVisit in nesting order. The first visited node becomes the child of the
	 * empty-string root.
	 */
	private static class JTreeBuilderVisitor extends ASTVisitorAdapter {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("");
		DefaultMutableTreeNode parent = root;

		public void postVisit(ASTNode n) {
			parent = (DefaultMutableTreeNode) parent.getParent();
		}

		public boolean preVisit(ASTNode n) {
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(n);
			parent.add(node);
			parent = node;
			return true;
		}
	}
}
