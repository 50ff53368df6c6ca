package com.melnotec.util.find;

import java.awt.Point;

import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.TreeNode;

/**
 * Tells the search manager about a tree: where to show the search field, how nodes are named,
 * and how deep search is reached.
 */
public interface TreeProvider {

	public JTree getTree();

	public int getSearchMode();

	public void setSearchMode(int searchMode);

	public Point getLocationForSearchField();

	public long getDelayDuration();

	public void setDelayDuration(long duration);

	public void handleNoNodeFound(String item);

	public String getDisplayNameForNode(TreeNode node);

	public void enableDeepSearch(boolean enable);

	public boolean isDeepSearchEnabled();

	public void setKeyStroke(KeyStroke keyStroke);

	public KeyStroke getKeyStrokeForDeepSearch();
}
