/*
 * Resolves names during type resolution and handles names inside JSP imports separately. A visit
 * returns at once when the name already has a resolution. Otherwise it moves to the root name and
 * hands it to the inherited Java visit, unless the root's parent is a JSP import. For an import,
 * the tokens after the root decide between the on-demand and single-type forms, and the root is
 * resolved as a type name with a flag for that form.
 */
package com.melnotec.util.jsp.parser.ast.resolution;

import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTNodeConstants;
import com.melnotec.util.java.parser.ast.AugmentedSymbolTable;
import com.melnotec.util.java.parser.ast.JavaToken;
import com.melnotec.util.java.parser.ast.Name;
import com.melnotec.util.java.parser.ast.SymbolTable;
import com.melnotec.util.java.parser.ast.resolution.NameResolution;
import com.melnotec.util.java.parser.ast.resolution.TypeResolver;
import com.melnotec.util.jsp.parser.ast.JSPASTNodeConstants;
import com.melnotec.util.jsp.parser.ast.JSPImport;

/**
 * This class represents Web Type Resolver.
 */
public class WebTypeResolver extends TypeResolver {
	
    public WebTypeResolver(AugmentedSymbolTable s, SymbolTable cus) {
    		super(s, cus);
    }
        
    public boolean visit(Name node) {
	    if (isResolved(node)) {
	        return true;
	    }
	    
	    Name root = node.getRootName();
	    ASTNode parent = root.getParent();
	    if (parent == null) {
	        return super.visit(root);
	    }
	    
	    if (parent.getNodeType() != JSPASTNodeConstants.JSP_IMPORT) {
	        return super.visit(root);
	    }
	    // if it is an import, find out the adjacent siblings ...
	    // need to find out if the next sibling is a ".*"
	    int resolveType = 0; // 0 - Assume a qualified single type name ...
	    // Only a '.' token followed directly by a '*' token counts as on-demand; any other
	    // sibling, or none, keeps the single-type default.
	    ASTNode nextSibling = root.getNextSibling();
	    // 101 - '.', 85 - '*'
	    if ((nextSibling != null) && 
	            (nextSibling.getNodeType() == ASTNodeConstants.JAVATOKEN)) {
	        if (((JavaToken) nextSibling).getTokenType() == 101) {
	            ASTNode startar = nextSibling.getNextSibling();
	            if ((startar != null) && 
	                    (startar.getNodeType() == ASTNodeConstants.JAVATOKEN) && 
	                    (((JavaToken) startar).getTokenType() == 85)) {
	                resolveType = 1;
	            }
	        }
	    }
	    if (resolveType == 0) {
	        // Single-type imports pass flag 20 and on-demand imports pass 10; both paths report
	        // the node as visited.
	        resolve(root, (JSPImport) parent, 20);
	        return true;
	    } else {
	        resolve(root, (JSPImport) parent, 10);
	        return true;
	    }
	}
		
    private NameResolution resolve(Name name, JSPImport jspImport, int flag) {
        // A stored resolution is returned directly, so the type-name lookup runs only for names
        // that are not yet resolved.
        if (isResolved(name)) {
	        return (NameResolution) getResolution(name);
        }
	    return resolveNameAsTypeName(name, flag);
	}
}
