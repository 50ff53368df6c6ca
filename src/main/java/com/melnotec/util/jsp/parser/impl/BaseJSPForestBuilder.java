/*
 * Builds a forest of JSP AST nodes from a sequence of consume calls. currentParent is the open
 * container. The start methods create a directive, attribute, action, declaration, expression or
 * import node, attach it and make it current. consumeToken and the Java AST methods attach leaves
 * or subtrees under it after checking the parent's type. doneWithCurrentParent closes the
 * container, sizes it from its children and moves up a level; directive and expression end tokens
 * call it themselves. Offsets are stored relative to the parent's start, or as absolute offsets at
 * top level. getTopLevelChildren can be read only outside a start–stop bracket.
 */
package com.melnotec.util.jsp.parser.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.LockException;
import com.melnotec.util.java.parser.Source;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTNodeConstants;
import com.melnotec.util.java.parser.ast.ASTProblem;
import com.melnotec.util.java.parser.ast.TypeDeclaration;
import com.melnotec.util.jsp.parser.ast.JSPASTNodeConstants;
import com.melnotec.util.jsp.parser.ast.JSPDirective;
import com.melnotec.util.jsp.parser.ast.impl.DefaultJSPASTNodeFactory;

import java.util.ArrayList;
import java.util.List;

public class BaseJSPForestBuilder
{    
    /**
     * When set, consumeToken and the start methods print a trace line per call to standard output.
     */
    private boolean DEBUG = false;	

    private Source source = null;
    private ASTNodeFactory nodeFactory  = null;
    /**
     * The open container that new nodes attach to; null means nodes go to toplevelChildren.
     */
    private ASTNode currentParent = null;

    /**
     * True between start and stop; while set, getTopLevelChildren throws.
     */
    private boolean inProgress = false;

    /**
     * Nodes attached while no container is open, appended in call order.
     */
    private List toplevelChildren = new ArrayList();

    public BaseJSPForestBuilder()
    {
	// createNode's callers cast its results to JSPDirective and ASTProblem for those node types. A
	// factory given through setASTNodeFactory must therefore return those types.
	this.nodeFactory = new DefaultJSPASTNodeFactory();
    }  

    public void setDebug(boolean mode)
    {
	DEBUG = mode;
    }

    protected void setSource(Source aSource)
    {
	source = aSource;
    }  
    protected Source getSource()
    {
	return source;
    } 
    public ASTNode getCurrentParent()
    {
	return currentParent;
    }

    public void start()
    {
	inProgress = true;
    }

    public void stop()
    {
	inProgress = false;
    }

    /**
     * Returns the field itself, not a copy. It throws IllegalStateException between start and
     * stop.
     */
    public List getTopLevelChildren()
    {
	if(inProgress)
	    throw new IllegalStateException("Forest building still in progress.");
	return toplevelChildren;
    }


    public void setASTNodeFactory(ASTNodeFactory nodeFactory)
    {
	this.nodeFactory = nodeFactory;
    }

    public ASTNodeFactory getASTNodeFactory()
    {
	return nodeFactory;
    }

    /**
     * Closes the current container. Every child is marked complete, and the container's length is
     * set to the sum of the children's lengths, so gaps between children are not counted. The
     * container is then marked complete and its getParent becomes current. Example: children of
     * lengths 3, 5 and 2 give length 10. With no open container it does nothing.
     */
    public void doneWithCurrentParent()
    {
	if(currentParent == null)
	    {
		return;
	    }

	List subNodes = currentParent.getChildren();

	int nodeLength = 0;

	for(int i = 0; i < subNodes.size(); i++)
	    {
		   ((ASTNode)subNodes.get(i)).setStructureBuildingComplete();
		nodeLength += ((ASTNode)subNodes.get(i)).getLength();
	    }

	currentParent.setLength(nodeLength);

	currentParent.setStructureBuildingComplete();

	currentParent = currentParent.getParent();
    }

    /**
     * Each node starts in the building-in-progress state. It is marked complete by
     * doneWithCurrentParent or, at top level, by addToCurrentParent.
     */
    private ASTNode createNode(int nodeType)
    {
	ASTNode matNode = nodeFactory.createNode(nodeType);
	matNode.setStructureBuildingInProgress();
	return matNode;
    }

    /**
     * Converts the absolute start to an offset relative to the open container. Example: a
     * container starting at 100 and a token at 112 give 12; at top level the offset stays 112.
     */
    private ASTNode createNode(int nodeType, int start, int length)
    {
	ASTNode matNode = createNode(nodeType);

	if(currentParent == null)
	    {
		matNode.setStartOffsetRelativeToParent(start);
	    }
	else
	    {
		matNode.setStartOffsetRelativeToParent(start - 
						       currentParent.getStartOffset());
	    }

	matNode.setLength(length);
	return matNode;
    }

    public void consumeToken(int jspTokenType, int start, int length)
    {
	if(DEBUG)
	    System.out.println("Consuming token of type : " + 
			       JSPASTNodeConstants.tokenNodeNames[jspTokenType]); 

	// Each case adds one leaf node under the current parent. Most cases first check the parent's
	// type and throw IllegalStateException on a mismatch.
	switch(jspTokenType)
	    {
	    // Template text may attach at any level, including top level.
	    case JSPASTNodeConstants.JSP_TEMPLATETEXT : 
		{
		    createNodeAndAdd(jspTokenType, start, length); 
		}
		break;    	   

	    case JSPASTNodeConstants.JSP_COMMENT : 
		{
		    // Allowed at top level or under JSP_ACTION, the node opened by consumeActionStart.
		    if(currentParent != null && 
		       currentParent.getNodeType() != JSPASTNodeConstants.JSP_ACTION)				  
			{
			    throw new IllegalStateException("Cannot attach comment to non-Toplevel Parent."); 
			}
		    createNodeAndAdd(jspTokenType, start, length); 
		}
		break;    
            		    
	    case JSPASTNodeConstants.JSP_ATTRIBUTE_NAME :
		{
		    // JSP_ATTRIBUTE is the node opened by consumeAttributeStart.
		    if(currentParent.getNodeType() != JSPASTNodeConstants.JSP_ATTRIBUTE)
			throw new IllegalStateException("Cannot attach Attribute name to a non-Attribute parent.");
		    createNodeAndAdd(jspTokenType, start, length);        
		}
		break;      	   

	    case JSPASTNodeConstants.JSP_ATTRIBUTE_EQUALS :
		{
		    if(currentParent.getNodeType() != JSPASTNodeConstants.JSP_ATTRIBUTE)
			throw new IllegalStateException("Cannot attach Attribute equals token to a non-Attribute parent.");
		    createNodeAndAdd(jspTokenType, start, length);        
		}
		break;      	   

	    case JSPASTNodeConstants.JSP_ATTRIBUTE_VALUE_START_DELIMITER :
		{
		    if(currentParent.getNodeType() != JSPASTNodeConstants.JSP_ATTRIBUTE)
			throw new IllegalStateException("Cannot attach Attribute value start delimiter to a non-Attribute parent.");
		    createNodeAndAdd(jspTokenType, start, length);        
		}
		break;      	      	   

	    case JSPASTNodeConstants.JSP_ATTRIBUTE_VALUE :
		{
		    if(currentParent.getNodeType() != JSPASTNodeConstants.JSP_ATTRIBUTE)
			throw new IllegalStateException("Cannot attach Attribute value start delimiter to a non-Attribute parent.");
		    createNodeAndAdd(jspTokenType, start, length);        
		}
		break;      	   	   

	    case JSPASTNodeConstants.JSP_ATTRIBUTE_VALUE_END_DELIMITER :
		{
		    if(currentParent.getNodeType() != JSPASTNodeConstants.JSP_ATTRIBUTE)
			throw new IllegalStateException("Cannot attach Attribute value end delimiter to a non-Attribute parent.");
		    createNodeAndAdd(jspTokenType, start, length);        
		}
		break;      	   	   


	    case JSPASTNodeConstants.JSP_DIRECTIVE_START :
		{
		    // JSP_DIRECTIVE is the node opened by consumeDirectiveStart.
		    if(currentParent.getNodeType() != JSPASTNodeConstants.JSP_DIRECTIVE)
			throw new IllegalStateException("Cannot attach directive start to a non-directive parent.");
		    createNodeAndAdd(jspTokenType, start, length);        
		}
		break;      	   

	    case JSPASTNodeConstants.JSP_DIRECTIVE_NAME :
		{
		    if(currentParent.getNodeType() != JSPASTNodeConstants.JSP_DIRECTIVE)
			throw new IllegalStateException("Cannot attach directive name to a non-directive parent.");
		    createNodeAndAdd(jspTokenType, start, length);        
		}
		break;       

	    // A directive's last attribute has no end token of its own, so an attribute still open is
	    // closed first. The end token is then added and the directive itself is closed.
	    case JSPASTNodeConstants.JSP_DIRECTIVE_END :
		{
		    if(currentParent.getNodeType() == JSPASTNodeConstants.JSP_ATTRIBUTE)
			doneWithCurrentParent();

		    if(currentParent == null || 
		       currentParent.getNodeType() != JSPASTNodeConstants.JSP_DIRECTIVE)
			throw new IllegalStateException("Cannot attach directive end to a non-directive parent.");
		    createNodeAndAdd(jspTokenType, start, length);        
		    doneWithCurrentParent();
		}
		break;       

	    case JSPASTNodeConstants.JSP_EXPRESSION_START :
		{
		    if(currentParent.getNodeType() != JSPASTNodeConstants.JSP_EXPRESSION)
			throw new IllegalStateException("Cannot attach expression start token to a non-expression parent.");
		    createNodeAndAdd(jspTokenType, start, length);        
		}
		break; 

	    // The end token is added before closing, so the expression's summed length includes it.
	    case JSPASTNodeConstants.JSP_EXPRESSION_END :
		{
		    if(currentParent.getNodeType() != JSPASTNodeConstants.JSP_EXPRESSION)		    
			throw new IllegalStateException("Cannot attach expression end to non-expression parent.");
		    createNodeAndAdd(jspTokenType, start, length);  
		    doneWithCurrentParent();
		}
		break; 	    

	    case JSPASTNodeConstants.JSP_DECLARATION_START :
		{
		    if(currentParent == null || currentParent.getNodeType() != JSPASTNodeConstants.JSP_DECLARATION)		    
			throw new IllegalStateException("Cannot attach declaration start to non-declaration parent.");
		    createNodeAndAdd(jspTokenType, start, length);  		    
		}
		break;      

	    // Unlike the expression end, this case leaves the declaration open; it stays current until
	    // doneWithCurrentParent is called.
	    case JSPASTNodeConstants.JSP_DECLARATION_END :
		{
		    if(currentParent == null || currentParent.getNodeType() != JSPASTNodeConstants.JSP_DECLARATION)
			throw new IllegalStateException("Cannot attach declaration end to non-declaration parent.");
		    createNodeAndAdd(jspTokenType, start, length);  		    
		}
		break;      
		

	    // Scriptlet delimiters have no parent check and attach wherever the current parent is.
	    case JSPASTNodeConstants.JSP_SCRIPTLET_START :
		{
		    createNodeAndAdd(jspTokenType, start, length);        
		}
		break;      
		
	    case JSPASTNodeConstants.JSP_SCRIPTLET_END :
		{
		    createNodeAndAdd(jspTokenType, start, length);        
		}
		break;      

	    case JSPASTNodeConstants.JSP_ACTION_START : 
		{
		    if(currentParent.getNodeType() != JSPASTNodeConstants.JSP_ACTION)
			throw new IllegalStateException("Cannot attach action start to non-action parent.");
		    createNodeAndAdd(jspTokenType, start, length);        
		}
		break;		
	    case JSPASTNodeConstants.JSP_ACTION_NAME : 
		{
		    if(currentParent.getNodeType() != JSPASTNodeConstants.JSP_ACTION)
			throw new IllegalStateException("Cannot attach action start to non-action parent.");
		    createNodeAndAdd(jspTokenType, start, length);        
		}
		break;	
	    case JSPASTNodeConstants.JSP_ACTION_EMPTY_END : 
		{
		    if(currentParent.getNodeType() != JSPASTNodeConstants.JSP_ACTION)
			throw new IllegalStateException("Cannot attach empty end to non-action parent.");
		    createNodeAndAdd(jspTokenType, start, length);        
		}
		break;	
    
	    case JSPASTNodeConstants.JSP_ACTION_END_TAG_START :
		{
		    if(currentParent.getNodeType() != JSPASTNodeConstants.JSP_ACTION)
			throw new IllegalStateException("Cannot attach end tag start to non-action parent.");
		    createNodeAndAdd(jspTokenType, start, length);        
		}
		break;	
	    // The action stays open after its end token; closing it takes a separate
	    // doneWithCurrentParent call.
	    case JSPASTNodeConstants.JSP_ACTION_END : 
		{
		    if(currentParent.getNodeType() != JSPASTNodeConstants.JSP_ACTION)
			throw new IllegalStateException("Cannot attach action end to non-action parent.");
		    createNodeAndAdd(jspTokenType, start, length);        
		}
		break;	
  
	    // Punctuation tokens attach under any parent.
	    case JSPASTNodeConstants.COMMA_DELIMITER :
		{
		    createNodeAndAdd(jspTokenType, start, length);        
		}
		break;      
    
	    case JSPASTNodeConstants.DOT_TOKEN :
		{
		    createNodeAndAdd(jspTokenType, start, length);        
		}
		break;      

	    case JSPASTNodeConstants.ASTERIX_TOKEN :
		{
		    createNodeAndAdd(jspTokenType, start, length);        
		}
		break;      

	    // Any token type not listed above is rejected.
	    default :
		{
		    throw new IllegalArgumentException("Invalid Token type : " + jspTokenType); 		    
		}
	    } 
    }

    /**
     * Opens a directive at top level or under the current container and makes it current. A
     * top-level directive goes straight into toplevelChildren and is not marked complete here.
     */
    public void consumeDirectiveStart(int startOffset)
    {	
	if(DEBUG)
	    System.out.println("Consuming JSP Directive."); 

	JSPDirective dir = (JSPDirective)createNode(JSPASTNodeConstants.JSP_DIRECTIVE);	

	if(currentParent == null)
	    {
		dir.setStartOffsetRelativeToParent(startOffset);
		toplevelChildren.add(dir);		
	    }
	else
	    {
		dir.setStartOffsetRelativeToParent(startOffset - 
						   currentParent.getStartOffset());
		addToCurrentParent(dir);	
	    }

	currentParent = dir;
    }

    /**
     * Opens an attribute in the current container. An attribute still open is closed first, so
     * successive attributes become siblings rather than nesting. The offset is then taken against
     * the container left after that close.
     */
    public void consumeAttributeStart(int startOffset)
    {
	if(DEBUG)
	    System.out.println("Consuming Attribute"); 

	if(currentParent != null && currentParent.getNodeType() == JSPASTNodeConstants.JSP_ATTRIBUTE)
	    doneWithCurrentParent();

	ASTNode attr = createNode(JSPASTNodeConstants.JSP_ATTRIBUTE);

	attr.setStartOffsetRelativeToParent(startOffset - 
					    currentParent.getStartOffset());
	addToCurrentParent(attr);
	currentParent = attr;
    }

    /**
     * Actions may sit at top level or nest inside actions. In the nested branch the offset is
     * computed before currentParent moves to the new node, so it is relative to the enclosing
     * action.
     */
    public void consumeActionStart(int startOffset)
    {	
	if(DEBUG)
	    System.out.println("Consuming JSP Action"); 

	if(currentParent != null && currentParent.getNodeType() != JSPASTNodeConstants.JSP_ACTION) 
	    throw new IllegalStateException("Cannot attach action to a non-toplevel or action parent.");

	ASTNode node = createNode(JSPASTNodeConstants.JSP_ACTION);	

	if(currentParent == null)
	    {
		toplevelChildren.add(node);
		node.setStartOffsetRelativeToParent(startOffset);
	    }
	else
	    {
		
		addToCurrentParent(node);
		node.setStartOffsetRelativeToParent(startOffset - 
						    currentParent.getStartOffset());
	    }

	currentParent = node;
    }

    /**
     * Same placement rules as consumeActionStart: top level or inside an action.
     */
    public void consumeDeclarationStart(int startOffset)
    {	
	if(DEBUG)
	    System.out.println("Consuming JSP Declaration Start."); 

	if(currentParent != null && 
	   currentParent.getNodeType() != JSPASTNodeConstants.JSP_ACTION) 
	    throw new IllegalStateException("Cannot attach declaration start to a non-toplevel or action parent.");

        ASTNode node = createNode(JSPASTNodeConstants.JSP_DECLARATION);

	if(currentParent == null)
	    {
		toplevelChildren.add(node);
		node.setStartOffsetRelativeToParent(startOffset);
	    }
	else
	    {	
		addToCurrentParent(node);
		node.setStartOffsetRelativeToParent(startOffset - 
						    currentParent.getStartOffset());
	    }

	currentParent = node;
    }

    /**
     * Attaches an already built Java subtree under the open expression, declaration or import
     * without making it current, so more tokens can follow in the same container.
     */
    public void consumeJavaAST(ASTNode javaNode, int startOffset) 
    {
	if(DEBUG)
	    System.out.println("Consuming Java AST."); 

	// Java AST attaches under JSP_EXPRESSION, JSP_DECLARATION or JSP_IMPORT nodes. The
	// offset line still needs a non-null parent.
	if(currentParent != null &&
	   currentParent.getNodeType() != JSPASTNodeConstants.JSP_EXPRESSION && 
	   currentParent.getNodeType() != JSPASTNodeConstants.JSP_DECLARATION && 
	   currentParent.getNodeType() != JSPASTNodeConstants.JSP_IMPORT)
	    throw new IllegalStateException("Cannot attach expression java ast to a non-expression parent.");	

	javaNode.setStartOffsetRelativeToParent(startOffset - 
						currentParent.getStartOffset());
	addToCurrentParent(javaNode);
    }

    /**
     * Moves members of a parsed type into the open declaration. Children from index 3 up to, but
     * not including, the last one are taken. They are laid end to end from startOffset, so each
     * offset is the running total minus the declaration's start. Example: startOffset 50,
     * declaration start 40 and member lengths 4 and 6 give offsets 10 and 14. A LockException is
     * printed and the members are still moved.
     */
    public void consumeBodyDeclarationAST(TypeDeclaration type, int startOffset) 
    {

	if(DEBUG)
	    System.out.println("consuming JSP Declaration Java AST."); 
	if(currentParent.getNodeType() != JSPASTNodeConstants.JSP_DECLARATION)
	    throw new IllegalStateException("Cannot attach declaration ast to a non-declaration parent.");

	int totalLengthSoFar = startOffset;
	List members = type.getChildren();
	try{
	    type.getAST().synchASTWithWriteLock();
	    type.setStructureBuildingInProgress();
	}
	catch(LockException lex)
	    {
		lex.printStackTrace();
	    }
        int parentStartOffset = currentParent.getStartOffset();

	for(int i = 3; i <  members.size() - 1; i++)
	    {
		ASTNode node = (ASTNode)members.get(i);
		addToCurrentParent(node);
		node.setStartOffsetRelativeToParent(totalLengthSoFar - 
						    parentStartOffset);
		totalLengthSoFar += node.getLength();
	    }	
    }

    /**
     * Expressions may open at any level, unlike actions and declarations.
     */
    public void consumeExpressionStart(int startOffset)
    {	
	if(DEBUG)
	    System.out.println("Consuming JSP Expression."); 

        ASTNode node = createNode(JSPASTNodeConstants.JSP_EXPRESSION);

	if(currentParent == null)
	    {
		toplevelChildren.add(node);
		node.setStartOffsetRelativeToParent(startOffset);		
	    }
	else
	    {
		addToCurrentParent(node);
		node.setStartOffsetRelativeToParent(startOffset - 
						    currentParent.getStartOffset());
	    } 

	currentParent = node;	
    }

    /**
     * Whitespace is kept only inside a container. The node is created before the check, and a
     * top-level call throws.
     */
    public void consumeWhiteSpace(int spaceStartOffset, int length)
    {
	if(DEBUG)
	    System.out.println("Consuming whitespace."); 

	ASTNode node = createNode(ASTNodeConstants.WHITESPACE, 
				  spaceStartOffset, 
				  length);

	if(currentParent == null)
	    {
		throw new 
		IllegalStateException("Sorry cannot add white space to top-level parent.");
	    }
	else
	    {
	        addToCurrentParent(node);
	    }
    }

    /**
     * An import must open inside a container and becomes current, so consumeJavaAST can attach
     * beneath it.
     */
    public void consumeImportStart(int startOffset)
    {
	if(DEBUG)
	    System.out.println("Consuming JSP Import Start."); 

	ASTNode node = createNode(JSPASTNodeConstants.JSP_IMPORT);

	if(currentParent == null)
	    {
		throw new IllegalStateException("Cannot attach JSP Import node as top-level child.");
	    }
	else
	    {
		addToCurrentParent(node);
		node.setStartOffsetRelativeToParent(startOffset - 
						    currentParent.getStartOffset());
	    }

	currentParent = node;	
    }

    /**
     * Same layout as consumeBodyDeclarationAST, but takes children from index 1 to the
     * second-to-last and takes no lock. Each moved child is set in progress before it is attached.
     */
    public void consumeScriptletAST(ASTNode scriptletAST, int startOffset) 
    {
	scriptletAST.setStructureBuildingInProgress();

	List members = scriptletAST.getChildren();
	
	int totalLengthSoFar = startOffset;

        int parentStartOffset = currentParent.getStartOffset();

	for(int i = 1; i <  members.size() - 1; i++)
	    {
		ASTNode node = (ASTNode)members.get(i);
		node.setStructureBuildingInProgress();
		addToCurrentParent(node);
		node.setStartOffsetRelativeToParent(totalLengthSoFar - 
						    parentStartOffset);
		totalLengthSoFar += node.getLength();
	    }	
    }

    private void createNodeAndAdd(int type, int start, int length)
    {
	addToCurrentParent(createNode(type, start, length));        
    }

    /**
     * Top-level nodes are marked complete at once, because no doneWithCurrentParent call closes
     * them. Nested nodes stay in progress until their container closes.
     */
    private void addToCurrentParent(ASTNode node)
    {
	if(currentParent == null)
	    {
		toplevelChildren.add(node);
		node.setStructureBuildingComplete();
	    }
	else
	    {
		currentParent.addChildBefore(node, null);
	    }
    }

    /**
     * Records a syntax problem as a node spanning the given text, under the current container or
     * at top level. The trigger start stays absolute, while createNode makes the node's own offset
     * relative.
     */
    public void consumeProblem(int problemCategory,
			       int jspStartOffset, 
			       int length, 
			       Object[] args)
    {
	ASTProblem problem = (ASTProblem)createNode(ASTNodeConstants.ASTPROBLEM, 
			        jspStartOffset, 
				length);
	problem.setType(ASTProblem.SYNTACTIC_ERROR_TYPE);
	problem.setCategory(problemCategory);
	problem.setDetails(args);
	problem.setTriggerTokenStart(jspStartOffset);
	problem.setTriggerTokenLength(length);
	addToCurrentParent(problem);
    }
}
