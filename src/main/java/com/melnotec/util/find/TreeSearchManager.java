package com.melnotec.util.find;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.KeyStroke;

public class TreeSearchManager {

	/**
	 * <p>
	 * Registers a search manager for the give tree provider.
	 * </p>
	 * @param provider The provider which knows about the tree; nothing is done if it is null
	 */
	
	public static void registerTreeProvider(TreeProvider provider) {
		if(provider == null) return;
		
		JTree tree = provider.getTree();
		TreeSearcher searcher = new TreeSearcher(provider);
		tree.addKeyListener(searcher);
		tree.addMouseListener(searcher);
		tree.addFocusListener(searcher);

		DeepSearchAction action = null;
		if(provider.isDeepSearchEnabled()){
			action = new DeepSearchAction(provider);
			tree.registerKeyboardAction(action, provider.getKeyStrokeForDeepSearch(), JComponent.WHEN_FOCUSED);
		}
		tree.putClientProperty(provider, new ActionSearcher(searcher, action));
	}
	
	/**
	 * <p>
	 * Unregisters a search manager from the give tree provider.
	 * </p>
	 * @param provider The provider which knows about the tree; nothing is done if it is null
	 */
	
	public static void unregisterTreeProvider(TreeProvider provider) {
		if(provider == null) return;

		JTree tree = provider.getTree();
		ActionSearcher actionSearcher= (ActionSearcher )tree.getClientProperty(provider);
		TreeSearcher searcher =actionSearcher.getSearcher();
		if(searcher != null)
		{
			searcher.searchDeregistered();
			tree.removeKeyListener(searcher);
			tree.removeMouseListener(searcher);
			tree.removeFocusListener(searcher);
		}
		
		tree.putClientProperty(provider, null);
		if(provider.isDeepSearchEnabled()){
			KeyStroke keyStrokeForDeepSearch = provider.getKeyStrokeForDeepSearch();
			if(keyStrokeForDeepSearch != null){
				tree.unregisterKeyboardAction(keyStrokeForDeepSearch);
			}
		}
	}

	/**
	 * <p>
	 * Returns an action instance that represents the deep search operation. Used only in case where 
	 * deep search is being done via key action
	 * </p>
	 * @param provider The provider which is used to get the tree
	 */
	
	public static DeepSearchAction getDeepSearchAction(TreeProvider provider){
		JTree tree = provider.getTree();
		ActionSearcher actionSearcher= (ActionSearcher)tree.getClientProperty(provider);
		return actionSearcher.getDeepSearchAction();
	}
}
