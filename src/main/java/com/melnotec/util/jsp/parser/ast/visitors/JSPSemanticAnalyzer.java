/*
 * Checks a JSP page for semantic problems by extending the Java semantic analyzer. preVisit, visit
 * and postVisit send JSP nodes to one inner JSPSemanticVisitor and all other nodes to the Java
 * analyzer in the superclass. The visit of the top-level node has to come first: it sets the
 * symbol table and initializes the superclass, and the directive and action checks use both. Those
 * checks then validate each page, include and taglib directive, each expression and each standard
 * or custom action, and add JSPSemanticProblem objects to one set. Some flags span the whole page:
 * page-directive attribute occurrences, session="false" and the presence of errorPage. getProblems
 * merges this set with the superclass analysis and the symbol table's problems.
 */
package com.melnotec.util.jsp.parser.ast.visitors;

import com.melnotec.util.java.JavaTypeLoader;
import com.melnotec.util.java.JavaTypeLoaderException;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.Expression;
import com.melnotec.util.java.parser.ast.MethodInvocation;
import com.melnotec.util.java.parser.ast.Name;
import com.melnotec.util.java.parser.ast.resolution.NameResolution;
import com.melnotec.util.java.parser.ast.resolution.TypeResolution;
import com.melnotec.util.java.parser.ast.visitors.SemanticAnalyzer;
import com.melnotec.util.java.parser.util.TypeName;
import com.melnotec.util.java.reflect.JavaType;
import com.melnotec.util.jsp.JSPSemanticProblem;
import com.melnotec.util.jsp.WebProject;
import com.melnotec.util.jsp.parser.ast.JSPASTNode;
import com.melnotec.util.jsp.parser.ast.JSPASTNodeConstants;
import com.melnotec.util.jsp.parser.ast.JSPASTVisitorAdapter;
import com.melnotec.util.jsp.parser.ast.JSPAction;
import com.melnotec.util.jsp.parser.ast.JSPAttribute;
import com.melnotec.util.jsp.parser.ast.JSPDirective;
import com.melnotec.util.jsp.parser.ast.JSPExpression;
import com.melnotec.util.jsp.parser.ast.JSPSymbolTable;
import com.melnotec.util.jsp.parser.ast.JSPToken;
import com.melnotec.util.jsp.parser.ast.JSPTopLevel;
import com.melnotec.util.jsp.parser.ast.impl.DefaultJSPAST;
import com.melnotec.util.jsp.reflect.impl.JSPFile;
import com.melnotec.util.jsp.util.JSPAttributeInfoValidatorUtil;
import com.melnotec.util.jsp.util.JSPStandardAttributeInfo;
import com.melnotec.util.jsp.util.TLDInfo;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reuses the Java analyzer's scope, type resolution and duplicate-member checks for the Java code
 * of a page, and adds the JSP-specific rules through the inner visitor.
 */
public class JSPSemanticAnalyzer extends SemanticAnalyzer {
    
	/**
	 * Taken from the page's AST when the top-level node is visited and null before that;
	 * custom-action, useBean, setProperty and getProperty checks read it, so they depend on that
	 * visit having run.
	 */
	private JSPSymbolTable symbolTable;
	/**
	 * Set to true only when a page directive has session="false", and nothing here sets it back to
	 * false, so it holds for every useBean action validated after that directive.
	 */
	private boolean pageDirectiveSessionInvalidation = false;
    /**
     * Collects every JSP problem this analyzer adds; because it is a set, a problem equal to one
     * already present is stored once, as JSPSemanticProblem equality decides.
     */
    private HashSet problems = new HashSet(); 
    
	/*
	 * TODO Check if we can try to listen (observer) on the symbolTable than pushing problems into it. 
	 */
    
    private JavaTypeLoader typeLoader;
    /**
     * One visitor instance handles every JSP node, so its checks share this analyzer's fields
     * across the whole page.
     */
    private JSPSemanticVisitor visitor = new JSPSemanticVisitor();
    /**
     * Bit i is set the first time attribute i of the comment's list appears in any page directive,
     * and it stays set for the analyzer's lifetime; validatePageDirective passes the indices 0 to
     * 10 in that same order, so a second occurrence anywhere in the page is reported.
     */
    private BitSet pageDirectiveAttributeFlags = new BitSet(11); //"language,session,buffer,autoFlush,isThreadSafe,info,isErrorPage,contentType,pageEncoding,extends,errorPage"
    /**
     * Set by PageDirectiveErrorPageVisitor before the rest of the page is checked; while true,
     * checkUnhandledExceptions skips the superclass's check.
     */
    private boolean errorsHandledByPageDirective = false;
    /**
     * Holds the two switches read here: whether exceptions thrown from the JSP service method are
     * marked, and whether exceptions covered by an errorPage are marked.
     */
    private JSPSemanticAnalysisOptions analysisOptions;

    /*
     * Jsp Standard Actions
     */
	private static final String[] STANDARD_ACTIONS = new String[] {"useBean", "setProperty", "getProperty", "include", "forward", "param", "plugin", "params", "fallback"};

    /**
     * Takes the type loader from the project, so every class lookup in the checks goes through the
     * project's class and source paths.
     */
    public JSPSemanticAnalyzer(WebProject project, JSPSemanticAnalysisOptions analysisOptions) {
        super(project);
        typeLoader = project.getLoader();
        this.analysisOptions = analysisOptions;
        // When exceptions from the JSP service method are not to be marked, ServletException and
        // IOException are pushed as handled before any node is visited.
        if(!this.analysisOptions.isMarkJSPServiceThrownExceptions())
        	populateStackForJSPServiceHandledExceptions();
    }
    
    /**
     * Builds one set with the ServletException and IOException types and pushes it as a single
     * level of the inherited handledExceptionsStack; visit(JSPTopLevel) can call this again, which
     * pushes a second level with the same two types.
     */
    private void populateStackForJSPServiceHandledExceptions() {
        HashSet errors = new HashSet(2);
        // Each lookup has its own try block, so if one type fails to load the other is still
        // added; the failure only prints a stack trace, and the set may be pushed with one type or
        // none.
        try {
            errors.add(typeLoader.getJavaType("javax.servlet.ServletException"));
        } catch (JavaTypeLoaderException e) {
            e.printStackTrace();
        }
        try {
            errors.add(typeLoader.getJavaType("java.io.IOException"));
        } catch (JavaTypeLoaderException e) {
            e.printStackTrace();
        }
        // Pushes even an empty set, so the stack depth does not depend on whether the lookups
        // succeeded.
        handledExceptionsStack.push(errors);
    }
    
    /**
     * Maps generated JSP class names back to the root relative path of their page.
     */
    protected String getQualifiedTypeName(JavaType javaType) {
        // Takes the fully qualified name as text; a name outside the generated-JSP package comes
        // back unchanged at the final return.
        String string = javaType.getQualifiedName().getTypeNameAsString();
        // The cut uses DefaultJSPAST.JSP_QUALIFIED_NAME_PREFIX_LENGTH rather than the length of
        // the literal tested here, so the two must agree. For example, if the remainder is
        // "admin.login", dots become slashes and the result is "/admin/login.jsp".
        if (string.startsWith("com.melnotec.jsp.generated.")) {
            string = string.substring(DefaultJSPAST.JSP_QUALIFIED_NAME_PREFIX_LENGTH);
            string = string.replace('.', '/');
            string = "/" + string + ".jsp";
            return string;
        }
        return string;
    }

    /**
     * Overriding to avoid class usage checks.
     */
    protected void updateUsageCountForType(Name name, NameResolution nameResolution) {
    }
    
    /* override that of Java AST Semantic Analyzer */
	protected void checkUnhandledExceptions(MethodInvocation methodInvocation, ASTNode node) {
		// A single errorPage attribute in any page directive switches this check off for every
		// method invocation in the page, not only for invocations inside a try or a particular
		// scriptlet.
		if(!errorsHandledByPageDirective)
			super.checkUnhandledExceptions(methodInvocation, node);
	}

	/**
	 * acceptJSPNode decides the route: accepted nodes are cast to JSPASTNode and dispatched by
	 * node type to the inner visitor, and all others keep the Java analyzer's behaviour.
	 */
	public boolean preVisit(ASTNode node) {
        if (JSPASTVisitorAdapter.acceptJSPNode(node)) {
            return JSPASTVisitorAdapter.preVisitJSPNode(visitor, (JSPASTNode) node);
        } else {
            return super.preVisit(node);
        }
    }   
    
    /**
     * Same split as preVisit; the boolean returned decides whether children of the node are
     * visited.
     */
    public boolean visit(ASTNode node) {
        if (JSPASTVisitorAdapter.acceptJSPNode(node)) {
            return JSPASTVisitorAdapter.visitJSPNode(visitor, (JSPASTNode) node);
        } else {
            return super.visit(node);
        }
    }
    
    /**
     * Same split for leaving a node, so the Java analyzer sees the post-visit of every node it
     * pre-visited.
     */
    public void postVisit(ASTNode node) {
        if (JSPASTVisitorAdapter.acceptJSPNode(node)) {
            JSPASTVisitorAdapter.postVisitJSPNode(visitor, (JSPASTNode) node);
        } else {
            super.postVisit(node);
        }
    }
    
    /**
     * An inner, non-static class, so its checks write straight into the outer problems set and
     * flags and reach superclass methods through JSPSemanticAnalyzer.super.
     */
    private class JSPSemanticVisitor extends JSPASTVisitorAdapter {
        
		/**
		 * Runs for the page root before anything else is checked; it prepares the state the later
		 * visits in this class read.
		 */
		public boolean visit(JSPTopLevel topLevel) {
		    // A cancelled analysis returns false, so the root's children are not visited and no
		    // further problems are added.
		    if(JSPSemanticAnalyzer.super.isCancelled())
		        return false;
			// The errorPage pre-scan runs before the exception set is pushed, so a page that
			// declares errorPage gets no extra push here.
			if(!analysisOptions.isMarkErrorPageHandledExceptions()){
				// deepVisit walks the whole page with a separate visitor, so
				// errorsHandledByPageDirective is known before any method invocation is checked,
				// whatever the position of the directive.
				topLevel.deepVisit(new PageDirectiveErrorPageVisitor());
				// This push is added to any push the constructor already made under the same
				// service-exception option.
				if(!errorsHandledByPageDirective && !analysisOptions.isMarkJSPServiceThrownExceptions()) {
					populateStackForJSPServiceHandledExceptions();
				}
			}
			// The cast assumes the root's AST is a DefaultJSPAST; its symbol table and web project
			// are needed for the init call and the checks below.
			DefaultJSPAST ccAST = (DefaultJSPAST) topLevel.getAST();
            // Stored in the outer field, so custom actions and the useBean, setProperty and
            // getProperty checks can look up TLDs and bean ids.
            symbolTable = (JSPSymbolTable) ccAST.getSymbolTable();
            // The JSPFile wraps this page's root and the loader and is handed to the superclass as
            // the unit being analyzed.
            JSPFile jspFile = new JSPFile(topLevel, typeLoader);
            // Must come before the duplicate checks and before any expression is resolved, because
            // it gives the superclass its root, type source, loader and the name resolver for this
            // AST.
            JSPSemanticAnalyzer.super.init(topLevel, jspFile, typeLoader, ccAST.getWebProject().getResolverFor(ccAST));
            
            /** Semantic Checks **/
            JSPSemanticAnalyzer.super.checkDuplicateTypes(ccAST);
            // Duplicate methods and fields are checked over the page's generated declarations,
            // after the duplicate-type check.
            JSPSemanticAnalyzer.super.checkDuplicateMethods(ccAST);
            // Field duplicates are searched only in the body of the top-level type.
            JSPSemanticAnalyzer.super.checkDuplicateFields(ccAST.getTopLevel().getTopLevelTypeBody());
            
			// Returns true so the directives, expressions and actions below the root are visited
			// next.
			return true;
		}
		
		/**
		 * Visitor to search for occurrence of error page among all the page directives declarations.
		 */
		private class PageDirectiveErrorPageVisitor extends JSPASTVisitorAdapter{

			/**
			 * Only page directives count; any other directive returns true so the scan goes on.
			 */
			public boolean visit(JSPDirective jspDirective) {
				if(!jspDirective.isPageDirective())
					return true;
				// Only the presence of errorPage is tested, not its value, so even errorPage=""
				// turns off the unhandled-exception check, although validatePageDirective skips
				// blank values.
				if(jspDirective.getAttributeByName("errorPage")!=null){
					errorsHandledByPageDirective = true;
					// Once the flag is set it stays set; returning false only ends the visit of
					// this directive.
					return false;
				}
				return true;
			}			
		}
		
        /**
         *  Validates Page/Include/TagLibrary Directives
         */
        public boolean visit(JSPDirective jspDirective) {
       		// Each directive, expression-free check returns false after cancellation so no further
       		// problems are added below this node.
       		if(JSPSemanticAnalyzer.super.isCancelled())
       		    return false;
            // The three directive kinds are tested in order and each has its own validator;
            // children are still visited in every case.
            if (jspDirective.isPageDirective()) {
                validatePageDirective(jspDirective);
                return true;
            }
            else if (jspDirective.isIncludeDirective()) {
                validateIncludeDirective(jspDirective);
                return true;
            }
            else if (jspDirective.isTaglibDirective()) {
                validateTagLibDirective(jspDirective);
                return true;
            }
            else {
                // Any other directive name gets problem 101 on the name token, with the name as
                // the message argument.
                addProblem(101, jspDirective.getDirectiveName(), new String[]{jspDirective.getDirectiveName().getAsString()}, new Object[]{"Only valid directives according to JSP 1.2 Specification are 'include/page/taglib'."});
            }
            return true;
        }
        
        /**
         * Just checking for voidTyped JSPExpressions 
         */
        public boolean visit(JSPExpression jspExpression) {
            // A JSP expression whose Java expression is missing is skipped without a problem.
            Expression expression = jspExpression.getExpression();
            if (expression == null) return true;
            // The expression's type is resolved in the current type context through the inherited
            // resolver, the same way the Java analyzer resolves expressions.
            TypeResolution typeResolution = (TypeResolution) JSPSemanticAnalyzer.this.resolver.resolveThis(JSPSemanticAnalyzer.super.getCurrentTypeContext(), typeLoader, expression);
            // An expression whose type cannot be resolved adds nothing here; only a resolved type
            // is compared with void.
            if (typeResolution == null || typeResolution.getQualifiedType() == null) return true;
            // A resolved void type, for example a call to a method returning void, adds problem
            // 133 on the Java expression.
            if (typeResolution.getQualifiedType().equals(TypeName.VOID)) {//TODO yet to check whether 'void' is allowed in Expressions
                addProblem(133, expression, null, null);
            }
            return true;
        }
        
		/**
		 * validates standard/custom actions.
		 */
		public boolean visit(JSPAction jspAction) {
			// A cancelled analysis stops here before any attribute of the action is checked.
			if(JSPSemanticAnalyzer.super.isCancelled())
			    return false;
	    	// Runs for standard and custom actions alike, before the kind-specific checks; null
	    	// excludes no names, so in <jsp:useBean id="a" id="b" ... /> the second id gets
	    	// problem 129.
	    	checkForDuplicateAttributes(jspAction.getAttributes(), null);
			// Standard actions go through a dispatcher on the action name; every other action is
			// validated against the TLD bound to its prefix.
			if(jspAction.isStandardAction())
			    validateJSPStandardAction(jspAction);
			else
			    validateCustomAction(jspAction);
			return true;
		}

	    /**
	     * Validates a custom action in three steps: each attribute against the TLD's mandatory and
	     * runtime-expression lists, then missing mandatory attributes, then nested actions against
	     * the tag's body content.
	     */
	    private void validateCustomAction(JSPAction jspAction) {
	        TLDInfo tldInfo = symbolTable.getTLDInfoForPrefix(jspAction.getPrefixName());
	        // An action whose prefix has no TLD registered in the symbol table, or whose tag that
	        // TLD does not name, is not validated at all.
	        if (tldInfo == null || tldInfo.getInfoForTag(jspAction.getActionName().getAsString()) == null) return;
	        // Both lists are looked up by the action's local name, so the prefix only selects
	        // which TLD is used.
	        List mandatoryAttributeList/*<String>*/ = tldInfo.getMandatoryAttributes(jspAction.getActionName().getAsString());
	        List rteAllowedAttribute/*<String>*/ = tldInfo.getAttributesAllowedToHaveRTEValues(jspAction.getActionName().getAsString());
	        // Bit i stands for position i in the mandatory list. For mandatory [var, items] and
	        // attributes items and begin, only bit 1 is set and var gets problem 107.
	        BitSet bitSet = new BitSet(mandatoryAttributeList.size());
	        List attributes/*<JSPAttribute>*/ = jspAction.getAttributes();
	        for(int i=0;i<attributes.size();i++){
	            JSPAttribute jspAttribute = (JSPAttribute) attributes.get(i);
	            String name = jspAttribute.getName().getAsString();
	            JSPASTNode value = jspAttribute.getValue();
	            if (mandatoryAttributeList.contains(name)) {
	                // indexOf returns the first position, so a name listed twice in the mandatory
	                // list sets only that one bit and the second position is still reported
	                // missing.
	                bitSet.set(mandatoryAttributeList.indexOf(name));
	            }
	            // Only expression values are checked against the runtime-expression list; a
	            // literal value is accepted for any attribute, including one the TLD does not
	            // declare.
	            if(!rteAllowedAttribute.contains(name) && value instanceof JSPExpression){
	                addProblem(111, value, new String[]{name}, null);
	            }
	        }
	        // Reports each mandatory attribute whose bit is still clear, each as its own 107 on
	        // the action name.
	        for (int i = 0; i < mandatoryAttributeList.size(); i++) {
	            if (!bitSet.get(i))
	                addProblem(107, jspAction.getActionName(), new String[]{mandatoryAttributeList.get(i).toString()}, new Object[]{"'" + mandatoryAttributeList.get(i).toString() + "' is a mandatory attribute for " + jspAction.getActionPrefix().getAsString() + jspAction.getActionName().getAsString() + "> action."});
	        }
	        /* Validate the body against the tag's body content */
	        String bodyValue = tldInfo.getInfoForTag(jspAction.getActionName().getAsString()).getBodyContent();
            // The actions nested directly in this one; any of them breaks an "empty" body.
            List children = jspAction.getNodesOfType(JSPASTNodeConstants.JSP_ACTION);
	        // Body content is compared case-insensitively; any value other than "empty" gets no
	        // body check.
	        if (!children.isEmpty() && bodyValue.equalsIgnoreCase("empty")) {
	            //EMPTY
		        addProblem(123, jspAction.getActionName(), new String[]{jspAction.getActionName().getAsString()}, new Object[]{"Expected empty body."});
		        return;
	        }
	        // Reached only if the "empty" check did not return.
	        if (bodyValue.equalsIgnoreCase("jsp")) {
	            //"jsp": any JSP elements, standard or custom actions, may occur in the body
	        	return;
	        }
        }

	    /**
	     * Validates one page directive: import is passed over, unknown names get 102, and each
	     * known name is recorded in the page-wide occurrence flags and then has its value checked.
	     */
	    private void validatePageDirective(JSPDirective jspDirective) {
	        List list/*JSPAttribute*/ = jspDirective.getAttributes();
	        String name;
	        String valueString;
	        List importAttributes = new ArrayList(1);
	        importAttributes.add("import");
	        for (int i = 0; i < list.size(); i++) {
	            JSPAttribute adapter = (JSPAttribute) list.get(i);
	            JSPToken nameToken = adapter.getName();
	            JSPASTNode value = adapter.getValue();
	            name = nameToken.getAsString();
	            // import may repeat, so it is skipped before the duplicate tracking and before its
	            // value is read.
	            if(name.equals("import")){
	                //import values are not validated here.
	                continue;
	            }
	            // The value's text is used for every check below, even when the value is an
	            // expression node.
	            valueString = value.getAsString();
	            // An unknown attribute name gets 102 and continue, so it neither sets a flag nor
	            // gets any value check.
	            if (!JSPAttributeInfoValidatorUtil.isValidPageDirectiveAttribute(name)) {
	                addProblem(102, nameToken, new String[]{"page"}, new Object[] { "Only valid page directive attributes are \n'" + getCommaSeperatedString(JSPStandardAttributeInfo.pageDirectiveValidAttributeList) + "'." });
	                continue;
	            }
	            if(JSPAttributeInfoValidatorUtil.isAttributeValuePossibleJSPExpression(valueString)){                
	                // A value that looks like an expression is reported with severity WARNING, but
	                // the attribute's own checks still run on its text.
	                addProblem(104, JSPSemanticProblem.WARNING, value, null, null);
	            }
	            // Each known name first records its occurrence by its fixed index, so a repeated
	            // attribute gets 129 and its value is still validated.
	            if (name.equals("language")) {//NON-JSPTYPED_ATTRIBUTE
				    checkForDuplicationThroughOutASTAndAddProblem(nameToken, 0);
	                if (!JSPAttributeInfoValidatorUtil.isValidPageDirectiveLanguageAttributeValue(valueString)) {
	                    addProblem(103, value, new String[]{"language"}, new Object[] { "The only valid value for page directive's language attribute is 'java'." });
	                }
	            }
	            else if (name.equals("session")) {//NON-JSPTYPED_ATTRIBUTE
				    checkForDuplicationThroughOutASTAndAddProblem(nameToken, 1);
	                if (!JSPAttributeInfoValidatorUtil.isValidPageDirectiveSessionAttributeValue(valueString)) {
	                    addProblem(103, value, new String[]{"session"}, new Object[] { "The only valid values for page directive's session attribute are " + getCommaSeperatedString(JSPStandardAttributeInfo.booleanAttributeValues) + "."});
	                }
	                else if (valueString.equals("false")) {
	                    // Only the exact text "false" adds suggestion 122 and sets the session
	                    // flag that later useBean scope checks read.
	                    addProblem(122,JSPSemanticProblem.SUGGESTION,value,null,null);
	                    // This flag depends on visiting order: a useBean with scope="session" that
	                    // is validated before this directive is not reported.
	                    pageDirectiveSessionInvalidation = true;
	                }
	            }
	            else if (name.equals("buffer")) {//NON-JSPTYPED_ATTRIBUTE
				    checkForDuplicationThroughOutASTAndAddProblem(nameToken, 2);
	                if (!JSPAttributeInfoValidatorUtil.isValidPageDirectiveBufferAttributeValue(valueString)) {
	                    addProblem(103, value, new String[]{"buffer"}, new Object[] { "The only valid values for page directive's 'buffer' attribute are none\n (or) \n buffer size in the form sizeKB."});
	                }
	            }
	            else if (name.equals("autoFlush")) {//NON-JSPTYPED_ATTRIBUTE
				    checkForDuplicationThroughOutASTAndAddProblem(nameToken, 3);
	                if (!JSPAttributeInfoValidatorUtil.isValidPageDirectiveAutoFlushAttributeValue(valueString)) {
	                    addProblem(103, value, new String[]{"autoFlush"}, new Object[] { "The only valid values for page directive's 'autoFlush' attribute are " + getCommaSeperatedString(JSPStandardAttributeInfo.booleanAttributeValues)});
	                }
	            }
	            else if (name.equals("isThreadSafe")) {//NON-JSPTYPED_ATTRIBUTE
				    checkForDuplicationThroughOutASTAndAddProblem(nameToken, 4);
	                if (!JSPAttributeInfoValidatorUtil.isValidPageDirectiveIsThreadSafeAttributeValue(valueString)) {
	                    addProblem(103, value, new String[]{"isThreadSafe"}, new Object[] { "The only valid values for page directive's 'isThreadSafe' attribute are " + getCommaSeperatedString(JSPStandardAttributeInfo.booleanAttributeValues)});
	                }
	            }
	            else if (name.equals("info")) {//NON-JSPTYPED_ATTRIBUTE
				    checkForDuplicationThroughOutASTAndAddProblem(nameToken, 5);
	                if (!JSPAttributeInfoValidatorUtil.isValidPageDirectiveInfoAttributeValue(valueString)) {
	                    addProblem(103, value, new String[]{"info"}, new Object[] { "The only valid value for page directive's 'info' attribute is 'text'."});
	                }
	            }
	            else if (name.equals("isErrorPage")) {//NON-JSPTYPED_ATTRIBUTE
				    checkForDuplicationThroughOutASTAndAddProblem(nameToken, 6);
	                if (!JSPAttributeInfoValidatorUtil.isValidPageDirectiveIsErrorPageAttributeValue(valueString)) {
	                    addProblem(103, value, new String[]{"isErrorPage"}, new Object[] { "The only valid values for page directive's 'isErrorPage' attribute are " + getCommaSeperatedString(JSPStandardAttributeInfo.booleanAttributeValues)});
	                }
	            }
	            else if (name.equals("contentType")) {
				    // contentType and pageEncoding are only tracked for duplicates; their values
				    // get no check.
				    checkForDuplicationThroughOutASTAndAddProblem(nameToken, 7);
	                //No Checks
	            }
	            else if (name.equals("pageEncoding")) {//NON-JSPTYPED_ATTRIBUTE
				    checkForDuplicationThroughOutASTAndAddProblem(nameToken, 8);
	                //No checks.
	            }
	            else if (name.equals("extends")) {//NON-JSPTYPED_ATTRIBUTE
				    // The class is first looked up through the loader; 106 means it cannot be
				    // loaded, and only a loadable class is tested against HttpJspPage and given
				    // 105 when not assignable.
				    checkForDuplicationThroughOutASTAndAddProblem(nameToken, 9);
	                if (!isClassInClassOrSourcePath(valueString)) {
	                    addProblem(106, value, null, new Object[]{"Check classpath or try importing the class using <%@ page %> directive."});
	                }
	                else if (!isValidHTTPJSPPageSubClass(valueString)) {
	                    addProblem(105, value, null, null);
	                }
	            }
				else if (name.equals("errorPage")) {
					// errorPage is tracked for duplicates like the others, and its value is
					// checked as a path in the web project.
					checkForDuplicationThroughOutASTAndAddProblem(nameToken, 10);
					//resource existance check
				     WebProject webProject = (WebProject) typeLoader.getProject();
				     // A blank or whitespace-only value is skipped; any other value must be a
				     // valid root-relative path in the project or it gets 131.
				     if(valueString.trim().length() !=0 && !webProject.isValidRootRelativePath(valueString)){
				         addProblem(131, value, null, null);
				     }
				     //TODO Need to handle this in the class generation by providing exception handler capability.
				} else {
				    //should not come.
				}
	        }
	    }

	  /**
	   * Index is a position in pageDirectiveAttributeFlags; the first call for an index sets the
	   * bit and later calls report 129 on the token given. With buffer in two page directives, the
	   * first is recorded and the second gets 129.
	   */
	  private void checkForDuplicationThroughOutASTAndAddProblem(JSPToken token,
			int index) {
		if(pageDirectiveAttributeFlags.get(index))
	    	addProblem(129, token, new String[]{token.getAsString()}, null);
	    else pageDirectiveAttributeFlags.set(index);
	}

	  /**
	   * Reports repeated attribute names within one list by linear search over the names seen so
	   * far; every repeat after the first gets its own 129. Names in duplicatesOfAttributes are
	   * skipped, and null skips none.
	   */
	  private void checkForDuplicateAttributes(List attributes, List duplicatesOfAttributes) {
	    	List addedOnes = new ArrayList(attributes.size());
			for(int i=0; i<attributes.size();i++){
				JSPToken token = ((JSPAttribute)attributes.get(i)).getName();
				String tokenName = token.getAsString();
				// An excluded name is neither reported nor added, so any number of repeats of it
				// pass.
				if(duplicatesOfAttributes != null && duplicatesOfAttributes.contains(tokenName))continue;
				if(addedOnes.contains(tokenName))
					addProblem(129, token, new String[]{tokenName}, null);
				else addedOnes.add(tokenName);
			}
	}

	    /**
	     * Validates an include directive: unknown names get 102, values that look like expressions
	     * get warning 104, and a missing file attribute gets 107.
	     */
	    private void validateIncludeDirective(JSPDirective jspDirective) {
	        List list/*JSPAttribute*/ = jspDirective.getAttributes();
	        String name;
	        String valueString;
	        // Set by any file attribute, so only the absence of all file attributes is reported;
	        // repeats are left to the duplicate check at the end.
	        boolean isMandatoryFileExist = false;
	        for (int i = 0; i < list.size(); i++) {
	            JSPAttribute adapter = (JSPAttribute) list.get(i);
	            JSPToken nameToken = adapter.getName();
	            JSPASTNode value = adapter.getValue();
	            name = nameToken.getAsString();
	            valueString = value.getAsString();
	            // An invalid name is skipped by continue, so it cannot count as the file
	            // attribute.
	            if (!JSPAttributeInfoValidatorUtil.isValidIncludeDirectiveAttribute(name)) {
	                addProblem(102, nameToken, new String[]{"include"}, new Object[] { "Only valid include directive attribute is 'file'."});
	                continue;
	            }
	            if(JSPAttributeInfoValidatorUtil.isAttributeValuePossibleJSPExpression(valueString))                
	                addProblem(104, JSPSemanticProblem.WARNING, value, null, null);
	            //No Checks for 'file' attribute for now.
	            if(name.equals("file"))
	                isMandatoryFileExist = true;
	        }
	        // Reported on the directive name, since there is no attribute to point at.
	        if (!isMandatoryFileExist) {
	            addProblem(107, jspDirective.getDirectiveName(), new String[]{"file"}, new Object[]{"'file' is a mandatory attribute for include Directive."});
	        }
	        // Unlike page directives, which are tracked across the page, include and taglib
	        // repeats are only compared inside the same directive.
	        checkForDuplicateAttributes(list, null);
	    }
	    
	    /**
	     * Validates a taglib directive: names must be uri or prefix, values that look like
	     * expressions get warning 104, and each of uri and prefix is required.
	     */
	    private void validateTagLibDirective(JSPDirective jspDirective) {
	        List list/*JSPAttribute*/ = jspDirective.getAttributes();
	        String name;
	        String valueString;
	        // Each flag is set by any occurrence, and after the loop each missing one adds a
	        // separate 107 on the directive name.
	        boolean isMandatoryUriExist = false;
	        boolean isMandatoryPrefixExist = false;
	        for (int i = 0; i < list.size(); i++) {
	            JSPAttribute adapter = (JSPAttribute) list.get(i);
	            JSPToken nameToken = adapter.getName();
	            JSPASTNode value = adapter.getValue();
	            name = nameToken.getAsString();
	            valueString = value.getAsString();
	            if (!JSPAttributeInfoValidatorUtil.isValidTagLibDirectiveAttribute(name)) {
	                addProblem(102, nameToken, new String[]{"taglib"}, new Object[]{"Only valid page directive attributes are \n'" + getCommaSeperatedString(JSPStandardAttributeInfo.taglibDirectiveValidAttributeList) + "'."});
	                continue;
	            }
	            if(JSPAttributeInfoValidatorUtil.isAttributeValuePossibleJSPExpression(valueString))                
	                addProblem(104, JSPSemanticProblem.WARNING, value, null, null);
	            if(name.equals("uri")){
	                isMandatoryUriExist = true;
	                //TODO Need to check for existance of file in the classPath according to the spec. But now we are not contending JAR files. So no check.    
	            }
	            else if(name.equals("prefix")){
	                isMandatoryPrefixExist = true;
	            }
	            else{
	                //will never come.
	            }
	        }
	        if (!isMandatoryUriExist) {
	            addProblem(107, jspDirective.getDirectiveName(), new String[]{"uri"}, new Object[]{"'uri' is a mandatory attribute for taglib Directive."});
	        }
	        if (!isMandatoryPrefixExist) {
	            addProblem(107, jspDirective.getDirectiveName(), new String[]{"prefix"}, new Object[]{"'prefix' is a mandatory attribute for taglib Directive."});
	        }
            // Repeated uri or prefix attributes in this directive get 129 here.
            checkForDuplicateAttributes(list, null);
	    }

	    /**
	     * Tests the action kinds in a fixed order and calls the first validator that matches; a
	     * standard-prefixed action that matches none gets 134 with the list of STANDARD_ACTIONS.
	     */
	    private void validateJSPStandardAction(JSPAction action) {
	        if(action.isJSPFallbackAction())
	            validateJSPFallbackAction(action); 
	        else if (action.isJSPParamsAction())
	            validateJSPParamsAction(action); 
	        else if(action.isJSPParamAction())
	            validateJSPParamAction(action); 
	        else if(action.isJSPPluginAction())
	            validateJSPPluginAction(action); 
	        else if(action.isJSPUseBeanAction())
	            validateJSPUseBeanAction(action); 
	        else if(action.isJSPSetPropertyAction())
	            validateJSPSetPropertyAction(action); 
	        else if(action.isJSPGetPropertyAction())
	            validateJSPGetPropertyAction(action);
	        else if(action.isJSPIncludeAction())
	            validateJSPIncludeAction(action); 
	        else if(action.isJSPForwardAction())
	            validateJSPForwardAction(action); 
	        else
	            addProblem(134, action.getActionName(),new String[]{action.getActionName().getAsString()}, new Object[]{"Only allowed standard actions are " + getCommaSeperatedString(STANDARD_ACTIONS)}); 
	        return;
	    }

	    /*
	     * jsp:fallback action
	     */
	    private void validateJSPFallbackAction(JSPAction jspAction) {
	        //empty check
	        if(!jspAction.isBodied())
	            addProblem(108, JSPSemanticProblem.WARNING, jspAction, new String[]{"fallback"}, null);
	        // jsp:fallback takes no attributes, so every attribute name gets 109.
	        List attributes = jspAction.getAttributes();
	        for(int i=0;i<attributes.size();i++){
	            addProblem(109, ((JSPAttribute)attributes.get(i)).getName(), new String[]{"fallback"}, new Object[]{"There are no valid attributes for fallback action."});
	        }
	        // The parent is checked to be an action before it is cast below; a fallback directly
	        // under template text or the root gets 110 and returns.
	        if(jspAction.getParent().getNodeType()!= JSPASTNodeConstants.JSP_ACTION){
	            addProblem(110, jspAction, new String[]{"fallback"}, new Object[]{ "The jsp:fallback action is part of the jsp:plugin action and can only occur as a\ndirect child of a <jsp:plugin> element. Using the jsp:fallback element in any other\ncontext shall result in a translation-time error." });
	            return;
	        }
	       	// The parent is an action but must be jsp:plugin; any other parent action gets the
	       	// same 110.
	       	if(!((JSPAction)jspAction.getParent()).isJSPPluginAction())
	       		addProblem(110, jspAction, new String[]{"fallback"}, new Object[]{ "The jsp:fallback action is part of the jsp:plugin action and can only occur as a\ndirect child of a <jsp:plugin> element. Using the jsp:fallback element in any other\ncontext shall result in a translation-time error." });
	        return;
	    }
	    /*
	     * jsp:params action
	     */
	    private void validateJSPParamsAction(JSPAction jspAction) {
	        //empty check
	       	if(!jspAction.isBodied())
	       	    addProblem(108, JSPSemanticProblem.WARNING, jspAction, new String[]{"params"}, null);
	       	else if(jspAction.isEmptyBodied())
	       	    addProblem(128, JSPSemanticProblem.SEVERE, jspAction, new String[]{"params"}, new Object[]{"<jsp:params /> action should have atleast one <jsp:param /> action child."});
	        else{ 
	            //if body not empty
	        	List nodes = jspAction.getNodesOfType(JSPASTNodeConstants.JSP_ACTION);
	        	// Set when any nested action is a jsp:param, so one param is enough even beside
	        	// invalid children.
	        	boolean hasParamChild = false;
	        	for(int i=0;i<nodes.size();i++){
	                JSPAction action = (JSPAction)nodes.get(i);
	                // Every nested action that is not jsp:param gets its own severe 113.
	                if(!action.isJSPParamAction())
	                    addProblem(113, JSPSemanticProblem.SEVERE, action, new String[]{"params"}, new Object[]{"<jsp:params /> action can have only <jsp:param /> action children."});
	                else hasParamChild = true;
	        	}
	        	// hasParamChild is set by any param child, so a body holding only other actions still
	        	// gets 128 besides the 113 problems.
	        	if(!hasParamChild)
	        	    addProblem(128, JSPSemanticProblem.SEVERE, jspAction, new String[]{"params"}, new Object[]{"<jsp:params /> action should have atleast one <jsp:param /> action child."});
	        }
	        // Unlike the other validators, this one tolerates a null attribute list.
	        List attributes = jspAction.getAttributes();
	        // jsp:params takes no attributes, so each attribute name gets 109.
	        if(attributes!=null){
	            for(int i=0;i<attributes.size();i++){
	                addProblem(109, ((JSPAttribute)attributes.get(i)).getName(), new String[]{"params"}, new Object[]{"No attributes defined for <jsp:params> element."});
	            }
	        }
	        // Same placement rule as fallback: the parent must be an action before it is cast, and
	        // that action must be jsp:plugin.
	        if(jspAction.getParent().getNodeType()!= JSPASTNodeConstants.JSP_ACTION){
	            addProblem(110, jspAction, new String[]{"params"}, new Object[]{"The jsp:params action is part of the jsp:plugin action and can only occur as a\ndirect child of a <jsp:plugin> element. Using the jsp:params element in any other\ncontext shall result in a translation-time error."});
	            return;
	        }
	        if(!((JSPAction)jspAction.getParent()).isJSPPluginAction())
	            addProblem(110, jspAction, new String[]{"params"}, new Object[]{"The jsp:params action is part of the jsp:plugin action and can only occur as a\ndirect child of a <jsp:plugin> element. Using the jsp:params element in any other\ncontext shall result in a translation-time error."});
	        return;
	    }
	    /*
	     * jsp:param action
	     */
	    private void validateJSPParamAction(JSPAction jspAction) {
	        JSPToken name;
	        JSPASTNode value;
	        boolean nameFlag = false, valueFlag = false;
	        List attributes = jspAction.getAttributes();
	        // Checks each attribute name against the param list and records name and value; an
	        // invalid name gets 109 and is skipped.
	        for(int i=0;i<attributes.size();i++){
				JSPAttribute adapterNode = (JSPAttribute)attributes.get(i);
				name = adapterNode.getName();
				value = adapterNode.getValue();
				String localName = adapterNode.getName().getAsString();
				if(!JSPAttributeInfoValidatorUtil.isValidParamActionAttribute(localName)){
				    addProblem(109, name, new String[]{"param"}, new Object[]{"The only allowed attributes for jsp:param action are " + getCommaSeperatedString(JSPStandardAttributeInfo.paramActionValidAttributeList)});
				    continue;
				}
				else if(localName.equals("name")){
				    nameFlag = true;
				    // An expression in name adds 111, reported on the attribute name token rather
				    // than on the value; an expression in value is accepted.
				    if(value instanceof JSPExpression)
				        addProblem(111, name, new String[]{localName}, null);
				    //if taken attribute value it will be an execution time error.
				}
				else if (localName.equals("value")) { 
				    valueFlag = true;
				}
	        }
        	// Each missing mandatory attribute adds its own 107 on the action name.
        	if(!nameFlag) addProblem(107, jspAction.getActionName(), new String[]{"name"}, new Object[]{"'name' is a mandatory attribute for <jsp:param> Action."});
        	if(!valueFlag)addProblem(107, jspAction.getActionName(), new String[]{"value"}, new Object[]{"'value' is a mandatory attribute for <jsp:param> Action."});
        	// A param outside any action gets 110 and returns before the parent is cast.
        	if(jspAction.getParent().getNodeType() != JSPASTNodeConstants.JSP_ACTION){
        	    addProblem(110, jspAction, new String[]{"param"}, new Object[]{"The <jsp:param> action can be used only in the <jsp:include>, \n<jsp:forward> and <jsp:params> elements and any other usage will \nresult in a fatal translation error." });
        	    return;
        	}
        	JSPAction parentAction = (JSPAction) jspAction.getParent();
        	// The parent action must be params, include or forward; for example a param directly
        	// under jsp:plugin gets 110.
        	if(!(parentAction.isJSPParamsAction() || parentAction.isJSPIncludeAction() || parentAction.isJSPForwardAction())){
		       	    addProblem(110, jspAction, new String[]{"param"}, new Object[]{"The <jsp:param> action can be used only in the <jsp:include>, \n<jsp:forward> and <jsp:params> elements and any other usage will \nresult in a fatal translation error." });
        	}
	        return;
	    }
	    /*
	     * jsp:plugin action
	     */
	    private void validateJSPPluginAction(JSPAction jspAction) {
	        // The type and code flags track mandatory attributes; fallback and params flags track
	        // the first child of each kind.
	        boolean isMandatoryTypeExist = false, isMandatoryCodeExist = false;
	        boolean fallbackFlag = false, paramsFlag = false;
	        //All the children mandatory validations
	        List childNodes = jspAction.getNodesOfType(JSPASTNodeConstants.JSP_ACTION);
	        // Walks the nested actions: a second fallback or params gets 112, and any other action
	        // gets 113.
	        for(int i=0;i<childNodes.size();i++){
	            JSPAction temp = (JSPAction)childNodes.get(i);
	            if(temp.isJSPFallbackAction()){
	                if(fallbackFlag)addProblem(112, temp, new String[]{"fallback"}, null);
	                else fallbackFlag = true;
	            }
	            else if(temp.isJSPParamsAction()){
	                if(paramsFlag)addProblem(112, temp, new String[]{"params"}, null);
	                else paramsFlag = true;
	            }
	            else addProblem(113, temp, new String[]{"plugin"}, new Object[]{"Only standard actions allowed to be nested under <jsp:plugin> action are, <jsp:params> and <jsp:fallback>."});
	        }
	        //Attribute Validation
	        List attributes = jspAction.getAttributes();
	        // Each attribute name must be in the plugin list; valid ones get value checks by name,
	        // and an invalid one gets 109 and is skipped.
	        for(int i=0;i<attributes.size();i++){
	            JSPAttribute adapterNode = (JSPAttribute)attributes.get(i);
	            JSPToken name = adapterNode.getName();
	            String localName = name.getAsString();
	            JSPASTNode value = adapterNode.getValue();
	            if(!JSPAttributeInfoValidatorUtil.isValidPluginActionAttribute(localName)){
	                addProblem(109, name, new String[]{"plugin"}, new Object[]{"Standard attributes allowed for <jsp:plugin> action are \n" + getCommaSeperatedString(JSPStandardAttributeInfo.pluginActionValidAttributeList)});
	                continue;
	            }
	            // type must be a literal and must be one of the allowed type values; an expression
	            // gets 111 and skips the value check.
	            if(localName.equals("type")){
	                isMandatoryTypeExist = true;
	                if(value instanceof JSPExpression){
	                    addProblem(111, value, new String[]{"type"}, null);
	                } else if(!JSPAttributeInfoValidatorUtil.isValidPluginActionTypeAttributeValue(value.getAsString())){
	                    addProblem(103, value, new String[]{"type"}, new Object[]{"The only allowed values for <jsp:plugin> action 'type' attribute are " + getCommaSeperatedString(JSPStandardAttributeInfo.pluginActionTypeAttValues)});
	                }
	            }
	            else if(localName.equals("code")){
	                // code may not be an expression, but its literal value is not checked.
	                isMandatoryCodeExist = true;
	                if(value instanceof JSPExpression){
	                    addProblem(111, value, new String[]{"code"}, null);
	                }
	            }
	            else if(localName.equals("codebase")){
	                if(value instanceof JSPExpression){
	                    addProblem(111, value, new String[]{"codebase"}, null);
	                }
	            }
	            else if(localName.equals("align")){
	                if(value instanceof JSPExpression){
	                    addProblem(111, value, new String[]{"align"}, null);
	                } else if(!JSPAttributeInfoValidatorUtil.isValidPluginActionAlignAttributeValue(value.getAsString())){
	                    addProblem(103, value, new String[]{"align"}, new Object[]{"The only allowed values for <jsp:plugin> action 'align' attribute are " + getCommaSeperatedString(JSPStandardAttributeInfo.pluginActionAlignAttValues)});
	                }
	            }
	            else if(localName.equals("archive")){
	                if(value instanceof JSPExpression){
	                    addProblem(111, value, new String[]{"archive"}, null);
	                }
	            }
	            else if(localName.equals("height")){
	                // height and width get no expression test; their text, whatever the node, must
	                // pass the integer validator or gets 103.
	                if(value!= null && !JSPAttributeInfoValidatorUtil.isValidPluginActionHeightAttributeValue(value.getAsString())){
	                    addProblem(103, value, new String[]{"height"}, new Object[]{"Attribute value must an integer representing 'height' in  pixels."});
	                }
	            }
	            else if(localName.equals("width")){
	                if(value!= null && !JSPAttributeInfoValidatorUtil.isValidPluginActionWidthAttributeValue(value.getAsString())){
	                    addProblem(103, value, new String[]{"width"}, new Object[]{"Attribute value must an integer representing 'width' in  pixels."});
	                }
	            }
	            else if(localName.equals("hspace")){
	                if(value instanceof JSPExpression){
	                    addProblem(111, value, new String[]{"hspace"}, null);
	                }
	            }
	            else if(localName.equals("vspace")){
	                if(value instanceof JSPExpression){
	                    addProblem(111, value, new String[]{"vspace"}, null);
	                }

	            }
	            else if(localName.equals("jreversion")){
	                if(value instanceof JSPExpression){
	                    addProblem(111, value, new String[]{"jreversion"}, null);
	                }
	            }
	            else if(localName.equals("nspluginurl")){
	                if(value instanceof JSPExpression){
	                    // For the two plugin URL attributes, 111 is reported on the node two
	                    // siblings after the name token rather than on the value.
	                    addProblem(111, name.getNextSibling().getNextSibling(), new String[]{"nspluginurl"}, null);
	                }
	            }
	            else if(localName.equals("iepluginurl")){
	                if(value instanceof JSPExpression){
	                    addProblem(111, name.getNextSibling().getNextSibling(), new String[]{"iepluginurl"}, null);
	                }
	            }
	        }
	        // Each of type and code that is missing adds its own 107 problem; codebase may be left out.
	        if(!isMandatoryTypeExist) addProblem(107, jspAction.getActionName(), new String[]{"type"}, new Object[]{"'type' is a mandatory attribute for <jsp:plugin> action."});
	        // The two missing-attribute problems are added independently, so a plugin with neither
	        // type nor code gets two 107 problems.
	        if(!isMandatoryCodeExist) addProblem(107, jspAction.getActionName(), new String[]{"code"}, new Object[]{"'code' is a mandatory attribute for <jsp:plugin> action."});
            return;
	    }
	    
        /*
	     * jsp:useBean action
	     */
	    private void validateJSPUseBeanAction(JSPAction jspAction) {
	        JSPToken name;
	        String localName;
	        JSPASTNode value;
	        // The id flag tracks the mandatory attribute; the three class, type and beanName flags
	        // decide the combination check after the loop.
	        boolean isMandatoryUserBeanIdExist = false;
	        boolean classFlag = false, typeFlag = false, beanNameFlag = false;
	        List attributes = jspAction.getAttributes();
	        for(int i=0;i<attributes.size();i++){
				JSPAttribute adapterNode = (JSPAttribute)attributes.get(i);
				name = adapterNode.getName();
				localName = adapterNode.getName().getAsString();
				value = adapterNode.getValue();
				// An invalid name gets 109 and continue, so it takes no part in the mandatory or
				// combination checks.
				if(!JSPAttributeInfoValidatorUtil.isValidUseBeanActionAttribute(localName)){
				    addProblem(109, name, new String[]{"useBean"}, new Object[]{"The allowed attributes for <jsp:useBean> action are " + getCommaSeperatedString(JSPStandardAttributeInfo.useBeanActionValidAttributeList)});
				    continue;
				}
				else if(localName.equals("id")){
				    // A literal id for which isValidIDAtLocation returns true at this offset gets
				    // 120, the opposite test to setProperty and getProperty, which report 124 when
				    // it returns false.
				    isMandatoryUserBeanIdExist = true;
				    // A JSP_EXPRESSION value is reported with 111 and is not looked up in the
				    // symbol table.
				    if(value.getNodeType()==JSPASTNodeConstants.JSP_EXPRESSION)
				        addProblem(111, value, new String[]{"id"}, null);
				    else
				        if(symbolTable.isValidIDAtLocation(value.getAsString(), value.getStartOffset()))
				            addProblem(120, value, null, new Object[]{"The id is already defined by another <jsp:useBean> action. Please check a prior <jsp:useBean> action in the same file or an included file."});
				}
				else if(localName.equals("scope")){
				    // scope must be a literal; an expression gets 111 and skips the value check.
				    if(value instanceof JSPExpression){
				        addProblem(111, value, new String[]{"scope"}, null);
				        //if taken attribute value it will be an execution time error.
				    } else if(!JSPAttributeInfoValidatorUtil.isValidUseBeanActionScopeAttributeValue(value.getAsString())){
				        addProblem(103, value, new String[]{"scope"}, new Object[]{"Only possible values for <jsp:useBean> action's scope attribute are " + getCommaSeperatedString(JSPStandardAttributeInfo.useBeanActionScopeAttValues)});
				    }
				    // Compares the text even when the value is an expression, and relies on the
				    // session flag already being set by a page directive visited earlier.
				    if(value.getAsString().equals("session") && pageDirectiveSessionInvalidation)
				        addProblem(114, value, null, new Object[]{ "The 'session' implicit variable will not be available. Any usage of the error will result in a fatal translation error."}); 
				    
				}
				else if(localName.equals("class")){
				    // class, beanName and type only set their flags when the value is an
				    // expression; a literal must load through the type loader or gets 106.
				    classFlag = true;
				    if(!(value instanceof JSPExpression)){
				        if(!isClassInClassOrSourcePath(value.getAsString())){
				            addProblem(106, value, null, new Object[]{"Check classpath or try importing the class using <%@ page import %>."});
				        }
				    }
				}
			    else if(localName.equals("beanName")){
			        beanNameFlag = true;
			        if(!(value instanceof JSPExpression)){
				        if(!isClassInClassOrSourcePath(value.getAsString())){
				            addProblem(106, value, null, new Object[]{"Check classpath or try importing the class using <%@ page import %>."});
				        }
			        }
				}
				else if(localName.equals("type")){
				    typeFlag = true;
				    if(!(value instanceof JSPExpression)){
				        if(!isClassInClassOrSourcePath(value.getAsString())){
				            addProblem(106, value, null, new Object[]{"Check classpath or try importing the class using <%@ page import %>."});
				        }
				    }
				}
				else{
				    //it is not possible to come here.
				}
	        }
	        // Reported on the action name when no id attribute was seen.
	        if(!isMandatoryUserBeanIdExist) addProblem(107, jspAction.getActionName(), new String[]{"id"}, new Object[]{"'id' is a mandatory attribute for <jsp:useBean> action."});
			// The else-if chain adds at most one 125. For example type alone, class with type, or
			// beanName with type passes; none of the three, class with beanName, or beanName
			// without type fails.
			if((!classFlag) && (!beanNameFlag) && (!typeFlag)){ //If all absent
			    addProblem(125, jspAction.getActionName(), null, new Object[] { "All of class, type and beanName attributes are missing in the <jsp:useBean Directive>."});
			}
			else if((classFlag) && (beanNameFlag)){ //If both present
			    addProblem(125, jspAction.getActionName(), null, new Object[] { "<jsp:useBean> has both class and beanName attributes."});
			}
			else if((beanNameFlag) && (!typeFlag)){ //If beanName without type
			    addProblem(125, jspAction.getActionName(), null, new Object[] { "<jsp:useBean> has beanName attribute but no type is specified."});
			}
	        return;
	    }
	    /*
	     * jsp:setProperty action
	     */
	    private void validateJSPSetPropertyAction(JSPAction jspAction) {
	        JSPToken name;
	        String localName;
	        JSPASTNode value;
	        // The two mandatory flags track name and property; paramFlag, valueFlag and starFlag
	        // drive the param/value rule after the loop.
	        boolean isMandatorySetPropertyNameExist = false, isMandatorySetPropertyPropertyExist = false;
	        boolean paramFlag = false, valueFlag = false, starFlag = false; 
	        List attributes = jspAction.getAttributes();
	        // Body problems here use severity WARNING, unlike getProperty which goes through the
	        // overload that passes SEVERE.
	        if(jspAction.isBodied()|| jspAction.getNodesOfType(JSPASTNodeConstants.JSP_ACTION).size()>0)
	            addProblem(123, JSPSemanticProblem.WARNING, jspAction, new String[]{"setProperty"}, null);
	        // Attributes are handled in source order, which matters for the star rule below.
	        for(int i=0;i<attributes.size();i++){
				JSPAttribute adapterNode = (JSPAttribute)attributes.get(i);
				name = adapterNode.getName();
				localName = adapterNode.getName().getAsString();
				value = adapterNode.getValue();
				if(!JSPAttributeInfoValidatorUtil.isValidSetPropertyActionAttribute(localName)){
				    addProblem(109, name, new String[]{"setProperty"}, new Object[]{"Only allowed attributes for <jsp:setProperty> action are " + getCommaSeperatedString(JSPStandardAttributeInfo.setPropertyActionValidAttributeList)});
				    continue;
				}
				else if(localName.equals("name")){
				    // The bean name must be an id registered in the symbol table at the value's
				    // offset, or it gets 124; an expression gets 111 instead.
				    isMandatorySetPropertyNameExist = true;
				    if(value instanceof JSPExpression){
				        addProblem(111, value, new String[]{"name"}, null);
				    } else {
				        String valueString = value.getAsString();
				        if (!symbolTable.isValidIDAtLocation(valueString, value.getStartOffset())) {
				            addProblem(124, value, null, new Object[]{"This 'id' is not previously registered by a <jsp:useBean> action."});
				        }
				    }
				}
				else if(localName.equals("property")){
				    isMandatorySetPropertyPropertyExist = true;
				    if(value instanceof JSPExpression){
				        addProblem(111, value, new String[]{"property"}, null);
				        //if taken attribute value it will be an execution time error.
				    } else if(value.getAsString().equals("*")){
				        // property="*" turns on the star rule for the attributes that come after
				        // it and turns off the param/value check.
				        starFlag = true;
				    }
				}
				else if(localName.equals("param")){
				    // param after property="*" gets 126. If param comes before property="*" it is
				    // counted instead, and the check below is then skipped because starFlag is
				    // set.
				    if(starFlag)addProblem(126, value, null, null);
				    else {
				        paramFlag = true;
				        if (value instanceof JSPExpression) {
				            addProblem(111, value, new String[]{"param"}, null);
				            // if taken attribute value it will be an execution time error.
				        }
				    }
				}
				else if(localName.equals("value")){
				    // value after property="*" gets 126; value is not tested for expressions,
				    // since a runtime value is allowed.
				    if(starFlag)addProblem(126, value, null, null);
				    else valueFlag = true;
				}
				else{
				    //all possible cases covered in first check
				}
	        }
	        // Each missing mandatory attribute adds its own 107 on the action name.
	        if(!isMandatorySetPropertyNameExist) addProblem(107, jspAction.getActionName(), new String[]{"name"}, new Object[]{"'name' is a mandatory attribute for <jsp:setProperty> action."});
			if(!isMandatorySetPropertyPropertyExist) addProblem(107, jspAction.getActionName(), new String[]{"property"}, new Object[]{"'property' is a mandatory attribute for <jsp:setProperty> action."});
        	// Without a star exactly one of param and value is required: neither gives one 127,
        	// both give another, and either one alone passes.
        	if(!starFlag){
        	    if((!paramFlag) && (!valueFlag)){
        	        addProblem(127, jspAction.getActionName(), null, new Object[] { "Both param and value attributes are missing."});
        	    }
        	    else if((paramFlag) && (valueFlag)) {
        	        addProblem(127, jspAction.getActionName(), null, new Object[] { "Both param and value attributes exist."});
        	    }
        	}
            return;
	    }
	    /*
	     * jsp:getProperty action
	     */
	    private void validateJSPGetPropertyAction(JSPAction jspAction) {
	        JSPToken name;
	        String localName;
	        JSPASTNode value;
	        boolean isMandatoryGetPropertyNameExist = false, isMandatoryGetPropertyPropertyExist = false;
	        List attributes = jspAction.getAttributes();
	        // A body or nested action is reported through the overload without severity, so here
	        // it is SEVERE.
	        if(jspAction.isBodied() || jspAction.getNodesOfType(JSPASTNodeConstants.JSP_ACTION).size()>0)
	            addProblem(123, jspAction, new String[]{"getProperty"}, null);
	        
	        for(int i=0;i<attributes.size();i++){
				JSPAttribute adapterNode = (JSPAttribute)attributes.get(i);
				name = adapterNode.getName();
				localName = adapterNode.getName().getAsString();
				value = adapterNode.getValue();
				if(!JSPAttributeInfoValidatorUtil.isValidGetPropertyActionAttribute(localName)){
				    addProblem(109, name, new String[]{"getProperty"}, new Object[]{"The only valid attributes for <jsp:getProperty> action are" + getCommaSeperatedString(JSPStandardAttributeInfo.getPropertyActionValidAttributeList)});
				    continue;
				}
				else if(localName.equals("name")){
	                // Same id rule as setProperty: a literal bean name not registered at this
	                // offset gets 124.
	                isMandatoryGetPropertyNameExist = true;
				    if(value instanceof JSPExpression){
				        addProblem(111, value, new String[]{"name"}, null);
				        //if taken attribute value it will be an execution time error.
				    } else {
				        String valueString = value.getAsString();
				        if (!symbolTable.isValidIDAtLocation(valueString, value.getStartOffset())) {
				            addProblem(124, value, null, new Object[]{"This 'id' is not previously registered by a <jsp:useBean> action."});
				        }
				    }
				}
				else if(localName.equals("property")){
				    isMandatoryGetPropertyPropertyExist = true;
				    if(value instanceof JSPExpression){
				        addProblem(111, value, new String[]{"property"}, null);
				        //if taken attribute value it will be an execution time error.
				    }
				}
	        }
	        // Missing name and property are reported separately on the action name.
	        if(!isMandatoryGetPropertyNameExist) addProblem(107, jspAction.getActionName(), new String[]{"name"}, new Object[]{"'name' is a mandatory attribute for <jsp:getProperty> action."});
			if(!isMandatoryGetPropertyPropertyExist) addProblem(107, jspAction.getActionName(), new String[]{"property"}, new Object[]{"'property' is a mandatory attribute for <jsp:getProperty> action."});
        	return;
	    }
	    /*
	     * jsp:include action
	     */
	    private void validateJSPIncludeAction(JSPAction jspAction) {
	        JSPToken name;
	        String localName;
	        JSPASTNode value;
	        boolean isMandatoryIncludePageExist = false;
	        List attributes = jspAction.getAttributes();
	        for(int i=0;i<attributes.size();i++){
	            JSPAttribute adapterNode = (JSPAttribute)attributes.get(i);
	            name = adapterNode.getName();
	            localName = adapterNode.getName().getAsString();
	            value = adapterNode.getValue();
	            // Only the include-action attribute names pass; others get 109 and are skipped.
	            if(!JSPAttributeInfoValidatorUtil.isValidIncludeActionAttribute(localName)){
	               addProblem(109, name, new String[]{"include"}, new Object[]{"Only allowed attributes for <jsp:include> action are" + getCommaSeperatedString(JSPStandardAttributeInfo.includeActionValidAttributeList)});
	               continue;
	            }
	            else if(localName.equals("page")){
	                // Any page attribute satisfies the mandatory check; only a literal value is
	                // resolved, with 115 as the problem id.
	                isMandatoryIncludePageExist = true;
	                if (!(value instanceof JSPExpression)) {
	                    checkRelativeURI(value, 115);
	                }
	            }
	            else if(localName.equals("flush")){
	                // flush must be a literal; an expression gets 111, and a literal outside the
	                // boolean values gets 103.
	                if(value instanceof JSPExpression){
	                    addProblem(111, value, new String[]{"flush"}, null);
	                    //if taken attribute value it will be an execution time error.
	                } else if(!JSPAttributeInfoValidatorUtil.isValidIncludeActionFlushAttributeValue(value.getAsString())){
	                    addProblem(103, value, new String[]{"flush"}, new Object[]{"Only allowed values for <jsp:include> action's 'flush' attribute are " + getCommaSeperatedString(JSPStandardAttributeInfo.booleanAttributeValues)});
	                }
	            }
	        }
	        // Reported on the action name when no page attribute exists.
	        if(!isMandatoryIncludePageExist)
			    addProblem(107, jspAction.getActionName(), new String[]{"page"}, new Object[]{"'page' is a mandatory attribute for <jsp:include> action."});
	        return;
	    }

	    /*
	     * jsp:forward action
	     */
	    private void validateJSPForwardAction(JSPAction jspAction) {
	        JSPToken name;
	        String localName;
	        JSPASTNode value;
	        boolean isMandatoryForwardPageExist = false;
	        List attributes = jspAction.getAttributes();
	        for(int i=0;i<attributes.size();i++){
	            JSPAttribute adapterNode = (JSPAttribute)attributes.get(i);
	            name = adapterNode.getName();
	            localName = adapterNode.getName().getAsString();
	            value = adapterNode.getValue();
	            // Only page is accepted; every other attribute name gets 109.
	            if(!JSPAttributeInfoValidatorUtil.isValidForwardActionAttribute(localName)){
	               addProblem(109, name, new String[]{"forward"}, new Object[]{"Only allowed attribute for <jsp:forward> action is 'page'."});
	               continue;
	            }
	            else if(localName.equals("page")){
	                isMandatoryForwardPageExist = true;
	                if (!(value instanceof JSPExpression)) {
	                    // Same path check as jsp:include but reported with 132.
	                    checkRelativeURI(value, 132);
	                }
	            }
	        }
	        if(!isMandatoryForwardPageExist)
			    addProblem(107, jspAction.getActionName(), new String[]{"page"}, new Object[]{"'page' is a mandatory attribute for <jsp:forward> attribute."});
        	return;
	    }
	    
	    /**
	     * Resolves a literal page value through the web.xml servlet mappings and reports errorCode
	     * if the mapped result is not a valid root-relative path in the project.
	     */
	    private void checkRelativeURI(JSPASTNode value, int errorCode) {
			// A Java expression node has no literal path to check, so it returns without a
			// problem.
			if(value instanceof Expression) return;
			String valueString = value.getAsString();
			// An empty value is skipped.
			if(valueString.length()==0)return;
			WebProject webProject = (WebProject) typeLoader.getProject();
			// errorCode is reused as the result: -1 means the mapped path is valid and nothing is
			// added.
			errorCode = webProject.isValidRootRelativePath(webProject.getWebXMLInfo().getServletMappedURI(valueString))	? -1 : errorCode;
			// The original, unmapped text is passed as the message argument.
			if(errorCode!=-1) addProblem(errorCode, value, new String[]{valueString}, null);
		}

	    /**
	     * Overload for callers that choose the severity, such as WARNING or SUGGESTION; the
	     * problem goes into the same set as the SEVERE ones.
	     */
	    private void addProblem(int problemID, int severity, ASTNode hotspot, String[] messageArguments, Object[] args) {
	        problems.add(new JSPSemanticProblem(problemID, severity, hotspot, messageArguments, args));
	    }
	    
	    private void addProblem(int problemID, ASTNode hotspot, String[] messageArguments, Object[] args) {
	        // Problems added through this overload carry severity SEVERE.
	        problems.add(new JSPSemanticProblem(problemID, JSPSemanticProblem.SEVERE, hotspot, messageArguments, args));
	    }
	        
	    /**
	     * Joins with ", " between items and none after the last; {"a", "b", "c"} gives "a, b, c",
	     * one item gives that item, and an empty array gives "".
	     */
	    private String getCommaSeperatedString(String[] strings) {
	        String string = "";
	        // Repeated string concatenation, fine for the short attribute lists passed here.
	        for (int i = 0; i < strings.length; i++) {
	            if(i<strings.length-1)string = string + strings[i] + ", ";
	            else string = string + strings[i];
	        }
	        return string;
	    }
        /**
         * @param className
         * @return true if the specified className resolves to a class in the given classpath, false otherwise.
         */
        private boolean isClassInClassOrSourcePath(String className) {
            JavaType srcType = null;
            try {
                // A loader exception and a null result both count as not found.
                srcType = typeLoader.getJavaType(className);
            } catch (JavaTypeLoaderException e) {
                return false;
            }
            if (srcType == null) return false;
            return true;
        }
	    
	    /**
	     * @param srcTypeString
	     * @return true if the named class is assignable to javax.servlet.jsp.HttpJspPage.
	     */
	    private boolean isValidHTTPJSPPageSubClass(String srcTypeString) {
        	// Tested first so an unknown class returns false before the second lookup; the class
        	// is therefore loaded twice.
        	if(!isClassInClassOrSourcePath(srcTypeString))return false;
        	JavaType srcType = null, targetType = null;
	        try {
	            srcType = typeLoader.getJavaType(srcTypeString);
	            // If HttpJspPage itself cannot be loaded, the result is false and the extends
	            // value gets 105.
	            targetType = typeLoader.getJavaType("javax.servlet.jsp.HttpJspPage");
	        } catch (JavaTypeLoaderException e) {
	            return false;
	        }
	        boolean isValid = false;
	        try {
	            // A failure during the assignability test prints a stack trace and leaves the
	            // result false.
	            isValid = srcType.isAssignableTo(targetType);
	        } catch (JavaTypeLoaderException e) {
	            e.printStackTrace();
	        }
	        return isValid;
	    }
    }
	/**
	 * Returns the analyzer's own set after merging into it, so the caller receives the live set
	 * rather than a copy, and repeated calls add into the same set.
	 */
	public HashSet getProblems(){
	    // The superclass's Java problems are added to the JSP ones, and set equality keeps equal
	    // entries once.
	    Set semanticProblems = super.getAnalysis();
	    problems.addAll(semanticProblems);
	    // The symbol table is null when the top-level node was never visited, and then only the
	    // other problems are returned.
	    if(symbolTable!=null)
	    	problems.addAll(symbolTable.getProblems());
	    return problems;
	}
}
