/*
 * Supplies a JTree and the settings the find code reads from a TreeProvider: the search mode, the
 * delay, the deep-search flag and its key stroke, and where to place the search field. Each
 * setting is a plain field changed through a setter. The search-field location is computed again
 * on every call from the tree's current visible area.
 */
package com.melnotec.util.find;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

public class DefaultTreeProvider implements TreeProvider {

	private JTree tree = null;
	private Point location = null;
	/**
	 * Default delay of 500 reported by getDelayDuration; the setter accepts any value without a
	 * range check.
	 */
	private long duration = 500;
	/**
	 * Mode 0 by default; handleNoNodeFound reacts only to mode 1.
	 */
	private int searchMode= 0;
	private boolean isDeepSearchEnabled = false; 
	/**
	 * The default deep-search key is Ctrl+F, which takes effect only when deep search is enabled
	 * before registration.
	 */
	private KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK) ;
	
	public DefaultTreeProvider(JTree tree) {
		this.tree = tree;
	}
	
	public JTree getTree() {
		return tree;
	}
	public int getSearchMode(){
		return searchMode;
	}
	
	public void setSearchMode(int searchMode){
		this.searchMode= searchMode;
	}

	/**
	 * Takes the top-left corner of the tree's visible rectangle and converts it through screen
	 * coordinates into the layered pane of the window, or the window itself when it has no root
	 * pane. The result accounts for the scroll offset and for any nesting between the tree and the
	 * window.
	 */
	public Point getLocationForSearchField() {
		JTree component = tree;
		Rectangle visibleRect = component.getVisibleRect();
		Point location = new Point(visibleRect.x, visibleRect.y);
		SwingUtilities.convertPointToScreen(location, component);
		Window window = SwingUtilities.windowForComponent(component);
		if (window instanceof RootPaneContainer) {
			RootPaneContainer topContainer = (RootPaneContainer)window;
			SwingUtilities.convertPointFromScreen(location, topContainer.getLayeredPane());
		} else {
			SwingUtilities.convertPointFromScreen(location, window);
		}
		return location;
	}
		
	public long getDelayDuration() {
		return duration;
	}
		
	public void setDelayDuration(long duration) {
		this.duration = duration;
	}
	
	public void handleNoNodeFound(String item) {
		// only search mode 1 signals a failed search audibly
		if(this.searchMode == 1) {
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			toolkit.beep();	
		}
	}



	/**
	 * Plain toString of the node; a null node throws.
	 */
	public String getDisplayNameForNode(TreeNode node) {
		return node.toString();
	}
	
	public void enableDeepSearch(boolean enable) {
		this.isDeepSearchEnabled = enable;
	}

	public boolean isDeepSearchEnabled() {
		return this.isDeepSearchEnabled;
	}
	
	public void setKeyStroke(KeyStroke keyStroke) {
		this.keyStroke = keyStroke;
	}
	
	public KeyStroke getKeyStrokeForDeepSearch(){
		return this.keyStroke;
	}

}
