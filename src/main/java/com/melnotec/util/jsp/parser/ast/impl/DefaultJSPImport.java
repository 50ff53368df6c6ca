/*
 * Holds the value of a page directive's import attribute as a sequence of Name children separated
 * by commas and other tokens. Reading turns each Name into an ImportTypeName, and on-demand status
 * is detected by scanning the tokens that follow that name. Adding an import parses "import X;"
 * with the Java parser, strips the leading and trailing nodes from the parsed root and splices the
 * rest into this node, preceded by a comma when names already exist. Removing an import deletes
 * its Name with the nodes gathered by checkIfOnDemand and a neighbouring comma. If it is the only
 * name, the import attribute or the whole directive is removed instead. The field
 * removableChildren carries the gathered nodes from checkIfOnDemand to removeImport.
 */
package com.melnotec.util.jsp.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.Content;
import com.melnotec.util.java.parser.JavaSourceString;
import com.melnotec.util.java.parser.LockException;
import com.melnotec.util.java.parser.ast.AST;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTNodeConstants;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.JavaToken;
import com.melnotec.util.java.parser.ast.Name;
import com.melnotec.util.java.parser.ast.impl.AbstractASTNode;
import com.melnotec.util.java.parser.impl.DefaultScanner;
import com.melnotec.util.java.parser.impl.JavaParser;
import com.melnotec.util.java.parser.util.ImportTypeName;
import com.melnotec.util.java.parser.util.TypeName;
import com.melnotec.util.jsp.parser.ast.JSPASTNodeConstants;
import com.melnotec.util.jsp.parser.ast.JSPASTVisitor;
import com.melnotec.util.jsp.parser.ast.JSPDirective;
import com.melnotec.util.jsp.parser.ast.JSPImport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * This class holds the names of an import attribute, such as "foo.bar.baz.Tale",
 * and makes changes in its own context only.
 * 
 */
public class DefaultJSPImport extends AbstractJSPASTNode implements JSPImport {

    /*
     * Operations
     */

    /*
     * returns true if the ASTNode passed is included in the <name></name>
     * constructs that are for importing. 
     * 
     */
    public boolean hasImportName(ASTNode node){
        // Matches only against Name children (node type NAME), using the list's contains.
        return getNameNodes().contains(node);
    }
    
    /* 
     * TODO: Make this return a set.
     */
    public ImportTypeName[] getImportItems() {
        // There is one entry per NAME child, in child order, and duplicate names yield duplicate
        // entries.
        List nameList = getNodesOfType(ASTNodeConstants.NAME);
        
        ImportTypeName[] retList = new ImportTypeName[nameList.size()];
        
        for(int i=0;i<nameList.size();i++){
            Name item = (Name)nameList.get(i);
            String nameAsString = item.getName();
            // Passing false leaves removableChildren untouched.
            boolean isOnDemand = checkIfOnDemand(item, false);
            // For example, a Name "java.util" followed by a type-101 token and then a type-85
            // token becomes an on-demand entry for "java.util".
            retList[i] = new ImportTypeName(TypeName.getTypeName(nameAsString),
                    isOnDemand);
        }

        return retList;
    }
    
    public List getNameNodes(){
        return getNodesOfType(ASTNodeConstants.NAME);
    }
    
    /**
     * Set only by checkIfOnDemand when its flag is true, and cleared to null by removeImport after
     * use.
     */
    private List removableChildren;

    /**
     * Checks whether the name is an on-demand import; optionally collects the
     * name and the nodes following it into removableChildren.
     * @param name node
     */
    private boolean checkIfOnDemand(Name name, boolean addCommentsToRemovableChildren){
        if(addCommentsToRemovableChildren){
            // A fresh list is made on each collecting call, starting with the name itself.
            removableChildren = new ArrayList();
            removableChildren.add(name);
        }
        
        ASTNode nextNode = name.getNextNonWhitespaceNonCommentSibling();
        boolean dotSeen = false;
        boolean isOnDemand = false;
        
        // Scanning stops at the next Name or at the last sibling. Skipped whitespace and comments
        // are neither checked nor collected.
        while((nextNode != null) && (nextNode.getNodeType() != ASTNodeConstants.NAME)){
            if(addCommentsToRemovableChildren)
                removableChildren.add(nextNode);
            if(nextNode.getNodeType() == ASTNodeConstants.JAVATOKEN){
                JavaToken token = (JavaToken) nextNode;
                // A type-85 token marks on-demand only if a type-101 token was seen earlier in the
                // same scan.
                if(token.getTokenType() == 101)
                    //we have seen a dot
                    dotSeen = true;
                else if(token.getTokenType() == 85){
                    //the name is "foo.bar.*" type.
                    if(dotSeen)
                        isOnDemand = true;
                }
            } 
            nextNode = nextNode.getNextNonWhitespaceNonCommentSibling();
        }
        return isOnDemand;
    }

    public void setImports(ImportTypeName[] nameList ){
        //remove all the existing imports
        removeAllFromList(getChildren());
        //add the nameList
        for(int i=0;i<nameList.length;i++){
            // An empty array leaves this node with no children.
            addImport(nameList[i]);
        }
    }

    
    public void removeImport(ImportTypeName itemtoRemove){
        List nodes = getNodesOfType(ASTNodeConstants.NAME);
        int noOfNodes = nodes.size(); 
        Name name;
        for(int i=0;i< noOfNodes;i++){
            name = (Name)nodes.get(i);
            // Matching is by name text first and then by the on-demand flag. The call with true
            // rebuilds removableChildren for this name even when the flags then differ.
            if(name.getName().equals(itemtoRemove.getTypeName().getTypeNameAsString())){
            	if(itemtoRemove.isOnDemand() == checkIfOnDemand(name, true)){
                    //this import item is to be removed
                    if(noOfNodes==1){
                        // The grandparent is cast to JSPDirective: this node's parent is the
                        // attribute and the attribute's parent is the directive.
                        JSPDirective directive = (JSPDirective)getParent().getParent(); 
                        // If other attributes remain, only the import attribute goes. Otherwise
                        // the directive itself is detached from its parent.
                        if(directive.getAttributes().size() > 1){
                            //only the import is to be removed
                            directive.removeChild(directive.getAttributeByName("import"));
                        }else{
                            //the whole directive is to be removed
                            directive.getParent().removeChild(directive);
                        }
                    }else{
                        // Every name except the last also takes the following comma with it;
                        // the last takes the comma before it.
                        if(i!= noOfNodes-1){
                            removableChildren.add(getCommaTokenAfter(name));
                        }else{
                            removableChildren.add(getCommaTokenAfter((ASTNode)nodes.get(i-1)));
                        }
                        removeAllFromList(removableChildren);
                        // Cleared so that a later removal cannot reuse nodes gathered for this
                        // name.
                        removableChildren = null;
                    }
            	}
            }
        }
    }
    
    private ASTNode getCommaTokenAfter(ASTNode node){
        ASTNode temp = node.getNextSibling();
        // This walks raw siblings, whitespace and comments included, to the first JAVATOKEN of
        // token type 100. The result is null if the end is reached first.
        while((temp != null) && (temp.getNodeType() != ASTNodeConstants.JAVATOKEN || 
                ((JavaToken)temp).getTokenType()!= 100))
            temp = temp.getNextSibling();
        return temp;
    } 

    public ASTNode addImportAfter(ImportTypeName name, ASTNode referenceNode) {
        // The new Name is populated with this node's factory and then given the type name text.
        ASTNode newNode = getNameNode(name);
        
        if (referenceNode != null) {
            ASTNode comma = getFactory().createNode(JSPASTNodeConstants.COMMA_DELIMITER);
            // For an on-demand reference, the comma goes after the node two siblings past the
            // name, skipping the trailing tokens when they directly follow it. The result is name,
            // comma, new name.
            if (checkIfOnDemand((Name)referenceNode, false)) {
                addChildAfter(comma,referenceNode.getNextSibling().getNextSibling());
                addChildAfter(newNode, comma);
            } else {
                addChildAfter(comma, referenceNode);
                addChildAfter(newNode, comma);
            }
        } else {
            List nodeList = getNameNodes();
            if (nodeList.isEmpty()) {
                // With no reference and no names, the new Name is inserted with a null reference
                // and no comma.
                addChildAfter(newNode, null);
            } else {
                // With no reference, the new name goes in front of the current first name, and no
                // comma is added on this path.
                addChildBefore(newNode, (Name) nodeList.get(0));
            }
        }

        return newNode;
    }
    
    /*
     * Creates a Name node for the given import name.
     */
    private Name getNameNode(ImportTypeName importName) {
        Name aNode = (Name) getFactory().createNode(ASTNodeConstants.NAME);
        aNode.populate(getFactory());
        aNode.setName(importName.getTypeName().getTypeNameAsString());
        return aNode;
    }

    public ASTNode addImportBefore(ImportTypeName name, ASTNode referenceNode) {
        ASTNode aNode = getNameNode(name);
        // The comma is created in every case but is used only when another name is present.
        ASTNode comma = getFactory().createNode(JSPASTNodeConstants.COMMA_DELIMITER);
        
        if(referenceNode != null){
            addChildBefore(comma, referenceNode);
            // The resulting order is new name, comma, reference.
            addChildBefore(aNode, comma);
        } else {
            List nodeList = getNameNodes();
            if(nodeList.isEmpty())
                    addChildBefore(aNode,null);
            else{
                // A null reference appends after the last name, using the same two-sibling skip
                // for an on-demand name as addImportAfter.
                Name lastName = (Name)nodeList.get(nodeList.size()-1);
                if (checkIfOnDemand(lastName, false)) {
                    addChildAfter(comma,lastName.getNextSibling().getNextSibling());
                    addChildAfter(aNode, comma);
                } else {
                    addChildAfter(comma, lastName);
                    addChildAfter(aNode, comma);
                }
            }
        }
        return aNode;
    }
    
    /**
     * The parameter is to be passed as foo.bar.baz.Tale; the import keyword
     * and the semicolon are added here.
     */
    public void addImport(ImportTypeName name) {
        //convert the string to a scanner
        DefaultScanner scanner = new DefaultScanner(new JavaSourceString("import "+ name.toString() + ";"));
        JavaParser parser = new JavaParser(scanner);
        // If the text does not parse as an import declaration, the method returns without changing
        // anything.
        if(! parser.parseImportDeclaration())
            return;
        AST ast = parser.getASTBuilder().getAST();

        ImportTypeName[] curImports = getImportItems();
        // Checked before the splice, because a separator is needed only when names are already
        // present.
        boolean isToAdd = (curImports != null) && (curImports.length != 0);
        try {
            // The parsed AST is edited under its write lock, which the finally block releases.
            ast = ast.synchASTWithWriteLock();
            int size = ast.getRoot().getChildren().size();
            List kids = ast.getRoot().getChildren();
            //remove the first 2 and last 1              
            ast.getRoot().removeChild((ASTNode) kids.get(0));
            ast.getRoot().removeChild((ASTNode) kids.get(1));
            ast.getRoot().removeChild((ASTNode) kids.get(size-1));
            //a separator is needed if there are imports already
            if(isToAdd)
                ast.getRoot().addChildBefore(getFactory().createNode(JSPASTNodeConstants.COMMA_DELIMITER), null);
            // The parsed nodes that remain, plus the comma if one was added, are moved under this
            // node with a null reference.
            addChildrenAfter(ast.getRoot().getChildren(), null);
        }catch(LockException e){
            // On a lock failure the trace is printed and nothing is added.
            e.printStackTrace();
        }finally {
            try{
                if(ast != null)
                    ast.releaseWriteLock();
            }catch(Content.ContentEditingException e){
                e.printStackTrace();
            }
        }
    }

    public boolean hasImport(ImportTypeName name){
        // Relies on ImportTypeName equality. The item array is rebuilt from the children on each
        // call.
        return Arrays.asList(getImportItems()).contains(name);
    }
    
    /*
     * AbstractASTNode override
     */

    protected AbstractASTNode cloneThis() {
        return new DefaultJSPImport();
    }

    protected boolean preVisit(ASTVisitor visitor) {
        return visitor.preVisit(this);
    }

    protected void postVisit(ASTVisitor visitor) {
        visitor.postVisit(this);
    }

    protected boolean visitThis(ASTVisitor visitor) {
        return visitor.visit(this);
    }

    protected List getChildrenForPopulate(ASTNodeFactory factory) {
        // Populate creates no children. Content comes from parsing or from addImport.
        return Collections.EMPTY_LIST;
    }

    /*
     * ASTNode implementation and overridden
     */

    public int getNodeType() {
        return JSPASTNodeConstants.JSP_IMPORT;
    }

    /*
     * JSPASTNode implementation and overridden
     */

    public boolean preVisit(JSPASTVisitor visitor) {
        // Each visitor hook passes this so that the visitor's import overload is chosen.
        return visitor.preVisit(this);
    }

    public boolean visit(JSPASTVisitor visitor) {
        return visitor.visit(this);
    }

    public void postVisit(JSPASTVisitor visitor) {
        visitor.postVisit(this);
    }

}
