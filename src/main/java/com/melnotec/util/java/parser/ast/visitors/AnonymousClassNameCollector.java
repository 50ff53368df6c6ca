package com.melnotec.util.java.parser.ast.visitors;

import com.melnotec.util.java.parser.ast.ASTVisitorAdapter;
import com.melnotec.util.java.parser.ast.ClassInstanceCreation;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * This vistor finds the names of all Anonymous classes on TopLevel.<br>
 * <br>
 * 
 * <B>Usage :</B>
 * <pre>
 * 		AST ast = ...; // Get AST from somewhere, like Scanner
 * 		AnonymousClassNameCollector collector = new AnonymousClassNameCollector();
 * 		ast.getRoot().deepVisit(collector);
 * 		Map map = collector.getNameMap();
 * 		//Now map has mapping of all ClassInstanceCreation nodes that have an anonymous class body to their names. Number here means position in visiting order.  
 * </pre>
 * 
 * or<br>
 * <pre>
 * 		AST ast = ...; // Get AST from somewhere, like Scanner
 * 		ClassInstanceCreation ClassInstanceCreation = ...;
 * 		AnonymousClassNameCollector collector = new AnonymousClassNameCollector(ClassInstanceCreation);
 * 		ast.getRoot().deepVisit(collector);
 * 		String name = collector.getName();
 * 		//Now name has the name of ClassInstanceCreation, which must have an anonymous class body. Number here means position in visiting order.  
 * </pre>
 */
public class AnonymousClassNameCollector extends ASTVisitorAdapter {

	/**
	 * Holds the one creation to name; null means every anonymous creation is named.
	 */
	private ClassInstanceCreation toCheck = null;

	private Map map = new HashMap();
	
	/**
	 * Names are this counter as a decimal string, starting at "1". Only creations with an
	 * anonymous body advance it.
	 */
	private int counter = 1;

	/**
	 * Public Constructor that collects names of all anonymous classes.
	 */
	public AnonymousClassNameCollector() {
		toCheck = null;
	}

	/**
	 * Names a single creation, which must have an anonymous class body; otherwise
	 * IllegalArgumentException is thrown.
	 */
	public AnonymousClassNameCollector(ClassInstanceCreation creation) {
		toCheck = creation;
		if(toCheck.getAnonymousClassBodyDeclaration() == null){
			throw new IllegalArgumentException("ClassInstanceCreation does not have AnonymousClassBodyDeclaration");
		}
	}
	
	/**
	 * Gets the map of ClassInstanceCreation to Names.
	 * 
	 * @return map of ClassInstanceCreation to Names
	 */
	public Map getNameMap() {
		// Read-only view of the map that the visit fills.
		return Collections.unmodifiableMap(map);
	}

	/**
	 * Gets the name of toCheck ClassInstanceCreation mentioned during construction time.
	 * 
	 * @return name of toCheck ClassInstanceCreation
	 */
	public String getName(){
		// Null when built without a target, or when the visit never reached the target.
		if(toCheck == null){
			return null;
		}
		return (String) map.get(toCheck);
	}
	
	public boolean visit(ClassInstanceCreation creation){
		if(creation.getAnonymousClassBodyDeclaration() == null){
			return true;
		}
		if(toCheck == null){
			map.put(creation, "" + counter);
		}
		else if(toCheck == creation){
			map.put(creation, "" + counter);
			return false;
		}
		// Creations that are not stored still advance the counter, so a target's name equals the
		// one it would get in the full map.
		counter++;
		return true;
	}
	
}
