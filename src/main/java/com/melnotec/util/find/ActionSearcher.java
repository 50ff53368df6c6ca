package com.melnotec.util.find;

/**
 * Pairs the type-ahead searcher of a tree with its deep search action, kept as a client property
 * of the tree.
 */
public class ActionSearcher {

	private TreeSearcher searcher;
	private DeepSearchAction deepSearchAction;

	public ActionSearcher(TreeSearcher searcher, DeepSearchAction deepSearchAction) {
		this.searcher = searcher;
		this.deepSearchAction = deepSearchAction;
	}

	public TreeSearcher getSearcher() {
		return searcher;
	}

	public DeepSearchAction getDeepSearchAction() {
		return deepSearchAction;
	}
}
