/*
 * Builds an all-classes completion for an enclosing context. getCompletions creates a Completion
 * of type ALL_CLASSES_COMPLETION with the type control flag set. constructSymbols fills its symbol
 * list with every type name the loader reports, then adds the qualified names of the symbols that
 * the enclosing Java type's symbol map returns for the TYPE | IN_SAME_COMPILATION_UNIT mask.
 */
package com.melnotec.util.java.parser.ast.completion;

import com.melnotec.util.java.parser.ast.Symbol;
import com.melnotec.util.java.reflect.JavaType;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;

public class AllClassesCompletor implements Completor {

	public CompletionProvider.Completion getCompletions(
			EnclosingContext context, int offset) {
		CompletionProvider.Completion completion = new CompletionProvider.Completion ();
		completion.controlFlags = new BitSet ( CompletionProvider.Completion.CONTROL_FLAG_COUNT);
		completion.controlFlags.set (CompletionProvider.Completion.TYPE_CONTROL_FLAG);		
		completion.type = CompletionProvider.Completion.ALL_CLASSES_COMPLETION;
		completion.symbols = constructSymbols (context);
		return completion;	
	}
	
	
	/**
	 * Constructs a List that contains all type names known to the loader and
	 * the qualified names of the type symbols of the enclosing java type, if any.
	 */
	private List constructSymbols ( EnclosingContext context) {
		List list = new ArrayList ();
		list.addAll ( context.loader.getAllJavaTypeNames());
	
		JavaType type = context.getEnclosingJavaType ();
		// Without an enclosing Java type the list holds only the loader's names; nothing removes
		// names that appear in both sources.
		if ( type != null) 
			addTypeNames ( list, type.getSymbolMap().getSymbols (Symbol.TYPE | Symbol.IN_SAME_COMPILATION_UNIT));		
		return list;
	}
	
	private void addTypeNames ( List list, List symbols ) {
		for ( Iterator i = symbols.iterator(); i.hasNext();) {
			Symbol symbol =  (Symbol) i.next();
			list.add ( symbol.getQualifiedName());
		}
	}

}
