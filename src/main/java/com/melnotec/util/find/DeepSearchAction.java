package com.melnotec.util.find;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Deep search: asks for a text and selects the next node after the selection, collapsed ones
 * included, whose display name contains it, expanding the tree down to it.
 */
public class DeepSearchAction implements ActionListener {

	private TreeProvider provider;
	private String lastSearch = null;

	public DeepSearchAction(TreeProvider provider) {
		this.provider = provider;
	}

	public void actionPerformed(ActionEvent e) {
		String item = JOptionPane.showInputDialog(provider.getTree(), "Find:", lastSearch);
		if (item == null || item.length() == 0) {
			return;
		}
		if (!search(item)) {
			provider.handleNoNodeFound(item);
		}
	}

	/**
	 * Searches the whole tree in depth-first order, starting after the selected node and wrapping
	 * round.
	 */
	public boolean search(String item) {
		lastSearch = item;
		JTree tree = provider.getTree();
		Object root = tree.getModel().getRoot();
		if (!(root instanceof TreeNode)) {
			return false;
		}
		List nodes = new ArrayList();
		collect((TreeNode) root, nodes);
		TreePath selected = tree.getSelectionPath();
		int start = selected == null ? -1 : nodes.indexOf(selected.getLastPathComponent());
		String lower = item.toLowerCase();
		for (int i = 1; i <= nodes.size(); i++) {
			TreeNode node = (TreeNode) nodes.get((start + i) % nodes.size());
			String name = provider.getDisplayNameForNode(node);
			if (name != null && name.toLowerCase().indexOf(lower) >= 0) {
				TreePath path = pathTo(node);
				tree.expandPath(path.getParentPath() == null ? path : path.getParentPath());
				tree.setSelectionPath(path);
				tree.scrollPathToVisible(path);
				return true;
			}
		}
		return false;
	}

	private void collect(TreeNode node, List nodes) {
		nodes.add(node);
		for (Enumeration en = node.children(); en.hasMoreElements();) {
			collect((TreeNode) en.nextElement(), nodes);
		}
	}

	private TreePath pathTo(TreeNode node) {
		List path = new ArrayList();
		for (TreeNode n = node; n != null; n = n.getParent()) {
			path.add(0, n);
		}
		return new TreePath(path.toArray());
	}
}
