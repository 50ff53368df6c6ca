/*
 * Reads a JSP source as HTML and pulls out attribute values of selected tags, stepping over
 * embedded JSP code. The constructor loads the source characters into the inherited reader and
 * registers one handler per tag prefix. It then walks the JSP AST to collect template-text token
 * ranges in document order. parse runs the inherited reader over the input, and the public
 * parseHTMLTagAttributes reads name=value pairs. While scanning a quoted value, it uses the
 * template-text ranges to jump over characters that belong to JSP code instead of reading them as
 * part of the value.
 */
package com.melnotec.util.jsp.parser.html.impl;

import com.melnotec.util.java.parser.Source;
import com.melnotec.util.java.parser.ast.AST;
import com.melnotec.util.java.parser.util.Range;
import com.melnotec.util.jsp.parser.BaseJSPReader;
import com.melnotec.util.jsp.parser.Cursor;
import com.melnotec.util.jsp.parser.JSPTagConstants;
import com.melnotec.util.jsp.parser.JspParseException;
import com.melnotec.util.jsp.parser.Region;
import com.melnotec.util.jsp.parser.ast.JSPASTNodeConstants;
import com.melnotec.util.jsp.parser.ast.JSPASTVisitorAdapter;
import com.melnotec.util.jsp.parser.ast.JSPToken;
import com.melnotec.util.jsp.parser.html.HTMLElementRange;
import com.melnotec.util.jsp.parser.html.HTMLForestBuilder;
import com.melnotec.util.jsp.parser.html.HTMLParser;
import com.melnotec.util.jsp.parser.html.HTMLTagConstants;
import com.melnotec.util.jsp.parser.html.handler.AnchorElementHandler;
import com.melnotec.util.jsp.parser.html.handler.CommentHandler;
import com.melnotec.util.jsp.parser.html.handler.FormActionHandler;
import com.melnotec.util.jsp.parser.html.handler.FrameHandler;
import com.melnotec.util.jsp.parser.html.handler.MetaElementHandler;
import com.melnotec.util.jsp.parser.html.handler.TemplateTextHandler;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Parser for HTML dialects of JSP files
 *
 * @see		HTMLElementRange
 *
 */
public class JSPHTMLParser extends BaseJSPReader implements HTMLParser, HTMLTagConstants, JSPTagConstants  {

    /**
     * Holds the ast tree
     *
     * @see com.melnotec.util.java.parser.ast
     */
    private AST ast;
    /**
     * Source ranges of JSP template-text tokens, in the order the AST visit meets them. Ranges
     * that lie before the scan position are removed from the front while a quoted value is
     * scanned.
     */
    private List templateTextNodeList;
    /**
     * The template-text range the scan is in. It is reset to the first entry of
     * templateTextNodeList after each clean-up.
     */
    private Range currentNodeRange;
    /**
     * Created empty here and handed out by getElementRanges; nothing in this class adds to it.
     */
    private List elementRanges;
    
    /** Constructor for JSPHTMLParser
     * 
     * @param ast
     */
    public JSPHTMLParser(AST ast) {
        this.ast = ast;        
        elementRanges = new ArrayList();
        forestBuilder = new HTMLForestBuilder(); 
        this.templateTextNodeList = new ArrayList();
        // A failure to load the source is only printed, and construction goes on.
        try {
            this.insertStream(ast.getSource().getContent().getChars(),
			        ast.getSource().getName());
        }
        catch(JspParseException e) {
            e.printStackTrace();
        }
        
        // Handlers are registered before the AST visit fills templateTextNodeList.
        this.init();
        this.ast.getRoot().deepVisit(new JSPVisitor());
        
        // When the source has no template text, currentNodeRange stays null.
        if (this.templateTextNodeList.size() == 0) {
            return;
        }
        this.currentNodeRange = (Range) this.templateTextNodeList.get(0);
    }
                    
    /**
     * Sets the template-text handler and registers one handler per tag prefix, so an opening such
     * as "<a" or "<!--" selects its handler.
     */
    protected void init() {
        templateTextHandler = new TemplateTextHandler();              
        addTagHandler("<!--", new CommentHandler());
        addTagHandler("<a", new AnchorElementHandler());
        addTagHandler("<meta", new MetaElementHandler());
        addTagHandler("<form", new FormActionHandler());
        addTagHandler("<frame", new FrameHandler());
    }
    
   /**
    * Delegates to the inherited matchesIgnoreCase.
    */
   public boolean matches(String s) {
       return matchesIgnoreCase(s);
   }
   
   /**
    * Collects the source range of each template-text token into the enclosing parser's list,
    * skipping all other token types.
    */
   private class JSPVisitor extends JSPASTVisitorAdapter {
       
       public boolean visit(JSPToken token) {
           // collect the ranges of template text tokens
           if(token.getTokenType() == JSPASTNodeConstants.JSP_TEMPLATETEXT) {
               JSPHTMLParser.this.templateTextNodeList.add(token.getSourceRange());    
           }
           return true;    
       }    
   }
   
   /**
     * Returns the source. 
     * @return source of the JSP
     */
    public Source getSource() {
        return this.ast.getSource();
    }
    
    /** Gets the HTML ranges
     * 
     * @return ranges of HTML Elements
     */
    public List getElementRanges() {
        return elementRanges;    
    }
    
    /**
     * Calls parseTill with null; a JspParseException is printed, not rethrown.
     */
    public void parse() {
        try {
            parseTill(null);
        } catch (JspParseException ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Reads attribute pairs until the next '>' or end of input (-1); the '>' itself is left
     * unread. The map holds only names found in names (compared ignoring case), keyed by the name
     * as written and mapped to the value's Region. A repeated attribute overwrites the earlier
     * entry.
     */
    public Hashtable parseHTMLTagAttributes(Cursor startOffset, String[] names) 
	throws JspParseException {
        Hashtable attrValues = new Hashtable();
        for(;;) {
            skipSpaces();
	    int ch = peekChar();

	    if (ch == '>' || 
                ch == -1) {
                return attrValues;
            }
	    parseHTMLTagAttribValuePair(attrValues, names);
        }
    }
    
    /**
     * Reads one name, then either '=' and a value, or a quote that follows the name with no '='.
     * Values are captured only for names of interest; others are still consumed so the scan can go
     * on. A name followed by neither consumes only the name.
     */
    private void parseHTMLTagAttribValuePair(Hashtable attrValues, 
					     String[] names) 
	throws JspParseException {

	String name = parseToken(false);

        if (peekChar() == '=') {
            nextChar();           
            Region value = parseTagAttributeValue(isAttributeOfInterest(names, name));
            if(value != null && isAttributeOfInterest(names, name)) {
                attrValues.put(name, value);
			}
            skipSpaces();
        }
	else if (peekChar() == '"' || peekChar() == '\'') {
	    if(isAttributeOfInterest(names, name)) {
	        Region value = parseTagAttributeValue(true);
	  	if(value != null) {
		    attrValues.put(name, value);
                }
		
            }
	    else {
	        parseToken(true);
	    }
	}		
    }

    private boolean isAttributeOfInterest(String[] names, 
            				  String name) {
    	for (int i = 0; i < names.length; i++) {
	     if (names[i].equalsIgnoreCase(name)) {
	         return true;
             }
	}
        return false;

    }

    /**
     * Returns the Region of an attribute value without its quotes, or null when nothing was
     * captured. For a quoted value, the cursor index checked on each pass is the position of the
     * character about to be read.
     */
    private Region parseTagAttributeValue(boolean capture) 
	throws JspParseException {
        Cursor start = null;
        Cursor end = null;
        skipSpaces();
	int ch = peekChar();
	if (ch == '"' || ch == '\'') {
            int delim = -1;
            delim = nextChar();
            start = getCursor();
            ch = peekChar();
	    while (ch != -1) {
                //index will give the start of the peeked char
		int peekIndex = getCursor().getIndex();
                cleanUpRangesListUpto(peekIndex);
                //index after the current TemplateTextNode range
                int endIndex = this.currentNodeRange.getStart() + this.currentNodeRange.getCount();
                //if the peeked char is right after the current TemplateTextNode range,
                //we need to skip jsp
                if (peekIndex == endIndex) {
                    this.templateTextNodeList.remove(this.currentNodeRange);
                    this.currentNodeRange = (Range)this.templateTextNodeList.get(0);
                    this.advance(this.currentNodeRange.getStart() - endIndex);
                }
                else {
                    // The end cursor is taken before the closing quote is consumed, so the Region
                    // excludes the quote, though the quote is still consumed before returning.
                    if (ch == delim) {
                        end = getCursor();
                    }
                    nextChar();
                    if (ch == delim) {
                        return new Region(start, end);
                    }
                }
                ch =  peekChar();
            }
            // Reaching end of input before the closing quote is an error.
            if(ch == -1) {
                throw new JspParseException("improperly terminated " +
                                                        "attribute value");
            }
        }
        else {
            // Unquoted value: it runs up to the next space or '>'. Positions are recorded only
            // when capture is set, so an uncaptured value yields null.
            if(capture) {
                start = getCursor();
	    }
	    while (!isSpace() && 
                    peekChar() != '>') {
	        advance(1);
	    }
	    if(capture) {
	        end = getCursor();
            }
        }
        if(start != null && end != null) {
            return new Region(start, end);
        }
        return null;
    }
    
    /**
     * Drops the leading ranges that come before the one containsClose reports as holding index,
     * then makes the new first range current. Example: with ranges [0..9] and [20..29] and index
     * 22, the loop stops at i=1 with firstEndIndex 1, so one range is removed. If no range holds
     * index, all but the last are removed.
     */
    private void cleanUpRangesListUpto(int index) {
        int firstEndIndex = -1;
        for (int i = 0; i < this.templateTextNodeList.size(); i++) {        
            Range currentSubRange = (Range)this.templateTextNodeList.get(i);
            firstEndIndex++;
            if (currentSubRange.containsClose(index)){
                break;
            }
        }
        for (int i = 0; i < firstEndIndex; i++) {
            this.templateTextNodeList.remove(0);
        }
        this.currentNodeRange = (Range)this.templateTextNodeList.get(0);
    }
	
    /**
     * Returns a HTMLElementRange for the given range
     * 
     * @param	range			range of the element
     * @param 	attrNames		attribute ranges of this tag
     * @param 	nameTokenIndex		index of the name token
     * @return	HTMLElementRange		  for this Range
     */
    public HTMLElementRange getHTMLElementRange(Range range, Range[] 
                                                	attrNames, int nameTokenIndex ) {
      
    return new HTMLElementRange(range, attrNames,nameTokenIndex);
    	}	
    }
