/*
 * Builds a tree of scopes from an AST and answers which declared variables are visible at a source
 * offset. The public constructor covers the root node's source range and runs a visitor. The
 * visitor opens a nested table at each type, method, catch, for, do, if, while, switch and block
 * node, and closes it on the matching postVisit. Each parameter or variable fragment becomes a
 * ScopedSymbol in the innermost open table. Lookups descend only into tables whose range contains
 * the offset and return the innermost symbols first. The removal methods also recurse into nested
 * tables.
 */
package com.melnotec.util.java.parser.ast;

import com.melnotec.util.java.parser.util.Range;
import com.melnotec.util.java.parser.util.TypeName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SymbolTable {
	
	/**
	 * Enclosing scope, or null for a root table; the visitor steps back through it in every
	 * postVisit.
	 */
	private SymbolTable parent = null;
	protected Range range = null;
	/**
	 * Child scopes in creation order, which is source order during collection. It stays null until
	 * the first child is added, and every reader treats null as empty.
	 */
	protected List nestedTables = null;
	/**
	 * Symbols declared directly in this scope, created lazily like nestedTables. Lookup casts each
	 * entry to ScopedSymbol, so only those may be added if getVisibleSymbolsAt is used.
	 */
	private List symbols = null;
	
	
	/**
	 * Leaves range, parent and both lists null for subclasses to set.
	 */
	protected SymbolTable (){
		
	}
	
	/**
	 * Root table whose range copies the root node's source range; the visitor then fills it and
	 * creates every nested table beneath it.
	 */
	public SymbolTable(AST ast){
		range = new Range(ast.getRoot().getSourceRange());
		collectSymbols(ast);
	}
	
	/**
	 * Registers itself with the outer table at once, so the tree is linked as tables are created;
	 * a null outer table gives a detached root.
	 */
	SymbolTable(SymbolTable table, Range range){
		this.range = range;
		this.parent = table;
		
		if(table!=null){
			table.addNestedTable(this);
		}
	}
	
	private void addNestedTable(SymbolTable nested){
		if(this.nestedTables==null){
			this.nestedTables = new ArrayList();
		}
		
		this.nestedTables.add(nested);
	}
	
	public void addSymbol(Symbol sym){
		if(this.symbols==null){
			this.symbols = new ArrayList();
		}
		
		symbols.add(sym);
	}
	
	/**
	 * Searches this table first, then nested tables depth-first in order. It removes only the
	 * first occurrence found and stops, so a duplicate elsewhere stays. Returns false when no
	 * table holds the symbol.
	 */
	public boolean removeSymbol(Symbol sym){
		if(this.symbols!=null && this.symbols.contains(sym)){
			this.symbols.remove(sym);
			return true;
		}else if(this.nestedTables!=null){
			Iterator i = this.nestedTables.iterator();
			while(i.hasNext()){
				if(((SymbolTable)i.next()).removeSymbol(sym)){
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Empties the symbol lists of this table and every descendant but keeps the tables themselves,
	 * so scope ranges remain for later additions.
	 */
	public void removeAllSymbols(){
		if(this.symbols!=null){
			this.symbols.clear();
		} 
		
		if(this.nestedTables!=null){
			Iterator i = this.nestedTables.iterator();
			while(i.hasNext()){			
				((SymbolTable)i.next()).removeAllSymbols();
			}
		}
	}
	
	/**
	 * Copies the innermost-first list and drops entries whose name is not exactly symbolName,
	 * keeping the order, so the first element is the nearest declaration; the same location checks
	 * and exceptions apply.
	 */
	public List getVisibleSymbols(String symbolName, int location){
		List symbols = new ArrayList(getVisibleSymbolsAt(location));
		
		Iterator i = symbols.iterator();
		while(i.hasNext()){
			Symbol sym = (Symbol) i.next();
			if(!sym.getName().equals(symbolName) ){
				i.remove();
			}
		}
		
		
		return symbols;
	}
	
	/**
	 * Accepts locations from the range start through start plus count inclusive and throws
	 * otherwise; for example, start 100 and count 50 accept 100 to 150.
	 */
	public List getVisibleSymbolsAt(int location){
		if(location<range.getStart()){
			throw new IllegalArgumentException(location +" is not a valid argument for this SymbolTable "+this.range);
		}
		
		if(location>range.getStart()+range.getCount()){
			throw new IllegalArgumentException(location +" is a location beyond this SymbolTable "+this.range);
		}

		// Recursion adds outer-scope symbols before inner ones, so reversing puts the innermost
		// first, and within one table the last declared first. For example, a field x in a class
		// table and a local x in a method block yield [local x, field x].
		List found = getVisibleSymbolsAt(location, new ArrayList());
		Collections.reverse(found);
		
		return found;
	}
	
	/**
	 * Adds this table's symbols whose own range contains the location, then descends only into
	 * nested tables whose range contains it. Siblings that do not cover the location are skipped
	 * along with their subtrees.
	 */
	private List getVisibleSymbolsAt(int location, List soFar){	
		
		if(this.symbols!=null){
			Iterator iter = symbols.iterator();
			ScopedSymbol sym = null;
			
			while(iter.hasNext()){
				sym = (ScopedSymbol) iter.next();
				if(sym.getRange().contains(location)){
					soFar.add(sym);
				}
			}
		}
		
		if(this.nestedTables!=null){
			Iterator n = this.nestedTables.iterator();
			SymbolTable t = null;
			while(n.hasNext()){			
				t = ((SymbolTable)n.next());
				if(t.getRange().contains(location)){
					t.getVisibleSymbolsAt(location, soFar);
				}
			}
		}

		return soFar;
	}
	
	public List getSymbols(){
		return getSymbols(false);
	}
	
	public List getSymbols(boolean thisTableOnly){
		return getSymbols(thisTableOnly, new ArrayList());
	}
	
	/**
	 * Pre-order walk that adds this table's symbols, then each nested table's in turn; with
	 * thisTableOnly the walk stops after this table.
	 */
	private List getSymbols(boolean thisTableOnly, List soFar){
		if(this.symbols!=null){
			soFar.addAll(this.symbols);
		}
		
		if(thisTableOnly){
			return soFar;
		}
		
		if(this.nestedTables!=null){
			Iterator n = this.nestedTables.iterator();
			while(n.hasNext()){			
				((SymbolTable)n.next()).getSymbols(thisTableOnly, soFar);
			}
		}

		return soFar;
	}
	
	public Range getRange(){
		return this.range;
	}
	
	/**
	 * Detaches only a direct child and does nothing if it is absent.
	 */
	public void removeNestedTable(SymbolTable table){
		if(this.nestedTables!=null) {
			nestedTables.remove(table);
		}
	}
	
	public SymbolTable getOuterTable(){
		return this.parent;
	}
	
	private void collectSymbols(AST ast){
		ast.getRoot().deepVisit(new SymbolCollectorVisitor(this));
	}
	
	
	
	/**
	 * Keeps symbolTable at the innermost open scope. Each preVisit for a scope-forming node pushes
	 * a new nested table, and the matching postVisit pops back to its outer table. Pushes and pops
	 * must pair up, or later declarations land in the wrong scope.
	 */
	public class SymbolCollectorVisitor extends ASTVisitorAdapter {
		
		protected SymbolTable symbolTable = null;
		protected int nesting = 0;
		
		protected SymbolCollectorVisitor(SymbolTable table){
			symbolTable = table;
		}
		
		protected void addSymbol(Symbol sym){
			symbolTable.addSymbol(sym);
		}
		
		public boolean preVisit(TypeDeclaration node){
			newSymbolTable(node);
			return true;
		}
		
		public void postVisit(TypeDeclaration node){
			symbolTable = symbolTable.getOuterTable();
		}
		
		
		public boolean preVisit(CatchClause node){
			newSymbolTable(node);
			return true;
		}
		
		public void postVisit(CatchClause node){
			symbolTable = symbolTable.getOuterTable();
		}
		
		public boolean preVisit(MethodDeclaration node){
			newSymbolTable(node);
			return true;
		}
		
		public void postVisit(MethodDeclaration node){
			symbolTable = symbolTable.getOuterTable();
		}
		
		
		public boolean preVisit(ForStatement node){
			newSymbolTable(node);
			return true;
		}
		
		public void postVisit(ForStatement node){
			symbolTable = symbolTable.getOuterTable();
		}	
		
		public boolean preVisit(DoStatement node){
			newSymbolTable(node);
			return true;
		}
		
		public void postVisit(DoStatement node){
			symbolTable = symbolTable.getOuterTable();
		}
		
		public boolean preVisit(IfStatement node){
			newSymbolTable(node);
			return true;
		}
		
		public void postVisit(IfStatement node){
			symbolTable = symbolTable.getOuterTable();
		}
		
		public boolean preVisit(WhileStatement node){
			newSymbolTable(node);
			return true;
		}
		
		public void postVisit(WhileStatement node){
			symbolTable = symbolTable.getOuterTable();
		}
		
		public boolean preVisit(SwitchStatement node){
			newSymbolTable(node);
			return true;
		}
		
		public void postVisit(SwitchStatement node){
			symbolTable = symbolTable.getOuterTable();
		}
		
		/**
		 * Binds the declaration to the current innermost table, whose end also ends the symbol's
		 * range.
		 */
		public boolean visit(SingleVariableDeclaration node){
			addSymbol(new ScopedSymbol(node, symbolTable));
			return true;
		}
		
		/**
		 * Fields take the same per-fragment path; ScopedSymbol chooses their range from the
		 * declaration's isLocal.
		 */
		public boolean visit(FieldDeclaration node){
			return visit((VariableDeclaration)node);
		}
		
		/**
		 * Each fragment of a multi-variable declaration, such as int a, b, becomes its own symbol
		 * in the current table.
		 */
		public boolean visit(VariableDeclaration node){
			
			Iterator declarations = node.getVariableDeclarationFragments().iterator();
			while(declarations.hasNext()){
				VariableDeclarationFragment fragment = (VariableDeclarationFragment) declarations.next();				
				addSymbol(new ScopedSymbol(fragment, symbolTable));
			}
			
			return true;
		}
		
		public boolean preVisit(Block block){		
			newSymbolTable(block);				
			return true;
		}
		
		public void postVisit(Block block){
			symbolTable = symbolTable.getOuterTable();
		}
		
		
		
		/**
		 * Uses the node's source range as the new scope and makes the new table current.
		 */
		protected void newSymbolTable(ASTNode node){
			// the new table registers itself as nested in the current one
			symbolTable = new SymbolTable(symbolTable, new Range(node.getSourceRange()));
		}
		
		
		
		private String asList(int[] arrr){
			return "l : "+arrr[0]+" c : "+arrr[1];
		
		}
		
	}	
	
	
	

	/**
	 * Symbol whose visibility is a source range: from its name to the end of its scope for local
	 * declarations and parameters, or the whole scope otherwise.
	 */
	public static class ScopedSymbol extends DefaultSymbol{
		private Range range;
		
		/**
		 * For SingleVariableDeclarations
		 * 
		 * @param decl
		 * @param containingTable
		 */
		public ScopedSymbol(SingleVariableDeclaration decl, SymbolTable containingTable){
			this.qualifiedName = this.name = decl.getName().getName();
			
			this.type = TypeName.getTypeName(decl.getType().getTypeName(), decl.getExtraArrayDims());  
			
			Range containerRange = containingTable.getRange();
			// The range runs from the name's offset to the container's end. For example, a
			// container with start 100 and count 50 and a name at 120 gives count 30, covering 120
			// to 150, so offsets before the name do not match.
			int start = decl.getName().getStartOffset();
			int count = containerRange.getStart()+containerRange.getCount()-start;
			
			this.range = new Range(start, count);
			
			this.node = decl;	
			this.modifiers = decl.modifiers();
			
			//parameter variables are implicity local
			this.isLocal = true;
			
			// Fixed kind for parameters; it equals the value the fragment constructor gives local
			// declarations.
			this.kind = 17;
		}
		
		public ScopedSymbol(VariableDeclarationFragment decl, SymbolTable containingTable){
			this.qualifiedName = this.name = decl.getName().getName();
			
			VariableDeclaration parent = ((VariableDeclaration)decl.getParent());
			this.type = TypeName.getTypeName(parent.getBaseType().getTypeName(), decl.getExtraArrayDims());
			this.node = decl;	
			this.modifiers = parent.modifiers();
			
			// Selects the range below: non-local declarations get a copy of the whole containing
			// range, and local ones start at their name.
			this.isLocal = parent.isLocal();
			
			if(!this.isLocal){
				this.range = new Range(containingTable.getRange());
			} else {
				Range containerRange = containingTable.getRange();
				int start = decl.getName().getStartOffset();
				int count = containerRange.getStart()+containerRange.getCount()-start;
				
				this.range = new Range(start, count);
			}
			
			// Gives 17 for local declarations, the same as parameters, and 1 otherwise.
			this.kind = 1|(parent.isLocal() ? 16 : 0);
			
		}

		/**
		 * Takes every value directly, with containingRange as the visibility range; isLocal is not
		 * set here.
		 */
		public ScopedSymbol(String name, String qualifiedName, int kind, 
				TypeName type, Range containingRange, ASTNode node, int modifiers) {
			
			this.qualifiedName = qualifiedName;
			this.name = name;
			this.kind = kind;
			this.type = type;
			this.modifiers = modifiers;
			this.node = node;
			this.range = containingRange;
		}

		public Range getRange(){
			return this.range;
		}
		
	}
	

	

}
